/*
 * Renders a shared table view for a card game with blinds, two hole cards per player and up to
 * five community cards, driven by JSON messages that arrive through the populate* callbacks. Each
 * message is parsed into static hand state (seat numbers, blinds, pot, round, timeout mode) and
 * into playersList. updateGamePlayersData then copies that list, sorted by seat, into
 * gamePlayersList, which backs the list adapter. initGameBoardUI must run before any populate
 * method, because it binds every view and creates the adapter those methods touch. Community cards
 * are revealed and rescaled round by round with animations, and skin-pack images come from
 * external storage or from an asynchronous download that reports back through skinPackDownloaded.
 */
package com.tellelio.player.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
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

import com.tellelio.player.R;
import com.tellelio.player.adapter.AppCDPlayersAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.style.CustomEditText;
import com.tellelio.player.util.DownloadProfileTask;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.DownloadSkinPackTask;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dto.PlayerDetails;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SkinPackInterface so that the DownloadSkinPackTask started in initGameBoardUI can
 * hand its result back to this instance through skinPackDownloaded.
 */
public class CommunityDevice extends BaseGame implements SkinPackInterface {

	/**
	 * Hand state lives in static fields, so it outlives any one instance and is changed only by
	 * the populate methods and resetBoard. A freshly built instance sees whatever values the
	 * previous one left behind.
	 */
	public static int HAND_SEQUENCE_NUMBER = 0;
	public static int DEALER_SEAT_NUMBER = 0;
	public static int SMALL_BLIND_SEAT_NUMBER = 0;
	public static int BIG_BLIND_SEAT_NUMBER = 0;
	public static int ROUND_NUMBER = 0;
	/**
	 * -1 means no winning type; populateHandWonData shows a win type only when the value read from
	 * "bhv" is 0 or more.
	 */
	public static int BEST_HAND_VALUE = -1;
	public static int CHIP_GAIN = 0;
	public static int SCORE = 0;

	/**
	 * MIN_CHIP and SMALL_BLIND are both read from the same "sb" key in the deal and reconnect
	 * messages.
	 */
	public static long MIN_CHIP = 0;
	public static long SMALL_BLIND = 0;
	public static long BIG_BLIND = 0;
	public static long BET_LEVEL = 0;
	/**
	 * TOTAL_POT_VALUE is the running pot shown on the table. The three per-round values below are
	 * differences between successive totals, worked out in populateRoundData.
	 */
	public static long TOTAL_POT_VALUE = 0;
	public static long PRE_FLOP_POT_VALUE = 0;
	public static long POST_FLOP_POT_VALUE = 0;
	public static long TURN_POT_VALUE = 0;
	/**
	 * Kept from the last message that carried "mr" or "maxR"; a message without those keys leaves
	 * the previous limits in place.
	 */
	public static long MIN_RAISE_VALUE = 0;
	public static long MAX_RAISE_VALUE = 0;

	/**
	 * Set to true only in populateHandWonData; the deal, round, action and new-player paths all
	 * set it back to false.
	 */
	public static boolean HAND_COMPLETED = false;
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;
	/**
	 * Filled only when a deal message has a non-empty "hc", or a reconnect "hc" splits into
	 * exactly two parts; resetBoard sets both back to null.
	 */
	public static String FIRST_HOLE_CARD = null;
	public static String SECOND_HOLE_CARD = null;

	TextView handsTxt;
	ListView playerListView;
	AppGameActivity activity;
	/**
	 * Groups digits in threes, so a pot of 1234567 is shown as "1,234,567" and 150 as "150".
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");

	RelativeLayout gameTableLayout;
	RelativeLayout communityCardsLargeLayout;
	LinearLayout communityCardsLargeLayout3;
	RelativeLayout communityCardsLayout;
	LinearLayout fifthCardLayout;
	LinearLayout fourthCardLayout;
	ImageView communityLargeCard31;
	ImageView communityLargeCard32;
	ImageView communityLargeCard33;
	ImageView communityLargeCard34;
	ImageView communityLargeCard35;

	TextView potValueLargeTxt;
	TextView winTypeLargeTxt;
	RelativeLayout winTypeLayout;

	TextView heartBeatTimestampDiff;

	RelativeLayout activePlayerLayout;
	ImageView activePlayerProfilePic;
	TextView activePlayerName;
	TextView activePlayerCurrentChips;
	TextView activePlayerSeatNo;

	/**
	 * The list the adapter draws. It is cleared and refilled in place, never reassigned, because
	 * the adapter holds this same list object.
	 */
	List<Player> gamePlayersList = new ArrayList<Player>();
	/**
	 * Master list that the message handlers mutate. populatePlayersData replaces it with a new
	 * list, while gamePlayersList stays the same object.
	 */
	List<Player> playersList = new ArrayList<Player>();
	AppCDPlayersAdapter appPlayersAdapter;
	Player player = null;
	PlayerDetails playerDetails = null;
	String profilePicUrlOnServer = "";
	/**
	 * Seat whose turn it is; its player is shown in the active-player panel.
	 */
	int activeSeatNo = 0;
	/**
	 * Values 1 to 4 pick the per-action time or one of the three det times; see
	 * setTimeOutForCurrentActorInGivenMode.
	 */
	public int currentTimeOutMode = 0;
	/**
	 * Set only in populateReconnectData. Once true, skinPackDownloaded no longer paints card backs
	 * over the community cards.
	 */
	boolean communityCardsLoadedOnReconnect = false;

	/**
	 * At most one turn timer runs; each new start cancels the one held here first.
	 */
	CountDownTimer turnCountDownTimer = null;
	/**
	 * Space-separated card codes from "rcc". On the turn and the river only element 0 is read, as
	 * the newly revealed fourth or fifth card.
	 */
	String communityCards = "";
	String allowedActions = "";
	String handsString = "";
	/**
	 * A game mode waiting to be applied; populateDealCardsData copies it into
	 * activity.initialGameMode at the next deal whenever it is non-zero.
	 */
	int changedGameMode = 0;
	SkinPackDAO skinPackDAO;
	/**
	 * Revision of the skin pack already on the device, compared with activity.serverRevNo to
	 * decide whether to download again.
	 */
	int localRevNo;
	String teamName;

	/**
	 * Stores only the activity: playerDetails and every animation stay null. initGameBoardUI and
	 * loadPlayerProfilePic read playerDetails, so they need the two-argument constructor.
	 */
	public CommunityDevice(AppGameActivity act) {
		activity = act;
	}

	private Animation communityCardsLarge;
	private Animation communityCardsAnimation;
	private Animation communityCardsTranslateAnimation;
	private Animation communityCard21Animation;
	private Animation communityCardsAnimation5;
	private Animation communityCardsAnimation4;
	private Animation communityCardsFadeIn;
	RelativeLayout gameScreenWithCDLayout, spectatorDeviceLayout;
	RelativeLayout backButtonLayout;
	RelativeLayout communityDeviceLayout;
	LinearLayout gameScreenWithOutCDLayout;
	Dialog allHandsDoneDialog, sessionPauseDialog;
	Dialog noRankedHandsDialog;

	int gameMode;

	Bitmap communityCardBack, gameBackGround;

	/**
	 * Loads each card animation once and registers the activity as its listener, so end events for
	 * these animations go to the activity. defaultPlayerPic is not kept.
	 */
	public CommunityDevice(AppGameActivity activity, Bitmap defaultPlayerPic) {
		this.activity = activity;
		// Read once here; the adapter, the profile-picture file names and the download URLs all
		// come from this snapshot.
		playerDetails = this.activity.getDorreTixUserDetails();
		communityCardsLarge = AnimationUtils.loadAnimation(activity,
				R.anim.withoutslidebarcardmoving);
		communityCardsLarge.setAnimationListener(activity);

		communityCardsAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.communitycardscale);
		communityCardsAnimation.setAnimationListener(activity);

		communityCardsTranslateAnimation = AnimationUtils.loadAnimation(
				activity, R.anim.cardstranslate);
		communityCardsTranslateAnimation.setAnimationListener(activity);

		communityCard21Animation = AnimationUtils.loadAnimation(activity,
				R.anim.communitycardsscale21);
		communityCard21Animation.setAnimationListener(activity);

		communityCardsAnimation5 = AnimationUtils.loadAnimation(activity,
				R.anim.communitycardscale5);
		communityCardsAnimation5.setAnimationListener(activity);

		communityCardsAnimation4 = AnimationUtils.loadAnimation(activity,
				R.anim.communitycardscale4);
		communityCardsAnimation4.setAnimationListener(activity);

