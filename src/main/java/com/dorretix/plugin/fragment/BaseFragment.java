/*
 * Gives the plugin's fragments shared state, filled in when the fragment attaches. It sets the
 * host activity and context, the private login preferences file with the build type stored there,
 * the GameApplication, and its PZIRemote. Subclasses can rely on these fields only from onAttach
 * onward.
 */
package com.dorretix.plugin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;

public class BaseFragment extends Fragment {

	public FragmentActivity activity;
	public Context context;
	View view;
	String serverCmd;
	Intent intent;
	protected PZIRemote mService;
	ServiceConnection mServiceConnection;
	protected IRemote iRemote;
	int buildType;
	public GameApplication application;
	SharedPreferences loginPrefs;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
		loginPrefs = context.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		// buildType is 0 when it was never stored.
		buildType = loginPrefs.getInt("buildType", 0);
		this.activity = getActivity();
		this.application = (GameApplication) activity.getApplication();
		// The reference is taken once at attach time. If the application later replaces its
		// PZIRemote, this fragment keeps the old one.
		this.mService = application.getPzIRemote();
	}
}
