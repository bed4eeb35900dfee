package com.tellelio.player.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dto.PlayerDetails;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PlayerWithOutCD extends BaseGame implements SkinPackInterface{
	AppGameActivity activity;
	/**
	 * Groups digits by thousands, so 1234567 formats as "1,234,567". The separator follows the
	 * default locale, which is why the bet parser strips both commas and periods.
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");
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
	List<Player> gamePlayersList = new ArrayList<Player>();
	List<Player> playersList = new ArrayList<Player>();
	LinearLayout gameScreenWithOutCDLayout,plrsDataLayout;
	AppPlayersAdapter appPlayersAdapter;
	LinearLayout communityCardsLargeLayout3,fourthCardLayout,fifthCardLayout;
	ListView playerListView;
	Player player=null;
	PlayerDetails playerDetails=null;
	Dialog gameModeDialog;
	int activeSeatNo = 0;
	int mySeatNo = 0,myActionId=0;
	long myChips=0;
	boolean holeCardsVisibleFlag=false,betRaiseLayoutVisibleFlag=false;
	public int currentTimeOutMode=0;
	CountDownTimer turnCountDownTimer=null;
	CountDownTimer heartBeatSpecialTimer=null;
	ViewPropertyAnimator viewPropertyAnimator;
	private Animation communityCardsLarge;
	private Animation communityCardsAnimation;
	private Animation communityCardsTranslateAnimation;
	private Animation communityCard21Animation,communityCardsAnimation5,communityCardsAnimation4;
	RelativeLayout keyboardOuterLayout,keyboardLayout,keyboardBack;
	private Animation keyBoardFadeIn,keyBoardFadeOut,holeCardFadeIn;
	private Animation communityCardsFadeIn;

	Button oneButton,twoButton,threeButton,fourButton,fiveButton,sixButton,sevenButton,eightButton,nineButton,zeroButton;
	Button fullPotBetOrRaiseButton,halfPotBetOrRaiseButton,threeFourthPotBetOrRaiseButton,allInBetOrRaiseButton;
	TextView clearButton,cancelButton;
	RelativeLayout action1Layout,action2Layout,action3Layout,cancelLayout,betOrRaiseValueLayout,betOrRaiseConfirmLayout;
	TextView action1Txt,action2Txt,action3Txt,action2Val,betRaiseConfirmImg,betOrRaiseValueTxt;
	CustomEditText betOrRaiseValueEditTxt;
	TextView action1Image,action2Image,action3Image,heartBeatTimestampDiff;
	LinearLayout playerActionLayout;
	Bitmap gameBackGround,holeCard1Back,holeCard2Back;
	Bitmap communityCardBack;
	ImageView chipsLargeImage;
	/**
	 * These game-state values are static, so every instance shares them, and they keep their last
	 * value until reassigned.
	 */
	public static int HAND_SEQUENCE_NUMBER=0;
	public static int DEALER_SEAT_NUMBER=0;
	public static int SMALL_BLIND_SEAT_NUMBER=0;
	public static int BIG_BLIND_SEAT_NUMBER=0;
	public static int ROUND_NUMBER=0;
	public static int BEST_HAND_VALUE=-1;
	public static int CHIP_GAIN=0;
	public static int SCORE=0;
	public static long MIN_CHIP=0;
	public static long SMALL_BLIND=0;
	public static long BIG_BLIND=0;
	public static long BET_LEVEL=0;
	public static long TOTAL_POT_VALUE=0;
	public static long PRE_FLOP_POT_VALUE=0;
	public static long POST_FLOP_POT_VALUE=0;
	public static long TURN_POT_VALUE=0;
	public static long MIN_RAISE_VALUE=0;
	public static long MAX_RAISE_VALUE=0;
	String communityCards = "";
	public static boolean HAND_COMPLETED = false;
	boolean clearAllInBetOrRaiseEditText = false;
	String allowedActions = "";
	Player myPlayer = null;
	String handsString = "";
	int changedGameMode = 0;
	private boolean isUsingKeyBoardToBet = false;
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;
	public static String FIRST_HOLE_CARD = null;
	public static String SECOND_HOLE_CARD = null;
	SkinPackDAO skinPackDAO;
	boolean action1ButtonEnabled = true;
	boolean action3ButtonEnabled = true;
	boolean allInButtonEnabled = true;
	boolean potButtonEnabled = true;
	boolean threeFourthButtonEnabled = true;
	boolean halfPotButtonEnabled = true;
	MediaPlayer mediaPlayer;
	boolean communityCardsLoadedOnReconnect = false;
	boolean isFoldClick;
	boolean isCallClick;
	boolean isConfirmClick;
	RelativeLayout scoreLayout;
	String teamName;
	int localRevNo;

//CONSTRUCTORS
public PlayerWithOutCD(AppGameActivity appGameActivity) {
	activity = appGameActivity;
}
/**
 * Loads every animation once, up front. Card animations report to the activity, while the keyboard
 * fade-out reports to keyboardAnimationListener. That field initializer runs before this body, so
 * the listener is already non-null here.
 */
public PlayerWithOutCD(final AppGameActivity appGameActivity, final Bitmap defaultPlayerPic) {
	activity = appGameActivity;
	playerDetails = activity.getDorreTixUserDetails();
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
	  keyBoardFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
	  keyBoardFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
	  keyBoardFadeOut.setAnimationListener(keyboardAnimationListener);
	  // This is a separate load of fade_in, so the hole-card fade gets its own Animation instance.
	  // It can then run independently of the keyboard fade-in.
	  holeCardFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
	  communityCardsFadeIn = AnimationUtils.loadAnimation(activity, R.anim.cc_fade_in);
	}
@Override
public void loadLayout() {
	// Starts changedGameMode from the activity's initial mode. The splash is made INVISIBLE rather
	// than GONE, so it keeps its place in the layout.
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
		if (isConfirmClick) {
			// getDimension returns pixels as a float, and the cast truncates it, so 120.7 becomes
			// 120.
			int translateValue = (int)activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
			// The result callback is attached only to playerLayout's 600 ms slide, not the 400 ms
			// action-bar slide, so the action is sent after both layouts have finished moving.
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
					// Flags are tested in the order fold, call, confirm. Only the first one that
					// is set runs and is cleared, and every branch greys out the controls and
					// empties the three action buttons.
					if (isFoldClick) {
						isFoldClick = false;
						playerChipsLargeTxt.setTextColor(Color.parseColor("#434343"));
						blueBorder.setBackgroundColor(Color.parseColor("#434343"));
						chipsLargeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.mp_logo_grey));
						action1Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action2Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						action3Layout.setBackground(activity.getResources().getDrawable(R.drawable.dark_grey_button));
						// Action 1 is sent with an amount of 0.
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
						// Action 3 is sent when the label matches entry 3 or entry 10 of
						// PLAYER_ACTIONS, and action 2 when it matches entry 2. Any other label
						// sends nothing, but the buttons are still cleared.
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
						if (action3Txt.getText().toString().equals(Utils.PLAYER_ACTIONS.get(4))) {
							// Spaces, commas and periods are stripped from the shown amount before
							// parsing, so "1,250" becomes 1250. Long.parseLong throws
							// NumberFormatException if the text is empty or holds any other
							// non-digit character.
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
			// MOVE also shows the pressed background, so it stays pressed while the finger drags,
			// even outside the button.
			if(event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE){
					v.setBackgroundResource(R.drawable.white_button_pressed);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_POINTER_UP){
				v.setBackgroundResource(R.drawable.white_button);
			}
			// Returning false leaves the event unconsumed, so the view's own click handling still
			// runs.
			return false;
		}
	};
	}
