package com.sylalix.sfsservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.common.GameApplication;

public class OneSignalBroadcastReceiver extends BroadcastReceiver {

	static GameApplication application;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getBundleExtra("data");
	}

	public void startTournamentsActivity(Context context) {
		Intent i = new Intent(context, TournamentActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// A receiver context has no task of its own, so NEW_TASK is required to start an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public void startMainActivity(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public void reconnectToServer(Context context) {
		Intent i = new Intent();
		// Only receivers registered for this exact action string get the broadcast.
		i.setAction("reconnectToServerIntent");
		// Also delivers to apps in the stopped state.
		i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(i);
	}

}
