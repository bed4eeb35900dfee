package com.dorretix.plugin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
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

public class DownloadProfileTask extends AsyncTask<String, Integer, Boolean>{
	
	private File path;
	private String msg;
	Context context;
	ImageView bmImage;
	String filename;
	String storagePath;
	GameApplication application;
	String fileNameToUpload;
	String activityName;
	/**
	 * Supplies the "storagePath" root both in the background and when the URI is rebuilt
	 * afterwards.
	 */
	protected PZIRemote mService;
	
	public DownloadProfileTask(Context mContext, GameApplication application, PZIRemote mService, ImageView bmImage, String fileNameToUpload, String activityName)
	{
		this.bmImage=bmImage;
		this.context=mContext;
		this.application=application;
		this.mService=mService;
		this.fileNameToUpload = fileNameToUpload;
		this.activityName = activityName;
	}
	@Override
	protected Boolean doInBackground(String... workItems) {
		
		try{
			Boolean result=false;
			// With fewer than three parameters, the task returns false without any network access.
			if(workItems ==null||workItems.length<3){
				msg="Incomplete parameters";
			}else{
				 String sUrl = workItems[0];
				 filename=workItems[1];
				 storagePath=workItems[2];
				 
				 System.out.println("sUrl is : "+sUrl);
				 System.out.println("filename is : "+filename);								
				 System.out.println("storagePath is : "+storagePath);


				 // The root and the folder are joined with no separator, and mkdirs tolerates
				 // folders that already exist. A RemoteException here ends the task with "Remote
				 // Exception".
				 File rootDir= new File(mService.getmPlayUserDetails("storagePath")+storagePath);
				 rootDir.mkdirs();
				 
				 path= new File(rootDir, filename);
				 				         
		         URL url = new URL(sUrl);
		         HttpURLConnection c = (HttpURLConnection) url.openConnection();
		         boolean redirect = false;
		         
			     // normally, 3xx is redirect
			     int status = c.getResponseCode();
			     // Only 302, 301 and 303 are treated as redirects. For other statuses, the code
			     // reads the first connection's body directly.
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
				     System.out.println("Redirect to URL : " + newUrl);
				 }

		         // The length is -1 when the server sends none, and it is used as the progress
		         // divisor.
		         int fileLength = c.getContentLength();
					
				 // download the file
				  InputStream input = null;
		          OutputStream output = null;
				  try {
				  input = new BufferedInputStream(c.getInputStream());
		          output = new FileOutputStream(path);
					
				  byte data[] = new byte[1024];
			      long total = 0;
		          int count;
					
				  while ((count = input.read(data)) != -1) {
				  total +=count;
				  // publishing the progress....
				  publishProgress((int) (total*100/fileLength));					
			          output.write(data, 0, count);
		          }

		          output.flush();
				  } finally {
				  // The nested finally closes the output first. Closing the input and
				  // disconnecting then still run even if output.close throws, and that exception
				  // reaches the IOException handler, so the task returns false.
				  try {
		          if (output != null) output.close();
				  } finally {
		          if (input != null) input.close();
		          c.disconnect();
				  }
				  }

		          msg="Success";
		          result=true;
			}			
			
			return result;
		}catch(MalformedURLException mue){
				msg="Invalid URL";
		}catch(IOException ioe){
				// Any IOException, from the network or from writing the file, ends the task with
				// this message.
				msg="No internet connection";
		} catch (RemoteException e) {
			msg="Remote Exception";
		}
		return false;
	}
	 
	 @Override
	 protected void onPostExecute(Boolean result) {
		 // Decodes only after a successful download. If the file can't be decoded, bm is null and
		 // the current image stays.
		 System.out.println("download Progress"+msg);
		 if(result == null || !result){
			 return;
		 }
		 Uri fileUri = getFileURIFromPath(filename, storagePath);
		 if(fileUri == null){
			 return;
		 }
		 String filePath = fileUri.toString(); 
		 // Requests 60x60. The decoded bitmap can be larger because the sample size only scales by
		 // powers of two.
		 Bitmap bm = decodeSampledBitmapForGivenFile(filePath, 60,60);
		 	 
		 if(bm!=null){
			 bmImage.setImageBitmap(bm);		  
		 }
	}
	 
	 /**
	  * The first pass sets inJustDecodeBounds, so decodeFile only fills outWidth and outHeight.
	  * The second pass decodes the pixels with the computed inSampleSize.
	  */
	 public static Bitmap decodeSampledBitmapForGivenFile(String filePath, int reqWidth, int reqHeight) {

	            // First decode with inJustDecodeBounds=true to check dimensions
	            final BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(filePath, options);

	            //Calculating the inSampleSize
	            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	            // Decode bitmap with inSampleSize set
	            options.inJustDecodeBounds = false;


	            return BitmapFactory.decodeFile(filePath, options);
	 }
	 
	 /**
	  * Example: a 1000x800 image with a 60x60 request gives halves of 500x400. Sizes 2, 4 and 8
	  * keep both halves above 60 (125x100 at 8). At 8, 400/8=50 fails, so the result is 8. Returns
	  * 1 when neither side exceeds the request.
	  */
	 public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	 {
	            // Raw height and width of image
	            final int height = options.outHeight;
	            final int width = options.outWidth;
	            int inSampleSize = 1;
	            if (height > reqHeight || width > reqWidth) {

	                // Calculate ratios of height and width to requested height and width
	                final int halfHeight = height / 2;
	                final int halfWidth = width / 2;

	                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	                // height and width larger than the requested height and width in order of power of 2.
	                while ((halfHeight / inSampleSize) > reqHeight
	                        && (halfWidth / inSampleSize) > reqWidth) {
	                    inSampleSize *= 2;
	                }
	            }
	            return inSampleSize;
	 }
	 /**
	  * Joins root + storagePath + fileName with no separator and parses the result as a
	  * scheme-less URI. Returns null if the service throws.
	  */
	 public Uri getFileURIFromPath(String fileName,String storagePath){
			Uri uri = null;
			 try {
				uri = Uri.parse(mService.getmPlayUserDetails("storagePath")+storagePath+fileName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return uri;
	 }
}
