/*
 * Runs the player's own seat at the game table. Server messages reach the populate and display
 * overrides as JSON strings; those overrides update the static hand state, playersList and the
 * views, and this seat's taps go out as JSON commands through activity.sendString. The init…UI
 * methods look up every view the handlers touch, so they have to run before any message is
 * handled. A hand passes through populateDealCardsData (blinds and hole cards), then
 * populateRoundData and populateActionData (pot, turn, allowed actions and community cards), then
 * populateHandWonData. Between hands resetBoard clears the table, and populateReconnectData
 * rebuilds a hand that is already in progress. When activeSeatNo equals mySeatNo the action panel
 * slides to translation 0; each action is sent only from the end listener of the slide that moves
 * the panel away again, while a one-second CountDownTimer feeds the remaining turn time to the
 * players adapter.
 */
package com.tellelio.player.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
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
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.adapter.AppPlayersAdapter;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen for a player device in the without-CD layout: initGameBoardUI shows only that layout
 * and hides the community, with-CD and spectator ones. It is also the SkinPackInterface callback
 * handed to DownloadSkinPackTask.
 *
 * Player seat controls for the table: fold, call or check, and bet or raise, with a pop-up chip
 * keyboard and pot-fraction presets. The bet amount lives in the shared static values below.
 *
 * Game screen that applies server JSON messages to the table views and sends player commands back.
 * The static fields hold the current hand's state, and every instance of this class shares them.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class PlayerWithOutCD extends BaseGame implements SkinPackInterface{
	/**
	 * Host activity that supplies views, resources, login prefs, the deck sprite and its card
	 * size, the timeout durations and the sendString channel. Every view lookup, dialog and server
	 * command in this class goes through it.
	 */
	AppGameActivity activity;
	/**
	 * Groups digits by thousands, so 1234567 formats as "1,234,567". The separator follows the
	 * default locale, which is why the bet parser strips both commas and periods.
	 * The bet text fields therefore hold grouped digits, not a plain number.
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");
	/**
	 * Raw mode value from the last gm message. Only gameMode() writes it, and only that method
	 * reads it.
	 */
	int gameMode;
	RelativeLayout gameScreenWithCDLayout,backButtonLayout;
	TextView tableNoTxt,seatNoTxt,score;
	TextView topBarScore,chipGain,handsTxt,date,ratePlayTxt;
	RelativeLayout blueBorder,topBarScoreLayout;
	RelativeLayout practiceModeLayout;
	TextView practiceTxt,toggleSwitch;
	RelativeLayout gameTableLayout,practicePlayLayout,ratedPlayLayout;
	RelativeLayout communityCardsLayout,communityCardsLargeLayout;
	ImageView holeCard1LargeImg,holeCard2LargeImg;
	ImageView communityLargeCard31,communityLargeCard32,communityLargeCard33,communityLargeCard34,communityLargeCard35;
	RelativeLayout winTypeLayout,spectatorDeviceLayout,playerLayout,communityDeviceLayout,topBarChipGainLayout;
	TextView winTypeLargeTxt,playerChipsLargeTxt,potValueLargeTxt;
	RelativeLayout playerCardsInfoLargeLayout,playerCardsLargeLayout,playerCardsLayout;
	TextView botHandNumber;
	LinearLayout botPlayLayout;
	LinearLayout regularGameLayout;
	Dialog allHandsDoneDialog,noRankedHandsDialog,sessionPauseDialog,GameBackButtonDialog;
	/**
	 * Backing list of appPlayersAdapter. updateGamePlayersData empties it and refills it from
	 * playersList in seat order, so it must stay the same instance the adapter was built with.
	 */
	List<Player> gamePlayersList = new ArrayList<Player>();
	/**
	 * Working list that the message handlers edit. populatePlayersData swaps in a new ArrayList.
	 * The table list shows a change only after updateGamePlayersData copies it into
	 * gamePlayersList.
	 */
	List<Player> playersList = new ArrayList<Player>();
	LinearLayout gameScreenWithOutCDLayout,plrsDataLayout;
	AppPlayersAdapter appPlayersAdapter;
	LinearLayout communityCardsLargeLayout3,fourthCardLayout,fifthCardLayout;
	ListView playerListView;
	/**
	 * Scratch reference reused by the round, action, deal and reconnect loops. After a loop it
	 * just points at the last player visited.
	 */
	Player player=null;
	PlayerDetails playerDetails=null;
	Dialog gameModeDialog;
	/**
	 * Seat whose turn it is, from asn or nasn. Comparing it with mySeatNo gates the slide-in of
	 * the action panel, the pressed feedback of the action buttons and the heartbeat burst.
	 */
	int activeSeatNo = 0;
	/**
	 * mySeatNo starts from msn and is overwritten by the seat of the player whose id matches the
	 * logged-in id. myActionId keeps the last action id this seat made; a value of 1 makes
	 * hideMyHoleCards show fold backs, and resetBoard puts it back to 0.
	 */
	int mySeatNo = 0,myActionId=0;
	/**
	 * Chip count of this seat, refreshed from myPlayer after players, round, action and reconnect
	 * messages. updatePlayerActionButtons compares it with the amount to call and with the maximum
	 * raise.
	 */
	long myChips=0;
	/**
	 * True while the card faces are shown. The click listeners use it to pick between showing and
	 * hiding.
	 *
	 * True while the chip keyboard is open. Action 3 toggles it; fold and call close the keyboard
	 * and clear it.
	 */
	boolean holeCardsVisibleFlag=false,betRaiseLayoutVisibleFlag=false;
	/**
	 * Selects the turn duration. Modes 1 to 4 map to timePerActionInMillis and det1 to det3. Round
	 * and action messages reset it to Utils.BASIC_TURN_TIMEOUT, and timeout-mode and reconnect
	 * messages set it from tom.
	 */
	public int currentTimeOutMode=0;
	/**
	 * At most one turn timer is kept: startCountDownTimerForCurrentPlayerTurn cancels the previous
	 * one before creating the next, and exitFromRoom cancels it.
	 */
	CountDownTimer turnCountDownTimer=null;
	/**
	 * Short timer that keeps sending heartbeats while this seat still holds the turn after its
	 * basic timeout has run out. It is likewise cancelled before a replacement starts and on exit.
	 */
	CountDownTimer heartBeatSpecialTimer=null;
	/**
	 * Latest animator of playerLayout. View.animate() returns the same ViewPropertyAnimator for a
	 * view, so each setListener call here replaces the listener that an earlier slide attached.
	 */
	ViewPropertyAnimator viewPropertyAnimator;
	/**
	 * Loaded in the two-argument constructor. Most of the community-card animations report their
	 * end to the activity rather than to a listener in this class.
	 */
	private Animation communityCardsLarge;
	private Animation communityCardsAnimation;
	private Animation communityCardsTranslateAnimation;
	private Animation communityCard21Animation,communityCardsAnimation5,communityCardsAnimation4;
	RelativeLayout keyboardOuterLayout,keyboardLayout,keyboardBack;
	private Animation keyBoardFadeIn,keyBoardFadeOut,holeCardFadeIn;
	private Animation communityCardsFadeIn;

	Button oneButton,twoButton,threeButton,fourButton,fiveButton,sixButton,sevenButton,eightButton,nineButton,zeroButton;
	Button fullPotBetOrRaiseButton,halfPotBetOrRaiseButton,threeFourthPotBetOrRaiseButton,allInBetOrrRaiseButton;
	TextView clearButton,cancelButton;
	RelativeLayout action1Layout,action2Layout,action3Layout,cancelLayout,betOrRaiseValueLayout,betOrRaiseConfirmLayout;
	TextView action1Txt,action2Txt,action3Txt,action2Val,betRaiseConfirmImg,betOrRaiseValueTxt;
	CustomEditText betOrRaiseValueEditTxt;
	TextView action1Image,action2Image,action3Image,heartBeatTimestampDiff;
	LinearLayout playerActionLayout;
	/**
	 * Skin-pack images. Each stays null when its file is absent, and the views then fall back to
	 * built-in drawables.
	 */
	Bitmap gameBackGround,holeCard1Back,holeCard2Back;
	Bitmap communityCardBack;
	ImageView chipsLargeImage;
	/**
	 * Hand state is static, so every instance shares it and it outlives any one instance.
	 * resetBoard clears only the hand-complete flags and the hole cards; the numbers are
	 * overwritten by the next deal, round or reconnect message.
	 */
	public static int HAND_SEQUENCE_NUMBER=0;
	public static int DEALER_SEAT_NUMBER=0;
	public static int SMALL_BLIND_SEAT_NUMBER=0;
	public static int BIG_BLIND_SEAT_NUMBER=0;
	public static int ROUND_NUMBER=0;
	/**
	 * -1 means no winning hand is known. populateHandWonData shows a win type only for values of 0
	 * or more, using the value as the index into Utils.WINNING_TYPE.
	 */
	public static int BEST_HAND_VALUE=-1;
	public static int CHIP_GAIN=0;
	public static int SCORE=0;
	/**
	 * Chip step, set equal to the small blind sb on deal and reconnect. Presets and typed bets are
	 * rounded down to a multiple of it, and it is used as a divisor, so a zero value makes those
	 * divisions throw ArithmeticException.
	 */
	public static long MIN_CHIP=0;
	public static long SMALL_BLIND=0;
	public static long BIG_BLIND=0;
	/**
	 * Highest bet on the table in the current round (bl). Call amounts and raise ranges are
	 * measured from it.
	 */
	public static long BET_LEVEL=0;
	/**
	 * Pot shown on the table. The deal sets it to SB + BB, each action adds its bInc, and from
	 * round 2 on the first comma-separated value of pots replaces it.
	 */
	public static long TOTAL_POT_VALUE=0;
	/**
	 * Each street's share is found by subtraction in populateRoundData. For example, pots of 300
	 * at the flop, 900 at the turn and 1,500 at the river give 300, 600 and 600.
	 */
	public static long PRE_FLOP_POT_VALUE=0;
	public static long POST_FLOP_POT_VALUE=0;
	public static long TURN_POT_VALUE=0;
	/**
	 * Raise bounds from mr and maxR, taken relative to BET_LEVEL: the allowed total runs from
	 * BET_LEVEL + MIN_RAISE_VALUE to BET_LEVEL + MAX_RAISE_VALUE. A message without these keys
	 * keeps the previous values.
	 */
	public static long MIN_RAISE_VALUE=0;
	public static long MAX_RAISE_VALUE=0;
	/**
	 * Space-separated card codes from the last round or animation step. At the post-flop round the
	 * first three codes fill cards 1 to 3; at the turn and river rounds element 0 is drawn on card
	 * 4 or card 5.
	 */
	String communityCards = "";
	/**
	 * Set true only in populateHandWonData. The deal, round, action, player and reset handlers set
	 * it back to false, and isHandCompleted reports it.
	 */
	public static boolean HAND_COMPLETED = false;
	/**
	 * Set when the bet field or its layout is tapped. The next digit or delete then replaces the
	 * whole field instead of editing it, and the flag clears.
	 */
	boolean clearAllInBetOrRaiseEditText = false;
	/**
	 * Comma-separated action ids from aa, read by updatePlayerActionButtons. Each token must parse
	 * as an int.
	 */
	String allowedActions = "";
	/**
	 * This seat's Player, found by seat number. The button-reveal listeners read its bet value, so
	 * it must be set before one of them fires.
	 */
	Player myPlayer = null;
	String handsString = "";
	/**
	 * Mode last confirmed by the server, or taken from initialGameMode at load.
	 * populateDealCardsData copies it into activity.initialGameMode when it is non-zero, so a mode
	 * switch takes effect from the next deal.
	 */
	int changedGameMode = 0;
	/**
	 * False after a preset or an action-3 tap. The first keypad digit then wipes the prefilled
	 * text before it appends.
	 */
	private boolean isUsingKeyBoardToBet = false;
	/**
	 * Set by populateAllInShowDownData and cleared by resetBoard and the deal.
	 * isAllInShowDownCompleted reports it.
	 */
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;
	/**
	 * Two-character codes: the first character is looked up in Utils.RANK_SYMBOLS and the second
	 * in Utils.SUIT_SYMBOLS. Both are null when no cards are dealt, and hideMyHoleCards then shows
	 * fold backs.
	 */
	public static String FIRST_HOLE_CARD = null;
	public static String SECOND_HOLE_CARD = null;
	SkinPackDAO skinPackDAO;
	/**
	 * Mirror the clickable state chosen by updatePlayerActionButtons. The touch listeners check
	 * them, so a disabled button shows no pressed background.
	 */
	boolean action1ButtonEnabled = true;
	boolean action3ButtonEnabled = true;
	boolean allInButtonEnabled = true;
	boolean potButtonEnabled = true;
	boolean threeFourthButtonEnabled = true;
	boolean halfPotButtonEnabled = true;
	MediaPlayer mediaPlayer;
	/**
	 * Set once reconnect draws real community faces. skinPackDownloaded then leaves those images
	 * alone instead of covering them with backs. Nothing in this class resets it.
	 */
	boolean communityCardsLoadedOnReconnect = false;
	/**
	 * Record which control started the slide that ends in a send. keyboardAnimationListener acts
	 * only when isConfirmClick is set.
	 */
	boolean isFoldClick;
	boolean isCallClick;
	boolean isConfirmClick;
	RelativeLayout scoreLayout;
	String teamName;
	/**
	 * Skin-pack revision stored on the device. initGameBoardUI compares it with
	 * activity.serverRevNo to decide whether to download the pack again.
	 */
	int localRevNo;

//CONSTRUCTORS
public PlayerWithOutCD(AppGameActivity appGameActivity) {
	// Sets only activity. playerDetails and the animations stay null, and initGameBoardUI, the
	// hole-card fades and the keypad fades need them.
	activity = appGameActivity;
}
public PlayerWithOutCD(final AppGameActivity appGameActivity, final Bitmap defaultPlayerPic) {
	activity = appGameActivity;
	// Logged-in user's details. The id is matched against player ids to find this seat, and the
	// picture URLs are passed to the adapter.
	playerDetails = activity.getDorreTixUserDetails();
	// The community-card animations name the activity as their listener, not this class.
	communityCardsLarge = AnimationUtils.loadAnimation(activity, R.anim.withoutslidebarcardmoving);
	communityCardsLarge.setAnimationListener(activity);
	communityCardsAnimation = AnimationUtils.loadAnimation(activity,R.anim.communitycardscale);
	communityCardsAnimation.setAnimationListener(activity);
	communityCardsTranslateAnimation = AnimationUtils.loadAnimation(activity,R.anim.cardstranslate);
	communityCardsTranslateAnimation.setAnimationListener(activity);
	communityCard21Animation = AnimationUtils.loadAnimation(activity,R.anim.communitycardsscale21);
	communityCard21Animation.setAnimationListener(activity);
	communityCardsAnimation5 = AnimationUtils.loadAnimation(activity,R.anim.communitycardscale5);
	communityCardsAnimation5.setAnimationListener(activity);
	communityCardsAnimation4 = AnimationUtils.loadAnimation(activity,R.anim.communitycardscale4);
	communityCardsAnimation4.setAnimationListener(activity);
	  // The keypad fade-in and fade-out animations are separate objects, so the fade-out listener
	  // does not fire when the keypad opens.
	  keyBoardFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
	  keyBoardFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
	  // Only the fade-out has a listener. Its end hides the keypad and, after a confirmed bet,
	  // slides the panel away and sends the bet.
	  keyBoardFadeOut.setAnimationListener(keyboardAnimationListener);
	  holeCardFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
	  communityCardsFadeIn = AnimationUtils.loadAnimation(activity, R.anim.cc_fade_in);
	}
