// Stand-in for the YouTube Android Player API's YouTubeInitializationResult. The stand-in fragment
// always initialises, so no failure is ever reported and the enum names no values; the members are
// those the failure handler calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	;

	public boolean isUserRecoverableError() {
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(toString()).create();
	}
}
