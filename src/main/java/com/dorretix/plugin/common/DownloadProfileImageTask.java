package com.dorretix.plugin.common;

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
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Same download flow as DownloadProfileTask, into a local folder given as a full path. The
 * parameters are url and file name. The ImageView may be null; then the file is only saved.
 */
public class DownloadProfileImageTask extends AsyncTask<String, Integer, Boolean>{

	private File path;
	private String msg;
	ImageView bmImage;
	String localDir;

	public DownloadProfileImageTask(Context context, ImageView bmImage, String localDir)
	{
		this.bmImage=bmImage;
		this.localDir=localDir;
	}
	@Override
	protected Boolean doInBackground(String... workItems) {

		try{
			Boolean result=false;
			if(workItems ==null||workItems.length<2){
				msg="Incomplete parameters";
			}else{
				 String sUrl = workItems[0];
				 String filename=workItems[1];

				 File rootDir= new File(localDir);
				 rootDir.mkdirs();

				 path= new File(rootDir, filename);

		         URL url = new URL(sUrl);
		         HttpURLConnection c = (HttpURLConnection) url.openConnection();
		         boolean redirect = false;

			     // normally, 3xx is redirect
			     int status = c.getResponseCode();
			     if (status != HttpURLConnection.HTTP_OK) {
			         if (status == HttpURLConnection.HTTP_MOVED_TEMP
			          || status == HttpURLConnection.HTTP_MOVED_PERM
			             || status == HttpURLConnection.HTTP_SEE_OTHER)
			         redirect = true;
			     }

			 if (redirect) {
				     // get redirect url from "location" header field
				     String newUrl = c.getHeaderField("Location");

				     // open the new connnection again
				     c = (HttpURLConnection)  new URL(newUrl).openConnection();
				 }

				 // download the file
				  InputStream input = null;
		          OutputStream output = null;
		          boolean done = false;
		          try {
				  input = new BufferedInputStream(c.getInputStream());
		          output = new FileOutputStream(path);

				  byte data[] = new byte[1024];
		          int count;

				  while ((count = input.read(data)) != -1) {
			          output.write(data, 0, count);
		          }

		          output.flush();
		          output.close();
		          input.close();
		          done = true;
		          } finally {
		              if (output != null) {
		                  try { output.close(); } catch (IOException e) { }
		              }
		              if (input != null) {
		                  try { input.close(); } catch (IOException e) { }
		              }
		              c.disconnect();
		              if (!done && output != null) {
		                  path.delete();
		              }
		          }

		          msg="Success";
		          result=true;
			}

			return result;
		}catch(MalformedURLException mue){
				msg="Invalid URL";
		}catch(IOException ioe){
				msg="No internet connection";
		}
		return false;
	}

	 @Override
	 protected void onPostExecute(Boolean result) {
		 System.out.println("download Progress"+msg);
		 // The image is only replaced after a successful download, and only while the view is untagged
		 // or tagged with this file's name (a recycled row is tagged with the picture it now shows).
		 if(result ==true&&bmImage!=null&&(bmImage.getTag()==null||bmImage.getTag().equals(path.getName()))){
			 bmImage.setImageURI(Uri.fromFile(path));
		 }
	}
}
