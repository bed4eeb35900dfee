/*
 * Hosts the card-table screen. It starts the plugin base activity, binds the in-app billing
 * service and runs a four-step splash animation. It then routes the user, by the stored user
 * group, either to a lobby activity or, once gotoGameBoard receives table JSON, to a BaseGame
 * implementation chosen by group, game type and display mode. Almost every callback and populate
 * method forwards to that game object, so game has to be built before server or UI events reach
 * it. Table settings parsed from JSON are stored in public static fields that other classes can
 * read. Payment and medal popups are driven by JSON strings, and purchases go through the billing
 * service bound in onCreate.
 */
package com.tellelio.player.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;
import com.tellelio.player.R;
import com.tellelio.player.adapter.AppCDPlayersAdapter;
import com.tellelio.player.adapter.AppPlayersAdapter;
import com.tellelio.player.adapter.AppSDPlayersAdapter;
import com.tellelio.player.adapter.AppTeamScoreAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.fragment.PlayerGameHeaderFragment;
import com.tellelio.player.style.CustomEditText;
import com.tellelio.player.util.DownloadProfileTask;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.PaymentActivity;
import com.dorretix.plugin.ProfileSettingsActivity;
import com.dorretix.plugin.adapter.PaymentReasonsDialogAdapter;
import com.dorretix.plugin.dto.PaymentReason;
import com.dorretix.plugin.dto.PlayerDetails;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of the adapters, header fragments, edit text, animations and
 * clicks; most of these implementations hand the call straight to game.
 */
