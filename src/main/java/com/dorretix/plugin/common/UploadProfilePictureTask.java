package com.dorretix.plugin.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a profile or group picture as the byte array request "uploadProfilePic", stored on the
 * server under serverFileName. A null PZIRemote is taken from the application.
 */
public class UploadProfilePictureTask extends AsyncTask<String, Void, Void> {

	Activity activity;
	GameApplication application;
	PZIRemote mService;
	String serverFileName;
	File file;
	String activityName;

	public UploadProfilePictureTask(Activity activity, GameApplication application, PZIRemote mService, String serverFileName, File file, String activityName) {
		this.activity = activity;
		this.application = application;
		this.mService = mService != null ? mService : application.getPzIRemote();
		this.serverFileName = serverFileName;
		this.file = file;
		this.activityName = activityName;
	}

	/**
	 * The parameter is the local uri of the same file; the File given to the constructor is read.
	 */
	@Override
	protected Void doInBackground(String... uris) {
		try {
			mService.sendExtensionRequest("uploadProfilePic", UploadImageTask.encodeImage(serverFileName, file), false, 4);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
}
