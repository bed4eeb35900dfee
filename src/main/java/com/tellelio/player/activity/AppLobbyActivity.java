/*
 * Runs the game's lobby screen: it builds the menu buttons, shows a news list fetched over HTTP,
 * applies a downloaded or cached skin-pack background, and binds to a remote game service that it
 * uses to read and write inventory data and send requests. onCreate calls initUI,
 * initPlayerHeaderUI, initConnection and initUpdateAdapter in that order. Once the service
 * connects, checkForBotPlayReady re-checks every five seconds on a Timer until both profile
 * pictures exist locally, and only then turns the play button blue and clickable. One
 * BroadcastReceiver handles service restarts, logout and extension responses. newsList is filled
 * on a background thread and read on the UI thread.
 */
package com.tellelio.player.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalix.sfsservice.IRemote;
import com.flurry.android.FlurryAgent;
import com.tellelio.player.R;
import com.tellelio.player.adapter.AppUpdatesAdapter;
import com.tellelio.player.dto.News;
import com.tellelio.player.fragment.PlayerLandingHeaderFragment;
import com.dorretix.plugin.AboutActivity;
import com.dorretix.plugin.BotTournamentActivity;
import com.dorretix.plugin.HelpActivity;
import com.dorretix.plugin.LoginActivity;
import com.dorretix.plugin.common.DownloadSkinPackTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.SkinPackDAO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the header fragment's callback and as the skin-pack download listener, so
 * DownloadSkinPackTask reports back through skinPackDownloaded.
 */
public class AppLobbyActivity extends AppBaseActivity implements PlayerLandingHeaderFragment.PlayerLandingHeaderFragmentCallBack, SkinPackInterface {

	RelativeLayout profileLayout,handHistoryLayout,playNowLayout,playerHeaderLayout;
	RelativeLayout logoLayout,helpLayout;
	RelativeLayout playNowInnerLayout,welcomeLayout,newsUpdatesLayout;
	Animation blueBarAnimation,animFadein,welcomeLayoutAnimation,newsUpdatesAnimation;
	
	RelativeLayout lobbyLeaderboardLayout,bgPic,tournamentsLayout, tournamentsDisableLayout;
	RelativeLayout settingsLayout;
	TextView matchPokerAbout;
	TextView buildTypeTxt,versionNoTxt;
	PlayerLandingHeaderFragment playerHeader;
	/**
	 * Lobby background decoded from the skin pack's lobby_bg.png; it stays null when no file is
	 * found or decoding fails, and the built-in new_bg_pic drawable is used instead.
	 */
	public Bitmap backGroundPic;
	/**
	 * Both are read from login preferences in initUI; with packId 0 no download starts, and the
	 * cached-file branch looks under folder 0.
	 */
	public int packId=0, serverRevNo=0;
    /**
     * Game mode last passed to invokeGameForBotPlay, written by the play-button and dialog
     * handlers just before each launch.
     */
    int initialGameMode=0;
    /**
     * Set to true only when initUI runs with isLobbyAnimate false, which is also the case that
     * plays the intro animation chain.
     */
    public boolean isLobbyAnimated=false;
    ListView updatesList;
    /**
     * Filled by the background thread in initUpdateAdapter and read on the UI thread by the
     * adapter and by showDialogForNewsUpdate, whose position argument indexes into it.
     */
    List<News> newsList= new ArrayList<News>();
    /**
     * Scratch holder shared by the fetch loop and by showDialogForNewsUpdate; each overwrites it.
     */
    News news;
    String jsonUpdateString,countryId;
    Dialog defaultModeDialog,newsUpdateDialog;
    WebView newsUpdateWebView;
    AppUpdatesAdapter appUpdatesAdapter;
    /**
     * File names looked up under the Profile Pictures folder by checkForBotPlayReady; they are set
     * at the end of onCreate, and onServiceConnected, which triggers the first check, is delivered
     * on the main thread after onCreate returns.
     */
    String playerProfilePicName="",botProfilePicName="";
    /**
     * Runs BotReadyTimer re-checks on its own background thread and is cancelled in onDestroy.
     */
    Timer botPlayTimer;
    /**
     * True once both profile pictures were found; the play button's touch handler only swaps
     * pressed and normal backgrounds while it is true, so the grey look stays until then.
     */
    boolean botReady=false;
	
