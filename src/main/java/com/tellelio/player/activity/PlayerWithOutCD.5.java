package com.tellelio.player.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.dto.Player;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.SkinPackInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerWithOutCD extends BaseGame implements SkinPackInterface {

	DecimalFormat formatter = new DecimalFormat("#,###,###");

	TextView toggleSwitch;
	RelativeLayout topBarChipGainLayout;
	RelativeLayout topBarScoreLayout;

	RelativeLayout ratedPlayLayout;
	RelativeLayout practicePlayLayout;
	TextView ratePlayTxt, practiceTxt;

	RelativeLayout playerLayout;

	// Players-list store into List
	List<Player> playersList = new ArrayList<Player>();
	Player player = null;

	// Variable declaration for ANIMATIONS
	ViewPropertyAnimator viewPropertyAnimator;
	AppGameActivity activity;

	int activeSeatNo = 0;
	public static int SMALL_BLIND_SEAT_NUMBER = 0, HAND_SEQUENCE_NUMBER = 0,
			DEALER_SEAT_NUMBER = 0, BIG_BLIND_SEAT_NUMBER = 0, ROUND_NUMBER = 0,
			CHIP_GAIN = 0, SCORE = 0;
	public static long MIN_CHIP = 0, SMALL_BLIND = 0, BIG_BLIND = 0, BET_LEVEL = 0,
			TOTAL_POT_VALUE = 0, PRE_FLOP_POT_VALUE = 0,
			POST_FLOP_POT_VALUE = 0, TURN_POT_VALUE = 0, MIN_RAISE_VALUE = 0,
			MAX_RAISE_VALUE = 0;
	public static boolean HAND_COMPLETED = false;
	public static String FIRST_HOLE_CARD = null, SECOND_HOLE_CARD = null;
	int mySeatNo = 0, myActionId = 0;
	long myChips = 0;
	boolean betRaiseLayoutVisibleFlag = false;

	// declared for MediaPlayer Action

	MediaPlayer mediaPlayer;

	// for time out
	public int currentTimeOutMode = 0;
	String communityCards = "";
	String allowedActions = "";
	Player myPlayer = null;
	int changedGameMode = 0;

	TextView playerChipsLargeTxt;

	RelativeLayout keyboardLayout;
	RelativeLayout keyboardOuterLayout;
	RelativeLayout communityCardsLargeLayout;
	LinearLayout communityCardsLargeLayout3;
	LinearLayout fourthCardLayout;
	LinearLayout fifthCardLayout;
	ImageView chipsLargeImage;
	RelativeLayout blueBorder;

	LinearLayout playerActionLayout;

	ImageView communityLargeCard31, communityLargeCard32,
			communityLargeCard33, communityLargeCard34, communityLargeCard35;

	private Animation communityCardsAnimation5, communityCardsFadeIn;

	TextView potValueLargeTxt;
	RelativeLayout action1Layout;
	RelativeLayout action2Layout;
	RelativeLayout action3Layout;

	TextView action1Image;
	TextView action2Image;
	TextView action3Image;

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

			// MIN_CHIP is read from the small-blind key "sb", so it always equals SMALL_BLIND.
			MIN_CHIP = dealCardsData.getLong("sb");
			SMALL_BLIND = dealCardsData.getLong("sb");
			BIG_BLIND = dealCardsData.getLong("bb");

			CHIP_GAIN = dealCardsData.getInt("accCG");
			SCORE = dealCardsData.getInt("accScr");

			// "hc" is expected to hold two space-separated cards. When it is empty, the hole cards
			// from the previous hand are kept.
			if (!dealCardsData.getString("hc").equals("")) {
				FIRST_HOLE_CARD = dealCardsData.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = dealCardsData.getString("hc").split(" ")[1];
			}
			// The pot starts at the blinds alone, e.g. sb 50 and bb 100 give 150. Later action
			// messages add to it.
			TOTAL_POT_VALUE = SMALL_BLIND + BIG_BLIND;

			// game mode check for practice and club play
			if (changedGameMode != 0) {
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
		// This runs even when the JSON above failed to parse, so it shows whatever values were
		// last stored.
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

					String selectedClub = activity.loginPrefs.getString(
							"clubName", "");
					// "--" counts the same as no club selected.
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

		// Only the first value of the comma-separated "pots" list is used as the total. Round 1
		// keeps the blind total set in populateDealCardsData.
		if (pots != null && !pots.equals("") && ROUND_NUMBER > 1) {

			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);

			// Each street's share is derived by subtracting earlier shares. E.g. a pot of 300 at
			// round 2 gives pre-flop 300. A pot of 700 at round 3 gives post-flop 400. A pot of
			// 1000 at round 4 gives turn 300.
			if (ROUND_NUMBER == 2) {
				PRE_FLOP_POT_VALUE = TOTAL_POT_VALUE;
			} else if (ROUND_NUMBER == 3) {
				POST_FLOP_POT_VALUE = TOTAL_POT_VALUE - PRE_FLOP_POT_VALUE;
			} else if (ROUND_NUMBER == 4) {
				TURN_POT_VALUE = TOTAL_POT_VALUE
						- (PRE_FLOP_POT_VALUE + POST_FLOP_POT_VALUE);
			}
		}

		potValueLargeTxt.setText("" + formatter.format(TOTAL_POT_VALUE));

		for (int i = 0; i < playersList.size(); i++) {

			player = playersList.get(i);

			// Bets are per round, so each round after the first starts every player's bet at zero.
			if (ROUND_NUMBER > 1) {
				player.setBetValue(0L);
			}

			// Only actions 1, 7 and 9 of Utils.PLAYER_ACTIONS carry over into the new round. Any
			// other action, or none, is cleared with its value.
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

			if (mySeatNo == player.getSeatNo()) {
				myPlayer = playersList.get(i);
				myChips = myPlayer.getCurrentCash();
			}
		}

		HAND_COMPLETED = false;

		// The timeout mode must be set before updateGamePlayersData and the timeout call, which
		// both act on the active seat.
		currentTimeOutMode = 1;
		updateGamePlayersData();
		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		if (ROUND_NUMBER > 1 && communityCards != null) {

			if (ROUND_NUMBER == 2) {
				
				// Round 2 reveals the first three space-separated cards of "rcc" and fades them in
				// together.
				communityCardsLargeLayout3.setVisibility(View.VISIBLE);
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

			} else if (ROUND_NUMBER == 3) {

				int translateValue = (int) activity.getResources().getDimension(
						R.dimen.community_card_3_translate);

				int duration = (int) activity.getResources().getDimension(
						R.dimen.community_cards_3_to_4_duration);

				// The three-card group shrinks to 0.846 and slides aside to make room for the
				// fourth card. fillAfter keeps it there once the animation ends.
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

						// The fourth card is read from the first token of "rcc", so in round 3
						// that token must be the newly dealt card.
						displayCommunityCards(communityLargeCard34,
								communityCards.split(" ")[0]);

						int duration = (int) activity.getResources()
								.getDimension(
										R.dimen.community_cards_3_to_4_duration);
						// From 0.846 to 0.846 is no change in size. It only holds the fourth card
						// at the same reduced size as the three-card group.
						ScaleAnimation scale = new ScaleAnimation(
								(float) 0.846, (float) 0.846, (float) 0.846,
								(float) 0.846, Animation.RELATIVE_TO_SELF,
								(float) 0.5, Animation.RELATIVE_TO_SELF,
								(float) 0.5);

						scale.setDuration(duration);
						scale.setFillAfter(true);
						fourthCardLayout.startAnimation(scale);
						
						// Action buttons animate in only after the fourth card is placed, not when
						// the round message arrives.
						displayActionButtonsAnimation();
						
					}
				});

			} else if (ROUND_NUMBER == 4) {

				int translateValue = (int) activity.getResources().getDimension(
						R.dimen.community_card_3_translate);

				int duration = (int) activity.getResources().getDimension(
						R.dimen.community_cards_3_to_4_duration);

				int threeCardLayoutTranslateValue = (int) activity
						.getResources().getDimension(
								R.dimen.card_3_layout_translate);

				// Round 4 starts from where round 3 left the group, at scale 0.846 and offset
				// translateValue. It shrinks everything again to 0.727 to fit five cards.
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

						// As in round 3, the first token of "rcc" is taken as the new, fifth card.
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
			
			// Round 1, or a round with no community cards, restores full card size and hides the
			// fourth and fifth slots.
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
			// "bInc" is the amount newly put in by this action. E.g. cash 1000, bet 100 and bInc
			// 200 become cash 800 and bet 300, and the pot grows by 200.
			amount = actionDataObj.getLong("bInc");
			// The value is not used. getLong still throws when "aAmnt" is absent, which skips
			// every field read after it.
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
				player.setCurrentCash(player.getCurrentCash() - amount);
				player.setBetValue(player.getBetValue() + amount);
				player.setAction(Utils.PLAYER_ACTIONS.get(actionId));
				// The shown action value is the table bet level, not the amount this player added.
				player.setActionValue(BET_LEVEL);

				if (seatNo == mySeatNo) {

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

			// The next actor's previous action is cleared so their seat shows no action while they
			// decide.
			if (player.getSeatNo() == nextSeatNo) {
				player.setAction("");
				player.setActionValue(0L);
			}
		}

		activeSeatNo = nextSeatNo;
		HAND_COMPLETED = false;
		currentTimeOutMode = 1;
		updateGamePlayersData();
		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		// This is the local player's turn. The layouts slide back to their resting position, and
		// the buttons are enabled only when the 600 ms player-layout slide ends.
		if (nextSeatNo == mySeatNo) {
			betRaiseLayoutVisibleFlag = false;
			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);

			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			playerActionLayout.setVisibility(View.VISIBLE);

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

					// Raise bounds are absolute totals. E.g. bl 200, mr 200 and maxR 1800 give a
					// range of 400 to 2000. myPlayer is only set if the local seat was found in
					// playersList.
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

			// A sound plays only when the turn passes to the local player.
			mediaPlayer.start();

		} else {
			// On another player's turn, any open bet/raise keyboard is closed and the community
			// cards are shown again.
			betRaiseLayoutVisibleFlag = false;

			keyboardLayout.setVisibility(View.GONE);
			keyboardOuterLayout.setVisibility(View.GONE);

			cancelKeyboardLayout();
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
		}
	}

}
