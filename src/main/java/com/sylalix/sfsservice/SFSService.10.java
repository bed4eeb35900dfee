package com.sylalix.sfsservice;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Message;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.File;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;

/**
 * Background service that holds the SmartFox client, keeps the local contact tables and in-memory
 * contact lists in step with server responses, and turns room data into intent extras.
 */
public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack {

    GameApplication application;

    ContactsDAO contactDAO;

    String facebookId;
    String googleId;

    MessageDAO messageDAO;

    String phoneNum;

    SmartFox sfsClient;

    int userId;
    int gameId;

    BroadcastReceiver startActivityTransitionReciver;
    BroadcastReceiver stopActivityTransitionReciver;

    BroadcastReceiver connectionCheckAlarm;
    BroadcastReceiver pingingCheckAlarm;
    BroadcastReceiver hourlyBonusAlarmReceiver;

    public long differenceInMilliSec;


    /**
     * Builds the extras for a joined room, reading room variables for game rooms and the selected
     * game otherwise.
     */
    public Intent getRoomDataIntent(String challengedGame, Room joinedRoom) {

        Intent intent = new Intent();

        GameDetails gameDetails = null;

        application = (GameApplication) getApplication();
        if (application.isAdminApp()) {
            // The admin app looks up, and passes on, the "Admin"-suffixed name, so the games list
            // must hold that suffixed name.
            challengedGame = challengedGame + "Admin";
        }

        String userIds = "";

        int levelNo = 0;

        String displayGameName;

        int isLobbyExists;

        int gameType = 0;
        int gamePlayType = 0;
        String gameState = "";
        int betAmnt;

        boolean isBetMatch = false;
        int betCoins = 0;

        int currentLevelNo;

        JSONObject usersDataJson = new JSONObject();

        /* For a game room the data comes from the room variables and the matching game details,
        otherwise from the selected game
        */
        if (joinedRoom.isGame()) {
            RoomVariable levelNoVar = joinedRoom.getVariable("levelNo");
            RoomVariable userIdsVar = joinedRoom.getVariable("userIds");
            RoomVariable gameTypeVariable = joinedRoom.getVariable("gameType");
            RoomVariable gamePlayTypeVariable = joinedRoom.getVariable("gamePlayType");
            RoomVariable gameStateVariable = joinedRoom.getVariable("gameState");
            RoomVariable usersDataVar = joinedRoom.getVariable("usersData");

            RoomVariable isBetMatchVar = joinedRoom.getVariable("isBetMatch");
            RoomVariable betCoinsVar = joinedRoom.getVariable("betCoins");

            if (levelNoVar != null) {
                levelNo = levelNoVar.getIntValue();
            }
            if (userIdsVar != null) {
                userIds = userIdsVar.getStringValue();
            }

            if (gameTypeVariable != null) {
                gameType = gameTypeVariable.getIntValue();
            }

            // Without its own variable, the play type falls back to the game type read above,
            // which is 0 when that is also absent.
            if (gamePlayTypeVariable == null) {
                gamePlayType = gameType;
            } else {
                gamePlayType = gamePlayTypeVariable.getIntValue();
            }

            if (gameStateVariable != null) {
                gameState = gameStateVariable.getStringValue();
            }

            // Only the presence of the variable matters; its value is never read.
            if (isBetMatchVar == null) {
                isBetMatch = false;
            } else {
                isBetMatch = true;
            }

            if (betCoinsVar == null) {
                betCoins = 0;
            } else {
                betCoins = betCoinsVar.getIntValue();
            }

            /**
             * Adding UserDetails object here
             */

            if (usersDataVar != null) {

                try {
                    // Only ids present in both the comma list and the users data are copied. An
                    // empty id list yields one empty key. On an exception, the entries added
                    // before it stay in the JSON.
                    String[] userIdArray = userIds.split(",");
                    ISFSObject usersData = usersDataVar.getSFSObjectValue();

                    for (int j = 0; j < userIdArray.length; j++) {

                        if (usersData.containsKey(userIdArray[j])) {
                            ISFSObject userData = usersData.getSFSObject(userIdArray[j]);
                            JSONObject userDataJson = new JSONObject();
                            userDataJson.put("xp", userData.getInt("xp"));
                            userDataJson.put("name", userData.getUtfString("name"));
                            usersDataJson.put(userIdArray[j], userDataJson);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            //Getting the GameDetails based on the game name for intent Data
            for (int i = 0; i < application.getGamesList().size(); i++) {

                if (application.getGamesList().get(i).getGameName().equals(challengedGame)) {

                    gameDetails = application.getGamesList().get(i);
                    break;
                }
            }

            // Requires a games-list entry whose name equals challengedGame; otherwise gameDetails
            // is still null here.
            currentLevelNo = gameDetails.getCurrentLevel();
            displayGameName = gameDetails.getDisplayGameName();
            isLobbyExists = gameDetails.getIsLobbyExist();
            betAmnt = gameDetails.getBetAmnt();

        } else {
            // For a non-game room, userIds, gameType, gamePlayType and gameState keep their
            // defaults of "", 0, 0 and "". The level comes from the selected game's challenge
            // level.
            levelNo = application.getSelectedGame().getChallengeLevel();
            currentLevelNo = application.getSelectedGame().getCurrentLevel();
            displayGameName = application.getSelectedGame().getDisplayGameName();
            isLobbyExists = application.getSelectedGame().getIsLobbyExist();
            betAmnt = application.getSelectedGame().getBetAmnt();
        }

        intent.putExtra("levelNo", levelNo);
        intent.putExtra("curLevelNo", currentLevelNo);
        intent.putExtra("userIds", userIds);
        intent.putExtra("usersDataJsonString", usersDataJson.toString());
        intent.putExtra("gameType", gameType);
        intent.putExtra("gamePlayType", gamePlayType);
        intent.putExtra("gameName", challengedGame);
        intent.putExtra("gameState", gameState);
        intent.putExtra("isGameRoom", joinedRoom.isGame());
        intent.putExtra("joinedRoomName", joinedRoom.getName());
        intent.putExtra("betAmt", betAmnt);
        intent.putExtra("isLobbyExists", isLobbyExists);
        intent.putExtra("isBetMatch", isBetMatch);
        intent.putExtra("betCoins", betCoins);

        return intent;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Timers are stopped before their receivers are unregistered. unregisterReceiver throws if
        // any of these five receivers was never registered.
        stopConnectionCheckTimer();
        stopPingCheckTimer();
        stopHourlyBonusAlarm();

        unregisterReceiver(connectionCheckAlarm);
        unregisterReceiver(pingingCheckAlarm);
        unregisterReceiver(hourlyBonusAlarmReceiver);
        unregisterReceiver(startActivityTransitionReciver);
        unregisterReceiver(stopActivityTransitionReciver);

        disconnect();

        // Listeners are removed only after disconnect, so events raised during disconnect still
        // reach this service. sfsClient is null afterwards.
        sfsClient.removeAllEventListeners();
        sfsClient = null;
    }


    public GameDetails getGameDetails(String actualGameName) {
        List<GameDetails> gameDetails = application.getGamesList();
        GameDetails gameData = null;

        for (int j = 0; j < gameDetails.size(); j++) {
            // Matches on the display name, not the game name, and returns null when nothing
            // matches.
            if (gameDetails.get(j).getDisplayGameName().equals(actualGameName)) {
                gameData = gameDetails.get(j);
                break;
            }
        }

        return gameData;
    }

    public void updatePhoneMplayContacts(String res) {

        // Expects entries separated by ":" with fields separated by "/":
        // phone/id/name/status/installedGames. For example, "555/42/Ann/null/3,5" gives id 42,
        // name Ann, status 2 and games "3,5". An entry with fewer than five fields, or a
        // non-numeric id, throws, and nothing here catches it.
        String[] phoneNubersWithUserIdArray = res.split(":");
        String name = "";
        int mPlayID = 0;
        int xp = 0;
        List<Contact> mplayPhoneContacts = application.getMplayPhoneContacts();

        boolean isMplayContactsUpdated = false;

        for (int i = 0; i < phoneNubersWithUserIdArray.length; i++) {
            // The flag is reset for every entry, so the check after the loop sees only the last
            // entry. The contact it adds also uses that last entry's id and name.
            isMplayContactsUpdated = false;
            String phoneNumberWithUserId = phoneNubersWithUserIdArray[i];
            String[] phoneNubersWithUserId = phoneNumberWithUserId.split("/");
            String phonenumber = phoneNubersWithUserId[0];
            mPlayID = Integer.parseInt(phoneNubersWithUserId[1]);
            name = phoneNubersWithUserId[2];
            String installedGames = phoneNubersWithUserId[4];

            if (contactDAO.checkUserExists(mPlayID)) {

                Contact userData = contactDAO.getUserDetails(mPlayID);
                // An existing user whose stored type is 1 keeps its flag and installed games and
                // is not appended to the in-memory contacts. The phone number check below still
                // runs for it.
                if (userData.getType() != 1) {

                    contactDAO.updateUserFriendFlag(mPlayID);//Updating the Flag
                    contactDAO.updateInstalledGamesDataForUser(mPlayID, installedGames);//Updating Installed games data


                    // A status of "null" becomes 2. Any other non-numeric value throws
                    // NumberFormatException.
                    int status = Integer.parseInt(phoneNubersWithUserId[3].equals("null") ? "2" : phoneNubersWithUserId[3]);

                    //Add userId to contacts
                    addUserToMPlayContacts(mPlayID, name, phonenumber, "", "", status, installedGames);
                    isMplayContactsUpdated = true;
                }

                if (!contactDAO.checkUserWithPhoneNumExists(mPlayID, phonenumber)) {

                    contactDAO.updateUserPhoneNumToUserTable(mPlayID, phonenumber);
                    updatePhoneDetailsToMPlayContacts(mPlayID, phonenumber);

                    isMplayContactsUpdated = true;
                }
            } else {

                contactDAO.addUserToUserTable(mPlayID, name, phonenumber, "", "", 1, xp, installedGames);

                int status = Integer.parseInt(phoneNubersWithUserId[3].equals("null") ? "2" : phoneNubersWithUserId[3]);

                addUserToMPlayContacts(mPlayID, name, phonenumber, "", "", status, installedGames);

                isMplayContactsUpdated = true;
            }

        }

        // The contact added here always has the phone category, regardless of which branch ran.
        if (isMplayContactsUpdated) {
            Contact userToAdd = new Contact();
            userToAdd.setmPlayFlag(true);
            userToAdd.setType(Utils.PHONE_NO_CATEGORY);
            userToAdd.setUserId(mPlayID);
            userToAdd.setDisplayName(name);
            mplayPhoneContacts.add(userToAdd);
            application.setMplayPhoneContacts(mplayPhoneContacts);
        }

    }

    public void updatePhoneDetailsToMPlayContacts(int mPlayID, String phoneNumber) {

        List<Contact> mplayContacts = application.getmPlayContacts();
        for (int m = 0; m < mplayContacts.size(); m++) {
            Contact userData = mplayContacts.get(m);
            if (userData.getUserId() == mPlayID) {
                userData.setContactNumber(phoneNumber);
                break;
            }
        }
    }

    public void updateGoogleMplayContacts(String res) {

        try {

            JSONObject resJson = new JSONObject(res);
            String data = resJson.getString("contacts");
            // Uses the same "/" entry layout as the phone list, with a Google id in the first
            // field. The whole batch shares one try block, so a malformed entry stops the
            // remaining entries while the earlier ones stay applied.
            String[] googleContactsWithUserIdArray = data.split(":");

            int xp = 0;

            for (int i = 0; i < googleContactsWithUserIdArray.length; i++) {

                String googleContactWithUserId = googleContactsWithUserIdArray[i];
                String[] googleCountactArray = googleContactWithUserId.split("/");
                String googleId = googleCountactArray[0];
                int mPlayId = Integer.parseInt(googleCountactArray[1]);
                String name = googleCountactArray[2];
                String installedGames = googleCountactArray[4];

                if (contactDAO.checkUserExists(mPlayId)) {

                    Contact userData = contactDAO.getUserDetails(mPlayId);
                    if (userData.getType() != 1) {

                        contactDAO.updateUserFriendFlag(mPlayId);
                        contactDAO.updateInstalledGamesDataForUser(mPlayId, installedGames);

                        int status = Integer.parseInt(googleCountactArray[3].equals("null") ? "2" : googleCountactArray[3]);

                        //Add userId to contacts
                        addUserToMPlayContacts(mPlayId, name, "", "", googleId, status, installedGames);

                    }

                    if (!contactDAO.checkUserWithGoogleIdExists(mPlayId, googleId)) {

                        contactDAO.updateUserGoogleIdToUserTable(mPlayId, googleId);
                        updateGoogleDetailsToMPlayContacts(mPlayId, googleId);

                    }
                } else {

                    contactDAO.addUserToUserTable(mPlayId, name, "", "", googleId, 1, xp, installedGames);

                    int status = Integer.parseInt(googleCountactArray[3].equals("null") ? "2" : googleCountactArray[3]);

                    //Add userId to contacts
                    addUserToMPlayContacts(mPlayId, name, "", "", googleId, status, installedGames);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGoogleDetailsToMPlayContacts(int mPlayID, String googleId) {

        List<Contact> mplayContacts = application.getmPlayContacts();

        for (int m = 0; m < mplayContacts.size(); m++) {
            Contact userData = mplayContacts.get(m);
            if (userData.getUserId() == mPlayID) {
                userData.setGoogleId(googleId);
                break;
            }
        }
    }

    public void updateFacebookMplayContacts(String res) {

        try {

            JSONObject jsonObject = new JSONObject(res);
            String data = jsonObject.getString("contacts");
            // Uses the same "/" entry layout, with a Facebook id in the first field. A bad entry
            // ends the loop, and the earlier entries remain written.
            String[] fbContactsWithUserIdArray = data.split(":");

            int xp = 0;

            for (int i = 0; i < fbContactsWithUserIdArray.length; i++) {

                String fbContactWithUserId = fbContactsWithUserIdArray[i];
                String[] fbContactWithUserIdArray = fbContactWithUserId.split("/");
                String facebookId = fbContactWithUserIdArray[0];
                int mPlayId = Integer.parseInt(fbContactWithUserIdArray[1]);
                String name = fbContactWithUserIdArray[2];
                String installedGames = fbContactWithUserIdArray[4];

                if (contactDAO.checkUserExists(mPlayId)) {

                    Contact userData = contactDAO.getUserDetails(mPlayId);
                    if (userData.getType() != 1) {

                        contactDAO.updateUserFriendFlag(mPlayId);
                        contactDAO.updateInstalledGamesDataForUser(mPlayId, installedGames);

                        int status = Integer.parseInt(fbContactWithUserIdArray[3].equals("null") ? "2" : fbContactWithUserIdArray[3]);

                        //Add userId to contacts
                        addUserToMPlayContacts(mPlayId, name, "", facebookId, "", status, installedGames);
                    }


                    if (!contactDAO.checkUserWithFacebookIdExists(mPlayId, facebookId)) {
                        contactDAO.updateUserFacebookIdToUserTable(mPlayId, facebookId);
                        updateFacebookDetailsToMPlayContacts(mPlayId, facebookId);

                    }
                } else {
                    contactDAO.addUserToUserTable(mPlayId, name, "", facebookId, "", 1, xp, installedGames);

                    int status = Integer.parseInt(fbContactWithUserIdArray[3].equals("null") ? "2" : fbContactWithUserIdArray[3]);

                    //Add userId to contacts
                    addUserToMPlayContacts(mPlayId, name, "", facebookId, "", status, installedGames);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFacebookDetailsToMPlayContacts(int mPlayID, String facebookId) {

        List<Contact> mplayContacts = application.getmPlayContacts();

        for (int m = 0; m < mplayContacts.size(); m++) {
            Contact userData = mplayContacts.get(m);
            if (userData.getUserId() == mPlayID) {
                userData.setFacebookId(facebookId);
                break;
            }
        }
    }

    /**
     * Always appends a new Contact without checking for an existing one with the same id. The
     * update*DetailsToMPlayContacts methods change only the first match.
     */
    public void addUserToMPlayContacts(int mPlayID, String name, String contactNo, String fbId, String gpId, int status, String installedGames) {

        List<Contact> mplayContacts = application.getmPlayContacts();

        Contact userData = new Contact();
        userData.setUserId(mPlayID);
        userData.setDisplayName(name);
        userData.setContactNumber(contactNo);
        userData.setFacebookId(fbId);
        userData.setGoogleId(gpId);
        userData.setStatus(status);
        userData.setInstalledGames(installedGames);
        // Whitespace-only game lists leave the first game unset. Otherwise the text before the
        // first comma is parsed, so "7,12" gives 7. A padded value like " 7" throws.
        if (installedGames.trim().length() > 0) {
            userData.setFirstInstalledGame(Integer.parseInt(installedGames.split(",")[0]));
            userData.setCanShareToOtherGames(isThisGameUserCanBeShared(userData.getFirstInstalledGame()));
        }

        mplayContacts.add(userData);
        application.setmPlayContacts(mplayContacts);
    }




    private GoogleApiClient buildGoogleApiClient() {

        return new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }



    public int getOrientation() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Returns a Surface.ROTATION_* value from 0 to 3, which is the screen rotation, not a
        // portrait or landscape flag.
        int displayrotation = display.getRotation();
        return displayrotation;
    }

    public boolean canCheckForPermissions() {
        // Runtime permissions and checkSelfPermission exist only from API 23. Older versions are
        // treated as granted.
        return Build.VERSION.SDK_INT > 22;
    }

    public boolean hasPermission(String permission) {
        return !canCheckForPermissions() || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Records server time minus local time. If the server reports 1000 while the local clock reads
     * 400, the difference is 600. Later reads stay correct only as long as the local clock is not
     * changed.
     */
    public void updateTimeDifferenceBetweenServerAndClient(long startTime) {

        long currentTime = new Date().getTime();
        differenceInMilliSec = startTime - currentTime;
    }

    /**
     * Estimates the server's current time from the local clock plus the stored offset. With an
     * offset of 600, a local 900 gives a server time of 1500.
     */
    public long getCurrentEquivalantServerTime() {
        return new Date().getTime() + differenceInMilliSec;
    }

    /**
     * Converts a server timestamp to local time. With an offset of 600, a server 1600 becomes a
     * local 1000.
     */
    public long getEquivalantLocalTime(long startTime) {
        return startTime - differenceInMilliSec;
    }


    public void sendRemoteRoomDataToPlugin(JSONObject receivedRoomDataJson) {

        try {
            // This local shadows the gameId field. Missing gId, sIP, sPort or roomName keys throw
            // JSONException, and the broadcast is then skipped.
            int gameId = receivedRoomDataJson.getInt("gId");


            JSONObject remoteRoomJsonToSend = new JSONObject();
            remoteRoomJsonToSend.put("remoteSFSIp", receivedRoomDataJson.getString("sIP").trim());
            remoteRoomJsonToSend.put("sfsNonLoadBalPort", receivedRoomDataJson.getInt("sPort"));
            remoteRoomJsonToSend.put("roomName", receivedRoomDataJson.getString("roomName"));
            remoteRoomJsonToSend.put("gameName", getGameDetailsByGameId(gameId).getGameName());


            Intent intent = new Intent("MP_extensionResponse");
            // Lets the broadcast reach receivers in packages that are in the stopped state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("jsonString", remoteRoomJsonToSend.toString());
            intent.putExtra("cmd", "joinIntoRemoteRoom");

            sendBroadcastExtensionResponse("joinIntoRemoteRoom", intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean checkSkinPackExists(int skinPackFileName) {

        boolean fileExists;
        File dir;

        try {

            // getExternalFilesDir can return null when external storage is unavailable. The
            // resulting exception is caught and reported as false.
            dir = new File(getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + skinPackFileName);

            // True only when the path is a directory. A plain file with that name counts as
            // absent.
            if (dir.isDirectory()) {
                fileExists = true;
            } else {
                fileExists = false;
            }


        } catch (Exception e) {
            fileExists = false;
            e.printStackTrace();

        }


        return fileExists;
    }

    public class MessagesHandler {

        public void sendAcknowledgementToServer(String aknCmd, Message data) {

            try {
                JSONObject jsonObject = new JSONObject();

                // Any other command sends an empty JSON object. "messageStatus" also carries the
                // status, while "acknowledgementReceived" does not.
                if (aknCmd.equals("messageStatus")) {

                    jsonObject.put("messageId", data.getMessageId());
                    jsonObject.put("senderId", data.getSenderId());
                    jsonObject.put("messageStatus", data.getStatus());
                    jsonObject.put("messageType", data.getMsgType());


                } else if (aknCmd.equals("acknowledgementReceived")) {

                    jsonObject.put("messageId", data.getMessageId());
                    jsonObject.put("senderId", data.getSenderId());
                    jsonObject.put("messageType", data.getMsgType());

                }

                sendExtensionRequestInternal(aknCmd, jsonObject.toString(), false, 3);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public int updateMessageStatus(Message data) {

            // Returns the number of rows changed, matched on both message id and sender, so 0
            // means no stored message matched.
            int rowsUpadted = messageDAO.updateMessageStatus(data.getMessageId(), data.getStatus(), data.getSenderId());

            return rowsUpadted;
        }

        public void updateXPValue(int userId, int xpValue) {

            // Changes only the first in-memory contact with this id and writes nothing to storage.
            if (application != null) {
                for (int n = 0; n < application.getmPlayContacts().size(); n++) {
                    Contact temp = application.getmPlayContacts().get(n);
                    if (temp.getUserId() == userId) {
                        temp.setXpValue(xpValue);
                        break;
                    }
                }
            }
        }

        public Message getMessageFromStore(long messageId, int senderId) {

            Message messageData=messageDAO.getMessageByIdBySender(messageId,senderId);

            return messageData;
        }

        public long addToMessageStore(Message data) {

            // Marks the given Message unread in place before storing it, so the caller's object is
            // changed too.
            data.setIsRead("F");

            long messageSlNo = messageDAO.addToMessageStore(data);

            return messageSlNo;
        }

    }

}