    /**
     * Static, so the reference is shared by every instance and reassigned in each onCreate.
     */
    static GameApplication application;
    /** The news portal's host:port (a system property), pointing at this machine unless set. */
    public static final String NEWS_PORTAL_SETTING = "dorretix.newsPortal";
    
	/**
	 * fm and fragmentTransaction are created here because initPlayerHeaderUI adds the header
	 * fragment to that same transaction and commits it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application = (GameApplication) getApplication();
		// Takes the service proxy from the application; it may still be null, which the connection
		// callback and the restart receiver both check before reassigning it.
		mService = application.getPzIRemote();
		// Inflates the lobby layout into the base activity's framelayout; every findViewById in
		// initUI depends on this having run first.
		getLayoutInflater().inflate(R.layout.app_game_main, framelayout);
		// Registers this screen and application with MPlayController; onResume repeats the context
		// and activity registration whenever the screen comes back.
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		// The isLobby extra defaults to true, which skips the intro animation and shows the logo,
		// help and welcome panels at once; a false value gives the animated entrance.
		boolean isLobby = getIntent().getBooleanExtra("isLobby", true);
		initUI(isLobby);
		
		initPlayerHeaderUI();
		
		// A null package name is passed on the first bind; the restart receiver later passes the
		// package named in its broadcast.
		initConnection(null);
		
		// Both restart actions go to serviceResponse, which compares the build type and then the
		// action before acting.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Lets the window lay out over the whole screen, past the screen decorations.
		params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		getWindow().setAttributes(params);
		initUpdateAdapter();
		
		botPlayTimer= new Timer();
		
		// Check bot image files
		int playerId= Integer.parseInt(loginPrefs.getString("userId", "0"));
		int botId = -6;
		// Names follow Large_<id>.jpg; for example user id 57 gives Large_57.jpg and the bot gives
		// Large_Bot-6.jpg, and a missing userId parses as 0.
		playerProfilePicName= "Large_"+playerId+".jpg";
		botProfilePicName= "Large_Bot"+botId+".jpg";
	}


	/**
	 * Looks up every view, sets visibilities, wires click and touch listeners, then picks the
	 * lobby background from the skin pack.
	 */
	public void initUI(boolean isLobbyAnimate) {
		// Regarding News & Updates
		newsUpdatesLayout= (RelativeLayout) findViewById(R.id.news_updates_layout);
		updatesList= (ListView)findViewById(R.id.updates_list);
		
		// Animation
		blueBarAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bluebaranimation);
		animFadein= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		welcomeLayoutAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_welcome);
		newsUpdatesAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_welcome);
		
		// Regarding Tournaments
		tournamentsLayout= (RelativeLayout) findViewById(R.id.tournaments_layout);
		tournamentsDisableLayout= (RelativeLayout) findViewById(R.id.tournaments_disable_layout);
		
		// isTryEnable picks which of two tournament panels shows: the live one opens the
		// tournament screen, the disabled one only shows a toast.
		boolean isTryEnable= loginPrefs.getBoolean("isTryEnable", false);
		if (isTryEnable) {
			tournamentsLayout.setVisibility(View.VISIBLE);
			tournamentsDisableLayout.setVisibility(View.GONE);
		}
		else {
			tournamentsDisableLayout.setVisibility(View.VISIBLE);
			tournamentsLayout.setVisibility(View.GONE);
		}
		lobbyLeaderboardLayout= (RelativeLayout) findViewById(R.id.leaderboard_layout);
		matchPokerAbout= (TextView) findViewById(R.id.match_poker_about_txt);
		bgPic= (RelativeLayout) findViewById(R.id.bg_pic);
		settingsLayout= (RelativeLayout) findViewById(R.id.settings_layout);
		profileLayout= (RelativeLayout) findViewById(R.id.profile_layout);
		handHistoryLayout= (RelativeLayout) findViewById(R.id.hand_history_layout);
		playNowLayout= (RelativeLayout) findViewById(R.id.play_now_layout);
		playNowInnerLayout= (RelativeLayout) findViewById(R.id.play_now_inner_layout);
		playerHeaderLayout= (RelativeLayout) findViewById(R.id.player_header_layout);
		logoLayout= (RelativeLayout) findViewById(R.id.logo_layout);
		helpLayout= (RelativeLayout) findViewById(R.id.help_layout);
		welcomeLayout= (RelativeLayout) findViewById(R.id.welcome_layout);
		buildTypeTxt= (TextView) findViewById(R.id.build_type);
		versionNoTxt= (TextView) findViewById(R.id.version_number);
		
		// With isLobbyAnimate false the animation chain reveals the logo, help and welcome panels
		// one after another; with true they are shown immediately.
		if (!isLobbyAnimate) {
			isLobbyAnimated=true;
			initAnimationForLobby();
		}
		else {
			logoLayout.setVisibility(View.VISIBLE);
			helpLayout.setVisibility(View.VISIBLE);
			welcomeLayout.setVisibility(View.VISIBLE);
		}
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The manifest versionName is shown as-is in the version label.
		String version = pInfo.versionName;
		versionNoTxt.setText(version);
				 
		// Only build types 1 and 2 set the label; any other value leaves the layout's own text.
		if(buildType == 1){ // BUILD_FOR_DEV
			buildTypeTxt.setText(getString(R.string.development));
			buildTypeTxt.setTextColor(Color.parseColor("#D2335C"));
		} else if(buildType == 2){ // BUILD_FOR_PROD
				buildTypeTxt.setText("");
			buildTypeTxt.setTextColor(Color.parseColor("#2996d7"));
		}
		
		// Profile and settings both lead to gotoProfileSettingsScreen.
		profileLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoProfileSettingsScreen();
			}
		});
		
		// Each touch listener swaps pressed and normal backgrounds and returns false, so the event
		// still reaches the click listener.
		profileLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					profileLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					profileLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		
		// Opens BotTournamentActivity.
		handHistoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For tournaments
				Intent intent= new Intent(AppLobbyActivity.this, BotTournamentActivity.class);
				startActivity(intent);
			}
		});
		
		handHistoryLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					handHistoryLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					handHistoryLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		
		// The play button starts grey and unclickable; checkForBotPlayReady enables it once both
		// profile pictures are on disk.
		playNowInnerLayout.setBackgroundResource(R.drawable.grey_button);
		playNowLayout.setClickable(false);
		
		// Routes on the stored mode: 0 asks the user through a dialog, 4 is kept only for
		// membership 1 and otherwise rewritten to 3 before launching, and 3 launches directly; any
		// other value does nothing. For example, membership 0 with mode 4 stores 3 and launches
		// mode 3.
		playNowLayout.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// Inventory item 52 holds the game mode
				int gameMode= getInventoryItem(52);
				if (gameMode==0) {
					showDialogForDefaultGameMode();
				}
				if (gameMode==4) {
					// Re-reads the login preferences file so the membership check uses its stored
					// value.
					loginPrefs= getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
					int membership= loginPrefs.getInt("membership", 0);
					if (membership==1) {
						initialGameMode= gameMode;
						invokeGameForBotPlay(gameMode);
					}
					else {
						// Fall back to game mode 3 for other memberships
						int gameModeTemp=3;
						updateInventoryItem(52, gameModeTemp);
						initialGameMode= gameModeTemp;
						invokeGameForBotPlay(gameModeTemp);
					}
				}
				else if (gameMode==3) {
					initialGameMode= gameMode;
					invokeGameForBotPlay(gameMode);
				}
			}
		});
		
		playNowLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch feedback is skipped until botReady is set, so the grey disabled look is
				// kept.
				if (botReady) {
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						playNowInnerLayout.setBackgroundResource(R.drawable.blue_button_pressed);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						playNowInnerLayout.setBackgroundResource(R.drawable.blue_button);
					}
				}
				return false;
			}
		});
		
		lobbyLeaderboardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoLeaderBoardScreen();
			}
		});
		
		lobbyLeaderboardLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					lobbyLeaderboardLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					lobbyLeaderboardLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		
		tournamentsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoTournamentScreen();
			}
		});
		
		tournamentsLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					tournamentsLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					tournamentsLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		// Only shows the tournament_disable_txt string as a long toast.
		tournamentsDisableLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(AppLobbyActivity.this, getString(R.string.tournament_disable_txt), Toast.LENGTH_LONG).show();
			}
		});
		
		matchPokerAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent about= new Intent(AppLobbyActivity.this, AboutActivity.class);
				startActivity(about);
			}
		});
		
		helpLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent about= new Intent(AppLobbyActivity.this, HelpActivity.class);
				startActivity(about);
			}
		});
		
		settingsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoProfileSettingsScreen();
			}
		});
		
		// The clicked row's position indexes newsList, which the adapter was built from.
		updatesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDialogForNewsUpdate(position);
			}
		});
		
		// Three cases: a pack id with no local files downloads the pack's zip from under the
		// profilePicUrl base; a pack whose local revision is below the server's downloads it
		// again; otherwise the cached lobby_bg.png is decoded if present. For example, packId 7
		// with local revision 2 and server revision 3 downloads 7.zip again.
		try {
			packId = loginPrefs.getInt("packId", 0);
			serverRevNo = loginPrefs.getInt("serverRevNo", 0);
			SkinPackDAO skinPackDAO = new SkinPackDAO(this);
			int localRevNo = skinPackDAO.getRevisionNo(packId);
			if(packId > 0 && !checkSkinPackExists(packId)){
				String skinPackUrl = loginPrefs.getString("profilePicUrl", "")+"DorreTix/SkinPacks/"+packId+".zip";
				// The download runs asynchronously and reports through skinPackDownloaded, so in
				// both download branches backGroundPic is still null below and the default
				// drawable is shown first.
				new DownloadSkinPackTask(getApplicationContext(), application.getPzIRemote(), packId, serverRevNo,
						skinPackUrl, this).execute();
			} else if(packId > 0 && localRevNo < serverRevNo){
				// Re-downloading if revNo doesn't match
				String skinPackUrl = loginPrefs.getString("profilePicUrl", "")+"DorreTix/SkinPacks/"+packId+".zip";
				new DownloadSkinPackTask(getApplicationContext(), application.getPzIRemote(), packId, serverRevNo,
						skinPackUrl, this).execute();
			}else {
				File backGroundFile = new File(getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+packId+"/lobby_bg.png");
				if(backGroundFile.exists()) {
					backGroundPic = BitmapFactory.decodeFile(backGroundFile.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (backGroundPic != null){
			Drawable dr = new BitmapDrawable(backGroundPic);
			bgPic.setBackgroundDrawable(dr);
		}
		else
			bgPic.setBackgroundResource(R.drawable.new_bg_pic);
	} 
	
	// Check for Bot Images
	public void checkForBotPlayReady() {
		// Called from onServiceConnected on the main thread and from BotReadyTimer on the timer
		// thread, so view changes go through runOnUiThread. While either picture is missing it
		// schedules another check five seconds later, repeating until both exist or the timer is
		// cancelled in onDestroy.
		if (checkFileExists(playerProfilePicName, "/mPlay/Profile Pictures/") && checkFileExists(botProfilePicName, "/mPlay/Profile Pictures/")) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					playNowInnerLayout.setBackgroundResource(R.drawable.blue_button);
					playNowLayout.setClickable(true);
				}
			});
			botReady= true;
		}
		else {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					playNowInnerLayout.setBackgroundResource(R.drawable.grey_button);
					playNowLayout.setClickable(false);
				}
			});
			
			botPlayTimer.schedule(new BotReadyTimer(), 5000);
			botReady= false;
		}
	}
	
	/**
	 * The network call and JSON parsing run on a new thread because Android rejects HTTP on the
	 * main thread; results are handed back with runOnUiThread.
	 */
	public void initUpdateAdapter() {
		
		// Updates List, fetched off the main thread and shown on it
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Cleared before parsing, so the list only holds entries from this fetch.
					newsList.clear();
					countryId= String.valueOf(loginPrefs.getInt("countryId", 0));
					// A failed request returns no JSON array, so the JSONArray constructor throws;
					// the exception is caught, leaving newsList empty and the news panel hidden. A
					// bad element stops parsing, keeping only the entries already added.
					jsonUpdateString= checkAppUpdates(countryId);
					JSONArray jsonArray= new JSONArray(jsonUpdateString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						news= new News();
						// Each element is serialised back to text and parsed again by
						// News.fromJsonString.
						news.fromJsonString(json.toString());
						newsList.add(news);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (newsList.size()!=0) {
							newsUpdatesLayout.setVisibility(View.VISIBLE);
							
							// Created on the UI thread, so the delayed runnable also runs there;
							// it sets the adapter 200 ms after the panel is made visible and
							// re-checks that the list is not empty.
							Handler handler= new Handler();
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if (newsList.size()!=0) {
										appUpdatesAdapter= new AppUpdatesAdapter(AppLobbyActivity.this, newsList);
										updatesList.setAdapter(appUpdatesAdapter);
									}
								}
							}, 200);
						}
						else {
							newsUpdatesLayout.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Launches by the implicit PLAY_MATCH_POKER action, so whichever activity handles that action
	 * receives gotoBotGamePlay and the chosen gameMode; CLEAR_TOP with NEW_TASK brings an existing
	 * instance forward and clears activities above it.
	 */
	public void invokeGameForBotPlay(int gameMode) {
		Intent intent = new Intent();
		intent.putExtra("gotoBotGamePlay", true);
		intent.putExtra("gameMode", gameMode);
		intent.setAction("PLAY_MATCH_POKER");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
	
	/**
	 * Chains three stages through listeners: the header bar animates in, its end fades in the logo
	 * and help panels, and the fade-in's end shows the welcome and news panels with the welcome
	 * animation.
	 */
	public void initAnimationForLobby() {

		playerHeaderLayout.startAnimation(blueBarAnimation);
		blueBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				logoLayout.setVisibility(View.VISIBLE);
				helpLayout.setVisibility(View.VISIBLE);
				logoLayout.startAnimation(animFadein);
				helpLayout.startAnimation(animFadein);
			}
		});
		
		animFadein.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				welcomeLayout.setVisibility(View.VISIBLE);
				welcomeLayout.startAnimation(welcomeLayoutAnimation);
				
				
				newsUpdatesLayout.setVisibility(View.VISIBLE);
				newsUpdatesLayout.startAnimation(welcomeLayoutAnimation);
			}
		});
		
		
	}
	
	/**
	 * Shown when the stored mode is 0; confirming stores mode 3 in inventory item 52, records it
	 * and launches bot play. Cancelling, which setCancelable allows, leaves the stored mode at 0,
	 * so the dialog appears again on the next tap.
	 */
	public void showDialogForDefaultGameMode() {
		
		defaultModeDialog= new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		defaultModeDialog.setContentView(R.layout.app_dialog_for_practice_game_mode);
		defaultModeDialog.setCancelable(true);
		
		final RelativeLayout confirmHandLayout;
		confirmHandLayout = (RelativeLayout) defaultModeDialog.findViewById(R.id.confirm_hand_layout);
		
		confirmHandLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissed before launching, so the dialog window is not left attached to this
				// activity.
				defaultModeDialog.dismiss();
				int gameMode=3;
				updateInventoryItem(52, gameMode);
				initialGameMode= gameMode;
				invokeGameForBotPlay(gameMode);
			}
		});
		
		confirmHandLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		
		defaultModeDialog.show();
		
	}

	/**
	 * position must be a valid index into newsList; it comes from the clicked list row.
	 */
	public void showDialogForNewsUpdate(int position) {
		
		newsUpdateDialog= new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		newsUpdateDialog.setContentView(R.layout.app_dialog_for_news_updates);
		newsUpdateDialog.setCancelable(true);
		
		TextView newsHeader,newsDate;
		RelativeLayout closeLayout;
		newsHeader= (TextView) newsUpdateDialog.findViewById(R.id.news_header);
		newsDate= (TextView) newsUpdateDialog.findViewById(R.id.news_date);
		closeLayout= (RelativeLayout) newsUpdateDialog.findViewById(R.id.close_layout);
		newsUpdateWebView= (WebView) newsUpdateDialog.findViewById(R.id.news_update_web_view);
		
		news= newsList.get(position);
		newsHeader.setText(news.getTitle());
		newsDate.setText(news.getDate());

		// The host:port comes from the system property, with a local default when it is unset.
		String serverAddress=System.getProperty(NEWS_PORTAL_SETTING, "127.0.0.1:8080");

	    String UpdateURL="http://"+serverAddress+"/MPNewsUpdate/updates/"+news.getCountryName().trim()+"/"+news.getFileName().trim();
		newsUpdateWebView.getSettings().setJavaScriptEnabled(true);
		newsUpdateWebView.loadUrl(UpdateURL);
		
		// Closing only dismisses the dialog, and the WebView goes with it.
		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	newsUpdateDialog.dismiss();
            }
		};
        closeLayout.setOnClickListener(cancelPaymentListener);
        newsUpdateDialog.show();
		
	}
	
	/**
	 * Adds the header fragment to the player header container using the transaction started in
	 * onCreate; a FragmentTransaction can be committed only once, so this must run a single time
	 * per onCreate.
	 */
	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {
		playerHeaderLayout= (RelativeLayout) findViewById(R.id.player_header_layout);
		playerHeader= new PlayerLandingHeaderFragment();
		fr= playerHeader;
		fragmentTransaction.add(R.id.player_header_layout, fr);
		fragmentTransaction.commit();
	}
	
	/**
	 * Sends a quickPlay extension request carrying the selected game id and bot settings as the
	 * JSON keys gId, bType, bVer and gameMode; mService must already be set.
	 */
	public void sendRequestForQuickPlay(int botType, int botVersion, int gameMode) {
		JSONObject json= new JSONObject();
    	try {
			json.put("gId", application.getSelectedGame().getGameId());
			json.put("bType", botType);
			json.put("bVer", botVersion);
			json.put("gameMode", gameMode);
			mService.sendExtensionRequest("quickPlay", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// Update Game Mode
	public void updateInventoryItem(int inventoryId, int data) {
		// Writes against the application's selected game id, while getInventoryItem reads with the
		// service's own game id; both must refer to the same game for a stored mode to be read
		// back.
		try {
			mService.updateInventoryData(inventoryId, application.getSelectedGame().getGameId(), data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the remote call fails, which the play handler treats like an unset mode and
	 * answers with the mode dialog.
	 */
	public int getInventoryItem(int inventoryId) {
		int inventoryData=0;
		try {
			inventoryData= mService.getInventoryData(inventoryId, mService.getGameId());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return inventoryData;
	}
	
	/* Check for App Updates */
	public String checkAppUpdates(String countryId) {

		// Blocking GET that must run off the main thread, as initUpdateAdapter does. It returns
		// the response body, or an empty string when encoding or the request fails or the server
		// answers with status 300 or above, because BasicResponseHandler throws for those.
		String response = "";
		try {
			// Encodes the id for the query string; a numeric id such as 12 passes through
			// unchanged.
			countryId= URLEncoder.encode(countryId, "UTF-8");
			HttpClient client = new DefaultHttpClient();
			
			String serverAddress=System.getProperty(NEWS_PORTAL_SETTING, "127.0.0.1:8080");
	
			String URL = "http://"+serverAddress+"/ClubAdminPortal/mp-results-latest-matchpoker-news-update.html?countryId="+countryId;
			Log.d("AuthRedisDAO", "Redis URL : " + URL);
			
			try {
				HttpGet httpget = new HttpGet(URL);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				response = client.execute(httpget, responseHandler);
				Log.d("AuthRedisDAO", "Http Response: " + response);
			} catch (Exception e) {
				Log.e("AuthRedisDAO", e.toString());
			}
		} catch (UnsupportedEncodingException e1) {
			Log.e("AuthRedisDAO", e1.toString());
		}
		return response;
	}
	
	/**
	 * Ignores any broadcast without a buildType extra equal to this build's, then dispatches by
	 * action. A restart reconnects only when mService is null. Logout deletes the temp profile
	 * picture, clears login data and returns to LoginActivity, but only when MPlayController's
	 * current activity is this screen. Extension responses store cmd and look it up in
	 * Utils.serverCommands.
	 */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("buildType") && buildType==intent.getIntExtra("buildType",  0)) {
				String serviceRestartedIntent = "";
				if (buildType == 1) { // BUILD_FOR_DEV
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
				} else if (buildType == 2) { // BUILD_FOR_PROD UAT
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
				}

				// For build type 1 only the dev restart action matches here, and for build type 2
				// only the other one.
				if (intent.getAction().equals(
						"MP_" + serviceRestartedIntent)) {
					Log.d("Main Activity Receiver",
							"DorreTix Service Restarted");
					if (mService == null) {
						String dorreTixServicePkgName = intent.getStringExtra("pkgName");
						initConnection(dorreTixServicePkgName);
					}
				}
				/* Connection, connection lost and login callbacks */
				else if (intent.getAction().equals("MP_connection")
						|| intent.getAction().equals("MP_connectionLost")
						|| intent.getAction().equals("MP_login")) {


				}/* To Receive Logout callback */
				else if (intent.getAction().equals("MP_logout")) {
					// activityName is set in onResume, so this compares MPlayController's activity
					// with the class name this lobby last recorded.
					if (MPlayController.getmActivity().getComponentName()
							.getClassName().equals(activityName)) {
						try {
							deleteIfFileExist("temp_user.jpg", "/mPlay/Profile Pictures/");
							mService.performAction("clearLoginData", "");
							Intent login = new Intent(AppLobbyActivity.this, LoginActivity.class);
							startActivity(login);
							AppLobbyActivity.this.finish();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} else if (intent.getAction().equals(
						"MP_roomJoin")) {

				}
				/*
				 * User entered room callback
				 */
				else if (intent.getAction().equals(
						"MP_userEnterRoom")) {


				}
				/* Receive Extension response here */
				else if (intent.getAction().equals(
						"MP_extensionResponse")) {
					serverCmd = intent
							.getStringExtra("cmd");
					try {
						// valueOf throws IllegalArgumentException for an unknown cmd and
						// NullPointerException when cmd is missing; both are caught and printed.
						Utils.serverCommands.valueOf(serverCmd)
								.ordinal();


					} catch (Exception e) {
						System.out.println("Exception : " + e.toString());
					}
				}
			}

		}
	};

	
	/**
	 * Timer task that re-runs the readiness check on the Timer's background thread.
	 */
	class BotReadyTimer extends TimerTask{

		@Override
		public void run() {
			checkForBotPlayReady();
		}
		
	}
	
	/**
	 * Always builds a new ServiceConnection but binds only while iRemote is null, so an existing
	 * connection is not bound again.
	 */
	void initConnection(String pkgName) {
		mServiceConnection = new ServiceConnection() {


			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clearing iRemote lets a later initConnection call bind again; mService keeps its
				// reference.
				iRemote = null;
				isServiceDisconnected = true;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				isServiceDisconnected = false;
				iRemote = IRemote.Stub
						.asInterface(service);
				// Falls back to the application's proxy when onCreate found none, then hands it
				// the binder interface so later mService calls reach the service.
				if (mService == null) {
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
				// Readiness checking begins only once the service has connected.
				checkForBotPlayReady();
			}
		};

		if (iRemote == null) {
			Intent it = new Intent();

			if (buildType == 1) { // BUILD_FOR_DEV
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			} else if (buildType == 2) { // BUILD_FOR_PROD UAT
				it.setAction("com.tellelio.service.MPServiceConnection");
			}

			// Binding needs an explicit intent; the helper builds one from the action and pkgName,
			// and when it returns null neither the bind nor the extra receiver registrations
			// happen.
			Intent explicitIntent = createExplicitFromImplicitIntent(this, it, pkgName);

			if (explicitIntent != null) {
				// These extras identify this game and package to the bound service.
				explicitIntent.putExtra("gameKey", AppGameActivity.GAME_KEY);
				explicitIntent.putExtra("packageName", getApplication().getPackageName());
				bindService(explicitIntent, mServiceConnection,
						Context.BIND_AUTO_CREATE);

				registerReceiver(serviceResponse, new IntentFilter(
						"MP_connection"));
				registerReceiver(serviceResponse, new IntentFilter(
						"MP_connectionLost"));
				registerReceiver(serviceResponse, new IntentFilter(
						"MP_login"));
				registerReceiver(serviceResponse, new IntentFilter(
						"MP_logout"));
				registerReceiver(serviceResponse, new IntentFilter(
						"MP_roomJoin"));
				registerReceiver(serviceResponse, new IntentFilter("MP_userEnterRoom"));
				registerReceiver(serviceResponse, new IntentFilter("MP_roomVariablesUpdate"));
				registerReceiver(serviceResponse, new IntentFilter("MP_extensionResponse"));
				registerReceiver(serviceResponse, new IntentFilter("MP_launchGameApp"));
				registerReceiver(serviceResponse, new IntentFilter("MP_xpIncreased"));
				/* To capture incoming SMS */
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
				intentFilter.setPriority(999);
				registerReceiver(serviceResponse, new IntentFilter(intentFilter));
			}
		}
	}

	/**
	 * Records this class name for the logout check and registers this activity with
	 * MPlayController again each time it returns to the front; application.setCurrentActivity is
	 * given 14.
	 */
	@Override
	protected void onResume() {
		activityName = this.getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		super.onResume();
		application.setCurrentActivity(14);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The analytics session starts here and ends in onStop, so each visible period is one
		// session; the user id is null when none was stored.
		SharedPreferences preferences = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		FlurryAgent.setUserId(preferences.getString("userId", null));
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Unregisters the receiver and cancels the timer so no pending readiness check runs after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(serviceResponse);
		botPlayTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void matchPokerIconClickedOnLandingPage(boolean isDrawerVisible) {
		matchPokerIconClicked(isDrawerVisible);
	}

	/**
	 * Finishes the lobby and sends PLAY_MATCH_POKER with EXIT true in a new task, handing the exit
	 * to whichever activity handles that action instead of returning to the previous screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent intent= new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("PLAY_MATCH_POKER");
		intent.putExtra("EXIT", true);
		startActivity(intent);
		
	}

	/**
	 * Called by DownloadSkinPackTask when a pack is ready; reads the same lobby_bg.png path as
	 * initUI and applies it, keeping the default drawable when no image is loaded.
	 */
	@Override
	public void skinPackDownloaded(int packId, int revNo) {
		File backGroundFile = new File(getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+packId+"/lobby_bg.png");
		
		if(backGroundFile.exists()) {
			backGroundPic = BitmapFactory.decodeFile(backGroundFile.getAbsolutePath());
		}
		if (backGroundPic != null){
			Drawable dr = new BitmapDrawable(backGroundPic);
			bgPic.setBackgroundDrawable(dr);
		}
		else
			bgPic.setBackgroundResource(R.drawable.new_bg_pic);
	}
}
