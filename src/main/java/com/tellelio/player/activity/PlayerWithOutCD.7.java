package com.tellelio.player.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.adapter.AppPlayersAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.style.CustomEditText;
import com.dorretix.plugin.common.SkinPackInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen that applies server JSON messages to the table views and sends player commands back.
 * The static fields hold the current hand's state, and every instance of this class shares them.
 */
public class PlayerWithOutCD extends BaseGame implements SkinPackInterface {

	DecimalFormat formatter = new DecimalFormat("#,###,###");
	public static int HAND_SEQUENCE_NUMBER = 0;
	public static int DEALER_SEAT_NUMBER = 0;
	public static int ROUND_NUMBER = 0;
	public static int CHIP_GAIN = 0;
	public static int SCORE = 0;
	public static long MIN_CHIP = 0;
	public static long SMALL_BLIND = 0;
	public static long BIG_BLIND = 0;
	public static long BET_LEVEL = 0;
	public static long TOTAL_POT_VALUE = 0;
	public static long MIN_RAISE_VALUE = 0;
	public static long MAX_RAISE_VALUE = 0;
	public static boolean HAND_COMPLETED = false;
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;
	public static String FIRST_HOLE_CARD = null;
	public static String SECOND_HOLE_CARD = null;

	AppGameActivity activity;
	List<Player> playersList = new ArrayList<Player>();
	Player player = null;
	int activeSeatNo = 0;
	int mySeatNo = 0;
	long myChips = 0;
	boolean betRaiseLayoutVisibleFlag = false;
	public int currentTimeOutMode = 0;
	String communityCards = "";
	boolean clearAllInBetOrRaiseEditText = false;
	String allowedActions = "";
	Player myPlayer = null;
	String handsString = "";
	private boolean isUsingKeyBoardToBet = false;
	boolean communityCardsLoadedOnReconnect = false;
	Dialog sessionPauseDialog;
	Dialog allHandsDoneDialog;
	Dialog noRankedHandsDialog;
	RelativeLayout backButtonLayout;



	AppPlayersAdapter appPlayersAdapter;
	ListView playerListView;


	@Override
	public void displayAllHandsDoneScreen() {
		// Any earlier dialog is dismissed so only one instance shows. Because it is not
		// cancelable, the back key cannot close it.
		if(allHandsDoneDialog != null) allHandsDoneDialog.dismiss();
		allHandsDoneDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		allHandsDoneDialog.setContentView(R.layout.app_all_hands_done_dialog);
		allHandsDoneDialog.setCancelable(false);
		allHandsDoneDialog.show();
	}

