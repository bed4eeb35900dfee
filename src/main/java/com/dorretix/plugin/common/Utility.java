package com.dorretix.plugin.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {

	// LoginActivity.onRequestPermissionsResult opens the picture picker on this request code.
	static final int REQUEST_EXTERNAL_STORAGE = 123;

	/**
	 * True when external storage may be read. Otherwise the permission is requested from the
	 * activity and false is returned.
	 */
	public static boolean checkPermission(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
		return false;
	}
}