		// The fade-in gets no listener, unlike the animations above.
		communityCardsFadeIn = AnimationUtils.loadAnimation(activity,
				R.anim.cc_fade_in);
	}

	@Override
	public void loadLayout() {
		// Seeds changedGameMode from the activity, so it holds a value before any "gm" message
		// arrives.
		changedGameMode = activity.initialGameMode;
		activity.splashScreenLayout.setVisibility(View.INVISIBLE);
		activity.gameScreenLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void initPlayerGameHeaderUI() {

	}

	@Override
	public void initGameBoardUI() {
		
		// Called before any view lookup; the header update does not depend on the views bound
		// below.
		activity.playerGameHeader.updatePlayerHeader(false);
		
		gameScreenWithOutCDLayout = (LinearLayout) activity
				.findViewById(R.id.game_screen_with_out_cd_layout);
		communityDeviceLayout = (RelativeLayout) activity
				.findViewById(R.id.community_device_layout);
		gameScreenWithCDLayout = (RelativeLayout) activity
				.findViewById(R.id.game_screen_with_cd_layout);
		spectatorDeviceLayout = (RelativeLayout) activity
				.findViewById(R.id.spectator_device_layout);
		// Of the four screen layouts only the community device layout stays visible.
		gameScreenWithOutCDLayout.setVisibility(View.GONE);
		communityDeviceLayout.setVisibility(View.VISIBLE);
		gameScreenWithCDLayout.setVisibility(View.GONE);
		spectatorDeviceLayout.setVisibility(View.GONE);

		playerListView = (ListView) activity
				.findViewById(R.id.cd_game_players_list_view);
		// Tapping any row, whatever its position, only toggles the player header.
		playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    activity.playerGameHeader.togglePlayerHeader();
			}
		});
		// The adapter is given gamePlayersList itself, so later in-place changes to that list plus
		// notifyDataSetChanged are what refresh the rows.
		appPlayersAdapter = new AppCDPlayersAdapter(activity, gamePlayersList,
				playerDetails.getServerProfilePicUrl(),
				playerDetails.getLocalProfilePicUrl(),
				playerDetails.getServerCountryPicUrl(),
				playerDetails.getLocalCountryPicUrl(),
				playerDetails.getDorreTixId(), activity.TOURNEY_LEVEL);
		playerListView.setAdapter(appPlayersAdapter);

		gameTableLayout = (RelativeLayout) activity.findViewById(R.id.cd_game_table_layout);
		communityCardsLargeLayout = (RelativeLayout) activity.findViewById(R.id.cd_community_cards_large_outer_layout);
		communityCardsLargeLayout3 = (LinearLayout) activity.findViewById(R.id.cd_three_community_cards_large_layout);
		communityCardsLayout = (RelativeLayout) activity.findViewById(R.id.cd_community_cards_large_layout);
		fifthCardLayout = (LinearLayout) activity.findViewById(R.id.cd_fifth_card_layout);
		fourthCardLayout = (LinearLayout) activity.findViewById(R.id.cd_fourth_card_layout);

		communityLargeCard31 = (ImageView) activity.findViewById(R.id.cd_community_card_1);
		communityLargeCard32 = (ImageView) activity.findViewById(R.id.cd_community_card_2);
		communityLargeCard33 = (ImageView) activity.findViewById(R.id.cd_community_card_3);
		communityLargeCard34 = (ImageView) activity.findViewById(R.id.cd_community_card_4);
		communityLargeCard35 = (ImageView) activity.findViewById(R.id.cd_community_card_5);

		potValueLargeTxt = (TextView) activity.findViewById(R.id.cd_pot_chips_large_txt);

		winTypeLargeTxt = (TextView) activity.findViewById(R.id.cd_large_win_type);
		winTypeLayout = (RelativeLayout) activity.findViewById(R.id.cd_win_type_layout);

		heartBeatTimestampDiff = (TextView) activity
				.findViewById(R.id.cd_heart_beat_response_time);

		activePlayerLayout = (RelativeLayout) activity
				.findViewById(R.id.cd_active_player_layout);
		activePlayerProfilePic = (ImageView) activity
				.findViewById(R.id.cd_active_player_profile_pic);
		activePlayerName = (TextView) activity
				.findViewById(R.id.cd_active_player_name);
		activePlayerCurrentChips = (TextView) activity
				.findViewById(R.id.cd_current_chips_txt);
		activePlayerSeatNo = (TextView) activity
				.findViewById(R.id.cd_active_player_seat_no);

		// Stays hidden until a round, action or reconnect message names an active seat.
		activePlayerLayout.setVisibility(View.GONE);
		
		// Three cases follow. With a positive pack id, a pack missing from the device is
		// downloaded. A pack on the device but older than the server revision is downloaded again.
		// Otherwise the images are read from disk under the folder named by the pack id.
		skinPackDAO = new SkinPackDAO(activity);
		localRevNo = skinPackDAO.getRevisionNo(activity.packId);
		// A pack id of 0 or less always falls through to the disk branch, which then looks in the
		// folder for that id.
		if (activity.packId > 0
				&& activity.checkSkinPackExists(activity.packId) == false) {

			// The URL is the stored "profilePicUrl" prefix followed by the SkinPacks path and
			// "<packId>.zip", for example prefix + ".../SkinPacks/7.zip" for pack 7.
			String serverProfilePicUrl = activity.loginPrefs.getString(
					"profilePicUrl", "")
					+ "DorreTix/SkinPacks/" + activity.packId + ".zip";

			Context context = activity.getApplicationContext();
			PZIRemote pzIRemote = activity.application.getPzIRemote();
			int skinPackId = activity.packId;
			int serverRevNumber = activity.serverRevNo;
			DownloadSkinPackTask task = new DownloadSkinPackTask(context,
					pzIRemote, skinPackId, serverRevNumber, serverProfilePicUrl, this);
			// Runs asynchronously; the board may be released before it finishes, which is why
			// skinPackDownloaded checks for null views.
			task.execute();

		} else if (activity.packId > 0 && localRevNo < activity.serverRevNo) {
			String serverProfilePicUrl = activity.loginPrefs.getString(
					"profilePicUrl", "")
					+ "DorreTix/SkinPacks/" + activity.packId + ".zip";

			Context context = activity.getApplicationContext();
			PZIRemote pzIRemote = activity.application.getPzIRemote();
			int skinPackId = activity.packId;
			int serverRevNumber = activity.serverRevNo;
			DownloadSkinPackTask task = new DownloadSkinPackTask(context,
					pzIRemote, skinPackId, serverRevNumber, serverProfilePicUrl, this);
			task.execute();

		} else {
			String backGroundPath = activity.getApplicationContext()
					.getExternalFilesDir(null).getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/table_bg.png";
			File gameBackGroundFile = new File(backGroundPath);

			String handCardPath = activity.getApplicationContext()
					.getExternalFilesDir(null).getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/hc_back_card.png";
			File handCardBack = new File(handCardPath);

			String handCardFlipPath = activity.getApplicationContext()
					.getExternalFilesDir(null).getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/hc_back_card_flip.png";
			File handCardFlip = new File(handCardFlipPath);

			String communityCardBackPath = activity.getApplicationContext()
					.getExternalFilesDir(null).getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/community_card_back.png";
			File communityCardBackFile = new File(communityCardBackPath);

			// A missing file leaves the bitmap null, and resetBoard and skinPackDownloaded then
			// use the bundled drawables instead.
			if (communityCardBackFile.exists()) {
				communityCardBack = BitmapFactory
						.decodeFile(communityCardBackFile.getAbsolutePath());
			}
			if (gameBackGroundFile.exists()) {
				gameBackGround = BitmapFactory
						.decodeFile(gameBackGroundFile.getAbsolutePath());
			}
		}
	}

	@Override
	public void initHoleCardsUI() {

	}

	@Override
	public void initPlayerInfoUI() {

	}

	@Override
	public void initPlayerActionsUI() {

	}

	/**
	 * Fills the active-player panel from one Player: round profile picture, seat, name and cash
	 * formatted with grouping, such as 12500 shown as "12,500".
	 */
	public void populateActivePlayerData(Player activePlayer) {

		activePlayerLayout.setVisibility(View.VISIBLE);
		loadPlayerProfilePic(activePlayer, activePlayerProfilePic);
		activePlayerSeatNo.setText(activePlayer.getSeatNo() + "");
		activePlayerName.setText(activePlayer.getPlayerName() + "");
		activePlayerCurrentChips.setText(formatter.format(activePlayer
				.getCurrentCash())
				+ "");
	}

	/**
	 * Sets the size and position of the community card containers for the current round: the
	 * three-card block alone on the flop, plus the fourth card on the turn and the fifth on the
	 * river. Each set of animations ends held in place by fill-after.
	 */
	public void scalingOutTheCardSizeWithRaiseBar() {
		// Round 1 and below only clears leftover transforms from the three-card block (see the
		// final else).
		if (ROUND_NUMBER > 1) {
			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				communityCardsLargeLayout3.clearAnimation();

				communityCardsLargeLayout3.setAnimation(communityCardsLarge);
				communityCardsLarge.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(communityCardsLarge);
			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {
				AnimationSet set = new AnimationSet(true);
				
				int communityCard3translate = 
						(int) activity.getResources().getDimension(R.dimen.community_card_3_translate);
				
				int communityCard3translateToX = 
						(int) activity.getResources().getDimension(R.dimen.community_card_3_translate_To_X);

				// Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 on both axes the block
				// grows from 72.7% to 84.6% about its own centre.
				ScaleAnimation scale = new ScaleAnimation((float) 0.727,
						(float) 0.846, (float) 0.727, (float) 0.846, 1, 0.5f, 1,
						0.5f);

				// A horizontal move only, between two dimension values; the y deltas are both 0.
				TranslateAnimation trans = new TranslateAnimation(communityCard3translateToX,communityCard3translate, 0, 0);
				
				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(800);
				// Fill-after keeps the final scale and offset once the 800 ms ends; without it the
				// block would jump back to its layout size.
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);

				AnimationSet set1 = new AnimationSet(true);
				
				int communityCard4translate = 
						(int) activity.getResources().getDimension(R.dimen.community_card_4_translate_with_raise_bar);
				int communityCard4translateFromX = 
						(int) activity.getResources().getDimension(R.dimen.community_card_4_translate_with_raise_bar_from_x);

				ScaleAnimation scale1 = new ScaleAnimation((float) 0.727,
						(float) 0.846, (float) 0.727, (float) 0.846, 1, 0.5f, 1,
						0.5f);

				TranslateAnimation trans1 = new TranslateAnimation(communityCard4translate,communityCard4translateFromX,
						0, 0);
				set1.addAnimation(scale1);
				set1.addAnimation(trans1);
				set1.setDuration(800);
				set1.setFillAfter(true);
				fourthCardLayout.startAnimation(set1);
			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {
				// On the river the three-card block, the fourth card and the fifth card each run
				// the same 0.6 to 0.727 scale, paired with their own horizontal moves.
				AnimationSet set = new AnimationSet(true);
				
				int communityCard3translate = 
						(int) activity.getResources().getDimension(R.dimen.card_3_layout_translate_to_x);
				
				int communityCard3translateToX = 
						(int) activity.getResources().getDimension(R.dimen.card_3_layout_translate);
				
				float scaleUpperLimit = (float) 0.727;
				float scaleLowerLimit = (float) 0.6;

				ScaleAnimation scale = new ScaleAnimation(scaleLowerLimit,
						scaleUpperLimit, scaleLowerLimit, scaleUpperLimit, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);

				TranslateAnimation trans = new TranslateAnimation(communityCard3translate,
						communityCard3translateToX, 0, 0);
				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(800);
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);

				AnimationSet set1 = new AnimationSet(true);

				
				int communityCard4translate = 
						(int) activity.getResources().getDimension(R.dimen.community_card_4_translate_with_raise_bar_To_X);
				
				int communityCard4translateFromX = 
						(int) activity.getResources().getDimension(R.dimen.community_card_4_translate);

				ScaleAnimation scale1 = new ScaleAnimation(scaleLowerLimit,
						scaleUpperLimit, scaleLowerLimit, scaleUpperLimit, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);

				TranslateAnimation trans1 = new TranslateAnimation(communityCard4translate,
						communityCard4translateFromX, 0, 0);
				set1.addAnimation(scale1);
				set1.addAnimation(trans1);
				set1.setDuration(800);
				set1.setFillAfter(true);
				fourthCardLayout.startAnimation(set1);

				AnimationSet set2 = new AnimationSet(true);
				
				int communityCard5translate = 
						(int) activity.getResources().getDimension(R.dimen.community_card_5_translate);
				
				int communityCard5translateToX = 
						(int) activity.getResources().getDimension(R.dimen.community_card_5_translate_To_X);

				ScaleAnimation scale2 = new ScaleAnimation(scaleLowerLimit,
						scaleUpperLimit, scaleLowerLimit, scaleUpperLimit, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);

				TranslateAnimation trans2 = new TranslateAnimation(communityCard5translateToX,
						communityCard5translate, 0, 0);
				set2.addAnimation(scale2);
				set2.addAnimation(trans2);
				set2.setDuration(800);
				set2.setFillAfter(true);
				fifthCardLayout.startAnimation(set2);

			}
		} else {
			// Before the flop no card should keep a scale or offset from the last hand, so any
			// leftover animation is cleared.
			communityCardsLargeLayout3.clearAnimation();
		}
	}

	/**
	 * Prepares a new hand. Each player's cards, action and bet are cleared and cash is set back to
	 * DEFAULT_PLAYER_CASH, so every hand starts from the same stack. The community cards show
	 * backs, the table background is restored and any open dialog is closed.
	 */
	@Override
	public void resetBoard() {

		Player player = null;

		for (int i = 0; i < playersList.size(); i++) {

			player = playersList.get(i);
			player.setFirstHoleCard(null);
			player.setSecondHoleCard(null);
			player.setAction("");
			player.setActionValue(0);
			player.setBetValue(0);
			// populateHandWonData measures each player's hand gain against this same default, so
			// the two must stay in step.
			player.setCurrentCash(activity.DEFAULT_PLAYER_CASH);
		}

		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;
		updateGamePlayersData();

		// Uses the skin-pack card back when one was decoded, and the bundled empty card otherwise.
		if (communityCardBack != null) {
			communityLargeCard31.setImageBitmap(communityCardBack);
			communityLargeCard32.setImageBitmap(communityCardBack);
			communityLargeCard33.setImageBitmap(communityCardBack);
			communityLargeCard34.setImageBitmap(communityCardBack);
			communityLargeCard35.setImageBitmap(communityCardBack);
		} else {
			communityLargeCard31
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard32
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard33
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard34
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard35
					.setImageResource(R.drawable.empty_card_with_logo);
		}

		if (gameBackGround != null) {
			Drawable dr = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(dr);
		} else {
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}

		FIRST_HOLE_CARD = null;
		SECOND_HOLE_CARD = null;

		// The three-card block ends up visible, with the fourth and fifth cards and the win banner
		// hidden.
		communityCardsLargeLayout3.setVisibility(View.GONE);
		communityLargeCard34.setVisibility(View.GONE);
		communityLargeCard35.setVisibility(View.GONE);
		winTypeLargeTxt.setText("");
		winTypeLayout.setVisibility(View.GONE);
		communityCardsLargeLayout.setVisibility(View.VISIBLE);
		communityCardsLargeLayout3.setVisibility(View.VISIBLE);

		// Each dialog is dismissed only if it was ever created.
		if (allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}
		
		if (sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}
		if (noRankedHandsDialog != null) {
			noRankedHandsDialog.dismiss();
		}
	}

	/**
	 * Reads "gm". Only the two player-versus-bot modes are stored in changedGameMode and sent to
	 * updateInventoryItem with 52; any other mode leaves changedGameMode as it was. A missing key
	 * or bad JSON is printed and ignored.
	 */
	@Override
	public void gameMode(String jsonValue) {

		try {
			JSONObject gameModeJSON = new JSONObject(jsonValue);
			gameMode = gameModeJSON.getInt("gm");
			
			if(gameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE)
			{
				changedGameMode = gameMode;
				activity.updateInventoryItem(52, gameMode);
			} else if(gameMode == Utils.PLAYER_VS_BOT_RATED_MODE)
			{
				changedGameMode = gameMode;
				activity.updateInventoryItem(52, gameMode);
			}
			
			activity.loginPrefs.getInt("membership", 0);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the adapter's list from playersList in ascending seat order, for example seats 5,
	 * 2, 7 become 2, 5, 7. Sorting a copy keeps playersList in its own order. Equal seat numbers
	 * keep their relative order, because Collections.sort is stable.
	 */
	public void updateGamePlayersData() {

		gamePlayersList.clear();
		gamePlayersList.addAll(playersList);

		Collections.sort(gamePlayersList, new Comparator<Player>() {

			public int compare(Player one, Player other) {

				if (one.getSeatNo() > other.getSeatNo()) {
					return 1;
				} else if (one.getSeatNo() < other.getSeatNo()) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		// The list view is invalidated only when there are rows, but the adapter is always
		// notified, so an empty list still clears the rows on screen.
		if (gamePlayersList.size() > 0) {
			playerListView.invalidate();
		}
		appPlayersAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the whole player list from "players". "teamName" is read first, so if it is missing
	 * the old list stays untouched. A bad entry partway through leaves playersList holding the
	 * players parsed so far, and the sorted copy is not refreshed. The table info is updated
	 * either way.
	 */
	@Override
	public void populatePlayersData(String jsonValue) {

		try {

			JSONObject playerTableDetailsJSON = new JSONObject(jsonValue);
			teamName = playerTableDetailsJSON.getString("teamName");
			JSONArray playerDetailsJSOArr = playerTableDetailsJSON
					.getJSONArray("players");
			// A new list object; the adapter still holds gamePlayersList, which
			// updateGamePlayersData refills.
			playersList = new ArrayList<Player>();

			for (int i = 0; i < playerDetailsJSOArr.length(); i++) {
				JSONObject playerDetailsJSON = playerDetailsJSOArr
						.getJSONObject(i);
				Player player = new Player();
				player.fromJsonString(playerDetailsJSON.toString());
				playersList.add(player);
			}

			HAND_COMPLETED = false;
			updateGamePlayersData();

		} catch (Exception e) {
			e.printStackTrace();
		}

		displayMyPlayerTableInfo();
	}

	/**
	 * Adds or replaces one player, matched by player id. A replaced player moves to the end of
	 * playersList, but the shown list is sorted by seat again, so the order on screen does not
	 * change. Only a new player clears HAND_COMPLETED.
	 */
	@Override
	public void populatePlayerData(String jsonValue) {

		Player player = new Player();
		player.fromJsonString(jsonValue);

		boolean updateFlag = false;

		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player);
				updateFlag = true;
				break;
			}
		}

		if (!updateFlag) {
			playersList.add(player);
			HAND_COMPLETED = false;
		}

		updateGamePlayersData();
	}

	/**
	 * Starts a hand from the deal message: seats for dealer and blinds, blind sizes, accumulated
	 * chip gain and score, and hole cards when "hc" is not empty. It then posts the blinds through
	 * displayDealCardsInfo and may prompt a non-member, as described below.
	 */
	@Override
	public void populateDealCardsData(String jsonValue) {

		try {
			communityCardsLargeLayout3.clearAnimation();
			JSONObject dealCardsDetailsJSON = new JSONObject(jsonValue);
			HAND_SEQUENCE_NUMBER = dealCardsDetailsJSON.getInt("hsn");
			DEALER_SEAT_NUMBER = dealCardsDetailsJSON.getInt("dsn");
			SMALL_BLIND_SEAT_NUMBER = dealCardsDetailsJSON.getInt("sbsn");
			BIG_BLIND_SEAT_NUMBER = dealCardsDetailsJSON.getInt("bbsn");
			MIN_CHIP = dealCardsDetailsJSON.getLong("sb");
			SMALL_BLIND = dealCardsDetailsJSON.getLong("sb");
			BIG_BLIND = dealCardsDetailsJSON.getLong("bb");
			CHIP_GAIN = dealCardsDetailsJSON.getInt("accCG");
			SCORE = dealCardsDetailsJSON.getInt("accScr");

			// An empty "hc" leaves the hole cards as they were; otherwise the first two
			// space-separated parts become the two hole cards.
			if (!dealCardsDetailsJSON.getString("hc").equals("")) {
				FIRST_HOLE_CARD = dealCardsDetailsJSON
						.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = dealCardsDetailsJSON
						.getString("hc").split(" ")[1];
			}

			// The pot opens at both blinds, for example 50 + 100 = 150.
			TOTAL_POT_VALUE = SMALL_BLIND + BIG_BLIND;
			
			// A mode change received during the previous hand takes effect only now, at the start
			// of a new one.
			if(changedGameMode != 0)
			{
				activity.initialGameMode = changedGameMode;
			}
			
			int membershipStatus = activity.loginPrefs.getInt("membership", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even when parsing stopped partway, using whatever values were set before the
		// failure.
		displayDealCardsInfo();
		
		int membershipStatus = activity.loginPrefs.getInt("membership", 0);
		
		// For a non-member in mode 3 this fires on hands 6, 11, 16 and so on, because the sequence
		// number must be above 5 and leave 1 when divided by 5.
		if(membershipStatus != 1 && 
				(activity.initialGameMode == 3 && (HAND_SEQUENCE_NUMBER > 5) && (HAND_SEQUENCE_NUMBER % 5) == 1))
		{
			String selectedClub = activity.loginPrefs.getString(
					"clubName", "");
			// A club name that is not empty and not "--" counts as chosen, which leads to the
			// payment-reasons request; otherwise the club dialog is shown.
			if (selectedClub != null && !selectedClub.equals("")
					&& !selectedClub.equals("--")) {
				activity.isNonPaidMember = false;
				activity.sendRequestForPaymentReasons();
			} else
			{
				activity.showDialogForClub();
			}
		}
	}

	/**
	 * Moves the table to a new betting round. It reads round number, active seat, bet level and
	 * the optional cards, pots, raise limits and allowed actions. It then updates the pot, clears
	 * the previous round's bets and most actions, restarts the basic turn timer and reveals or
	 * resizes the community cards for that round.
	 */
	@Override
	public void populateRoundData(String jsonValue) {

		// HIDE THE HAND SCREEN WON AMOUNT
		closeHandWonScreen();

		// PARSE THE ROUND DETAILS JSON
		String potsValue = "";

		// If "rNo", "asn" or "bl" is missing, the optional keys after it are skipped, but the rest
		// of the method still runs with the previous values.
		try {
			JSONObject roundDetailsJSON = new JSONObject(jsonValue);
			ROUND_NUMBER = roundDetailsJSON.getInt("rNo");
			activeSeatNo = roundDetailsJSON.getInt("asn");
			BET_LEVEL = roundDetailsJSON.getLong("bl");

			if (roundDetailsJSON.has("rcc")) {
				communityCards = roundDetailsJSON
						.getString("rcc");
			}

			if (roundDetailsJSON.has("pots")) {
				potsValue = roundDetailsJSON.getString("pots");
			}

			if (roundDetailsJSON.has("mr")) {
				MIN_RAISE_VALUE = roundDetailsJSON.getLong("mr");
			}

			if (roundDetailsJSON.has("maxR")) {
				MAX_RAISE_VALUE = roundDetailsJSON.getLong("maxR");
			}

			if (roundDetailsJSON.has("aa"))
				allowedActions = roundDetailsJSON.getString("aa");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// CALCULATE THE POT VALUE
		if (!(potsValue == null) && !potsValue.equals("") && ROUND_NUMBER > 1) {
			// The pot is the first comma-separated entry, so "1200,300" gives 1200.
			TOTAL_POT_VALUE = Long.parseLong(potsValue.split(",")[0]);
			// Example: a total of 300 on the flop stores pre-flop 300. A total of 900 on the turn
			// gives post-flop 900 − 300 = 600. A total of 1500 on the river gives turn 1500 − (300
			// + 600) = 600.
			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				PRE_FLOP_POT_VALUE = TOTAL_POT_VALUE;
			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {
				POST_FLOP_POT_VALUE = TOTAL_POT_VALUE - PRE_FLOP_POT_VALUE;
			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {
				TURN_POT_VALUE = TOTAL_POT_VALUE
						- (PRE_FLOP_POT_VALUE + POST_FLOP_POT_VALUE);
			}
		}

		potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");

		// SET ACTOR'S DETAILS
		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);

			// From round 2 on, the earlier bets are already counted in the pot, so each player's
			// bet display starts at 0.
			if (ROUND_NUMBER > 1) {
				player.setBetValue(0);
			}

			// Actions at indexes 1, 7 and 9 are kept; 7 and 9 are the labels displayDealCardsInfo
			// gives the big and small blinds. Every other action and its value are cleared.
			if (player.getAction() != null
					&& (player.getAction().equals(Utils.PLAYER_ACTIONS.get(1))
							|| player.getAction().equals(
							Utils.PLAYER_ACTIONS.get(7)) || player.getAction()
							.equals(Utils.PLAYER_ACTIONS.get(9)))) {
			} else {
				player.setAction("");
				player.setActionValue(0);
			}

			// Only the player at the active seat fills the active-player panel.
			if (activeSeatNo == player.getSeatNo()) {
				populateActivePlayerData(player);
			}
		}

		HAND_COMPLETED = false;
		// Every new round starts the basic per-action timeout, whatever mode was in force before.
		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;
		updateGamePlayersData();

		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		// Rounds above 1 reveal or move cards; round 1 and below take the else branch, which hides
		// the fourth and fifth cards.
		if ((ROUND_NUMBER > 1) && (communityCards != null)) {

			// Flop: elements 0 to 2 of "rcc" fill the first three cards, and the block fades in.
			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				communityCardsLargeLayout3.setVisibility(View.VISIBLE);
				displayCommunityCards(communityLargeCard31, communityCards
						.split(" ")[0]);
				displayCommunityCards(communityLargeCard32, communityCards
						.split(" ")[1]);
				displayCommunityCards(communityLargeCard33, communityCards
						.split(" ")[2]);

				communityCardsLargeLayout3.clearAnimation();
				communityCardsLargeLayout3.setAnimation(communityCardsFadeIn);
				communityCardsLargeLayout3.startAnimation(communityCardsFadeIn);

			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {

				// Turn: the three-card block shrinks from full size to 84.6% about its centre
				// while sliding right. The duration is the dimension resource's value as
				// getDimension returns it, cut to an int.
				int communityCards3to4translate = 
						(int) activity.getResources().getDimension(R.dimen.community_card_3_translate);
				int durationFor3to4 = 
						(int) activity.getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
				
				float scaleLowerLimit = (float) 1.0;
				float scaleUpperLimit = (float) 0.846;
				
				ScaleAnimation scale = new ScaleAnimation(scaleLowerLimit,
						scaleUpperLimit, scaleLowerLimit, scaleUpperLimit, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);

				

				TranslateAnimation trans = new TranslateAnimation(0,
						communityCards3to4translate, 0, 0);
				AnimationSet set = new AnimationSet(true);

				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(durationFor3to4);
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);

				// Once the block has moved, element 0 of "rcc" becomes the fourth card.
				set.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {

						displayCommunityCards(communityLargeCard34,
								communityCards.split(" ")[0]);
						
						
						int durationFor3to4 = 
								(int) activity.getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
						
						float scaleLowerLimit = (float) 0.846;
						float scaleUpperLimit = (float) 0.846;
						
						// Start and end scale are both 0.846, so the fourth card is set straight
						// to the block's new size and held there by fill-after.
						ScaleAnimation scale = new ScaleAnimation(scaleLowerLimit,
								scaleUpperLimit, scaleLowerLimit, scaleUpperLimit, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
								0.5f);
						
						scale.setDuration(durationFor3to4);
						scale.setFillAfter(true);

						fourthCardLayout.startAnimation(scale);

					}
				});

			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {
				
				// River: the three-card block and the fourth card each shrink from 84.6% to 72.7%
				// while moving. When the fourth card's move ends, the fifth card is revealed.
				int communityCards3To4translate = 
						(int) activity.getResources().getDimension(R.dimen.community_card_3_translate);
				int durationFor3to4 = 
						(int) activity.getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
				int card3LayoutTranslate = 
						(int) activity.getResources().getDimension(R.dimen.card_3_layout_translate);
				
				float scaleLowerLimit = (float) 0.846;
				float scaleUpperLimit = (float) 0.727;
				
				
				ScaleAnimation scale = new ScaleAnimation(scaleLowerLimit,
						scaleUpperLimit, scaleLowerLimit, scaleUpperLimit, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);
				
				TranslateAnimation trans = new TranslateAnimation(communityCards3To4translate,
						card3LayoutTranslate, 0, 0);
				AnimationSet set = new AnimationSet(true);

				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(durationFor3to4);
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);

				AnimationSet set1 = new AnimationSet(true);

				int communityCards4Translate = 
						(int) activity.getResources().getDimension(R.dimen.community_card_4_translate);
				int durationFor4to5 = 
						(int) activity.getResources().getDimension(R.dimen.community_cards_3_to_4_duration);
				int communityCards4TranslateFrom = 
						(int) activity.getResources().getDimension(R.dimen.community_card_4_translate_From_X);
				
				float scaleLowerLimitFor4 = (float) 0.846;
				float scaleUpperLimitFor4 = (float) 0.727;
				
				ScaleAnimation scaleFor4 = new ScaleAnimation(scaleLowerLimitFor4,
						scaleUpperLimitFor4, scaleLowerLimitFor4, scaleUpperLimitFor4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);

				TranslateAnimation transFor4 = new TranslateAnimation(communityCards4TranslateFrom,
						communityCards4Translate, 0, 0);
				set1.addAnimation(scaleFor4);
				set1.addAnimation(transFor4);
				set1.setDuration(durationFor4to5);
				set1.setFillAfter(true);
				fourthCardLayout.startAnimation(set1);
				// Chained on the fourth card's set, so the fifth card appears only after that move
				// ends.
				set1.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {

						// Element 0 of "rcc" is the fifth card here; the fifth container then
						// plays communityCardsAnimation5, held by fill-after.
						displayCommunityCards(communityLargeCard35,
								communityCards.split(" ")[0]);

						fifthCardLayout.clearAnimation();
						fifthCardLayout
								.setAnimation(communityCardsAnimation5);
						communityCardsAnimation5.setFillAfter(true);
						fifthCardLayout.startAnimation(communityCardsAnimation5);
					}
				});
			}

		} else {
			// With ROUND_NUMBER at 1 or below this clears the three-card block's transform. The
			// fourth and fifth cards are then hidden for a fresh board.
			scalingOutTheCardSizeWithRaiseBar();

			communityLargeCard34.setVisibility(View.GONE);
			communityLargeCard35.setVisibility(View.GONE);
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Applies one player's action. The actor pays the bet increment from cash into their bet and
	 * the pot, and the next actor is cleared and shown as active. Example: seat 3 with 5000 cash
	 * and "bInc" 200 ends at 4800 cash, bet + 200, pot + 200. The action value shown is the new
	 * bet level, not the amount paid.
	 */
	@Override
	public void populateActionData(String jsonValue) {

		int actorSeatNo = 0;
		int nextActorSeatNo = 0;
		int action = 0;
		long betIncrementValue = 0;
		long actionAmount = 0;

		try {
			// If parsing fails early, both seat numbers stay 0, so only a player at seat 0 would
			// be changed below.
			JSONObject actionDetailsJSON = new JSONObject(jsonValue);
			actorSeatNo = actionDetailsJSON.getInt("asn");
			action = actionDetailsJSON.getInt("aId");
			betIncrementValue = actionDetailsJSON.getLong("bInc");
			actionAmount = actionDetailsJSON.getLong("aAmnt");
			nextActorSeatNo = actionDetailsJSON.getInt("nasn");
			BET_LEVEL = actionDetailsJSON.getLong("bl");
			if (actionDetailsJSON.has("mr")) {
				MIN_RAISE_VALUE = actionDetailsJSON
						.getLong("mr");
			}

			if (actionDetailsJSON.has("maxR")) {
				MAX_RAISE_VALUE = actionDetailsJSON
						.getLong("maxR");
			}
			if (actionDetailsJSON.has("aa"))
				allowedActions = actionDetailsJSON.getString("aa");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < playersList.size(); i++) {

			player = playersList.get(i);

			if (player.getSeatNo() == actorSeatNo) {

				// Only the increment is moved, because the bet already placed this round is in
				// getBetValue.
				player.setCurrentCash(player.getCurrentCash() - betIncrementValue);
				player.setBetValue(player.getBetValue() + betIncrementValue);
				player.setAction(Utils.PLAYER_ACTIONS.get(action));
				// The shown value is the table's bet level, so a call and a raise to the same
				// level show the same number.
				player.setActionValue(BET_LEVEL);
				TOTAL_POT_VALUE += betIncrementValue;
				potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");
			}

			// The next actor's previous action is cleared so the row no longer shows it.
			if (player.getSeatNo() == nextActorSeatNo) {
				player.setAction("");
				player.setActionValue(0);
				populateActivePlayerData(player);
			}
		}

		// Records the turn and restarts the basic timeout, as a new round does.
		activeSeatNo = nextActorSeatNo;
		HAND_COMPLETED = false;
		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;
		updateGamePlayersData();

		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);
		communityCardsLargeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Settles a finished hand. It stores rating stats or counts a practice hand, clears bets and
	 * actions, shows the winning type, pays each listed winner and reveals their cards. It then
	 * records each player's gain for the hand and marks the hand complete, and a pending leave
	 * request triggers a delayed exit.
	 */
	@Override
	public void populateHandWonData(String jsonValue) {

		try {

			JSONObject handWonDetailsJSON = new JSONObject(jsonValue);
			BEST_HAND_VALUE = handWonDetailsJSON.getInt("bhv");
			long score = handWonDetailsJSON.getLong("score");
			// Both keys must be present for the rated-hand count and rating to be saved; either
			// one alone leads to the practice branch.
			if (handWonDetailsJSON.has("noOfRatedHands") && handWonDetailsJSON.has("rating")) 
			{
				int noOfRatedHands = handWonDetailsJSON.getInt("noOfRatedHands");
				int rating = handWonDetailsJSON.getInt("rating");
				
				SharedPreferences.Editor editor = activity.loginPrefs.edit();
				editor.putString("extended_1", noOfRatedHands+"");
				editor.putInt("rating", rating);
				editor.commit();
				
			} else
			{
				// Only non-members in mode 3 have their "practiceHands" count raised by one per
				// hand.
				int membershipStatus = activity.loginPrefs.getInt("membership", 0);
				if(membershipStatus != 1)
				{
					if(activity.initialGameMode == 3)
					{
						int count = activity.loginPrefs.getInt("practiceHands", 0);
						count += 1;
						
						SharedPreferences.Editor editor = activity.loginPrefs.edit();
						editor.putInt("practiceHands", count);
						editor.commit();
					}
				}
			}

			JSONArray winnersJSONArr = handWonDetailsJSON
					.getJSONArray("plrs");

			// Bets are cleared before winners are paid, so a winner's bet field ends up holding
			// only the amount won.
			for (int i = 0; i < playersList.size(); i++) {
				Player player = playersList.get(i);
				player.setAction("");
				player.setBetValue(0);
			}

			potValueLargeTxt.setText("0");

			// A negative "bhv" skips the banner; 0 and above index Utils.WINNING_TYPE.
			if (BEST_HAND_VALUE >= 0) {
				displayWinType(Utils.WINNING_TYPE.get(BEST_HAND_VALUE));
			}

			// Each winner is matched by seat; a seat with no player in the list is skipped.
			for (int i = 0; i < winnersJSONArr.length(); i++) {
				JSONObject winnersJSON = winnersJSONArr.getJSONObject(i);
				int winnerSeatNo = winnersJSON.getInt("sNo");
				long winningAmount = winnersJSON.getLong("won");
				String handCards = winnersJSON.getString("cards");

				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);

					if (winnerSeatNo == player.getSeatNo()) {
						player.setCurrentCash(player.getCurrentCash() + winningAmount);
						player.setBetValue(winningAmount);
						// An empty "cards" keeps the winner's hole cards hidden; otherwise the
						// first two parts are shown.
						if (!handCards.equals("")) {
							player.setFirstHoleCard(handCards.split(" ")[0]);
							player.setSecondHoleCard(handCards.split(" ")[1]);
						}
						break;
					}
				}
			}
			// Every player gets a hand gain, not just winners.
			for (int k = 0; k < playersList.size(); k++) {

				Player player = playersList.get(k);
				// Gain is cash after the hand minus the default stack, for example 12500 − 10000 =
				// 2500, and it is added to the running total.
				player.setHandGainedValue(player.getCurrentCash()
						- activity.DEFAULT_PLAYER_CASH);
				player.setTotalGainedValue(player.getTotalGainedValue()
						+ player.getHandGainedValue());
			}

			HAND_COMPLETED = true;
			updateGamePlayersData();
			activePlayerLayout.setVisibility(View.GONE);

			// The flag is cleared before scheduling, so the exit is queued once. The Handler posts
			// to the looper of the calling thread after 2000 ms.
			if (activity.isCanLeaveRoom()) {
				activity.setCanLeaveRoom(false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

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
	 * Maps a timeout mode to milliseconds: 1 is the per-action time and 2, 3 and 4 are the three
	 * det times. Any other value gives 0, so the timer finishes at once.
	 */
	public void setTimeOutForCurrentActorInGivenMode(int timeOutMode) {

		int turnTimeOutInMillis = 0;

		if (timeOutMode == 1) {

			turnTimeOutInMillis = activity.timePerActionInMillis;
		} else if (timeOutMode == 2) {
			turnTimeOutInMillis = activity.det1InMillis;
		} else if (timeOutMode == 3) {
			turnTimeOutInMillis = activity.det2InMillis;
		} else if (timeOutMode == 4) {
			turnTimeOutInMillis = activity.det3InMillis;
		}

		startCountDownTimerForCurrentPlayerTurn(turnTimeOutInMillis);
	}

	/**
	 * Replaces any running turn timer with a new one that ticks each second for the given length.
	 */
	public void startCountDownTimerForCurrentPlayerTurn(
			int turnTimeOutInMillis) {

		// Cancelling first keeps only one timer running.
		if (turnCountDownTimer != null) {
			turnCountDownTimer.cancel();
		}

		turnCountDownTimer = new CountDownTimer(turnTimeOutInMillis, 1000) {

			public void onTick(long millisUntilFinished) {

				int timeRemaining = (int) millisUntilFinished / 1000;

			}

			public void onFinish() {

			}
		}.start();
	}

	/**
	 * Clears and hides the winning-type banner; a new round calls this first.
	 */
	public void closeHandWonScreen() {
		winTypeLargeTxt.setText("");
		winTypeLayout.setVisibility(View.GONE);
	}

	public void displayWinType(String winningType) {
		winTypeLayout.setVisibility(View.VISIBLE);
		winTypeLargeTxt.setText(winningType + "");
	}

	/**
	 * Crops one card from the deck sprite sheet. The first character of the code picks the column
	 * through Utils.RANK_SYMBOLS and the second picks the row through Utils.SUIT_SYMBOLS. Both
	 * characters must be keys in those maps.
	 */
	public void displayCommunityCards(ImageView communityCard, String cardImage) {
		communityCard.setVisibility(View.VISIBLE);
		String cardRank = cardImage.substring(0, 1);
		String cardSuit = cardImage.substring(1, 2);

		Bitmap deck = activity.deck;
		// Example: with cards 50×70 px, a rank mapped to 3 and a suit mapped to 1 crop a 50×70
		// region starting at (150, 70).
		communityCard.setImageBitmap(Bitmap.createBitmap(deck, activity.deckCardWidth
				* Utils.RANK_SYMBOLS.get(cardRank),
				activity.deckCardHeight * Utils.SUIT_SYMBOLS.get(cardSuit),
				activity.deckCardWidth, activity.deckCardHeight));
	}

	/**
	 * Binds the hand counter and table number views. handsTxt is first bound here, so the deal and
	 * reconnect paths, which write to it, rely on populatePlayersData having called this.
	 */
	public void displayMyPlayerTableInfo() {
		handsTxt = (TextView) activity.findViewById(R.id.cd_hand_number);

		// Before any deal the counter reads "0/total" when a hand total is known, such as "0/20",
		// and otherwise the bare sequence number.
		if (activity.TOTAL_NUMBER_OF_HANDS > 0)
			handsString = "0/" + activity.TOTAL_NUMBER_OF_HANDS;
		else
			handsString = HAND_SEQUENCE_NUMBER + "";

		handsTxt.setText(handsString);

		tableNoTxt = (TextView) activity.findViewById(R.id.cd_table_number);
		tableNoTxt.setText(activity.TABLE_NUMBER + "");
	}

	TextView tableNoTxt;

	/**
	 * Posts the blinds after a deal. The small- and big-blind seats pay their blind from cash,
	 * show it as their bet and take the labels at indexes 9 and 7. Every other seat's bet is
	 * cleared. The hand counter then reads "hsn/total" when a total is known, such as "6/20".
	 */
	public void displayDealCardsInfo() {

		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);

			// The small-blind test comes first, so a player on both seats is charged only the
			// small blind.
			if (player.getSeatNo() == SMALL_BLIND_SEAT_NUMBER) {
				player.setBetValue(SMALL_BLIND);
				player.setCurrentCash(player.getCurrentCash() - SMALL_BLIND);
				player.setActionValue(SMALL_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(9));
			} else if (player.getSeatNo() == BIG_BLIND_SEAT_NUMBER) {
				player.setBetValue(BIG_BLIND);
				player.setCurrentCash(player.getCurrentCash() - BIG_BLIND);
				player.setActionValue(BIG_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(7));
			} else {
				player.setBetValue(0);
			}
		}

		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;
		updateGamePlayersData();

		if (activity.TOTAL_NUMBER_OF_HANDS > 0)
			handsString = HAND_SEQUENCE_NUMBER + "/"
					+ activity.TOTAL_NUMBER_OF_HANDS;
		else
			handsString = HAND_SEQUENCE_NUMBER + "";

		handsTxt.setText(handsString);
		potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");

	}

	/**
	 * Any earlier dialog is dismissed before a new one replaces it, so only one is open at a time.
	 */
	@Override
	public void displayAllHandsDoneScreen() {

		if (allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}

		allHandsDoneDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		allHandsDoneDialog.setContentView(R.layout.app_all_hands_done_dialog);
		// Not cancelable, so the back key does not close it.
		allHandsDoneDialog.setCancelable(false);
		allHandsDoneDialog.show();
	}

	@Override
	public void displaySessionPausedScreen() {

		if (sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}

		sessionPauseDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		sessionPauseDialog.setContentView(R.layout.app_pause_resume_dialog);
		sessionPauseDialog.setCancelable(false);
		sessionPauseDialog.show();

	}
	
	/**
	 * Only closes the pause dialog; the game state is left as it is.
	 */
	@Override
	public void handlingSessionResume() {

		if (sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}

	}

	/**
	 * Reads the tournament name from "trn" and leaves for the results screen. If the key is
	 * missing the error is printed and the screen stays.
	 */
	@Override
	public void populateSessionEndedData(String jsonValue) {

		String tournamentName = "";

		try {
			JSONObject sessionEndedJSON = new JSONObject(jsonValue);
			tournamentName = sessionEndedJSON.getString("trn");
			gotoSessionResultsScreen(tournamentName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void populateSessionResults(String jsonString) {

	}

	/**
	 * Closes the all-hands dialog, drops the view references and hands over to the tournaments
	 * screen with the given name.
	 */
	public void gotoSessionResultsScreen(String tournamentName) {

		if (allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}

		releaseGameResourcesOnExitingGame();
		activity.gotoTournamentsScreen(tournamentName);
	}

	/**
	 * Nulls the card views, adapter and list view. Any later call that touches them needs a null
	 * check first, as skinPackDownloaded has.
	 */
	public void releaseGameResourcesOnExitingGame() {

		communityLargeCard31 = null;
		communityLargeCard32 = null;
		communityLargeCard33 = null;
		communityLargeCard34 = null;
		communityLargeCard35 = null;

		appPlayersAdapter = null;
		playerListView = null;
	}

	/**
	 * Rebuilds the whole table from one reconnect snapshot. It resets the board, restores hand
	 * state and the player list, starts the timer with the remaining time, then shows the pot, the
	 * active player, the community cards and the container sizes for the current round.
	 */
	@Override
	public void populateReconnectData(String jsonValue) {

		String communityCards = "";
		String pots = "";
		// resetBoard runs on the old player list, before populatePlayersData below swaps it out.
		resetBoard();

		try {
			JSONObject reconnectDetailsJSON = new JSONObject(jsonValue);

			HAND_SEQUENCE_NUMBER = reconnectDetailsJSON.getInt("hsn");
			DEALER_SEAT_NUMBER = reconnectDetailsJSON.getInt("dsn");
			
			if (reconnectDetailsJSON.has("hc")) 
			{
				String hole = reconnectDetailsJSON.getString("hc");
				String[] splitAll = hole.split(" ");
				
				// Hole cards are restored only when "hc" splits into exactly two parts.
				if(splitAll.length == 2)
				{
					FIRST_HOLE_CARD = reconnectDetailsJSON.getString("hc").split(" ")[0];
					SECOND_HOLE_CARD = reconnectDetailsJSON.getString("hc").split(" ")[1];
				}
			}
			ROUND_NUMBER = reconnectDetailsJSON.getInt("rNo");
			MIN_CHIP = reconnectDetailsJSON.getLong("sb");
			SMALL_BLIND = reconnectDetailsJSON.getLong("sb");
			BIG_BLIND = reconnectDetailsJSON.getLong("bb");
			activeSeatNo = reconnectDetailsJSON.getInt("asn");
			currentTimeOutMode = reconnectDetailsJSON.getInt("tom");
			CHIP_GAIN = reconnectDetailsJSON.getInt("accCG");
			SCORE = reconnectDetailsJSON.getInt("accScr");

			// The same JSON is passed on, so the reconnect payload must also carry "teamName" and
			// "players".
			populatePlayersData(jsonValue);

			// "rt" is the time left in the current turn, not a full turn length.
			int remainingTimeForCurrentTurnInMillis = reconnectDetailsJSON
					.getInt("rt");
			startCountDownTimerForCurrentPlayerTurn(remainingTimeForCurrentTurnInMillis);

			displayMyPlayerTableInfo();

			BET_LEVEL = reconnectDetailsJSON.getLong("bl");
			
			if (reconnectDetailsJSON.has("cc")) {
				communityCards = reconnectDetailsJSON
						.getString("cc");
			}

			if (reconnectDetailsJSON.has("pots")) {
				pots = reconnectDetailsJSON.getString("pots");
			}

			if (reconnectDetailsJSON.has("mr")) {
				MIN_RAISE_VALUE = reconnectDetailsJSON
						.getLong("mr");
			}

			if (reconnectDetailsJSON.has("maxR")) {
				MAX_RAISE_VALUE = reconnectDetailsJSON
						.getLong("maxR");
			}
			if (reconnectDetailsJSON.has("aa"))
				allowedActions = reconnectDetailsJSON.getString("aa");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// CALCULATE THE POT VALUE
		if (!(pots == null) && !pots.equals("")) {
			// Unlike populateRoundData, the first pot entry is taken whatever the round, and the
			// per-round splits are not recomputed.
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);
		}

		if (activity.TOTAL_NUMBER_OF_HANDS > 0)
			handsString = HAND_SEQUENCE_NUMBER + "/"
					+ activity.TOTAL_NUMBER_OF_HANDS;
		else
			handsString = HAND_SEQUENCE_NUMBER + "";

		handsTxt.setText(handsString);
		potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");

		// The player at the active seat fills the active-player panel.
		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			if (activeSeatNo == player.getSeatNo()) {
				populateActivePlayerData(player);
			}
		}

		communityCardsLargeLayout.setVisibility(View.VISIBLE);
		// "cc" holds the full board in order, so three codes fill cards 1 to 3 and five fill all
		// of them. Parts beyond the fifth are ignored.
		if (!communityCards.equals("")) {
			String all[] = communityCards.split(" ");

			// Setting the flag inside the loop means an empty list of parts never sets it.
			for (int i = 0; i < all.length; i++) {
				communityCardsLoadedOnReconnect = true;
				if (i == 0) {
					displayCommunityCards(communityLargeCard31, all[i]);
				} else if (i == 1) {
					displayCommunityCards(communityLargeCard32, all[i]);
				} else if (i == 2) {
					displayCommunityCards(communityLargeCard33, all[i]);
				} else if (i == 3) {
					displayCommunityCards(communityLargeCard34, all[i]);
				} else if (i == 4) {
					displayCommunityCards(communityLargeCard35, all[i]);
				}
			}
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		} else {
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		}

		// Applies the container sizes for the restored round, since no round animation has run on
		// this board.
		scalingOutTheCardSizeWithRaiseBar();
	}

	/**
	 * Adds or replaces a player as populatePlayerData does, with the connection status forced to
	 * 2.
	 */
	@Override
	public void populatePlayerDisconnectData(String jsonValue) {

		Player player = new Player();
		player.fromJsonString(jsonValue);
		player.setConnStatus(2);

		boolean updateFlag = false;

		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player);
				updateFlag = true;
				break;
			}
		}

		if (!updateFlag) {
			playersList.add(player);
			HAND_COMPLETED = false;
		}

		updateGamePlayersData();
	}

	/**
	 * Adds or replaces a player as populatePlayerData does; the connection status is whatever the
	 * JSON carries.
	 */
	@Override
	public void populatePlayerConnectedData(String jsonValue) {

		Player player = new Player();
		player.fromJsonString(jsonValue);

		boolean updateFlag = false;

		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player);
				updateFlag = true;
				break;
			}
		}

		if (!updateFlag) {
			playersList.add(player);
			HAND_COMPLETED = false;
		}

		updateGamePlayersData();
	}

	/**
	 * Reveals the hole cards of each listed seat for an all-in showdown. Cash, bets and pot are
	 * left unchanged.
	 */
	@Override
	public void populateAllInShowDownData(String jsonValue) {

		// Set before parsing, so it is true even when the JSON cannot be read.
		ALL_IN_SHOW_DOWN_COMPLETED = true;
		try {
			JSONObject allInDetailsJSOBJ = new JSONObject(jsonValue);
			JSONArray winnersJSONArr = allInDetailsJSOBJ
					.getJSONArray("plrs");

			for (int i = 0; i < winnersJSONArr.length(); i++) {
				JSONObject winnersJSON = winnersJSONArr.getJSONObject(i);

				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);

					if (player.getSeatNo() == winnersJSON
							.getInt("sNo")) {

						String handCards = winnersJSON.getString("cards");
						if (!handCards.equals("")) {
							player.setFirstHoleCard(handCards.split(" ")[0]);
							player.setSecondHoleCard(handCards.split(" ")[1]);
						}

						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateGamePlayersData();
	}

	/**
	 * Switches to the mode in "tom" and restarts the turn timer at that mode's full length.
	 */
	@Override
	public void populateTimeOutModeData(String jsonValue) {

		try {
			JSONObject timeOutModeJSON = new JSONObject(jsonValue);
			currentTimeOutMode = timeOutModeJSON.getInt("tom");

			updateGamePlayersData();
			setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void preLoadBotPlayersData(Player myPlayer, Player botPlayer) {

	}

	/**
	 * Marks only the first player with a matching id.
	 */
	@Override
	public void setProfilePicDownloaded(long playerId) {

		for (int i = 0; i < playersList.size(); i++) {
			if (playerId == playersList.get(i).getPlayerId()) {
				playersList.get(i).setProfilePicDownloaded(true);
				break;
			}
		}
	}

	@Override
	public void setFlagPicDownloading(long playerId) {
		for (int i = 0; i < playersList.size(); i++) {
			if (playerId == playersList.get(i).getPlayerId()) {
				playersList.get(i).setFlagDownloading(true);
				break;
			}
		}
	}


	/**
	 * Shows a blocking dialog whose back button dismisses it, sends the player-death message and
	 * leaves the room through exitFromRoom.
	 */
	@Override
	public void handlingNoRankedHands() {

		if (noRankedHandsDialog != null) {
			noRankedHandsDialog.dismiss();
		}

		noRankedHandsDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		noRankedHandsDialog.setContentView(R.layout.app_no_ranked_hands_dialog);
		noRankedHandsDialog.setCancelable(false);
		noRankedHandsDialog.show();
		
		backButtonLayout = (RelativeLayout) noRankedHandsDialog
				.findViewById(R.id.back_button_layout);
		backButtonLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				noRankedHandsDialog.dismiss();
				activity.sendPlayerDeath();
				exitFromRoom();
			}
		});
		// Swaps the button background while pressed and restores it on release or cancel.
		backButtonLayout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {

					backButtonLayout
							.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {

					backButtonLayout
							.setBackgroundResource(R.drawable.blue_button);
				}

				// Returning false lets the click listener still receive the tap.
				return false;
			}
		});
	}

	/**
	 * Shows the "time" field of a heartbeat reply. Work is posted to the UI thread, so the caller
	 * may be on any thread.
	 */
	@Override
	public void displayHeartBeatTimeStampDiff(final String serverResponse) {

		activity.runOnUiThread(new Runnable() {

			public void run() {

				try {
					JSONObject responseJSON = new JSONObject(serverResponse);

					// The view is checked because it is bound only in initGameBoardUI.
					if (heartBeatTimestampDiff != null) {
						heartBeatTimestampDiff.setText(responseJSON
								.getString("time"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	/**
	 * Matches the ending animation by identity against those loaded in the constructor. Each
	 * branch shows element 0 of communityCards on the next card slot, and the last branch goes on
	 * to play the fifth card's animation.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		if (animation == communityCardsAnimation) {

			

			RelativeLayout.LayoutParams communityCardsLargeLayout3LayoutParams = (RelativeLayout.LayoutParams) communityCardsLargeLayout3
					.getLayoutParams();
			// The three-card block is widened to 280 dp, converted to pixels by dpToPx.
			communityCardsLargeLayout3LayoutParams.width = dpToPx(280);
			communityCardsLargeLayout3
					.setLayoutParams(communityCardsLargeLayout3LayoutParams);

			displayCommunityCards(communityLargeCard34, communityCards
					.split(" ")[0]);
		}else if (animation == communityCardsTranslateAnimation) {
			displayCommunityCards(communityLargeCard34, communityCards
					.split(" ")[0]);
		} else if (animation == communityCard21Animation) {
			displayCommunityCards(communityLargeCard35, communityCards
					.split(" ")[0]);
			fifthCardLayout.clearAnimation();
			fifthCardLayout.setAnimation(communityCardsAnimation5);
			communityCardsAnimation5.setFillAfter(true);
			fifthCardLayout.startAnimation(communityCardsAnimation5);
		}
	}

	/**
	 * Converts dp to whole pixels rounded to nearest: at density 1.5, 280 × 1.5 + 0.5 = 420.5,
	 * which becomes 420; at density 2.0 it becomes 560.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density) + 0.5);
		return px;
	}
	
	@Override
	public int getActiveSeatPosition(){
		return activeSeatNo;
	}
	
	@Override
	public int getDealerSeatPosition(){
		return DEALER_SEAT_NUMBER;
	}
	
	@Override
	public boolean isHandCompleted(){
		return HAND_COMPLETED;
	}
	
	@Override
	public boolean isAllInShowDownCompleted(){
		return ALL_IN_SHOW_DOWN_COMPLETED;
	}

	@Override
	public int getBestHandValue(){
		return BEST_HAND_VALUE;
	}
	
	/**
	 * Returns the current mode's timeout in whole seconds, using the same four modes as
	 * setTimeOutForCurrentActorInGivenMode but matched through the Utils constants.
	 */
	@Override
	public int getTimeOutInSec() {
		int timeOut = 0;
		if (currentTimeOutMode == Utils.BASIC_TURN_TIMEOUT) {
			timeOut = activity.timePerActionInMillis;
		} else if (currentTimeOutMode == Utils.DET1) {
			timeOut = activity.det1InMillis;
		} else if (currentTimeOutMode == Utils.DET2) {
			timeOut = activity.det2InMillis;
		} else if (currentTimeOutMode == Utils.DET3) {
			timeOut = activity.det3InMillis;
		}

		// Integer division truncates, so 15500 ms gives 15. An unmatched mode gives 0.
		return timeOut / 1000;
	}

	@Override
	public int getTimeOutMode() {
		return currentTimeOutMode;
	}
	
	@Override
	public void onImeBack(CustomEditText ctrl, String text) {

	}

	
	/**
	 * Sends the player-death message, leaves the room, drops view references and opens the
	 * spectator tournament screen.
	 */
	@Override
	public void onBackPressed() {

		activity.sendPlayerDeath();
		activity.leaveRoom();
		releaseGameResourcesOnExitingGame();
		activity.gotoSpectatorTournamentScreen();
	}
	
	@Override
	public void setTeamPicDownloaded(long teamId) {

	}
	
	/**
	 * Cancels the turn timer, leaves the room and releases the views, then goes to the game lobby
	 * when GAME_TYPE is 1 and to the tournament screen otherwise.
	 */
	public void exitFromRoom() {

		if (turnCountDownTimer != null) {
			turnCountDownTimer.cancel();
		}

		activity.leaveRoom();
		releaseGameResourcesOnExitingGame();

		if (activity.GAME_TYPE == 1) {
			activity.gotoGameLobbyActivity(true);
		} else {
			activity.gotoTournamentScreen();
		}
	}

	
	/**
	 * Applies a downloaded pack: decodes its card back and table background when those files exist
	 * and repaints the board with them. The paths use the pack id passed in, not activity.packId.
	 */
	@Override
	public void skinPackDownloaded(int packId, int serverRevno) {

		// The board may already have been released when the download completes.
		if (communityLargeCard31 == null || appPlayersAdapter == null) {
			return;
		}

		File handCardBack = new File(
				activity.getApplicationContext().getExternalFilesDir(null)
						.getPath()
						+ "/mPlay/Skin Packs/"
						+ packId
						+ "/hc_back_card.png");
		File handCardFlip = new File(
				activity.getApplicationContext().getExternalFilesDir(null)
						.getPath()
						+ "/mPlay/Skin Packs/"
						+ packId
						+ "/hc_back_card_flip.png");

		File communityFlipCard = new File(
				activity.getApplicationContext().getExternalFilesDir(null)
						.getPath()
						+ "/mPlay/Skin Packs/"
						+ packId
						+ "/community_card_back.png");
		File gameBackGroundFile = new File(
				activity.getApplicationContext().getExternalFilesDir(null)
						.getPath()
						+ "/mPlay/Skin Packs/"
						+ packId
						+ "/table_bg.png");
		// A missing file keeps the bitmap decoded earlier, if any.
		if (communityFlipCard.exists()) {
			communityCardBack = BitmapFactory.decodeFile(communityFlipCard
					.getAbsolutePath());
		}
		if (gameBackGroundFile.exists()) {
			gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile
					.getAbsolutePath());
		}

		// After a reconnect has drawn real community cards, they are not covered with backs.
		if (!communityCardsLoadedOnReconnect) {
			if (communityCardBack != null) {
				communityLargeCard31.setImageBitmap(communityCardBack);
				communityLargeCard32.setImageBitmap(communityCardBack);
				communityLargeCard33.setImageBitmap(communityCardBack);
				communityLargeCard34.setImageBitmap(communityCardBack);
				communityLargeCard35.setImageBitmap(communityCardBack);
			} else {
				communityLargeCard31
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard32
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard33
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard34
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard35
						.setImageResource(R.drawable.empty_card_with_logo);
			}
		}

		// The background is always reapplied, falling back to the bundled table image.
		if (gameBackGround != null) {
			Drawable dr = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(dr);
		} else {
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}
		appPlayersAdapter.notifyDataSetChanged();
	}

	/**
	 * Resolves a theme attribute to its resource id; 0 when the theme does not define it. The
	 * TypedArray is recycled before returning.
	 */
	public int getResourceFromAttr(int id) {
		int[] attr = { id };
		TypedArray a = activity.obtainStyledAttributes(attr);
		int result = a.getResourceId(0, 0);
		a.recycle();
		return result;
	}

	
	/**
	 * The file name is appended directly to the local picture directory string, so that string
	 * must end with a separator. Returns false for a directory or a missing file.
	 */
	public boolean checkFileExists(String fileName) {
		File f = new File(playerDetails.getLocalProfilePicUrl() + fileName);
		return f.isFile();
	}

	
	/**
	 * Deletes cached pictures of one player: every name starting with "<id>_" plus "<id>.jpg". For
	 * id 42 this removes "42_3.jpg" and "42.jpg" but not "420_1.jpg". The directory must exist,
	 * since listFiles returns null otherwise.
	 */
	public void deleteOldVersionFiles(String playerId) {
		File f = new File(playerDetails.getLocalProfilePicUrl());
		File[] allFiles = f.listFiles();
		for (File cf : allFiles) {
			if (cf.getName().startsWith(playerId + "_")) {
				cf.delete();
			} else {
				if (cf.getName().equals(playerId + ".jpg"))
					cf.delete();
			}
		}

	}

	
	/**
	 * Builds a Uri by simple string joining; loadPlayerProfilePic turns it back into a path string
	 * for decoding.
	 */
	public Uri getFileURIFromPath(String fileName) {
		return Uri.parse(playerDetails.getLocalProfilePicUrl() + fileName);
	}

	
	/**
	 * Decodes in two passes: first only the size, then the pixels at a power-of-two reduction that
	 * keeps both sides above the requested size.
	 */
	public static Bitmap decodeSampledBitmapForGivenFile(String path,
			int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Shows a player's cached round picture, or a placeholder while one download is started. Cache
	 * names are "<id>.jpg" for the signed-in user, "<id>_<revision>.jpg" for other players with
	 * positive ids, and "Bot<id>.jpg" for ids of 0 or less. For example, id 42 at revision 3 uses
	 * "42_3.jpg".
	 */
	public void loadPlayerProfilePic(Player player, ImageView userImage) {
		String fileName = "";
		String playerId = "" + player.getPlayerId();
		// The player id string passed on for deletion and download is the bare id for real players
		// and "Bot<id>" otherwise.
		if (player.getPlayerId() > 0) {
			if (player.getPlayerId() == playerDetails.getDorreTixId()) {
				fileName = player.getPlayerId() + ".jpg";
				playerId =  player.getPlayerId() + "";
			} else {
				fileName = player.getPlayerId() + "_"
						+ player.getRevisionNumber() + ".jpg";
				playerId =  player.getPlayerId() + "";
			}
		} else {
			fileName = "Bot" + player.getPlayerId() + ".jpg";
			playerId = "Bot" + player.getPlayerId();
		}

		// The cached file is decoded near 60 px and clipped to a circle; if decoding fails, the
		// contact icon is shown.
		if (checkFileExists(fileName)) {
			int size = 60;
			Bitmap bm = decodeSampledBitmapForGivenFile(
					getFileURIFromPath(fileName).toString(), size, size);
			if (bm != null) {
				bm = getRoundedShape(bm, bm.getWidth());
			}
			if (bm == null) {
				userImage.setImageResource(R.drawable.contact_icon);
			} else {
				userImage.setImageBitmap(bm);
			}

		} else {
			// Before a new revision downloads, older cached pictures of other real players are
			// removed; the user's own file and bot files are left alone.
			if (player.getPlayerId() != playerDetails.getDorreTixId()
					&& player.getPlayerId() > 0) {
				deleteOldVersionFiles(playerId);
			}
			userImage.setImageResource(R.drawable.contact_icon);
			// The flag is set as soon as the download starts, so later calls do not queue the same
			// picture again. The server URL is "<prefix><playerId>.jpg", while the saved name may
			// carry the revision.
			if (!player.isProfilePicDownloaded()) {
				profilePicUrlOnServer = playerDetails.getServerProfilePicUrl() + (playerId) + ".jpg";
				DownloadProfileTask task = new DownloadProfileTask(
						activity, userImage, playerDetails.getLocalProfilePicUrl());
				task.execute(new String[] { profilePicUrlOnServer, fileName });
				player.setProfilePicDownloaded(true);
			}
		}
	}

	/**
	 * Finds the largest power of two that keeps both half-dimensions above the request. For a
	 * 400×400 image and 60×60 requested: halves are 200, and 200 > 60 gives 2, 100 > 60 gives 4,
	 * 50 fails, so 4 is returned and the decode is 100×100.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// An image no larger than the request on both sides decodes at full size, with a sample
		// size of 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Draws the whole source into a width×width square clipped to a circle, so a source that is
	 * not square is stretched to fit. ARGB_4444 keeps an alpha channel, so the corners outside the
	 * circle stay transparent.
	 */
	public static Bitmap getRoundedShape(Bitmap scaleBitmapImage, int width) {
		int targetWidth = width;
		int targetHeight = width;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		// The centre is (width − 1) / 2 on each axis and the radius is width / 2, so the circle
		// fills the square.
		path.addCircle(((float) targetWidth - 1) / 2,
				((float) targetHeight - 1) / 2,
				(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),
				Path.Direction.CCW);

		canvas.clipPath(path);
		Bitmap sourceBitmap = scaleBitmapImage;
		// The source rectangle covers the whole bitmap and the target covers the whole square,
		// with no paint.
		canvas.drawBitmap(
				sourceBitmap,
				new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap
						.getHeight()), new Rect(0, 0, targetWidth,
						targetHeight), null);
		return targetBitmap;
	}
}