public class AppGameActivity extends MainActivity implements AppPlayersAdapter.AppPlayersAdapterCallBacks, 
															AppCDPlayersAdapter.AppCDPlayersAdapterCallBacks, 
															AppSDPlayersAdapter.AppSDPlayersAdapterCallBacks, 
															CustomEditText.EditTextImeBackListener,
															Animation.AnimationListener,
															OnClickListener,
															PlayerGameHeaderFragment.PlayerGameHeaderFragmentCallBack,PlayerHeaderFragment.PlayerHeaderFragmentCallBack2,
															PaymentReasonsDialogAdapter.PaymentReasonsDialogCallBack,AppTeamScoreAdapter.AppTeamScoreAdapterCallBacks{
	
	/**
	 * Filled from the plugin in initSplashScreenUI and gotoGameBoard; loadPlayerLargeProfilePic
	 * reads its local and server picture paths, so preLoadPlayersDataForBotPlay does nothing while
	 * this is null.
	 */
	PlayerDetails playerDetails = null;
	DorreTixImpl  mppDorreTixImpl;
	/**
	 * Replaced in gotoMainMenu and gotoGameBoard and null until one of them runs, which is why
	 * onBackPressed and gotoBack test it before use.
	 */
	BaseGame game;
	/**
	 * Card sprite sheet decoded in gotoGameBoard; deckCardWidth and deckCardHeight split it into a
	 * 13 by 4 grid.
	 */
	public Bitmap deck;
	public int deckCardWidth = 0;
	public int deckCardHeight = 0;
	/**
	 * This and the three det values are copied from the table JSON in gotoGameBoard.
	 */
	public int timePerActionInMillis = 0;
	public int det1InMillis = 0;
	public int det2InMillis = 0;
	public int det3InMillis = 0;
	/**
	 * Skin pack id and revision, both taken from the table JSON in gotoGameBoard.
	 */
	public int packId = 0;
	public int serverRevNo = 0;
	boolean serviceConnected=false;
	/**
	 * Decoded once in onCreate and passed to every game that gotoGameBoard constructs.
	 */
	Bitmap defaultPlayerPic;
	
	//Initial values for game mode.
	public static int TABLE_SIZE  = 0;
	public static int TABLE_NUMBER  = 0;
	public static int TOTAL_NUMBER_OF_HANDS  = 0;
	public static long DEFAULT_PLAYER_CASH  = 0;
	public static int GAME_MODE  = 0;
	/**
	 * All these statics are overwritten together in gotoGameBoard; GAME_TYPE 1 or 2 forces
	 * PlayerWithOutCD for players and enables the leave confirmation from the logo icon, and
	 * before any board loads it is 0.
	 */
	public static int GAME_TYPE  = 0;
	public static int SESSION_NUMBER  = 0;
	
	//Initial values for Tournament Mode
	public static long TOURNEY_ID = 0;
	/**
	 * Read from the same JSON as the table settings; if an earlier key is missing, the exception
	 * ends parsing and these keep their previous values.
	 */
	public static int TOURNEY_LEVEL = 0;
	public static String TOURNEY_NAME = "";
	public static String DEFAULT_YOUTUBE_STREAM_URL = "";
	public static String YOUTUBE_STREAM_URL = "";
	//Fragment for game UI
	FragmentManager fm;
	FragmentTransaction fragmentTransaction;
	RelativeLayout playerHeaderLayout;
	Fragment fr;
	/**
	 * Read from loginPrefs key userGrp: 3 builds a SpectatorDevice, 2 a CommunityDevice and 1 a
	 * player game; any other value builds no new game.
	 */
	int userGroup = 0;
	/**
	 * Defaults to 2 when unset; for players outside game types 1 and 2, 1 picks PlayerWithOutCD
	 * and 2 picks PlayerWithCD.
	 */
	int gameDisplayMode = 0;
	PlayerGameHeaderFragment playerGameHeader;
	DecimalFormat formatter = new DecimalFormat("#,###,###");
	public boolean canLeaveRoom = false;
	/**
	 * Backs the reasons dialog adapter; updatePaymentReasons refills it, updatePaymentReason
	 * changes the selection, and the payment button buys the product of element 0.
	 */
	List<PaymentReason> paymentReasonList = new ArrayList<PaymentReason>();
	Dialog paymentReasonsDialog;
	PaymentReasonsDialogAdapter paymentReasonsDialogAdapter;
	ListView paymentReasonsListView;
	/**
	 * Sent to PaymentActivity; set to the first reason on load and to the tapped row in
	 * updatePaymentReason.
	 */
	int selectedReasonId = 0;
	/**
	 * Picks the rated-mode text in the payment popup for one showing; showDialogForPayment sets it
	 * back to false after reading it.
	 */
	boolean isNonPaidMember = false;
	/**
	 * Bot-play players, the user in seat 1 and the bot in seat 2; filled by
	 * preLoadPlayersDataForBotPlay and passed to game.preLoadBotPlayersData.
	 */
	Player myPlayer = new Player();
	Player botPlayer = new Player();
	/**
	 * Shared by the payment and club popups; each showing replaces the reference, and the
	 * listeners read the field, so they dismiss whichever popup was created last.
	 */
	Dialog annoyingDialog;
	Dialog bronzeDialog,silverDialog,goldDialog;
	/**
	 * Null until the binding connects and again after a disconnect; the payment button calls it
	 * directly.
	 */
	public IInAppBillingService iapBillingService;
	RelativeLayout gameScreenLayout,splashScreenLayout;
	RelativeLayout firstLabel,secondLabel,thirdLabel,fourthLabel;
	/**
	 * Holds the timer of the current splash step; each step cancels it and creates a new one.
	 */
	Timer splashTimer;
	boolean isRatedMode = false;
	
	
	
	
	/**
	 * Receives the result of the bind in onCreate; binding is asynchronous, so iapBillingService
	 * stays null until onServiceConnected runs.
	 */
	ServiceConnection iapBillingServiceConn = new ServiceConnection(){
		@Override
		public void onServiceDisconnected(ComponentName name) {
			iapBillingService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iapBillingService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setGameTheme(this);
		setContentView(R.layout.app_game_board);
		
		// Above API 9 the thread policy permits every operation, so StrictMode reports nothing for
		// work done on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
        //Hide the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The plugin is initialised first, then given its callback implementation, then loaded.
		initDorreTix("APP_KEY_PLACEHOLDER", 0, 0, "SENDER_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER");
		mppDorreTixImpl = new DorreTixImpl(this);
		associateDorreTixInterface(mppDorreTixImpl);
		defaultPlayerPic = BitmapFactory.decodeResource(getResources(), R.drawable.contact_icon);
		loadPlugin();
		gameScreenLayout = (RelativeLayout)findViewById(R.id.game_screen_layout);
		splashScreenLayout = (RelativeLayout)findViewById(R.id.splash_screen_layout);
		
		Intent serviceIntent =	new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package turns this into an explicit intent aimed at the Play Store app,
		// which bindService requires on newer platform versions.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, iapBillingServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Adds a new header fragment to player_header_layout; commitAllowingStateLoss does not throw
	 * if state is already saved. gotoGameBoard calls playerGameHeader at its end, so this has to
	 * run first.
	 */
	public void initPlayerGameHeaderUI(){
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		playerHeaderLayout = (RelativeLayout)findViewById(R.id.player_header_layout);
		playerGameHeader = new PlayerGameHeaderFragment();
		fr = playerGameHeader;
		fragmentTransaction.add(R.id.player_header_layout, fr);
		fragmentTransaction.commitAllowingStateLoss();
		
		preLoadPlayersDataForBotPlay();
	}
	
	@Override
	public void onBackPressed() {
		if(game != null)
			game.onBackPressed();
	}
	public void gotoBack() {
		if(game != null)
			game.onBackPressed();
	}
	@Override
	public void backButtonClicked() {
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// A gotoBotGamePlay extra starts a bot game: the mode comes from gameMode (default 0), the
		// board is loaded locally, then the quick-play request is sent. An EXIT extra finishes the
		// activity, and both checks can apply to one intent.
		if(intent.hasExtra("gotoBotGamePlay")){
			initialGameMode = intent.getIntExtra("gameMode", 0);
			loadGameBoardBeforeSendingQuickPlayRequest();
			sendRequestForQuickPlay(1, 200, initialGameMode);
		}
		if(intent.hasExtra("EXIT")){
			finish();
		}
		super.onNewIntent(intent);
	}
	@Override
	protected void onDestroy() {
		// Unbinds only while connected; after a disconnect the field is null and unbindService is
		// skipped.
		if (iapBillingService != null) {
			unbindService(iapBillingServiceConn);
		}
		Runtime.getRuntime().gc();
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Tags the analytics session with the stored userId, or null when none is saved, before
		// starting it; onStop ends the session.
		FlurryAgent.setUserId(getSharedPreferences("mPlayloginPrefFile", 0).getString("userId", null));
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Empty and without a super call, so no view or fragment state is saved for recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {}
	
	/**
	 * Builds a fixed two-seat table description with the same keys gotoGameBoard reads, but
	 * without the tournament keys, and hands it to the plugin's loadGameLevel. Cash 20000 matches
	 * the cash given to both bot-play players.
	 */
	public void loadGameBoardBeforeSendingQuickPlayRequest(){
		JSONObject json = new JSONObject();
		try {
			json.put("tSize", 2);
			json.put("tableNo", 1);
			json.put("noOfHands",-1);
			json.put("cash",20000);
			json.put("gameMode",initialGameMode);
			json.put("sessionNo",1);
			json.put("gameType",1);
			json.put("timePerActionInMillis", 0);
			json.put("det1InMillis", 0);
			json.put("det2InMillis", 0);
			json.put("det3InMillis", 0);
			json.put("skinPackId", 3);
			json.put("skinPackRev", 5);
			dorreTixInterface.loadGameLevel(json.toString());
			// Runs on whatever game is set once loadGameLevel returns.
			game.preLoadBotPlayersData(myPlayer, botPlayer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the context-only game constructors. Spectator and community groups go to the tournament
	 * screen and players go to the lobby activity. GAME_TYPE here is the value the last
	 * gotoGameBoard stored.
	 */
	public void gotoMainMenu(boolean isLobby){
		userGroup = loginPrefs.getInt("userGrp", 0);
		gameDisplayMode = loginPrefs.getInt("gameDisplayMode", 2);
		if(userGroup == 3){
			gotoSpectatorTournamentScreen();
			game = new SpectatorDevice(this);
		}else if(userGroup == 2){
			gotoSpectatorTournamentScreen();
			game = new CommunityDevice(this);
		}else if(userGroup == 1){
			if(GAME_TYPE == 1 || GAME_TYPE == 2){
				game = new PlayerWithOutCD(this);
			}else{
				if(gameDisplayMode == 1){
					game = new PlayerWithOutCD(this);
				}else if(gameDisplayMode ==2){
					game = new PlayerWithCD(this);
				}
			}
			gotoGameLobbyActivity(isLobby);
		}
	}
	
	/**
	 * Shows the splash layout over the game layout and whitens the first label. The timer chain
	 * then runs one step per second: steps 1 to 3 whiten the next label and step 4, about four
	 * seconds in, calls gotoMainMenu(false).
	 */
	public void initSplashScreenUI(){
		playerDetails = getDorreTixUserDetails();
		splashScreenLayout.setVisibility(RelativeLayout.VISIBLE);
		gameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
		firstLabel = (RelativeLayout)findViewById(R.id.first_label);
		secondLabel = (RelativeLayout)findViewById(R.id.second_label);
		thirdLabel = (RelativeLayout)findViewById(R.id.third_label);
		fourthLabel = (RelativeLayout)findViewById(R.id.fourth_label);
		firstLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		splashTimer = new Timer();
		splashTimer.schedule(new SplashTimerTask(1), 1000);
	}
	@Override
	public void updatePaymentReason(int position) {
        List<PaymentReason> reasonsList = new ArrayList<PaymentReason>();
        reasonsList.addAll(paymentReasonList);
        for (int i = 0; i < reasonsList.size(); i++)
        {
            reasonsList.get(i).setSelected(false);
        }
        selectedReasonId = reasonsList.get(position).getReasonId();
        reasonsList.get(position).setSelected(true);
        paymentReasonList.clear();
        paymentReasonList.addAll(reasonsList);
        // The adapter is notified after the list is refilled so it redraws with the new selection.
        paymentReasonsListView.invalidate();
        paymentReasonsDialogAdapter.notifyDataSetChanged();
	}
	@Override
	public void setTeamPicDownloaded(long teamId) {
		game.setTeamPicDownloaded(teamId);
	}
	
	public void invalidateViews(){}
	
	/**
	 * Shows the rated-mode line when isNonPaidMember is set, clearing it, and otherwise the
	 * gameplay line; membership 2 shows the join text and any other value the renew text.
	 */
	public void showDialogForPayment(){
		annoyingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		annoyingDialog.setContentView(R.layout.annoying_popup);
		annoyingDialog.setCancelable(true);
		final RelativeLayout paymentLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.payment_layout);
		TextView joinLabel = (TextView) annoyingDialog.findViewById(R.id.join_label);
		if(isNonPaidMember){
			isNonPaidMember = false;
			joinLabel.setText(getString(R.string.annoying_popup_rated));
		}else{
			joinLabel.setText(getString(R.string.annoying_popup_gameplay));
		}
		
		TextView statusText = (TextView) annoyingDialog.findViewById(R.id.status_text);
		if(loginPrefs.getInt("membership", 0) == 2){
			statusText.setText(getString(R.string.join_now));
		}else{
			statusText.setText(getString(R.string.renew_now));
		}
		// Does nothing when no reasons are loaded. With a club set (not empty and not "--") it
		// looks up the price of the first reason's product and then asks for a buy intent; without
		// a club it opens profile settings.
		paymentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
				if(paymentReasonList.size()>0){
					String selectedClub = loginPrefs.getString("clubName", "");
					if(selectedClub != null && !(selectedClub.equals("")) && !(selectedClub.equals("--"))){
						try {
							Bundle skuBundle = new Bundle();
					        ArrayList<String> skuList = new ArrayList<String>();
					        skuList.add(paymentReasonList.get(0).getGoogleProductId());
					        skuBundle.putStringArrayList("ITEM_ID_LIST", skuList);
					        
					        // Billing API version 3 and type inapp; DETAILS_LIST holds one JSON
					        // string per found product.
					        Bundle skuDetails = iapBillingService.getSkuDetails(3, getPackageName(), "inapp", skuBundle);
					        int skuResponseCode = skuDetails.getInt("RESPONSE_CODE");
					        if (skuResponseCode == 0) {
						        ArrayList<String> skuDetailsList = skuDetails.getStringArrayList("DETAILS_LIST");
						        String thisResponse = skuDetailsList.get(0);
						        JSONObject jsonResponse = new JSONObject(thisResponse);
						        // Prices come in millionths, and long division drops the fraction,
						        // e.g. 4990000 gives 4.
						        amount = jsonResponse.getLong("price_amount_micros")/1000000;
						        currency = jsonResponse.getString("price_currency_code");
						        reasonId = paymentReasonList.get(0).getReasonId();
						        
						        Bundle buyIntentBundle = iapBillingService.getBuyIntent(3, getPackageName(), paymentReasonList.get(0).getGoogleProductId(), "inapp", "");
						        int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
						        if (responseCode == 0) {
						            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						            // The purchase outcome comes back to the activity's
						            // onActivityResult with request code 1001.
						            startIntentSenderForResult(pendingIntent.getIntentSender(),
						                    1001, new Intent(), Integer.valueOf(0), 
						                    Integer.valueOf(0), Integer.valueOf(0));
						        }else if (responseCode == 7) {
									//already purchased
									Toast.makeText(AppGameActivity.this, R.string.product_already_purchased, Toast.LENGTH_SHORT).show();
									Bundle ownedItems = iapBillingService.getPurchases(3, getPackageName(), "inapp", null);
									int response = ownedItems.getInt("RESPONSE_CODE");
									if (response == 0) {
								       ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
								       ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								       ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
								       String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

								       // The three lists are parallel by index; each owned
								       // purchase whose product matches the first reason is sent
								       // with its signature.
								       for (int i = 0; i < purchaseDataList.size(); ++i) {
								          String purchaseData = purchaseDataList.get(i);
								          String signature = signatureList.get(i);
								          String sku = ownedSkus.get(i);
								          
											if (sku.equals(paymentReasonList.get(0).getGoogleProductId())) {
												sendRequestForPaymentMade(purchaseData, signature);
											}
								       }
								    }
								}
						    }else{
						    	Toast.makeText(AppGameActivity.this, "There is no product with given sku.", Toast.LENGTH_SHORT).show();	        
						    }
						}catch (Exception e) {
					        e.printStackTrace();
					    }
					}else{
						Intent intent = new Intent(AppGameActivity.this,ProfileSettingsActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		paymentLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps between the pressed and normal drawables; returning false lets the click
				// listener still fire.
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					paymentLayout.setBackgroundResource(R.drawable.green_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP){
					paymentLayout.setBackgroundResource(R.drawable.green_button);
				}
				return false;
			}
		});
		RelativeLayout closeIconLayout =(RelativeLayout) annoyingDialog.findViewById(R.id.close_icon_layout);
		closeIconLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
			}
		});
		
		TextView cancelDialog = (TextView) annoyingDialog.findViewById(R.id.close_icon);
		cancelDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
			}
		});
		
		annoyingDialog.show();
	}
	
	/**
	 * Uses the same annoyingDialog field as the payment popup; the profile button dismisses it and
	 * opens profile settings.
	 */
	public void showDialogForClub(){
		annoyingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		annoyingDialog.setContentView(R.layout.annoying_popup_club);
		annoyingDialog.setCancelable(true);
		TextView cancelDialog = (TextView) annoyingDialog.findViewById(R.id.close_icon);
		final RelativeLayout profileLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.profile_layout);
		cancelDialog.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
			}
		});
		profileLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
				startProfileActivity();
			}
		});
		profileLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					profileLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP){
					profileLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		annoyingDialog.show();
	}
	/**
	 * The adapter holds paymentReasonList itself, so updatePaymentReason shows up here; confirm
	 * dismisses the popup and opens PaymentActivity with selectedReasonId.
	 */
	public void showPaymentReasonsDialog(){
		paymentReasonsDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		paymentReasonsDialog.setContentView(R.layout.payment_reasons_dialog);
		paymentReasonsDialog.setCancelable(true);
		paymentReasonsListView = (ListView) paymentReasonsDialog.findViewById(R.id.payment_reasons_listview);
		paymentReasonsDialogAdapter = new PaymentReasonsDialogAdapter(this, paymentReasonList);
		paymentReasonsListView.setAdapter(paymentReasonsDialogAdapter);
		
		RelativeLayout cancelLayout = (RelativeLayout)paymentReasonsDialog.findViewById(R.id.cancel_button_layout);
		TextView cancelTxt = (TextView)paymentReasonsDialog.findViewById(R.id.cancel_button);
		OnClickListener cancelPaymentListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				paymentReasonsDialog.dismiss();
			}
		};
		cancelLayout.setOnClickListener(cancelPaymentListener);
		cancelTxt.setOnClickListener(cancelPaymentListener);
		
        RelativeLayout confirmLayout = (RelativeLayout)paymentReasonsDialog.findViewById(R.id.confirm_button_layout);
        TextView confirmTxt = (TextView)paymentReasonsDialog.findViewById(R.id.confirm_button);
        OnClickListener confirmPaymentListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				paymentReasonsDialog.dismiss();
                startPaymentActivity();
			}
		};
		confirmLayout.setOnClickListener(confirmPaymentListener);
		confirmTxt.setOnClickListener(confirmPaymentListener);
		paymentReasonsDialog.show();
	}
	public void startPaymentActivity(){
		Intent intent = new Intent(this,PaymentActivity.class);
		intent.putExtra("reasonId", selectedReasonId);
		startActivity(intent);
	}
	public void startProfileActivity(){
		Intent intent = new Intent(this,ProfileSettingsActivity.class);
		startActivity(intent);
	}
	/**
	 * The list is cleared before parsing, so bad JSON leaves it empty or partly filled. The first
	 * reason is preselected, and the payment popup opens only if the whole array parses and holds
	 * at least one reason.
	 */
	public void updatePaymentReasons(String paymentReasonJsonString){
		paymentReasonList.clear();
		try{
	    	JSONArray jsonArray = new JSONArray(paymentReasonJsonString);
	    	for (int i = 0; i < jsonArray.length(); i++){
	    		PaymentReason paymentReason = new PaymentReason();
	    		paymentReason.fromJSONObject(jsonArray.getJSONObject(i));
	    		if(i == 0){
		    		selectedReasonId = paymentReason.getReasonId();
	    			paymentReason.setSelected(true);
	    		}
	    		paymentReasonList.add(paymentReason);
			}
	    	
	    	if(paymentReasonList.size() != 0){
	    		showDialogForPayment();
	    	}
	     } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Only inventory id 2 maps to medals: value 1 shows bronze, 2 silver and 3 gold; any other
	 * pair shows nothing.
	 */
	public void updateUserMedal(String jsonString) {
	    try {
	    	JSONObject json = new JSONObject(jsonString);
	    	int inventoryId = json.getInt("inventoeyId");
	    	int inventoryValue = json.getInt("inventoryValue");
	    	if(inventoryId == 2){
	    		if(inventoryValue == 1){
	    			showDialogForBronze();
	    		}else if(inventoryValue == 2){
	    			showDialogForSilver();
	    		}else if(inventoryValue == 3){
	    			showDialogForGold();
	    		}
	    	}
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	}
	
	public void showDialogForBronze(){
		bronzeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		bronzeDialog.setContentView(R.layout.annoying_popup_broze);
		bronzeDialog.setCancelable(true);
		TextView cancelDialog = (TextView) bronzeDialog.findViewById(R.id.close_icon);
		final RelativeLayout continueLayout = (RelativeLayout) bronzeDialog.findViewById(R.id.payment_layout);
		TextView bronze_hands_number = (TextView) bronzeDialog.findViewById(R.id.bronze_hands_number);
		TextView silver_hands_number = (TextView) bronzeDialog.findViewById(R.id.silver_hands_number);
		TextView gold_hands_number = (TextView) bronzeDialog.findViewById(R.id.gold_hands_number);
		TextView keep_it_up_label = (TextView) bronzeDialog.findViewById(R.id.keep_it_up_label);
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int silverHands = loginPrefs.getInt("hands_for_level2", 0);
		int goldHands = loginPrefs.getInt("hands_for_level3", 0);
		int handsToQualify = loginPrefs.getInt("qual_hands", 0);
		
		// Range labels come from stored thresholds, e.g. hands_for_level2 = 50 and
		// hands_for_level3 = 200 give 1-49, 50-199 and 200+.
		bronze_hands_number.setText("1-"+(silverHands-1)+" Hands");
		silver_hands_number.setText(silverHands+"-"+(goldHands-1)+" Hands");
		gold_hands_number.setText(goldHands+"+ Hands");
		keep_it_up_label.setText(getString(R.string.keep_it_up_text_bronze,handsToQualify));
		
		cancelDialog.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				bronzeDialog.dismiss();
			}
		});
		continueLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bronzeDialog.dismiss();
			}
		});
		continueLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					continueLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP){
					continueLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		bronzeDialog.show();
	}
	
	/**
	 * Same as the bronze popup, with the silver layout and text.
	 */
	public void showDialogForSilver(){
		silverDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		silverDialog.setContentView(R.layout.annoying_popup_silver);
		silverDialog.setCancelable(true);
		TextView cancelDialog = (TextView) silverDialog.findViewById(R.id.close_icon);
		final RelativeLayout continueLayout = (RelativeLayout) silverDialog.findViewById(R.id.payment_layout);

		TextView bronze_hands_number = (TextView) silverDialog.findViewById(R.id.bronze_hands_number);
		TextView silver_hands_number = (TextView) silverDialog.findViewById(R.id.silver_hands_number);
		TextView gold_hands_number = (TextView) silverDialog.findViewById(R.id.gold_hands_number);
		TextView keep_it_up_label = (TextView) silverDialog.findViewById(R.id.keep_it_up_label);
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int silverHands = loginPrefs.getInt("hands_for_level2", 0);
		int goldHands = loginPrefs.getInt("hands_for_level3", 0);
		int handsToQualify = loginPrefs.getInt("qual_hands", 0);
		bronze_hands_number.setText("1-"+(silverHands-1)+" Hands");
		silver_hands_number.setText(silverHands+"-"+(goldHands-1)+" Hands");
		gold_hands_number.setText(goldHands+"+ Hands");
		keep_it_up_label.setText(getString(R.string.keep_it_up_text_silver, handsToQualify));
		
		cancelDialog.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				silverDialog.dismiss();
			}
		});
		continueLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				silverDialog.dismiss();
			}
		});
		continueLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					continueLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP){
					continueLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		silverDialog.show();
	}
	
	/**
	 * Same ranges as bronze, but the message shows the rank stored in extended_2 instead of
	 * qual_hands.
	 */
	public void showDialogForGold(){
		goldDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		goldDialog.setContentView(R.layout.annoying_popup_gold);
		goldDialog.setCancelable(true);
		TextView cancelDialog = (TextView) goldDialog.findViewById(R.id.close_icon);
		final RelativeLayout continueLayout = (RelativeLayout) goldDialog.findViewById(R.id.payment_layout);

		TextView bronze_hands_number = (TextView) goldDialog.findViewById(R.id.bronze_hands_number);
		TextView silver_hands_number = (TextView) goldDialog.findViewById(R.id.silver_hands_number);
		TextView gold_hands_number = (TextView) goldDialog.findViewById(R.id.gold_hands_number);
		TextView keep_it_up_label = (TextView) goldDialog.findViewById(R.id.keep_it_up_label);
		
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int silverHands = loginPrefs.getInt("hands_for_level2", 0);
		int goldHands = loginPrefs.getInt("hands_for_level3", 0);
		int handsToQualify = loginPrefs.getInt("qual_hands", 0);
		bronze_hands_number.setText("1-"+(silverHands-1)+" Hands");
		silver_hands_number.setText(silverHands+"-"+(goldHands-1)+" Hands");
		gold_hands_number.setText(goldHands+"+ Hands");
		// Parse the raw rank; the grouped text from the formatter cannot be parsed back for ranks of 1000 and up
		int playerRank = Integer.parseInt(loginPrefs.getString("extended_2", "0"));
		keep_it_up_label.setText(getString(R.string.keep_it_up_text_gold, playerRank));
		
		cancelDialog.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				goldDialog.dismiss();
			}
		});
		continueLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goldDialog.dismiss();
			}
		});
		continueLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					continueLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP){
					continueLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		goldDialog.show();
	}
	
	/**
	 * Parses the table JSON into the static and instance settings, then builds the game for the
	 * user group and runs its setup in one fixed order: layout, header, board, hole cards,
	 * actions, player info, then a board reset.
	 */
	public void gotoGameBoard(String jsonString) {
		playerDetails = getDorreTixUserDetails();
		
		// Loads the bot-play players again if either picture is still missing.
		if(myPlayer.getBitmap() == null || botPlayer.getBitmap() == null){
			preLoadPlayersDataForBotPlay();
		}
		
		try {
			userGroup = loginPrefs.getInt("userGrp", 0);
			if(userGroup == 1){
				invalidateViews();
			}
			// Any missing key ends parsing at that key, and every later field keeps its previous
			// value.
			JSONObject json = new JSONObject(jsonString);
			TABLE_SIZE = json.getInt("tSize");
			TABLE_NUMBER = json.getInt("tableNo");
			TOTAL_NUMBER_OF_HANDS = json.getInt("noOfHands");
			DEFAULT_PLAYER_CASH = json.getLong("cash");
			GAME_MODE = json.getInt("gameMode");
			GAME_TYPE = json.getInt("gameType");
			SESSION_NUMBER = json.getInt("sessionNo");
			timePerActionInMillis = json.getInt("timePerActionInMillis");
			det1InMillis = json.getInt("det1InMillis");
			det2InMillis = json.getInt("det2InMillis");
			det3InMillis = json.getInt("det3InMillis");
			packId = json.getInt("skinPackId");
			serverRevNo = json.getInt("skinPackRev");
			TOURNEY_ID = (long) json.getDouble("tourneyId");
			TOURNEY_LEVEL = json.getInt("tourneyLevel");
			TOURNEY_NAME = json.getString("tourneyName");
			DEFAULT_YOUTUBE_STREAM_URL = json.getString("defaultYoutubeStreamURL");
			YOUTUBE_STREAM_URL = json.getString("youtubestreamURL");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		playerDetails = getDorreTixUserDetails();
		setGameTheme(this);
		userGroup = loginPrefs.getInt("userGrp", 0);
		gameDisplayMode = loginPrefs.getInt("gameDisplayMode", 2);
		deck = BitmapFactory.decodeResource(getResources(), R.drawable.deck);
		
		// Integer division drops remainders, e.g. a 1040 by 480 sheet gives cards of 80 by 120.
		deckCardWidth = (deck.getWidth()/13);
		deckCardHeight = (deck.getHeight()/4);
		
		if(userGroup == 3){
			game = new SpectatorDevice(this,defaultPlayerPic);
			game.loadLayout();
			game.initPlayerGameHeaderUI();
			game.initGameBoardUI();
			game.initHoleCardsUI();
			game.initPlayerActionsUI();
			game.initPlayerInfoUI();
			game.resetBoard();
		}else if(userGroup == 2){
			game = new CommunityDevice(this,defaultPlayerPic);
			game.loadLayout();
			game.initPlayerGameHeaderUI();
			game.initGameBoardUI();
			game.initHoleCardsUI();
			game.initPlayerActionsUI();
			game.initPlayerInfoUI();
			game.resetBoard();
		}else if(userGroup == 1){
			if(GAME_TYPE == 1 || GAME_TYPE == 2){
				game = new PlayerWithOutCD(this,defaultPlayerPic);
			}else{
				// With a game type other than 1 or 2 and a display mode other than 1 or 2, game
				// keeps its previous value for the setup calls below.
				if(gameDisplayMode == 1){
					game = new PlayerWithOutCD(this,defaultPlayerPic);
				}else if(gameDisplayMode ==2){
					game = new PlayerWithCD(this,defaultPlayerPic);
				}
			}
			game.loadLayout();
			game.initPlayerGameHeaderUI();
			game.initGameBoardUI();
			game.initHoleCardsUI();
			game.initPlayerActionsUI();
			game.initPlayerInfoUI();
			game.resetBoard();
		}
		// Relies on playerGameHeader having been set by initPlayerGameHeaderUI.
		playerGameHeader.updateGameModeSwitchButton();
	}
	/**
	 * Applies the single fixed theme; called in onCreate before setContentView and again in
	 * gotoGameBoard.
	 */
	public void setGameTheme(Activity activity) {
		{
			activity.setTheme(R.style.Theme_MatchPoker);
		}
	}
	/**
	 * The populate and handling methods below pass server messages to the current game, so game
	 * must exist before any of them is called.
	 */
	public void populatePlayersData(String jsonString) {
		game.populatePlayersData(jsonString);
	}
	public void populatePlayerData(String jsonString) {
		game.populatePlayerData(jsonString);
	}
	public void populateDealCardsData(String jsonString) {
		// The board is reset before each new deal.
		game.resetBoard();
		game.populateDealCardsData(jsonString);
	}
	public void populateRoundData(String jsonString) {
		game.populateRoundData(jsonString);
	}
	public void populateActionData(String jsonString) {
		game.populateActionData(jsonString);
	}
	public void populateHandWonData(String jsonString) {
		game.populateHandWonData(jsonString);
	}
	public void populateAllHandsDoneData() {
		game.displayAllHandsDoneScreen();
	}
	public void populateSessionPaused() {
		game.displaySessionPausedScreen();
	}
	public void populateSessionEndedData(String jsonString) {
		game.populateSessionEndedData(jsonString);
	}
	public void populatePlayerDisconnectData(String jsonString) {
		game.populatePlayerDisconnectData(jsonString);
	}
	public void populatePlayerConnectedData(String jsonString) {
		game.populatePlayerConnectedData(jsonString);
	}
	public void populateAllInShowDownData(String jsonString) {
		game.populateAllInShowDownData(jsonString);
	}
	public void populateReconnectData(String jsonString) {
		game.populateReconnectData(jsonString);
	}
	public void myPlayerDisconnected() {}
	public void myPlayerConnected() {}
	public void handlingSessionResume() {
		game.handlingSessionResume();
	}
	public void populateTimeOutModeData(String jsonString) {
		game.populateTimeOutModeData(jsonString);
	}
	public void handlingNoRankedHands() {
		game.handlingNoRankedHands();
	}
	public void handlingGameMode(String jsonData) {
		game.gameMode(jsonData);
	}
	public void populateSessionResults(String jsonString) {
		game.populateSessionResults(jsonString); 
	}
	/** Checks whether the given file exists **/
	public boolean checkFileExists(String fileName, String storagePath) {
		// Only regular files count; a directory at that path returns false.
		File file = new File(getFileURIFromPath(fileName, storagePath).getPath());
		return file.isFile();
	}
	/** Get the file Uri for given parameter **/
	public Uri getFileURIFromPath(String fileName, String storagePath) {
		Uri uri;
		// Plain concatenation, so storagePath must end with a separator, e.g. /pics/ plus
		// Large_5.jpg.
		uri = Uri.parse(storagePath + fileName);
		return uri;
	}

	public void gotoResultsScreen() {
        Intent relaunch = new Intent(this, AppResultsActivity.class);
        startActivity(relaunch);
	}
	public void displayHeartBeatTimeStampDiff(String serverResponse) {
		game.displayHeartBeatTimeStampDiff(serverResponse);
	}
	public boolean isCanLeaveRoom() {
		return canLeaveRoom;
	}
	public void setCanLeaveRoom(boolean canLeaveRoom) {
		this.canLeaveRoom = canLeaveRoom;
	}
	@Override
	public int getActiveSeatPosition() {
		return game.getActiveSeatPosition();
	}
	@Override
	public int getDealerSeatPosition() {
		return game.getDealerSeatPosition();
	}
	@Override
	public boolean isHandCompleted() {
		return game.isHandCompleted();
	}
	@Override
	public boolean isAllInShowDownCompleted() {
		return game.isAllInShowDownCompleted();
	}
	@Override
	public int getBestHandValue() {
		return game.getBestHandValue();
	}
	@Override
	public void setProfilePicDownloaded(long playerId) {
		game.setProfilePicDownloaded(playerId);
	}
	@Override
	public void setFlagPicDownloading(long playerId) {
		game.setFlagPicDownloading(playerId);		
	}
	@Override
	public int getTimeOutInSec() {
		return game.getTimeOutInSec();
	}
	@Override
	public int getTimeOutMode() {
		return game.getTimeOutMode();
	}
	@Override
	public void onImeBack(CustomEditText ctrl, String text) {
		game.onImeBack(ctrl, text);
	}
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("app games activity..", "onWindowFocusChanged: "+hasFocus);
        if(hasFocus) {
            // Sticky immersive flags are applied again each time focus returns, since other
            // windows such as dialogs can clear them.
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
	/************************* Common Callbacks Start ***********************************/
	@Override
	public void onAnimationStart(Animation animation) {}
	@Override
	public void onAnimationEnd(Animation animation) {
		game.onAnimationEnd(animation);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onClick(View v) {
		game.onClick(v);
	}
	/************************* Common Callbacks Ends ***********************************/
	/**
	 * MatchPoker Logo Icon call backs
	 */
	@Override
	public void matchPokerIconClickedOnGamePage(
			boolean isDrawerVisible) {		
		// Only game types 1 and 2 react; both player classes show a leave confirmation, and other
		// game classes ignore the tap.
		if(GAME_TYPE == 1 || GAME_TYPE == 2){
			if(game != null && game instanceof PlayerWithCD){
				PlayerWithCD playerGame = (PlayerWithCD)game;
				playerGame.showLeaveGameDialogForConfirmation();
			}
			if(game != null && game instanceof PlayerWithOutCD){
				PlayerWithOutCD playerGame = (PlayerWithOutCD)game;
				playerGame.showLeaveGameDialogForConfirmation();
			}
        }
		
	}
	
	public void gotoGameLobbyActivity(boolean isLobby){
		// isLobby is passed unchanged to AppLobbyActivity.
		Intent intent = new Intent(this, AppLobbyActivity.class);
		intent.putExtra("isLobby",isLobby);
		startActivity(intent);
	}	
	/**
	 * Positive ids map to Large_<id>.jpg and others to Large_Bot<id>.jpg, e.g. -6 gives
	 * Large_Bot-6.jpg. A local file is decoded with a 120 by 120 target; otherwise a download
	 * starts and the bitmap stays unset here, which gotoGameBoard checks later.
	 */
	public void loadPlayerLargeProfilePic(Player player){
		String profilPicName = "";
		
		if(player.getPlayerId() > 0){
			profilPicName = "Large_"+player.getPlayerId()+".jpg";
		}else{
			profilPicName = "Large_Bot"+player.getPlayerId()+".jpg";
		}
		
		if(checkFileExists(profilPicName, playerDetails.getLocalProfilePicUrl())){
			String filePath = getFileURIFromPath(profilPicName, playerDetails.getLocalProfilePicUrl()).toString();
			Bitmap bm = decodeSampledBitmapForGivenFile(filePath,120, 120);
			if(bm != null){
				player.setBitmap(bm);
			}
		}else{
			String profilePicUrlOnServer = playerDetails.getServerProfilePicUrl()+profilPicName;
			new DownloadProfileTask(this, null,playerDetails.getLocalProfilePicUrl()).execute(profilePicUrlOnServer,profilPicName);
		}
	}
	

	public void preLoadPlayersDataForBotPlay(){
		
		// Does nothing until playerDetails is set. The user takes seat 1 and bot id -6 takes seat
		// 2, both with 20000 cash.
		if(playerDetails != null){
			myPlayer.setPlayerId(playerDetails.getDorreTixId());
			myPlayer.setPlayerName(playerDetails.getPlayerName());
			myPlayer.setSeatNo(1);
			myPlayer.setCurrentCash(20000);
			myPlayer.setBetValue(0);
			loadPlayerLargeProfilePic(myPlayer);
			
			botPlayer.setPlayerId(-6);
			botPlayer.setPlayerName("Albi");
			botPlayer.setSeatNo(2);
			botPlayer.setCurrentCash(20000);
			botPlayer.setBetValue(0);
			loadPlayerLargeProfilePic(botPlayer);
		}
	}
	
	/**
	 * Each step runs on the UI thread. It resets all four labels to their fixed colors, whitens
	 * the next label and schedules step labelCount+1 a second later; for example, step 1 whitens
	 * the second label, and step 4 opens the main menu.
	 */
	class SplashTimerTask extends TimerTask{
		int labelCount;
		public SplashTimerTask(int labelCount) {
			this.labelCount = labelCount;
		}
		@Override
		public void run() {
			// If the labels are not found yet the step is skipped, and that also ends the chain.
			if(firstLabel != null && secondLabel != null && thirdLabel != null && fourthLabel != null){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The finished timer is cancelled so its thread ends before the next timer
						// is created.
						splashTimer.cancel();
						firstLabel.setBackgroundColor(Color.parseColor("#1c9cd8"));
						secondLabel.setBackgroundColor(Color.parseColor("#b7cb33"));
						thirdLabel.setBackgroundColor(Color.parseColor("#f1961f"));
						fourthLabel.setBackgroundColor(Color.parseColor("#e00c7b"));
						
						if(labelCount == 1){
							secondLabel.setBackgroundColor(Color.parseColor("#ffffff"));
							splashTimer = new Timer();
							splashTimer.schedule(new SplashTimerTask(labelCount+1), 1000);
						}else if(labelCount == 2){
							thirdLabel.setBackgroundColor(Color.parseColor("#ffffff"));
							splashTimer = new Timer();
							splashTimer.schedule(new SplashTimerTask(labelCount+1), 1000);
						}else if(labelCount == 3){
							fourthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
							splashTimer = new Timer();
							splashTimer.schedule(new SplashTimerTask(labelCount+1), 1000);
						}else if(labelCount == 4){
							gotoMainMenu(false);
						}
					}
				});
			}
		}
	}
	
}
