/*
 * Shows a help web page in an activity that also hosts a header fragment and stays bound to the
 * remote multiplayer service. onCreate points the shared controller at this activity, begins the
 * fragment transaction that initPlayerHeaderUI commits, binds the service through initConnection
 * and registers serviceResponse for restart broadcasts. serviceResponse handles only broadcasts
 * for this build. It rebinds after a restart when no service wrapper is held, and on logout clears
 * login data and opens the login screen. Back either closes the page or asks the game to reopen
 * its menu.
 */
package com.dorretix.plugin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.fragment.LoginHeaderFragment;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.lang.reflect.Field;

public class HelpActivity extends BaseActivity {
	WebView helpWebView;
    LoginHeaderFragment loginHeaderFragment;
    PlayerHeaderFragment playerHeader;
    Dialog annoyingDialog;
	/**
	 * Order matters here: fragmentTransaction must be begun before initPlayerHeaderUI adds and
	 * commits the header, and activityName is set for the logout check in serviceResponse.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=(GameApplication)getApplication();
		mService=application.getPzIRemote();
		getLayoutInflater().inflate(R.layout.activity_help, framelayout);
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application=application;
		activityName = getClass().getName();
		fm=getSupportFragmentManager();
    	fragmentTransaction=fm.beginTransaction();
    	// Reflection sets ViewConfiguration's private sHasPermanentMenuKey to false so the device
    	// is treated as having no hardware menu key; any exception is ignored and setup continues.
    	try {
		         ViewConfiguration config = ViewConfiguration.get(this);
		         Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		         if(menuKeyField != null) {
		          menuKeyField.setAccessible(true);
		           menuKeyField.setBoolean(config, false);
		         }
		     } 
		     catch (Exception e) { }
		 	// Binds with no package name; a restart broadcast later calls this again with the
		 	// package name it carries.
		 	initConnection(null);
			initPlayerHeaderUI();
        initUI();
		// One receiver is registered under many filters; the single unregisterReceiver call in
		// onDestroy removes all of them.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
        registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
	}
	
	/**
	 * When opened from login, back only closes the page. Otherwise it resets the tracked current
	 * activity to 0 and starts the implicit PLAY_MATCH_POKER action with extras asking for the
	 * game menu, without finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		if(getIntent().hasExtra("isFromLogin")){
			finish();
		}else{
			application.setCurrentActivity(0);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("PLAY_MATCH_POKER");
			intent.putExtra("cameFromApp", true);
			intent.putExtra("gotoGameMenu", true);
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
	
	/**
	 * Enables JavaScript, and the plain WebViewClient keeps link navigation inside this WebView
	 * instead of handing it to a browser.
	 */
	private void initUI(){
		helpWebView = (WebView)findViewById(R.id.help_web_view);
		helpWebView.getSettings().setJavaScriptEnabled(true);
		helpWebView.setWebViewClient(new WebViewClient());
		
		String helpUrl="http://helpdesk.example/";
				
		helpWebView.loadUrl(helpUrl);
	}
    
    /**
     * Picks the login header when the intent has isFromLogin, otherwise the player header, and
     * commits the transaction from onCreate; a transaction commits only once, so a second call
     * would throw.
     */
    public void initPlayerHeaderUI() {
    	playerHeaderLayout=(RelativeLayout)findViewById(R.id.player_header_layout);
		if(getIntent().hasExtra("isFromLogin")){
			loginHeaderFragment=new LoginHeaderFragment();
			fr=loginHeaderFragment;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commit();
		}else{
			playerHeader = new PlayerHeaderFragment();
			fr=playerHeader;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commit();
		}
    }
	
	/**
	 * Binds only while no IRemote is held. buildType 1 selects the dev action and 2 the release
	 * one; any other value leaves the intent without an action. If no explicit intent resolves,
	 * nothing is bound and no MP_ or SMS filter is registered.
	 */
	void initConnection(String pkgName){
		mServiceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				iRemote = null;
				isServiceDisconnected = true;
			}
			
			// Wraps the binder as IRemote and hands it to the application's service wrapper,
			// loading the wrapper first if still null; disconnect clears iRemote so the next call
			// binds again.
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				isServiceDisconnected = false;
				iRemote = IRemote.Stub.asInterface(service); 
				if(mService == null){
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
			} 
		};
		if(iRemote == null){
			Intent it = new Intent();
			if(buildType == 1)
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			else if(buildType == 2)
				it.setAction("com.tellelio.service.MPServiceConnection");	
			Intent explicitIntent = createExplicitFromImplicitIntent(this,it,pkgName);
			if(explicitIntent != null){
				explicitIntent.putExtra("gameKey",MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName",getApplication().getPackageName());
				bindService(explicitIntent, mServiceConnection, BIND_AUTO_CREATE);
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
				// IntentFilter's copy constructor keeps the 999 priority set on the SMS filter.
				IntentFilter SMSintentFilter = new IntentFilter();
		        SMSintentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		        SMSintentFilter.setPriority(999);
				registerReceiver(serviceResponse, new IntentFilter(SMSintentFilter));
			}
		}
	}

	/**
	 * Broadcasts without a buildType extra, or with a different value, are ignored. For example,
	 * with buildType 1 the restart action matched is MP_DORRETIX_SERVICE_RESTARTED_DEV, one of the
	 * two filters registered in onCreate.
	 */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
		  
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  if(intent.hasExtra("buildType")){
				  if(buildType == intent.getIntExtra("buildType",0)){
					  String serviceRestartedIntent = "";
					  if(buildType == 1){
						  serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";	 						
						}else if(buildType == 2){
							serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
						}
					  if(intent.getAction().equals("MP_"+serviceRestartedIntent)){
							Log.d("Main Activity Receiver", "DorreTix Service Restarted");
							if(mService==null){
								String dorreTixServicePkgName = intent.getStringExtra("pkgName");
								initConnection(dorreTixServicePkgName);
							}
					  }else if(intent.getAction().equals("MP_connection")){
					  }else if(intent.getAction().equals("MP_connectionLost")){
					  }else if(intent.getAction().equals("MP_login")){
					  }else if(intent.getAction().equals("MP_logout")){
						  // Acts only when the controller's current activity has this class name.
						  // It deletes the cached profile picture, clears login data through the
						  // service, then opens login and finishes; a RemoteException skips
						  // navigation and is only printed.
						  if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							  try {
								  deleteIfFileExist("temp_user.jpg","/mPlay/Profile Pictures/");
								mService.performAction("clearLoginData", "");
								Intent login = new Intent(HelpActivity.this,LoginActivity.class);
								startActivity(login);
								finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						  }
					  }else if(intent.getAction().equals("MP_roomJoin")){
						  
					  }else if(intent.getAction().equals("MP_userEnterRoom")){
						  
					  }else if(intent.getAction().equals("MP_extensionResponse")){
						  // valueOf throws for a null or unknown command; the catch prints the
						  // exception and drops the broadcast.
						  serverCmd = intent.getStringExtra("cmd");
						  try{
							  switch (Utils.serverCommands.valueOf(serverCmd)) {
							  }
						  } catch (Exception e) {
							  System.out.println("Exception : " + e.toString());
						  }
					  } 
				  }
			  }
		  }
	};	
}
