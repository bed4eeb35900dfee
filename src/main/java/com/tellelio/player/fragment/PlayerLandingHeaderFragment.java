/*
 * Shows, in a header bar, whether a remote service connection is up, and reports logo taps to the
 * host activity. On activity creation it wires up the views, then binds the service through an
 * explicit intent and registers one receiver, serviceResponse, for many "MP_" broadcast actions.
 * The binder arrives in onServiceConnected, which hands it to the shared mService and repaints.
 * Later broadcasts repaint through updateConnectionStatus, showConnectStatus, showDisconnectStatus
 * and updateSignalStrength. The static drawer flag is shared by every instance. A separate dialog
 * flips a stored display mode between 1 and 2.
 */
package com.tellelio.player.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.tellelio.player.R;
import com.tellelio.player.activity.AppLobbyActivity;
import com.dorretix.plugin.BaseActivity;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.common.Utils;

public class PlayerLandingHeaderFragment extends AppBaseFragment{

	RelativeLayout playerHeaderLayout;
	/**
	 * Static, so a newly created header starts from whatever value the last logo tap left.
	 */
	public static boolean isDrawerVisible = false;

	RelativeLayout gameLogo,shareEnable, shareDisable, back, switchGameMode;
	TextView networkStrengthIcon;
	TextView switchMode;


	/**
	 * The logo click casts the host activity to this interface, so a host that does not implement
	 * it fails with a ClassCastException on the first tap.
	 */
	public interface PlayerLandingHeaderFragmentCallBack{
		public void matchPokerIconClickedOnLandingPage(boolean visible);
	}


	/**
	 * Last status string read from the service; set to "" when the remote call fails.
	 */
	String status = "";
	/**
	 * Kept in a field so the dialog's click listeners can dismiss it; replaced on every
	 * showGameModeSwitchDialog call.
	 */
	Dialog gameModeSwitchDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the inherited view field, which initUI searches, so initUI only works after
		// this has run.
		view = inflater.inflate(R.layout.player_connection_header, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI must come first: the status methods write to the views it looks up.
		initUI();
		initConnection(null);
		// The restart actions are registered unconditionally, unlike the status actions, which
		// initConnection registers only after a successful bind.
		activity.registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		activity.registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads status on every resume; before the service is bound this paints the
		// disconnected look.
		updateConnectionStatus();
	}

	@Override
	public void onDestroyView() {
		// One unregister call removes every filter registered for serviceResponse, including those
		// added in initConnection.
		activity.unregisterReceiver(serviceResponse);
		super.onDestroyView();
	}

