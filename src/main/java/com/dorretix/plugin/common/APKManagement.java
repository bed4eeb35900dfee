/*
 * Checks for, installs and deletes game packages. A game counts as installed when some activity
 * handles the action PLAY_ followed by the upper-cased game name. Downloaded packages are stored
 * at the app's external files directory + storage path + <gameName>.apk. Installing hands the file
 * to the system package installer through an ACTION_VIEW intent.
 */
package com.dorretix.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class APKManagement {
	Context context;
	Activity activity;
	
	public APKManagement(Activity activity, Context context){
		this.context = context;
		this.activity = activity;
	}
	
	public boolean checkGameExists(String gameName){
		Intent intent = new Intent();
		// For example, gameName chess resolves action PLAY_CHESS.
		intent.setAction("PLAY_" + gameName.toUpperCase());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (intent.resolveActivity(context.getPackageManager()) == null)
			return false;
		return true;
	}
	
	public boolean checkApkExists(String gameName,String storagePath){
		File file = new File(context.getExternalFilesDir(null) + storagePath + 
				gameName+".apk");
		return file.isFile();
	}

	public void installApk(String gameName,String storagePath) {
		Intent promptInstall = new Intent(Intent.ACTION_VIEW);
		Uri fileuri = Uri.fromFile(new File(context.getExternalFilesDir(null) + storagePath + 
				gameName+".apk"));
		promptInstall.setDataAndType(fileuri,
				"application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a context that may not be an activity.
		promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(promptInstall);
	}
	public void installApk(Uri fileUri,String gameName){
		Intent promptInstall = new Intent(Intent.ACTION_VIEW);
		promptInstall.setDataAndType(fileUri,
				"application/vnd.android.package-archive");
		promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(promptInstall);
	}
	
	/**
	 * Returns false both when no such file exists and when deletion fails.
	 */
	public boolean deleteApk(String gameName,String storagePath) {
		boolean isDeleted = false;
		File file = new File(context.getExternalFilesDir(null) + storagePath + 
				gameName+".apk");
		if (file.isFile()) {
			isDeleted = file.delete();
		}
		return isDeleted;
	}
}