	@Override
	public void displaySessionPausedScreen() {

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

	/**
	 * The dialog is dismissed before view references are dropped and the screen changes.
	 */
	public void gotoSessionResultsScreen(String tournamentName){
		if(allHandsDoneDialog != null) allHandsDoneDialog.dismiss();
		releaseGameResourcesOnExitingGame();
		activity.gotoTournamentsScreen(tournamentName);
	}

	/**
	 * Drops view and adapter references when leaving the game. Later calls that touch these views
	 * would find null.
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
	}

	@Override
	public void populateReconnectData(String jsonString) {
		String communityCards = "";
		String pots = "";
		// Clear the board first so the reconnect state is drawn on empty views.
		resetBoard(); // Clear the UI
		try{
			JSONObject json = new JSONObject(jsonString);
			HAND_SEQUENCE_NUMBER = json.getInt("hsn");
			DEALER_SEAT_NUMBER = json.getInt("dsn");
			// Hole cards are taken only when "hc" splits on single spaces into exactly two tokens.
			// Otherwise the previous hole cards stay.
			if(json.has("hc") && json.getString("hc").split(" ").length == 2){
				FIRST_HOLE_CARD = json.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = json.getString("hc").split(" ")[1];
			}
			ROUND_NUMBER = json.getInt("rNo");
			MIN_CHIP = json.getLong("sb");
			SMALL_BLIND = json.getLong("sb");
			BIG_BLIND = json.getLong("bb");
			activeSeatNo = json.getInt("asn");
			currentTimeOutMode = json.getInt("tom");
			CHIP_GAIN =json.getInt("accCG");
			SCORE =json.getInt("accScr");
			// Players must be parsed before displayMyPlayerTableInfo and before the seat loop
			// below that picks out myPlayer.
			populatePlayersData(jsonString);
			// The timer starts from the remaining time of the current turn in milliseconds, not
			// from a full turn.
			int remainingTimeForCurrentTurnInMillis = json.getInt("rt");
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
			// A missing required key stops parsing at that point, but the UI updates below still
			// run with whatever fields were already set.
			e.printStackTrace();
		}
		// "pots" is comma-separated and only the first entry is used as the total, so "1200,300"
		// gives 1200. That entry must be a plain integer.
		if(pots != null && !pots.equals("")){
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);
		}
		// With hsn 7 and 20 total hands this shows "7/20". When the total is 0 or less it shows
		// just "7".
		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0) {
			handsString = HAND_SEQUENCE_NUMBER+"/"+AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		}else{
			handsString = ""+HAND_SEQUENCE_NUMBER;
		}
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		potValueLargeTxt.setText(""+formatter.format(TOTAL_POT_VALUE));
		// There is no break, so if two entries share my seat the last one wins. If none match,
		// myPlayer and myChips keep their earlier values.
		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			if(mySeatNo == player.getSeatNo()){
				myPlayer = playersList.get(i);
				myChips = myPlayer.getCurrentCash();
			}
		}
		// On my turn, slide the player layout and action bar back to translationY 0. The action
		// buttons are styled and made clickable only after the 600 ms player-layout animation
		// ends.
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
					// The bet/raise bounds are passed as absolute amounts: the bet level plus each
					// raise increment. For example, bl 200, mr 100 and maxR 1500 give 300 and
					// 1700. The statics are read when the animation ends, so a message handled
					// during the 600 ms slide changes these values.
					updatePlayerActionButtons(allowedActions, BET_LEVEL+MIN_RAISE_VALUE, BET_LEVEL+MAX_RAISE_VALUE, myPlayer.getBetValue());

				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			mediaPlayer.start();
		}else{
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
		    cancelKeyboardLayout();
		    communityCardsLargeLayout.setVisibility(View.VISIBLE);
		}

		// This is the local "cc" value, not the field. Up to five space-separated cards fill slots
		// 31 to 35 in order, and extra tokens are ignored.
		if(!communityCards.equals("")){
			String[] cc = communityCards.split(" ");
			for (int i = 0; i < cc.length; i++) {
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
		// Card sizing runs before the hole-card views are set up and hidden.
		scalingOutTheCardSizeWithRaiseBar();
		initHoleCardsUI();
		hideMyHoleCards();
	}

	@Override
	public void populatePlayerDisconnectData(String jsonString) {
		Player player = new Player();
		player.fromJsonString(jsonString);
		// Connection status 2 is set on every disconnect message.
		player.setConnStatus(2);
		int updateFlag = 0;
		// A known player is replaced by removing the old entry and appending the new one, so list
		// order changes. An unknown player is appended and HAND_COMPLETED is reset.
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
		// Set before parsing, so the flag stays true even if the message fails to parse.
		ALL_IN_SHOW_DOWN_COMPLETED = true;
		try{
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonArray = json.getJSONArray("plrs");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject playerJson = jsonArray.getJSONObject(i);
				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);
					// Players are matched by seat number, not by id. An empty "cards" string
					// leaves existing hole cards as they are.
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
			// Players are refreshed before the actor's timer is reset for the new mode.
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

		// Views of the dialog's content must be looked up through the dialog, not the activity.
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
				// Returning false lets the click listener still fire after the pressed-state
				// change.
				return false;
			}
		});
	}

	@Override
	public void displayHeartBeatTimeStampDiff(final String serverResponse) {
		// The heartbeat may arrive off the UI thread, so the text is set on it.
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
		JSONObject json = new JSONObject();
		try {
			json.put("cmd",5);
			json.put("asn",mySeatNo);
			json.put("aId",action);
			json.put("amount",amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every command is a JSON object with a numeric "cmd". Cmd 5 carries my seat, the action
		// id and the amount.
		activity.sendString(json.toString(), true);
	}

	public void sendGameMode(int gameMode){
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
		JSONObject json = new JSONObject();
		try {
			json.put("cmd",18);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

	public void sendFinishHandAndExit(){
		JSONObject json = new JSONObject();
		try {
			json.put("cmd",19);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.sendString(json.toString(), true);
	}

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

	/***
	 * Declaring the view fields.
	 */
	LinearLayout communityCardsLargeLayout3,fifthCardLayout;
	 RelativeLayout playerLayout, blueBorder,keyboardLayout,keyboardOuterLayout,communityCardsLargeLayout;
	 ImageView holeCard1LargeImg,holeCard2LargeImg,communityLargeCard31, communityLargeCard32, communityLargeCard33, communityLargeCard34, communityLargeCard35, chipsLargeImage;
	 TextView botHandNumber,playerChipsLargeTxt, handsTxt;
	TextView heartBeatTimestampDiff;
	 TextView potValueLargeTxt;
	CustomEditText betOrRaiseValueEditTxt;
	TextView action1Image,action2Image,action3Image;
	ViewPropertyAnimator viewPropertyAnimator;
	RelativeLayout action1Layout,action2Layout,action3Layout;
	LinearLayout playerActionLayout;
	MediaPlayer mediaPlayer;
	/***
	 * Community Cards Animation.
	 */
	private Animation communityCardsAnimation;
	private Animation communityCardsTranslateAnimation;
	private Animation communityCard21Animation;
	private Animation communityCardsAnimation5;


@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == communityCardsAnimation) {
			RelativeLayout.LayoutParams communityCardsLargeLayout3LayoutParams = (RelativeLayout.LayoutParams) communityCardsLargeLayout3
					.getLayoutParams();
			// Widen the card row to 280 dp, which is 560 px at density 2.0.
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
			// The fifth-card animation starts only after card 21's animation ends. fillAfter keeps
			// its final state on screen.
			fifthCardLayout.setAnimation(communityCardsAnimation5);
			communityCardsAnimation5.setFillAfter(true);
			fifthCardLayout.startAnimation(communityCardsAnimation5);
		}
	}

public int dpToPx(int dp) {
		activity.getResources()
				.getDisplayMetrics();
		// The added 0.5 rounds to the nearest pixel, so 10 dp at density 1.33 gives 13.3 + 0.5 =
		// 13.8, truncated to 13.
		return (int) ((dp) * (activity.getResources().getDisplayMetrics().density) + 0.5);
	}

	public void appendNumberToBetOrRaiseEditText(String number){
		String msg = "";
		// The first key press clears any prefilled amount, so the digit replaces it instead of
		// being appended.
		if (isUsingKeyBoardToBet == false) {
			isUsingKeyBoardToBet = true;
			betOrRaiseValueEditTxt.setText("");
		}
		String tempString = betOrRaiseValueEditTxt.getText().toString();
		// After an all-in amount was shown, the next digit replaces it and the highlight
		// background is made transparent.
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

	public void deleteNumberToBetOrRaiseEditText(){
		// Deleting also counts as keyboard use, so a later digit appends instead of clearing the
		// field.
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
			// Remove the last typed digit, so "1250" becomes "125".
			msg = tempString.substring(0, (tempString.length() - 1));
			betOrRaiseValueEditTxt.setText(msg);
		}
	}
}
