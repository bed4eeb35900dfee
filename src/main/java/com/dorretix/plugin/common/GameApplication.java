package com.dorretix.plugin.common;

import android.app.Application;
import android.app.Dialog;

import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.onesignal.OneSignal;
import com.dorretix.plugin.R;
import com.dorretix.plugin.dto.Challenge;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameApplication extends Application {

    public String connStatus = "NOT_STARTED";
    public String user = null;
    private OneSignal oneSignal;
    private PZIRemote pzIRemote;
    private List<Message> chatHistory;
    private Contact receivingUser;
    private Map<String, Challenge> challengeMap;  /*List of players with whom we have a challenge running*/
    private List<Message> challengesList;
    private Dialog gameDialog;
    private List<GameDetails> gamesList;
    private Dialog leagueDialog;
    private Dialog betDialog;
    private List<Contact> phoneContacts;
    private List<Contact> mPlayContacts;
    private List<Contact> mplayPhoneContacts; /*Phone Contacts who have MPlay in their Device*/
    private List<Contact> nonMplayphoneContacts; /*Phone contacts who don't have MPlay in their Device*/
    private List<Contact> mPlayGroups; /*Groups to which the current user belongs to*/
    private List<Contact> gameContacts;
    //List of contacts who are going to be involved in the Game either tournament or direct challenge
    private int receiverUserId; /* UserId to whom messages are being sent after the two are friends */
    private GameDetails selectedGame;
    private int gameBetCoins;
    private boolean mplayPhone; /* True In case the contact list is of any MPlay phone*/
    private boolean isAdminApp = false;
    private int momentsCount;
    private int currentMoment;
    private int currentActivity = 0;
    boolean isChallengeGameMode = false;
    boolean isQuickPlayGameMode = false;
    boolean isMessagingMode = true;
    long tourneyId = 0;
    int tourneyLevelNo = 0;
    String tourneyServerIP = null;
    int tourneyServerPort = 0;

    @Override
    public void onCreate() {

        // Load the AsyncTask class early, on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        super.onCreate();
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
        FlurryAgent.Builder builder = new FlurryAgent.Builder().withLogEnabled(true);
        builder.build(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.firebase_api_key))
                .setDatabaseUrl(getString(R.string.firebase_database_url))
                .build();

        FirebaseApp.initializeApp(getApplicationContext(), options, "[DEFAULT]");
    }


    public void setConnStatus(String connStatus) {
        this.connStatus = connStatus;
    }

    public String getUserName() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Map<String, Challenge> getChallengeMap() {
        if (challengeMap == null) {
            challengeMap = new HashMap<>();
        }
        return challengeMap;
    }

    public void setChallengeMap(Map<String, Challenge> challengeMap) {
        this.challengeMap = challengeMap;
    }

    public Contact getReceivingUser() {
        if (receivingUser == null) {
            receivingUser = new Contact();
        }
        return receivingUser;
    }

    public List<Message> getChallengesList() {
        if (challengesList == null) {
            challengesList = new ArrayList<>();
        }
        return challengesList;
    }

    public void setChallengesList(List<Message> challengesList) {
        this.challengesList = challengesList;
    }

    public Dialog getGameDialog() {
        return gameDialog;
    }

    public void setGameDialog(Dialog gameDialog) {
        this.gameDialog = gameDialog;
    }

    public void setReceivingUser(Contact receivingUser) {
        this.receivingUser = receivingUser;
    }

    public List<GameDetails> getGamesList() {
        if (gamesList == null) {
            gamesList = new ArrayList<>();
        }
        return gamesList;
    }

    public void setGamesList(List<GameDetails> gamesList) {
        this.gamesList = gamesList;
    }

    public GameDetails getSelectedGame() {
        if (selectedGame == null) {
            selectedGame = new GameDetails();
        }
        return selectedGame;
    }

    public Dialog getLeagueDialog() {
        return leagueDialog;
    }

    public void setLeagueDialog(Dialog leagueDialog) {
        this.leagueDialog = leagueDialog;
    }

    public void setSelectedGame(GameDetails selectedGame) {
        this.selectedGame = selectedGame;
    }

    public List<Contact> getPhoneContacts() {
        return phoneContacts;
    }

    public void setPhoneContacts(List<Contact> phoneContacts) {
        this.phoneContacts = phoneContacts;
    }

    public List<Contact> getMplayPhoneContacts() {
        if (mplayPhoneContacts == null) {
            mplayPhoneContacts = new ArrayList<>();
        }
        return mplayPhoneContacts;
    }

    public void setMplayPhoneContacts(List<Contact> mplayPhoneContacts) {
        this.mplayPhoneContacts = mplayPhoneContacts;
    }

    public List<Contact> getNonMplayphoneContacts() {
        if (nonMplayphoneContacts == null) {
            nonMplayphoneContacts = new ArrayList<>();
        }
        return nonMplayphoneContacts;
    }

    public void setNonMplayphoneContacts(List<Contact> nonMplayphoneContacts) {
        this.nonMplayphoneContacts = nonMplayphoneContacts;
    }

    public List<Contact> getmPlayContacts() {
        if (mPlayContacts == null) {
            mPlayContacts = new ArrayList<>();
        }
        return mPlayContacts;
    }

    public void setmPlayContacts(List<Contact> mPlayContacts) {
        this.mPlayContacts = mPlayContacts;
    }

    public int getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(int receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public List<Message> getChatHistory() {
        return chatHistory;
    }

    public void setChatHistory(List<Message> chatHistory) {
        this.chatHistory = chatHistory;
    }

    public boolean isMplayPhone() {
        return mplayPhone;
    }

    public void setMplayPhone(boolean mplayPhone) {
        this.mplayPhone = mplayPhone;
    }

    public List<Contact> getmPlayGroups() {
        return mPlayGroups;
    }

    public void setmPlayGroups(List<Contact> mPlayGroups) {
        this.mPlayGroups = mPlayGroups;
    }

    public boolean isAdminApp() {
        return isAdminApp;
    }

    public void setGameContacts(List<Contact> gameContacts) {
        this.gameContacts = gameContacts;
    }

    public OneSignal getOneSignal() {
        return oneSignal;
    }

    public void setOneSignal(OneSignal oneSignal) {
        this.oneSignal = oneSignal;
    }

    public PZIRemote getPzIRemote() {
        return pzIRemote;
    }

    public void setPzIRemote(PZIRemote pzIRemote) {
        this.pzIRemote = pzIRemote;
    }

    public void setIsAdminApp(boolean isAdminApp) {
        this.isAdminApp = isAdminApp;
    }

    public int getMomentsCount() {
        return momentsCount;
    }

    public void setMomentsCount(int momentsCount) {
        this.momentsCount = momentsCount > 3 ? 3 : momentsCount;
    }

    public int getCurrentMoment() {
        if (currentMoment == 0) {
            currentMoment = 1;
        } else if (currentMoment == 3) {
            currentMoment = 1;
        } else {
            currentMoment++;
        }
        return currentMoment;
    }

    public void setCurrentMoment(int currentMoment) {
        this.currentMoment = currentMoment;
    }

    public int getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(int currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isChallengeGameMode() {
        return isChallengeGameMode;
    }

    public void setChallengeGameMode(boolean challengeGameMode) {
        isChallengeGameMode = challengeGameMode;
    }

    public boolean isQuickPlayGameMode() {
        return isQuickPlayGameMode;
    }

    public void setQuickPlayGameMode(boolean quickPlayGameMode) {
        isQuickPlayGameMode = quickPlayGameMode;
    }

    public boolean isMessagingMode() {
        return isMessagingMode;
    }

    public void setMessagingMode(boolean messagingMode) {
        isMessagingMode = messagingMode;
    }



    public long getTourneyId() {
        return tourneyId;
    }



    public int getTourneyLevelNo() {
        return tourneyLevelNo;
    }



    public String getTourneyServerIP() {
        return tourneyServerIP;
    }

    public int getTourneyServerPort() {
        return tourneyServerPort;
    }

    public void setTourneyQuickPlayData(long tourneyId, int tourneyLevelNo, String tourneyServerIP, int tourneyServerPort) {
        this.tourneyId = tourneyId;
        this.tourneyLevelNo = tourneyLevelNo;
        this.tourneyServerIP = tourneyServerIP;
        this.tourneyServerPort = tourneyServerPort;
    }

    public void resetTourneyQuickPlayData() {
        this.tourneyId = 0;
        this.tourneyLevelNo = 0;
        this.tourneyServerIP = null;
        this.tourneyServerPort = 0;
    }

    public int getGameBetCoins() {
        return gameBetCoins;
    }

    public void setGameBetCoins(int gameBetCoins) {
        this.gameBetCoins = gameBetCoins;
    }

    public Dialog getBetDialog() {
        return betDialog;
    }

    public void setBetDialog(Dialog betDialog) {
        this.betDialog = betDialog;
    }
}
