/*
 * Declares the full contract of a game screen with no state or code of its own, so every subclass
 * must implement every method. Round, card, action, player and result data arrive as strings
 * through the populate methods, board state is read back through the getters, and UI setup, view
 * clicks, keyboard back presses, animation ends and picture-download notices are passed in through
 * the remaining hooks.
 */
package com.tellelio.player.activity;

import android.view.View;
import android.view.animation.Animation;

import com.tellelio.player.dto.Player;
import com.tellelio.player.style.CustomEditText;

public abstract class BaseGame {

    //=================== APIS ===================//

    public abstract void loadLayout();

    public abstract boolean isHandCompleted();

    public abstract boolean isAllInShowDownCompleted();

    public abstract int getActiveSeatPosition();

    public abstract int getDealerSeatPosition();

    public abstract int getTimeOutMode();

    public abstract int getTimeOutInSec();

    public abstract int getBestHandValue();

    public abstract void gameMode(String gameMode);

    /**
     * The populate methods take raw strings, so parsing each payload is left to the subclass.
     */
    public abstract void populateSessionResults(String sessionResults);

    public abstract void populateTimeOutModeData(String timeOutMode);

    public abstract void populateRoundData(String round);

    public abstract void populateDealCardsData(String cardsData);

    public abstract void populateHandWonData(String handWonData);

    public abstract void populateAllInShowDownData(String allInShowDownData) ;

    public abstract void resetBoard();

    /**
     * Takes two already-built Player objects rather than a string payload, unlike
     * populatePlayersData.
     */
    public abstract void preLoadBotPlayersData(Player playerOne, Player playerTwo);

    public abstract void populatePlayersData(String playersData);

    public abstract void populatePlayerData(String playerData);

    public abstract void populateActionData(String playerActionData);

    public abstract void populatePlayerConnectedData(String connectedData);

    public abstract void populatePlayerDisconnectData(String playerData);

    public abstract void populateReconnectData(String resumeData);

    public abstract void handlingSessionResume() ;

    public abstract void handlingNoRankedHands() ;

    public abstract void onClick(View view);

    /**
     * Receives the edit field together with its text at the moment the keyboard's back key closes
     * input.
     */
    public abstract void onImeBack(CustomEditText editTxt, String inputTxt) ;

    public abstract void setTeamPicDownloaded(long teamId);

    public abstract void setProfilePicDownloaded(long playerID);

    /**
     * Takes a country id, while the team and profile variants take team and player ids.
     */
    public abstract void setFlagPicDownloading(long countryId);

    public abstract void displaySessionPausedScreen();

    public abstract void displayAllHandsDoneScreen();

    public abstract void onBackPressed();

    public abstract void initGameBoardUI();

    public abstract void initPlayerActionsUI();

    public abstract void initPlayerInfoUI();

    public abstract void initHoleCardsUI();

    public abstract void initPlayerGameHeaderUI();

    /**
     * Matches the end callback of an animation listener, so a subclass can drive board steps from
     * animation completion.
     */
    public abstract void onAnimationEnd(Animation animation);

    public abstract void populateSessionEndedData(String data);

    public abstract void displayHeartBeatTimeStampDiff(String value);

    //=================== END APIS ===================//
}
