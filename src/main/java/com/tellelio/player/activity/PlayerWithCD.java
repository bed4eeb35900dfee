/*
 * Runs one player's device in a card game that is played against a community display. Server JSON
 * messages (deal, round, action, hand won, reconnect and session events) update a player list and
 * static hand state, and the seat's chip count, hole cards and three action buttons are redrawn
 * from that state. When the player acts, the buttons and an on-screen numeric keypad produce an
 * action id and amount, and sendPlayerAction wraps them in a JSON command that the activity sends.
 * The init methods must run before the populate and display methods, because those methods use the
 * views the init methods look up. The two-argument constructor is needed for the keypad animations
 * and user details to exist. A skin pack, read from local storage or downloaded first, can replace
 * the table background and the card backs.
 */
package com.tellelio.player.activity;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.dto.Player;
import com.tellelio.player.style.CustomEditText;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.DownloadSkinPackTask;
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dto.PlayerDetails;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen for the player seat. The activity owns the connection and the screens; this class
 * gets parsed-message callbacks through BaseGame and skin pack download completion through
 * SkinPackInterface.
 */
public class PlayerWithCD extends BaseGame implements SkinPackInterface {

	/**
	 * Per-hand values kept in static fields, so all instances share them and they outlive a single
	 * object. populateDealCardsData, populateRoundData, populateActionData and
	 * populateReconnectData overwrite them from server messages.
	 */
	public static int HAND_SEQUENCE_NUMBER = 0;
	public static int DEALER_SEAT_NUMBER = 0;
	public static int SMALL_BLIND_SEAT_NUMBER = 0;
	public static int BIG_BLIND_SEAT_NUMBER = 0;
	public static int ROUND_NUMBER = 0;
	public static int BEST_HAND_VALUE = -1;
	public static int CHIP_GAIN = 0;
	public static int SCORE = 0;
	/**
	 * Rounding unit for each preset and each typed amount, set equal to the small blind. Each
	 * division by it assumes a deal or reconnect message has already set it above zero, since
	 * integer division by zero throws ArithmeticException.
	 */
	public static long MIN_CHIP = 0;
	public static long SMALL_BLIND = 0; 
	public static long BIG_BLIND = 0;
	public static long BET_LEVEL = 0;
	/**
	 * Running pot. A deal resets it to small plus big blind, populateActionData adds each bet
	 * increment to it, and from round 2 on it is replaced by the first number of "pots".
	 */
	public static long TOTAL_POT_VALUE = 0;
	public static long PRE_FLOP_POT_VALUE = 0;
	public static long POST_FLOP_POT_VALUE = 0;
	public static long TURN_POT_VALUE = 0;
	/**
	 * MIN_RAISE_VALUE and MAX_RAISE_VALUE are offsets above BET_LEVEL; the allowed bet or raise
	 * total runs from BET_LEVEL plus the first to BET_LEVEL plus the second.
	 */
	public static long MIN_RAISE_VALUE = 0;
	public static long MAX_RAISE_VALUE = 0;

	/**
	 * HAND_COMPLETED becomes true only in populateHandWonData. resetBoard, displayDealCardsInfo,
	 * populateRoundData, populateActionData and populatePlayersData set it back to false, and so
	 * does adding a new player.
	 */
	public static boolean HAND_COMPLETED = false;
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;

	/**
	 * Groups digits, e.g. 1050 becomes "1,050"; the parsing code strips spaces, commas and periods
	 * to read these strings back as numbers.
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");

	RelativeLayout gameTableLayout, playerChipsLayout, playerChipDiffLayout, keyboardLayout, keyboardBack, cancelLayout;
	RelativeLayout keyboardOuterLayout, backButtonLayout;
	LinearLayout playerTableInfoLayout, playerTablePlayNotStartedLayout;
	LinearLayout gameScreenWithOutCDLayout;
	RelativeLayout communityDeviceLayout, gameScreenWithCDLayout, spectatorDeviceLayout;
	/**
	 * Entries are replaced by matching player id, and a replaced entry moves to the end, so list
	 * order is not seat order.
	 */
	List<Player> playersList = new ArrayList<Player>();
	Player player = null;
	PlayerDetails playerDetails = null;
	/**
	 * activeSeatNo is the seat whose turn it is; the touch listeners give pressed feedback on the
	 * action buttons only when it equals mySeatNo.
	 */
	int activeSeatNo = 0, mySeatNo = 0;
	/**
	 * Last action id the server reported for this seat in the current hand. resetBoard sets it to
	 * zero, and hideMyHoleCards shows fold backs when it is 1.
	 */
	int myActionId = 0;
	long myChips = 0;
	int gameMode;
	TextView date,botHandNumber;
	/**
	 * Tapping the cards calls hideMyHoleCards when this is true and showMyHoleCards when it is
	 * false.
	 */
	boolean holeCardsVisibleFlag = false;
	/**
	 * Lets the third button toggle the keypad, and lets the first two buttons fade an open keypad
	 * out before they send.
	 */
	boolean betRaiseLayoutVisibleFlag = false;

	Bitmap communityCardBack, holeCard1Back, holeCard2Back, gameBackGround;
	Button twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton,oneButton;
	TextView handsTxt, tableNoTxt, seatNoTxt;
	TextView topBarScore, chipGain;
	RelativeLayout topBarChipGainLayout, topBarScoreLayout;
	LinearLayout cdRegularGameLayout, cdBotPlayLayout;

	TextView handWinningStatus, chipDiff, action1Txt, action2Txt, action3Txt, action2Val, 
	action1Image, action2Image, action3Image;
	TextView betOrRaiseValueTxt, playerChipsLargeTxt, betRaiseConfirmImg;
	TextView heartBeatTimestampDiff;
	RelativeLayout handWinningStatusLayout,  action1Layout, action2Layout, action3Layout;
	ImageView holeCard1LargeImg, holeCard2LargeImg;
	RelativeLayout playerCardsLargeLayout,  betOrRaiseValueLayout, playerCardsLayout;
	RelativeLayout betOrRaiseConfirmLayout;
	LinearLayout actionButtonsLayout;

	Button fullPotBetOrRaiseButton, halfPotBetOrRaiseButton, threeFourthPotBetOrRaiseButton, allInBetOrrRaiseButton;
	CustomEditText  betOrRaiseValueEditTxt;
	/**
	 * When true, the next keypad digit or clear replaces the whole field instead of editing it;
	 * tapping the amount field or its layout sets it.
	 */
	boolean clearAllInBetOrRaiseEditText = false;
	/**
	 * Comma-separated action ids allowed for the current turn, parsed by
	 * updatePlayerActionButtons.
	 */
	String allowedActions = "";
	Player myPlayer = null;
	String communityCards = "";
	String handsString = "";

	MediaPlayer mediaPlayer;
	/**
	 * Cancelled in exitFromRoom when it is set.
	 */
	CountDownTimer turnCountDownTimer = null;
	/**
	 * Own hole cards, each a rank symbol followed by a suit symbol. resetBoard sets both to null,
	 * and a deal or reconnect message fills them.
	 */
	public static String FIRST_HOLE_CARD = null, SECOND_HOLE_CARD = null;
	private Animation keyBoardFadeIn, keyBoardFadeOut, holeCardFadeIn;
	/**
	 * Selects which activity timeout getTimeOutInSec returns.
	 */
	public int currentTimeOutMode = 0;

	TextView playerName, playerNameDummy;
	String userName = "";
	Dialog allHandsDoneDialog, sessionPauseDialog, noRankedHandsDialog, GameBackButtonDialog;
	/**
	 * Set only when a typed amount is confirmed as valid. The keypad fade-out listener then sends
	 * the bet or raise and clears the flag.
	 */
	boolean isConfirmClick;
	/**
	 * changedGameMode holds the last bot mode the server reported, and the next deal copies it
	 * into activity.initialGameMode; localRevNo is the revision of the skin pack stored on the
	 * device.
	 */
	int changedGameMode = 0, localRevNo;
	/**
	 * False after a preset button or a third-button tap, so the first keypad digit clears the
	 * preset amount before typing starts.
	 */
	private boolean isUsingKeyBoardToBet = false;
	TextView clearButton, cancelButton;
	/**
	 * These flags mirror which buttons are enabled, so their touch listeners skip pressed-state
	 * feedback on greyed buttons.
	 */
	boolean action1ButtonEnabled = true, action3ButtonEnabled = true, allInButtonEnabled = true, potButtonEnabled = true, 
			threeFourthButtonEnabled = true, halfPotButtonEnabled = true;

	AppGameActivity activity = null;
	SkinPackDAO skinPackDAO;
	String teamName;

	/**
	 * Sets only the activity. playerDetails and the three animations stay null, so
	 * populatePlayersData and the keypad fades need the two-argument constructor.
	 */
	public PlayerWithCD(AppGameActivity activity) { 
		this.activity = activity;
	}

