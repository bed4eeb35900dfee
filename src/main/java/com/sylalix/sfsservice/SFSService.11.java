package com.sylalix.sfsservice;

import android.app.Service;
import android.content.SharedPreferences;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.AnonymousUsers;
import com.dorretix.plugin.common.DisplayMessage;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.GroupDetails;
import com.dorretix.plugin.dto.Message;
import com.dorretix.plugin.notifications.MPlayNotificationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;

public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack {

    GameApplication application;
    /**
     * Holds the details of an accepted challenge, set just before disconnect() in
     * handleChatMessage.
     */
    JSONObject acceptedMessageJson;

    /** SmartFox client instance */
    SmartFox sfsClient;
    SharedPreferences mPlayPref;
    DisplayMessage dm;
    String data;

    MPlayNotificationManager mplayNotifcMngr;
    /**
     * Set when the challenge-header refresh timer is started, so at most one is started from
     * handleChatMessage.
     */
    boolean challengeRefreshTimerRunning;

    private enum ConnectionStatus{DISCONNECTED, CONNECTED, LOGGED_IN}

    /**
     * An inner, non-static class, so it uses the service's fields and methods directly.
     */
    public class MessagesHandler {

        public void updateOfflineMessages(String serverResponse) {

            // Mode 0 is Context.MODE_PRIVATE. The same file holds seqNum and is read through
            // getDataFromLoginPreferences.
            SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
            try {

                JSONObject jsonObject = new JSONObject(serverResponse);
                JSONArray jsonArray = (JSONArray) jsonObject.get("offlineMessages");
                // updatedSeqNo is written and committed before any message in the list is handled.
                // A JSONException later in the loop leaves the stored sequence number already
                // advanced.
                long updatedSeqNum = jsonObject.getLong("updatedSeqNo");
                // A value of -1 means no incoming single message addressed to this user was found,
                // and no notification is raised.
                int lastMessageRecvd = -1;
                SharedPreferences.Editor editor;
                editor = loginPrefs.edit();
                editor.putString("seqNum", "" + updatedSeqNum);
                editor.commit();

                for (int i = 0; i < jsonArray.length(); i++) {
                    Message msg = new Message();
                    msg.fromString(jsonArray.getString(i));

                    /***********************************************************************************************************************************
                     *                                                  Single Message
                     **************************************************************************************************************************************/
                    if (msg.getGroupId() == 0) {	//single message

                        //send status received to server or store it in phone
                        if(msg.getStatus().equals("serverReceived") && (msg.getReceiverId() == Integer.parseInt(getDataFromLoginPreferences("userId")))){

                            AnonymousUsers anonymousUser = new AnonymousUsers(application, getApplicationContext());

                            msg.setStatus("clientReceived");
                            // Only the first "grp_" is removed, so "grp_TEXT" becomes "TEXT". The
                            // type comparisons below depend on the bare type.
                            msg.setMsgType(msg.getMsgType().replaceFirst("grp_", ""));

                            boolean isAnonymousUser = anonymousUser.checkForAnonymousUser(msg);
                            if(isAnonymousUser){
                                sendAnonymousUserAsmPlayFrnd(msg.getSenderId());
                            }

                            if(msg.getMsgType().equals("CHALLENGE")){
                                // A CHALLENGE body is "<game>&<level>", for example "g&3" gives
                                // level 3. A body with no '&' fails at data[1].
                                String[] data = msg.getMessage().split("&");
                                GameDetails game = getGameDetails(data[0]);
                                msg.setGameId(game.getGameId());
                                msg.setGameName(game.getDisplayGameName());
                                msg.setLevelNumber(Integer.parseInt(data[1]));
                            }

                            // UPDATE and TOURNEY are stored further down, after their text is
                            // converted for display. Storing them here too would add them twice.
                            if(!msg.getMsgType().equals("UPDATE") && !msg.getMsgType().equals("TOURNEY")){
                                addToMessageStore(msg);
                            }

                            if(msg.getGroupId() == 0){
                                // Senders with an id above 100 get a "messageStatus"
                                // acknowledgement, and all others get "acknowledgementReceived".
                                if(msg.getSenderId() > 100){
                                    sendAcknowledgementToServer("messageStatus", msg);
                                }else{
                                    sendAcknowledgementToServer("acknowledgementReceived", msg);
                                }
                            }

                            // A later qualifying message overwrites this index, so it ends as the
                            // last incoming single message addressed to this user.
                            lastMessageRecvd = i;
                        }else if(msg.getStatus().equals("clientReceived") && (msg.getSenderId() == Integer.parseInt(getDataFromLoginPreferences("userId")))){
                            updateMessageStatus(msg);
                            sendAcknowledgementToServer("acknowledgementReceived", msg);
                        }

                        // The UPDATE body is "<cmd>#<fields joined by &>", for example "4#12&7"
                        // gives cmd 4 and data ["12","7"]. A body without '#' or with a
                        // non-numeric cmd throws a runtime exception, not a JSONException.
                        if(msg.getMsgType().equals("UPDATE")){

                            String[] msgData = msg.getMessage().split("#");
                            int cmd = Integer.parseInt(msgData[0]);
                            String[] data = msgData[1].split("&");
                            msg.setUpdateType(cmd);

                            if(cmd==1){
                                //delete file with this user id. [usefull when other user changes profile picture]
                                deleteFile(msg.getSenderId() + ".jpg", "/mPlay/Profile Pictures/");
                            }else if(cmd==2){
                                //update user in local database
                                updateProfileDataInLocalDB(msg.getSenderId(), msg.getSenderName());
                            }else if(cmd==3){
                                //this is a create group message
                                GroupDetails groupDetails = new GroupDetails();
                                groupDetails.convertMessageToGroupDetails(msg);

                                //adding the group to database
                                addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);
                                addGroupUsersToDB(groupDetails.getId(), groupDetails.getUsers());
                            }else if(cmd==4){
                                //delete group from db
                                deleteGroupFromLocalDB(Integer.parseInt(data[0]));
                            }else if(cmd==5){
                                //delete group from db
                                deleteGroupFromLocalDB(Integer.parseInt(data[0]));

                            }

                        }else if(msg.getMsgType().equals("TOURNEY")){
                            //handle joining tournament and starting tournament and updating top three
                        }


                        //update display text
                        if(msg.getMsgType().equals("UPDATE") || msg.getMsgType().equals("TOURNEY")){
                            // The converted display text replaces the raw UPDATE or TOURNEY body
                            // before storing.
                            String displayMessage = dm.converMessageToDisplayMessage(msg);
                            msg.setMessage(displayMessage);
                            addToMessageStore(msg);
                        }


                        /***********************************************************************************************************************************
                         *                                                  Group Message
                         **************************************************************************************************************************************/
                    }else if(msg.getGroupId() > 100){

                        AnonymousUsers anonymousUser = new AnonymousUsers(application, getApplicationContext());

                        msg.setStatus("clientReceived");
                        boolean isAnonymousUser = anonymousUser.checkForAnonymousUser(msg);
                        if(isAnonymousUser){
                            sendAnonymousUserAsmPlayFrnd(msg.getSenderId());
                        }

                        if(msg.getMsgType().equals("TOURNEY")){
                            // handle tournament messages
                        }else if(msg.getMsgType().equals("UPDATE")){

                            String[] msgData = msg.getMessage().split("#");
                            int cmd = Integer.parseInt(msgData[0]);
                            String[] data = msgData[1].split("&");
                            msg.setUpdateType(cmd);

                            // Group command numbers mean different actions from the single-message
                            // table, for example 1 here creates a group while 1 there deletes a
                            // profile picture.
                            if(cmd==1){
                                //new group create.

                                GroupDetails groupDetails = new GroupDetails();
                                groupDetails.convertGroupMessageToGroupDetails(msg);

                                //add to db
                                addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);

                            }else if(cmd==2){
                                //change of group pic. delete already present group pic.
                                deleteFile("grp_"+msg.getReceiverId()+".jpg", "/mPlay/Profile Pictures/");
                            }else if(cmd==3){
                                //change of group name.
                                updateGroupName(msg.getReceiverId(), msg.getGroupName());
                            }else if(cmd==4){
                                //group user added. add new user to local db
                                addGroupUserToDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                            }else if(cmd==5){
                                //group user removed. remove user from local db
                                removeGroupUsersFromDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                            }else if(cmd==6){
                                //group user left. remove user from local db
                                removeGroupUsersFromDB(Integer.parseInt(data[0]), Integer.parseInt(data[1]));
                            }

                            //get the display message
                            String displayMessage = dm.converMessageToDisplayMessage(msg);
                            msg.setMessage(displayMessage);

                        }

                        //finally add to message store
                        addToMessageStore(msg);
                    }
                }

                // The notification entry is parsed again from the raw array element, because the
                // loop's Message was changed in place (status set, "grp_" stripped). Only the last
                // qualifying message is notified, not one per message.
                if(lastMessageRecvd != -1){
                    //send notification to user about the last offline message received.
                    Message msg = new Message();
                    msg.fromString(jsonArray.getString(lastMessageRecvd));

                    if(msg.getMsgType().equals("CHALLENGE")){
                        String[] data = msg.getMessage().split("&");
                        GameDetails game = getGameDetails(data[0]);
                        msg.setGameId(game.getGameId());
                        msg.setGameName(game.getDisplayGameName());
                        msg.setLevelNumber(Integer.parseInt(data[1]));
                    }

                    if(msg.getMsgType().equals("TEXT") || msg.getMsgType().equals("CHALLENGE") || msg.getMsgType().equals("IMAGE")){

                        // A stored "coach" value of "1" suppresses notifications. A missing key
                        // counts as "0".
                        if(!mPlayPref.getString("coach", "0").equals("1")){
                            // The second argument is true whenever the SmartFox client has joined
                            // at least one room.
                            if (sfsClient.getJoinedRooms().size() == 0) {
                                mplayNotifcMngr.createNotification(msg, false);
                            } else {
                                mplayNotifcMngr.createNotification(msg, true);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public void handleChatMessage(String cmnd, String messageData) {

            SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);

            try {
                // cmnd must equal a Utils.serverCommands constant name exactly. An unknown or null
                // name throws, and the outer catch swallows it, so the command is ignored.
                Utils.serverCommands requestType = Utils.serverCommands.valueOf(cmnd);

                switch (requestType) {
                    case messageReceived: {

                        AnonymousUsers anonymousUser = new AnonymousUsers(application, getApplicationContext());

                        Message msg = new Message();
                        msg.fromString(messageData);

                        msg.setStatus("clientReceived");
                        msg.setMsgType(msg.getMsgType().replaceFirst("grp_", ""));

                        boolean isAnonymousUser = anonymousUser.checkForAnonymousUser(msg);
                        if(isAnonymousUser){
                            sendAnonymousUserAsmPlayFrnd(msg.getSenderId());
                        }

                        //update last recvd seq num in shared preference;
                        SharedPreferences.Editor editor;
                        editor = loginPrefs.edit();
                        // The server's serial number is saved here, before addToMessageStore below
                        // overwrites msg's serial number with the local store's value. Moving this
                        // line after that call would save the wrong number.
                        editor.putString("seqNum", "" + msg.getMessageSlNo());
                        editor.commit();

                        /***********************************************************************************************************************************
                         *                                                  Single Message
                         **************************************************************************************************************************************/
                        if(msg.getMsgType().equals("UPDATE")){

                            if(msg.getGroupId() == 0){
                                String[] msgData = msg.getMessage().split("#");
                                int cmd = Integer.parseInt(msgData[0]);
                                String[] data = msgData[1].split("&");
                                msg.setUpdateType(cmd);

                                if(cmd==1){
                                    //delete file with this user id. [usefull when other user changes profile picture]
                                    deleteFile(msg.getSenderId() + ".jpg", "/mPlay/Profile Pictures/");
                                }else if(cmd==2){
                                    //update user in local database
                                    updateProfileDataInLocalDB(msg.getSenderId(), msg.getSenderName());
                                }else if(cmd==3){
                                    //this is a create group message
                                    GroupDetails groupDetails = new GroupDetails();
                                    groupDetails.convertMessageToGroupDetails(msg);

                                    //adding the group to database
                                    addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);
                                    addGroupUsersToDB(groupDetails.getId(), groupDetails.getUsers());
                                }else if(cmd==4){
                                    //delete group from db
                                    deleteGroupFromLocalDB(Integer.parseInt(data[0]));
                                }else if(cmd==5){
                                    //delete group from db
                                    deleteGroupFromLocalDB(Integer.parseInt(data[0]));

                                }
                            }else if(msg.getGroupId() > 100){
                                String[] msgData = msg.getMessage().split("#");
                                int cmd = Integer.parseInt(msgData[0]);
                                String[] data = msgData[1].split("&");
                                msg.setUpdateType(cmd);


                                if(cmd==1){
                                    //new group create.

                                    GroupDetails groupDetails = new GroupDetails();
                                    groupDetails.convertGroupMessageToGroupDetails(msg);

                                    //add to db
                                    addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);

                                }else if(cmd==2){
                                    //change of group pic. delete already present group pic.
                                    deleteFile("grp_"+msg.getReceiverId()+".jpg", "/mPlay/Profile Pictures/");
                                }else if(cmd==3){
                                    //change of group name.
                                    updateGroupName(msg.getReceiverId(), msg.getGroupName());
                                }else if(cmd==4){
                                    //group user added. add new user to local db
                                    addGroupUserToDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                                }else if(cmd==5){
                                    //group user removed. remove user from local db
                                    removeGroupUsersFromDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                                }else if(cmd==6){
                                    //group user left. remove user from local db
                                    removeGroupUsersFromDB(Integer.parseInt(data[0]), Integer.parseInt(data[1]));
                                }
                            }
                        }else if(msg.getMsgType().equals("TOURNEY")){
                            //handle joining tournament and starting tournament and updating top three
                        }

                        if(msg.getMsgType().equals("UPDATE") || msg.getMsgType().equals("TOURNEY")){

                        }else if(msg.getMsgType().equals("TOURNEY")){

                        }

                        //get game name and game id from message
                        if(msg.getMsgType().equals("CHALLENGE")){
                            String[] data = msg.getMessage().split("&");
                            GameDetails game = getGameDetails(data[0]);
                            msg.setGameId(game.getGameId());
                            msg.setGameName(game.getDisplayGameName());
                            msg.setLevelNumber(Integer.parseInt(data[1]));
                        }else if(msg.getMsgType().equals("GAME_INVITE")){
                            // The limit of 2 keeps everything after the first '&' in data[1]. Only
                            // the game part is read, and no level is set for invitations.
                            String[] data = msg.getMessage().split("&", 2);
                            GameDetails game = getGameDetails(data[0]);
                            msg.setGameId(game.getGameId());
                            msg.setGameName(game.getDisplayGameName());
                        }


                        //finally add to message store
                        long msgSlNo = addToMessageStore(msg);
                        // From here on, msg carries the serial number returned by the local store.
                        msg.setMessageSlNo(msgSlNo);


                        if(msg.getMsgType().equals("TEXT") || msg.getMsgType().equals("CHALLENGE") || msg.getMsgType().equals("GAME_INVITE") || msg.getMsgType().equals("IMAGE")){

                            if(!mPlayPref.getString("coach", "0").equals("1")){
                                if (sfsClient.getJoinedRooms().size() == 0) {
                                    mplayNotifcMngr.createNotification(msg, false);
                                } else {
                                    mplayNotifcMngr.createNotification(msg, true);
                                }
                            }

                            // The challenge header is shown only when no room is joined. The flag
                            // keeps a second refresh timer from starting while one runs. 180000 ms
                            // is 3 minutes.
                            if(msg.getMsgType().equals("CHALLENGE") || msg.getMsgType().equals("GAME_INVITE")){
                                if (sfsClient.getJoinedRooms().size() == 0) {
                                    displayChallengeHeader(msg);
                                    if (!challengeRefreshTimerRunning) {
                                        challengeRefreshTimerRunning = true;
                                        runTimerToRefreshChallengeHeader(180000);
                                    }
                                }
                            }

                            //update the Contact or Group with last message
                            if(msg.getMsgType().equals("TEXT") || msg.getMsgType().equals("CHALLENGE")){
                                updateLastMessageForSenderOrGroup(msg);
                            }
                        }


                        // The acknowledgement is sent only after the message has been stored and
                        // notified. Group messages get no acknowledgement here.
                        if(msg.getGroupId() == 0){
                            if(msg.getSenderId() > 100){
                                sendAcknowledgementToServer("messageStatus", msg);
                            }else{
                                sendAcknowledgementToServer("acknowledgementReceived", msg);
                            }
                        }

                        break;
                    }
                    case offlineMessageList:
                        updateOfflineMessages(messageData);
                        // Last messages are refreshed once for the whole offline batch, after
                        // every message has been stored.
                        updatemPlayContactsAndGroupsWithLastMsg(application.getmPlayContacts());
                        updatemPlayContactsAndGroupsWithLastMsg(application.getmPlayGroups());
                        break;
                    case messageStatus:     //from sfs
                        try {

                            JSONObject json = new JSONObject(messageData);
                            long messageId = json.getLong("messageId");
                            int senderId = json.getInt("senderId");
                            String messageStatus = json.getString("messageStatus");

                            // If the store returns no message, setStatus throws a
                            // NullPointerException. The outer catch handles it, not the
                            // JSONException catch below.
                            Message msg = getMessageFromStore(messageId, senderId);
                            msg.setStatus(messageStatus);
                            updateMessageStatus(msg);

                            if(messageStatus.equals("clientReceived")){
                                sendAcknowledgementToServer("acknowledgementReceived", msg);
                            }else if(messageStatus.equals("sendingFailed")){
                                int sendingFailureReason = json.getInt("reason");
                                showChallengeFailedReason(sendingFailureReason);
                            }else if(messageStatus.equals("acceptFailed")){
                                int acceptFailureReason = json.getInt("reason");
                                showChallengeFailedReason(acceptFailureReason);
                            }else if(messageStatus.equals("accepted")){

                                int status = Integer.parseInt(getDataFromLoginPreferences("status"));
                                // With status 4 and either no joined room or a non-game last room,
                                // the accept is kept in acceptedMessageJson and the connection is
                                // dropped.
                                if(status==4 && ((sfsClient.getJoinedRooms().size() == 0) || (sfsClient.getLastJoinedRoom() != null && !sfsClient.getLastJoinedRoom().isGame()))){

                                    // keep the accept message and disconnect
                                    acceptedMessageJson = new JSONObject();
                                    acceptedMessageJson.put("messageId", messageId);
                                    // senderId here is this user's own id, not the sender of the
                                    // stored message.
                                    acceptedMessageJson.put("senderId", Integer.parseInt(getDataFromLoginPreferences("userId")));
                                    acceptedMessageJson.put("receiverId", msg.getReceiverId());

                                    // Only the presence of isBetMatch is checked. Its value is
                                    // ignored and always stored as true.
                                    if(json.has("isBetMatch")){
                                        acceptedMessageJson.put("isBetMatch", true);
                                    }

                                    disconnect();

                                }else{

                                    // The reason stays 0 when neither case below applies. Status 3
                                    // gives 5, takes precedence over being in a room, and being in
                                    // a room gives 4.
                                    int acceptFailureReason = 0;

                                    if(status==3){ //not allowing him to enter a challenge room
                                        acceptFailureReason = 5;
                                    }else if(sfsClient.getJoinedRooms().size() > 0){//already in a room
                                        acceptFailureReason = 4;
                                    }

                                    JSONObject json1 = new JSONObject();
                                    json1.put("messageId", msg.getMessageId());
                                    json1.put("senderId", msg.getSenderId());
                                    json1.put("messageStatus", "acceptFailed");
                                    json1.put("messageType", msg.getMsgType());
                                    json1.put("reason", acceptFailureReason);
                                    // The failure goes back to the original sender as an
                                    // acceptFailed status carrying the reason.
                                    sendExtensionRequestInternal("messageStatus", json1.toString(), false, 3);
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case joinIntoCreatedRoom:
                        roomCreated(messageData);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception from the handling above, including parse errors from message
                // bodies, is printed and dropped here.
                System.out.println(e.toString());
            }
        }
    }


}
