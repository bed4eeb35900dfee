package com.tellelio.player.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.adapter.AppPlayersAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.style.CustomEditText;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.SkinPackInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class PlayerWithOutCD extends BaseGame implements SkinPackInterface 
{
	AppGameActivity activity;
	public static int HAND_SEQUENCE_NUMBER = 0;
	public static int SMALL_BLIND_SEAT_NUMBER = 0;
	public static int BIG_BLIND_SEAT_NUMBER = 0;
	public static int ROUND_NUMBER = 0;
	public static int BEST_HAND_VALUE = -1;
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
	
	DecimalFormat formatter = new DecimalFormat("#,###,###");
	AppPlayersAdapter appPlayersAdapter;
	List<Player> playersList = new ArrayList<Player>();
	
	Player player = null;
	int activeSeatNo = 0;
	int mySeatNo = 0;
	long myChips = 0;
	boolean betRaiseLayoutVisibleFlag = false;
	
	ViewPropertyAnimator viewPropertyAnimator;
	
	public int currentTimeOutMode = 0;
	CountDownTimer turnCountDownTimer = null;
	CountDownTimer heartBeatSpecialTimer = null;
	
	String allowedActions = "";
	
	LinearLayout playerActionLayout;
	
	TextView action1Txt, action2Txt, action3Txt, betOrRaiseValueTxt;
	TextView action1Image, action2Image, action3Image, action2Val;
	RelativeLayout action1Layout, action2Layout, action3Layout;
	CustomEditText betOrRaiseValueEditTxt;
	Button allInBetOrrRaiseButton, fullPotBetOrRaiseButton, halfPotBetOrRaiseButton,
		   threeFourthPotBetOrRaiseButton;
	RelativeLayout keyboardLayout, keyboardOuterLayout;
	TextView topBarScore, handsTxt, seatNoTxt, tableNoTxt, winTypeLargeTxt, score, chipGain;
	TextView botHandNumber;
	
	RelativeLayout winTypeLayout, scoreLayout;

	RelativeLayout communityCardsLargeLayout, playerLayout, blueBorder;
	TextView potValueLargeTxt, playerChipsLargeTxt;
	ImageView chipsLargeImage;
	MediaPlayer mediaPlayer;
	
	Player myPlayer = null;
	String handsString = "";
	
	boolean action1ButtonEnabled = true;
	boolean action3ButtonEnabled = true;
	boolean allInButtonEnabled = true;
	boolean potButtonEnabled = true;
	boolean threeFourthButtonEnabled = true;
	boolean halfPotButtonEnabled = true;
	
	@Override
	public void populateHandWonData(String handWonData)
	{
		try
		{
			JSONObject handWonObj = new JSONObject(handWonData);
			// A negative best-hand value skips the win-type banner below.
			BEST_HAND_VALUE = handWonObj.getInt("bhv");
			long totalScore = handWonObj.getLong("score");
			// Rating data is stored when the server sends it. Otherwise, for a membership value
			// other than 1 in initial game mode 3, the stored practice-hand count goes up by one.
			if(handWonObj.has("noOfRatedHands") && handWonObj.has("rating"))
			{
				int noOfRatedHands = handWonObj.getInt("noOfRatedHands");
				int rating = handWonObj.getInt("rating");
				SharedPreferences.Editor loginEdit = activity.loginPrefs.edit();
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
			
			// Actions and bets are cleared before winnings are applied. The bet value is then
			// reused to show each winner's amount.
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
					
					// Seats missing from plrs keep their cash unchanged. A seat matching no player
					// is ignored.
					player.setCurrentCash(player.getCurrentCash() + playerWon);
					player.setBetValue(playerWon);
					// The first two space-separated tokens of cards become the hole cards.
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
				// The gain is measured against the fixed default cash, not against cash at the
				// start of the hand. It is then added to the running total.
				player.setHandGainedValue(player.getCurrentCash() - AppGameActivity.DEFAULT_PLAYER_CASH);
				player.setTotalGainedValue(player.getTotalGainedValue() + player.getHandGainedValue());
				
				// myPlayer is set here, and the leaderboard update below relies on it.
				if(mySeatNo == player.getSeatNo())
				{
					myPlayer = player;
				}
			}
		
			// This flag is reset when the next hand's cards are dealt.
			HAND_COMPLETED = true;
			if(AppGameActivity.GAME_TYPE == 1)
			{
				if(activity.initialGameMode == 4)
				{
					scoreLayout.setVisibility(View.VISIBLE);
					score.setText("" + totalScore);
				}
				// The top bar shows SCORE plus this hand's score, while SCORE itself is left
				// unchanged.
				topBarScore.setText("" + (SCORE + totalScore));
				chipGain.setText("" + (CHIP_GAIN + (int)myPlayer.getHandGainedValue()));
				activity.updateLeaderBoardData(1, 
											   (int)myPlayer.getHandGainedValue());
			}
			else if(AppGameActivity.GAME_TYPE == 2)
				activity.updateLeaderBoardData(2, 
											   (int)myPlayer.getHandGainedValue());
				
			updateGamePlayersData();
			// The flag is cleared before scheduling, so the exit runs once, two seconds after the
			// result is shown.
			if(activity.isCanLeaveRoom())
			{
				activity.setCanLeaveRoom(false);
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
	
	public void displayActionButtonsAnimation()
	{
		// The action controls are shown only on the local player's turn. Otherwise only the
		// keyboard is hidden.
		if(activeSeatNo == mySeatNo)
		{
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			playerActionLayout.setVisibility(View.VISIBLE);
			float animationpos1 = 0;
			
			// The listener is attached to the longer, 600 ms animation. The action buttons are
			// enabled and refreshed only after it ends.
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
					
					action1Layout.setClickable(true);
					action2Layout.setClickable(true);
					action3Layout.setClickable(true);
					// The raise limits are passed as totals by adding BET_LEVEL to the relative
					// minimum and maximum raise.
					updatePlayerActionButtons(allowedActions, BET_LEVEL+MIN_RAISE_VALUE, BET_LEVEL + MAX_RAISE_VALUE, myPlayer.getBetValue());
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) 
				{
					
				}
			});
			mediaPlayer.start();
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
		
	public void updatePlayerActionButtons(String allowedActions, long minRaiseValue, long maxRaiseValue, 
			long myActionValue)
	{
		boolean checkFlag = false;
		// When the maximum raise is below the minimum, the range collapses to the single value
		// maxRaiseValue. A preset button is then enabled only if its rounded value equals that
		// value.
		if(minRaiseValue >= maxRaiseValue)
			minRaiseValue = maxRaiseValue;
		
		String actions[] = allowedActions.split(",");
		// Codes are read in list order. Codes 2 and 3 both write the action 2 label, so whichever
		// of them comes last sets the label and checkFlag.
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
				action2Val.setText(formatter.format(BET_LEVEL- myActionValue) + "");
				checkFlag = false;
			}
			else if(Integer.parseInt(actions[i]) == 4)
				action3Txt.setText(Utils.PLAYER_ACTIONS.get(4));
			else if(Integer.parseInt(actions[i]) == 5)
				action3Txt.setText(Utils.PLAYER_ACTIONS.get(5));
		}
		
		// Action 1 is greyed out when code 2 is the last of codes 2 and 3 in allowedActions.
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
		
		// This is the amount still needed to match BET_LEVEL. If it reaches all of myChips, action
		// 2 shows label 10 and action 3 is disabled. For example, BET_LEVEL 500, 100 already bet
		// and 400 chips gives 400 >= 400.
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
		// After the first round this button always reads all-in. In the first round it reads
		// all-in only when the maximum equals myChips, and max otherwise.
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
		allInPotValue = (allInPotValue * MIN_CHIP);
		
		long fullPotValue = TOTAL_POT_VALUE / MIN_CHIP;
		fullPotValue = (fullPotValue * MIN_CHIP);
		
		// Multiplying by 3 before dividing keeps three quarters of the pot from being truncated
		// early. For example, with a pot of 1000 and MIN_CHIP 30, 3000 / 120 = 25, giving 750.
		// Half pot is 1000 / 60 = 16, giving 480. Full pot is 33 * 30 = 990.
		long threeFourthPotValue = (3 * TOTAL_POT_VALUE) / (4 * MIN_CHIP);
		threeFourthPotValue = (threeFourthPotValue * MIN_CHIP);
		
		long halfPotValue = TOTAL_POT_VALUE / (2* MIN_CHIP);
		halfPotValue = (halfPotValue * MIN_CHIP);
		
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

	public void setTimeOutForCurrentActorInGivenMode(int thisMode)
	{
		// A mode other than 1 to 4 leaves the timeout at 0, so the timer finishes almost at once.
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
	
	public void startCountDownTimerForCurrentPlayerTurn(int timeOutInMillis)
	{
		// Cancelling the previous timer leaves only one turn timer ticking.
		if(turnCountDownTimer != null)
		{
			turnCountDownTimer.cancel();
		}
		turnCountDownTimer = new CountDownTimer(timeOutInMillis, 1000) 
		{
        	public void onTick(long millisUntilFinished) 
        	{
        		// The cast applies to millisUntilFinished before the division, and integer
        		// division truncates. For example, 9800 ms shows as 9 seconds.
        		int secondsLeft = (int) millisUntilFinished / 1000; 
        		appPlayersAdapter.updateRemainingTimeForActivePlayer(secondsLeft,
        				false, secondsLeft);

        	}
        	
        	public void onFinish() 
        	{
        		appPlayersAdapter.updateRemainingTimeForActivePlayer(0,
        							    false, 0);
        		// In mode 1, when the local player's turn runs out, heartbeats are sent every
        		// second for three seconds.
        		if(currentTimeOutMode == 1
        		   && mySeatNo == activeSeatNo)
        		{
        			sendHeartBeatSpecialForGivenDurationInGivenIntervals(3000, 1000);
        		}
        	}
        };
        
        turnCountDownTimer.start();
	}
	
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
        		// Heartbeats continue only while the mode is 1 and the turn is still the local
        		// player's. Otherwise the timer stops itself.
        		if(currentTimeOutMode == 1
        	    	&& mySeatNo == activeSeatNo)
        			activity.sendHeartBeatSpecialSayingIamConnected();
        		else
        		{
        			heartBeatSpecialTimer.cancel();
        		}
        	}
        	
        	public void onFinish()
        	{
        		if(currentTimeOutMode == 1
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
	
	public void displayCommunityCards(ImageView imageView, String cardName)
	{
		imageView.setVisibility(View.VISIBLE);
		// Extract the rank and suit of this card.
		String rank = cardName.substring(0, 1);
		String suit = cardName.substring(1, 2);
		Bitmap dC = activity.deck;
		// The deck bitmap is a grid with columns by rank and rows by suit. The first character of
		// cardName is the rank and the second is the suit. For example, rank index 3 with card
		// width 70 starts at x = 210.
		int xPos = Utils.RANK_SYMBOLS.get(rank) * activity.deckCardWidth;
		int yPos = Utils.SUIT_SYMBOLS.get(suit) * activity.deckCardHeight;
		imageView.setImageBitmap(Bitmap.createBitmap(dC, xPos, yPos, 
				activity.deckCardWidth, activity.deckCardHeight));
	}
	
	public void displayMyPlayerTableInfo()
	{
		handsTxt = (TextView)activity.findViewById(R.id.hand_number);
		// Before any hand is dealt the counter reads 0 of the total, or just the sequence number
		// when there is no total.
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
	
	public void displayDealCardsInfo()
	{
		for(int i=0; i<playersList.size(); i++)
		{
			player = playersList.get(i);
			
			// The small blind is checked first, so a seat matching both blind numbers pays only
			// the small blind.
			if(player.getSeatNo() == SMALL_BLIND_SEAT_NUMBER)
			{
				player.setBetValue(SMALL_BLIND);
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
		
		// The completion flags are cleared only after the blinds are posted.
		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;
		
		updateGamePlayersData();
		
		// Once a hand is dealt the label becomes the current hand over the total.
		if(AppGameActivity.TOTAL_NUMBER_OF_HANDS > 0)
			handsString = (HAND_SEQUENCE_NUMBER) + "/" + AppGameActivity.TOTAL_NUMBER_OF_HANDS;
		else
			handsString = "" + HAND_SEQUENCE_NUMBER;
		
		handsTxt.setText(handsString);
		botHandNumber.setText(handsString);
		topBarScore.setText("" + SCORE);
		chipGain.setText("" + CHIP_GAIN);
		potValueLargeTxt.setText("" + formatter.format(TOTAL_POT_VALUE));

		hideMyHoleCards();
	}
}
