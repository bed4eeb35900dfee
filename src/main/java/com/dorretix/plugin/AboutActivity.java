/*
 * Shows an About screen with the app's version name and a build-type label, under a header
 * fragment chosen by whether the screen was opened from login. onCreate fetches the application's
 * service wrapper, sets up the shared MPlayController, and opens one fragment transaction that
 * initPlayerHeaderUI commits. initConnection then binds to a remote service and registers one
 * receiver for its broadcasts. When the service restarts, that receiver rebinds using the package
 * named in the broadcast, and on logout it clears the login data and opens the login screen.
 */
package com.dorretix.plugin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.fragment.LoginHeaderFragment;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.lang.reflect.Field;

public class AboutActivity extends BaseActivity {

	PlayerHeaderFragment playerHeader;
	LoginHeaderFragment loginHeaderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application and mService are set before initConnection, because onServiceConnected
		// falls back to the application's wrapper when mService is still null.
		application = (GameApplication) getApplication();
		mService = application.getPzIRemote();
		getLayoutInflater().inflate(R.layout.about_activity, framelayout);
		// MPlayController holds this activity statically, and the logout branch of serviceResponse
		// compares against it to act only while this screen is in front.
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;
		fm = getSupportFragmentManager();
		// This transaction stays open until initPlayerHeaderUI adds the header fragment and
		// commits it, so the two calls must run in that order.
		fragmentTransaction = fm.beginTransaction();
		try {
			// report no permanent menu key so the overflow menu is shown
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField;
			// getDeclaredField throws instead of returning null when the field is absent, and the
			// empty catch lets the screen continue with the default menu behaviour.
			menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			} 
		} catch (Exception e) {
		}
		// A null package name is passed on to createExplicitFromImplicitIntent for the first bind.
		// A service restart later supplies a real package name.
		initConnection(null);
		initPlayerHeaderUI();
		initUI();
		// A single receiver instance is registered under several filters, and the one
		// unregisterReceiver call in onDestroy removes all of them.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
	}

	@Override
	protected void onResume() {
		// onBackPressed passes 0 when it leaves for the game menu.
		application.setCurrentActivity(9);
		// The logout branch compares this name with the activity held by MPlayController.
		activityName = getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// When the screen was opened from login, it simply closes. Otherwise it starts the game
		// menu through an implicit action in a new task.
		if(getIntent().hasExtra("isFromLogin")){
			finish();
		}else{
			application.setCurrentActivity(0);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("PLAY_MATCH_POKER");
			intent.putExtra("gotoGameMenu",true);
			intent.putExtra("cameFromApp",true);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}

	public void initUI(){
		TextView buildTypeTxt = (TextView)findViewById(R.id.build_type);
		TextView versionNoTxt = (TextView)findViewById(R.id.version_number);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version name is read from this app's own package.
		String version = pInfo.versionName;
		versionNoTxt.setText(version);

		// Only buildType 1 shows the development label in red. A value of 2 blanks the label, and
		// any other value leaves the layout's text.
		if(buildType == 1){
			buildTypeTxt.setText(getString(R.string.development));
			buildTypeTxt.setTextColor(Color.parseColor("#D2335C"));
		}else if(buildType == 2){
			buildTypeTxt.setText("");
			buildTypeTxt.setTextColor(Color.parseColor("#2996d7"));
		}
	}

	@SuppressLint("NewApi")
	public void initPlayerHeaderUI(){
		playerHeaderLayout = (RelativeLayout)findViewById(R.id.player_header_layout);
		// This uses the same extra that onBackPressed checks, so the login header and the
		// finish-on-back behaviour go together.
		if(getIntent().hasExtra("isFromLogin")){
			loginHeaderFragment = new LoginHeaderFragment();
			fr = loginHeaderFragment;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commit();
		}else{
			playerHeader = new PlayerHeaderFragment();
			fr = playerHeader;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commit();
		}
	}

	void  initConnection(String pkgName) {
		mServiceConnection  = new ServiceConnection () {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clearing iRemote lets a later initConnection call bind again, since binding
				// happens only while it is null.
				iRemote = null;
				isServiceDisconnected = true;
			}

			@Override
			public void onServiceConnected(ComponentName className,IBinder service) {
				isServiceDisconnected = false;
				iRemote = IRemote.Stub.asInterface(service);
				// mService can still be null here if the application had no wrapper when onCreate
				// ran.
				if(mService == null){
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
			}
		};

		if(iRemote == null){
			Intent implicitIntent = new Intent();
			// The bind action depends on buildType. Any other value leaves the intent with no
			// action.
			if(buildType == 1){
				implicitIntent.setAction("com.tellelio.service.MPServiceConnectionDev");
			}else if(buildType == 2){
				implicitIntent.setAction("com.tellelio.service.MPServiceConnection");
			}
			// When no explicit intent comes back, neither the bind nor the registrations below
			// take place.
			Intent explicitIntent = createExplicitFromImplicitIntent(this, implicitIntent, pkgName);
			if(explicitIntent != null){
				explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName", getApplication().getPackageName());
				bindService (explicitIntent, mServiceConnection,Context.BIND_AUTO_CREATE);
				registerReceiver(serviceResponse, new IntentFilter("MP_connection"));
				registerReceiver(serviceResponse, new IntentFilter("MP_connectionLost")); 
				registerReceiver(serviceResponse, new IntentFilter("MP_login"));
				registerReceiver(serviceResponse, new IntentFilter("MP_logout"));
				registerReceiver(serviceResponse, new IntentFilter("MP_roomJoin"));
				registerReceiver(serviceResponse, new IntentFilter("MP_userEnterRoom"));
				registerReceiver(serviceResponse, new IntentFilter("MP_roomVariablesUpdate"));
				registerReceiver(serviceResponse, new IntentFilter("MP_extensionResponse"));
				registerReceiver(serviceResponse, new IntentFilter("MP_launchGameApp"));
				registerReceiver(serviceResponse, new IntentFilter("MP_xpIncreased"));
				IntentFilter intentFil = new IntentFilter();
				intentFil.addAction("android.provider.Telephony.SMS_RECEIVED");  
				intentFil.setPriority(999);
				// A copy of intentFil is registered with priority 999. onReceive ignores any
				// intent that lacks a matching buildType extra.
				registerReceiver(serviceResponse, new IntentFilter(intentFil));
			}
		}
	}

	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent is ignored unless its buildType extra equals this build's. For example,
			// with buildType 1, an extra of 2 is dropped.
			if(intent.hasExtra("buildType") && buildType == intent.getIntExtra("buildType",0)){
				String serviceRestartedIntent = "";
				if(buildType == 1){
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
				}else if(buildType == 2){
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
				}
				// With buildType 1, this matches "MP_DORRETIX_SERVICE_RESTARTED_DEV", the action
				// registered in onCreate.
				if(intent.getAction().equals("MP_" +serviceRestartedIntent)) {
					Log.d("Main Activity Receiver", "DorreTix Service Restarted");
					// A rebind happens only while there is no service wrapper. It uses the package
					// carried by the broadcast.
					if(mService == null){
						String dorreTixServicePkgName = intent.getStringExtra("pkgName");
						initConnection(dorreTixServicePkgName);
					}
				}else if(intent.getAction().equals("MP_connection") ||
						intent.getAction().equals("MP_connectionLost") ||
						intent.getAction().equals("MP_login")) {
				}else if (intent.getAction().equals("MP_logout")) {
					if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
						try {
							// The local picture is removed first, then the remote service clears
							// the login data, and only then does the login screen open and this
							// screen finish.
							deleteIfFileExist("temp_user.jpg", "/mPlay/Profile Pictures/");
							mService.performAction("clearLoginData", "");
							Intent login = new Intent(AboutActivity.this, LoginActivity.class);
							startActivity(login);
							finish();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}else if(intent.getAction().equals("MP_roomJoin") || 
						intent.getAction().equals("MP_userEnterRoom") ){

				}else if(intent.getAction().equals("MP_extensionResponse")){
					serverCmd = intent.getStringExtra("cmd");
					try{
						// valueOf throws for a null or unknown command name, and the catch prints
						// that exception.
						switch(Utils.serverCommands.valueOf(serverCmd)){
						default :
							break;
						}
					}catch(Exception e){
						System.out.println("Exception : "+e.toString());
					}
				}
			}
		}
	};

}
