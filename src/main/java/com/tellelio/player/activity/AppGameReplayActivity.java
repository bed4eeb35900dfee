/*
 * Replays one recorded poker hand on a table screen. The activity binds to a remote service and
 * sends a replay request built from the intent's ids. The hand comes back as JSON in a broadcast,
 * and updateHandData parses it into the static hand fields and a player list. Playback runs on
 * timers: startHandReplay posts the opening blinds and schedules makeAction every three seconds,
 * and makeAction walks each round's comma-separated entries and hands each betting action to
 * startActionTimer. Between rounds, revealCards animates the community cards and restarts
 * playback; once the rounds run out, winnings are applied and the play button becomes a replay
 * button.
 */
package com.tellelio.player.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.flurry.android.FlurryAgent;
import com.tellelio.player.R;
import com.tellelio.player.adapter.AppPlayersReplayAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.fragment.PlayerGameHeaderFragment;
import com.dorretix.plugin.LoginActivity;
import com.dorretix.plugin.common.DownloadSkinPackTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.SkinPackDAO;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter and header callbacks so those components can read the active seat, the
 * dealer seat and the completion flag. Also receives skin pack download results through
 * skinPackDownloaded.
 */
public class AppGameReplayActivity extends AppBaseActivity implements AppPlayersReplayAdapter.AppPlayersReplayAdapterCallBacks,PlayerGameHeaderFragment.PlayerGameHeaderFragmentCallBack,PlayerGameHeaderFragment.PlayerReplayGameHeaderFragmentCallBack, SkinPackInterface{

	/**
	 * Set in onCreate from getApplication() and used to reach the remote service wrapper and to
	 * report the current activity.
	 */
	static GameApplication application;

	/**
	 * Static replay state written by updateHandData and read by the timer tasks. Being static,
	 * these values outlive this activity instance until they are overwritten; only the two data
	 * arrays are nulled, in releaseGameResourcesOnExitingGame.
	 */
	public static int TABLE_NUMBER = 0;
	public static int TOTAL_NUMBER_OF_HANDS = 0;
	public static int HAND_SEQUENCE_NUMBER = 0;
	public static int DEALER_SEAT_NUMBER = 0;
	/**
	 * ROUND_NUMBER indexes ROUNDS_DATA and ACTION_NUMBER indexes the comma-separated entries of
	 * that round; resetBoard sets both back to 0.
	 */
	public static int ROUND_NUMBER = 0;
	public static int ACTION_NUMBER = 0;
	public static String COMMUNITY_CARD_1 = "";
	public static String COMMUNITY_CARD_2 = "";
	public static String COMMUNITY_CARD_3 = "";
	public static String COMMUNITY_CARD_4 = "";
	public static String COMMUNITY_CARD_5 = "";
	public static long SMALL_BLIND = 0;
	public static long BIG_BLIND = 0;
	public static long TOTAL_POT_VALUE = 0;
	public static int GAME_MODE = 0;
	public static int SESSION_NUMBER = 0;
	/**
	 * One string per betting round. Each comma-separated entry is a one-character code looked up
	 * in REPLAY_PLAYER_ACTIONS, followed by a number that startHandReplay and makeAction parse as
	 * a long. The first entry of a round instead carries a seat number.
	 */
	public static String[] ROUNDS_DATA;
	/**
	 * Element 0 is a win type index, with -1 meaning no win type is shown; every later element has
	 * the form "seat&amount".
	 */
	public static String[] WINNINGS_DATA;
	public static boolean HAND_COMPLETED = false;
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;


	private Animation communityCardsAnimation5;
	private Animation communityCardsLarge;

	/**
	 * Groups digits in threes, so a pot of 1234567 is displayed as "1,234,567".
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###" );
	ListView playerListView;
	RelativeLayout appPlayerHeaderLayout;
	PlayerGameHeaderFragment playerHeader;
	MediaPlayer mediaPlayer;
	AppPlayersReplayAdapter appPlayersAdapter;
	/**
	 * Indexed by seat number minus one, because activeSeatNo and the seats in the replay data are
	 * 1-based.
	 */
	List<Player> playersList = new ArrayList<Player>();

	/**
	 * deck is a sprite sheet cut into 13 columns and 4 rows. communityCardBack and gameBackGround
	 * come from skin pack files and stay null when those files are absent, in which case bundled
	 * drawables are used.
	 */
	Bitmap deck,communityCardBack,gameBackGround;
	int deckCardWidth = 0,deckCardHeight = 0;
	long totalScore = 0;
	/**
	 * 1-based seat of the player currently acting; 0 means no seat is selected yet.
	 */
	int activeSeatNo = 0;
	/**
	 * These two flags drive the first action button: isPlaying switches between play and pause,
	 * and isCompleted switches it to a full restart.
	 */
	boolean isPlaying = false;
	boolean isCompleted = false;
	/**
	 * Filled from intent extras and sent back unchanged in the replay request and the share link.
	 */
	long tourneyId = 0;
	int sessionNo = 0;
	int handNo = 0;
	int seatNo = 0;
	int teamId = 0;
	int packId;
	String dateString;
	String handNumber;
	/**
	 * Taken from the top-bar section of the replay string; prevScore is also shown when the board
	 * is reset and, in rated bot mode, added to the hand's score.
	 */
	String prevChipGain,prevScore;
	/**
	 * Only ever set to true, in updateHandData, when some player has a negative id.
	 */
	private boolean isBotReplay;
	String handsString="";
	/**
	 * revNo is the skin pack revision sent by the server and localRevNo is the one recorded by
	 * SkinPackDAO; a download starts when the local one is lower.
	 */
	int revNo;
	int localRevNo;

	TextView handsTxt;
	TextView tableNoTxt;
	RelativeLayout gameTableLayout;
	RelativeLayout communityCardsLargeLayout;
	LinearLayout communityCardsLargeLayout3,fourthCardLayout,fifthCardLayout;
	ImageView communityLargeCard51,communityLargeCard52,communityLargeCard53,communityLargeCard54,communityLargeCard55;
	TextView potValueLargeTxt;
	RelativeLayout winTypeLayout;
	TextView winTypeLargeTxt;
	RelativeLayout scoreLayout;
	TextView score;
	/**
	 * TimerTask bodies run on each Timer's own thread, so every view change they make is posted
	 * through runOnUiThread.
	 */
	Timer replayTimer,winningTimer;
	Timer actionTimer;
	RelativeLayout practiceModeLayout;
	TextView practiceTxt,toggleSwitch,ratePlayTxt;
	TextView action1Txt,action1Img;
	RelativeLayout action1Layout;
	TextView action2Txt,action2Img;
	RelativeLayout action2Layout;
	LinearLayout regularGameLayout,botPlayLayout;
	TextView date,botHandNumber,chipGain;
	RelativeLayout topBarChipGainLayout,topBarScoreLayout;
	TextView topBarScore;







	/**
	 * Broadcast receiver for responses from the MP service layer
	 */

