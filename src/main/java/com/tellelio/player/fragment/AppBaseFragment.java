/*
 * Base fragment whose onAttach caches the host activity and context, the stored build type, the
 * application's PZIRemote service, an APKManagement instance and a Timer for subclasses to use.
 * Its helpers build file paths and URIs either under external storage or under a storage path
 * fetched from the remote service, convert dp to pixels, resolve theme attributes, and decode
 * image files downsampled by a power of two. The instance helpers read context or mService, so
 * they only work once onAttach has run.
 */
package com.tellelio.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.common.APKManagement;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;

import java.io.File;
import java.util.Timer;

public class AppBaseFragment extends Fragment {

	public FragmentActivity activity;
	public Context context;
	View view;
	String serverCmd;
	static String serverResponse;
	Intent intent;
	Uri mImageCaptureUri;
	protected PZIRemote mService;
	ServiceConnection mServiceConnection;
	protected IRemote iRemote;
	int buildType;
	Timer closeBetScreenTimer;
	public GameApplication application;
	public APKManagement apkManagement;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context and this.activity both hold getActivity(), while the activity parameter is what
		// supplies the application on the line that casts to GameApplication.
		context = getActivity();
		SharedPreferences appSharedPrefs = context.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		// A buildType that was never stored defaults to 0.
		buildType = appSharedPrefs.getInt("buildType", 0);
		this.activity = getActivity();
		this.application = (GameApplication) activity.getApplication();
		this.mService = application.getPzIRemote();
		apkManagement = new APKManagement(this.activity, context);
		closeBetScreenTimer = new Timer();
	}
	
	@Override 
	public void onResume() {
		super.onResume();
	}
	
	/*
	 * Creates a Uri for the file under the external storage directory
	 */
	public Uri getFileURIFromPath(String fileName, String rootPath) {
		// Parts are joined by plain concatenation, so rootPath must carry its own slashes, for
		// example "/root" + "/imgs/" + "a.png".
		return Uri.parse(Environment.getExternalStorageDirectory().getPath() + rootPath + fileName);
	}
	
	/*
	 * Checks if the file already exists
	 */
	public boolean checkFileExistsInApplication(String fileName, String rootPath) {
		File file = null;
		try {
			// The storage path is asked from the remote service on every call, and a
			// RemoteException leaves file null so the method returns false.
			file = new File(mService.getmPlayUserDetails("storagePath") + rootPath + fileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return file != null && file.isFile();
	}
	
	/*
	 * Creates a Uri for the file under the application's storage path
	 */
	public Uri getFileURIFromPathInApplication(String fileName, String rootPath) {
		Uri uri = null;
		try {
			// Returns null when the remote call fails.
			uri = Uri.parse(mService.getmPlayUserDetails("storagePath") + rootPath + fileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return uri;
	}
	
	public int dpToPx(int dp) {
	    float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
	    // For example, 10 dp at density 1.5 gives 15 px after rounding.
	    return Math.round((float) dp * density);
	}
	
	public int getResourceFromAttr (int attr){
		   // Resolves the attribute against the context's theme, giving 0 when it has no resource
		   // id, and the TypedArray is recycled before returning.
		   TypedArray a = context.obtainStyledAttributes(new int[] {attr});
		   int resource = a.getResourceId(0, 0);
		   a.recycle();
		   return resource;
	}
	
	public static Bitmap decodeSampledBitmapForGivenFile(String filePath, int reqWidth, int reqHeight) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first decode only fills outWidth and outHeight without allocating pixels.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    options.inJustDecodeBounds = false;
	    // The second decode uses the computed sample size and returns BitmapFactory's result as
	    // is.
	    return BitmapFactory.decodeFile(filePath, options);
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    // For example, 4000x3000 with a 500x500 request gives halves of 2000x1500; sizes 1 and 2
	    // pass the loop test, while at 4 the width 2000/4 = 500 is not above 500, so 4 is returned
	    // and the image decodes at 1000x750.
	    if (height > reqHeight || width > reqWidth) {
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	        // Doubling stops as soon as either halved dimension would drop to the requested size
	        // or below, so both decoded sides stay at least as large as requested.
	        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}
}
