/*
 * Drives the in-game header bar: it switches between a full and a thin header, colours both by
 * connection state, shows a signal icon derived from ping lag, and offers a dialog that flips the
 * stored display mode. onActivityCreated looks up the views, binds to the remote connection
 * service and routes its broadcasts through one BroadcastReceiver, whose handlers and the
 * ServiceConnection call back into the status and signal methods. Behaviour branches on the host
 * activity (live game or replay) and on the "userGrp" and "gameDisplayMode" preferences. Views and
 * loginPrefs are set in onActivityCreated, so onResume and every click handler rely on it having
 * run first.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.tellelio.player.R;
import com.tellelio.player.activity.AppGameActivity;
import com.tellelio.player.activity.AppGameReplayActivity;
import com.dorretix.plugin.BaseActivity;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.common.Utils;

public class PlayerGameHeaderFragment extends AppBaseFragment{

	/**
	 * Read for "userGrp" and "gameDisplayMode"; assigned in onActivityCreated, so nothing may read
	 * it before that.
	 */
	public SharedPreferences loginPrefs;
	/**
	 * Static, so the value is shared by every instance and outlives the fragment; only the logo
	 * click flips it.
	 */
	public static boolean isDrawerVisible = false;
	/**
	 * Implemented by the replay host; calls through it are cast from activity and made only when
	 * the host is an AppGameReplayActivity.
	 */
	public interface PlayerReplayGameHeaderFragmentCallBack {
		public void backButtonClicked();
		public void replayHandShare();
	}
	
	/**
	 * The logo click casts activity to this type whatever the host is, so a host that doesn't
	 * implement it gets a ClassCastException on that click.
	 */
	public interface PlayerGameHeaderFragmentCallBack {
		public void matchPokerIconClickedOnGamePage(boolean isVisible);
	}
	
    RelativeLayout playerHeaderLayout, switchGameMode, 
    				playerHeaderThinLayout, back,
    				shareEnable, shareDisable, gameLogo;
    TextView switchMode;
    TextView networkStrengthIcon;
    Animation playerHeaderVisibleAnimation;
	Animation playerHeaderGoneAnimation;
	/**
	 * Last status string read from the service; set to "" when the remote call throws.
	 */
	String status = "";
	/**
	 * Kept so that opening the dialog again dismisses the previous one first.
	 */
	Dialog gameModeSwitchDialog = null;
	int userGroup = 0;
	/**
	 * Falls back to 2 when the preference is missing.
	 */
	int gameDisplayMode = 0;
	/**
	 * Wanted state of the full header; updatePlayerHeader(false) resets it to false.
	 */
	boolean makePlayerHeaderVisible = false;
	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment PlayerGameHeaderFragment.
	 */
	public static PlayerGameHeaderFragment newInstance() {
		PlayerGameHeaderFragment fragment = new PlayerGameHeaderFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public PlayerGameHeaderFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.app_player_header, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must be looked up before the service callback or any broadcast reaches the status
		// methods that touch them.
		initUI();
		
		// A null package name is passed on to createExplicitFromImplicitIntent; a later restart
		// broadcast retries with the package name it carries.
		initConnection(null);
		// Both restart actions are registered whatever the build type; onReceive matches only the
		// one for the current buildType.
		activity.registerReceiver(this.serviceResponse, new IntentFilter(
				"MP_DORRETIX_SERVICE_RESTARTED"));
		activity.registerReceiver(this.serviceResponse, new IntentFilter(
				"MP_DORRETIX_SERVICE_RESTARTED_DEV"));
		loginPrefs = activity.getSharedPreferences("mPlayloginPrefFile",0);
		playerHeaderVisibleAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.drawervisible);
		playerHeaderGoneAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.drawergone);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the colour and collapses the header without animation each time the fragment
		// returns to the foreground.
		updateConnectionStatus();
		updatePlayerHeader(false);
	}
	
	@Override
	public void onDestroyView() {
		activity.unregisterReceiver(this.serviceResponse);
		super.onDestroyView();
	}
	
	public void initUI() {
		
		playerHeaderLayout = (RelativeLayout) view
				.findViewById(R.id.player_header_layout);
		playerHeaderThinLayout = (RelativeLayout) 
				view.findViewById(R.id.player_header_thin_layout);
		gameLogo = (RelativeLayout) view
				.findViewById(R.id.match_poker_logo);
		shareEnable = (RelativeLayout) view
				.findViewById(R.id.share_enable);
		shareDisable = (RelativeLayout) view
				.findViewById(R.id.share_disable);
		back = (RelativeLayout) view
				.findViewById(R.id.back);
		networkStrengthIcon = (TextView) view
				.findViewById(R.id.network_signal_icon);
		
		// Flips the static drawer flag and reports the new value, so two taps send true and then
		// false.
		gameLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isDrawerVisible) {
					isDrawerVisible = false;
					((PlayerGameHeaderFragmentCallBack) activity).matchPokerIconClickedOnGamePage(isDrawerVisible);
				}	
				else {
					isDrawerVisible = true;
					((PlayerGameHeaderFragmentCallBack) activity).matchPokerIconClickedOnGamePage(isDrawerVisible);
				}
				 	
			}
		});
		
		// Hosts of any other type keep whatever visibility the layout gives both share views.
		if (getActivity() instanceof AppGameActivity) {
			shareEnable.setVisibility(View.GONE);
			shareDisable.setVisibility(View.VISIBLE);
		} else if (getActivity() instanceof AppGameReplayActivity) {
			shareEnable.setVisibility(View.VISIBLE);
			shareDisable.setVisibility(View.GONE);
		}
		
		shareEnable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			// Only a replay host gets the share callback; in a live game the tap does nothing.
			if (getActivity() instanceof AppGameReplayActivity) {
						
					((PlayerReplayGameHeaderFragmentCallBack) activity).replayHandShare();
					 
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			// A live game handles back itself; a replay host is told through its callback.
			if (getActivity() instanceof AppGameActivity) {
						
				((AppGameActivity) getActivity()).gotoBack();
					 
				} else if (getActivity() instanceof AppGameReplayActivity) {
					((PlayerReplayGameHeaderFragmentCallBack) activity).backButtonClicked();
				}
			}
		});
		
        switchMode = (TextView) view
				.findViewById(R.id.switch_game_mode);
        switchGameMode = (RelativeLayout) view
				.findViewById(R.id.switch_game_mode_layout);
        switchGameMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-read on each tap so a changed preference takes effect without recreating the
				// view.
				userGroup = loginPrefs.getInt("userGrp", 0);
				if (getActivity() instanceof AppGameActivity) {
					
					// Only group 1 can open the dialog; other groups and replay hosts get no
					// response.
					if(userGroup == 1) {
						
						// Mode switching is not offered for game types 1 and 2
						if(AppGameActivity.GAME_TYPE != 1 && 
							AppGameActivity.GAME_TYPE != 2) {
							showGameModeSwitchDialog();
						}
					}
				}

			}

		});
        
        // Tapping the thin bar expands the full header and tapping the full header collapses it,
        // both animated.
        playerHeaderThinLayout.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				makePlayerHeaderVisible = true;
 				updatePlayerHeader(true);
 			}
 		});
        playerHeaderLayout.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				makePlayerHeaderVisible = false;
 				updatePlayerHeader(true);
 			}
 		});

	}
	
	/**
	 * Flips the wanted state and applies it with animation, for callers outside the fragment.
	 */
	public void togglePlayerHeader() {
		if (makePlayerHeaderVisible) {
			makePlayerHeaderVisible = false;
		} else {
			makePlayerHeaderVisible = true;
		}
		updatePlayerHeader(true);
	}
	
	/**
	 * In a live game, group 1 with display mode 2 and GAME_TYPE other than 1 and 2 pins the header
	 * open without animation whatever the flag says. For example, userGrp 1, mode 2, GAME_TYPE 3
	 * shows the header, while mode 1 lets the flag decide. Replay hosts always follow the flag,
	 * and other hosts are left untouched. Passing false also clears the flag, so a non-animated
	 * update ends collapsed unless it is pinned.
	 */
	public void updatePlayerHeader(boolean allowAnimation) {
		if (allowAnimation == false) {
			makePlayerHeaderVisible = false; 
		}
		userGroup = loginPrefs.getInt("userGrp", 0);
		gameDisplayMode = loginPrefs.getInt("gameDisplayMode", 2);
		if (getActivity() instanceof AppGameActivity) {
			if(userGroup == 1 && gameDisplayMode == 2 && 
					AppGameActivity.GAME_TYPE != 1 && 
					AppGameActivity.GAME_TYPE != 2) {
				
				showPlayerHeader(false);
			} else {
				if (makePlayerHeaderVisible) {
					showPlayerHeader(allowAnimation);
				} else {
					hidePlayerHeader(allowAnimation);
				}
			}
		} else if(getActivity() instanceof AppGameReplayActivity){
			
			if (makePlayerHeaderVisible) {
				showPlayerHeader(allowAnimation);
			} else {
				hidePlayerHeader(allowAnimation);
			}
		}
	}
	
	/**
	 * Visibility is set before the animation starts so the view is drawn while it animates in.
	 */
	public void showPlayerHeader(boolean allowAnimation) {
		playerHeaderLayout.setVisibility(View.VISIBLE);
		if(allowAnimation) {
			playerHeaderLayout.startAnimation(playerHeaderVisibleAnimation);
		}
		
	}

	/**
	 * The view is set to GONE before the exit animation is started.
	 */
	public void hidePlayerHeader(boolean allowAnimation) {

		playerHeaderLayout.setVisibility(View.GONE);
		if(allowAnimation) {
			playerHeaderLayout.startAnimation(playerHeaderGoneAnimation);
		}
		
	}

	/**
	 * Full white text marks the switch as usable only for group 1 in a live game whose GAME_TYPE
	 * is not 1 or 2. Groups 2 and 3, blocked game types and replay hosts get the translucent white
	 * from "#40ffffff", and any other group leaves the colour unchanged.
	 */
	public void updateGameModeSwitchButton() {
		userGroup = loginPrefs.getInt("userGrp", 0);
		if (getActivity() instanceof AppGameActivity) {
			if (userGroup == 2) {
				switchMode.setTextColor(Color.parseColor("#40ffffff"));
			} else if (userGroup == 3) {
				switchMode.setTextColor(Color.parseColor("#40ffffff"));
			} else if (userGroup == 1) {
				if(AppGameActivity.GAME_TYPE == 1 || 
						AppGameActivity.GAME_TYPE == 2) {
					switchMode.setTextColor(Color.parseColor("#40ffffff"));
				} else {
					switchMode.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		} else if (getActivity() instanceof AppGameReplayActivity) {
			switchMode.setTextColor(Color.parseColor("#40ffffff"));
		}
	}
	
	/**
	 * Below code is for MP connection service
	 */
	
	void initConnection(String extPkgName) {
		
		// On connect the binder is wrapped as IRemote, mService is fetched once if still null,
		// handed the new remote, and the header is refreshed. On disconnect only iRemote is
		// cleared and mService is kept.
		mServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				iRemote = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				iRemote = IRemote.Stub.asInterface(service);
				if (mService == null) {
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
				updateConnectionStatus();
			}
		};

		// Binding happens only while no remote is held, so a repeated call after a successful
		// connection does nothing.
		if (iRemote == null) {
			Intent it = new Intent();
			// A buildType other than 1 or 2 leaves the intent without an action.
			if (buildType == 1) {
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			} else if (buildType == 2) {
				it.setAction("com.tellelio.service.MPServiceConnection");
			}
			Intent explicitIntent = BaseActivity.createExplicitFromImplicitIntent(context,
					it, extPkgName, buildType);
			// When no explicit intent can be built there is no binding, and none of the "MP_"
			// session actions below are registered.
			if (explicitIntent != null) {
				// The game key and this app's package name travel with the bind request.
				explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName", application.getPackageName());
				activity.bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
				// The same receiver is registered once per action, so onReceive tells them apart
				// by comparing intent.getAction().
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_connection"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_connectionLost"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_login"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_logout"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_roomJoin"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_userExitRoom"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_roomVariablesUpdate"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_pingPong"));

				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_extensionResponse"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_updateUserVC"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_bonusReady"));
				activity.registerReceiver(this.serviceResponse, new IntentFilter(
						"MP_bonusCollected"));

			}
		}
	}
	
	/**
	 * Broadcasts are dropped unless they carry a "buildType" extra equal to this fragment's
	 * buildType, so a receiver for one build ignores the other build's service.
	 */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("buildType")) {
				if (buildType == intent.getIntExtra("buildType", 0)) {
					// Built so that "MP_" plus this name equals one of the restart actions
					// registered in onActivityCreated, for example
					// "MP_DORRETIX_SERVICE_RESTARTED_DEV" when buildType is 1.
					String serviceRestartedIntent = "";
					if (buildType == 1) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
					} else if (buildType == 2) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
					}
					if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
						Log.d("Main Activity Receiver", "DorreTix Service Restarted");
						// Rebinding is attempted only when no service wrapper has been obtained
						// yet.
						if (mService == null) {
							String dorreTixServicePkgName = intent.getStringExtra("pkgName");
							initConnection(dorreTixServicePkgName);
						}
					} else if (intent.getAction().equals(
							"MP_connection")) {
					} else if (intent.getAction().equals(
							"MP_connectionLost")) {
						// A lost connection sends the header back through the status query, which
						// normally ends in the disconnected colour.
						updateConnectionStatus();
					} else if (intent.getAction().equals(
							"MP_login")) {
						String curZone = intent.getStringExtra("curZone");
						if(curZone.equals("DorreTix")) {
							
						}
					} else if (intent.getAction().equals(
							"MP_logout")) {
					} else if (intent.getAction().equals(
							"MP_roomJoin")) {
						// Joining a room is treated as connected without asking the service.
						showConnectStatus();
						
					} else if (intent.getAction().equals(
							"MP_userExitRoom")) {
						// Only the user's own exit turns the header red; other users leaving
						// change nothing.
						boolean amIExited = intent.getBooleanExtra("amIExited", false);
						if(amIExited) {
							showDisconnectStatus();
						}
					} else if (intent.getAction().equals(
							"MP_pingPong")) {
						// A missing lag value counts as 0 and so shows full signal.
						int lagValue = intent.getIntExtra("lagValue", 0);
						updateSignalStrength(lagValue);
						 Log.d("PlayerGameHeader", "Ping time:  " + lagValue + "ms.");
					} else if (intent.getAction().equals(
							"MP_extensionResponse")) {
						// valueOf throws for a null or unknown command name, and the catch drops
						// it.
						serverCmd = intent.getStringExtra("cmd");
						try {
							switch (Utils.serverCommands.valueOf(serverCmd)) {
							
							}
						} catch (Exception ex) {
                            
						}
					} else if (intent.getAction().equals(
							"MP_updateUserVC")) {
					} else if (intent.getAction().equals(
							"MP_bonusReady")) {


					} else if (intent.getAction().equals(
							"MP_bonusCollected")) {

					} else if (intent.getAction().equals("MP_BAUIDU")) {
					}
				}
			}
		}
	};
	
	/**
	 * Only "LOGGED_IN" gives the connected colour; "CONNECTED", any other status, a failed remote
	 * call or no service at all show the disconnected state.
	 */
	public void updateConnectionStatus() {
		if(mService != null) {
			try {
				status = mService.getConnectionStatus();
			} catch (RemoteException e) {
				e.printStackTrace();
				status = "";
			}
			if(status.equals("LOGGED_IN")) { 
				showConnectStatus();
			} else if (status.equals("CONNECTED")) {
				showDisconnectStatus();
			} else {
				showDisconnectStatus();
			}
		} else {
			showDisconnectStatus();
		}
	}
	
	/**
	 * The null checks let this run before initUI; it also resets the signal icon to its lowest
	 * level.
	 */
	public void showDisconnectStatus() {
		if(playerHeaderLayout != null) {
			playerHeaderLayout.setBackgroundColor(Color.parseColor("#F14040"));
			networkStrengthIcon.setText(R.string.icon_signal_0);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
		}
		if(playerHeaderThinLayout != null) {
			playerHeaderThinLayout.setBackgroundColor(Color.parseColor("#F14040"));
		}
	}
	
	/**
	 * Leaves the signal icon as it is; pings update it separately.
	 */
	public void showConnectStatus() {
		if(playerHeaderLayout != null) {
			playerHeaderLayout.setBackgroundColor(Color.parseColor("#2996d7"));
		}
		if(playerHeaderThinLayout != null) {
			playerHeaderThinLayout.setBackgroundColor(Color.parseColor("#2996d7"));
		}
	}
	
	/**
	 * Lag in milliseconds maps to icon levels: up to 200 gives icon_signal_3, 201 to 300 gives
	 * icon_signal_2, 301 to 600 gives icon_signal_1, and above 600 gives icon_signal_0. For
	 * example 250 gives level 2 and 601 gives level 0, while negative values fall into the first
	 * band.
	 */
	public void updateSignalStrength(int signalValue) {
		if(signalValue <= 200) {
			networkStrengthIcon.setText(R.string.icon_signal_3);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (200 < signalValue && signalValue <= 300) {
			networkStrengthIcon.setText(R.string.icon_signal_2);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
		} else if (300 < signalValue && signalValue <= 600) {
			networkStrengthIcon.setText(R.string.icon_signal_1);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			networkStrengthIcon.setText(R.string.icon_signal_0);
			networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	public void showGameModeSwitchDialog() {
		if(gameModeSwitchDialog != null) {
			gameModeSwitchDialog.dismiss();
		}
		gameModeSwitchDialog = new Dialog (activity, android.R.style.Theme_Translucent_NoTitleBar);
		gameModeSwitchDialog.setContentView(R.layout.app_game_mode_switch_dialog);
		// Not cancelable, so only the two buttons close it.
		gameModeSwitchDialog.setCancelable(false);
		
		// Reads the same preference file as the field under a local final name that the listeners
		// below can capture.
		final SharedPreferences loginPrefs = activity.getSharedPreferences("mPlayloginPrefFile",0);
		final RelativeLayout cancelLayout = (RelativeLayout) gameModeSwitchDialog
				.findViewById(R.id.cancel_layout);
		final RelativeLayout switchLayout = (RelativeLayout) gameModeSwitchDialog
				.findViewById(R.id.switch_layout);
		final TextView gameModeSwitchText = (TextView) gameModeSwitchDialog
				.findViewById(R.id.game_mode_change_txt);
		
		// The prompt text depends on the current mode: mode 1 gets one message and mode 2 or any
		// other value gets the other.
		if(loginPrefs.getInt("gameDisplayMode", 2) == 1) {
			gameModeSwitchText.setText(R.string.cd_mode_change_txt);
		} else {
			gameModeSwitchText.setText(R.string.regular_mode_change_txt);
		}
		
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gameModeSwitchDialog.dismiss();
			}
		});
		
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// pressed look is shown.
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || 
						event.getAction() == MotionEvent.ACTION_MOVE) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP || 
						event.getAction() == MotionEvent.ACTION_CANCEL || 
						event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button);
				}
				return false;
			}
		});
		
		switchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GAME MODE SWITCH CODE
				SharedPreferences.Editor editor = loginPrefs.edit();
				// Mode 1 becomes 2, and 2, a missing value or anything else becomes 1.
				if (loginPrefs.getInt("gameDisplayMode", 2) == 1) {
					editor.putInt("gameDisplayMode", 2);
				} else {
					editor.putInt("gameDisplayMode", 1);
				}
				// commit writes synchronously, so the new mode is stored before the server
				// connection is dropped.
				editor.commit();

				gameModeSwitchDialog.dismiss();

				try {
					// Disconnecting right after the switch ends the current session under the old
					// mode.
					mService.disconnectFromServer();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		switchLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN ||
						event.getAction() == MotionEvent.ACTION_MOVE) {
					switchLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_CANCEL ||
						event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					switchLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		
		gameModeSwitchDialog.show();
	}
	
}
