/*
 * Saves a bitmap as a full-quality JPEG at the service storage root + folder + file name in the
 * background, without touching any view. The first two execute parameters are the file name and
 * the folder. doInBackground stores a status text in msg, and onPostExecute only prints it, adding
 * a success line when the copy worked.
 */
package com.dorretix.plugin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

public class CopyProfilePicTask extends AsyncTask<String, Integer, Boolean>  {

	private String msg;
	private File destFilePath;
	Context context;
	String filename;
	String storagePath;
	Bitmap bitmap;
	PZIRemote mService;
	ImageView bmImage;

	public CopyProfilePicTask(Context context, Bitmap bitmap, PZIRemote mService) {
		this.context = context;
		this.bitmap = bitmap;
		this.mService = mService;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// With fewer than two parameters nothing is written, and the status becomes Incomplete
		// parameters.
		if (params != null && params.length >= 2) {
			try {
				filename = params[0];
				storagePath = params[1];
				System.out.println("filename is : " + filename);
				System.out.println("storagePath is : " + storagePath);
				File rootDir = new File(mService.getmPlayUserDetails("storagePath") + 
						storagePath);
				rootDir.mkdirs();
				destFilePath = new File(rootDir, filename);

				OutputStream fOut = null;
				// FileOutputStream creates the target file or overwrites an existing one.
				fOut = new FileOutputStream(destFilePath);

				// The finally closes the stream even when compress or flush throws, and the
				// exception then reaches the outer catch.
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
				} finally {
					fOut.close();
				}

				msg = "Success";
				return true;

			} catch (MalformedURLException e) {
				msg = "Invalid URL";
			} catch (IOException e) {
				msg = "No internet connection";
			} catch (RemoteException e) {
				msg = "Remote Exception";
			}
			// Each caught failure has already set its own status text in msg.
			return false;
		}
		msg = "Incomplete parameters";
		return false;
	}

	@Override
	protected void onPostExecute(final Boolean check) {
		System.out.println("Copying Progress" + msg);
		if(check) {
			System.out.println("Copying sucessful");
		}
	}

	/**
	 * Returns the storage root + storagePath + fileName as a URI, or null when the remote call
	 * fails.
	 */
	public Uri getFileURIFromPath(String fileName, String storagePath) {
		Uri fileUri = null;
		try {
			fileUri = Uri.parse(mService.getmPlayUserDetails("storagePath") +
					storagePath + fileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fileUri;
	}
}