@Override
public void loadLayout() {
	// Copies the entry mode into changedGameMode so that the first deal keeps it. It then replaces
	// the splash with the game screen.
	changedGameMode = activity.initialGameMode;
	activity.splashScreenLayout.setVisibility(View.INVISIBLE);
	activity.gameScreenLayout.setVisibility(View.VISIBLE);
}
@Override
public void initPlayerGameHeaderUI() {

}
//KEYBOARD DISAPPEARING TIME AND KEYBOARD ACTION TOUCH LISTENRS
Animation.AnimationListener keyboardAnimationListener = new Animation.AnimationListener() {
	@Override
	public void onAnimationStart(Animation animation) {

	}
	@Override
	public void onAnimationEnd(Animation animation) {
		keyboardLayout.setVisibility(View.GONE);
		keyboardOuterLayout.setVisibility(View.GONE);
		// Fold and call also start this fade when the keypad is open, but they run their own slide
		// and send. With isConfirmClick false, this listener sends nothing for them.
		if (isConfirmClick) {
			int translateValue = (int)activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
			// Uses the shared animator, so the listener set below replaces any listener a fold or
			// call slide attached to playerLayout.
			viewPropertyAnimator = playerLayout.animate().translationY(translateValue).setDuration(600);
			playerActionLayout.animate().translationY(translateValue).setDuration(400);
			viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// The flags are tested in fold, call, confirm order. The matching branch
					// clears its flag, greys the panel, sends, then clears the labels and makes
					// all three buttons unclickable.
					if (isFoldClick) {
						isFoldClick = false;
						playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
						blueBorder.setBackgroundColor(Color.parseColor("#434343"));
						chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
						action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						sendPlayerAction(1, 0);
						action1Txt.setText("");
						action2Txt.setText("");
						action3Txt.setText("");
						action2Val.setText("");
						action1Image.setVisibility(View.INVISIBLE);
						action2Image.setVisibility(View.INVISIBLE);
						action3Image.setVisibility(View.INVISIBLE);
						action1Layout.setClickable(false);
						action2Layout.setClickable(false);
						action3Layout.setClickable(false);
					} else if (isCallClick) {
						isCallClick = false;
						playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
						blueBorder.setBackgroundColor(Color.parseColor("#434343"));
						chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
						action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						// The call button sends id 3 when its label is PLAYER_ACTIONS 3 or 10, and
						// id 2 when the label is 2. Any other label sends nothing, although the
						// panel is still greyed.
						if (action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(3)) || action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(10))) {
							sendPlayerAction(3, 0);
						} else if (action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(2))) {
							sendPlayerAction(2, 0);
						}
						action1Txt.setText("");
						action2Txt.setText("");
						action3Txt.setText("");
						action2Val.setText("");
						action1Image.setVisibility(View.INVISIBLE);
						action2Image.setVisibility(View.INVISIBLE);
						action3Image.setVisibility(View.INVISIBLE);
						action1Layout.setClickable(false);
						action2Layout.setClickable(false);
						action3Layout.setClickable(false);
					}else if(isConfirmClick){
						isConfirmClick = false;
						playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
						blueBorder.setBackgroundColor(Color.parseColor("#434343"));
						chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
						action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						// Label 4 sends id 4 and label 5 sends id 5, each with the amount shown.
						// The text is stripped of spaces, commas and periods before parsing, so
						// "1,500" is sent as 1500.
						if (action3Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(4))) {
							sendPlayerAction(4, Long.parseLong(betOrRaiseValueTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "")));
						} else if (action3Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(5))) {
							sendPlayerAction(5, Long.parseLong(betOrRaiseValueTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "")));
						}
						action1Txt.setText("");
						action2Txt.setText("");
						action3Txt.setText("");
						action2Val.setText("");
						action1Image.setVisibility(View.INVISIBLE);
						action2Image.setVisibility(View.INVISIBLE);
						action3Image.setVisibility(View.INVISIBLE);
						action1Layout.setClickable(false);
						action2Layout.setClickable(false);
						action3Layout.setClickable(false);
					}
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
};

	/**
	 * Shows the pressed background of a white button while it is touched and
	 * restores the normal background when the touch ends.
	 */
	View.OnTouchListener whiteButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE){
					v.setBackgroundResource(R.drawable.white_button_pressed);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_POINTER_UP){
				v.setBackgroundResource(R.drawable.white_button);
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires after the background change.
			return false;
		}
	};
	

	/**
	 * Finds the table, community-card, keypad and header views and shows only the without-CD
	 * layout. It routes digit, clear and cancel clicks to the activity and attaches press feedback
	 * to them. It then loads the skin pack: when the pack id is above 0 and the pack is missing or
	 * older than the server revision, it starts a DownloadSkinPackTask with this object as
	 * callback; otherwise it decodes the four images from the pack folder at once.
	 */
	@Override
	public void initGameBoardUI() {
		activity.playerGameHeader.updatePlayerHeader(false);
		gameScreenWithOutCDLayout = (LinearLayout) activity.findViewById(R.id.game_screen_with_out_cd_layout);
		communityDeviceLayout = (RelativeLayout) activity.findViewById(R.id.community_device_layout);
		gameScreenWithCDLayout = (RelativeLayout) activity.findViewById(R.id.game_screen_with_cd_layout);
		spectatorDeviceLayout = (RelativeLayout) activity.findViewById(R.id.spectator_device_layout);
		gameScreenWithOutCDLayout.setVisibility(LinearLayout.VISIBLE);
		communityDeviceLayout.setVisibility(RelativeLayout.GONE);
		gameScreenWithCDLayout.setVisibility(RelativeLayout.GONE);
		spectatorDeviceLayout.setVisibility(RelativeLayout.GONE);
		playerListView = (ListView) activity.findViewById(R.id.game_players_list_view);
		// Any tap on a player row toggles the header; the row position is ignored.
		playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	 activity.playerGameHeader.togglePlayerHeader(); 
             }
		});
		plrsDataLayout = (LinearLayout)activity.findViewById(R.id.plrs_layout);
		// The adapter is built over gamePlayersList, which later updates refill in place, so
		// notifyDataSetChanged works on the same list instance.
		appPlayersAdapter = new AppPlayersAdapter(activity, gamePlayersList,playerDetails.getServerProfilePicUrl(),playerDetails.getLocalProfilePicUrl(), playerDetails.getDorreTixId(),activity.packId);
		playerListView.setAdapter(appPlayersAdapter);
		// Releases a player left from an earlier call, so repeated setup holds only one
		// MediaPlayer. The sound plays when this seat's turn starts.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(activity, R.raw.chlng_recived);
		

		playerActionLayout = (LinearLayout) activity.findViewById(R.id.player_action_layout);
		
		

		gameTableLayout = (RelativeLayout) activity.findViewById(R.id.game_table_layout);
		
		

		// Community Cards Elements

		communityCardsLargeLayout = (RelativeLayout) activity.findViewById(R.id.community_cards_large_outer_layout);
		
	

		communityCardsLargeLayout3 = (LinearLayout) activity.findViewById(R.id.three_community_cards_large_layout);
		
		communityCardsLayout = (RelativeLayout) activity.findViewById(R.id.community_cards_large_layout);
		fifthCardLayout = (LinearLayout) activity.findViewById(R.id.fifth_card_layout);
		
		fourthCardLayout = (LinearLayout) activity.findViewById(R.id.fourth_card_layout);
		communityLargeCard31 = (ImageView) activity.findViewById(R.id.community_card_1);
		
		communityLargeCard32 = (ImageView) activity.findViewById(R.id.community_card_2);
		communityLargeCard33 = (ImageView) activity.findViewById(R.id.community_card_3);
		communityLargeCard34 = (ImageView) activity.findViewById(R.id.community_card_4);
		communityLargeCard35 = (ImageView) activity.findViewById(R.id.community_card_5);
		potValueLargeTxt = (TextView) activity.findViewById(R.id.pot_chips_large_txt);
		winTypeLargeTxt = (TextView) activity.findViewById(R.id.large_win_type);
		winTypeLayout = (RelativeLayout) activity.findViewById(R.id.win_type_layout);
		scoreLayout = (RelativeLayout) activity.findViewById(R.id.score_layout);
		score = (TextView)activity.findViewById(R.id.score);
		keyboardLayout = (RelativeLayout) activity.findViewById(R.id.keyboard_layout);
		keyboardBack = (RelativeLayout)activity.findViewById(R.id.clear_button_layout);
		// The clear and cancel layouts, and below them the digits, report clicks to the activity
		// listener.
		keyboardBack.setOnClickListener(activity);
		cancelLayout = (RelativeLayout) activity.findViewById(R.id.cancel_button_layout);
		cancelLayout.setOnClickListener(activity);
		

		oneButton =(Button)activity.findViewById(R.id.one_button);
		oneButton.setOnClickListener(activity);
		// The touch listener only swaps the background; the click still reaches the activity
		// because onTouch returns false.
		oneButton.setOnTouchListener(whiteButtonTouchListener);
		twoButton =(Button)activity.findViewById(R.id.two_button);
		twoButton.setOnClickListener(activity);
		twoButton.setOnTouchListener(whiteButtonTouchListener);
		threeButton =(Button)activity.findViewById(R.id.three_button);
		threeButton.setOnClickListener(activity);
		threeButton.setOnTouchListener(whiteButtonTouchListener);
		fourButton =(Button)activity.findViewById(R.id.four_button);
		fourButton.setOnClickListener(activity);
		fourButton.setOnTouchListener(whiteButtonTouchListener);
		fiveButton =(Button)activity.findViewById(R.id.five_button);
		fiveButton.setOnClickListener(activity);
		fiveButton.setOnTouchListener(whiteButtonTouchListener);
		sixButton =(Button)activity.findViewById(R.id.six_button);
		sixButton.setOnClickListener(activity);
		sixButton.setOnTouchListener(whiteButtonTouchListener);
		sevenButton =(Button)activity.findViewById(R.id.seven_button);
		sevenButton.setOnClickListener(activity);
		sevenButton.setOnTouchListener(whiteButtonTouchListener);
		eightButton =(Button)activity.findViewById(R.id.eight_button);
		eightButton.setOnClickListener(activity);
		eightButton.setOnTouchListener(whiteButtonTouchListener);
		nineButton =(Button)activity.findViewById(R.id.nine_button);
		nineButton.setOnClickListener(activity);
		nineButton.setOnTouchListener(whiteButtonTouchListener);
		zeroButton =(Button)activity.findViewById(R.id.zero_button);
		zeroButton.setOnClickListener(activity);
		zeroButton.setOnTouchListener(whiteButtonTouchListener);
		clearButton = (TextView)activity.findViewById(R.id.clear_button);
		clearButton.setOnClickListener(activity);
		// This is the same view as keyboardBack. The clear text's touch listener colours this
		// parent layout rather than the text itself.
		final RelativeLayout clearButtonLayout = (RelativeLayout)activity.findViewById(R.id.clear_button_layout);
		clearButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            	  clearButtonLayout.setBackgroundResource(R.drawable.green_button_pressed);
              } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                  clearButtonLayout.setBackgroundResource(R.drawable.green_button);
              }
              return false;
            }
		});
		cancelButton = (TextView)activity.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(activity);
		final RelativeLayout cancelButtonLayout = (RelativeLayout)activity.findViewById(R.id.cancel_button_layout);
		cancelButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            	  cancelButtonLayout.setBackgroundResource(R.drawable.green_button_pressed);
              } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            	  cancelButtonLayout.setBackgroundResource(R.drawable.green_button);
              }
              return false;
            }
		});
		

		

		heartBeatTimestampDiff = (TextView) activity.findViewById(R.id.heart_beat_response_time);
		// All Players Info Elements
		regularGameLayout = (LinearLayout) activity.findViewById(R.id.regular_game_layout);
		botPlayLayout = (LinearLayout)activity.findViewById(R.id.bot_play_layout);
		date = (TextView)activity.findViewById(R.id.date);
		botHandNumber = (TextView)activity.findViewById(R.id.bot_hand_number);
		chipGain = (TextView)activity.findViewById(R.id.chip_gain);
		topBarChipGainLayout = (RelativeLayout)activity.findViewById(R.id.top_bar_chip_gain_layout);
		topBarScoreLayout = (RelativeLayout)activity.findViewById(R.id.top_bar_score_layout);
		topBarScore = (TextView)activity.findViewById(R.id.top_bar_score);
		// GAME_TYPE 1 shows the bot header with today's date as day/month/two-digit year. Any
		// other type shows the regular header.
		if(AppGameActivity.GAME_TYPE == 1){
			botPlayLayout.setVisibility(LinearLayout.VISIBLE);
			regularGameLayout.setVisibility(LinearLayout.GONE);
			
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime());
			date.setText(formattedDate);
		}else {
			botPlayLayout.setVisibility(LinearLayout.GONE);
			regularGameLayout.setVisibility(LinearLayout.VISIBLE);
		}
		skinPackDAO = new SkinPackDAO(activity);
	    localRevNo = skinPackDAO.getRevisionNo(activity.packId);
	    // A pack id of 0 or less skips both download branches. The local branch then decodes only
	    // the files that exist, so the bitmaps may stay null.
	    if (activity.packId > 0 && !activity.checkSkinPackExists(activity.packId)) {
		    //download and unzip skin pack file
		    String skinPackUrl = activity.loginPrefs.getString("profilePicUrl", "")+"DorreTix/SkinPacks/"+activity.packId+".zip";
		    
			
			// Passing this as the SkinPackInterface lets the task report back through
			// skinPackDownloaded.
			DownloadSkinPackTask task = new DownloadSkinPackTask(activity.getApplicationContext(), activity.application.getPzIRemote(), activity.packId, activity.serverRevNo,skinPackUrl,this);
			task.execute();
		} else if(activity.packId > 0 && localRevNo < activity.serverRevNo){
			String skinPackUrl = activity.loginPrefs.getString("profilePicUrl", "")+"DorreTix/SkinPacks/"+activity.packId+".zip";
			
			DownloadSkinPackTask task = new DownloadSkinPackTask(activity.getApplicationContext(), activity.application.getPzIRemote(), activity.packId, activity.serverRevNo,skinPackUrl,this);
			task.execute();
		} else {
			// Pack present and current: decode straight from the app's external files folder. A
			// missing file leaves its field null, and the board uses the built-in drawables.
			File gameBackGroundFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/table_bg.png");
			
			File holeCard1BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/hc_back_card.png");
			File holeCard2BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/hc_back_card_flip.png");
			
			File communityCardBackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/community_card_back.png");
			if(holeCard1BackFile.exists())
				holeCard1Back = BitmapFactory.decodeFile(holeCard1BackFile.getAbsolutePath());
			if(holeCard2BackFile.exists())
				holeCard2Back = BitmapFactory.decodeFile(holeCard2BackFile.getAbsolutePath());
			
			if(communityCardBackFile.exists())
				communityCardBack = BitmapFactory.decodeFile(communityCardBackFile.getAbsolutePath());
			
			if(gameBackGroundFile.exists())
				gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile.getAbsolutePath());
		}
	}

	

	/**
	 * Finds the two hole-card images and makes the card area, and each card, switch between faces
	 * and backs on tap using holeCardsVisibleFlag. The fade runs on playerCardsLargeLayout, which
	 * initPlayerActionsUI sets, so that method must run before a tap.
	 */
	@Override
	public void initHoleCardsUI() {
		playerCardsLayout = (RelativeLayout) activity.findViewById(R.id.player_cards_layout);
		
		holeCard1LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_1);
		holeCard2LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_2);
		
		holeCard1LargeImg.setVisibility(ImageView.VISIBLE);
		holeCard2LargeImg.setVisibility(ImageView.VISIBLE);
		
		
		// The same toggle is attached to the container and to both images, so a tap anywhere on
		// the cards flips both.
		playerCardsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag)
					hideMyHoleCards();
				else
					showMyHoleCards();
			}

	});
		holeCard1LargeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag)
					hideMyHoleCards();
				else
					showMyHoleCards();
			}

	});
		holeCard2LargeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag)
					hideMyHoleCards();
				else
					showMyHoleCards();
			}

	});
	}

	/**
	 * Finds the chip display and the practice and rated controls. The toggle switch forwards to
	 * whichever side is clickable, checking rated first. resetBoard, gameMode and
	 * populateDealCardsData keep those clickable states in line with the mode.
	 */
	@Override
	public void initPlayerInfoUI() {
		playerChipsLargeTxt = (TextView) activity.findViewById(R.id.chips_large_txt);
		
		chipsLargeImage = (ImageView) activity.findViewById(R.id.chips_large_image);
		holeCard1LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_1);
		holeCard2LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_2);
		
		playerCardsInfoLargeLayout = (RelativeLayout) activity.findViewById(R.id.player_cards_info_large_layout);
		practiceModeLayout = (RelativeLayout) activity.findViewById(R.id.practice_mode_layout);
		practiceTxt = (TextView)activity.findViewById(R.id.practice_txt);
		toggleSwitch = (TextView)activity.findViewById(R.id.simpleSwitch);
		ratePlayTxt = (TextView)activity.findViewById(R.id.rate_play_txt);
		practicePlayLayout = (RelativeLayout) activity.findViewById(R.id.practice_play_layout);
		ratedPlayLayout = (RelativeLayout) activity.findViewById(R.id.rated_play_layout);
		

		practicePlayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickedOnPracticePlayMode();
			}

	});
		ratedPlayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickedOnRatedPlayMode();
			}

	});
		toggleSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ratedPlayLayout.isClickable())
					clickedOnRatedPlayMode();
				else if(practicePlayLayout.isClickable())
					clickedOnPracticePlayMode();
			}

	});
		
	}
	
	/**
	 * From mode 3, a member with membership 1 gets the switch dialog for mode 4. A non-member is
	 * sent to the payment-reasons request when a club is saved (not empty and not "--"), and to
	 * the club dialog otherwise. In mode 4 the same-mode dialog is shown.
	 */
	public  void clickedOnRatedPlayMode(){
		int membershipStatus = activity.loginPrefs.getInt("membership", 0); //0 -> Not paid Member, 1 -> Paid Member
		if(activity.initialGameMode == 3){
 			if(membershipStatus != 1) {
 				String selectedClub = activity.loginPrefs.getString("clubName", "");
 				if (null != selectedClub && !selectedClub.equals("") && !selectedClub.equals("--"))
 				{    					
 					// Marks the payment request as coming from this tap. The periodic prompt in
 					// populateDealCardsData sets it to false instead.
 					activity.isNonPaidMember = true;
 					activity.sendRequestForPaymentReasons();
 	 			}else {
 	 				activity.showDialogForClub();
 	   			}
 	 		} else{	
			showDialogForGameMode(4);
 	 		}	
		} else if(activity.initialGameMode == 4){
			showDialogForSameGameMode(4);
		}
	}
	
	/**
	 * Mirror of the rated path without a membership check: mode 3 shows the same-mode dialog, and
	 * mode 4 offers the switch to mode 3.
	 */
	public  void clickedOnPracticePlayMode(){
		
		if(activity.initialGameMode == 3){
			showDialogForSameGameMode(3);
		} else if(activity.initialGameMode == 4){
			showDialogForGameMode(3);
		}
	}

	/*
	 * Player Hole Cards Handling
	 */

	/**
	 * This function check hole card values from the global {@code #FIRST_HOLE_CARD} and 
	 * {@code #SECOND_HOLE_CARD}and set hole cards to card images.
	 */
	public  void showMyHoleCards() {
		// With no dealt cards, the flag stays false and the images are left as they are, but the
		// fade below still runs.
		if(FIRST_HOLE_CARD != null && SECOND_HOLE_CARD != null){
			holeCardsVisibleFlag = true;
			
				// Each card is cut from the deck sprite. The column is the rank index times
				// deckCardWidth and the row is the suit index times deckCardHeight. For example,
				// with 100×140 cards, rank index 3 and suit index 2 start at (300, 280).
				String number = FIRST_HOLE_CARD.substring(0, 1);
				String symbol = FIRST_HOLE_CARD.substring(1, 2);

				
					holeCard1LargeImg.setImageBitmap(Bitmap.createBitmap(activity.deck,( activity.deckCardWidth * Utils.RANK_SYMBOLS.get(number)) , ( activity.deckCardHeight * Utils.SUIT_SYMBOLS.get(symbol)), 
							activity.deckCardWidth, activity.deckCardHeight));
				
				
				
				number = SECOND_HOLE_CARD.substring(0, 1);
				symbol = SECOND_HOLE_CARD.substring(1, 2);

				
					holeCard2LargeImg.setImageBitmap(Bitmap.createBitmap(activity.deck,( activity.deckCardWidth * Utils.RANK_SYMBOLS.get(number)) , ( activity.deckCardHeight * Utils.SUIT_SYMBOLS.get(symbol)), 
							activity.deckCardWidth, activity.deckCardHeight));
			
			
		}
		playerCardsLargeLayout.startAnimation(holeCardFadeIn);
	}

	/**
	 * This function hide the hole cards
	 */
	public  void hideMyHoleCards() {
		if(FIRST_HOLE_CARD != null && SECOND_HOLE_CARD != null){
			holeCardsVisibleFlag = false;
			/* If the player folds, his hole cards are replaced by the fold card image */
			if (myActionId == 1) {
				holeCard1LargeImg.setImageResource(R.drawable.fold_back_card);
				holeCard2LargeImg.setImageResource(R.drawable.fold_back_card);
			}
			else {
				
				// Skin-pack backs are used when loaded, built-in backs otherwise; the second card
				// uses the flipped variant.
				if(holeCard1Back != null)
					holeCard1LargeImg.setImageBitmap(holeCard1Back);
				else
					holeCard1LargeImg.setImageResource(R.drawable.back_card);
				if(holeCard2Back != null)
				holeCard2LargeImg.setImageBitmap(holeCard2Back);
				else{
					holeCard2LargeImg.setImageResource(R.drawable.back_card_flip);
				}
				
				
			}
		}
		else{
			// No cards dealt: fold backs are shown and holeCardsVisibleFlag is left unchanged.
			holeCard1LargeImg.setImageResource(R.drawable.fold_back_card);
			holeCard2LargeImg.setImageResource(R.drawable.fold_back_card);
		}
		playerCardsLargeLayout.startAnimation(holeCardFadeIn);
	}

    /**
     * Wires the three action buttons and the bet keypad panel. Fold and call each close an open
     * keypad and slide playerLayout and playerActionLayout by the translate dimension. In the
     * slide's end listener they grey the panel, send the action, clear the labels and make all
     * three buttons unclickable. Button 3 opens or closes the keypad, the confirm layout validates
     * the typed bet, and the four presets fill the field with values rounded down to the chip
     * step.
     */
    @Override
    public void initPlayerActionsUI() {
        action1Txt = (TextView) activity.findViewById(R.id.action_1_text);
        action2Txt = (TextView) activity.findViewById(R.id.action_2_text);
        action3Txt = (TextView) activity.findViewById(R.id.action_3_text);
        action2Val = (TextView) activity.findViewById(R.id.action_2_value);
        action1Layout = (RelativeLayout) activity.findViewById(R.id.action_1_layout);
        playerLayout = (RelativeLayout) activity.findViewById(R.id.player_layout);
        playerCardsLargeLayout = (RelativeLayout) activity.findViewById(R.id.player_cards_large_layout);
        action1Image = (TextView) activity.findViewById(R.id.action_1_image);
        action2Image = (TextView) activity.findViewById(R.id.action_2_image);
        action3Image = (TextView) activity.findViewById(R.id.action_3_image);
        blueBorder = (RelativeLayout) activity.findViewById(R.id.blue_border);
        keyboardOuterLayout = (RelativeLayout) activity.findViewById(R.id.keyboard_outer_layout);
        action1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (betRaiseLayoutVisibleFlag) {
                    betRaiseLayoutVisibleFlag = false;
                    keyboardLayout.clearAnimation();
                    // The fade-out ends in keyboardAnimationListener, which hides the keypad. With
                    // isConfirmClick false it sends nothing for this fold.
                    keyboardLayout.setAnimation(keyBoardFadeOut);
                    keyboardLayout.startAnimation(keyBoardFadeOut);
                }

                isFoldClick = true;
                int playerActionLayTranslation = (int) activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
                // playerLayout takes 600 ms and the buttons take 400 ms. The send is tied to the
                // longer playerLayout animation, so it comes after both have finished.
                viewPropertyAnimator = playerLayout.animate().translationY(playerActionLayTranslation).setDuration(600);
                playerActionLayout.animate().translationY(playerActionLayTranslation).setDuration(400);
                viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        isFoldClick = false;
                        playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
                        blueBorder.setBackgroundColor(Color.parseColor("#434343"));
                        chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
                        action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        // Fold goes out as id 1 with amount 0, sent from the end of the slide
                        // rather than from the tap.
                        sendPlayerAction(1, 0);
                        action1Txt.setText("");
                        action2Txt.setText("");
                        action3Txt.setText("");
                        action2Val.setText("");
                        action1Image.setVisibility(View.INVISIBLE);
                        action2Image.setVisibility(View.INVISIBLE);
                        action3Image.setVisibility(View.INVISIBLE);
                        action1Layout.setClickable(false);
                        action2Layout.setClickable(false);
                        action3Layout.setClickable(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
            }
        });

        action1Layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressed feedback appears only on this seat's turn and while fold is enabled.
                // Whether the click fires is decided by setClickable, not here.
                if (activeSeatNo == mySeatNo) {
                    if (action1ButtonEnabled) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            action1Layout.setBackgroundResource(R.drawable.pink_button_pressed);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                            action1Layout.setBackgroundResource(R.drawable.pink_button);
                        }
                    }
                }
                return false;
            }
        });

        action2Layout = (RelativeLayout) activity.findViewById(R.id.action_2_layout);
        // Call or check. The id sent is chosen from the button's label when the slide ends.
        action2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (betRaiseLayoutVisibleFlag) {
                    betRaiseLayoutVisibleFlag = false;
                    keyboardLayout.clearAnimation();
                    keyboardLayout.setAnimation(keyBoardFadeOut);
                    keyboardLayout.startAnimation(keyBoardFadeOut);
                }

                isCallClick = true;
                int playerActionLayTranslation = (int) activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
                // Both parts slide over 400 ms here, so the send follows their shared end.
                viewPropertyAnimator = playerLayout.animate().translationY(playerActionLayTranslation).setDuration(400);
                playerActionLayout.animate().translationY(playerActionLayTranslation).setDuration(400);
                viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        isCallClick = false;
                        playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
                        blueBorder.setBackgroundColor(Color.parseColor("#434343"));
                        chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
                        action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
                        if (action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(3)) || action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(10))) {
                            sendPlayerAction(3, 0);
                        } else if (action2Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(2))) {
                            sendPlayerAction(2, 0);
                        }
                        action1Txt.setText("");
                        action2Txt.setText("");
                        action3Txt.setText("");
                        action2Val.setText("");
                        action1Image.setVisibility(View.INVISIBLE);
                        action2Image.setVisibility(View.INVISIBLE);
                        action3Image.setVisibility(View.INVISIBLE);
                        action1Layout.setClickable(false);
                        action2Layout.setClickable(false);
                        action3Layout.setClickable(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });

            }
        });

        action2Layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This button has no enabled flag, so it shows pressed feedback on every turn of
                // this seat.
                if (activeSeatNo == mySeatNo) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        action2Layout.setBackgroundResource(R.drawable.blue_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        action2Layout.setBackgroundResource(R.drawable.blue_button);
                    }
                }
                return false;
            }
        });

        action3Layout = (RelativeLayout) activity.findViewById(R.id.action_3_layout);
        action3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so that the first keypad digit after opening replaces the prefilled
                // minimum instead of appending to it.
                isUsingKeyBoardToBet = false;
                if (betRaiseLayoutVisibleFlag) {
                    // Closing through button 3 copies the last accepted value back into the edit
                    // field, discarding typing that was not confirmed.
                    betRaiseLayoutVisibleFlag = false;
                    cancelKeyboardLayout();
                    if (betOrRaiseValueTxt.getText() != null && !betOrRaiseValueTxt.getText().toString().equals("")) {
                        betOrRaiseValueEditTxt.setText("" + betOrRaiseValueTxt.getText().toString());
                    }
                    keyboardLayout.clearAnimation();
                    keyboardLayout.setAnimation(keyBoardFadeOut);
                    keyboardLayout.startAnimation(keyBoardFadeOut);
                } else {
                    // Opening: both keyboard layouts are made visible because the fade-out
                    // listener hides both.
                    betRaiseLayoutVisibleFlag = true;
                    keyboardLayout.setVisibility(View.VISIBLE);
                    keyboardOuterLayout.setVisibility(View.VISIBLE);
                    keyboardLayout.clearAnimation();
                    keyboardLayout.setAnimation(keyBoardFadeIn);
                    keyboardLayout.startAnimation(keyBoardFadeIn);
                }
            }
        });

        action3Layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (activeSeatNo == mySeatNo) {
                    if (action3ButtonEnabled) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            action3Layout.setBackgroundResource(R.drawable.green_button_pressed);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                            action3Layout.setBackgroundResource(R.drawable.green_button);
                        }
                    }
                }
                return false;
            }
        });

        betOrRaiseValueTxt = (TextView) activity.findViewById(R.id.bet_raise_chips_txt);
        betOrRaiseValueEditTxt = (CustomEditText) activity.findViewById(R.id.bet_raise_chips_edit_txt);
        // TYPE_NULL keeps the system soft keyboard from opening, so input comes only from the
        // on-screen keypad.
        betOrRaiseValueEditTxt.setInputType(InputType.TYPE_NULL);
        // The activity is registered for IME-back events; onImeBack below restores the last
        // accepted text.
        betOrRaiseValueEditTxt.setOnEditTextImeBackListener(activity);
        betOrRaiseValueEditTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardLayout.setVisibility(View.VISIBLE);
                keyboardOuterLayout.setVisibility(View.VISIBLE);
                // A tap marks the field for replacement. The next digit or delete starts from
                // empty, and the background stays grey until then.
                clearAllInBetOrRaiseEditText = true;
                betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#A0A0A0"));
            }
        });
        betOrRaiseValueLayout = (RelativeLayout) activity.findViewById(R.id.bet_raise_value_layout);
        betOrRaiseValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardLayout.setVisibility(View.VISIBLE);
                keyboardOuterLayout.setVisibility(View.VISIBLE);
                clearAllInBetOrRaiseEditText = true;
                betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#A0A0A0"));
            }
        });
        betOrRaiseConfirmLayout = (RelativeLayout) activity.findViewById(R.id.bet_raise_confirm_layout);
        betRaiseConfirmImg = (TextView) activity.findViewById(R.id.bet_raise_confirm_img);
        // Endless blink of the confirm image
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        // Fades from opaque to transparent over 500 ms, then reverses, indefinitely, so one blink
        // cycle takes one second.
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        betRaiseConfirmImg.startAnimation(anim);
        betOrRaiseConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only validates and, if the value is valid, starts the fade-out; the bet itself
                // is sent at the end of the later slide.
                betOrRaiseValueEntered();
            }
        });

        betOrRaiseConfirmLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    betOrRaiseConfirmLayout.setBackgroundResource(R.drawable.green_button_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    betOrRaiseConfirmLayout.setBackgroundResource(R.drawable.green_button);
                }
                return false;
            }
        });

        allInBetOrrRaiseButton = (Button) activity.findViewById(R.id.all_in_bet_raise_button);
        allInBetOrrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // All-in or max preset: BET_LEVEL + MAX_RAISE_VALUE rounded down to the chip step.
                // For example, bet level 200, max raise 1,990 and chip 50 give 2,190 / 50 = 43
                // steps, so 2,150. Presets only fill the field; confirm still validates.
                long smallBlindMultiples = (MAX_RAISE_VALUE + BET_LEVEL) / MIN_CHIP;
                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        allInBetOrrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (allInButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button);
                    }
                }
                return false;
            }
        });

        fullPotBetOrRaiseButton = (Button) activity.findViewById(R.id.full_pot_bet_raise_button);
        fullPotBetOrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // Full pot rounded down to the chip step. For example, pot 1,030 with chip 25
                // gives 41 steps, so 1,025.
                long smallBlindMultiples = TOTAL_POT_VALUE / MIN_CHIP;

                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        fullPotBetOrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (potButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
                    }
                }
                return false;
            }
        });

        threeFourthPotBetOrRaiseButton = (Button) activity.findViewById(R.id.three_fourth_pot_bet_raise_button);
        threeFourthPotBetOrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // One integer division rounds three quarters of the pot to the step. For example,
                // pot 1,000 and chip 30 give 3,000 / 120 = 25 steps, so 750.
                long smallBlindMultiples = (3 * TOTAL_POT_VALUE) / (4 * MIN_CHIP);

                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        threeFourthPotBetOrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (threeFourthButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button_pressed);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
                    }
                }
                return false;
            }
        });

        halfPotBetOrRaiseButton = (Button) activity.findViewById(R.id.half_pot_bet_raise_button);
        halfPotBetOrRaiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUsingKeyBoardToBet = false;
                // Half pot rounded to the step. For example, pot 1,000 and chip 30 give 1,000 / 60
                // = 16 steps, so 480.
                long smallBlindMultiples = TOTAL_POT_VALUE / (2 * MIN_CHIP);

                betOrRaiseValueTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
                betOrRaiseValueEditTxt.setText("" + formatter.format(MIN_CHIP * smallBlindMultiples));
            }
        });

        halfPotBetOrRaiseButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (halfPotButtonEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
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
     * Clears the replace-on-next-key state, the grey field background and the keypad-open flag
     * without hiding any view. Callers hide the layouts themselves.
     */
    public void cancelKeyboardLayout(){
        betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#00000000"));
        clearAllInBetOrRaiseEditText = false;
        betRaiseLayoutVisibleFlag = false;
    }
    /**
     * Re-applies the card layout for the current round without drawing new faces. Post-flop
     * replays the slide animation on the three-card block; turn and river rebuild the scale and
     * offset of the three-card block, card 4 and (on the river) card 5 over 800 ms, kept with
     * fillAfter. Round 1 or lower clears the three-card animation.
     */
    public void scalingOutTheCardSizeWithRaiseBar(){
        if(ROUND_NUMBER > 1){
            if(ROUND_NUMBER == Utils.POST_FLOP_ROUND){
                communityCardsLargeLayout3.clearAnimation();
                communityCardsLargeLayout3.setAnimation(communityCardsLarge);
                communityCardsLarge.setFillAfter(true);
                communityCardsLargeLayout3.startAnimation(communityCardsLarge);
            }
            else if(ROUND_NUMBER == Utils.TURN_ROUND){
                AnimationSet animationSet = new AnimationSet(true);
                int thirdCardTranslateValue = (int) activity.getResources().getDimension(R.dimen.community_card_3_translate);
                int thirdCardTranslateValueFromX = (int) activity.getResources().getDimension(R.dimen.community_card_3_translate_To_X);
                // Scale factors are fractions of each layout's own size, pivoting on its centre;
                // only the horizontal offset changes.
                ScaleAnimation thirdCardScale = new ScaleAnimation(0.727f, 0.846f, 0.727f, 0.846f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation thirdCardTrans = new TranslateAnimation(thirdCardTranslateValueFromX, thirdCardTranslateValue, 0, 0);
                animationSet.addAnimation(thirdCardScale);
                animationSet.addAnimation(thirdCardTrans);
                animationSet.setDuration(800);
                animationSet.setFillAfter(true);
                communityCardsLargeLayout3.startAnimation(animationSet);

                AnimationSet animationSet1 = new AnimationSet(true);
                int fourthCardTranslateValue = (int) activity.getResources().getDimension(R.dimen.community_card_4_translate_with_raise_bar);
                int fourthCardTranslateValueFromX = (int) activity.getResources().getDimension(R.dimen.community_card_4_translate_with_raise_bar_from_x);
                ScaleAnimation fourthCardScale = new ScaleAnimation(0.727f, 0.846f, 0.727f, 0.846f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation fourthCardTrans = new TranslateAnimation(fourthCardTranslateValue, fourthCardTranslateValueFromX, 0, 0);
                animationSet1.addAnimation(fourthCardScale);
                animationSet1.addAnimation(fourthCardTrans);
                animationSet1.setDuration(800);
                animationSet1.setFillAfter(true);
                fourthCardLayout.startAnimation(animationSet1);
            }
            else if(ROUND_NUMBER == Utils.RIVER_ROUND){
                AnimationSet animationSet = new AnimationSet(true);
                int thirdCardTranslateValue = (int) activity.getResources().getDimension(R.dimen.card_3_layout_translate_to_x);
                int thirdCardTranslateValueFromX = (int) activity.getResources().getDimension(R.dimen.card_3_layout_translate);
                ScaleAnimation thirdCardScale = new ScaleAnimation(0.6f, 0.727f, 0.6f, 0.727f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation thirdCardTrans = new TranslateAnimation(thirdCardTranslateValue, thirdCardTranslateValueFromX, 0, 0);
                animationSet.addAnimation(thirdCardScale);
                animationSet.addAnimation(thirdCardTrans);
                animationSet.setDuration(800);
                animationSet.setFillAfter(true);
                communityCardsLargeLayout3.startAnimation(animationSet);

                AnimationSet animationSet1 = new AnimationSet(true);
                int fourthCardTranslateValue = (int) activity.getResources().getDimension(R.dimen.community_card_4_translate_with_raise_bar_To_X);
                int fourthCardTranslateValueFromX = (int) activity.getResources().getDimension(R.dimen.community_card_4_translate);
                ScaleAnimation fourthCardScale = new ScaleAnimation(0.6f, 0.727f, 0.6f, 0.727f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation fourthCardTrans = new TranslateAnimation(fourthCardTranslateValue, fourthCardTranslateValueFromX, 0, 0);
                animationSet1.addAnimation(fourthCardScale);
                animationSet1.addAnimation(fourthCardTrans);
                animationSet1.setDuration(800);
                animationSet1.setFillAfter(true);
                fourthCardLayout.startAnimation(animationSet1);

                int translateValue = (int) activity.getResources().getDimension(R.dimen.community_card_5_translate);
                int translateValueToX = (int) activity.getResources().getDimension(R.dimen.community_card_5_translate_To_X);
                ScaleAnimation scale = new ScaleAnimation(0.6f, 0.727f, 0.6f, 0.727f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation trans = new TranslateAnimation(translateValueToX, translateValue, 0, 0);
                AnimationSet animationSet2 = new AnimationSet(true);
                animationSet2.addAnimation(scale);
                animationSet2.addAnimation(trans);
                animationSet2.setDuration(800);
                animationSet2.setFillAfter(true);
                fifthCardLayout.startAnimation(animationSet2);
            }
        }
        else {
            communityCardsLargeLayout3.clearAnimation();
        }
    }
    @Override
    public void resetBoard() {
        for (int i = 0; i < playersList.size(); i++) {
            Player player = playersList.get(i);
            player.setFirstHoleCard(null);
            player.setSecondHoleCard(null);
            player.setAction("");
            player.setActionValue(0);
            player.setBetValue(0);

            // Cash restarts at DEFAULT_PLAYER_CASH each hand. populateHandWonData measures the
            // hand's gain against the same default.
            player.setCurrentCash(AppGameActivity.DEFAULT_PLAYER_CASH);
        }
        if(AppGameActivity.GAME_TYPE == 1 || AppGameActivity.GAME_TYPE == 2) {
            playerCardsInfoLargeLayout.setVisibility(View.GONE);
            practiceModeLayout.setVisibility(View.VISIBLE);
            int membershipStatus = activity.loginPrefs.getInt("membership", 0);
            // Mode 4 shows the score for members and the chip gain for others. Mode 3 shows chip
            // gain and keeps rated tappable for everyone, so a non-member's tap leads to the
            // payment or club prompt.
            if(changedGameMode == 4) {
                if (membershipStatus == 1) {
                    topBarChipGainLayout.setVisibility(View.GONE);
                    topBarScoreLayout.setVisibility(View.VISIBLE);
                    practiceTxt.setTextColor(Color.parseColor("#2996d7"));
                    ratePlayTxt.setTextColor(Color.parseColor("#ffffff"));
                    toggleSwitch.setText(R.string.icon_toggle_right);
                    ratedPlayLayout.setClickable(false);
                    practicePlayLayout.setClickable(true);
                } else {
                    topBarChipGainLayout.setVisibility(View.VISIBLE);
                    topBarScoreLayout.setVisibility(View.GONE);
                    practiceTxt.setTextColor(Color.parseColor("#ffffff"));
                    toggleSwitch.setText(R.string.icon_toggle_left);
                    practicePlayLayout.setClickable(false);
                    if (membershipStatus == 1) {
                        ratePlayTxt.setTextColor(Color.parseColor("#2996d7"));
                        ratedPlayLayout.setClickable(true);
                    } else {
                        ratePlayTxt.setTextColor(Color.parseColor("#6A6A6A"));
                        ratedPlayLayout.setClickable(false);
                    }
                }
            }
            else if(changedGameMode == 3){
                practiceTxt.setTextColor(Color.parseColor("#ffffff"));
                toggleSwitch.setText(R.string.icon_toggle_left);
                practicePlayLayout.setClickable(false);
                topBarChipGainLayout.setVisibility(View.VISIBLE);
                topBarScoreLayout.setVisibility(View.GONE);
                if (membershipStatus == 1) {
                    ratePlayTxt.setTextColor(Color.parseColor("#2996d7"));
                    ratedPlayLayout.setClickable(true);
                } else {
                    ratePlayTxt.setTextColor(Color.parseColor("#6A6A6A"));
                    ratedPlayLayout.setClickable(true);
                }
            }
        }
        else {
            playerCardsInfoLargeLayout.setVisibility(View.VISIBLE);
            practiceModeLayout.setVisibility(View.GONE);
        }
        HAND_COMPLETED = false;
        ALL_IN_SHOW_DOWN_COMPLETED = false;
        updateGamePlayersData();
        if(communityCardBack != null) {
            communityLargeCard31.setImageBitmap(communityCardBack);
            communityLargeCard32.setImageBitmap(communityCardBack);
            communityLargeCard33.setImageBitmap(communityCardBack);
            communityLargeCard34.setImageBitmap(communityCardBack);
            communityLargeCard35.setImageBitmap(communityCardBack);
            holeCard1LargeImg.setImageBitmap(holeCard1Back);
            holeCard2LargeImg.setImageBitmap(holeCard2Back);
        }
        else {
            communityLargeCard31.setImageResource(R.drawable.empty_card_with_logo);
            communityLargeCard32.setImageResource(R.drawable.empty_card_with_logo);
            communityLargeCard33.setImageResource(R.drawable.empty_card_with_logo);
            communityLargeCard34.setImageResource(R.drawable.empty_card_with_logo);
            communityLargeCard35.setImageResource(R.drawable.empty_card_with_logo);
            holeCard1LargeImg.setImageResource(R.drawable.empty_card_with_logo);
            holeCard2LargeImg.setImageResource(R.drawable.empty_card_with_logo);
        }
        if(gameBackGround != null){
            Drawable dr = new BitmapDrawable(gameBackGround);
            gameTableLayout.setBackgroundDrawable(dr);
        }else{
            gameTableLayout.setBackgroundResource(R.drawable.table_bg);
        }
        FIRST_HOLE_CARD = null;
        SECOND_HOLE_CARD = null;
        keyboardLayout.setVisibility(View.GONE);
        keyboardOuterLayout.setVisibility(View.GONE);
        communityCardsLargeLayout3.setVisibility(View.GONE);
        communityLargeCard34.setVisibility(View.GONE);
        communityLargeCard35.setVisibility(View.GONE);
        winTypeLargeTxt.setText("");
        winTypeLayout.setVisibility(View.GONE);
        playerActionLayout.setVisibility(View.VISIBLE);
        action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
        action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
        action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
        action1Txt.setText("");
        action2Txt.setText("");
        action3Txt.setText("");
        action2Val.setText("");
        action1Image.setVisibility(View.INVISIBLE);
        action2Image.setVisibility(View.INVISIBLE);
        action3Image.setVisibility(View.INVISIBLE);

        action1Layout.setClickable(false);
        action2Layout.setClickable(false);
        action3Layout.setClickable(false);
        int translateValue = (int) activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
        // Zero duration places the panel at once. The listener set here has empty callbacks and
        // replaces the one any earlier slide attached to this view's animator.
        viewPropertyAnimator = playerLayout.animate().translationY(translateValue).setDuration(0);
        playerActionLayout.animate().translationY(translateValue).setDuration(0);
        viewPropertyAnimator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scoreLayout.setVisibility(View.GONE);
        // Also clears the keypad flags so that the new hand starts with the field in normal edit
        // mode.
        cancelKeyboardLayout();
        communityCardsLargeLayout.setVisibility(View.VISIBLE);
        communityCardsLargeLayout3.setVisibility(View.VISIBLE);
        // Back to 0 so the new hand shows normal backs rather than fold backs.
        myActionId = 0;
        if(allHandsDoneDialog != null){
            allHandsDoneDialog.dismiss();
        }
        if(sessionPauseDialog != null){
            sessionPauseDialog.dismiss();
        }
        if(noRankedHandsDialog != null){
            noRankedHandsDialog.dismiss();
        }
    }
    @Override
    public void gameMode(String _jsonString){
        try {
            JSONObject jsonObject = new JSONObject(_jsonString);
            gameMode = jsonObject.getInt("gm");
            if (gameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE) {
                changedGameMode = gameMode;
                activity.updateInventoryItem(52, gameMode);
            } else if (gameMode == Utils.PLAYER_VS_BOT_RATED_MODE) {
                changedGameMode = gameMode;
                activity.updateInventoryItem(52, gameMode);
            }
            activity.loginPrefs.getInt("membership", 0);
            if (gameMode == Utils.PLAYER_VS_BOT_RATED_MODE) {
                if (activity.initialGameMode == Utils.PLAYER_VS_BOT_RATED_MODE) {
                    practiceTxt.setTextColor(Color.parseColor("#2996d7"));
                    ratePlayTxt.setTextColor(Color.parseColor("#ffffff"));
                    toggleSwitch.setText(R.string.icon_toggle_right);
                    ratedPlayLayout.setClickable(false);
                    practicePlayLayout.setClickable(true);
                } else {
                    practiceTxt.setTextColor(Color.parseColor("#2996d7"));
                    ratePlayTxt.setTextColor(Color.parseColor("#ffffff"));
                    toggleSwitch.setText(R.string.icon_toggle_left);
                    ratedPlayLayout.setClickable(false);
                    practicePlayLayout.setClickable(true);
                }
            } else if (gameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE) {
                if (activity.initialGameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE) {
                    practiceTxt.setTextColor(Color.parseColor("#ffffff"));
                    ratePlayTxt.setTextColor(Color.parseColor("#2996d7"));
                    toggleSwitch.setText(R.string.icon_toggle_left);
                    ratedPlayLayout.setClickable(true);
                    practicePlayLayout.setClickable(false);
                } else {
                    practiceTxt.setTextColor(Color.parseColor("#ffffff"));
                    ratePlayTxt.setTextColor(Color.parseColor("#2996d7"));
                    toggleSwitch.setText(R.string.icon_toggle_right);
                    ratedPlayLayout.setClickable(true);
                    practicePlayLayout.setClickable(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the adapter's list from playersList, sorted by ascending seat number, and notifies
     * the adapter. Handlers that change players call it after their edits.
     */
    public void updateGamePlayersData(){
        gamePlayersList.clear();
        gamePlayersList.addAll(playersList);
        // order players by seat number
        Collections.sort(gamePlayersList, new Comparator<Player>() {
            @Override
            public int compare(Player player1, Player player2) {
                // Explicit comparisons rather than subtraction. Collections.sort is stable, so
                // players sharing a seat number keep their playersList order.
                if (player1.getSeatNo() > player2.getSeatNo()) {
                    return 1;
                } else if (player1.getSeatNo() < player2.getSeatNo()) {
                    return -1;
                }
                return 0;
            }
        });
        // With no players plrsDataLayout keeps its current visibility.
        if(gamePlayersList.size() > 0){
            // Once any player is listed, the preloaded bot rows from preLoadBotPlayersData are
            // hidden.
            playerListView.invalidate();
            plrsDataLayout.setVisibility(View.GONE);
        }
        appPlayersAdapter.notifyDataSetChanged();
    }
    @Override
    public void populatePlayersData(String _jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(_jsonString);
            teamName = jsonObject.getString("teamName");
            mySeatNo = jsonObject.getInt("msn");
            JSONArray jsonArray = jsonObject.getJSONArray("players");
            playersList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Player player = new Player();
                player.fromJsonString(json.toString());
                if(player.getPlayerId() == playerDetails.getDorreTixId()){
                    mySeatNo = player.getSeatNo();
                    myChips = player.getCurrentCash();
                    playerChipsLargeTxt.setText(""+formatter.format(myChips));
                }
                playersList.add(player);
            }
            HAND_COMPLETED = false;
            updateGamePlayersData();
        } catch (Exception e) {
            e.printStackTrace();
        }
       displayMyPlayerTableInfo();
    }
    @Override
    public void populatePlayerData(String _jsonString){
        Player player = new Player();
        player.fromJsonString(_jsonString);
        int updateFlag = 0;
        for(int i = 0; i < playersList.size(); i++){
            if(playersList.get(i).getPlayerId() == player.getPlayerId()){
                playersList.remove(i);
                playersList.add(player);
                updateFlag = 1;
                break;
            }
        }
        if(updateFlag == 0){
            playersList.add(player);
            HAND_COMPLETED = false;
        }
        updateGamePlayersData();
    }

	@Override
	public void populateDealCardsData(String data) {

		int membershipStatus;

		try {

			communityCardsLargeLayout3.clearAnimation();
			JSONObject dealCardsData = new JSONObject(data);
			HAND_SEQUENCE_NUMBER = dealCardsData.getInt("hsn");
			DEALER_SEAT_NUMBER = dealCardsData.getInt("dsn");
			SMALL_BLIND_SEAT_NUMBER = dealCardsData.getInt("sbsn");
			BIG_BLIND_SEAT_NUMBER = dealCardsData.getInt("bbsn");

			// The chip step equals the small blind, so every preset and typed bet is a whole
			// number of small blinds.
			MIN_CHIP = dealCardsData.getLong("sb");
			SMALL_BLIND = dealCardsData.getLong("sb");
			BIG_BLIND = dealCardsData.getLong("bb");

			CHIP_GAIN = dealCardsData.getInt("accCG");
			SCORE = dealCardsData.getInt("accScr");

			// An empty hc keeps the previous codes. Otherwise hc carries two codes separated by
			// one space.
			if (!dealCardsData.getString("hc").equals("")) {
				FIRST_HOLE_CARD = dealCardsData.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = dealCardsData.getString("hc").split(" ")[1];
			}
			// For example, blinds of 10 and 20 start the pot at 30.
			TOTAL_POT_VALUE = SMALL_BLIND + BIG_BLIND;

			// game mode check for practice and club play
			if (changedGameMode != 0) {
				// A mode confirmed during the last hand becomes the active mode here, before the
				// header is styled.
				activity.initialGameMode = changedGameMode;
			}

			// MEMBERSHIP STATUS: 1 => PAID
			membershipStatus = activity.loginPrefs.getInt("membership", 0);

			if (activity.initialGameMode == 4) {

				if (membershipStatus == 1) { // status => paid user - general
					topBarChipGainLayout.setVisibility(View.GONE);
					topBarScoreLayout.setVisibility(View.VISIBLE);
					practiceTxt.setTextColor(Color.parseColor("#2996d7"));
					ratePlayTxt.setTextColor(Color.parseColor("#ffffff"));
					toggleSwitch.setText(R.string.icon_toggle_right);
					ratedPlayLayout.setClickable(false);
					practicePlayLayout.setClickable(true);
				} else {
					topBarChipGainLayout.setVisibility(View.VISIBLE);
					topBarScoreLayout.setVisibility(View.GONE);
					practiceTxt.setTextColor(Color.parseColor("#ffffff"));
					toggleSwitch.setText(R.string.icon_toggle_left);
					practicePlayLayout.setClickable(false);
					if (membershipStatus == 1) { // status => paid user
						ratePlayTxt.setTextColor(Color.parseColor("#2996d7"));
						ratedPlayLayout.setClickable(true);
					} else { // status => free user
						ratePlayTxt.setTextColor(Color.parseColor("#6A6A6A"));
						ratedPlayLayout.setClickable(false);
					}
				}

			} else if (activity.initialGameMode == 3) {
				practiceTxt.setTextColor(Color.parseColor("#ffffff"));
				toggleSwitch.setText(R.string.icon_toggle_left);
				practicePlayLayout.setClickable(false);
				topBarChipGainLayout.setVisibility(View.VISIBLE);
				topBarScoreLayout.setVisibility(View.GONE);
				if (membershipStatus == 1) { // status => paid user
					ratePlayTxt.setTextColor(Color.parseColor("#2996d7"));
					ratedPlayLayout.setClickable(true);
				} else { // status => free user
					ratePlayTxt.setTextColor(Color.parseColor("#6A6A6A"));
					ratedPlayLayout.setClickable(true);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSON error, using whatever fields were read.
		displayDealCardsInfo();
		// paid member - not shown the dialog
		membershipStatus = activity.loginPrefs.getInt("membership", 0);
		if (membershipStatus != 1) {
			if (activity.initialGameMode == 3) {
				/*
				 * display the dialog after 5 hands and then after every 5
				 * hands.
				 */
				if (HAND_SEQUENCE_NUMBER > 5
						&& (HAND_SEQUENCE_NUMBER % 5 == 1)) {

					// Only hands 6, 11, 16 and so on reach this point. Without a saved club the
					// club dialog opens; otherwise payment reasons are requested with
					// isNonPaidMember false.
					String selectedClub = activity.loginPrefs.getString(
							"clubName", "");
					if (selectedClub == null || selectedClub.equals("")
							|| selectedClub.equals("--")) {
						activity.showDialogForClub();
					} else {
						activity.isNonPaidMember = false;
						activity.sendRequestForPaymentReasons();
					}

				}
			}
		}

	}

	@Override
	public void populateRoundData(String roundData) {
		closeHandWonScreen();

		String pots = "";

		try {

			JSONObject roundDataResponse = new JSONObject(roundData);
			ROUND_NUMBER = roundDataResponse.getInt("rNo");
			activeSeatNo = roundDataResponse.getInt("asn");
			BET_LEVEL = roundDataResponse.getLong("bl");

			// rcc, pots, mr, maxR and aa are read only when present, so a message without them
			// keeps the previous values.
			if (roundDataResponse.has("rcc")) {
				communityCards = roundDataResponse.getString("rcc");
			}

			if (roundDataResponse.has("pots")) {
				pots = roundDataResponse.getString("pots");
			}

			if (roundDataResponse.has("mr")) {
				MIN_RAISE_VALUE = roundDataResponse.getLong("mr");
			}

			if (roundDataResponse.has("maxR")) {
				MAX_RAISE_VALUE = roundDataResponse.getLong("maxR");
			}

			if (roundDataResponse.has("aa")) {
				allowedActions = roundDataResponse.getString("aa");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (pots != null && !pots.equals("") && ROUND_NUMBER > 1) {

			// Only the first comma-separated pot counts. For example, pots "1200,300" give 1,200.
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);

			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				PRE_FLOP_POT_VALUE = TOTAL_POT_VALUE;
			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {
				POST_FLOP_POT_VALUE = TOTAL_POT_VALUE - PRE_FLOP_POT_VALUE;
			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {
				TURN_POT_VALUE = TOTAL_POT_VALUE
						- (PRE_FLOP_POT_VALUE + POST_FLOP_POT_VALUE);
			}
		}

		potValueLargeTxt.setText("" + formatter.format(TOTAL_POT_VALUE));

		for (int i = 0; i < playersList.size(); i++) {

			player = playersList.get(i);

			// From round 2 on bets go back to 0; in round 1 the blinds posted by
			// displayDealCardsInfo stay.
			if (ROUND_NUMBER > 1) {
				player.setBetValue(0L);
			}

			// Labels 7 and 9 are the ones displayDealCardsInfo gives the big and small blind, and
			// 1 is the label of action id 1. Those are kept; any other label, or a null one, is
			// cleared together with its value.
			if (player.getAction() == null
					|| !(player.getAction()
							.equals(Utils.PLAYER_ACTIONS.get(1))
							|| player.getAction().equals(
									Utils.PLAYER_ACTIONS.get(7)) || player
								.getAction().equals(
										Utils.PLAYER_ACTIONS.get(9)))) {
				player.setAction("");
				player.setActionValue(0L);
			}

			// Refreshes myPlayer and myChips for the button setup that follows.
			if (mySeatNo == player.getSeatNo()) {
				myPlayer = playersList.get(i);
				myChips = myPlayer.getCurrentCash();
			}
		}

		HAND_COMPLETED = false;

		// Each round restarts the basic-mode timer at its full duration.
		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;
		updateGamePlayersData();
		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		if (ROUND_NUMBER > 1 && communityCards != null) {

			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				
				communityCardsLargeLayout3.setVisibility(View.VISIBLE);
				// Flop: the first three codes fill slots 1 to 3, and then the block fades in.
				displayCommunityCards(communityLargeCard31,
						communityCards.split(" ")[0]);
				displayCommunityCards(communityLargeCard32,
						communityCards.split(" ")[1]);
				displayCommunityCards(communityLargeCard33,
						communityCards.split(" ")[2]);

				communityCardsLargeLayout3.clearAnimation();
				communityCardsLargeLayout3.setAnimation(communityCardsFadeIn);
				communityCardsLargeLayout3.startAnimation(communityCardsFadeIn);

				displayActionButtonsAnimation();

			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {

				int translateValue = (int) activity.getResources().getDimension(
						R.dimen.community_card_3_translate);

				// The duration is read from a dimension resource and cast to int, so its value is
				// used directly as milliseconds.
				int duration = (int) activity.getResources().getDimension(
						R.dimen.community_cards_3_to_4_duration);

				// The three-card block shrinks from full size to 0.846 while moving by
				// community_card_3_translate, and stays there (fillAfter). Only when this ends is
				// card 4 drawn.
				ScaleAnimation scale = new ScaleAnimation((float) 1.0,
						(float) 0.846, (float) 1.0, (float) 0.846,
						Animation.RELATIVE_TO_SELF, (float) 0.5,
						Animation.RELATIVE_TO_SELF, (float) 0.5);

				TranslateAnimation trans = new TranslateAnimation(0.0f,
						translateValue, 0.0f, 0.0f);

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(duration);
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

						// The turn card is element 0 of rcc.
						displayCommunityCards(communityLargeCard34,
								communityCards.split(" ")[0]);

						int duration = (int) activity.getResources()
								.getDimension(
										R.dimen.community_cards_3_to_4_duration);
						// A 0.846-to-0.846 scale does not resize; it holds card 4 at the same size
						// as the three-card block.
						ScaleAnimation scale = new ScaleAnimation(
								(float) 0.846, (float) 0.846, (float) 0.846,
								(float) 0.846, Animation.RELATIVE_TO_SELF,
								(float) 0.5, Animation.RELATIVE_TO_SELF,
								(float) 0.5);

						scale.setDuration(duration);
						scale.setFillAfter(true);
						fourthCardLayout.startAnimation(scale);
						
						displayActionButtonsAnimation();
						
					}
				});

			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {

				int translateValue = (int) activity.getResources().getDimension(
						R.dimen.community_card_3_translate);

				int duration = (int) activity.getResources().getDimension(
						R.dimen.community_cards_3_to_4_duration);

				int threeCardLayoutTranslateValue = (int) activity
						.getResources().getDimension(
								R.dimen.card_3_layout_translate);

				// River: the block shrinks again from 0.846 to 0.727 and moves from the turn
				// offset to card_3_layout_translate. Card 4 follows the same scale, and card 5 is
				// drawn when card 4's animation ends.
				ScaleAnimation scale = new ScaleAnimation((float) 0.846,
						(float) 0.727, (float) 0.846, (float) 0.727,
						Animation.RELATIVE_TO_SELF, (float) 0.5,
						Animation.RELATIVE_TO_SELF, (float) 0.5);

				TranslateAnimation trans = new TranslateAnimation(
						translateValue, threeCardLayoutTranslateValue, 0.0f,
						0.0f);

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(duration);
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);

				AnimationSet set1 = new AnimationSet(true);

				int fourthCardTranslateValue = (int) activity.getResources()
						.getDimension(R.dimen.community_card_4_translate);

				int durationFourToFive = (int) activity.getResources()
						.getDimension(R.dimen.community_cards_3_to_4_duration);
				
				int fourthCardTranslateValueFromX = (int) activity.getResources()
						.getDimension(R.dimen.community_card_4_translate_From_X);

				ScaleAnimation fourthCardScale = new ScaleAnimation(
						(float) 0.846, (float) 0.727, (float) 0.846,
						(float) 0.727, Animation.RELATIVE_TO_SELF,
						(float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);

				TranslateAnimation fourthCardTrans = new TranslateAnimation(
						fourthCardTranslateValueFromX , fourthCardTranslateValue, 0.0f,
						0.0f);

				set1.addAnimation(fourthCardScale);
				set1.addAnimation(fourthCardTrans);
				set1.setDuration(durationFourToFive);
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

						// The river card is element 0 of rcc. It then plays
						// communityCardsAnimation5, kept at its end state.
						displayCommunityCards(communityLargeCard35,
								communityCards.split(" ")[0]);

						fifthCardLayout.clearAnimation();
						fifthCardLayout
								.setAnimation(communityCardsAnimation5);
						communityCardsAnimation5.setFillAfter(true);
						fifthCardLayout
								.startAnimation(communityCardsAnimation5);
						

						displayActionButtonsAnimation();
					}
				});

			}

		} else {
			
			// Round 1 or lower: restore the round's positions, hide cards 4 and 5 and reveal the
			// action panel straight away.
			scalingOutTheCardSizeWithRaiseBar();
			
			communityLargeCard34.setVisibility(View.GONE);
			communityLargeCard35.setVisibility(View.GONE);
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
			
			displayActionButtonsAnimation();
			
		}

	}

	@Override
	public void populateActionData(String actionData) {

		int seatNo = 0;
		int nextSeatNo = 0;
		int actionId = 0;
		long amount = 0;

		try {
			JSONObject actionDataObj = new JSONObject(actionData);

			seatNo = actionDataObj.getInt("asn");
			actionId = actionDataObj.getInt("aId");
			amount = actionDataObj.getLong("bInc");
			actionDataObj.getLong("aAmnt");

			nextSeatNo = actionDataObj.getInt("nasn");

			BET_LEVEL = actionDataObj.getLong("bl");

			if (actionDataObj.has("mr")) {
				MIN_RAISE_VALUE = actionDataObj.getLong("mr");
			}

			if (actionDataObj.has("maxR")) {
				MAX_RAISE_VALUE = actionDataObj.getLong("maxR");
			}

			if (actionDataObj.has("aa")) {
				allowedActions = actionDataObj.getString("aa");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < playersList.size(); i++) {

			player = playersList.get(i);

			if (player.getSeatNo() == seatNo) {
				// For example, cash 1,000 and bInc 150 leave cash 850, a bet 150 higher and a pot
				// 150 larger.
				player.setCurrentCash(player.getCurrentCash() - amount);
				player.setBetValue(player.getBetValue() + amount);
				player.setAction(Utils.PLAYER_ACTIONS.get(actionId));
				// The action value is the table bet level after the action, not the increment.
				player.setActionValue(BET_LEVEL);

				if (seatNo == mySeatNo) {

					// Records this seat's own action id, so hideMyHoleCards shows fold backs after
					// id 1.
					myActionId = actionId;
				}

				TOTAL_POT_VALUE = TOTAL_POT_VALUE + amount;
				potValueLargeTxt.setText("" + formatter.format(TOTAL_POT_VALUE));
			}

			if (mySeatNo == player.getSeatNo()) {
				myPlayer = playersList.get(i);
				myChips = myPlayer.getCurrentCash();
				playerChipsLargeTxt
						.setText("" + formatter.format(myChips));
			}

			// Clears the previous label of the player about to act, so the list does not show a
			// stale action during that turn.
			if (player.getSeatNo() == nextSeatNo) {
				player.setAction("");
				player.setActionValue(0L);
			}
		}

		activeSeatNo = nextSeatNo;
		HAND_COMPLETED = false;
		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;
		updateGamePlayersData();
		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		if (nextSeatNo == mySeatNo) {
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);

			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			playerActionLayout.setVisibility(View.VISIBLE);

			// Translation 0 brings the panel back from the offset that fold, call, confirm and
			// resetBoard moved it to.
			float animationpos1 = 0.0f;
			viewPropertyAnimator = playerLayout.animate()
					.translationY(animationpos1).setDuration(600);
			playerActionLayout.animate().translationY(animationpos1)
					.setDuration(400);
			viewPropertyAnimator.setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// to update the my player's money layout
					playerChipsLargeTxt.setTextColor(Color
							.parseColor("#FFFFFF"));
					blueBorder.setBackgroundColor(Color.parseColor("#2996d7"));
					chipsLargeImage
							.setImageDrawable(activity
									.getResources()
									.getDrawable(
											R.drawable.match_poker_blue_logo));

					action1Layout.setBackground(activity.getResources()
							.getDrawable(R.drawable.pink_button));
					action2Layout.setBackground(activity.getResources()
							.getDrawable(R.drawable.blue_button));

					action1Image.setVisibility(View.VISIBLE);
					action2Image.setVisibility(View.VISIBLE);
					action3Image.setVisibility(View.VISIBLE);

					action1Layout.setClickable(true);
					action2Layout.setClickable(true);
					action3Layout.setClickable(true);

					// Bounds are passed as totals. For example, bet level 100, mr 100 and maxR 900
					// give a range of 200 to 1,000.
					updatePlayerActionButtons(
							allowedActions,
							BET_LEVEL + MIN_RAISE_VALUE,
							BET_LEVEL + MAX_RAISE_VALUE,
							myPlayer.getBetValue());

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});

			// The turn sound starts with the slide, not after it.
			if (mediaPlayer != null) mediaPlayer.start();

		} else {
			betRaiseLayoutVisibleFlag = false;

			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);

			cancelKeyboardLayout();
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void populateHandWonData(String handWonData)
	{
		try
		{
			JSONObject handWonObj = new JSONObject(handWonData);
			BEST_HAND_VALUE = handWonObj.getInt("bhv");
			long totalScore = handWonObj.getLong("score");
			if(handWonObj.has("noOfRatedHands") && handWonObj.has("rating"))
			{
				int noOfRatedHands = handWonObj.getInt("noOfRatedHands");
				int rating = handWonObj.getInt("rating");
				SharedPreferences.Editor loginEdit = activity.loginPrefs.edit();
				// The rated-hand count is stored as a string under extended_1 and the rating as an
				// int.
				loginEdit.putString("extended_1", noOfRatedHands + "");
				loginEdit.putInt("rating", rating);
				loginEdit.commit();
			}
			else
			{
				int memberShip = activity.loginPrefs.getInt("membership", 0);
				if(memberShip != 1)
				{
					if(activity.initialGameMode == 3)
					{
						int practiceHands = activity.loginPrefs.getInt("practiceHands", 0);
						practiceHands++;
						SharedPreferences.Editor loginEdit = activity.loginPrefs.edit();
						loginEdit.putInt("practiceHands", practiceHands);
						loginEdit.commit();
					}
				}
			}
			
			JSONArray playersData = handWonObj.getJSONArray("plrs");
			
			for(int i=0; i<playersList.size(); i++)
			{
				Player player = playersList.get(i);
				player.setAction("");
				player.setBetValue(0);
			}
			
			potValueLargeTxt.setText("0");
			if(BEST_HAND_VALUE >= 0)
				displayWinType(Utils.WINNING_TYPE.get(BEST_HAND_VALUE));
			
			for(int i=0; i<playersData.length(); i++)
			{
				JSONObject playerData = playersData.getJSONObject(i);
				int seatNo = playerData.getInt("sNo");
				long playerWon = playerData.getLong("won");
				String cards = playerData.getString("cards");
				
				for(int j=0; j<playersList.size(); j++)
				{
					Player player = playersList.get(j);
					if(seatNo != player.getSeatNo())
						continue;
					
					player.setCurrentCash(player.getCurrentCash() + playerWon);
					// After the win, bet value holds the amount won, not a bet.
					player.setBetValue(playerWon);
					// An empty cards value keeps that player's hole cards hidden.
					if(!cards.equals(""))
					{
						player.setFirstHoleCard(cards.split(" ")[0]);
						player.setSecondHoleCard(cards.split(" ")[1]);
					}
					break;
				}
			}
			
			for(int i=0; i<playersList.size(); i++)
			{
				Player player = playersList.get(i);
				// Gain is cash minus the default the hand started from. For example, a default of
				// 1,000 and 1,350 after the win give +350, which is added to the total gain.
				player.setHandGainedValue(player.getCurrentCash() - AppGameActivity.DEFAULT_PLAYER_CASH);
				player.setTotalGainedValue(player.getTotalGainedValue() + player.getHandGainedValue());
				
				if(mySeatNo == player.getSeatNo())
				{
					myPlayer = player;
				}
			}
		
			HAND_COMPLETED = true;
			// Game type 1 shows score and chip gain, adding this hand to the totals from the deal;
			// type 2 only updates the leaderboard. Both need myPlayer set.
			if(AppGameActivity.GAME_TYPE == 1)
			{
				if(activity.initialGameMode == 4)
				{
					scoreLayout.setVisibility(View.VISIBLE);
					score.setText("" + totalScore);
				}
				topBarScore.setText("" + (SCORE + totalScore));
				chipGain.setText("" + (CHIP_GAIN + (int)myPlayer.getHandGainedValue()));
				activity.updateLeaderBoardData(1, 
											   (int)myPlayer.getHandGainedValue());
			}
			else if(AppGameActivity.GAME_TYPE == 2)
				activity.updateLeaderBoardData(2, 
											   (int)myPlayer.getHandGainedValue());
				
			updateGamePlayersData();
			// Set by the finish-hand choice in the leave dialog. It is cleared first so that only
			// one exit is scheduled.
			if(activity.isCanLeaveRoom())
			{
				activity.setCanLeaveRoom(false);
				// A Handler built this way posts to the calling thread's looper. The 2,000 ms
				// delay keeps the result on screen before exitFromRoom.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						exitFromRoom();
					}
				}, 2000);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reveals the action panel when this seat is active. It hides the keypad and slides
	 * playerLayout and the buttons to translation 0. At the end of the slide it colours the panel,
	 * makes the three buttons clickable and calls updatePlayerActionButtons with the total raise
	 * bounds, and the turn sound plays. For other seats it only closes the keypad state.
	 */
	public void displayActionButtonsAnimation()
	{
		if(activeSeatNo == mySeatNo)
		{
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			playerActionLayout.setVisibility(View.VISIBLE);
			float animationpos1 = 0;
			
			viewPropertyAnimator = playerLayout.animate().translationY(animationpos1).setDuration(600);
			playerActionLayout.animate().translationY(animationpos1).setDuration(400);
			
			viewPropertyAnimator.setListener(new Animator.AnimatorListener() 
			{
				
				@Override
				public void onAnimationStart(Animator arg0) 
				{
					
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) 
				{
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) 
				{
					playerChipsLargeTxt.setTextColor(Color.parseColor("#FFFFFF"));
					blueBorder.setBackgroundColor(Color.parseColor("#2996d7"));
					chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.match_poker_blue_logo));
					action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.pink_button));
					action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.blue_button));
					
					action1Image.setVisibility(View.VISIBLE);
					action2Image.setVisibility(View.VISIBLE);
					action3Image.setVisibility(View.VISIBLE);
					
					// All three are made clickable here; updatePlayerActionButtons then disables
					// fold or bet/raise if the allowed actions or the chip count call for it.
					action1Layout.setClickable(true);
					action2Layout.setClickable(true);
					action3Layout.setClickable(true);
					updatePlayerActionButtons(allowedActions, BET_LEVEL+MIN_RAISE_VALUE, BET_LEVEL + MAX_RAISE_VALUE, myPlayer.getBetValue());
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) 
				{
					
				}
			});
			if (mediaPlayer != null) mediaPlayer.start();
		}
		else
		{
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			cancelKeyboardLayout();
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Sets the three labels from allowedActions. Fold is disabled when check (2) is offered. Call
	 * becomes label 10, with bet/raise disabled, when the amount to call is at least this seat's
	 * chips. The field is prefilled with the minimum, and each preset is enabled only if its
	 * chip-step value lies between minRaise and maxRaise inclusive.
	 */
	public void updatePlayerActionButtons(String allowedActions, long minRaiseValue, long maxRaiseValue, 
			long myActionValue)
	{
		boolean checkFlag = false;
		// A minimum at or above the maximum is pulled down to it. For example, min 1,200 with max
		// 800 leaves the single value 800.
		if(minRaiseValue >= maxRaiseValue)
			minRaiseValue = maxRaiseValue;
		
		String actions[] = allowedActions.split(",");
		// Later tokens overwrite earlier ones for the same button, and the check flag follows
		// whichever of 2 or 3 comes last. Ids outside 1 to 5 are ignored.
		for(int i=0; i<actions.length; i++)
		{
			if(Integer.parseInt(actions[i]) == 1)
				action1Txt.setText(Utils.PLAYER_ACTIONS.get(1));
			else if(Integer.parseInt(actions[i]) == 2)
			{
				action2Txt.setText(Utils.PLAYER_ACTIONS.get(2));
				action2Val.setVisibility(View.GONE);
				checkFlag = true;
			}
			else if(Integer.parseInt(actions[i]) == 3)
			{
				action2Txt.setText(Utils.PLAYER_ACTIONS.get(3));
				action2Val.setVisibility(View.VISIBLE);
				// The call amount is the bet level minus what this seat already bet. For example,
				// 400 - 100 shows 300.
				action2Val.setText(formatter.format(BET_LEVEL- myActionValue) + "");
				checkFlag = false;
			}
			else if(Integer.parseInt(actions[i]) == 4)
				action3Txt.setText(Utils.PLAYER_ACTIONS.get(4));
			else if(Integer.parseInt(actions[i]) == 5)
				action3Txt.setText(Utils.PLAYER_ACTIONS.get(5));
		}
		
		if(checkFlag)
		{
			action1Layout.setBackgroundResource(R.drawable.grey_button);
			action1Layout.setClickable(false);
			action1ButtonEnabled = false;
		}
		else
		{
			action1Layout.setBackgroundResource(R.drawable.pink_button);
			action1Layout.setClickable(true);
			action1ButtonEnabled = true;
		}
		
		// For example, bet level 500, own bet 100 and 350 chips give 400 >= 350, so call shows
		// label 10 without a value and bet/raise greys out.
		if((BET_LEVEL - myActionValue) >= myChips)
		{
			action2Txt.setText(Utils.PLAYER_ACTIONS.get(10));
			action2Val.setVisibility(View.GONE);
			action3Layout.setBackgroundResource(R.drawable.grey_button);
			action3Layout.setClickable(false);
			action3ButtonEnabled = false;
		}
		else
		{
			action3Layout.setBackgroundResource(R.drawable.green_button);
			action3Layout.setClickable(true);
			action3ButtonEnabled = true;
		}
		
		betOrRaiseValueTxt.setText("" + formatter.format(minRaiseValue));
		betOrRaiseValueEditTxt.setText("" + formatter.format(minRaiseValue));
		// From round 2 the button reads all-in. Preflop it reads all-in only when the maximum
		// equals this seat's chips, and max otherwise.
		if(ROUND_NUMBER > 1)
			allInBetOrrRaiseButton.setText(activity.getString(R.string.all_in));
		else
		{
			if(myChips == maxRaiseValue)
				allInBetOrrRaiseButton.setText(activity.getString(R.string.all_in));
			else
				allInBetOrrRaiseButton.setText(activity.getString(R.string.max));
		}
		
		// Preset bet values are rounded down to a multiple of the minimum chip.
		long allInPotValue =  (maxRaiseValue)/MIN_CHIP;
		// For example, max 1,234 with chip 50 gives 24 steps, so 1,200.
		allInPotValue = (allInPotValue * MIN_CHIP);
		
		long fullPotValue = TOTAL_POT_VALUE / MIN_CHIP;
		fullPotValue = (fullPotValue * MIN_CHIP);
		
		long threeFourthPotValue = (3 * TOTAL_POT_VALUE) / (4 * MIN_CHIP);
		threeFourthPotValue = (threeFourthPotValue * MIN_CHIP);
		
		long halfPotValue = TOTAL_POT_VALUE / (2* MIN_CHIP);
		halfPotValue = (halfPotValue * MIN_CHIP);
		
		// For example, with a range of 200 to 1,000, pot 1,500 and chip 25: full pot 1,500 and
		// three quarters 1,125 are out of range, and half pot 750 is in range.
		if(allInPotValue >= minRaiseValue
		   && allInPotValue <= maxRaiseValue)
		{
			allInBetOrrRaiseButton.setBackgroundResource(R.drawable.green_button);
			allInBetOrrRaiseButton.setClickable(true);
			allInButtonEnabled = true;
		}
		else
		{
			allInBetOrrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			allInBetOrrRaiseButton.setClickable(false);
			allInButtonEnabled = false;
		}
		
		if(fullPotValue >= minRaiseValue
		   && fullPotValue <= maxRaiseValue)
		{
			fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
			fullPotBetOrRaiseButton.setClickable(true);
			potButtonEnabled = true;
		}
		else
		{
			fullPotBetOrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			fullPotBetOrRaiseButton.setClickable(false);
			potButtonEnabled = false;
		}
		
		if(threeFourthPotValue >= minRaiseValue
		   && threeFourthPotValue <= maxRaiseValue)
		{
			threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
			threeFourthPotBetOrRaiseButton.setClickable(true);
			threeFourthButtonEnabled = true;
		}
		else
		{
			threeFourthPotBetOrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			threeFourthPotBetOrRaiseButton.setClickable(false);
			threeFourthButtonEnabled = false;
		}
		
		if(halfPotValue >= minRaiseValue
		   && halfPotValue <= maxRaiseValue)
		{
			halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.green_button);
			halfPotBetOrRaiseButton.setClickable(true);
			halfPotButtonEnabled = true;
		}
		else
		{
			halfPotBetOrRaiseButton.setBackgroundResource(R.drawable.grey_button);
			halfPotBetOrRaiseButton.setClickable(false);
			halfPotButtonEnabled = false;
		}
	}

	/**
	 * Mode 1 uses timePerActionInMillis and modes 2, 3 and 4 use det1 to det3. Any other mode
	 * gives 0 ms, and a zero-length CountDownTimer goes straight to onFinish.
	 */
	public void setTimeOutForCurrentActorInGivenMode(int thisMode)
	{
		int timeOutInMillis = 0;
		if(thisMode == 1)
			timeOutInMillis = (activity.timePerActionInMillis);
		else if(thisMode == 2)
			timeOutInMillis = activity.det1InMillis;
		else if(thisMode == 3)
			timeOutInMillis = activity.det2InMillis;
		else if(thisMode == 4)
			timeOutInMillis = activity.det3InMillis;
		
		startCountDownTimerForCurrentPlayerTurn(timeOutInMillis);
	}
	
	/**
	 * Replaces any running turn timer with a new one that ticks every second and pushes the
	 * seconds left to the adapter.
	 */
	public void startCountDownTimerForCurrentPlayerTurn(int timeOutInMillis)
	{
		if(turnCountDownTimer != null)
		{
			turnCountDownTimer.cancel();
		}
		turnCountDownTimer = new CountDownTimer(timeOutInMillis, 1000) 
		{
        	public void onTick(long millisUntilFinished) 
        	{
        		// Whole seconds left. For example, 7,400 ms shows 7.
        		int secondsLeft = (int) millisUntilFinished / 1000; 
        		appPlayersAdapter.updateRemainingTimeForActivePlayer(secondsLeft,
        				false, secondsLeft);

        	}
        	
        	public void onFinish() 
        	{
        		appPlayersAdapter.updateRemainingTimeForActivePlayer(0,
        							    false, 0);
        		// On expiry, only this seat, and only in basic mode, starts a 3-second heartbeat
        		// burst at 1-second intervals.
        		if(currentTimeOutMode == Utils.BASIC_TURN_TIMEOUT
        		   && mySeatNo == activeSeatNo)
        		{
        			sendHeartBeatSpecialForGivenDurationInGivenIntervals(3000, 1000);
        		}
        	}
        };
        
        turnCountDownTimer.start();
	}
	
	/**
	 * Sends the connected heartbeat on each tick and at finish while this seat is still active in
	 * basic mode. Once either condition changes, the timer cancels itself and sends no more.
	 */
	public void sendHeartBeatSpecialForGivenDurationInGivenIntervals(int timeOutInMillis, int interval)
	{
		if(heartBeatSpecialTimer != null)
		{
			heartBeatSpecialTimer.cancel();
		}
		
		heartBeatSpecialTimer = new CountDownTimer(timeOutInMillis, interval) 
		{
        	public void onTick(long millisUntilFinished)
        	{
        		if(currentTimeOutMode == Utils.BASIC_TURN_TIMEOUT
        	    	&& mySeatNo == activeSeatNo)
        			activity.sendHeartBeatSpecialSayingIamConnected();
        		else
        		{
        			heartBeatSpecialTimer.cancel();
        		}
        	}
        	
        	public void onFinish()
        	{
        		if(currentTimeOutMode == Utils.BASIC_TURN_TIMEOUT
        	    	&& mySeatNo == activeSeatNo)
        			activity.sendHeartBeatSpecialSayingIamConnected();
        		else
        		{
        			heartBeatSpecialTimer.cancel();
        		}
        	}
		};
		heartBeatSpecialTimer.start();
	}
	
	public void closeHandWonScreen()
	{
		winTypeLargeTxt.setText("");
		winTypeLayout.setVisibility(View.GONE);
	}
	
	public void displayWinType(String winType)
	{
		winTypeLayout.setVisibility(View.VISIBLE);
		winTypeLargeTxt.setText("" + winType);
	}
	
	/**
	 * Makes the view visible and sets it to the deck-sprite cell for the card, using the same
	 * rank-column and suit-row lookup as showMyHoleCards.
	 */
	public void displayCommunityCards(ImageView imageView, String cardName)
	{
		imageView.setVisibility(View.VISIBLE);
		// Extract the rank and suit of this card.
		String rank = cardName.substring(0, 1);
		String suit = cardName.substring(1, 2);
		Bitmap deck = activity.deck;
		int xPos = Utils.RANK_SYMBOLS.get(rank) * activity.deckCardWidth;
		int yPos = Utils.SUIT_SYMBOLS.get(suit) * activity.deckCardHeight;
		imageView.setImageBitmap(Bitmap.createBitmap(deck, xPos, yPos, 
				activity.deckCardWidth, activity.deckCardHeight));
	}
	
	/**
	 * Fills the hand counter, seat and table numbers, score and chip gain. With a fixed number of
	 * hands the counter reads 0/total, for example 0/50, until displayDealCardsInfo writes
	 * hsn/total.
	 */
	public void displayMyPlayerTableInfo()
	{
		handsTxt = (TextView)activity.findViewById(R.id.hand_number);
		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0)
			handsString = "0/" + AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		else
			handsString = "" + HAND_SEQUENCE_NUMBER;
			
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		seatNoTxt = (TextView)activity.findViewById(R.id.seat_number);
		seatNoTxt.setText("" + mySeatNo);
		tableNoTxt = (TextView)activity.findViewById(R.id.table_number);
		tableNoTxt.setText("" + AppGameActivity.TABLE_NUMBER);
		topBarScore.setText("" + SCORE);
		chipGain.setText("" + CHIP_GAIN);
	}
	
	/**
	 * Posts the blinds locally. The SB and BB seats lose the blind from cash and get it as bet and
	 * action value, with labels 9 and 7; other players' bets are zeroed. This seat's chip text is
	 * updated in whichever branch matches it. Then the flags clear, the counter becomes hsn/total,
	 * and the hole cards are shown face down.
	 */
	public void displayDealCardsInfo()
	{
		for(int i=0; i<playersList.size(); i++)
		{
			player = playersList.get(i);
			
			if(player.getSeatNo() == SMALL_BLIND_SEAT_NUMBER)
			{
				player.setBetValue(SMALL_BLIND);
				// For example, 1,000 cash with a small blind of 10 becomes 990.
				player.setCurrentCash(player.getCurrentCash() - SMALL_BLIND);
				player.setActionValue(SMALL_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(9));
				
				if(SMALL_BLIND_SEAT_NUMBER == mySeatNo)
					playerChipsLargeTxt.setText("" + formatter.format(player.getCurrentCash()));
			}
			else if(player.getSeatNo() == BIG_BLIND_SEAT_NUMBER)
			{
				player.setBetValue(BIG_BLIND);
				player.setCurrentCash(player.getCurrentCash() - BIG_BLIND);
				player.setActionValue(BIG_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(7));
				
				if(BIG_BLIND_SEAT_NUMBER == mySeatNo)
					playerChipsLargeTxt.setText("" + formatter.format(player.getCurrentCash()));
			}
			else
			{
				player.setBetValue(0);
				
				if(player.getSeatNo() == mySeatNo)
					playerChipsLargeTxt.setText("" + formatter.format(player.getCurrentCash()));
			}
		}
		
		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;
		
		updateGamePlayersData();
		
		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0)
			handsString = (HAND_SEQUENCE_NUMBER) + "/" + AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		else
			handsString = "" + HAND_SEQUENCE_NUMBER;
		
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		topBarScore.setText("" + SCORE);
		chipGain.setText("" + CHIP_GAIN);
		potValueLargeTxt.setText("" + formatter.format(TOTAL_POT_VALUE));

		// Cards start hidden each hand. This also clears holeCardsVisibleFlag, so the first tap
		// reveals them.
		hideMyHoleCards();
	}


	@Override
	public void displayAllHandsDoneScreen() {
		// Replaces any earlier instance. The dialog cannot be cancelled, so it stays until
		// resetBoard or gotoSessionResultsScreen dismisses it.
		if(allHandsDoneDialog != null) allHandsDoneDialog.dismiss();
		allHandsDoneDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		allHandsDoneDialog.setContentView(R.layout.app_all_hands_done_dialog);
		allHandsDoneDialog.setCancelable(false);
		allHandsDoneDialog.show();
	}

	@Override
	public void displaySessionPausedScreen() {

		// Cannot be cancelled. handlingSessionResume or resetBoard dismisses it.
		if(sessionPauseDialog != null) sessionPauseDialog.dismiss();
		sessionPauseDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		sessionPauseDialog.setContentView(R.layout.app_pause_resume_dialog);
		sessionPauseDialog.setCancelable(false);
		sessionPauseDialog.show();

	}

	@Override
	public void handlingSessionResume() {
		if(sessionPauseDialog != null) sessionPauseDialog.dismiss();

	}

	@Override
	public void populateSessionEndedData(String jsonString) {
		try{

			JSONObject json = new JSONObject(jsonString);
			String trnName = json.getString("trn");
			gotoSessionResultsScreen(trnName);

		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void gotoSessionResultsScreen(String tournamentName){
		// Dismisses the hands-done dialog and releases views and sound before the screen changes.
		if(allHandsDoneDialog != null) allHandsDoneDialog.dismiss();
		releaseGameResourcesOnExitingGame();
		activity.gotoTournamentsScreen(tournamentName);
	}

	/**
	 * Nulls the card views, adapter and list view and releases the sound. Handlers that use those
	 * fields cannot run safely after this.
	 */
	public void releaseGameResourcesOnExitingGame() {
	  	holeCard1LargeImg = null;
	  	holeCard2LargeImg = null;
	  	communityLargeCard31 = null;
	  	communityLargeCard32 = null;
	  	communityLargeCard33 = null;
	  	communityLargeCard34 = null;
	  	communityLargeCard35 = null;
	  	appPlayersAdapter = null;
	  	playerListView = null;
	  	if (mediaPlayer != null) {
	  		mediaPlayer.release();
	  		mediaPlayer = null;
	  	}
	}

	@Override
	public void populateReconnectData(String jsonString) {
		String communityCards = "";
		String pots = "";
		resetBoard(); // Clear the UI
		try{
			JSONObject json = new JSONObject(jsonString);
			HAND_SEQUENCE_NUMBER = json.getInt("hsn");
			DEALER_SEAT_NUMBER = json.getInt("dsn");
			// Only an hc with two codes replaces the hole cards; otherwise they stay null after
			// resetBoard.
			if(json.has("hc") && json.getString("hc").split(" ").length == 2){
				FIRST_HOLE_CARD = json.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = json.getString("hc").split(" ")[1];
			}
			ROUND_NUMBER = json.getInt("rNo");
			MIN_CHIP = json.getLong("sb");
			SMALL_BLIND = json.getLong("sb");
			BIG_BLIND = json.getLong("bb");
			activeSeatNo = json.getInt("asn");
			// tom sets the mode that getTimeOutInSec and the heartbeat checks use.
			currentTimeOutMode = json.getInt("tom");
			CHIP_GAIN =json.getInt("accCG");
			SCORE =json.getInt("accScr");
			// Re-parses the same message as a players message, so it needs teamName, msn and
			// players as well.
			populatePlayersData(jsonString);
			int remainingTimeForCurrentTurnInMillis = json.getInt("rt");
			// rt sets the timer to the time actually left in the turn, not the full mode duration.
			startCountDownTimerForCurrentPlayerTurn(remainingTimeForCurrentTurnInMillis);
			displayMyPlayerTableInfo();
			BET_LEVEL = json.getLong("bl");
			if (json.has("cc")){
				communityCards = json.getString("cc");
			}
			if (json.has("pots")){
				pots = json.getString("pots");
			}
			if (json.has("mr")) {
				MIN_RAISE_VALUE = json.getLong("mr");
			}
			if (json.has("maxR")) {
				MAX_RAISE_VALUE = json.getLong("maxR");
			}
			if (json.has("aa")){
				allowedActions =json.getString("aa");
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		if(pots != null && !pots.equals("")){
			// Unlike populateRoundData, the first pot is used here in every round.
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);
		}
		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0) {
			handsString = HAND_SEQUENCE_NUMBER+"/"+AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		}else{
			handsString = ""+HAND_SEQUENCE_NUMBER;
		}
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		potValueLargeTxt.setText(""+formatter.format(TOTAL_POT_VALUE));
		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			if(mySeatNo == player.getSeatNo()){
				myPlayer = playersList.get(i);
				myChips = myPlayer.getCurrentCash();
			}
		}
		// Same reveal as displayActionButtonsAnimation, using the bounds and actions just read.
		if(activeSeatNo == mySeatNo){
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			playerActionLayout.setVisibility(View.VISIBLE);
			float translationYValue  = 0.0f;
			viewPropertyAnimator = playerLayout.animate().translationY(translationYValue).setDuration(600);
			playerActionLayout.animate().translationY(translationYValue).setDuration(400);
			viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onAnimationEnd(Animator animation) {
					playerChipsLargeTxt.setTextColor(Color.parseColor("#FFFFFF"));
				  	blueBorder.setBackgroundColor(Color.parseColor("#2996d7"));
				  	chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.match_poker_blue_logo));

				  	action1Layout.setBackground( activity.getResources().getDrawable(R.drawable.pink_button) );
					action2Layout.setBackground( activity.getResources().getDrawable(R.drawable.blue_button) );

					action1Image.setVisibility(View.VISIBLE);
					action2Image.setVisibility(View.VISIBLE);
					action3Image.setVisibility(View.VISIBLE);
					action1Layout.setClickable(true);
					action2Layout.setClickable(true);
					action3Layout.setClickable(true);
					updatePlayerActionButtons(allowedActions, BET_LEVEL+MIN_RAISE_VALUE, BET_LEVEL+MAX_RAISE_VALUE, myPlayer.getBetValue());

				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			if (mediaPlayer != null) mediaPlayer.start();
		}else{
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
		    cancelKeyboardLayout();
		    communityCardsLargeLayout.setVisibility(View.VISIBLE);
		}

		if(!communityCards.equals("")){
			String[] cc = communityCards.split(" ");
			for (int i = 0; i < cc.length; i++) {
				// Stops skinPackDownloaded from covering these faces with backs.
				communityCardsLoadedOnReconnect = true;
				if(i == 0){
					displayCommunityCards(communityLargeCard31, cc[i]);
				}else if(i == 1){
					displayCommunityCards(communityLargeCard32, cc[i]);
				}else if(i == 2){
					displayCommunityCards(communityLargeCard33, cc[i]);
				}else if(i == 3){
					displayCommunityCards(communityLargeCard34, cc[i]);
				}else if(i == 4){
					displayCommunityCards(communityLargeCard35, cc[i]);
				}
			}
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		}else{
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		}
		// Positions follow ROUND_NUMBER, so the drawn cards land where a live hand would have put
		// them.
		scalingOutTheCardSizeWithRaiseBar();
		// initHoleCardsUI re-binds the tap toggles before hideMyHoleCards shows the backs.
		initHoleCardsUI();
		hideMyHoleCards();
	}

	@Override
	public void populatePlayerDisconnectData(String jsonString) {
		Player player = new Player();
		player.fromJsonString(jsonString);
		player.setConnStatus(2);
		int updateFlag = 0;
		for (int i = 0; i < playersList.size(); i++) {
			if(playersList.get(i).getPlayerId() == player.getPlayerId()){
				playersList.remove(i);
				playersList.add(player);
				updateFlag = 1;
				break;
			}
		}
		if(updateFlag == 0){
			playersList.add(player);
			HAND_COMPLETED = false;
		}
		updateGamePlayersData();
	}

	@Override
	public void populatePlayerConnectedData(String jsonString) {
		Player player = new Player();
		player.fromJsonString(jsonString);
		int updateFlag = 0;
		for (int i = 0; i < playersList.size(); i++) {
			if(playersList.get(i).getPlayerId() == player.getPlayerId()){
				playersList.remove(i);
				playersList.add(player);
				updateFlag = 1;
				break;
			}
		}
		if(updateFlag == 0){
			playersList.add(player);
			HAND_COMPLETED = false;
		}
		updateGamePlayersData();
	}

	@Override
	public void populateAllInShowDownData(String jsonString) {
		ALL_IN_SHOW_DOWN_COMPLETED = true;
		try{
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonArray = json.getJSONArray("plrs");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject playerJson = jsonArray.getJSONObject(i);
				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);
					if(player.getSeatNo() == playerJson.getInt("sNo")){

						String cards = playerJson.getString("cards");
						if(!cards.equals("")){
							player.setFirstHoleCard(cards.split(" ")[0]);
							player.setSecondHoleCard(cards.split(" ")[1]);
						}
						break;
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		updateGamePlayersData();
	}

	@Override
	public void populateTimeOutModeData(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			currentTimeOutMode = json.getInt("tom");
			updateGamePlayersData();
			setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handlingNoRankedHands() {
		if(noRankedHandsDialog != null) noRankedHandsDialog.dismiss();
		noRankedHandsDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		noRankedHandsDialog.setContentView(R.layout.app_no_ranked_hands_dialog);
		noRankedHandsDialog.setCancelable(false);
		noRankedHandsDialog.show();

		backButtonLayout = (RelativeLayout) noRankedHandsDialog.findViewById(R.id.back_button_layout);
		
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noRankedHandsDialog.dismiss();
				activity.sendPlayerDeath();
				exitFromRoom();
			}
		});
		
		backButtonLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					backButtonLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					backButtonLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
	}

	@Override
	public void displayHeartBeatTimeStampDiff(final String serverResponse) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject json=new JSONObject(serverResponse);

					if (heartBeatTimestampDiff!=null) {
						 heartBeatTimestampDiff.setText(json.getString("time"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * Commands Sending to Application server.
	 */
	public void sendPlayerAction(int action, long amount){
		// Command 5 with this seat, the action id and the amount. The JSON is sent even if a put
		// fails.
		JSONObject json = new JSONObject();
		try {
			json.put("cmd",5);
			json.put("asn",mySeatNo);
			json.put("aId",action);
			json.put("amount",amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

	public void sendGameMode(int gameMode){
		// Command 17 carries the requested mode gm.
		JSONObject json = new JSONObject();
		try {
			json.put("cmd",17);
			json.put("gm",gameMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

	public void sendFoldAndExit(){
		// Command 18 with no other fields; it is sent by the leave-now choice.
		JSONObject json = new JSONObject();
		try {
			json.put("cmd",18);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

	public void sendFinishHandAndExit(){
		// Command 19 with no other fields; it is sent by the finish-hand choice.
		JSONObject json = new JSONObject();
		try {
			json.put("cmd",19);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

	/**
	 * Keypad dispatch by view id. Both the label id and the layout id map to the same action:
	 * cancel empties the field and clear deletes one character.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.one_button:
				appendNumberToBetOrRaiseEditText("1");
				break;
	
			case R.id.two_button:
				appendNumberToBetOrRaiseEditText("2");
				break;
	
			case R.id.three_button:
				appendNumberToBetOrRaiseEditText("3");
				break;
	
			case R.id.four_button:
				appendNumberToBetOrRaiseEditText("4");
				break;
	
			case R.id.five_button:
				appendNumberToBetOrRaiseEditText("5");
				break;
	
			case R.id.six_button:
				appendNumberToBetOrRaiseEditText("6");
				break;
	
			case R.id.seven_button:
				appendNumberToBetOrRaiseEditText("7");
				break;
	
			case R.id.eight_button:
				appendNumberToBetOrRaiseEditText("8");
				break;
	
			case R.id.nine_button:
				appendNumberToBetOrRaiseEditText("9");
				break;
				
			case R.id.zero_button:
				appendNumberToBetOrRaiseEditText("0");
				break;
	
			case R.id.cancel_button_layout:
			case R.id.cancel_button:
				betOrRaiseValueEditTxt.setText("");
				break;
	
			case R.id.clear_button_layout:
			case R.id.clear_button:
				deleteNumberToBetOrRaiseEditText();
				break;
				
	
			default:
				break;
	
			}
	}


@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == communityCardsAnimation) {
			RelativeLayout.LayoutParams communityCardsLargeLayout3LayoutParams = (RelativeLayout.LayoutParams) communityCardsLargeLayout3
					.getLayoutParams();
			// For example, 280 dp at density 2.0 is 560 px.
			communityCardsLargeLayout3LayoutParams.width = dpToPx(280);
			communityCardsLargeLayout3
					.setLayoutParams(communityCardsLargeLayout3LayoutParams);
			displayCommunityCards(communityLargeCard34, communityCards
					.split(" ")[0]);

		}
		else if (animation == communityCardsTranslateAnimation) {	
			displayCommunityCards(communityLargeCard34, communityCards.split(" ")[0]);
		}
		else if (animation == communityCard21Animation) {
			displayCommunityCards(communityLargeCard35, communityCards.split(" ")[0]);
			fifthCardLayout.clearAnimation();
			fifthCardLayout.setAnimation(communityCardsAnimation5);
			communityCardsAnimation5.setFillAfter(true);
			fifthCardLayout.startAnimation(communityCardsAnimation5);
		}
	}

/**
 * Rounds to the nearest pixel. For example, 7 dp at density 1.5 is 10.5, plus 0.5 gives 11.
 */
public int dpToPx(int dp) {
		activity.getResources()
				.getDisplayMetrics();
		return (int) ((dp) * (activity.getResources().getDisplayMetrics().density) + 0.5);
	}

	/**
	 * The first digit after a preset clears the field. With the replace flag set, the digit
	 * replaces everything and the grey background is removed; otherwise it is appended. No length
	 * limit is applied here; the range is checked on confirm.
	 */
	public void appendNumberToBetOrRaiseEditText(String number){
		String msg = "";
		if (isUsingKeyBoardToBet == false) {
			isUsingKeyBoardToBet = true;
			betOrRaiseValueEditTxt.setText("");
		}
		String tempString = betOrRaiseValueEditTxt.getText().toString();
		if (clearAllInBetOrRaiseEditText) {
			msg = number;
			betOrRaiseValueEditTxt.setText(msg);
			betOrRaiseValueEditTxt.setBackgroundColor(Color
					.parseColor("#00000000"));
			clearAllInBetOrRaiseEditText = false;
		} else if (tempString == null || tempString.equals("")) {
			msg = number;
			betOrRaiseValueEditTxt.setText(msg);
		} else {
			msg = tempString + number;
			betOrRaiseValueEditTxt.setText(msg);

		}

	}

	/**
	 * Marks keypad use so that a later digit appends. With the replace flag set the field is
	 * emptied; otherwise the last character is dropped, so "1,500" becomes "1,50" and the
	 * separators are stripped only at confirm.
	 */
	public void deleteNumberToBetOrRaiseEditText(){
		isUsingKeyBoardToBet = true;
		String msg = "";
		String tempString = betOrRaiseValueEditTxt.getText().toString();
		if (clearAllInBetOrRaiseEditText == true) {
			msg = "";
			betOrRaiseValueEditTxt.setText(msg);
			betOrRaiseValueEditTxt.setBackgroundColor(Color
					.parseColor("#00000000"));
			clearAllInBetOrRaiseEditText = false;
		} else if (tempString == null || tempString.equals("")) {
			msg = "";
			betOrRaiseValueEditTxt.setText(msg);
		} else {
			msg = tempString.substring(0, (tempString.length() - 1));
			betOrRaiseValueEditTxt.setText(msg);
		}
	}
	/**
	 * Validates the typed bet in two passes. The first strips spaces, commas and periods and
	 * treats empty as 0: 0 restores the last accepted text, an in-range value is rounded down to
	 * the chip step, and an out-of-range value is clamped and marked invalid. The second re-reads
	 * the field and confirms only if it already equals its clamped value; a valid bet then starts
	 * the keypad fade-out with isConfirmClick set, whose end sends the bet.
	 */
	public void betOrRaiseValueEntered() {
		boolean isValidBet = true;
		cancelKeyboardLayout();
		long value = Long.parseLong( betOrRaiseValueEditTxt.getText().toString().replaceAll( " ", "").replaceAll(",", "" ).replaceAll("\\.", "" ).equals("") ? "0" : betOrRaiseValueEditTxt.getText().toString().replaceAll( " ", "").replaceAll(",", "" ).replaceAll("\\.", ""));
		if (value == 0) {
			betOrRaiseValueEditTxt.setText( "" + betOrRaiseValueTxt.getText().toString());
		} else {
			// For example, with chip 50 and a range of 200 to 1,000: 730 is in range, gives 14
			// steps and 700, and is sent; 1,234 is clamped to 1,000 and shown but not sent.
			long stepValue = value / MIN_CHIP;
			long finalValue = stepValue * MIN_CHIP;

			long maxValue = BET_LEVEL + MAX_RAISE_VALUE;
			long minValue = BET_LEVEL + MIN_RAISE_VALUE;

			if (minValue >= maxValue) {
				minValue = maxValue;
			} 

			// The range test uses the raw typed value, not the rounded one.
			if (value >= minValue && value <= maxValue) {
				finalValue = stepValue * MIN_CHIP;

				betOrRaiseValueTxt.setText("" + formatter.format(finalValue));
				betOrRaiseValueEditTxt.setText( "" +  formatter.format(finalValue));
			} else {
				isValidBet = false;
				if (value < minValue) {
					betOrRaiseValueTxt.setText("" + formatter.format(minValue));
					betOrRaiseValueEditTxt.setText( "" + formatter.format(minValue));
				} else if (value > maxValue) {
					betOrRaiseValueTxt.setText("" + formatter.format(maxValue));
					betOrRaiseValueEditTxt.setText(	"" + formatter.format(maxValue));
				}
			}
		}

		// Final check against the chip step and the allowed range
		long betOrRaiseValue = Long.parseLong(betOrRaiseValueEditTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "" ).equals("") ? "0" : betOrRaiseValueEditTxt	.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", ""));

		long stepValue = betOrRaiseValue / MIN_CHIP;
		long finalValue = stepValue * MIN_CHIP;

		long maxValue = BET_LEVEL + MAX_RAISE_VALUE;
		long minValue = BET_LEVEL + MIN_RAISE_VALUE;

		if (minValue >= maxValue) {
			minValue = maxValue;
		}

		if (betOrRaiseValue < minValue) {
			finalValue = minValue;
		} else if (betOrRaiseValue > maxValue) {
			finalValue = maxValue;
		}

		// The field is confirmed only when it needs no change. For a clamped value the keypad-open
		// flag stays true and the keypad remains visible.
		if (betOrRaiseValue == finalValue) {
			betOrRaiseValueTxt.setText("" + formatter.format(finalValue));
			betOrRaiseValueEditTxt.setText("" + formatter.format(finalValue));
			betRaiseLayoutVisibleFlag = true;
			if (isValidBet) {
				isConfirmClick = true;
				betRaiseLayoutVisibleFlag = false;
				
				keyboardLayout.clearAnimation();
				keyboardLayout.setAnimation(keyBoardFadeOut);
				keyboardLayout.startAnimation(keyBoardFadeOut);
			}
		} else {
			// A field off the chip step is reset to the last shown value. For example, a clamped
			// minimum of 210 with chip 20 rounds to 200, so the field goes back to 210 and nothing
			// is sent.
			betOrRaiseValueEditTxt.setText("" + betOrRaiseValueTxt.getText().toString());
		}
	}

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

	/**
	 * Marks the first player with that id. gamePlayersList holds the same Player objects, so the
	 * adapter sees the flag after its next refresh.
	 */
	@Override
	public void setProfilePicDownloaded( long playerId) {
		for (int i = 0; i < playersList.size(); i++) {
			if ( playerId == playersList.get(i).getPlayerId()) {
				playersList.get(i).setProfilePicDownloaded( true);
				break;
			}
		}
	}

	@Override
	public void setTeamPicDownloaded( long teamId) {
		
	}
	
	@Override
	public void setFlagPicDownloading( long playerId) {
		
	}

	@Override
	public int getTimeOutInSec() {
		int timeOutInMillis = 0;
		if (currentTimeOutMode == Utils.BASIC_TURN_TIMEOUT) {
			timeOutInMillis = activity.timePerActionInMillis;
		} else if (currentTimeOutMode == Utils.DET1) {
			timeOutInMillis = activity.det1InMillis;
		} else if (currentTimeOutMode == Utils.DET2) {
			timeOutInMillis = activity.det2InMillis;
		} else if (currentTimeOutMode == Utils.DET3) {
			timeOutInMillis = activity.det3InMillis;
		}
		return timeOutInMillis / 1000;
	}

	@Override
	public int getTimeOutMode() {
		return currentTimeOutMode;
	}

	@Override
	public void onImeBack(CustomEditText ctrl, String text) {
		if ( betOrRaiseValueEditTxt != null && betOrRaiseValueTxt != null) {
			betOrRaiseValueEditTxt.setText("" + betOrRaiseValueTxt.getText().toString());
		}
	}

	@Override
	public void onBackPressed() {
		backButtonClicked();
	}

	@Override
	public void preLoadBotPlayersData( final Player myPlayer, final Player botPlayer) {
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				plrsDataLayout.setVisibility( View.VISIBLE);

				View myPlrView = plrsDataLayout.findViewById( R.id.my_player);
				TextView playerChips = (TextView) myPlrView.findViewById( R.id.current_chips_txt);
				playerChips.setText( "" + formatter.format( myPlayer.getCurrentCash()));
				TextView playerName = (TextView) myPlrView.findViewById( R.id.player_name);
				playerName.setText( myPlayer.getPlayerName());
				ImageView playerProfilePic = (ImageView) myPlrView.findViewById( R.id.player_profile_pic);
				if ( myPlayer.getBitmap() != null)
					playerProfilePic.setImageBitmap( myPlayer.getBitmap());

				View botPlrView = plrsDataLayout.findViewById( R.id.bot_player);
				TextView botChips = (TextView) botPlrView.findViewById( R.id.bot_current_chips_txt);
				botChips.setText( "" + formatter.format( botPlayer.getCurrentCash()));
				TextView botName = (TextView) botPlrView.findViewById( R.id.bot_name);
				botName.setText( botPlayer.getPlayerName());
				ImageView botProfilePic = (ImageView) botPlrView.findViewById( R.id.bot_player_profile_pic);
				if ( botPlayer.getBitmap() != null)
					botProfilePic.setImageBitmap( botPlayer.getBitmap());
			}
		});
	}
	
	@Override
	public void populateSessionResults(String jsonString) {

	}

	public void showLeaveGameDialogForConfirmation() {
		// Three choices. Cancel closes the dialog. Leave now sends command 18, counts a practice
		// hand for a non-member in mode 3, and exits at once. Finish hand sets canLeaveRoom and
		// sends command 19, so populateHandWonData exits after the hand.
		GameBackButtonDialog = new Dialog( activity, android.R.style.Theme_Translucent_NoTitleBar);
		GameBackButtonDialog.setContentView( R.layout.app_game_back_dialog);
		GameBackButtonDialog.setCancelable( false);
		RelativeLayout cancelLayout = (RelativeLayout) GameBackButtonDialog.findViewById( R.id.cancel_layout);
		final RelativeLayout leaveNowLayout = (RelativeLayout) GameBackButtonDialog.findViewById( R.id.leave_now_layout);
		final RelativeLayout finishHandLayout = (RelativeLayout) GameBackButtonDialog.findViewById( R.id.finish_hand_layout);

		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				GameBackButtonDialog.dismiss();
			}
		};

		cancelLayout.setOnClickListener( cancelPaymentListener);

		View.OnClickListener leaveNowListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				GameBackButtonDialog.dismiss();
				
				sendFoldAndExit();
				// Non-members leaving a practice game use up one practice hand
				if ( activity.loginPrefs.getInt( "membership", 0) != 1 && activity.initialGameMode == 3) {
					int practiceHands = activity.loginPrefs.getInt( "practiceHands", 0);
					++practiceHands;
					SharedPreferences.Editor editor = activity.loginPrefs.edit();
					editor.putInt( "practiceHands", practiceHands);
					editor.commit();
				}
				// Cleared so that a later hand-won message does not schedule a second exit.
				activity.setCanLeaveRoom( false);
				exitFromRoom();
			}
		};

		leaveNowLayout.setOnClickListener( leaveNowListener);

		leaveNowLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					leaveNowLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					leaveNowLayout.setBackgroundResource(R.drawable.pink_button);
				}

				return false;
			}
		});

		View.OnClickListener finishHandListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				GameBackButtonDialog.dismiss();
  			  	// populateHandWonData reads this and leaves two seconds after the hand result.
  			  	activity.setCanLeaveRoom( true);
				sendFinishHandAndExit();
			}
		};

		finishHandLayout.setOnClickListener( finishHandListener);

		finishHandLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					finishHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					finishHandLayout.setBackgroundResource(R.drawable.blue_button);
				}

				return false;
			}
		});

		GameBackButtonDialog.show();
	}

	public void exitFromRoom() {
		// The turn and heartbeat timers are cancelled first so they cannot fire after the room is left.
		if ( turnCountDownTimer != null) {
			turnCountDownTimer.cancel();
		}
		if ( heartBeatSpecialTimer != null) {
			heartBeatSpecialTimer.cancel();
		}
		activity.leaveRoom();
		releaseGameResourcesOnExitingGame();
		// Game type 1 returns to the lobby; any other type goes to the tournament screen.
		if (AppGameActivity.GAME_TYPE == 1) {
			activity.gotoGameLobbyActivity( true);
		} else {
			activity.gotoTournamentScreen();
		}
	}

	/**
	 * Chooses by which screen is showing, checked in this order: the about pager, the leaderboard,
	 * then the game layout. If none is found nothing happens.
	 */
	public void backButtonClicked() {
		View contentView = activity.findViewById( android.R.id.content);
		if ( contentView.findViewById( R.id.about_mp_pager) != null) {
			activity.gotoMainMenu( false);
		} else if ( contentView.findViewById( R.id.tournaments_leadeboard_layout) != null) {
			activity.finish();
		} else if ( contentView.findViewById( R.id.game_layout) != null) {
			// Game types 1 and 2 ask first; other types send player death and leave at once.
			if ( AppGameActivity.GAME_TYPE == 1 || AppGameActivity.GAME_TYPE == 2) {
				showLeaveGameDialogForConfirmation();
			} else {
				activity.sendPlayerDeath();
				exitFromRoom();
			}
		}
	}
	/**
	 * Asks before switching to the given mode; the two texts describe the direction of the switch.
	 * Only 3 and 4 set text or send, and confirming sends that mode with command 17.
	 */
	public void showDialogForGameMode(final int gameMode) {
		gameModeDialog = new Dialog( activity, android.R.style.Theme_Translucent_NoTitleBar);
		gameModeDialog.setContentView( R.layout.app_dialog_for_game_mode);
		gameModeDialog.setCancelable( true);
		final RelativeLayout cancelLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.cancel_layout);
		final RelativeLayout confirmHandLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.confirm_hand_layout);
		
		TextView nextHandTxt = (TextView) gameModeDialog.findViewById( R.id.next_hand_txt);
		TextView currentHandTxt = (TextView) gameModeDialog.findViewById( R.id.current_hand_txt);
		
		if ( gameMode == 3) {
			nextHandTxt.setText( activity.getString( R.string.rated_practice_1));
			currentHandTxt.setText( activity.getString( R.string.rated_practice_2));
		} else if ( gameMode == 4) {
			nextHandTxt.setText( activity.getString( R.string.practice_rated_1));
			currentHandTxt.setText( activity.getString( R.string.practice_rated_2));
		}
		
		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
			}
		};

		cancelLayout.setOnClickListener( cancelPaymentListener);

		cancelLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button);
				}

				return false;
			}
		});
		
		View.OnClickListener leaveNowListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
				
				if ( gameMode == 3) {
					sendGameMode( 3);
				} 
				else if ( gameMode == 4) {
					sendGameMode( 4);
				}
			}
		};

		confirmHandLayout.setOnClickListener( leaveNowListener);

		confirmHandLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button);
				}

				return false;
			}
		});
		
		gameModeDialog.show();
	}
	
	/**
	 * Same dialog for choosing the current mode again. Only next_hand_txt is set, and confirming
	 * still sends the mode.
	 */
	public void showDialogForSameGameMode( final int gameMode ) {
		gameModeDialog = new Dialog( activity, android.R.style.Theme_Translucent_NoTitleBar);
		gameModeDialog.setContentView( R.layout.app_dialog_for_game_mode);
		gameModeDialog.setCancelable( true);
		final RelativeLayout cancelLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.cancel_layout);
		final RelativeLayout confirmHandLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.confirm_hand_layout);
		
		TextView nextHandTxt = (TextView) gameModeDialog.findViewById( R.id.next_hand_txt);
		TextView currentHandTxt = (TextView) gameModeDialog.findViewById( R.id.current_hand_txt);
		
		if ( gameMode == 3) {
			nextHandTxt.setText( activity.getString( R.string.practice_practice));
		} 
		else if ( gameMode == 4) {
			nextHandTxt.setText( activity.getString( R.string.rated_rated));
		}
		
		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
			}
		};

		cancelLayout.setOnClickListener( cancelPaymentListener);

		cancelLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button);
				}

				return false;
			}
		});
		
		View.OnClickListener leaveNowListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
				
				if ( gameMode == 3) {
					sendGameMode( 3);
				} 
				else if ( gameMode == 4) {
					sendGameMode( 4);
				}
			}
		};

		confirmHandLayout.setOnClickListener( leaveNowListener);

		confirmHandLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button);
				}

				return false;
			}
		});
		
		gameModeDialog.show();
	}
	
	@Override
	public void skinPackDownloaded( int packId, int revNo) {
		File holeCard1BackFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/hc_back_card.png");
		File holeCard2BackFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/hc_back_card_flip.png");
		File communityCardBackFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/community_card_back.png");
		File gameBackGroundFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/table_bg.png");

		if ( holeCard1BackFile.exists())
			holeCard1Back = BitmapFactory.decodeFile( holeCard1BackFile.getAbsolutePath());

		if ( holeCard2BackFile.exists())
			holeCard2Back = BitmapFactory.decodeFile( holeCard2BackFile.getAbsolutePath());

		if ( communityCardBackFile.exists())
			communityCardBack = BitmapFactory.decodeFile( communityCardBackFile.getAbsolutePath());

		if ( gameBackGroundFile.exists())
			gameBackGround = BitmapFactory.decodeFile( gameBackGroundFile.getAbsolutePath());

		if ( holeCard1Back != null) {
			holeCard1LargeImg.setImageBitmap( holeCard1Back);
		} else {
			holeCard1LargeImg.setImageResource( R.drawable.back_card);
		}
		if ( holeCard2Back != null) {
			holeCard2LargeImg.setImageBitmap( holeCard2Back);
		} else {
			holeCard2LargeImg.setImageResource( R.drawable.back_card_flip);
		}
		// Faces drawn on reconnect are kept; otherwise all five slots show the skin back or the
		// built-in card.
		if ( !communityCardsLoadedOnReconnect) {
			if ( communityCardBack != null) {
				communityLargeCard31.setImageBitmap( communityCardBack);
				communityLargeCard32.setImageBitmap( communityCardBack);
				communityLargeCard33.setImageBitmap( communityCardBack);
				communityLargeCard34.setImageBitmap( communityCardBack);
				communityLargeCard35.setImageBitmap( communityCardBack);
			} else {
				communityLargeCard31.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard32.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard33.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard34.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard35.setImageResource( R.drawable.empty_card_with_logo);
			}
		}

		if ( gameBackGround != null) {
			Drawable dr = new BitmapDrawable( gameBackGround);
			gameTableLayout.setBackgroundDrawable( dr);
		} else {
			gameTableLayout.setBackgroundResource( R.drawable.table_bg);
		}
		appPlayersAdapter.reloadSkinPacks( packId);
		appPlayersAdapter.notifyDataSetChanged();
	}
	}
