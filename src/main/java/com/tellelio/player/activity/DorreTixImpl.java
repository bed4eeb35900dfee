/*
 * Receives callbacks from the plugin interface and turns each one into a call on the
 * AppGameActivity it was built with, or into a new activity launch. Connection, level, medal and
 * menu events go straight to that activity. receiveString parses each incoming JSON message, reads
 * its integer "cmd" field and routes the message by that value. Messages with named Utils commands
 * go to the activity as raw text, while a few literal command values instead start the results,
 * replay or lobby screen or update payment reasons.
 */
package com.tellelio.player.activity;

import android.content.Intent;

import com.dorretix.plugin.DorreTixInterface;
import com.tellelio.player.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DorreTixImpl implements DorreTixInterface {

    /**
     * Target of every forwarded callback, set in the constructor; it must be non-null before the
     * plugin calls any method here.
     */
    AppGameActivity activity;

    public DorreTixImpl(AppGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dorreTixServiceConnected() {
        // Set before loadDorreTix is called, so the flag is already true while loading runs.
        activity.serviceConnected = true;
        activity.loadDorreTix();
    }

    @Override
    public void dorreTixServiceDisconnected() {

    }

    @Override
    public void loadGameLevel(String jsonString) {
            // The level JSON is passed on as received, without any parsing here.
            activity.gotoGameBoard(jsonString);
    }

    @Override
    public void loadGameMedal(String jsonString) {
        activity.updateUserMedal(jsonString);
    }

    @Override
    public void startGame() {

    }

    @Override
    public void receiveScore(int score) {

    }

    @Override
    public void receiveInt(int sendPlayerId, int receivedValue) {
        // Only the value 7 has an effect, opening the results screen; every other value is
        // ignored, and so is the sender id.
        switch (receivedValue) {
            case 7:
                activity.gotoResultsScreen();
                break;
        }
    }

    @Override
    public void receiveString(int sendPlayerId, String sData) {
        // A parse failure leaves serverCmd at 0 and jsonObject null, and a missing or non-integer
        // "cmd" also leaves serverCmd at 0. In either case the error is only printed and the
        // switch still runs with 0.
        JSONObject jsonObject=null;
        int serverCmd=0;

        try {
            jsonObject = new JSONObject(sData);
            serverCmd = jsonObject.getInt("cmd");
        }catch(JSONException jsonEx){ jsonEx.printStackTrace();}

        // Most cases hand the activity the raw string, not the parsed object, so each handler must
        // parse it again. Cases 51, 53 and 54 pass jsonObject instead, and it is always non-null
        // there, because serverCmd can only reach those values through a successful parse.
        switch (serverCmd) {
            case Utils.PLAYERS_DATA_COMMAND:
                activity.populatePlayersData(sData);
                break;

            case Utils.PLAYER_DATA_COMMAND:
                activity.populatePlayerData(sData);
                break;

            case Utils.DEAL_CARDS_COMMAND:
                activity.populateDealCardsData(sData);
                break;

            case Utils.START_ROUND_COMMAND:
                activity.populateRoundData(sData);
                break;

            case Utils.ACTION_COMMAND:
                activity.populateActionData(sData);
                break;

            case Utils.HAND_WON_COMMAND:
                activity.populateHandWonData(sData);
                break;

            case Utils.ALL_HANDS_DONE_COMMAND:
                activity.populateAllHandsDoneData();
                break;

            case Utils.SESSION_ENDED_COMMAND:
                activity.populateSessionEndedData(sData);
                break;

            case Utils.RECONNECTED_DATA_COMMAND:
                activity.populateReconnectData(sData);
                break;

            case Utils.PLAYER_DISCONNECTED_COMMAND:
                activity.populatePlayerDisconnectData(sData);
                break;

            case Utils.PLAYER_RECONNECTED_COMMAND:
                activity.populatePlayerConnectedData(sData);
                break;

            case Utils.ALL_IN_SHOW_DOWN_COMMAND:
                activity.populateAllInShowDownData(sData);
                break;

            case Utils.TIME_OUT_MODE_COMMAND:
                activity.populateTimeOutModeData(sData);
                break;

            case Utils.GAME_PLAY_PAUSED_COMMAND:
                activity.populateSessionPaused();
                break;

            case Utils.GAME_PLAY_RESUMED_COMMAND:
                activity.handlingSessionResume();
                break;

            case Utils.NO_RANKED_HANDS_COMMAND:
                activity.handlingNoRankedHands();
                break;

            case Utils.CHANGE_GAME_MODE_COMMAND:
                activity.handlingGameMode(sData);
                break;

            case 56:
                activity.populateSessionResults(sData);
                break;

            case 51:
                gotoResultsActivity(jsonObject);
                break;

            case 53:
                gotoGameReplayActivity(jsonObject);
                break;

            case 55:
                gotoGameLobbyActivity();
                break;

            case 54:
                updatePaymentReasons(jsonObject);
                break;

            case 52:
                activity.displayHeartBeatTimeStampDiff(sData);
                break;
        }
    }

    @Override
    public void receiveByteArray(int sendPlayerId, byte[] responseByteArr) {

    }

    @Override
    public void receiveWinner() {

    }

    @Override
    public void receiveLost() {

    }

    @Override
    public void receiveOpponentDeath() {

    }

    @Override
    public void loadGameMenu(boolean cameFromApp) {
        // A launch from the app goes straight to the main menu; otherwise the splash screen is set
        // up first and then the player header, in that order.
        if(cameFromApp) {
            activity.gotoMainMenu(true);
        } else {
            activity.initSplashScreenUI();
            activity.initPlayerGameHeaderUI();
        }
    }

    @Override
    public void loadNavigationMenu() {
        activity.initPlayerGameHeaderUI();
    }

    @Override
    public void showLoadingScreen() {

    }

    @Override
    public void receiveTimeUp() {

    }

    @Override
    public void connectionLost() {
        // Only loss and recovery of this player's own connection are forwarded; the other-user
        // variants have empty bodies.
        activity.myPlayerDisconnected();
    }

    @Override
    public void otherUserConnectionLost() {

    }

    @Override
    public void connectedBack() {
        activity.myPlayerConnected();
    }

    @Override
    public void otherUserConnectedBack() {

    }

    @Override
    public void googleLoginResponse(int isSuccess) {

    }

    @Override
    public void facebookLoginResponse(int isSuccess) {

    }

    /**
     * Copies twenty-one fields from the message into extras for AppResultsActivity, reading each
     * with a typed getter. If any key is missing or can't be read as its type, the getter throws,
     * the remaining fields are skipped and startActivity is never reached, so the screen does not
     * open. tId is stored as a long and isJoined as a boolean, so the receiving screen must read
     * them with those types.
     */
    public void gotoResultsActivity(JSONObject json) {
        Intent m_intent;
        m_intent = new Intent(activity, AppResultsActivity.class);
        try {
            m_intent.putExtra("tId", json.getLong("tId"));
            m_intent.putExtra("tName", json.getString("tName"));
            m_intent.putExtra("sTime", json.getString("sTime"));
            m_intent.putExtra("status", json.getInt("status"));
            m_intent.putExtra("teamSize", json.getInt("teamSize"));
            m_intent.putExtra("subSize", json.getInt("subSize"));
            m_intent.putExtra("gameMode", json.getInt("gameMode"));
            m_intent.putExtra("isJoined", json.getBoolean("isJoined"));
            m_intent.putExtra("sId", json.getInt("sId"));
            m_intent.putExtra("sName", json.getString("sName"));
            m_intent.putExtra("isCptn", json.getInt("isCptn"));
            m_intent.putExtra("chkInCode", json.getString("chkInCode"));
            m_intent.putExtra("isChkdIn", json.getInt("isChkdIn"));
            m_intent.putExtra("curSesNo", json.getInt("curSesNo"));
            m_intent.putExtra("compSesCnt", json.getInt("compSesCnt"));
            m_intent.putExtra("tablNo", json.getInt("tablNo"));
            m_intent.putExtra("seatNo", json.getInt("seatNo"));
            m_intent.putExtra("roomName", json.getString("roomName"));
            m_intent.putExtra("eType", json.getInt("eType"));
            m_intent.putExtra("sLevel", json.getInt("sLevel"));
            m_intent.putExtra("sRange", json.getInt("sRange"));

            activity.startActivity(m_intent);
        }catch(JSONException jsonEx){ jsonEx.printStackTrace();}
    }

    /**
     * Same pattern with five fields: a missing or unreadable key stops the launch and the error is
     * only printed, and tId is again put as a long.
     */
    public void gotoGameReplayActivity(JSONObject json) {
        Intent m_intent;
        m_intent = new Intent(activity, AppGameReplayActivity.class);
        try {
            m_intent.putExtra("tId", json.getLong("tId"));
            m_intent.putExtra("sNo", json.getInt("sNo"));
            m_intent.putExtra("hNo", json.getInt("hNo"));
            m_intent.putExtra("s", json.getInt("s"));
            m_intent.putExtra("t", json.getInt("t"));

            activity.startActivity(m_intent);
        }catch(JSONException jsonEx){ jsonEx.printStackTrace();}
    }

    /**
     * Takes no payload and starts the lobby with no extras or flags.
     */
    public void gotoGameLobbyActivity() {
        Intent m_intent;
        m_intent = new Intent(activity, AppLobbyActivity.class);
        activity.startActivity(m_intent);
    }

    /**
     * Only the "reasons" string is forwarded; if it is absent, the activity is not updated and the
     * error is printed.
     */
    public void updatePaymentReasons(JSONObject json) {
        try {
            activity.updatePaymentReasons(json.getString("reasons"));
        } catch(JSONException jsonEx){ jsonEx.printStackTrace();}
    }
}