	private BroadcastReceiver serviceResponse = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context pContext, Intent pIntent) 
		{
			// Handles a broadcast only if it carries a buildType extra equal to this build's
			// buildType; broadcasts meant for the other build are dropped.
			if(pIntent.hasExtra("buildType")){
				if(buildType == pIntent.getIntExtra("buildType", 0))
				{
					String serviceRestartedIntent = "";
					// The restart action name depends on the build type; any other buildType
					// leaves it empty, so only "MP_" would match.
					if (buildType == 1) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";

					} else if (buildType == 2) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
					}
					if(pIntent.getAction().equals("MP_"+serviceRestartedIntent)){

						Log.d("Main Activity Receiver","DorreTix Service Restarted");
						// Rebinds after a service restart only when no service wrapper is held,
						// using the package name carried by the broadcast.
						if(mService == null){
							String pzpkgname=pIntent.getStringExtra("pkgName");
							initConnection(pzpkgname);
						}
					}else if(pIntent.getAction().equals("MP_connection")){

					}else if(pIntent.getAction().equals("MP_connectionLost")){

					}else if(pIntent.getAction().equals("MP_login")){

					}else if(pIntent.getAction().equals("MP_logout")){

						// Acts on logout only when the controller's current activity is this one.
						// onResume sets activityName, so a replay screen in the background ignores
						// the event.
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName))
						{
							try {
								//clear the temporary user picture
								deleteIfFileExist("temp_user.jpg","/mPlay/Profile Pictures/");
								mService.performAction("clearLoginData", "");
								Intent login = new Intent(AppGameReplayActivity.this, LoginActivity.class);
								startActivity(login);
								finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}

					}else if(pIntent.getAction().equals("MP_roomJoin")){

					}else if(pIntent.getAction().equals("MP_userEnterRoom")){

					}else if(pIntent.getAction().equals("MP_extensionResponse")){

						// The cmd extra must name a Utils.serverCommands constant. valueOf throws
						// on an unknown name, and that is caught below together with any runtime
						// exception raised while parsing the replay JSON.
						serverCmd = pIntent.getStringExtra("cmd");
						try{
							switch(Utils.serverCommands.valueOf(serverCmd)){


							case replayData:
								updateHandData(pIntent.getStringExtra("jsonString"));
								break;
							default:
								break;
							}
						}catch(Exception e){
							System.out.println("Exception : "+e.toString());
						}
					}

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		application = (GameApplication) getApplication();

		mService = application.getPzIRemote();

		// The layout is inflated before any findViewById call. initUI must run before resetBoard
		// because resetBoard writes to the views that initUI looks up.
		getLayoutInflater().inflate(R.layout.app_game_replay_board,
				framelayout);

		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;
		fm = getSupportFragmentManager();
		// This transaction stays open until initPlayerHeaderUI adds the header fragment and
		// commits it.
		fragmentTransaction = fm.beginTransaction();

		communityCardsAnimation5 = AnimationUtils.loadAnimation(this, R.anim.communitycardscale5);
		communityCardsLarge = AnimationUtils.loadAnimation(this, R.anim.communitycardslargeforreplay);
		Intent intent = getIntent();
		loadDataFromIntent(intent);
		initUI();
		resetBoard(false);
		initPlayerHeaderUI();
		// Binding comes after the UI is built, because onServiceConnected sends the replay request
		// and the reply fills those views.
		initConnection(null);

		loadDataFromIntent(getIntent());
		// The service-restart actions are registered here whatever the binding outcome, so the
		// screen can rebind later.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));

		// Lets the window lay out under the system bars and beyond the screen limits.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		getWindow().setAttributes(attrs);

	}


	@Override
	public void onBackPressed() {
		// Frees the bitmaps and timers before finishing, the same path as the header's back
		// callback.
		releaseGameResourcesOnExitingGame();
		finish();
		super.onBackPressed();
	}

	/**
	 * Any missing extra defaults to 0, and that 0 is then sent as-is in the replay request.
	 */
	public void loadDataFromIntent(Intent intent){
		tourneyId = intent.getLongExtra("tId", 0);
		sessionNo = intent.getIntExtra("sNo", 0);
		handNo = intent.getIntExtra("hNo", 0);
		seatNo = intent.getIntExtra("s", 0);
		teamId = intent.getIntExtra("t", 0);
	}


	@SuppressLint("NewApi")
	public void initPlayerHeaderUI(){
		// Hides the header layout shown by the base activity and places the replay header fragment
		// in its own container instead.
		playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);
		playerHeaderLayout.setVisibility(View.GONE);
		appPlayerHeaderLayout = (RelativeLayout) findViewById(R.id.app_player_header_layout);
		playerHeader = PlayerGameHeaderFragment.newInstance();
		fr = playerHeader;
		fragmentTransaction.add(R.id.app_player_header_layout, fr);
		fragmentTransaction.commit();
	}




	@Override
	protected void onResume() {
		// Re-registers this activity with the controller on every resume, so controller callbacks
		// and the receiver's logout check refer to the visible screen.
		activityName = getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		super.onResume();
		application.setCurrentActivity(8);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override 
	protected void onStart() { 
		super.onStart();
		// Tags the analytics session with the stored user id; onStop ends the same session.
		SharedPreferences pref = getSharedPreferences("mPlayloginPrefFile",MODE_PRIVATE);
		FlurryAgent.setUserId(pref.getString("userId", null));
		FlurryAgent.onStartSession(this); 
	}

	@Override 
	protected void onStop() { 
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels all three timers so that no queued replay step touches views after the activity
		// is gone.
		if(replayTimer != null)
			replayTimer.cancel();
		if(winningTimer != null)
			winningTimer.cancel();
		if(actionTimer != null)
			actionTimer.cancel();
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the board before loading the new ids. The request goes out here only if already
		// bound; otherwise onServiceConnected sends it once the binding completes.
		resetBoard(false);
		loadDataFromIntent(intent);
		if(iRemote != null)
			sendRequestForHandData();
	}

	void initConnection(String pkgName){
		// A new connection object is created on every call, but a bind happens only while iRemote
		// is null.
		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

				iRemote = null;
				isServiceDisconnected = true;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder serviceIBinder) {

				isServiceDisconnected = false;
				// Wraps the binder, passes it to the service wrapper and asks for the hand. This
				// is how the first request goes out after onCreate.
				iRemote = IRemote.Stub.asInterface(serviceIBinder);
				if(mService == null){
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
				sendRequestForHandData();

			}
		};

		if(iRemote == null){
			Intent it = new Intent();
			if(buildType == 1)
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			else if(buildType == 2)
				it.setAction("com.tellelio.service.MPServiceConnection");
			// pkgName is null on the first call and comes from the restart broadcast afterwards.
			// If no explicit intent can be made, nothing is bound and no receivers are registered.
			Intent explicitIntent = createExplicitFromImplicitIntent(AppGameReplayActivity.this, it,pkgName);
			if (explicitIntent != null) {
				explicitIntent.putExtra("gameKey",AppGameActivity.GAME_KEY);
				explicitIntent.putExtra("packageName",getApplication().getPackageName());
				bindService(explicitIntent, mServiceConnection,Context.BIND_AUTO_CREATE);
				// Each action is registered with its own filter on the same receiver; onDestroy
				// unregisters the receiver once.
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
				//register for SMS receiver
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
				intentFilter.setPriority(999);
				registerReceiver(serviceResponse, new IntentFilter(intentFilter));
			}
		}
	}

	public void initUI()
	{
		deck = BitmapFactory.decodeResource(getResources(),R.drawable.deck);
		// Card size is one cell of the 13×4 grid; for example, a 1300×400 sheet gives 100×100
		// cards.
		deckCardWidth = deck.getWidth() / 13;
		deckCardHeight = deck.getHeight() / 4;
		playerListView = (ListView)findViewById(R.id.game_players_list_view);
		// Tapping any player row toggles the header fragment.
		playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				//toggle the player header when clicked on any row
				playerHeader.togglePlayerHeader();

			}
		});




		mediaPlayer = MediaPlayer.create(this, R.raw.chlng_recived);

		//community cards large
		communityCardsLargeLayout = (RelativeLayout) findViewById(R.id.community_cards_large_outer_layout);
		communityCardsLargeLayout3 = (LinearLayout) findViewById(R.id.three_community_cards_large_layout);
		fifthCardLayout = (LinearLayout)findViewById(R.id.fifth_card_layout);
		fourthCardLayout = (LinearLayout)findViewById(R.id.fourth_card_layout);
		communityLargeCard51 = (ImageView) findViewById(R.id.community_card_1);
		communityLargeCard52 = (ImageView) findViewById(R.id.community_card_2);
		communityLargeCard53 = (ImageView) findViewById(R.id.community_card_3);
		communityLargeCard54 = (ImageView) findViewById(R.id.community_card_4);
		communityLargeCard55 = (ImageView) findViewById(R.id.community_card_5);
		gameTableLayout = (RelativeLayout) findViewById(R.id.game_table_layout);
		potValueLargeTxt = (TextView) findViewById(R.id.pot_chips_large_txt);
		winTypeLayout = (RelativeLayout)findViewById(R.id.win_type_layout);
		winTypeLargeTxt = (TextView) findViewById(R.id.large_win_type);
		scoreLayout = (RelativeLayout)findViewById(R.id.score_layout);
		score = (TextView) findViewById(R.id.score);
		practiceModeLayout = (RelativeLayout) findViewById(R.id.practice_mode_layout);
		practiceTxt = (TextView) findViewById(R.id.practice_txt);
		toggleSwitch = (TextView) findViewById(R.id.simpleSwitch);
		ratePlayTxt = (TextView) findViewById(R.id.rate_play_txt);
		action1Txt = (TextView) findViewById(R.id.action_1_text);
		action1Img = (TextView) findViewById(R.id.action_1_image);
		action1Layout = (RelativeLayout) findViewById(R.id.action_1_layout);
		// Plays or pauses during a replay; after completion, the same tap restarts the hand from
		// the beginning.
		action1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isCompleted){
					if(isPlaying){
						isPlaying = false;
						pauseHandReplay();
					}
					else{
						isPlaying = true;
						startHandReplay();
					}
				}
				else{
					// resetBoard(true) keeps the hole cards, sets each player's cash back to
					// totalCash and clears their bets. It also zeroes ROUND_NUMBER and
					// ACTION_NUMBER, so startHandReplay begins again with the blinds.
					resetBoard(true);
					isPlaying = true;
					startHandReplay();
				}
			}
		});
		// Stays hidden until updateHandData has the rounds ready, because starting without them
		// would read a null ROUNDS_DATA.
		action1Layout.setVisibility(View.INVISIBLE);
		action2Txt = (TextView) findViewById(R.id.action_2_text);
		action2Img = (TextView) findViewById(R.id.action_2_image);
		action2Layout = (RelativeLayout) findViewById(R.id.action_2_layout);
		// The second button leaves the screen after freeing the bitmaps and timers.
		action2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				releaseGameResourcesOnExitingGame();
				finish();
			}
		});

		regularGameLayout = (LinearLayout) findViewById(R.id.regular_game_layout);
		botPlayLayout = (LinearLayout) findViewById(R.id.bot_play_layout);
		date = (TextView) findViewById(R.id.date);
		botHandNumber = (TextView) findViewById(R.id.bot_hand_number);
		chipGain = (TextView) findViewById(R.id.chip_gain);
		topBarChipGainLayout = (RelativeLayout) findViewById(R.id.top_bar_chip_gain_layout);
		topBarScoreLayout = (RelativeLayout) findViewById(R.id.top_bar_score_layout);
		topBarScore = (TextView) findViewById(R.id.top_bar_score);

		// When onCreate calls this, isBotReplay is still false, so the regular layout is shown;
		// updateHandData decides again once the players are known. The bot layout's date starts as
		// today's date in dd/MM/yy until the replay data replaces it.
		if(isBotReplay){
			botPlayLayout.setVisibility(View.VISIBLE);
			regularGameLayout.setVisibility(View.GONE);
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime());
			date.setText(formattedDate);
		}
		else{
			botPlayLayout.setVisibility(View.GONE);
			regularGameLayout.setVisibility(View.VISIBLE);
		}

	}

	public void displayPlayersInfo(){
		// A new adapter is built every time hand data arrives, so it receives the latest list
		// instance and skin pack id.
		appPlayersAdapter = new AppPlayersReplayAdapter(this, application, mService, playersList,packId);
		playerListView.setAdapter(appPlayersAdapter);
	}

	public void displayTableInfo(){

		handsTxt = (TextView) findViewById(R.id.hand_number);
		// For example, hand 3 of 10 shows "3/10", and with no total it shows "3".
		if(TOTAL_NUMBER_OF_HANDS >0)
			handsString = HAND_SEQUENCE_NUMBER + "/" + TOTAL_NUMBER_OF_HANDS;
		else
			handsString = ""+HAND_SEQUENCE_NUMBER;
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		tableNoTxt = (TextView) findViewById(R.id.table_number);
		tableNoTxt.setText(""+TABLE_NUMBER);

	}






	/**
	 * A card string's first character is the rank and the second is the suit, and each is mapped
	 * to a column or row index. A rank index of 3 with a suit index of 2 crops the cell at x = 3 ×
	 * card width and y = 2 × card height. The outer Runnable runs at once on the caller's thread;
	 * only the bitmap change is posted to the UI thread.
	 */
	public void displayCommunityCards(final ImageView communityCard,final String card ){
		communityCard.setVisibility(View.VISIBLE);
		final String  number = card.substring(0, 1);
		final String symbol = card.substring(1, 2);
		new Runnable() {


			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						communityCard.setImageBitmap(Bitmap.createBitmap(deck,
								deckCardWidth * com.tellelio.player.util.Utils.RANK_SYMBOLS.get(number),
								com.tellelio.player.util.Utils.SUIT_SYMBOLS.get(symbol) * deckCardHeight,
								deckCardWidth, deckCardHeight));
					}
				});
			}
		}.run();
	}

	/**
	 * Posted to the UI thread because updateHandWinningData calls it from the winning timer's
	 * thread.
	 */
	public void displayWinType(final String winType ){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				winTypeLayout.setVisibility(View.VISIBLE);
				winTypeLargeTxt.setText(""+winType);
			}
		});
	}
	/**
	 * Hides the win banner and clears its text; resetBoard calls this on every reset.
	 */
	public void closeHandWonScreen(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				winTypeLayout.setVisibility(View.INVISIBLE);
				winTypeLargeTxt.setText("");
			}
		});
	}


	/**
	 * Recycles the deck sprite sheets held by this activity and by the adapter, drops the card
	 * views, cancels the replay and winning timers and clears the shared round and winnings
	 * arrays.
	 */
	public void releaseGameResourcesOnExitingGame(){
		if(deck != null){
			deck.recycle();
			deck = null;
		}
		communityLargeCard51 = null;
		communityLargeCard52 = null;
		communityLargeCard53 = null;
		communityLargeCard54 = null;
		communityLargeCard55 = null;
		if ( appPlayersAdapter != null && appPlayersAdapter.deck != null) {
			appPlayersAdapter.deck.recycle();
			appPlayersAdapter.deck = null;
		}

		if(replayTimer !=null)
			replayTimer.cancel();

		if(winningTimer !=null)
			winningTimer.cancel();
		ROUNDS_DATA = null;
		WINNINGS_DATA = null;
	}



	/**
	 * With resetForReplay true, hole cards and totalCash are kept and currentCash is restored, so
	 * the same hand can run again. With false, all per-player hand data is wiped ahead of new hand
	 * data. Both paths reset the static counters, restore the card backs and hide cards 4 and 5,
	 * so revealCards animates them again.
	 */
	public synchronized void resetBoard(boolean resetForReplay)
	{

		for(int i = 0; i< playersList.size(); i++){
			Player player;
			if(resetForReplay){
				// Clears the shrink and shift left on the three-card layout by the turn and river
				// animations. It runs once per player, but one call is enough.
				scallingOutTheCardSize();
				player = playersList.get(i);
				player.setAction("");
				player.setActionValue(0);
				player.setBetValue(0);
				player.setCurrentCash(player.getTotalCash());
			}
			else{
				player = playersList.get(i);
				player.setFirstHoleCard(null);
				player.setSecondHoleCard(null);
				player.setAction("");
				player.setActionValue(0);
				player.setBetValue(0);
				player.setCurrentCash(0);
				player.setTotalCash(0);
			}
		}
		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;
		ROUND_NUMBER = 0;
		ACTION_NUMBER = 0;
		TOTAL_POT_VALUE = 0;
		isPlaying = false;
		isCompleted = false;
		scoreLayout.setVisibility(View.GONE);
		
		// Uses the skin pack card back and table image when they have been loaded; otherwise the
		// bundled drawables.
		if(communityCardBack != null){
			communityLargeCard51.setImageBitmap(communityCardBack);
			communityLargeCard52.setImageBitmap(communityCardBack);
			communityLargeCard53.setImageBitmap(communityCardBack);
			communityLargeCard54.setImageBitmap(communityCardBack);
			communityLargeCard55.setImageBitmap(communityCardBack);
		}else{
			communityLargeCard51.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard52.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard53.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard54.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard55.setImageResource(R.drawable.empty_card_with_logo);
		}
		if(gameBackGround != null){
			Drawable dr = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(dr);
		}else{
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}
		
		winTypeLargeTxt.setText("");
		potValueLargeTxt.setText("0");
		communityCardsLargeLayout.setVisibility(View.VISIBLE );
		communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		communityLargeCard54.setVisibility(View.GONE);
		communityLargeCard55.setVisibility(View.GONE);
		closeHandWonScreen();
		// Holds null until replay data with a top-bar section has arrived.
		topBarScore.setText(prevScore);
	}

	/**
	 * Sends the five ids under the same short keys used for the intent extras, with cmd
	 * "getReplayData". The reply comes back as an MP_extensionResponse broadcast with cmd
	 * replayData.
	 */
	public void sendRequestForHandData(){
		JSONObject json = new JSONObject();
		try {
			json.put("tId", tourneyId);
			json.put("sNo", sessionNo);
			json.put("hNo", handNo);
			json.put("s", seatNo);
			json.put("t", teamId);
			mService.sendExtensionRequest("getReplayData", json.toString(), false,3);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void updateHandData(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			SESSION_NUMBER = jsonObject.getInt("sNo");
			TABLE_NUMBER = jsonObject.getInt("tNo");
			HAND_SEQUENCE_NUMBER = jsonObject.getInt("hsn");
			TOTAL_NUMBER_OF_HANDS = jsonObject.getInt("th");
			DEALER_SEAT_NUMBER = jsonObject.getInt("dsn");
			SMALL_BLIND = jsonObject.getLong("sb");
			BIG_BLIND = jsonObject.getLong("bb");
			GAME_MODE = jsonObject.getInt("gm");
			// The skin pack id and revision are taken only when both keys are present; otherwise
			// the previous values stay, and packId starts at 0.
			if(jsonObject.has("pckId") && jsonObject.has("revNo")){
				packId = jsonObject.getInt("pckId");
				revNo = jsonObject.getInt("revNo");
			}
			String communityCards = jsonObject.getString("cc");
			// Card strings are separated by spaces and fill up to five slots. Extra cards are
			// ignored, and with fewer cards the later static slots keep whatever they held before.
			String[] cc = communityCards.split(" ");
			for(int i = 0; i< cc.length; i++){
				if(i == 0)
					COMMUNITY_CARD_1 = cc[i];
				else if (i == 1)
					COMMUNITY_CARD_2 = cc[i];
				else if (i == 2)
					COMMUNITY_CARD_3 = cc[i];
				else if(i == 3)
					COMMUNITY_CARD_4 = cc[i];
				else if(i == 4)
					COMMUNITY_CARD_5 = cc[i];
			}
			JSONArray jsonArray = jsonObject.getJSONArray("players");
			// A new list instance replaces the old one; displayPlayersInfo later gives it to a
			// fresh adapter.
			playersList = new ArrayList<Player>();
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject json = jsonArray.getJSONObject(i);
				Player player = new Player();
				player.fromJsonString(json.toString());
				if(player.getPlayerId() < 0)
					isBotReplay = true;
				playersList.add(player );

			}
			if(isBotReplay){
				regularGameLayout.setVisibility(View.GONE);
				botPlayLayout.setVisibility(View.VISIBLE);
			}
			else{
				regularGameLayout.setVisibility(View.VISIBLE);
				botPlayLayout.setVisibility(View.GONE);
			}
			String replayString = jsonObject.getString("rps");
			// Part 0 holds the rounds, joined with "&". An optional part 1 holds the top bar as
			// "date,hand number,score,chip gain".
			String[] replayData = replayString.split(";");
			if(replayData.length >1){
				String[] topBarData = replayData[1].split(",");
				dateString = topBarData[0];
				handNumber = topBarData[1];
				prevChipGain = topBarData[3];
				prevScore = topBarData[2];
				// The date arrives as yyyy-MM-dd and is shown as dd/MM/yy, the same pattern initUI
				// uses for today's date.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
				Date formattedDate = null;
				try {
					formattedDate = df.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String formateddate = sdf.format(formattedDate);
				// The hand number from the top bar takes the place of the "hsn" value read above.
				HAND_SEQUENCE_NUMBER = Integer.parseInt(handNumber);
				date.setText(formateddate);
				chipGain.setText(prevChipGain);
				topBarScore.setText(prevScore);
				botHandNumber.setText(""+HAND_SEQUENCE_NUMBER);
			}
			ROUNDS_DATA = replayData[0].split("&");
			String winningsString = jsonObject.getString("wi");
			WINNINGS_DATA = winningsString.split(",");
			totalScore = jsonObject.getLong("score");	  
		} catch (JSONException e) {
			e.printStackTrace();
		}



		// Downloads the pack when its id is positive and it is either missing on disk or older
		// than the server's revision; for example, a local revision of 2 against a revision of 3
		// starts a download. The download reports back through skinPackDownloaded. Otherwise the
		// images are loaded straight from the pack folder.
		SkinPackDAO skinPackDAO = new SkinPackDAO(this);
		localRevNo = skinPackDAO.getRevisionNo(packId);

		if(packId > 0 && ! checkSkinPackExists(packId)) {
			String skinPackUrl = loginPrefs.getString("profilePicUrl", "")+ "DorreTix/SkinPacks/"+packId+".zip";
			new DownloadSkinPackTask(getApplicationContext(),application.getPzIRemote(),packId, revNo,skinPackUrl,this).execute();
		} else if(packId > 0 && localRevNo < revNo ){
			String skinPackUrl = loginPrefs.getString("profilePicUrl", "")+ "DorreTix/SkinPacks/"+packId+".zip";
			new DownloadSkinPackTask(getApplicationContext(),application.getPzIRemote(),packId, revNo,skinPackUrl,this).execute();
		}else{

			// With packId 0 these paths point at a folder named 0. If the files are not there,
			// both bitmaps stay as they were and the defaults below apply while they are null.
			File gameBackGroundFile = new File(getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/" + packId + "/table_bg.png");
			File communityCardBackFile = new File(getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/" + packId + "/community_card_back.png");

			if(gameBackGroundFile.exists()){
				gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile.getAbsolutePath());
			}

			if(communityCardBackFile.exists()){
				communityCardBack = BitmapFactory.decodeFile(communityCardBackFile.getAbsolutePath());
			}

			if(communityCardBack != null){
				communityLargeCard51.setImageBitmap(communityCardBack);
				communityLargeCard52.setImageBitmap(communityCardBack);
				communityLargeCard53.setImageBitmap(communityCardBack);
				communityLargeCard54.setImageBitmap(communityCardBack);
				communityLargeCard55.setImageBitmap(communityCardBack);
			}else{
				communityLargeCard51.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard52.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard53.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard54.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard55.setImageResource(R.drawable.empty_card_with_logo);
			}
			if(gameBackGround != null){
				Drawable dr = new BitmapDrawable(gameBackGround);
				gameTableLayout.setBackgroundDrawable(dr);
			}else{
				gameTableLayout.setBackgroundResource(R.drawable.table_bg);
			}

		}

		// In bot replays, the practice/rated toggle is drawn as on or off from GAME_MODE; it only
		// displays the mode and is not wired to any click here.
		if(isBotReplay){
			practiceModeLayout.setVisibility(View.VISIBLE);
			if(GAME_MODE == com.tellelio.player.util.Utils.PLAYER_VS_BOT_RATED_MODE){
				practiceTxt.setTextColor(Color.parseColor("#6A6A6A"));
				ratePlayTxt.setTextColor(Color.parseColor("#ffffff"));
				toggleSwitch.setText(R.string.icon_toggle_right);
			}
			else{
				practiceTxt.setTextColor(Color.parseColor("#ffffff"));
				ratePlayTxt.setTextColor(Color.parseColor("#6A6A6A"));
				toggleSwitch.setText(R.string.icon_toggle_left);
			}
		}
		if(isBotReplay){
			regularGameLayout.setVisibility(View.GONE);
			botPlayLayout.setVisibility(View.VISIBLE);
		}
		else{
			regularGameLayout.setVisibility(View.VISIBLE);
			botPlayLayout.setVisibility(View.GONE);
		}
		displayTableInfo();
		displayPlayersInfo();
		// The play button appears only now, once ROUNDS_DATA and the player list exist.
		action1Layout.setVisibility(View.VISIBLE);

	}
	/**
	 * Runs once at the start and again after each community card reveal. It consumes any blind
	 * entries at the current position, then schedules makeAction: first after the delay, then
	 * every 3000 ms.
	 */
	public void startHandReplay(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				action1Txt.setText(getString(R.string.pause));
				action1Img.setText(R.string.icon_pause);

			}
		});
		// 1 s by default; raised to 5 s once the big blind has been posted, so the blinds stay
		// visible before the first action.
		int firstActionDelay = 1000;
		if(ROUND_NUMBER < ROUNDS_DATA.length){
			String[] actionsData = ROUNDS_DATA[ROUND_NUMBER].split(",");
			String action = actionsData[ACTION_NUMBER];

			// At round 0, action 0, the first pass only reads the seat marker: activeSeatNo
			// becomes that seat and ACTION_NUMBER becomes 1. Later passes apply the small blind to
			// that seat and the big blind to the next seat, then break. A blind moves its amount
			// from the player's current cash into the pot.
			while(com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("S Blind") || com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("B Blind") ||  ACTION_NUMBER == 0 && ROUND_NUMBER == 0){
				if(!action.equals("") && ( com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("S Blind") || com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("B Blind"))){
					int seatNo = activeSeatNo -1;
					Player player = playersList.get(seatNo);
					player.setAction(com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)));
					player.setActionValue(Long.parseLong(action.substring(1)));
					player.setBetValue(Long.parseLong(action.substring(1)));
					player.setCurrentCash(player.getCurrentCash() - Long.parseLong(action.substring(1)));
					TOTAL_POT_VALUE = TOTAL_POT_VALUE + Long.parseLong(action.substring(1));
					playersList.set(seatNo, player);
				}
				if( ACTION_NUMBER != 0 || ROUND_NUMBER != 0 )
					ACTION_NUMBER +=1;
				if(!action.equals("") && com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("B Blind")){

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							potValueLargeTxt.setText(""+formatter.format(TOTAL_POT_VALUE));
							appPlayersAdapter.notifyDataSetChanged();
							playerListView.invalidate();
							playerListView.setSelection(activeSeatNo-1);
						}
					});
					firstActionDelay = 5000;
					break;
				}
				action = actionsData[ACTION_NUMBER];
				// Advances to the next seat with wrap-around on a 1-based scale: with 6 players,
				// seat 5 becomes 6 and seat 6 becomes 1.
				activeSeatNo = (activeSeatNo + 1) % playersList.size() == 0 ? playersList.size() : (activeSeatNo + 1) % playersList.size();
				if(ACTION_NUMBER == 0 && ROUND_NUMBER == 0) {
					activeSeatNo = Integer.parseInt(action.substring(1));
					ACTION_NUMBER +=1;
					action = actionsData[ACTION_NUMBER];
				}
			}
		}
		if(replayTimer != null){
			replayTimer.cancel();
			replayTimer = null;
		}
		replayTimer = new Timer();
		// The fixed-rate schedule keeps a 3 s step between actions whatever time each makeAction
		// call takes.
		replayTimer.scheduleAtFixedRate(new TimerTask() {


			@Override
			public void run() {
				makeAction();
			}
		},new Date(new Date().getTime() + firstActionDelay), 3000);
	}


	/**
	 * Only the timer is cancelled; ROUND_NUMBER, ACTION_NUMBER and the player state are kept, so
	 * startHandReplay resumes from the same entry.
	 */
	public void pauseHandReplay(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				action1Txt.setText(getString(R.string.play));
				action1Img.setText(R.string.icon_play);

			}
		});
		replayTimer.cancel();
	}

	/**
	 * Marks the hand as complete and moves to the winnings display after a short delay.
	 */
	public void stopReplayTimer(){
		isCompleted = true;
		replayTimer.cancel();
		startWinningTimer();

	}

	/**
	 * After 2 s, player gains are computed, the winnings are applied and the button label changes
	 * to replay on the UI thread.
	 */
	public void startWinningTimer(){
		winningTimer = new Timer();
		winningTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				resetPlayerActions(true);
				updateHandWinningData();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						action1Txt.setText(getString(R.string.re_play));
						action1Img.setText(R.string.icon_play);
						isCompleted =true;
						replayTimer.cancel();
						
					}
				});
			}
		}, 2000);
	}

	/**
	 * Applies one betting action to the player at list index seatNo, 1 s after makeAction has
	 * cleared that player's previous label.
	 */
	public synchronized void startActionTimer(final int seatNo,final String action,final long actionValue){
		final List<Player> playersListCopy = new ArrayList<Player>();

		actionTimer = new Timer();
		actionTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Player player = playersList.get(seatNo);

				// For entry 5 of PLAYER_ACTIONS, the amount replaces the player's earlier bet in
				// this round. With a bet of 100 and an amount of 300, cash drops by 200 and the
				// pot grows by 200.
				if(action.equals(com.tellelio.player.util.Utils.PLAYER_ACTIONS.get(5))){
					player.setCurrentCash(player.getCurrentCash() + player.getBetValue() - actionValue);
					TOTAL_POT_VALUE = TOTAL_POT_VALUE  - player.getBetValue() + actionValue;
				}
				else{
					player.setCurrentCash(player.getCurrentCash() - actionValue);
					TOTAL_POT_VALUE = TOTAL_POT_VALUE +  actionValue;
				}

				player.setAction(action);
				// For entry 3 of PLAYER_ACTIONS, the amount adds to the running bet: a bet of 100
				// plus 200 shows 300. Any other action shows only its own amount.
				if(action.equals(com.tellelio.player.util.Utils.PLAYER_ACTIONS.get(3))){
					player.setActionValue(player.getBetValue() + actionValue);
					player.setBetValue(player.getBetValue() + actionValue);
				}
				else{
					player.setActionValue(actionValue);
					player.setBetValue(actionValue);
				}
				// The list's contents are copied out and back, so the same list object is kept and
				// the element changed above stays in it.
				playersListCopy.clear();
				playersList.set(seatNo, player);
				playersListCopy.addAll(playersList);
				playersList.clear();
				playersList.addAll(playersListCopy);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						potValueLargeTxt.setText(""+formatter.format(TOTAL_POT_VALUE));
						appPlayersAdapter.notifyDataSetChanged();
						playerListView.invalidate();
						playerListView.setSelection(activeSeatNo-1);
						
					}
				});
			}

		}, 1000);
	}



	/**
	 * Runs once per timer tick and shows one player action. It first skips over empty entries, pot
	 * entries, blinds and the opening seat marker. At the end of a round it reveals the next
	 * cards; at the end of the hand it stops playback.
	 */
	public synchronized void makeAction(){

		long pot = 0;
		final List<Player> playersListCopy = new ArrayList<Player>();

		if(ROUND_NUMBER < ROUNDS_DATA.length){
			String[] actionsData = ROUNDS_DATA[ROUND_NUMBER].split(",");
			String action = actionsData[ACTION_NUMBER];
			// Each tick moves the turn on by one seat before the entry is read.
			activeSeatNo = (activeSeatNo + 1) % playersList.size() == 0 ? playersList.size() : (activeSeatNo + 1) % playersList.size();

			while(action.equals("") || com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("Pot") || com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("S Blind") || com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("B Blind") ||  ACTION_NUMBER == 0 && ROUND_NUMBER == 0){
				// Pot entries add into a local total, which becomes TOTAL_POT_VALUE when the round
				// ends.
				if(!action.equals("") && com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("Pot") ){
					pot = pot +  Long.parseLong(action.substring(1));
					ACTION_NUMBER +=1;
				}

				if(!action.equals("") && ( com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("S Blind") || com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("B Blind"))){
					int seatNo = activeSeatNo -1;
					Player player = playersList.get(seatNo);
					player.setAction(com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)));
					player.setActionValue(Long.parseLong(action.substring(1)));
					player.setBetValue(Long.parseLong(action.substring(1)));
					player.setCurrentCash(player.getCurrentCash() - Long.parseLong(action.substring(1)));
					TOTAL_POT_VALUE = TOTAL_POT_VALUE + Long.parseLong(action.substring(1));
					playersList.set(seatNo, player);
				}

				// At the last entry of a round the step moves to the next round and shows that
				// round's pot total. If no rounds remain, the replay stops. Otherwise the timer is
				// cancelled and revealCards restarts playback through startHandReplay once the
				// cards are shown.
				if(ACTION_NUMBER >= actionsData.length -1){
					ROUND_NUMBER +=1;
					ACTION_NUMBER = 0;
					TOTAL_POT_VALUE = (pot);
					displayPotValue();
					if(ROUND_NUMBER > ROUNDS_DATA.length -1){
						stopReplayTimer();
						return;
					}
					replayTimer.cancel();
					revealCards();
					return;
				}
				if( ACTION_NUMBER != 0 || ROUND_NUMBER != 0 )
					ACTION_NUMBER +=1;

				// A blind ends this tick after the view is refreshed, so the blind is visible for
				// a full step.
				if(!action.equals("") && com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)).equals("B Blind")){
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							potValueLargeTxt.setText(""+formatter.format(TOTAL_POT_VALUE));
							appPlayersAdapter.notifyDataSetChanged();
							playerListView.invalidate();
							playerListView.setSelection(activeSeatNo-1);
						}
					});
					
					return;
				}
				action = actionsData[ACTION_NUMBER];
				activeSeatNo = (activeSeatNo + 1) % playersList.size() == 0 ? playersList.size() : (activeSeatNo + 1) % playersList.size();
				if(ACTION_NUMBER == 0 && ROUND_NUMBER == 0) {
					activeSeatNo = Integer.parseInt(action.substring(1));
					ACTION_NUMBER +=1;
					action = actionsData[ACTION_NUMBER];
				}

			}

			// At the start of a round, the seat marker sets the first player to act and the bets
			// shown from the last round are cleared. A marker equal to "a0" also reveals the next
			// community cards here.
			if(ACTION_NUMBER == 0 ){
				String tempAction = actionsData[ACTION_NUMBER];
				activeSeatNo = Integer.parseInt(actionsData[ACTION_NUMBER].substring(1));
				ACTION_NUMBER +=1;
				action = actionsData[ACTION_NUMBER];
				resetPlayerActions(false);
				if(tempAction.equals("a0")){
					revealCards();
				}
			}

			// Clears the acting player's old label at once, then startActionTimer shows the new
			// action one second later.
			if(activeSeatNo > 0){
				Player player = playersList.get(activeSeatNo - 1);
				player.setAction("");
				player.setActionValue(0);
				playersListCopy.clear();
				playersList.set(activeSeatNo-1, player);
				playersListCopy.addAll(playersList);
				playersList.clear();
				playersList.addAll(playersListCopy);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appPlayersAdapter.notifyDataSetChanged();
						playerListView.invalidate();
						playerListView.setSelection(activeSeatNo-1);
					}
				});
				int seatNo = activeSeatNo -1;
				// The entry's first character picks the action label and the rest is parsed as the
				// amount.
				startActionTimer( seatNo, com.tellelio.player.util.Utils.REPLAY_PLAYER_ACTIONS.get(action.charAt(0)),  Long.parseLong(action.substring(1)));
			}
			else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appPlayersAdapter.notifyDataSetChanged();
						playerListView.invalidate();
					}
				});
			}

			// Moves the cursor on for the next tick, rolling into the next round after the last
			// entry.
			if(ACTION_NUMBER >= actionsData.length -1){
				ROUND_NUMBER +=1;
				ACTION_NUMBER = 0;
			}
			else
				ACTION_NUMBER +=1;
		}
		else{
			// With no rounds left, the replay ends and the winnings display follows.
			stopReplayTimer();
		}
	}


	/**
	 * ROUND_NUMBER has already moved on when this runs: 1 deals the three flop cards, 2 animates
	 * the fourth card and 3 the fifth. Each of these paths calls startHandReplay to go on; other
	 * round numbers do nothing here.
	 */
	public void revealCards(){
		resetPlayerActions(false);
		if(( ROUND_NUMBER + 1 ) == 2){
			displayCommunityCards(communityLargeCard51, COMMUNITY_CARD_1);
			displayCommunityCards(communityLargeCard52, COMMUNITY_CARD_2);
			displayCommunityCards(communityLargeCard53, COMMUNITY_CARD_3);
			startHandReplay();
		}
		else if(( ROUND_NUMBER + 1 ) == 3){
			// Skipped when the fourth card is already visible; in that case this method neither
			// animates nor restarts the replay.
			if(communityLargeCard54.getVisibility() != View.VISIBLE){
				new Runnable() {

					@Override
					public void run() {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								//first layout scaling 
								int translateValue = (int)getResources().getDimension(R.dimen.community_card_3_translate);
								int i = (int)getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
								// Shrinks the three-card layout to 0.846 around its centre and
								// shifts it sideways to make room for the fourth card; fill-after
								// keeps the end state.
								ScaleAnimation scale = new ScaleAnimation(1, (float)0.846 , 1, (float)0.846, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								TranslateAnimation trans = new TranslateAnimation(0, translateValue, 0, 0);
								AnimationSet set = new AnimationSet(true);
								set.addAnimation(scale);
								set.addAnimation(trans);
								set.setDuration(1000);
								set.setFillAfter(true);
								communityCardsLargeLayout3.startAnimation(set);
								set.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// The animation can end after the activity has started
										// finishing, when the card views are no longer in use.
										if(isFinishing())
											return;

										displayCommunityCards(communityLargeCard54, COMMUNITY_CARD_4);
										int i = (int)getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
										// Holds the fourth card at the same 0.846 scale as the
										// flop.
										ScaleAnimation scale = new ScaleAnimation((float)0.846, (float)0.846, (float)0.846, (float)0.846, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
										scale.setDuration(400);
										scale.setFillAfter(true);
										fourthCardLayout.startAnimation(scale);
										startHandReplay();
									}
								});
							}
						});

					}
				}.run();
			}
		}
		else if(( ROUND_NUMBER + 1 ) == 4){
			// Same guard as the fourth card: only runs while the fifth card is not yet visible.
			if(communityLargeCard55.getVisibility() != View.VISIBLE){
				new Runnable() {

					@Override
					public void run() {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								//first layout scaling 
								int translateValue = (int)getResources().getDimension(R.dimen.community_card_3_translate);
								int i = (int)getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
								int threeCardLayoutTranslateValue = (int)getResources().getDimension(R.dimen.card_3_layout_translate);
								// Shrinks both the flop and the fourth card from 0.846 to 0.727
								// and slides them along, so all five cards fit.
								ScaleAnimation scale = new ScaleAnimation((float)0.846, (float)0.727, (float)0.846, (float)0.727, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								TranslateAnimation trans = new TranslateAnimation(translateValue, threeCardLayoutTranslateValue, 0, 0);
								AnimationSet set = new AnimationSet(true);
								set.addAnimation(scale);
								set.addAnimation(trans);
								set.setDuration(1000);
								set.setFillAfter(true);
								communityCardsLargeLayout3.startAnimation(set);

								//fourth card scaling layout
								AnimationSet set1 = new AnimationSet(true);
								int fourthCardTranslateValue = (int)getResources().getDimension(R.dimen.community_card_4_translate);
								int i1 = (int)getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
								int fourthCardTranslateValueFromX = (int)getResources().getDimension(R.dimen.community_card_4_translate_From_X);
								ScaleAnimation fourthCardScale = new ScaleAnimation((float)0.846, (float)0.727, (float)0.846, (float)0.727, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								TranslateAnimation fourthCardTrans = new TranslateAnimation(fourthCardTranslateValueFromX, fourthCardTranslateValue, 0, 0);
								set1.addAnimation(fourthCardScale);
								set1.addAnimation(fourthCardTrans);
								set1.setDuration(1000);
								set1.setFillAfter(true);
								fourthCardLayout.startAnimation(set1);

								set1.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										if(isFinishing())
											return;

										// Shows the fifth card with its own animation from the
										// resources, then continues playback.
										displayCommunityCards(communityLargeCard55, COMMUNITY_CARD_5);
										fifthCardLayout.clearAnimation();
										fifthCardLayout.setAnimation(communityCardsAnimation5);
										communityCardsAnimation5.setFillAfter(true);
										fifthCardLayout.startAnimation(communityCardsAnimation5);
										startHandReplay();
									}
								});
							}
						});

					}
				}.run();
			}
		}
	}

	/**
	 * Removes the fill-after scale left on the three-card layout, returning the flop to full size
	 * for a replay.
	 */
	public void scallingOutTheCardSize(){
		communityCardsLargeLayout3.clearAnimation();
	}



	public void displayPotValue(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				potValueLargeTxt.setText(""+formatter.format(TOTAL_POT_VALUE));

			}
		});
	}
	/**
	 * With true, all bets and labels are cleared and each player's gain is set to current cash
	 * minus total cash. With false, only bets are cleared, and players whose action equals entry 1
	 * of PLAYER_ACTIONS keep their label. Players whose action is null are skipped.
	 */
	public synchronized void resetPlayerActions(boolean resetAllActions){

		for(int i = 0; i< playersList.size(); i++){
			Player player = playersList.get(i);
			if(player.getAction() != null){
				if(resetAllActions){
					player.setAction("");
					player.setActionValue(0);
					player.setBetValue(0);
					// For example, a player who started with 5000 and holds 4200 gets -800 here;
					// winnings of 1500 added later make it 700.
					player.setHandGainedValue(player.getCurrentCash() - player.getTotalCash());
				}
				else if(player.getAction().equals(com.tellelio.player.util.Utils.PLAYER_ACTIONS.get(1))  ){
					player.setActionValue(0);
					player.setBetValue(0);
				}
				else{
					player.setAction("");
					player.setActionValue(0);
					player.setBetValue(0);
				}
				playersList.set(i, player);
			}
		}
	}

	public synchronized void  updateHandWinningData(){
		
		final List<Player> playersListCopy = new ArrayList<Player>();
		HAND_COMPLETED = true;

		// Skips element 0, the win type. An entry of "4&1500" sets list index 3's bet display to
		// 1500 and adds 1500 to that player's gain.
		for(int i =1; i< WINNINGS_DATA.length; i++){
			String[] winnerData = WINNINGS_DATA[i].split("&");
			Player player = playersList.get(Integer.parseInt(winnerData[0])-1);
			player.setBetValue(Long.parseLong(winnerData[1]));
			player.setHandGainedValue(player.getHandGainedValue() + Long.parseLong(winnerData[1]));
			playersList.set(Integer.parseInt(winnerData[0])-1, player);
		}
		playersListCopy.clear();
		playersListCopy.addAll(playersList);
		playersList.clear();
		playersList.addAll(playersListCopy);
		// A win type of -1 leaves the banner hidden.
		if(Integer.parseInt(WINNINGS_DATA[0]) != -1)
			displayWinType(com.tellelio.player.util.Utils.WINNING_TYPE.get(Integer.parseInt(WINNINGS_DATA[0])));

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// In rated bot mode, shows the hand's score and the new running score; for
				// example, a previous score of "120" plus 30 shows 150.
				if(isBotReplay && GAME_MODE == com.tellelio.player.util.Utils.PLAYER_VS_BOT_RATED_MODE){
					scoreLayout.setVisibility(View.VISIBLE);
					score.setText(""+totalScore);
					topBarScore.setText(""+(Long.parseLong(prevScore) + (totalScore)));
				}
				appPlayersAdapter.notifyDataSetChanged();
				playerListView.invalidate();
				playerListView.setSelection(activeSeatNo-1);
				
			}
		});
	}

	/**
	 * These accessors share the activity lock with makeAction and the other synchronized methods,
	 * so a caller waits while a replay step is running.
	 */
	@Override
	public synchronized int getActiveSeatPosition() {
		return activeSeatNo;
	}

	@Override
	public synchronized int getDealerSeatPosition() {
		return DEALER_SEAT_NUMBER;
	}

	@Override
	public synchronized boolean isHandCompleted() {
		return HAND_COMPLETED;
	}

	/**
	 * Marks only the first player whose id matches; does nothing if none matches.
	 */
	@Override
	public void setProfilePicDownloaded(long playerId) {
		for(int i= 0; i<playersList.size(); i++){
			if(playerId == playersList.get(i).getPlayerId()){
				playersList.get(i).setProfilePicDownloaded(true);
				break;
			}
		}
	}

	@Override
	public void backButtonClicked() {
		releaseGameResourcesOnExitingGame();
		finish();
	}
	
	/**
	 * Shares a link to the web version of this replay. The page used depends on whether this is a
	 * bot replay and on the build type, and the link carries the same ids as the request.
	 */
	@Override
	public void replayHandShare() {

		if(isBotReplay){
			loginPrefs = getSharedPreferences("mPlayloginPrefFile",MODE_PRIVATE);
			int userId = Integer.parseInt(loginPrefs.getString("userId","0"));
			if(buildType == 2)
				shareTextIntent("replays.example/ClubAdminPortal/mp-results-bot-sessions.html?userId="+userId+"&reqType=2&tourney_id="+tourneyId+"&session_no="+sessionNo+"&hand_no="+handNo+"&seat_no="+seatNo+"&team_id="+teamId,"Bot Hand Replay");
			else if(buildType == 1)
				shareTextIntent("replays-dev.example/ClubAdminPortal/mp-results-bot-sessions.html?userId="+userId+"&reqType=2&tourney_id="+tourneyId+"&session_no="+sessionNo+"&hand_no="+handNo+"&seat_no="+seatNo+"&team_id="+teamId,"Bot Hand Replay");

		}
		else if(buildType == 2)
			shareTextIntent("replays.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id="+tourneyId+"&req_type=2&session_no="+sessionNo+"&hand_no="+handNo+"&seat_no="+seatNo+"&team_id="+teamId,"Hand Replay");
		else if(buildType == 1)
			shareTextIntent("replays-dev.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id="+tourneyId+"&req_type=2&session_no="+sessionNo+"&hand_no="+handNo+"&seat_no="+seatNo+"&team_id="+teamId,"Hand Replay");

	}

	@Override
	public void matchPokerIconClickedOnGamePage(boolean isDrawerVisible) {
		
	}

	/**
	 * Called when a skin pack download completes. It ignores the result if the activity is
	 * finishing; otherwise it loads the table and card-back images from the pack folder and has
	 * the adapter reload the pack.
	 */
	@Override
	public void skinPackDownloaded(int packId,int revNo) {
		if(isFinishing())
			return;
		File gameBackGroundFile = new File(getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/" + packId + "/table_bg.png");
		File communityCardBackFile = new File(getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/" + packId + "/community_card_back.png");
		
		if(gameBackGroundFile.exists()){
			gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile.getAbsolutePath());
		}
		
		if(communityCardBackFile.exists()){
			communityCardBack = BitmapFactory.decodeFile(communityCardBackFile.getAbsolutePath());
		}
		
		// A file that is missing leaves the bitmap as it was; while it is null, the bundled
		// drawable is used.
		if(gameBackGround != null){
			Drawable dr = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(dr);
		}else{
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}
		
		if(communityCardBack != null){
			communityLargeCard51.setImageBitmap(communityCardBack);
			communityLargeCard52.setImageBitmap(communityCardBack);
			communityLargeCard53.setImageBitmap(communityCardBack);
			communityLargeCard54.setImageBitmap(communityCardBack);
			communityLargeCard55.setImageBitmap(communityCardBack);
		}else{
			communityLargeCard51.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard52.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard53.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard54.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard55.setImageResource(R.drawable.empty_card_with_logo);
		}
		
		appPlayersAdapter.reloadSkinPacks(packId);
		appPlayersAdapter.notifyDataSetChanged();
	}


}