	public void initUI() {
		playerHeaderLayout = (RelativeLayout) view.findViewById(R.id.player_header_layout);
		
		gameLogo = (RelativeLayout) view.findViewById(R.id.match_poker_logo);
		shareEnable = (RelativeLayout) view.findViewById(R.id.share_enable);
		shareDisable = (RelativeLayout) view.findViewById(R.id.share_disable);
		back = (RelativeLayout) view.findViewById(R.id.back);
		networkStrengthIcon = (TextView) view.findViewById(R.id.network_signal_icon);
		
		gameLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the shared flag and passes the new value to the host, so successive taps
				// alternate true and false.
				if(isDrawerVisible){
					isDrawerVisible = false;
					((PlayerLandingHeaderFragmentCallBack)activity).matchPokerIconClickedOnLandingPage(isDrawerVisible);
				}else{
					isDrawerVisible = true;
					((PlayerLandingHeaderFragmentCallBack)activity).matchPokerIconClickedOnLandingPage(isDrawerVisible);
				}
			}
		});
		
		// In the lobby host, the share control is shown in its disabled form.
		if (getActivity() instanceof AppLobbyActivity) {
			shareEnable.setVisibility(View.GONE);
			shareDisable.setVisibility(View.VISIBLE);
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back does nothing outside the lobby host; there it finishes the activity and
				// fires the implicit action with EXIT=true in a new task.
				if (getActivity() instanceof AppLobbyActivity) {
					getActivity().finish();
					Intent intent = new Intent();
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("PLAY_MATCH_POKER");
					intent.putExtra("EXIT", true);
					getActivity().startActivity(intent);
				}
			}
		});
		
		
		switchMode = (TextView) view.findViewById(R.id.switch_game_mode);
		// The 0x40 alpha makes the label roughly a quarter-opaque white.
		switchMode.setTextColor(Color.parseColor("#40ffffff"));

		switchGameMode = (RelativeLayout) view.findViewById(R.id.switch_game_mode_layout);

		switchGameMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	} 

	/**
	 * pkgName is null on the first call from onActivityCreated; on a restart broadcast it is the
	 * package name from that broadcast. A new ServiceConnection replaces the previous one on each
	 * call.
	 */
	void initConnection(final String pkgName) {
		mServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// Only the binder is cleared; mService keeps its reference, so
				// updateConnectionStatus still queries it.
				iRemote = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				iRemote = IRemote.Stub.asInterface(service);
				// mService is fetched from the application only once; later connections reuse it
				// and just give it the fresh binder.
				if (mService == null) {
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
				updateConnectionStatus();
			}
		};

		// Binds only when no binder is held. buildType 1 selects the dev action and 2 the release
		// action; any other value leaves the action unset.
		if (iRemote == null) {
			Intent it = new Intent();
			if (buildType == 1)
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			else if (buildType == 2)
				it.setAction("com.tellelio.service.MPServiceConnection");
			Intent explicitIntent = BaseActivity.createExplicitFromImplicitIntent(
					context, it, pkgName, buildType);
			// When no explicit intent can be built, nothing is bound and no status actions are
			// registered, so the header stays red until a restart broadcast triggers another try.
			if (explicitIntent != null) {
				explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName", application.getPackageName());
				activity.bindService(explicitIntent, mServiceConnection,Context.BIND_AUTO_CREATE);
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_connection"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_connectionLost"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_login"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_logout"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_roomJoin"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_userExitRoom"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_roomVariablesUpdate"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_pingPong"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_extensionResponse"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_updateUserVC"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_bonusReady"));
				activity.registerReceiver(serviceResponse, new IntentFilter("MP_bonusCollected"));
			}
		}
	}
	
	/**
	 * Status LOGGED_IN or CONNECTED paints the connected look. Any other string, "" after a
	 * RemoteException, or a null mService paints the disconnected look.
	 */
	public void updateConnectionStatus() {
		if (mService != null) {
			try {
				status = mService.getConnectionStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
				status = "";
			}
			if (status.equals("LOGGED_IN")) {
				showConnectStatus();
			}
			else if (status.equals("CONNECTED")) {
				showConnectStatus();
			}
			else {
				showDisconnectStatus();
			}
		}
		else
			showDisconnectStatus();
	}
	
	public void showDisconnectStatus(){
		// The null check makes this a no-op if a broadcast arrives before initUI has run.
		if(playerHeaderLayout	 != null){
			playerHeaderLayout.setBackgroundColor(Color.parseColor("#F14040"));
			networkStrengthIcon.setText(R.string.icon_signal_0);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	
	public void showConnectStatus(){
		if(playerHeaderLayout != null){
			// Only the background changes; the signal icon keeps whatever the last ping update
			// set.
			playerHeaderLayout.setBackgroundColor(Color.parseColor("#2996d7"));
		}
	}
	
	/**
	 * Maps the ping lag, logged as milliseconds, to bars. For example, 150 gives three bars, 250
	 * gives two, 450 gives one, and 601 gives none. Negative values fall into the first branch.
	 */
	public void updateSignalStrength(int signalValue){

		if(signalValue <= 200){							//GOOD Network

			networkStrengthIcon.setText(R.string.icon_signal_3);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));

		}else if(200 < signalValue && signalValue <= 300){		//Medium Network

			networkStrengthIcon.setText(R.string.icon_signal_2);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));

		}else if (300 < signalValue && signalValue <= 600){		//BAD Network

			networkStrengthIcon.setText(R.string.icon_signal_1);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));

		}else{													//VERY BAD Network

			networkStrengthIcon.setText(R.string.icon_signal_0);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));

		}
	}

	public void showGameModeSwitchDialog(){
		gameModeSwitchDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

		gameModeSwitchDialog.setContentView(R.layout.app_game_mode_switch_dialog);
		gameModeSwitchDialog.setCancelable(false);

		// The display mode is read from this private preferences file; when no value is stored, it
		// defaults to 1.
		final SharedPreferences loginPrefs = activity.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);

		final RelativeLayout cancelLayout = (RelativeLayout) gameModeSwitchDialog.findViewById(R.id.cancel_layout);

		final RelativeLayout switchLayout = (RelativeLayout) gameModeSwitchDialog.findViewById(R.id.switch_layout);

		TextView gameModeSwitchText = (TextView) gameModeSwitchDialog.findViewById(R.id.game_mode_change_txt);

		// The message describes the mode the user would switch to, chosen from the mode stored
		// now.
		if(loginPrefs.getInt("gameDisplayMode", 1) == 1){
			gameModeSwitchText.setText(R.string.cd_mode_change_txt);
		}else{
			gameModeSwitchText.setText(R.string.regular_mode_change_txt);
		}

		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gameModeSwitchDialog.dismiss();
			}
		});

		cancelLayout.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Shows the pressed drawable while the finger is down or moving, and restores it
				// on release or cancel. Returning false lets the click listener still fire.
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP){

					cancelLayout.setBackgroundResource(R.drawable.pink_button);
				}
				return false;
			}
		});


		switchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = loginPrefs.edit();
				// Mode 1 becomes 2 and any other value becomes 1. commit writes synchronously
				// before the dialog closes.
				if(loginPrefs.getInt("gameDisplayMode", 1) == 1){
					editor.putInt("gameDisplayMode", 2);
				}else{
					editor.putInt("gameDisplayMode", 1);
				}
				editor.commit();
				gameModeSwitchDialog.dismiss();
			}
		});

		switchLayout.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					switchLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP){

					switchLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});

		gameModeSwitchDialog.show();

	}


	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			// Drops any broadcast that lacks a buildType extra or carries a value different from
			// this build's, so the other build type's broadcasts are ignored.
			if (intent.hasExtra("buildType")&& buildType == intent.getIntExtra("buildType", 0)) {
				String serviceRestartedIntent = "";
				if (buildType == 1)
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
				else if (buildType == 2)
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
				// Action strings are prefixed with "MP_", which matches the restart filters
				// registered in onActivityCreated. A rebind happens only while mService is still
				// null, using the service package named in the broadcast.
				if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
					Log.d("Main Activity Receiver", "DorreTix Service Restarted");
					if (mService == null) {
						String dorreTixServicePkgName = intent.getStringExtra("pkgName");
						initConnection(dorreTixServicePkgName);
					}
				} else if (intent.getAction().equals("MP_connection")) {
					updateConnectionStatus();
				} else if (intent.getAction().equals("MP_connectionLost")) {
					updateConnectionStatus();
				} else if (intent.getAction().equals("MP_login")) {
					updateConnectionStatus();
					String curZone = intent.getStringExtra("curZone");
					if(curZone.equals("DorreTix"))
					{
						
					}

				} else if (intent.getAction().equals("MP_logout")) {

				} else if (intent.getAction().equals("MP_roomJoin")) {
					// Joining a room only repaints the background, without querying the service.
					showConnectStatus();
				} else if (intent.getAction().equals("MP_userExitRoom")) {
					// Only the current user's own exit, as flagged by the extra, turns the header
					// red; other users leaving change nothing.
					boolean amIExited = intent.getBooleanExtra("amIExited", false);
					if (amIExited) {
						showDisconnectStatus();
					}
				} else if (intent.getAction().equals("MP_pingPong")) {
					// A missing lagValue reads as 0, which shows three bars.
					int lagValue = intent.getIntExtra("lagValue", 0);
					updateSignalStrength(lagValue);
					Log.d("PlayerLandingHeader", "Ping time:  " + lagValue + "ms.");
				} else if (intent.getAction().equals("MP_extensionResponse")) {
					// The command name is stored in the inherited serverCmd field before it is
					// matched.
					serverCmd = intent.getStringExtra("cmd");
					try {
						// Unknown commands make valueOf throw; they are ignored
						switch (Utils.serverCommands.valueOf(serverCmd)) {
						default:
							break;
						}
					} catch (Exception e) {
					}
					
				} else if (intent.getAction().equals("MP_updateUserVC")) {

				}else if(intent.getAction().equals("MP_bonusReady")){
					
				}else if(intent.getAction().equals("MP_bonusCollected")){
					
				}else if(intent.getAction().equals("MP_BAUIDU")){
					
				}
			}
		}
	};

}
