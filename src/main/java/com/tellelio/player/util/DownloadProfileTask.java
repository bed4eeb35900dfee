package com.tellelio.player.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture into a local folder, with the same download loop as the plug-in's
 * DownloadPictureTask. The parameters are url and file name; the file is saved as
 * localDirPath + fileName, which is where the callers look for it. When an ImageView was given,
 * it then shows the saved file.
 */
public class DownloadProfileTask extends AsyncTask<String, Void, Boolean> {

	private File path;
	ImageView bmImage;
	String localDirPath;

	/**
	 * bmImage may be null: the picture is then only saved, for a later screen to load. mContext
	 * is not needed for the download.
	 */
	public DownloadProfileTask(Context mContext, ImageView bmImage, String localDirPath) {
		this.bmImage = bmImage;
		this.localDirPath = localDirPath;
	}

	@Override
	protected Boolean doInBackground(String... workItems) {
		try {
			String sUrl = workItems[0];
			String filename = workItems[1];

			File rootDir = new File(localDirPath);
			// An existing directory is fine. mkdirs only creates what is missing.
			rootDir.mkdirs();
			path = new File(rootDir, filename);

			HttpURLConnection c = (HttpURLConnection) new URL(sUrl).openConnection();
			// Only 301, 302 and 303 are followed, and only one hop.
			int status = c.getResponseCode();
			if (status == HttpURLConnection.HTTP_MOVED_TEMP
					|| status == HttpURLConnection.HTTP_MOVED_PERM
					|| status == HttpURLConnection.HTTP_SEE_OTHER) {
				c = (HttpURLConnection) new URL(c.getHeaderField("Location")).openConnection();
			}

			// An error status makes getInputStream throw before the file is created.
			InputStream input = new BufferedInputStream(c.getInputStream());
			OutputStream output = new FileOutputStream(path);
			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			return true;
		} catch (IOException ioe) {
			// Covers a malformed URL too, and an error status from the server.
			ioe.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The image is only replaced after a successful download.
		if (result && bmImage != null) {
			bmImage.setImageURI(Uri.fromFile(path));
		}
	}
}
