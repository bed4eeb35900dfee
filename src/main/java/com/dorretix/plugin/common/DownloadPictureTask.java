/*
 * Downloads one file over HTTP into a folder under a storage root and then shows it in an
 * ImageView. The constructor reads "buildType" from the login preferences and casts the given
 * service object to one of two service types. That same value later picks which service supplies
 * the "storagePath" root, both in the background step and in getFileURIFromPath. The caller runs
 * execute with the URL, the file name and a relative folder. doInBackground returns whether it
 * succeeded and records the reason in msg, and onPostExecute sets the image on the UI thread.
 */
package com.dorretix.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.widget.ImageView;

import com.sylalix.sfsservice.SFSService;
import com.sylalix.sfsservice.SFSServiceDev;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPictureTask extends AsyncTask<String, Integer, Boolean>{
	
	private File path;
	private String msg;
	Context context;
	ImageView bmImage;
	String filename;
	String storagePath;
	int buildType;
	SFSServiceDev mServiceDev; 
	SFSService mService; 
	
	public DownloadPictureTask(Context mContext, ImageView bmImage, Object mServiceObject){
		this.context=mContext;
		this.bmImage=bmImage;
		SharedPreferences loginPrefs = mContext.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		this.buildType = loginPrefs.getInt("buildType", 0);
		// Build type 1 uses the dev service and 2 uses the other. Any other value leaves both
		// null, so sPath stays "".
		if(this.buildType == 1){
			mServiceDev = (SFSServiceDev) mServiceObject;
		}else if(this.buildType == 2){
			mService = (SFSService) mServiceObject;
		}
	}
	
	@Override
	protected Boolean doInBackground(String... workItems) {
		
		try{
			Boolean result=false;
			// With fewer than three parameters, no connection is opened and the task returns
			// false.
			if(workItems ==null||workItems.length<3){
				msg="Incomplete parameters";
			}else{
				 String sUrl = workItems[0];
				 filename=workItems[1];
				 storagePath=workItems[2];
				 
				 System.out.println("sUrl is : "+sUrl);
				 System.out.println("filename is : "+filename);								
				 System.out.println("storagePath is : "+storagePath);

				 String sPath = "";
				 if(buildType == 1){
					 // The root and the relative folder are joined with no separator. For example,
					 // root "/data" plus "/pics/" gives "/data/pics/".
					 sPath = (mServiceDev.getmPlayUserDetailsInternal("storagePath")+storagePath);				 
				 }else if(buildType == 2){
					 sPath = (mService.getmPlayUserDetailsInternal("storagePath")+storagePath);				 
				 }
				 
				 File rootDir= new File(sPath);
				 rootDir.mkdirs();
				 
				 path= new File(rootDir, filename);
				 				         
		         URL url = new URL(sUrl);
		         HttpURLConnection c = (HttpURLConnection) url.openConnection();
		         boolean redirect = false;
		         
			     // normally, 3xx is redirect
			     int status = c.getResponseCode();
			     // Only 302, 301 and 303 count as redirects. Any other status other than 200 goes
			     // straight to reading the body.
			     if (status != HttpURLConnection.HTTP_OK) {
			         if (status == HttpURLConnection.HTTP_MOVED_TEMP
			          || status == HttpURLConnection.HTTP_MOVED_PERM
			             || status == HttpURLConnection.HTTP_SEE_OTHER)
			         redirect = true;
			     }

			 // The Location target is opened once and not checked again, so a chain of redirects
			 // is not followed further.
			 if (redirect) {
				     // get redirect url from "location" header field
				     String newUrl = c.getHeaderField("Location");

				     // open the new connnection again
				     c = (HttpURLConnection)  new URL(newUrl).openConnection();
				     System.out.println("Redirect to URL : " + newUrl);
				 }

		         // getContentLength gives -1 when the server sends no length, and that value is
		         // used as the divisor for progress.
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
		          output.close();
		          input.close();
				  } finally {
		          // The finally block closes both streams and disconnects even when the copy
		          // throws. Any exception from a second close is swallowed.
		          if (output != null) try { output.close(); } catch (IOException e) { }
		          if (input != null) try { input.close(); } catch (IOException e) { }
		          c.disconnect();
				  }

		          msg="Success";
		          result=true;
			}			
			
			return result;
		}catch(MalformedURLException mue){
				msg="Invalid URL";
		}catch(IOException ioe){
				// Every IOException, including a failed file write or an error body that can't be
				// read, is reported with this same message.
				msg="No internet connection";
		} catch (RemoteException e) {
			msg="Remote Exception";
		}
		return false;
	}
	 
	 @Override
	 protected void onPostExecute(Boolean result) {
		 // The image is only updated when the download succeeded and a view was given.
		 if(result ==true&&bmImage!=null){
			 Uri uri = getFileURIFromPath(filename, storagePath);
			 // Falls back to a file URI of the saved path when the service lookup failed and the
			 // built URI is null.
			 bmImage.setImageURI(uri != null ? uri : Uri.fromFile(path));
		 }
	}
	 
		
	 /**
	  * Builds root + storagePath + fileName with no separator, so storagePath must end with one to
	  * match the saved file. The string is parsed with no scheme. Returns null if the service
	  * throws.
	  */
	 public Uri getFileURIFromPath(String fileName,String storagePath){
			String sPath = "";
			Uri uri = null;
			 try {
				if(buildType == 1){
					sPath = (mServiceDev.getmPlayUserDetailsInternal("storagePath")+storagePath+fileName);				 
				}else if(buildType == 2){
					sPath = (mService.getmPlayUserDetailsInternal("storagePath")+storagePath+fileName);				 
				}					
			 
				uri = Uri.parse(sPath);	
			} catch (RemoteException e) {
				e.printStackTrace();
			}
					
					
			return uri;
	 }
}
