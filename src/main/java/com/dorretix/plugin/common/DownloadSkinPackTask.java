/*
 * Downloads a skin pack archive from a given URL to "<packId>.zip" in a fixed skin-packs folder
 * under the storage root that PZIRemote reports. On the UI thread it unzips the archive into that
 * folder and records the pack id and revision through SkinPackDAO. It then deletes the archive and
 * tells an optional SkinPackInterface listener. The execute parameters are ignored, and every
 * input comes from the constructor. msg holds the outcome text, which onPostExecute prints.
 */
package com.dorretix.plugin.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dto.SkinPack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadSkinPackTask extends AsyncTask<String, Integer, Boolean>{
	
	private File path;
	private String msg;
	Context context;
	int packId;
	int revNo;
	String serverSkinPacksUrl;
	/**
	 * Set only when the passed object implements SkinPackInterface. Otherwise it stays null and no
	 * callback happens.
	 */
	private SkinPackInterface skinPackImpl; 
	GameApplication application;
	protected PZIRemote mService;
	
	public DownloadSkinPackTask(Context mContext, PZIRemote mService, int packId, int revNo, String serverSkinPacksUrl, Object skinPackImpl)
	{				
		this.context=mContext;
		this.mService=mService;
		this.packId = packId;
		this.revNo = revNo;
		this.serverSkinPacksUrl = serverSkinPacksUrl;
		
		if(skinPackImpl !=null && skinPackImpl instanceof SkinPackInterface)
		{
			this.skinPackImpl = (SkinPackInterface) skinPackImpl;
		}
		
	}

	@Override
	protected Boolean doInBackground(String... workItems) {
		
		try{

			// The storage root comes from the remote service. A RemoteException ends the
			// background step with false.
			File rootDir= new File(mService.getmPlayUserDetails("storagePath")+"/mPlay/Skin Packs/");
			rootDir.mkdirs();
			
			// path is set before any connection opens, and FileOutputStream overwrites an existing
			// file with the same pack id.
			path= new File(rootDir, packId+".zip");
							         
	         URL url = new URL(serverSkinPacksUrl);
	         HttpURLConnection c = (HttpURLConnection) url.openConnection();
	         boolean redirect = false;
	         
		     // normally, 3xx is redirect
		     int status = c.getResponseCode();
		     // Only 302, 301 and 303 are followed, and only one hop.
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

	         // The length is -1 when the server sends none, and it is used as the divisor for
	         // progress.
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
	          	  // The second close in the finally block only matters when the copy threw. Any
	          	  // exception from it is swallowed.
	          	  if (output != null) try { output.close(); } catch (IOException e) {}
	          	  if (input != null) try { input.close(); } catch (IOException e) {}
	          	  c.disconnect();
	          }

	          msg="Success";
	          
	          return true;			
			
		}catch(MalformedURLException mue){
				msg="Invalid URL";
		}catch(IOException ioe){
				// Any IOException from the network or the file write is reported with this
				// message.
				msg="No internet connection";
		} catch (RemoteException e) {
			msg="Remote Exception";
		}
		return false;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
   	 // Runs whatever the background result was. Unpacking depends only on path being set and on
   	 // mUnpackZipFile succeeding.
   	 System.out.println("download Progress"+msg);
   	 try{
   		// Creates the per-pack folder "<root>/.../<packId>/". The archive itself is extracted into
   		// the parent skin-packs folder, not into this one.
   		File destinationDir = new File(mService.getmPlayUserDetails("storagePath")+"/mPlay/Skin Packs/"+packId+"/");
   		 if(!destinationDir.exists()){
   			destinationDir.mkdirs();
   		 }
   		 
   		File skinPackFilePath = new File(mService.getmPlayUserDetails("storagePath")+"/mPlay/Skin Packs/");
   		if(path != null && mUnpackZipFile(path.getAbsolutePath(), skinPackFilePath.getAbsolutePath()))
   		{
	   		 SkinPackDAO skinPackDAO = new SkinPackDAO(this.context);
	   		 SkinPack skinPack = skinPackDAO.getSkinPack(packId);
	   		 // A new pack is added. For a known pack, a false result from updateSkinPacks returns
	   		 // early, so the zip is kept and no callback is made.
	   		 if(skinPack==null){
	   			 skinPackDAO.addSkinPack(packId, revNo);
	   		 }else if(!skinPackDAO.updateSkinPacks(packId,revNo)){
	   			 return;
	   		 }
	   		 // Rebuilds the same "<root>/.../<packId>.zip" path that the download wrote to.
	   		 deleteIfFileExist(packId+".zip", "/mPlay/Skin Packs/" );
	   		 
	   		 if(skinPackImpl !=null){
				 skinPackImpl.skinPackDownloaded(packId, revNo);
			 }
   		}   		 
   	 	}catch (RemoteException e) {
			e.printStackTrace();
		}
   }  
	
	/**
	 * Uses root + storagePath + fileName. A RemoteException leaves file null, so nothing is
	 * deleted, and the result of delete is ignored.
	 */
	public void deleteIfFileExist(String fileName, String storagePath){
		File file = null ;
		try {
			file = new File(mService.getmPlayUserDetails("storagePath")+storagePath+fileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (file != null && file.exists()) {
			file.delete();
		}
	 }
	
	/**
	 * Returns true only when the whole archive is read without an IOException. Entries skipped for
	 * leaving the output folder still count as success. A file entry whose parent folder was not
	 * made by an earlier directory entry makes FileOutputStream throw, which yields false.
	 */
	public static boolean mUnpackZipFile(String mArchivePath, String mOutPutStream) {
		
		boolean unpacked = false;
		
		try{
			InputStream mInputStream = new FileInputStream(mArchivePath);
			ZipInputStream mZipInputStream = new ZipInputStream(new BufferedInputStream(mInputStream));
			try {
			ZipEntry mZipEntry = null;
			byte data[] = new byte[1024];
			// The trailing separator stops a sibling such as "/x/packsOld" from matching a root of
			// "/x/packs".
			String mOutputRoot = new File(mOutPutStream).getCanonicalPath() + File.separator;
			while ((mZipEntry = mZipInputStream.getNextEntry()) != null) {
				String filename = mZipEntry.getName();
				// Skip entries whose path would end up outside the output directory
				if (!new File(mOutPutStream+"/"+filename).getCanonicalPath().startsWith(mOutputRoot)) {
					continue;
				}
				// Need to create directories if not exists, or unzip it will be fails
				if (mZipEntry.isDirectory()) {
				    File mFile = new File(mOutPutStream+"/"+filename);
				    mFile.mkdirs();
				    continue;
				}
				
				// Each file entry is written to "<output>/<entry name>", and an existing file is
				// overwritten.
				FileOutputStream mFileOutputStream = new FileOutputStream(mOutPutStream+"/"+filename);
				int count;
				
				try {
				while ((count = mZipInputStream.read(data)) != -1) {
					mFileOutputStream.write(data, 0, count);
				}
				} finally {
				mFileOutputStream.close();
				}
				// Moves the stream past the entry that was just copied before the next
				// getNextEntry call.
				mZipInputStream.closeEntry();
			}
			} finally {
			// Closing the zip stream also closes the buffered file stream underneath it.
			mZipInputStream.close();
			}
			
			unpacked = true;
			
		} catch (IOException e) {e.printStackTrace();};
			
		return unpacked;
	}
}
