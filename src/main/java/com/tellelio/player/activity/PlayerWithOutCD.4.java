package com.tellelio.player.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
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
import com.dorretix.plugin.dto.PlayerDetails;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerWithOutCD extends BaseGame implements SkinPackInterface{
    /**
     * These statics are shared by every instance, and resetBoard clears the hand flags and hole
     * cards at the start of each hand.
     */
    public static int ROUND_NUMBER = 0;
    public static boolean HAND_COMPLETED = false;
    public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;
    public static String FIRST_HOLE_CARD = null, SECOND_HOLE_CARD = null;
    ViewPropertyAnimator viewPropertyAnimator;
    DecimalFormat formatter = new DecimalFormat ("#,###,###");
    List<Player> gamePlayersList = new ArrayList<>();
    List<Player> playersList = new ArrayList<>();
    Player player = null;
    PlayerDetails playerDetails = null;
    int mySeatNo = 0, myActionId = 0;
    long myChips = 0;
    boolean betRaiseLayoutVisibleFlag = false, clearAllInBetOrRaiseEditText = false;
    AppGameActivity activity;
    RelativeLayout keyboardLayout, winTypeLayout, playerCardsInfoLargeLayout,
            scoreLayout, keyboardOuterLayout, communityCardsLargeLayout, gameTableLayout, practiceModeLayout;
    LinearLayout communityCardsLargeLayout3, fourthCardLayout, fifthCardLayout;
    TextView playerChipsLargeTxt, winTypeLargeTxt, practiceTxt, ratePlayTxt, toggleSwitch;
    ImageView holeCard1LargeImg, holeCard2LargeImg, communityLargeCard31, communityLargeCard32, communityLargeCard33,
            communityLargeCard34, communityLargeCard35;
    Bitmap communityCardBack, holeCard1Back, holeCard2Back, gameBackGround;
    int changedGameMode = 0, gameMode;
    String teamName;
    RelativeLayout playerLayout,  practicePlayLayout, ratedPlayLayout, topBarScoreLayout, topBarChipGainLayout;
    LinearLayout plrsDataLayout, playerActionLayout;
    TextView  action2Val;
    CustomEditText betOrRaiseValueEditTxt;
    AppPlayersAdapter appPlayersAdapter;
    RelativeLayout action1Layout, action2Layout, action3Layout;
    Dialog sessionPauseDialog, allHandsDoneDialog, noRankedHandsDialog;
    private Animation communityCardsLarge;
    TextView action1Image, action2Image, action3Image, action1Txt, action2Txt, action3Txt;
    ListView playerListView;

    public void cancelKeyboardLayout(){
        betOrRaiseValueEditTxt.setBackgroundColor(Color.parseColor("#00000000"));
        clearAllInBetOrRaiseEditText = false;
        betRaiseLayoutVisibleFlag = false;
    }
    /**
     * Rounds 2 to 4 resize and slide the community card groups. At round 2 the three-card group
     * replays communityCardsLarge. At round 3 the three-card and fourth-card groups scale from
     * 72.7% to 84.6% of their laid-out size. At round 4 all three groups scale from 60% to 72.7%.
     * Rounds above 4 do nothing.
     */
    public void scalingOutTheCardSizeWithRaiseBar(){
        if(ROUND_NUMBER > 1){
            if(ROUND_NUMBER == 2){
                communityCardsLargeLayout3.clearAnimation();
                communityCardsLargeLayout3.setAnimation(communityCardsLarge);
                // Fill-after keeps the last frame once the animation ends; without it the cards
                // snap back to their laid-out size and place.
                communityCardsLarge.setFillAfter(true);
                communityCardsLargeLayout3.startAnimation(communityCardsLarge);
            }
            else if(ROUND_NUMBER == 3){
                // With a shared interpolator and the duration set on the set, the scale and the
                // slide run together over the same 800 ms.
                AnimationSet animationSet = new AnimationSet(true);
                // getDimension returns pixels as a float, and the cast drops the fraction, so
                // 12.75 becomes 12.
                int thirdCardTranslateValue = (int) activity.getResources().getDimension(R.dimen.community_card_3_translate);
                int thirdCardTranslateValueFromX = (int) activity.getResources().getDimension(R.dimen.community_card_3_translate_To_X);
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
            else if(ROUND_NUMBER == 4){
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
            // Rounds 1 and below drop any filled-after transform, so the three-card group shows at
            // its laid-out size again.
            communityCardsLargeLayout3.clearAnimation();
        }
    }
    /**
     * Starts a new hand. Every player's cards, action and bet are cleared and their cash is set
     * back to AppGameActivity.DEFAULT_PLAYER_CASH. The board, action buttons and dialogs then go
     * back to their start state.
     */
    @Override
    public void resetBoard() {
        for (int i = 0; i < playersList.size(); i++) {
            Player player = playersList.get(i);
            player.setFirstHoleCard(null);
            player.setSecondHoleCard(null);
            player.setAction("");
            player.setActionValue(0);
            player.setBetValue(0);

            player.setCurrentCash(AppGameActivity.DEFAULT_PLAYER_CASH);
        }
        // Game types 1 and 2 show the practice or rated toggle instead of the large hole-card
        // panel. Every other type shows the panel.
        if(AppGameActivity.GAME_TYPE == 1 || AppGameActivity.GAME_TYPE == 2) {
            playerCardsInfoLargeLayout.setVisibility(View.GONE);
            practiceModeLayout.setVisibility(View.VISIBLE);
            // The value defaults to 0 when the preference was never stored.
            int membershipStatus = activity.loginPrefs.getInt("membership", 0);
            // When changedGameMode is still 0 because no mode 3 or 4 has arrived, neither branch
            // runs and the toggle keeps whatever it showed before.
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
        // This runs after the loop above, so the player list shows the cleared actions and the
        // default cash.
        updateGamePlayersData();
        // Having a community card back decides which source every card uses, the hole cards
        // included. Custom bitmaps are used only when that back is present.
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
        // The fourth and fifth community cards stay hidden until their rounds.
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
        // A zero duration moves the player and action layouts by this offset at once, with no
        // visible slide.
        int translateValue = (int) activity.getResources().getDimension(R.dimen.player_action_layout_translate_value);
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
        // This makes the bet field's background fully transparent and clears both keyboard flags.
        cancelKeyboardLayout();
        communityCardsLargeLayout.setVisibility(View.VISIBLE);
        communityCardsLargeLayout3.setVisibility(View.VISIBLE);
        // Clearing the action id means the new hand starts with no pending action of this player.
        myActionId = 0;
        // Each dialog is created only when first shown, so null means there is nothing to dismiss.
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
            // If "gm" is missing or not a number, getInt throws before the assignment. gameMode
            // then keeps its old value and nothing below runs.
            gameMode = jsonObject.getInt("gm");
            // Only modes 3 and 4 are stored in changedGameMode and forwarded as inventory item 52.
            // Any other value changes neither the field nor the toggle.
            if (gameMode == 3) {
                changedGameMode = gameMode;
                activity.updateInventoryItem(52, gameMode);
            } else if (gameMode == 4) {
                changedGameMode = gameMode;
                activity.updateInventoryItem(52, gameMode);
            }
            activity.loginPrefs.getInt("membership", 0);
            // In both modes the toggle icon depends on whether the new mode equals
            // activity.initialGameMode. The colours and clickability depend only on the new mode.
            if (gameMode == 4) {
                if (activity.initialGameMode == 4) {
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
            } else if (gameMode == 3) {
                if (activity.initialGameMode == 3) {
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
    public void updateGamePlayersData(){
        // The list is cleared and refilled in place rather than reassigned, so anything holding
        // this list reference sees the new contents. It holds the same Player objects as
        // playersList.
        gamePlayersList.clear();
        gamePlayersList.addAll(playersList);
        // order players by seat number
        Collections.sort(gamePlayersList, new Comparator<Player>() {
            @Override
            public int compare(Player player1, Player player2) {
                if (player1.getSeatNo() > player2.getSeatNo()) {
                    return 1;
                } else if (player1.getSeatNo() < player2.getSeatNo()) {
                    return -1;
                }
                return 0;
            }
        });
        // With no players the adapter is not notified and plrsDataLayout keeps its current
        // visibility.
        if(gamePlayersList.size() > 0){
            playerListView.invalidate();
            appPlayersAdapter.notifyDataSetChanged();
            plrsDataLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void populatePlayersData(String _jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(_jsonString);
            teamName = jsonObject.getString("teamName");
            mySeatNo = jsonObject.getInt("msn");
            JSONArray jsonArray = jsonObject.getJSONArray("players");
            // A new list object replaces the old one. If parsing throws partway, playersList keeps
            // the players read so far, the refresh below is skipped, and displayMyPlayerTableInfo
            // still runs because it sits outside the try.
            playersList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Player player = new Player();
                player.fromJsonString(json.toString());
                // Only the entry whose id matches playerDetails sets the seat and chip count,
                // overriding the "msn" value read above. If none matches, "msn" stands and myChips
                // keeps its previous value.
                if(player.getPlayerId() == playerDetails.getDorreTixId()){
                    mySeatNo = player.getSeatNo();
                    myChips = player.getCurrentCash();
                    // The pattern groups by thousands, so 1234567 shows as "1,234,567" using the
                    // default locale's separator.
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
                // This is an upsert by player id. The old entry is removed and the new one
                // appended, so playersList order changes, but the seat sort in
                // updateGamePlayersData hides that. With duplicate ids only the first match is
                // replaced.
                playersList.remove(i);
                playersList.add(player);
                updateFlag = 1;
                break;
            }
        }
        // HAND_COMPLETED is cleared only when a player not already in the list arrives, not on an
        // update.
        if(updateFlag == 0){
            playersList.add(player);
            HAND_COMPLETED = false;
        }
        updateGamePlayersData();
    }
}