	/**
	 * Loads the user details and three fade animations. The keypad fade-out gets
	 * keyboardAnimationListener, which is where a confirmed bet is finally sent.
	 */
	public PlayerWithCD(AppGameActivity activity, Bitmap defaultProfilePicBmp) {
		this.activity = activity;
		playerDetails = this.activity.getDorreTixUserDetails();

		keyBoardFadeIn = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);
		keyBoardFadeOut = AnimationUtils.loadAnimation(this.activity, R.anim.fade_out);
		keyBoardFadeOut.setAnimationListener(keyboardAnimationListener);
		holeCardFadeIn = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);

	}

	/**
	 * Copies the starting mode into changedGameMode so populateDealCardsData has a non-zero value
	 * to copy back, then swaps the splash layout for the game screen.
	 */
	@Override
	public void loadLayout() {
		changedGameMode = this.activity.initialGameMode;
		activity.splashScreenLayout.setVisibility(View.INVISIBLE);
		activity.gameScreenLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void initPlayerGameHeaderUI() {

	}

	/**
	 * Shows only the screen used with a community display and hides the other three, then binds
	 * that screen's views, keypad, top bar and skin pack images.
	 */
	@Override
	public void initGameBoardUI() { 
		activity.playerGameHeader.updatePlayerHeader(false);
		gameScreenWithOutCDLayout = (LinearLayout) activity.findViewById(R.id.game_screen_with_out_cd_layout);
		communityDeviceLayout = (RelativeLayout) activity.findViewById(R.id.community_device_layout);
		gameScreenWithCDLayout = (RelativeLayout) activity.findViewById(R.id.game_screen_with_cd_layout);
		spectatorDeviceLayout = (RelativeLayout) activity.findViewById(R.id.spectator_device_layout);

		gameScreenWithOutCDLayout.setVisibility(View.GONE);
		communityDeviceLayout.setVisibility(View.GONE);
		gameScreenWithCDLayout.setVisibility(View.VISIBLE);
		spectatorDeviceLayout.setVisibility(View.GONE);
		
		// Sound played each time a turn comes to this seat.
		mediaPlayer = MediaPlayer.create(activity, R.raw.chlng_recived);
		gameTableLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_game_table_layout);
		playerChipsLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_pot_chips_large_layout);
		playerChipDiffLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_pot_chips_diff_large_layout);
		playerTableInfoLayout = (LinearLayout) activity.findViewById(R.id.cd_mode_table_info_layout);
		playerTablePlayNotStartedLayout = (LinearLayout) activity.findViewById(R.id.cd_mode_table_not_started_info_layout);

		keyboardLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_keyboard_layout);

		// The clear and cancel layouts and their text views send clicks to the activity; onClick
		// below handles their ids.
		keyboardBack = (RelativeLayout) activity.findViewById(R.id.cd_mode_clear_button_layout);
		keyboardBack.setOnClickListener(activity);
		
		cancelLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_cancel_button_layout);
		cancelLayout.setOnClickListener(activity);

		// Each digit button forwards its clicks to the activity and uses the shared
		// whiteButtonTouchListener for pressed feedback.
		oneButton = (Button) activity.findViewById(R.id.cd_mode_one_button);
		oneButton.setOnClickListener(activity);
		oneButton.setOnTouchListener(whiteButtonTouchListener);

		twoButton = (Button) activity.findViewById(R.id.cd_mode_two_button);
		twoButton.setOnClickListener(activity);
		twoButton.setOnTouchListener(whiteButtonTouchListener);

		threeButton = (Button) activity.findViewById(R.id.cd_mode_three_button);
		threeButton.setOnClickListener(activity);
		threeButton.setOnTouchListener(whiteButtonTouchListener);

		fourButton = (Button) activity.findViewById(R.id.cd_mode_four_button);
		fourButton.setOnClickListener(activity);
		fourButton.setOnTouchListener(whiteButtonTouchListener);

		fiveButton = (Button) activity.findViewById(R.id.cd_mode_five_button);
		fiveButton.setOnClickListener(activity);
		fiveButton.setOnTouchListener(whiteButtonTouchListener);

		sixButton = (Button) activity.findViewById(R.id.cd_mode_six_button);
		sixButton.setOnClickListener(activity);
		sixButton.setOnTouchListener(whiteButtonTouchListener);

		sevenButton = (Button) activity.findViewById(R.id.cd_mode_seven_button);
		sevenButton.setOnClickListener(activity);
		sevenButton.setOnTouchListener(whiteButtonTouchListener);

		eightButton = (Button) activity.findViewById(R.id.cd_mode_eight_button);
		eightButton.setOnClickListener(activity);
		eightButton.setOnTouchListener(whiteButtonTouchListener);

		nineButton = (Button) activity.findViewById(R.id.cd_mode_nine_button);
		nineButton.setOnClickListener(activity);
		nineButton.setOnTouchListener(whiteButtonTouchListener);

		zeroButton = (Button) activity.findViewById(R.id.cd_mode_zero_button);
		zeroButton.setOnClickListener(activity);
		zeroButton.setOnTouchListener(whiteButtonTouchListener);
		
		clearButton = (TextView) activity.findViewById(R.id.cd_mode_clear_button);
		clearButton.setOnClickListener(activity);
		final RelativeLayout clearButtonLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_clear_button_layout);
		// Shows the pressed background on the clear layout while the finger is down; returning
		// false leaves the event unconsumed, so the click still fires.
		clearButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
					clearButtonLayout.setBackgroundResource(R.drawable.green_button_pressed);			
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					clearButtonLayout.setBackgroundResource(R.drawable.green_button);			
				}
				return false;
			}
		});
		
		cancelButton = (TextView) activity.findViewById(R.id.cd_mode_cancel_button);
		cancelButton.setOnClickListener(activity);
		final RelativeLayout cancelButtonLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_cancel_button_layout);
		cancelButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
					cancelButtonLayout.setBackgroundResource(R.drawable.green_button_pressed);			
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					cancelButtonLayout.setBackgroundResource(R.drawable.green_button);			
				}
				return false;
			}
		});
		
		heartBeatTimestampDiff = (TextView) activity.findViewById(R.id.heart_beat_response_time);
		cdRegularGameLayout = (LinearLayout) activity.findViewById(R.id.cd_mode_regular_game_layout);
		handsTxt = (TextView) activity.findViewById(R.id.cd_mode_hand_number);
		tableNoTxt = (TextView) activity.findViewById(R.id.cd_mode_table_number);
		seatNoTxt = (TextView) activity.findViewById(R.id.cd_mode_seat_number);

		cdBotPlayLayout = (LinearLayout) activity.findViewById(R.id.cd_mode_bot_play_layout);
		date = (TextView) activity.findViewById(R.id.cd_mode_date);
		botHandNumber = (TextView) activity.findViewById(R.id.cd_mode_bot_hand_number);

		topBarChipGainLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_top_bar_chip_gain_layout);
		chipGain = (TextView) activity.findViewById(R.id.cd_mode_chip_gain);

		topBarScoreLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_top_bar_score_layout);
		topBarScore = (TextView) activity.findViewById(R.id.cd_mode_top_bar_score);

		// GAME_TYPE 1 shows the layout with today's date in dd/MM/yy form and the bot hand number;
		// any other type shows the regular hand, table and seat numbers.
		if (AppGameActivity.GAME_TYPE == 1) {
			cdBotPlayLayout.setVisibility(View.VISIBLE);
			cdRegularGameLayout.setVisibility(View.GONE);
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime()); 
			date.setText(formattedDate);
		} else {
			cdBotPlayLayout.setVisibility(View.GONE);
			cdRegularGameLayout.setVisibility(View.VISIBLE);
		}
		
		// With a positive packId, the pack is downloaded when it is not on disk or its stored
		// revision is older than the server's. Otherwise the image files that exist are loaded,
		// and the rest stay null so bundled drawables are used.
		skinPackDAO = new SkinPackDAO(activity);
		localRevNo = skinPackDAO.getRevisionNo(activity.packId);

		if(activity.packId > 0 && !activity.checkSkinPackExists(activity.packId)) {
			// The download URL is the "profilePicUrl" preference value with the pack path
			// appended. This object is passed as the callback that receives skinPackDownloaded.
			String skinPackUrl = activity.loginPrefs.getString("profilePicUrl", "") + "DorreTix/SkinPacks/" + activity.packId + ".zip";
			DownloadSkinPackTask downloadSkinPackTask = new DownloadSkinPackTask(activity.getApplicationContext(), activity.application.getPzIRemote(), activity.packId, activity.serverRevNo, skinPackUrl, this);
			downloadSkinPackTask.execute();
		} else if(activity.packId > 0 && localRevNo < activity.serverRevNo) {
			String skinPackUrl = activity.loginPrefs.getString("profilePicUrl", "") + "DorreTix/SkinPacks/" + activity.packId + ".zip";
			DownloadSkinPackTask downloadSkinPackTask = new DownloadSkinPackTask(activity.getApplicationContext(), activity.application.getPzIRemote(), activity.packId, activity.serverRevNo, skinPackUrl, this);
			downloadSkinPackTask.execute();
		} else {
			// skinPackDownloaded reads the same four file names after a download.
			File gameBackGroundFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + activity.packId + "/table_bg.png");
			File holeCard1BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + activity.packId + "/hc_back_card.png");
			File holeCard2BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + activity.packId + "/hc_back_card_flip.png");
			File communityCardBackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + activity.packId + "/community_card_back.png");
			if(holeCard1BackFile.exists()) {
				holeCard1Back = BitmapFactory.decodeFile(holeCard1BackFile.getAbsolutePath());
			}
			if(holeCard2BackFile.exists()) {
				holeCard2Back = BitmapFactory.decodeFile(holeCard2BackFile.getAbsolutePath());
			}
			if(communityCardBackFile.exists()) {
				communityCardBack = BitmapFactory.decodeFile(communityCardBackFile.getAbsolutePath());
			}
			if(gameBackGroundFile.exists()) {
				gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile.getAbsolutePath());
			}			
		}

		actionButtonsLayout = (LinearLayout) activity.findViewById(R.id.cd_mode_player_action_layout);

		handWinningStatusLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_hand_winning_status_layout);
		handWinningStatus = (TextView) activity.findViewById(R.id.cd_mode_hand_winning_status);
		chipDiff = (TextView) activity.findViewById(R.id.cd_mode_chips_diff);
		

		// The stored user name goes into both the visible and the dummy name views.
		userName = activity.loginPrefs.getString("userName", "");
		playerName = (TextView) activity.findViewById(R.id.cd_mode_player_name);
		playerNameDummy = (TextView) activity.findViewById(R.id.cd_mode_player_name_dummy);
		playerName.setText(""+userName);
		playerNameDummy.setText(""+userName);

	}

	/**
	 * Looks up the large card views and makes the card area and each card toggle between face up
	 * and face down on tap. populateReconnectData calls it again so the views are looked up before
	 * hideMyHoleCards uses them.
	 */
	@Override
	public void initHoleCardsUI() {

		playerCardsLayout = (RelativeLayout)activity.findViewById(R.id.cd_mode_player_cards_layout);
		holeCard1LargeImg = (ImageView)activity.findViewById(R.id.cd_mode_player_large_card_1);
		holeCard2LargeImg  = (ImageView)activity.findViewById(R.id.cd_mode_player_large_card_2);
		holeCard1LargeImg.setVisibility(View.VISIBLE);
		holeCard2LargeImg.setVisibility(View.VISIBLE);
		playerCardsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag) {
					hideMyHoleCards();
				} else {
					showMyHoleCards();
				}				
			}
		});

		holeCard1LargeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag) {
					hideMyHoleCards();
				} else {
					showMyHoleCards();
				}

			}
		});

		holeCard2LargeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag) {
					hideMyHoleCards();
				} else {
					showMyHoleCards();
				}
			}
		});

	}

	/**
	 * Binds the chip count view and looks up the two large card views again.
	 */
	@Override
	public void initPlayerInfoUI() {
		playerChipsLargeTxt = (TextView)activity.findViewById(R.id.cd_mode_chips_large_txt);
		holeCard1LargeImg = (ImageView)activity.findViewById(R.id.cd_mode_player_large_card_1);
		holeCard2LargeImg  = (ImageView)activity.findViewById(R.id.cd_mode_player_large_card_2);

	}

	/**
	 * Crops each card from the activity's deck sprite sheet, using the rank index from Utils as
	 * the column and the suit index as the row. For example, 100x140 cards with rank index 3 and
	 * suit index 2 crop the 100x140 area at (300, 280). Without both cards it only replays the
	 * fade. playerCardsLargeLayout comes from initPlayerActionsUI, which must run first.
	 */
	public void showMyHoleCards() {
		// The face-up flag is set only when both cards exist.
		if(FIRST_HOLE_CARD != null &&  SECOND_HOLE_CARD != null) {
			holeCardsVisibleFlag = true;
			String number = FIRST_HOLE_CARD.substring(0,1);
			String symbol = FIRST_HOLE_CARD.substring(1,2);
			holeCard1LargeImg.setImageBitmap(Bitmap.createBitmap(activity.deck, (activity.deckCardWidth * (int)Utils.RANK_SYMBOLS.get(number)), (activity.deckCardHeight * (int)Utils.SUIT_SYMBOLS.get(symbol)), activity.deckCardWidth, activity.deckCardHeight));;
			number = SECOND_HOLE_CARD.substring(0,1);
			symbol = SECOND_HOLE_CARD.substring(1,2);
			holeCard2LargeImg.setImageBitmap(Bitmap.createBitmap(activity.deck, (activity.deckCardWidth * (int)Utils.RANK_SYMBOLS.get(number)), (activity.deckCardHeight * (int)Utils.SUIT_SYMBOLS.get(symbol)), activity.deckCardWidth, activity.deckCardHeight));
		} 
		playerCardsLargeLayout.startAnimation(holeCardFadeIn);
	}


	/**
	 * Shows card backs: fold backs when a card is missing or this seat folded, skin pack backs
	 * when they are loaded, and bundled backs otherwise. When a card is missing, the visibility
	 * flag is left unchanged.
	 */
	public void hideMyHoleCards() {
		if(FIRST_HOLE_CARD == null || SECOND_HOLE_CARD == null) {
			holeCard1LargeImg.setImageResource(R.drawable.fold_back_card);
			holeCard2LargeImg.setImageResource(R.drawable.fold_back_card);
		} else {
			holeCardsVisibleFlag = false;	
			// Folded players see the fold card backs
			if(myActionId == 1) {
				holeCard1LargeImg.setImageResource(R.drawable.fold_back_card);
				holeCard2LargeImg.setImageResource(R.drawable.fold_back_card);
			} else {
				if(holeCard1Back != null) {
					holeCard1LargeImg.setImageBitmap(holeCard1Back);
				} else {
					holeCard1LargeImg.setImageResource(R.drawable.back_card);
				}

				if(holeCard2Back != null) {
					holeCard2LargeImg.setImageBitmap(holeCard2Back);
				} else {
					holeCard2LargeImg.setImageResource(R.drawable.back_card_flip);
				}
			}
		}
		playerCardsLargeLayout.startAnimation(holeCardFadeIn);
	}

	/**
	 * Binds the three action buttons, the bet keypad, the amount fields and four preset buttons.
	 * Fold, check and call send at once; bet and raise go through the keypad and the confirm
	 * button.
	 */
	@Override
	public void initPlayerActionsUI() {
		action1Txt = (TextView) activity.findViewById(R.id.cd_mode_action_1_text);
		action2Txt = (TextView) activity.findViewById(R.id.cd_mode_action_2_text);
		action3Txt = (TextView) activity.findViewById(R.id.cd_mode_action_3_text);
		action2Val = (TextView) activity.findViewById(R.id.cd_mode_action_2_value);
		action1Layout = (RelativeLayout) activity.findViewById(R.id.cd_mode_action_1_layout);
		playerCardsLargeLayout = (RelativeLayout)activity.findViewById(R.id.cd_mode_player_cards_large_layout);
		action1Image = (TextView) activity.findViewById(R.id.cd_mode_action_1_image);
		action2Image = (TextView) activity.findViewById(R.id.cd_mode_action_2_image);
		action3Image = (TextView) activity.findViewById(R.id.cd_mode_action_3_image);

		// First button: always sends the fold id with amount 0, whatever its label shows.
		action1Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes an open keypad with the fade-out. isConfirmClick is false here, so the
				// fade-out listener only hides the views.
				if(betRaiseLayoutVisibleFlag) {
					betRaiseLayoutVisibleFlag = false;
					keyboardLayout.clearAnimation();
					keyboardLayout.setAnimation(keyBoardFadeOut);
					keyboardLayout.startAnimation(keyBoardFadeOut);
				}

				action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
				action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
				action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));

				if(actionButtonsLayout != null) {
					actionButtonsLayout.setVisibility(View.INVISIBLE);
				}

				// Fold
				sendPlayerAction(Utils.FOLD_ACTION_ID, 0);

				// The buttons stay unclickable until the next turn of this seat re-enables them,
				// so one turn sends one action.
				action1Layout.setClickable(false);
				action2Layout.setClickable(false);
				action3Layout.setClickable(false);
			}
		});

		// Pressed feedback only on this seat's turn and while the fold button is enabled;
		// returning false lets the click through.
		action1Layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(activeSeatNo == mySeatNo && action1ButtonEnabled) {
					if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
						action1Layout.setBackgroundResource(R.drawable.pink_button_pressed);			
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						action1Layout.setBackgroundResource(R.drawable.pink_button);			
					}
				}
				return false;
			}
		});

		action2Layout = (RelativeLayout) activity.findViewById(R.id.cd_mode_action_2_layout);
		action2Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(betRaiseLayoutVisibleFlag) {
					betRaiseLayoutVisibleFlag = false;
					keyboardLayout.clearAnimation();
					keyboardLayout.setAnimation(keyBoardFadeOut);
					keyboardLayout.startAnimation(keyBoardFadeOut);
				}

				action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
				action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
				action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));

				if(actionButtonsLayout != null) {
					actionButtonsLayout.setVisibility(View.INVISIBLE);
				}

				// The middle label chooses the action: entries 3 or 10 of PLAYER_ACTIONS send the
				// call id, and entry 2 sends the check id, each with amount 0. Any other label
				// sends nothing but still disables the buttons.
				if(action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(3)) || action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(10))) {
					sendPlayerAction(Utils.CALL_ACTION_ID, 0);
				} else if(action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(2))) {
					sendPlayerAction(Utils.CHECK_ACTION_ID, 0);
				}
				action1Layout.setClickable(false);
				action2Layout.setClickable(false);
				action3Layout.setClickable(false);
			}
		});

		action2Layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(activeSeatNo == mySeatNo) {
					if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
						action2Layout.setBackgroundResource(R.drawable.blue_button_pressed);			
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						action2Layout.setBackgroundResource(R.drawable.blue_button);			
					}
				}
				return false;
			}
		});

		action3Layout = (RelativeLayout) activity.findViewById(R.id.cd_mode_action_3_layout);
		// Third button: sends nothing itself and only toggles the keypad. Closing the keypad
		// discards typed digits by copying the last shown amount back into the field.
		action3Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isUsingKeyBoardToBet = false; 
				if(betRaiseLayoutVisibleFlag) {
					betRaiseLayoutVisibleFlag = false;
					// Resets the field highlight and the replace flag before the fade-out starts.
					cancelKeyboardLayout();
					if(betOrRaiseValueTxt.getText() != null && !betOrRaiseValueTxt.getText().toString().equals("")){
						betOrRaiseValueEditTxt.setText(""+betOrRaiseValueTxt.getText().toString());
					}
					keyboardLayout.clearAnimation();
					keyboardLayout.setAnimation(keyBoardFadeOut);
					keyboardLayout.startAnimation(keyBoardFadeOut);
				} else {
					betRaiseLayoutVisibleFlag = true;
					keyboardLayout.setVisibility(View.VISIBLE);
					keyboardOuterLayout.setVisibility(View.VISIBLE);
					keyboardLayout.clearAnimation();
					keyboardLayout.setAnimation(keyBoardFadeIn);
					keyboardLayout.startAnimation(keyBoardFadeIn);
				}
			}
		});

		action3Layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(activeSeatNo == mySeatNo && action3ButtonEnabled) {
					if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
						action3Layout.setBackgroundResource(R.drawable.green_button_pressed);			
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						action3Layout.setBackgroundResource(R.drawable.green_button);			
					}
				}
				return false;
			}
		});

		keyboardOuterLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_keyboard_outer_layout);

		betOrRaiseValueTxt = (TextView) activity.findViewById(R.id.cd_mode_bet_raise_chips_txt);
		betOrRaiseValueEditTxt = (CustomEditText) activity.findViewById(R.id.cd_mode_bet_raise_chips_edit_txt);
		// TYPE_NULL keeps the system keyboard from opening, so amounts come only from the
		// on-screen keypad.
		betOrRaiseValueEditTxt.setInputType(InputType.TYPE_NULL);
		betOrRaiseValueEditTxt.setOnEditTextImeBackListener(activity);
		betOrRaiseValueEditTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field opens the keypad and highlights the field to show that the
				// next key replaces its content.
				keyboardLayout.setVisibility(View.VISIBLE);
				keyboardOuterLayout.setVisibility(View.VISIBLE);
				clearAllInBetOrRaiseEditText = true;
				betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#A0A0A0"));
			}
		});

		betOrRaiseValueLayout = (RelativeLayout) activity.findViewById(R.id.cd_mode_bet_raise_value_layout);
		betOrRaiseValueLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				keyboardLayout.setVisibility(View.VISIBLE); 
				keyboardOuterLayout.setVisibility(View.VISIBLE);
				clearAllInBetOrRaiseEditText = true;
				betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#A0A0A0"));
			}
		});

		betOrRaiseConfirmLayout = (RelativeLayout)activity.findViewById(R.id.cd_mode_bet_raise_confirm_layout);
		betRaiseConfirmImg = (TextView)activity.findViewById(R.id.cd_mode_bet_raise_confirm_img);

		// The confirm label blinks: alpha goes from 1 to 0 over 500 ms, reverses, and repeats
		// without end.
		Animation anim=new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500); //You can manage the blinking time with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		betRaiseConfirmImg.startAnimation(anim);

		betOrRaiseConfirmLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validates the typed amount; a valid one is sent only after the keypad fade-out
				// ends.
				betOrRaiseValueEntered();
			}
		});

		betOrRaiseConfirmLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
					betOrRaiseConfirmLayout.setBackgroundResource(R.drawable.green_button_pressed);			
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					betOrRaiseConfirmLayout.setBackgroundResource(R.drawable.green_button);			
				}
				return false;
			}
		});

		allInBetOrrRaiseButton = (Button)activity.findViewById(R.id.cd_mode_all_in_bet_raise_button);
		allInBetOrrRaiseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUsingKeyBoardToBet = false;
				// All-in or max preset: the top of the range, rounded down to a multiple of
				// MIN_CHIP. For example, BET_LEVEL 100 and MAX_RAISE_VALUE 970 with MIN_CHIP 50
				// give 1070 / 50 = 21 units, which is 1050.
				long amountInDB = (MAX_RAISE_VALUE + BET_LEVEL) / MIN_CHIP;
				long amount = amountInDB * MIN_CHIP;
				// betOrRaiseValueTxt holds the amount that the confirm step and the send step read
				// back.
				betOrRaiseValueTxt.setText(""+formatter.format(amount));
				betOrRaiseValueEditTxt.setText(""+formatter.format(amount));
			}
		});


		allInBetOrrRaiseButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(allInButtonEnabled) {
					if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
						allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);			
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button);			
					}
				}
				return false;
			}
		});

		fullPotBetOrRaiseButton = (Button)activity.findViewById(R.id.cd_mode_full_pot_bet_raise_button);
		fullPotBetOrRaiseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUsingKeyBoardToBet = false;
				// Pot preset rounded down to MIN_CHIP, e.g. a pot of 175 with MIN_CHIP 50 gives 3
				// units, which is 150.
				long amountInDB = (TOTAL_POT_VALUE)/MIN_CHIP;
				long amount = amountInDB*MIN_CHIP;
				betOrRaiseValueTxt.setText(""+formatter.format(amount));
				betOrRaiseValueEditTxt.setText(""+formatter.format(amount));
			}
		});

		fullPotBetOrRaiseButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(potButtonEnabled) {
					if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
						fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);			
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);			
					}
				}
				return false;
			}
		});

		threeFourthPotBetOrRaiseButton = (Button)activity.findViewById(R.id.cd_mode_three_fourth_pot_bet_raise_button);
		threeFourthPotBetOrRaiseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUsingKeyBoardToBet = false;
				// Three-quarter pot rounded down: a pot of 150 with MIN_CHIP 50 gives 450 / 200 =
				// 2 units, which is 100.
				long amountInDB = (3*TOTAL_POT_VALUE)/(4*MIN_CHIP);
				long amount = amountInDB*MIN_CHIP;
				betOrRaiseValueTxt.setText(""+formatter.format(amount));
				betOrRaiseValueEditTxt.setText(""+formatter.format(amount));
			}
		});


		threeFourthPotBetOrRaiseButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(threeFourthButtonEnabled) {
					if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
						threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);			
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);			
					}
				}
				return false;
			}
		});

		halfPotBetOrRaiseButton = (Button)activity.findViewById(R.id.cd_mode_half_pot_bet_raise_button);
		halfPotBetOrRaiseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUsingKeyBoardToBet = false;
				// Half pot rounded down: a pot of 150 with MIN_CHIP 50 gives 150 / 100 = 1 unit,
				// which is 50.
				long amountInDB = (TOTAL_POT_VALUE)/(2*MIN_CHIP);
				long amount = amountInDB*MIN_CHIP;
				betOrRaiseValueTxt.setText(""+formatter.format(amount));
				betOrRaiseValueEditTxt.setText(""+formatter.format(amount));
			}
		});


		halfPotBetOrRaiseButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(halfPotButtonEnabled) {
					if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
						halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);			
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);			
					}
				}
				return false;
			}
		});
	}

	/**
	 * Runs when the keypad fade-out ends, whichever path closed the keypad. It hides the keypad,
	 * and only after a confirmed entry does it send. A third button labelled with entry 4 sends
	 * the bet id and one labelled with entry 5 sends the raise id, with the shown amount parsed,
	 * e.g. "1,050" becomes 1050.
	 */
	Animation.AnimationListener keyboardAnimationListener =
			new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			if(isConfirmClick){
				isConfirmClick = false;
				// Puts the chip count back to its idle colour, ending the turn highlight.
				playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));

				action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
				action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
				action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));

				if(actionButtonsLayout != null) {
					actionButtonsLayout.setVisibility(View.INVISIBLE);
				}

				if(action3Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(4))) {
					sendPlayerAction(Utils.BET_ACTION_ID, Long.parseLong(betOrRaiseValueTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "")));
				} else if(action3Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(5))) {
					sendPlayerAction(Utils.RAISE_ACTION_ID, Long.parseLong(betOrRaiseValueTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "")));
				}

				action1Layout.setClickable(false);
				action2Layout.setClickable(false);
				action3Layout.setClickable(false);
			}
		}
	};

	/**
	 * Shared by the ten digit buttons for pressed and normal backgrounds; returning false lets
	 * their clicks reach the activity.
	 */
	View.OnTouchListener whiteButtonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				v.setBackgroundResource(R.drawable.white_button_pressed);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
				v.setBackgroundResource(R.drawable.white_button);
			}
			return false;
		}
	};


	/**
	 * Resets keypad state without hiding any view: the field background becomes transparent, and
	 * the replace flag and keypad flag are turned off.
	 */
	public void cancelKeyboardLayout() {

		betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#00000000"));
		clearAllInBetOrRaiseEditText = false;
		betRaiseLayoutVisibleFlag = false;
	}

	/**
	 * Prepares the seat for a new hand. It clears each player's cards, action and bet, sets each
	 * cash back to DEFAULT_PLAYER_CASH, restores the table and card images, hides the keypad and
	 * action row, and closes dialogs and the win screen. Because each stack restarts at the
	 * default, populateHandWonData can measure a hand's gain against that default.
	 */
	@Override
	public void resetBoard() {

		for(int i = 0; i < playersList.size(); i++) {
			Player player = playersList.get(i);
			player.setFirstHoleCard(null);
			player.setSecondHoleCard(null);
			player.setAction("");
			player.setActionValue(0);
			player.setBetValue(0);
			player.setCurrentCash(AppGameActivity.DEFAULT_PLAYER_CASH);
		}

		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;

		if(gameBackGround != null) {
			Drawable d = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(d);
		} else {
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}

		FIRST_HOLE_CARD = null;
		SECOND_HOLE_CARD = null;

		keyboardLayout.setVisibility(View.GONE);
		keyboardOuterLayout.setVisibility(View.GONE);
		cancelKeyboardLayout();

		myActionId = 0;

		if(allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}

		if(sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}

		if(noRankedHandsDialog != null) {
			noRankedHandsDialog.dismiss();
		}

		FIRST_HOLE_CARD = null;
		SECOND_HOLE_CARD = null;

		keyboardLayout.setVisibility(View.GONE);
		keyboardOuterLayout.setVisibility(View.GONE);

		// Top bar for GAME_TYPE 1 or 2: in the rated bot mode, members (membership 1) see the
		// score and others see chip gain; in the non-rated bot mode everyone sees chip gain.
		if(AppGameActivity.GAME_TYPE == 1 ||  AppGameActivity.GAME_TYPE == 2) {
			int membershipStatus = activity.loginPrefs.getInt("membership", 0);
			if(changedGameMode == Utils.PLAYER_VS_BOT_RATED_MODE) {
				if(membershipStatus == 1) {
					topBarChipGainLayout.setVisibility(View.GONE);
					topBarScoreLayout.setVisibility(View.VISIBLE);
				} else {
					topBarChipGainLayout.setVisibility(View.VISIBLE);
					topBarScoreLayout.setVisibility(View.GONE);
				}
			} else if(changedGameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE) {
				topBarChipGainLayout.setVisibility(View.VISIBLE);
				topBarScoreLayout.setVisibility(View.GONE);
			} 
		}

		if(communityCardBack != null) {
			holeCard1LargeImg.setImageBitmap(holeCard1Back);
			holeCard2LargeImg.setImageBitmap(holeCard2Back);			
		} else {
			holeCard1LargeImg.setImageResource(R.drawable.empty_card_with_logo);
			holeCard2LargeImg.setImageResource(R.drawable.empty_card_with_logo);
		}
		

		// The buttons are greyed, hidden and unclickable until this seat's first turn of the new
		// hand.
		action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
		action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
		action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));

		if(actionButtonsLayout != null) {
			actionButtonsLayout.setVisibility(View.INVISIBLE);
		}

		action1Layout.setClickable(false);
		action2Layout.setClickable(false);
		action3Layout.setClickable(false);

		cancelKeyboardLayout(); 
		myActionId = 0;

		if(allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}

		if(sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}

		if(noRankedHandsDialog != null) {
			noRankedHandsDialog.dismiss();
		}

		// Brings the chip count back in place of the previous hand's result.
		closeHandWonScreen();

	}

	/**
	 * Reads mode "gm". Only the two bot modes update changedGameMode and inventory item 52, and
	 * populateDealCardsData copies the mode into activity.initialGameMode at the next deal. Parse
	 * errors are printed and ignored.
	 */
	@Override
	public void gameMode(String gameMode) {
		try { 
			JSONObject jsonObject = new JSONObject(gameMode);
			this.gameMode = jsonObject.getInt("gm");

			if (this.gameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE) {
				changedGameMode = this.gameMode;
				activity.updateInventoryItem(52, this.gameMode);
			} else if (this.gameMode == Utils.PLAYER_VS_BOT_RATED_MODE) {
				changedGameMode = this.gameMode;
				activity.updateInventoryItem(52, this.gameMode);
			}
			activity.loginPrefs.getInt("membership", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the player list from "players" and takes "msn" as the seat number, then the own
	 * entry's seat and cash override it. The table info is redrawn even when parsing fails
	 * partway, using whatever had been set by then.
	 */
	@Override
	public void populatePlayersData(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			teamName = jsonObject.getString("teamName");
			mySeatNo = jsonObject.getInt("msn");
			JSONArray jsonPlayerArray = jsonObject.getJSONArray("players");
			playersList = new ArrayList<Player>();
			for (int i = 0; i < jsonPlayerArray.length(); i++) {
				JSONObject json = jsonPlayerArray.getJSONObject(i);
				Player player = new Player();
				player.fromJsonString(json.toString());
				// The own player is found by DorreTix id, and that player's seat overrides "msn".
				// Requires playerDetails, which only the two-argument constructor sets.
				if(player.getPlayerId() == playerDetails.getDorreTixId()) {
					mySeatNo = player.getSeatNo();
					myChips = player.getCurrentCash();
					playerChipsLargeTxt.setText(""+formatter.format(myChips));
				}
				playersList.add(player);
			}
			HAND_COMPLETED = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		displayMyPlayerTableInfo();
	}



	/**
	 * Replaces the player that has the same id, moving it to the end of the list, or appends a new
	 * player; only an append resets HAND_COMPLETED.
	 */
	@Override
	public void populatePlayerData(String jsonData) {

		Player player1 = new Player();
		player1.fromJsonString(jsonData);

		boolean isPlayerPresent = false;
		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player1.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player1);
				isPlayerPresent = true;
				break;
			}
		}

		if (!isPlayerPresent) {
			playersList.add(player1);
			HAND_COMPLETED = false;
		}
	}

	/**
	 * Starts a hand from the deal message. It stores the seats, blinds and running totals, takes
	 * the hole cards from "hc" when that is non-empty, and resets the pot to the blinds, e.g. sb
	 * 50 and bb 100 give MIN_CHIP 50 and a pot of 150. It then posts the blinds through
	 * displayDealCardsInfo.
	 */
	@Override
	public void populateDealCardsData(String jsonString) {

		try {

			JSONObject json = new JSONObject(jsonString);
			HAND_SEQUENCE_NUMBER = json.getInt("hsn");
			DEALER_SEAT_NUMBER = json.getInt("dsn");
			SMALL_BLIND_SEAT_NUMBER = json.getInt("sbsn");
			BIG_BLIND_SEAT_NUMBER = json.getInt("bbsn");
			MIN_CHIP = json.getLong("sb");
			SMALL_BLIND = json.getLong("sb");
			BIG_BLIND = json.getLong("bb");
			CHIP_GAIN = json.getInt("accCG");
			SCORE = json.getInt("accScr");
			// "hc" holds two cards separated by a space; an empty value keeps the earlier values,
			// which resetBoard sets to null.
			if(!json.getString("hc").equals("")){
				FIRST_HOLE_CARD = json.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = json.getString("hc").split(" ")[1];
			}

			TOTAL_POT_VALUE = SMALL_BLIND + BIG_BLIND;


			// A mode change received during the previous hand takes effect from this deal.
			if(changedGameMode != 0) {
				activity.initialGameMode = changedGameMode;
			}
			int membershipStatus = activity.loginPrefs.getInt("membership", 0);


			if(activity.initialGameMode == Utils.PLAYER_VS_BOT_RATED_MODE) {
				if(membershipStatus == 1) {
					topBarChipGainLayout.setVisibility(View.GONE);
					topBarScoreLayout.setVisibility(View.VISIBLE);
				} else {
					topBarChipGainLayout.setVisibility(View.VISIBLE);
					topBarScoreLayout.setVisibility(View.GONE);
				}
			} else if(activity.initialGameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE) {
				topBarChipGainLayout.setVisibility(View.VISIBLE);
				topBarScoreLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even when parsing failed, using the previous static values.
		displayDealCardsInfo();

		int membershipStatus = activity.loginPrefs.getInt("membership", 0);

		// For non-members in initialGameMode 3, from hand 6 on and every fifth hand after (6, 11,
		// 16 and so on), it either asks for a club when none is stored ("" or "--") or requests
		// payment reasons. Hand 5 fails the first test and hand 7 fails the second.
		if(membershipStatus != 1 && activity.initialGameMode == 3) {
			if(HAND_SEQUENCE_NUMBER > 5) {
				if(HAND_SEQUENCE_NUMBER%5 == 1) {
					String selectedClub = activity.loginPrefs.getString("clubName", "");
					if(selectedClub == null || selectedClub.equals("") || selectedClub.equals("--")) {
						activity.showDialogForClub();
					}else{
						activity.isNonPaidMember = false;
						activity.sendRequestForPaymentReasons();	
					}
				}
			}
		}
	}


	/**
	 * Starts a betting round. It closes the win screen, reads the round, active seat, bet level,
	 * raise limits and allowed actions, splits the pot per street, and clears bets and most
	 * actions. It then sets up the buttons if this seat acts first.
	 */
	@Override
	public void populateRoundData(String jsonString) {
		closeHandWonScreen();
		String pots = "";
		try {
			JSONObject json = new JSONObject(jsonString);

			ROUND_NUMBER = json.getInt("rNo"); 
			activeSeatNo = json.getInt("asn");
			BET_LEVEL = json.getLong("bl");
			if(json.has("rcc")){
				communityCards = json.getString("rcc");
			}
			if(json.has("pots")){
				pots =json.getString("pots");
			}
			if(json.has("mr")) {
				MIN_RAISE_VALUE = json.getLong("mr");
			}

			if(json.has("maxR")) {
				MAX_RAISE_VALUE = json.getLong("maxR");
			}

			if(json.has("aa")) {
				allowedActions = json.getString("aa");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// From round 2 on, the first number in "pots" is the pot, split by street. For example,
		// 300 at POST_FLOP_ROUND stores pre-flop 300; 900 at TURN_ROUND gives post-flop 900 - 300
		// = 600; 1500 at RIVER_ROUND gives turn 1500 - (300 + 600) = 600.
		if(pots != null && !pots.equals("") && ROUND_NUMBER > 1) {
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);
			if(ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				PRE_FLOP_POT_VALUE = TOTAL_POT_VALUE;		
			} else if(ROUND_NUMBER == Utils.TURN_ROUND) {
				POST_FLOP_POT_VALUE = TOTAL_POT_VALUE - PRE_FLOP_POT_VALUE;				
			} else if(ROUND_NUMBER == Utils.RIVER_ROUND) {
				TURN_POT_VALUE = TOTAL_POT_VALUE - (PRE_FLOP_POT_VALUE + POST_FLOP_POT_VALUE);
			}
		}


		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			if(ROUND_NUMBER > 1) {
				player.setBetValue(0);
			}
			// Labels 1, 7 and 9 carry over into the new round: 7 and 9 are what
			// displayDealCardsInfo gives the blinds, and 1 is the first button's label. Other
			// labels and their values are cleared.
			if(player.getAction() != null && (player.getAction().equals(Utils.PLAYER_ACTIONS.get(1)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(7)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(9)))) {
			} else {
				player.setAction("");
				player.setActionValue(0);
			}

			// Keeps myPlayer and myChips current, because displayActionButtonsAnimation reads them
			// right after.
			if (mySeatNo == player.getSeatNo()) {
				myPlayer = playersList.get(i);
				myChips = myPlayer.getCurrentCash();
			}
		}

		HAND_COMPLETED = false;
		// Each new turn resets the timeout to the basic mode.
		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;

		displayActionButtonsAnimation();

	}

	/**
	 * Applies one player's action. "bInc" moves from that seat's cash into its bet and into the
	 * pot, e.g. cash 1000 and bet 50 with bInc 150 become 850 and 200, and the pot rises by 150.
	 * It then clears the next seat's shown action, passes the turn to "nasn", and opens or closes
	 * this seat's buttons.
	 */
	@Override
	public void populateActionData(String jsonString) {

		int seatNo = 0, nextSeatNo = 0, actionId = 0;
		// If parsing fails early, these stay 0, so no cash moves and the turn goes to seat 0.
		long amount = 0, actionAmount = 0;
		try {
			JSONObject json = new JSONObject(jsonString);
			seatNo = json.getInt("asn");
			actionId = json.getInt("aId");
			amount = json.getLong("bInc");
			actionAmount = json.getLong("aAmnt");
			nextSeatNo = json.getInt("nasn");
			BET_LEVEL = json.getLong("bl");
			if(json.has("mr")) {
				MIN_RAISE_VALUE = json.getLong("mr");
			}

			if(json.has("maxR")) {
				MAX_RAISE_VALUE = json.getLong("maxR");
			}

			if(json.has("aa")) {
				allowedActions = json.getString("aa");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			if (player.getSeatNo() == seatNo) {
				player.setCurrentCash(player.getCurrentCash() - amount);
				player.setBetValue(player.getBetValue() + amount);
				player.setAction(Utils.PLAYER_ACTIONS.get(actionId));
				player.setActionValue(BET_LEVEL);
				// Stored so hideMyHoleCards can show fold backs after this seat folds.
				if(seatNo == mySeatNo) {
					myActionId = actionId;
				}
				TOTAL_POT_VALUE = TOTAL_POT_VALUE + amount;
			}

			// Runs after the deduction above, so the chip count shown already includes this
			// action's amount.
			if (mySeatNo == player.getSeatNo()) {
				myPlayer = playersList.get(i);
				myChips = myPlayer.getCurrentCash();
				playerChipsLargeTxt.setText(""+formatter.format(myChips));
			}

			if(player.getSeatNo() == nextSeatNo) {
				player.setAction("");
				player.setActionValue(0);
			}
		}

		activeSeatNo = nextSeatNo;
		HAND_COMPLETED = false;
		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;

		// Same turn start as displayActionButtonsAnimation: the chip count is highlighted, all
		// three buttons are coloured and clickable, their ranges come from BET_LEVEL and the raise
		// offsets, and the turn sound plays.
		if(nextSeatNo == mySeatNo) {

			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			playerChipsLargeTxt.setTextColor(Color.parseColor("#FFFFFF"));

			action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.pink_button));
			action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.blue_button));

			action1Image.setVisibility(View.VISIBLE);
			action2Image.setVisibility(View.VISIBLE);
			action3Image.setVisibility(View.VISIBLE);

			action1Layout.setClickable(true);
			action2Layout.setClickable(true);
			action3Layout.setClickable(true);

			// myPlayer.getBetValue() is what this seat has already put in this round; it becomes
			// the chips argument from which the call amount is derived.
			updatePlayerActionButtons(allowedActions, BET_LEVEL+MIN_RAISE_VALUE,(BET_LEVEL + MAX_RAISE_VALUE), myPlayer.getBetValue());
			mediaPlayer.start();
		} else {
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			cancelKeyboardLayout();
		}

	}

	/**
	 * Ends a hand. It saves the rating and rated-hand count when both are sent, or else counts a
	 * practice hand for non-members in mode 3. It then credits each listed seat's "won", reveals
	 * the cards shown, computes gains, shows the result and updates the leaderboard, and leaves
	 * the room 2 seconds later if finish-and-exit was chosen.
	 */
	@Override
	public void populateHandWonData(String jsonString) {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			BEST_HAND_VALUE = jsonObject.getInt("bhv");

			long score = jsonObject.getLong("score");
			
			if(jsonObject.has("noOfRatedHands") && jsonObject.has("rating")) {
				int ratedHands = jsonObject.getInt("noOfRatedHands");
				int rating = jsonObject.getInt("rating");
				
				Editor tempEditor = activity.loginPrefs.edit();
				tempEditor.putString("extended_1", ratedHands+"");
				tempEditor.putInt("rating", rating);
				tempEditor.commit();
			} else {
				int membershipStatus = activity.loginPrefs.getInt("membership", 0);
				if(membershipStatus != 1 && activity.initialGameMode == 3) {
					int practiceHands = activity.loginPrefs.getInt("practiceHands", 0);
					practiceHands++;
					Editor editor = activity.loginPrefs.edit();
					editor.putInt("practiceHands", practiceHands);
					editor.commit();
				}
			}

			// Bets and actions are cleared first, so a seat that is missing from "plrs" shows no
			// leftover bet.
			JSONArray jsonPlayerArray = jsonObject.getJSONArray("plrs");
			for (int i = 0; i < playersList.size(); i++) {
				Player player = playersList.get(i);
				player.setAction("");
				player.setBetValue(0);
			}

			for (int i = 0; i < jsonPlayerArray.length(); i++) {
				JSONObject json = jsonPlayerArray.getJSONObject(i);
				int seatNo = json.getInt("sNo");
				long won = json.getLong("won");
				String cards = json.getString("cards");
				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);

					if (seatNo == player.getSeatNo()) {

						player.setCurrentCash(player.getCurrentCash() + won);
						// The bet slot now shows the amount won.
						player.setBetValue(won);
						if(!cards.equals("")) {
							player.setFirstHoleCard(cards.split(" ")[0]);
							player.setSecondHoleCard(cards.split(" ")[1]);
						}
						break;
					}
				}
			}

			for (int i = 0; i < playersList.size(); i++) {
				Player player = playersList.get(i);
				// Gain is cash minus DEFAULT_PLAYER_CASH, which holds because resetBoard restarts
				// each stack at that default. For example, a default of 10000 and cash of 10750
				// give +750, which is added to the running total.
				player.setHandGainedValue(player.getCurrentCash() - AppGameActivity.DEFAULT_PLAYER_CASH);
				player.setTotalGainedValue(player.getTotalGainedValue() + player.getHandGainedValue());
				if(mySeatNo == player.getSeatNo()) {
					myPlayer = player;
				}
			}

			displayWinType(myPlayer.getHandGainedValue(), BEST_HAND_VALUE);
			HAND_COMPLETED = true;
			if(AppGameActivity.GAME_TYPE == 1) {
				// The shown score is the accumulated score from the deal plus this hand's "score";
				// chip gain likewise adds this hand's gain to CHIP_GAIN.
				topBarScore.setText(""+(SCORE + score));
				chipGain.setText(""+(CHIP_GAIN+(int)myPlayer.getHandGainedValue()));
				activity.updateLeaderBoardData(1, (int)myPlayer.getHandGainedValue());
			} else if(AppGameActivity.GAME_TYPE == 2) {
				activity.updateLeaderBoardData(2, (int)myPlayer.getHandGainedValue());
			}
			// The finish-hand choice in the leave dialog sets this flag; it is cleared before
			// scheduling, so the delayed exit is scheduled only once.
			if(activity.isCanLeaveRoom()) {
				activity.setCanLeaveRoom(false);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						exitFromRoom();
					}
				}, 2000);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On this seat's turn it closes the keypad, highlights the chip count, colours and enables the
	 * buttons, and sets their labels and ranges; otherwise it only closes the keypad. It needs
	 * myPlayer, which populateRoundData sets just before the call.
	 */
	public void displayActionButtonsAnimation() {

		if(activeSeatNo == mySeatNo) {

			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			playerChipsLargeTxt.setTextColor(Color.parseColor("#FFFFFF"));

			action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.pink_button));
			action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.blue_button));

			action1Image.setVisibility(View.VISIBLE);
			action2Image.setVisibility(View.VISIBLE);
			action3Image.setVisibility(View.VISIBLE);

			action1Layout.setClickable(true);
			action2Layout.setClickable(true);
			action3Layout.setClickable(true);


			updatePlayerActionButtons(allowedActions, BET_LEVEL + MIN_RAISE_VALUE,(BET_LEVEL + MAX_RAISE_VALUE), myPlayer.getBetValue());
			mediaPlayer.start();
		} else {
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			cancelKeyboardLayout();
		}

	}

	/**
	 * Labels the buttons from the allowed ids and shows the call amount, BET_LEVEL minus chips
	 * (the seat's bet this round), e.g. 200 - 50 = 150. It then enables each preset only when its
	 * rounded amount lies between bet_value_min and bet_value_max inclusive.
	 */
	public void updatePlayerActionButtons(String allowed_actions, long bet_value_min, long bet_value_max, long chips) {

		if(actionButtonsLayout != null) {
			actionButtonsLayout.setVisibility(View.VISIBLE);
		}

		boolean checkFlag = false;

		// Clamps the range so a short stack still has one valid amount, e.g. min 1200 and max 1000
		// become 1000 to 1000.
		if(bet_value_min >= bet_value_max) {
			bet_value_min = bet_value_max;
		}

		// Ids are handled in order, so a later id overrides an earlier one on the same button. Id
		// 1 labels the first button, 2 and 3 the middle one (checkFlag ends with whichever comes
		// last), and 4 or 5 the third.
		String actions[] = allowed_actions.split(",");
		for(int inc = 0; inc < actions.length; inc++) {
			if(Integer.parseInt(actions[inc]) == 1) {
				action1Txt.setText(Utils.PLAYER_ACTIONS.get(1));
			} else if(Integer.parseInt(actions[inc]) == 2) {
				action2Txt.setText(Utils.PLAYER_ACTIONS.get(2));
				action2Val.setVisibility(View.GONE);
				checkFlag = true;
			} else if(Integer.parseInt(actions[inc]) == 3) {
				action2Txt.setText(Utils.PLAYER_ACTIONS.get(3));
				action2Val.setVisibility(View.VISIBLE);
				action2Val.setText(""+formatter.format(BET_LEVEL - chips));
				checkFlag = false;
			}  else if (Integer.parseInt(actions[inc]) == 4) {
				action3Txt.setText(Utils.PLAYER_ACTIONS.get(4));
			}  else if (Integer.parseInt(actions[inc]) == 5) {
				action3Txt.setText(Utils.PLAYER_ACTIONS.get(5));
			} 
		}

		// When checking is allowed, the fold button is greyed and disabled.
		if(checkFlag) {
			action1Layout.setBackgroundResource(R.drawable.grey_button);
			action1Layout.setClickable(false);
			action1ButtonEnabled = false;
		} else {
			action1Layout.setBackgroundResource(R.drawable.pink_button);
			action1Layout.setClickable(true);
			action1ButtonEnabled = true;
		}

		// If calling needs at least the whole stack, e.g. a call of 900 with myChips 800, the
		// middle button shows entry 10 and raising is disabled.
		if((BET_LEVEL - chips) >= myChips) {
			action2Txt.setText(Utils.PLAYER_ACTIONS.get(10));//AllIn Case with a hard coded value
			action2Val.setVisibility(View.GONE);
			action3Layout.setBackgroundResource(R.drawable.grey_button);
			action3Layout.setClickable(false);
			action3ButtonEnabled = false;
		} else {
			action3Layout.setBackgroundResource(R.drawable.green_button);
			action3Layout.setClickable(true);
			action3ButtonEnabled = true;
		}

		// The default amount is the range minimum.
		betOrRaiseValueTxt.setText(""+formatter.format(bet_value_min));
		betOrRaiseValueEditTxt.setText(""+formatter.format(bet_value_min));

		// After round 1 the top preset reads all in; in round 1 it reads max unless the stack
		// equals the range maximum.
		if(ROUND_NUMBER > 1) {
			allInBetOrrRaiseButton.setText(activity.getString(R.string.all_in));
		} else {
			if(myChips == bet_value_max) {
				allInBetOrrRaiseButton.setText(activity.getString(R.string.all_in));
			} else {
				allInBetOrrRaiseButton.setText(activity.getString(R.string.max));
			}
		}
		// Presets are rounded down to multiples of MIN_CHIP with the same formulas as the button
		// handlers. For example, max 1070 and pot 150 with MIN_CHIP 50 give 1050, 150, 100 and 50.
		long amountInDB = (bet_value_max)/MIN_CHIP;
		long allInPotValue = amountInDB*MIN_CHIP;
		amountInDB = (TOTAL_POT_VALUE)/MIN_CHIP;
		long potValue = amountInDB*MIN_CHIP;
		amountInDB = (3*TOTAL_POT_VALUE)/(4*MIN_CHIP);
		long threeFourthPotValue = amountInDB*MIN_CHIP;
		amountInDB = (TOTAL_POT_VALUE)/(2*MIN_CHIP);
		long halfPotValue = amountInDB*MIN_CHIP;

		// Out-of-range presets are greyed and unclickable, and their flags turn off touch
		// feedback. For example, with min 200 the pot, three-quarter and half presets at 150, 100
		// and 50 are greyed.
		if(allInPotValue >= bet_value_min  && allInPotValue <= bet_value_max) {
			allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button);
			allInBetOrrRaiseButton.setClickable(true);
			allInButtonEnabled = true;
		} else {
			allInBetOrrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			allInBetOrrRaiseButton.setClickable(false);
			allInButtonEnabled = false;
		}

		if(potValue >= bet_value_min  && potValue <= bet_value_max) {
			fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
			fullPotBetOrRaiseButton.setClickable(true);
			potButtonEnabled = true;
		} else {
			fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			fullPotBetOrRaiseButton.setClickable(false);
			potButtonEnabled = false;
		}

		if(threeFourthPotValue >= bet_value_min  && threeFourthPotValue <= bet_value_max) {
			threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
			threeFourthPotBetOrRaiseButton.setClickable(true);
			threeFourthButtonEnabled = true;
		} else {
			threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			threeFourthPotBetOrRaiseButton.setClickable(false);
			threeFourthButtonEnabled = false;
		}

		if(halfPotValue >= bet_value_min  && halfPotValue <= bet_value_max) {
			halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
			halfPotBetOrRaiseButton.setClickable(true);	
			halfPotButtonEnabled = true;
		} else {
			halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			halfPotBetOrRaiseButton.setClickable(false);	
			halfPotButtonEnabled = false;
		}
	}

	/**
	 * Hides the hand result and shows the chip count again.
	 */
	public void closeHandWonScreen() {

		handWinningStatusLayout.setVisibility(View.GONE);
		playerChipsLayout.setVisibility(View.VISIBLE);
		playerChipDiffLayout.setVisibility(View.GONE);

	}

	/**
	 * Replaces the buttons and chip count with the hand result. A zero result shows just "0"; a
	 * gain shows "+" and the won-the-pot text in the gain colour; a loss shows its negative number
	 * in the loss colour with no status text.
	 */
	public void displayWinType(long chipsDiff, int bestHandValue) {

		actionButtonsLayout.setVisibility(View.GONE);
		playerChipsLayout.setVisibility(View.INVISIBLE);
		playerChipDiffLayout.setVisibility(View.VISIBLE);
		handWinningStatusLayout.setVisibility(View.VISIBLE);
		if(chipsDiff == 0) {
			handWinningStatus.setText("");
			handWinningStatusLayout.setVisibility(View.GONE);
			chipDiff.setText(""+formatter.format(chipsDiff));
			chipDiff.setTextColor(Color.parseColor("#FFFFFF"));
		} else if(chipsDiff > 0) {
			handWinningStatus.setTextColor(Color.parseColor("#9DBF17"));
			chipDiff.setTextColor(Color.parseColor("#9DBF17"));
			handWinningStatus.setText(R.string.you_won_the_pot);
			chipDiff.setText("+"+formatter.format(chipsDiff));
		} else {
			handWinningStatus.setText("");
			handWinningStatusLayout.setVisibility(View.GONE);
			chipDiff.setTextColor(Color.parseColor("#D2335C"));
			chipDiff.setText(""+formatter.format(chipsDiff));
		}

	}

	/**
	 * Shown before the first deal. It shows the waiting layout and the hand counter, as "0/total"
	 * when a hand limit is set and as the current sequence number otherwise, plus the seat, table,
	 * score and chip gain.
	 */
	public void displayMyPlayerTableInfo() {

		playerTableInfoLayout.setVisibility(View.INVISIBLE);
		playerTablePlayNotStartedLayout.setVisibility(View.VISIBLE);

		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0) {
			handsString = "0/"+AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		} else {
			handsString = ""+HAND_SEQUENCE_NUMBER;
		}

		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		seatNoTxt.setText(""+mySeatNo);
		tableNoTxt.setText(""+AppGameActivity.TABLE_NUMBER);

		topBarScore.setText(""+SCORE);
		chipGain.setText(""+CHIP_GAIN);

	}

	/**
	 * Posts the blinds: the small and big blind seats move their blind from cash into bet and get
	 * labels 9 and 7, and other seats bet 0. It refreshes the own chip count, shows the hand
	 * counter (e.g. hand 3 of 20 as "3/20") and turns the cards face down.
	 */
	public void displayDealCardsInfo() {

		for (int ind = 0; ind < playersList.size(); ind++) {
			player = playersList.get(ind);

			if(player.getSeatNo() == SMALL_BLIND_SEAT_NUMBER) {
				player.setBetValue(SMALL_BLIND);
				player.setCurrentCash(player.getCurrentCash() - SMALL_BLIND);
				player.setActionValue(SMALL_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(9));
				if(SMALL_BLIND_SEAT_NUMBER == mySeatNo) {
					playerChipsLargeTxt.setText(""+formatter.format(player.getCurrentCash()));
				}
			} else if(player.getSeatNo() == BIG_BLIND_SEAT_NUMBER) {
				player.setBetValue(BIG_BLIND);
				player.setCurrentCash(player.getCurrentCash()-BIG_BLIND);
				player.setActionValue(BIG_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(7));
				if(BIG_BLIND_SEAT_NUMBER == mySeatNo) {
					playerChipsLargeTxt.setText(""+formatter.format(player.getCurrentCash()));
				}
			} else {
				player.setBetValue(0);
				if(player.getSeatNo() == mySeatNo) {
					playerChipsLargeTxt.setText(""+formatter.format(player.getCurrentCash()));				
				}
			}
		}
		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;

		playerTableInfoLayout.setVisibility(View.VISIBLE);
		playerTablePlayNotStartedLayout.setVisibility(View.GONE);

		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0) {
			handsString = HAND_SEQUENCE_NUMBER+"/"+AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		} else {
			handsString = ""+HAND_SEQUENCE_NUMBER;
		}
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		topBarScore.setText(""+SCORE);
		chipGain.setText(""+CHIP_GAIN);
		hideMyHoleCards();
	}

	/**
	 * Replaces any open all-hands-done dialog with a new non-cancelable one;
	 * gotoSessionResultsScreen and resetBoard dismiss it.
	 */
	@Override
	public void displayAllHandsDoneScreen() {
		if(allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}
		allHandsDoneDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		allHandsDoneDialog.setContentView(R.layout.app_all_hands_done_dialog);
		allHandsDoneDialog.setCancelable(false);
		allHandsDoneDialog.show();
	}

	/**
	 * Non-cancelable pause dialog, replaced if one is open; handlingSessionResume dismisses it.
	 */
	@Override
	public void displaySessionPausedScreen() {
		if(sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}
		sessionPauseDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		sessionPauseDialog.setContentView(R.layout.app_pause_resume_dialog);
		sessionPauseDialog.setCancelable(false);
		sessionPauseDialog.show();
	}

	@Override
	public void handlingSessionResume() {
		if(sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}
	}

	/**
	 * Passes the "trn" value on to the results screen.
	 */
	@Override
	public void populateSessionEndedData(String jsonString) {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			gotoSessionResultsScreen(jsonObject.getString("trn"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void populateSessionResults(String totalResultsData) {

	}

	/**
	 * Closes the dialog, drops the card views and hands the results to the activity.
	 */
	public void gotoSessionResultsScreen(String sessionResultsData) {

		if(allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		} 

		releaseGameResourcesOnExitingGame();
		activity.gotoTournamentsScreen(sessionResultsData);

	}

	/**
	 * After this, code that uses the card views needs initHoleCardsUI or initPlayerInfoUI to look
	 * them up again.
	 */
	public void releaseGameResourcesOnExitingGame() {

		holeCard1LargeImg = null;
		holeCard2LargeImg = null;
	}

	/**
	 * Rebuilds the seat after a reconnect. It resets the board, then reads the hand, dealer,
	 * cards, round, blinds, turn, timeout mode and totals, reloads the players, and restores the
	 * pot, bet limits and buttons. Keys are read in order, and getInt or getLong throw on a
	 * missing key, so parsing stops there and the earlier values are kept.
	 */
	@Override
	public void populateReconnectData(String jsonString) {

		String pots = "";
		resetBoard();
		try {
			JSONObject json = new JSONObject(jsonString);
			HAND_SEQUENCE_NUMBER = json.getInt("hsn");
			DEALER_SEAT_NUMBER = json.getInt("dsn");
			if(json.has("hc")){
				// Cards are taken only when "hc" splits into exactly two parts.
				if(json.getString("hc").split(" ").length == 2){
					FIRST_HOLE_CARD = json.getString("hc").split(" ")[0];
					SECOND_HOLE_CARD = json.getString("hc").split(" ")[1];
				}
			}
			ROUND_NUMBER = json.getInt("rNo");
			MIN_CHIP = json.getLong("sb");
			SMALL_BLIND = json.getLong("sb");
			BIG_BLIND = json.getLong("bb");
			activeSeatNo = json.getInt("asn");
			currentTimeOutMode = json.getInt("tom");
			CHIP_GAIN = json.getInt("accCG");
			SCORE = json.getInt("accScr");
			// The same message carries the player list; this call also redraws the table info,
			// which the code below then updates.
			populatePlayersData(jsonString);
			json.getInt("rt");
			displayMyPlayerTableInfo();
			BET_LEVEL = json.getLong("bl");
			if(json.has("cc")) {
				json.getString("cc");
			}
			if(json.has("pots")) {
				pots = json.getString("pots");
			}

			if(json.has("mr")) {
				MIN_RAISE_VALUE = json.getLong("mr");
			}

			if(json.has("maxR")) {
				MAX_RAISE_VALUE = json.getLong("maxR");
			}

			if(json.has("aa")) {
				allowedActions = json.getString("aa");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The pot comes from the first value of "pots" whatever the round; the per-street values
		// are not rebuilt here.
		if(pots != null && !pots.equals("")) {
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);
		}

		playerTableInfoLayout.setVisibility(View.VISIBLE);
		playerTablePlayNotStartedLayout.setVisibility(View.GONE);

		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0) {
			handsString = HAND_SEQUENCE_NUMBER+"/"+AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		} else {
			handsString = ""+HAND_SEQUENCE_NUMBER;
		}
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);

		for (int ind = 0; ind < playersList.size(); ind++) {
			player = playersList.get(ind);

			if (mySeatNo == player.getSeatNo()) {
				myPlayer = playersList.get(ind);
				myChips = myPlayer.getCurrentCash();
			}
		}

		if(activeSeatNo == mySeatNo) {

			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			playerChipsLargeTxt.setTextColor(Color.parseColor("#FFFFFF"));

			action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.pink_button));
			action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.blue_button));

			action1Image.setVisibility(View.VISIBLE);
			action2Image.setVisibility(View.VISIBLE);
			action3Image.setVisibility(View.VISIBLE);

			action1Layout.setClickable(true);
			action2Layout.setClickable(true);
			action3Layout.setClickable(true);

			updatePlayerActionButtons(allowedActions, BET_LEVEL + MIN_RAISE_VALUE,(BET_LEVEL + MAX_RAISE_VALUE), myPlayer.getBetValue());
			mediaPlayer.start();
		} else {
			// When it is not this seat's turn, the labels fall back to entries 1, 2 and 4.
			action1Txt.setText(Utils.PLAYER_ACTIONS.get(1));
			action2Txt.setText(Utils.PLAYER_ACTIONS.get(2));
			action3Txt.setText(Utils.PLAYER_ACTIONS.get(4));
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			cancelKeyboardLayout();
		}
		// Looks up the card views again and reattaches the tap toggles before hideMyHoleCards uses
		// them.
		initHoleCardsUI();
		hideMyHoleCards();
	}

	/**
	 * Same replace-or-append as populatePlayerData, but the entry is first given connection status
	 * 2.
	 */
	@Override
	public void populatePlayerDisconnectData(String jsonData) {
		Player player1 = new Player();
		player1.fromJsonString(jsonData);
		player1.setConnStatus(2);

		boolean isPlayerPresent = false;
		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player1.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player1);
				isPlayerPresent = true;
				break;
			}
		}

		if (!isPlayerPresent) {
			playersList.add(player1);
			HAND_COMPLETED = false;
		}
	}

	/**
	 * Same replace-or-append as populatePlayerData; no connection status is set here.
	 */
	@Override
	public void populatePlayerConnectedData(String jsonData) {
		Player player1 = new Player();
		player1.fromJsonString(jsonData);
		boolean isPlayerPresent = false;

		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player1.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player1);
				isPlayerPresent = true;
				break;
			}
		}

		if (!isPlayerPresent) {
			playersList.add(player1);
			HAND_COMPLETED = false;
		}
	}

	/**
	 * Marks the all-in showdown and copies each listed seat's revealed cards onto the player list.
	 * The flag is set before parsing, so it stays true even when parsing fails.
	 */
	@Override
	public void populateAllInShowDownData(String jsonData) {
		ALL_IN_SHOW_DOWN_COMPLETED = true;

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			JSONArray jsonPlayerArray = jsonObject.getJSONArray("plrs");
			for (int i = 0; i < jsonPlayerArray.length(); i++) {
				JSONObject json = jsonPlayerArray.getJSONObject(i);

				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);

					if (player.getSeatNo() == json.getInt("sNo")) {
						String cards = json.getString("cards");
						if(!cards.equals("")){
							player.setFirstHoleCard(cards.split(" ")[0]);
							player.setSecondHoleCard(cards.split(" ")[1]);
						}
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only currentTimeOutMode, which getTimeOutInSec and getTimeOutMode read.
	 */
	@Override
	public void populateTimeOutModeData(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			currentTimeOutMode = jsonObject.getInt("tom");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-cancelable dialog whose back button reports player death to the activity and then leaves
	 * the room.
	 */
	@Override
	public void handlingNoRankedHands() {
		if(noRankedHandsDialog != null) {
			noRankedHandsDialog.dismiss();
		}
		noRankedHandsDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		noRankedHandsDialog.setContentView(R.layout.app_no_ranked_hands_dialog);
		noRankedHandsDialog.setCancelable(false);
		noRankedHandsDialog.show();
		backButtonLayout = (RelativeLayout) noRankedHandsDialog.findViewById(R.id.back_button_layout);
		backButtonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				noRankedHandsDialog.dismiss();
				activity.sendPlayerDeath();
				exitFromRoom();

			}
		});

		backButtonLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
					backButtonLayout.setBackgroundResource(R.drawable.blue_button_pressed);			
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					backButtonLayout.setBackgroundResource(R.drawable.blue_button);			
				}
				return false;
			}
		});
	}

	/**
	 * Updates the view through runOnUiThread, whichever thread delivers the response, and shows
	 * the response's "time" value.
	 */
	@Override
	public void displayHeartBeatTimeStampDiff(final String serverResponse) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(serverResponse);
					if(heartBeatTimestampDiff != null) {
						heartBeatTimestampDiff.setText(jsonObject.getString("time"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds {"cmd":5,"asn":seat,"aId":action,"amount":amount} and hands it to the activity. Fold,
	 * check and call pass 0; bet and raise pass the confirmed total.
	 */
	public void sendPlayerAction(int action, long amountInDB) {

		JSONObject json = new JSONObject();
		try {
			json.put("cmd", 5);
			json.put("asn", mySeatNo);
			json.put("aId", action);
			json.put("amount", amountInDB);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.sendString(json.toString(), true);
	}

	/**
	 * Command 17 carrying the game mode.
	 */
	public void sendGameMode(int gameMode) {

		JSONObject json = new JSONObject();
		try {
			json.put("cmd", 17);
			json.put("gm", gameMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.sendString(json.toString(), true);

	} 

	/**
	 * Command 18 with no other field; the leave-now choice uses it.
	 */
	public void sendFoldAndExit() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", 18);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

	/**
	 * Command 19; the finish-hand choice uses it, and populateHandWonData then leaves the room.
	 */
	public void sendFinishHandAndExit() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", 19);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

	/**
	 * Maps the keypad ids: digits append, clear (layout or text) deletes one character, and cancel
	 * (layout or text) empties the field.
	 */
	@Override
	public void onClick(View view) {

		switch(view.getId()) {

		case R.id.cd_mode_one_button:
			appendNumberToBetOrRaiseEditText("1");
			break;


		case R.id.cd_mode_two_button:
			appendNumberToBetOrRaiseEditText("2");
			break;

		case R.id.cd_mode_three_button:
			appendNumberToBetOrRaiseEditText("3");
			break;

		case R.id.cd_mode_four_button:
			appendNumberToBetOrRaiseEditText("4");
			break;

		case R.id.cd_mode_five_button:
			appendNumberToBetOrRaiseEditText("5");
			break;

		case R.id.cd_mode_six_button:
			appendNumberToBetOrRaiseEditText("6");
			break;

		case R.id.cd_mode_seven_button:
			appendNumberToBetOrRaiseEditText("7");
			break;

		case R.id.cd_mode_eight_button:
			appendNumberToBetOrRaiseEditText("8");
			break;

		case R.id.cd_mode_nine_button:
			appendNumberToBetOrRaiseEditText("9");
			break;
		case R.id.cd_mode_clear_button_layout:
		case R.id.cd_mode_clear_button:
			deleteNumberToBetOrRaiseEditText();
			break;
			
		case R.id.cd_mode_zero_button:
			appendNumberToBetOrRaiseEditText("0");
			break;
		case R.id.cd_mode_cancel_button_layout:
			betOrRaiseValueEditTxt.setText("");
			break;
		case R.id.cd_mode_cancel_button:
			betOrRaiseValueEditTxt.setText("");
			break;

		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}


	/**
	 * Adds a digit. The first key after a preset or a third-button tap clears the field, and with
	 * the replace flag set the digit replaces the field. For example, preset "1,050" followed by 2
	 * and then 5 gives "25".
	 */
	public void appendNumberToBetOrRaiseEditText(String value) {

		if(!isUsingKeyBoardToBet) {
			isUsingKeyBoardToBet = true;
			betOrRaiseValueEditTxt.setText("");
		}

		String strValue = betOrRaiseValueEditTxt.getText().toString();

		if(clearAllInBetOrRaiseEditText) {
			betOrRaiseValueEditTxt.setText(""+value);
			betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#00000000"));
			clearAllInBetOrRaiseEditText = false;
		} else {
			if(strValue == null || strValue.equals("")) {
				betOrRaiseValueEditTxt.setText(""+value);
			} else {
				betOrRaiseValueEditTxt.setText(strValue+value);
			}
		
		}
	}

	/**
	 * Removes the last character, or empties the field when the replace flag is set. It marks the
	 * keypad as in use, so the next digit appends instead of clearing.
	 */
	public void deleteNumberToBetOrRaiseEditText() {

		isUsingKeyBoardToBet = true;

		String strValue = betOrRaiseValueEditTxt.getText().toString();

		if(clearAllInBetOrRaiseEditText) {
			betOrRaiseValueEditTxt.setText("");
			betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#00000000"));
			clearAllInBetOrRaiseEditText = false;
		} else {
			if(strValue == null || strValue.equals("")) {
				betOrRaiseValueEditTxt.setText("");
			} else {
				betOrRaiseValueEditTxt.setText(strValue.substring(0, strValue.length()-1));
			}
		
		}
	}


	/**
	 * Confirms a typed amount in two passes. The first pass clamps it to
	 * BET_LEVEL+MIN_RAISE_VALUE..BET_LEVEL+MAX_RAISE_VALUE, rounding an in-range value down to
	 * MIN_CHIP; an out-of-range entry becomes the limit but is marked invalid. The second pass
	 * re-reads the field and starts the sending fade-out only when the field matches its clamp and
	 * the entry was valid. For example, with range 200 to 1000 and MIN_CHIP 50, 230 sends 200 and
	 * 150 shows 200 and waits.
	 */
	public void betOrRaiseValueEntered() {

		boolean isValidBet = true;

		cancelKeyboardLayout();

		// Empty text counts as 0, and a zero entry restores the last shown amount.
		long amountInDBd = Long.parseLong(betOrRaiseValueEditTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "").equals("")?"0":betOrRaiseValueEditTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", ""));

		if(amountInDBd == 0) {
			betOrRaiseValueEditTxt.setText(""+betOrRaiseValueTxt.getText().toString());
		} else {

			long amountInDB = (long) ((amountInDBd)/MIN_CHIP);
			long amountInDBTemp = amountInDB*MIN_CHIP;

			long maxRaiseValue = BET_LEVEL + MAX_RAISE_VALUE;
			long minRaiseValue = BET_LEVEL+MIN_RAISE_VALUE;
			if(minRaiseValue >= maxRaiseValue) {
				minRaiseValue = maxRaiseValue;
			}

			if(amountInDBd >= minRaiseValue && amountInDBd <= maxRaiseValue) {
				betOrRaiseValueTxt.setText(""+formatter.format(amountInDBTemp));
				betOrRaiseValueEditTxt.setText(""+formatter.format(amountInDBTemp));
			} else if(amountInDBd < minRaiseValue) {
				isValidBet = false;
				betOrRaiseValueTxt.setText(""+formatter.format(minRaiseValue));
				betOrRaiseValueEditTxt.setText(""+formatter.format(minRaiseValue));
			} else if (amountInDBd > maxRaiseValue) {
				isValidBet = false;
				betOrRaiseValueTxt.setText(""+formatter.format(maxRaiseValue));
				betOrRaiseValueEditTxt.setText(""+formatter.format(maxRaiseValue));
			}

		}

		// The second pass works on the text the first pass may have rewritten.
		long amountInDBd1 = Long.parseLong(betOrRaiseValueEditTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "").equals("")?"0":betOrRaiseValueEditTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", ""));
		long amountInDB1 =  (long) (amountInDBd1/MIN_CHIP);
		long amountInDBTemp1 = amountInDB1*MIN_CHIP;

		long maxRaiseValue1 = BET_LEVEL + MAX_RAISE_VALUE;
		long minRaiseValue1 = BET_LEVEL+MIN_RAISE_VALUE;

		if(minRaiseValue1 >= maxRaiseValue1) {
			minRaiseValue1 = maxRaiseValue1;
		}

		if(amountInDBd1 < minRaiseValue1) {
			amountInDBTemp1 = minRaiseValue1;
		} else if (amountInDBd1 > maxRaiseValue1) {
			amountInDBTemp1 = maxRaiseValue1;
		} 

		if(amountInDBd1 == amountInDBTemp1) {
			betOrRaiseValueTxt.setText(""+formatter.format(amountInDBTemp1));
			betOrRaiseValueEditTxt.setText(""+formatter.format(amountInDBTemp1));
			// After an invalid entry the keypad stays open, showing the clamped value, so a second
			// confirm can send it.
			betRaiseLayoutVisibleFlag = true;
			if(isValidBet) {
				isConfirmClick = true;
				betRaiseLayoutVisibleFlag = false;
				keyboardLayout.clearAnimation();
				keyboardLayout.setAnimation(keyBoardFadeOut);
				keyboardLayout.startAnimation(keyBoardFadeOut);
			}
		} else {
			// On a mismatch the last shown amount is restored and nothing is sent.
			betOrRaiseValueEditTxt.setText(""+betOrRaiseValueTxt.getText().toString());
		}

	}

	/**
	 * Seat from the latest round, action or reconnect message.
	 */
	@Override
	public int getActiveSeatPosition() {
		return activeSeatNo;
	}

	@Override
	public int getDealerSeatPosition() {
		return DEALER_SEAT_NUMBER;
	}

	@Override
	public boolean isHandCompleted() {
		return HAND_COMPLETED;
	}

	@Override
	public boolean isAllInShowDownCompleted() {
		return ALL_IN_SHOW_DOWN_COMPLETED;
	}

	@Override
	public int getBestHandValue() {
		return BEST_HAND_VALUE;
	}


	@Override
	public void setTeamPicDownloaded(long nodeId) {

	}

	/**
	 * Marks the first player with this id as having a downloaded picture; unknown ids are ignored.
	 */
	@Override
	public void setProfilePicDownloaded(long playerId) {
		for(int i = 0; i < playersList.size(); i++) {
			if(playerId == playersList.get(i).getPlayerId()) {
				playersList.get(i).setProfilePicDownloaded(true);
				break;
			}
		}
	}


	@Override
	public void setFlagPicDownloading(long nodeId) {

	}

	@Override
	public void preLoadBotPlayersData(Player player1, Player player2) {

	}

	/**
	 * Maps currentTimeOutMode to the activity's millisecond setting and converts it to whole
	 * seconds, e.g. 30000 ms gives 30; an unmatched mode gives 0.
	 */
	@Override
	public int getTimeOutInSec() {
		int timeout = 0;
		if(currentTimeOutMode == Utils.BASIC_TURN_TIMEOUT) {
			timeout = activity.timePerActionInMillis;
		} else if(currentTimeOutMode == Utils.DET1) {
			timeout = activity.det1InMillis;
		} else if(currentTimeOutMode == Utils.DET2) {
			timeout = activity.det2InMillis;
		} else if(currentTimeOutMode == Utils.DET3) {
			timeout = activity.det3InMillis;
		}
		return timeout/1000;
	} 


	@Override
	public int getTimeOutMode() {
		return currentTimeOutMode;
	}


	/**
	 * Restores the last shown amount into the field.
	 */
	@Override
	public void onImeBack(CustomEditText ctrl, String text) {
		if((betOrRaiseValueEditTxt != null && betOrRaiseValueTxt != null)) {
			betOrRaiseValueEditTxt.setText(""+betOrRaiseValueTxt.getText().toString());
		}
	}

	@Override
	public void onBackPressed() {
		backButtonClicked();
	}

	/**
	 * Builds a new leave dialog on each call. Cancel closes it. Leave now sends command 18, counts
	 * a practice hand for non-members in mode 3 and exits at once. Finish hand sets canLeaveRoom
	 * and sends command 19, so populateHandWonData exits when the hand ends.
	 */
	public void showLeaveGameDialogForConfirmation() {

		GameBackButtonDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		GameBackButtonDialog.setContentView(R.layout.app_game_back_dialog);

		GameBackButtonDialog.setCancelable(false);

		final RelativeLayout cancelLayout = (RelativeLayout)GameBackButtonDialog.findViewById(R.id.cancel_layout);
		final RelativeLayout leaveNowLayout = (RelativeLayout)GameBackButtonDialog.findViewById(R.id.leave_now_layout);
		final RelativeLayout finishHandLayout = (RelativeLayout)GameBackButtonDialog.findViewById(R.id.finish_hand_layout);

		OnClickListener cancelPaymentListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				GameBackButtonDialog.dismiss();
			}
		};
		cancelLayout.setOnClickListener(cancelPaymentListener);

		OnClickListener leaveNowListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameBackButtonDialog.dismiss();

				sendFoldAndExit();

				int membershipStatus = activity.loginPrefs.getInt("membership", 0);

				if(membershipStatus != 1 && activity.initialGameMode == 3) {
					int practiceHands = activity.loginPrefs.getInt("practiceHands", 0);
					practiceHands++;
					Editor editor = activity.loginPrefs.edit();
					editor.putInt("practiceHands", practiceHands);
					editor.commit();
				}

				// Cleared so a hand result arriving later does not schedule a second exit.
				activity.setCanLeaveRoom(false);
				exitFromRoom();
			}
		};
		leaveNowLayout.setOnClickListener(leaveNowListener);

		leaveNowLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
					leaveNowLayout.setBackgroundResource(R.drawable.pink_button_pressed);			
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					leaveNowLayout.setBackgroundResource(R.drawable.pink_button);			
				}
				return false;
			}
		});

		OnClickListener finishHandListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameBackButtonDialog.dismiss();
				activity.setCanLeaveRoom(true);
				sendFinishHandAndExit();
			}
		};
		finishHandLayout.setOnClickListener(finishHandListener);

		finishHandLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) {
					finishHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);			
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					finishHandLayout.setBackgroundResource(R.drawable.blue_button);			
				}
				return false;
			}
		});

		GameBackButtonDialog.show();
	}

	/**
	 * Stops the turn timer if there is one, leaves the room and drops the card views, then goes to
	 * the lobby for GAME_TYPE 1 or to the tournament screen otherwise.
	 */
	public void exitFromRoom() {
		if(turnCountDownTimer != null) {
			turnCountDownTimer.cancel();
		}
		activity.leaveRoom();
		releaseGameResourcesOnExitingGame();
		if(AppGameActivity.GAME_TYPE == 1) {
			activity.gotoGameLobbyActivity(true);
		} else {
			activity.gotoTournamentScreen();
		}
	}

	/**
	 * Acts on whichever layout is in the content view: the about pager goes to the main menu, the
	 * leaderboard finishes the activity, and the game layout shows the leave dialog for GAME_TYPE
	 * 1 or reports death and exits at once otherwise. If none of these layouts is present, nothing
	 * happens.
	 */
	public void backButtonClicked() {
		View contentView = activity.findViewById(android.R.id.content);
		if(contentView.findViewById(R.id.about_mp_pager) != null) {
			activity.gotoMainMenu(false);
		} else if(contentView.findViewById(R.id.tournaments_leadeboard_layout) != null) {
			activity.finish();
		} else if(contentView.findViewById(R.id.game_layout) != null) {

			if(AppGameActivity.GAME_TYPE == 1) {
				showLeaveGameDialogForConfirmation();
			} else {
				activity.sendPlayerDeath();
				exitFromRoom();
			}

		}
	}

	/**
	 * Called by the download task. It loads the same four images as initGameBoardUI, keeping the
	 * previous bitmap when a file is missing, then applies the card backs and table background at
	 * once, falling back to bundled drawables.
	 */
	@Override
	public void skinPackDownloaded(int packId, int revNo) {

		File holeCard1BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + packId + "/hc_back_card.png");
		File holeCard2BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + packId + "/hc_back_card_flip.png");
		File communityCardBackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + packId + "/community_card_back.png");
		File gameBackGroundFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + packId + "/table_bg.png");
		if(holeCard1BackFile.exists()) {
			holeCard1Back = BitmapFactory.decodeFile(holeCard1BackFile.getAbsolutePath());
		}
		if(holeCard2BackFile.exists()) {
			holeCard2Back = BitmapFactory.decodeFile(holeCard2BackFile.getAbsolutePath());
		}
		if(communityCardBackFile.exists()) {
			communityCardBack = BitmapFactory.decodeFile(communityCardBackFile.getAbsolutePath());
		}
		if(gameBackGroundFile.exists()) {
			gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile.getAbsolutePath());
		}			

		if(holeCard1Back != null) {
			holeCard1LargeImg.setImageBitmap(holeCard1Back);
		} else {
			holeCard1LargeImg.setImageResource(R.drawable.back_card);
		}

		if(holeCard2Back != null) {
			holeCard2LargeImg.setImageBitmap(holeCard2Back);
		} else {
			holeCard2LargeImg.setImageResource(R.drawable.back_card_flip);
		}

		if(gameBackGround != null) {
			Drawable d = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(d);
		} else {
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}
	}
}
