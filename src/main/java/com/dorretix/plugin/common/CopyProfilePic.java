/*
 * Saves a bitmap as a full-quality JPEG under the service storage root and shows the result.
 * doInBackground takes the file name and folder as its first two parameters, creates the folder,
 * writes the file and stores a status text in msg. onPostExecute prints that text. On success it
 * loads temp_user.jpg from the app's external files profile folder into the given ImageView and
 * hides the loading overlay. The overlay is shown at the start by posting to the UI thread.
 */
package com.dorretix.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

public class CopyProfilePic extends AsyncTask<String, Integer, Boolean>  {

	private String msg;
	private File destFilePath;
	Context context;
	Activity activity;
	String filename;
	String storagePath;
	Bitmap bitmap;
	PZIRemote mService;
	ImageView bmImage;
	ImageView profilePic;
	Bitmap profilePicBitmap;
	RelativeLayout loadingProgressBar;

	public CopyProfilePic(Context context, Bitmap bitmap, PZIRemote mService, 
			ImageView profilePic, RelativeLayout loadingProgressBar) {
		this.context = context;
		activity = (Activity) context;
		this.bitmap = bitmap;
		this.mService = mService;
		this.profilePic = profilePic;
		this.loadingProgressBar = loadingProgressBar;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Posted to the UI thread because doInBackground runs off it; the overlay may be null.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingProgressBar!=null)
					loadingProgressBar.setVisibility(View.VISIBLE);
			}
		});
		if (params != null && params.length >= 2) {
			try {
				filename = params[0];
				storagePath = params[1];
				System.out.println("filename is : " + filename);
				System.out.println("storagePath is : " + storagePath);
				File rootDir = new File(mService.getmPlayUserDetails("storagePath") + 
						storagePath);
				// mkdirs creates any missing parent folders; if the folder still cannot be made,
				// the stream below throws an IOException.
				rootDir.mkdirs();
				destFilePath = new File(rootDir, filename);

				OutputStream fOut = null;
				fOut = new FileOutputStream(destFilePath);

				// The inner finally closes the stream even if compress or flush throws, and the
				// exception still reaches the outer catch.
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
			// Each failure leaves its own status text in msg for onPostExecute to print.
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
			
			File f =new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+
					"/mPlay/Profile Pictures/temp_user.jpg");
			// The overlay stays visible when this file is missing or when the copy failed.
			if(f.exists()){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(loadingProgressBar!=null)
							loadingProgressBar.setVisibility(View.GONE);
					}
				});
				profilePicBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				profilePic.setImageBitmap(profilePicBitmap);
			}
		}
	}

	/**
	 * Uses the same storage root concatenation as the copy target and returns it as a URI, or null
	 * when the remote call fails.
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
