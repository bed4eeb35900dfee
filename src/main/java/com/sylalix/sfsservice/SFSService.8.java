package com.sylalix.sfsservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.R;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.SendPhoneContactsToServerTask;
import com.dorretix.plugin.common.UserStatus;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.GroupDetails;
import com.dorretix.plugin.dto.Inventory;
import com.dorretix.plugin.dto.UserDetails;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.RoomVariable;

public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack {

	public boolean sendContacts = false;
	public boolean contactsSentToServer = false;

	UserStatus usrStatus = null;


	private enum ConnectionStatus {DISCONNECTED, CONNECTED, LOGGED_IN};
	ConnectionStatus currentStatus;

	SharedPreferences mPlayPref;
	SmartFox sfsClient;
	String disconnectReason;

	// -1 if the last connection attempt failed
	// 0 if connection lost
	// 1 if connected
	int connected;

	int packId,serverRevNo;
	int conActivityStatus;
	static int PING_ONLY_RECVED = 1;  // If we receive only PING
	static int MSG_RECVED = 2;  		// If we receive the PONG or any msg
	static int LAST_BYTE_MASK = 0xff;

	int dorreTixGameVerificationStatus;
	ISFSObject serverResultObj;
	String userName;
	int userId;
	MessagesHandler messagesHandler;
	JSONObject acceptedMessageJson;
	int gameId;

	int buildType;

	GroupDAO groupDAO;
	MessageDAO messageDAO;
	GameApplication application;

	BroadcastReceiver startActivityTransitionReciver;
	BroadcastReceiver stopActivityTransitionReciver;

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public void dispatch(BaseEvent event) throws SFSException {

		if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION)) {
			if(event.getArguments().get("success").equals(true)){
				connected = 1;

				currentStatus = ConnectionStatus.CONNECTED;
				updateConnectionStatus(currentStatus);
				Intent i = new Intent("MP_"+event.getType());
				i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				i.putExtra("buildType", buildType);
				i.putExtra("success", true);
				sendBroadcast(i);
				
				doLoginWithPreferences();
				
			}
			else {
				
				currentStatus = ConnectionStatus.DISCONNECTED;
				connected = -1;			
				Intent i = new Intent("MP_"+event.getType());
				i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				i.putExtra("buildType", buildType);
				i.putExtra("success", false);
				sendBroadcast(i);
				
			}
		}else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_LOST)) {
			disconnectReason = (String)event.getArguments().get("reason");
			Log.d("CONNECTION_LOST Reason", disconnectReason);
			connected = 0;
			currentStatus = ConnectionStatus.DISCONNECTED;
			updateConnectionStatus(currentStatus);
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
			stopPingCheckTimer();
			
			// Reconnect to the challenge server of the game named in the accepted message
			if(acceptedMessageJson != null){
				try{
					GameDetails gameDet = getGameDetails(messageDAO.getMessageByIdBySender(acceptedMessageJson.getInt("messageId"),acceptedMessageJson.getInt("senderId")).getMessage().split("&")[0]);
					sfsClient.connect(gameDet.getChllngeServerIp(),gameDet.getChllngeServerPort());
					Log.e("acceptedMessageJson Server Ip & Port : ", gameDet.getChllngeServerIp()+" "+gameDet.getChllngeServerPort());
				}catch(Exception e){e.printStackTrace();}
			}
		}else if(event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_ATTEMPT_HTTP) ||
				event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_RESUME)||
				event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_RETRY)){
			//Ignored
		}else if(event.getType().equalsIgnoreCase(SFSEvent.LOGIN)){

			Intent i = new Intent("MP_"+event.getType());

			i.putExtra("curZone", sfsClient.getCurrentZone());

			if(sfsClient.getCurrentZone().equals("DorreTix")){

				if(acceptedMessageJson != null){
					try {
						sendExtensionRequestInternal("createRoom", acceptedMessageJson.toString(), false, 3);
						acceptedMessageJson = null;
					} catch (RemoteException e) {
						acceptedMessageJson = null;
						e.printStackTrace();
					}
				}

				updateConnectionStatus(ConnectionStatus.LOGGED_IN);
				updateUser(sfsClient.getMySelf().getName());
				registerReceiver(startActivityTransitionReciver, new IntentFilter("activityOnPauseIntent"));
				registerReceiver(stopActivityTransitionReciver, new IntentFilter("activityOnResumeIntent"));
				startPingCheckTimer();

				if(Integer.parseInt(getDataFromLoginPreferences("status")) == 1){
					sendUserStatus(4);
				}else
					sendUserStatus(Integer.parseInt(getDataFromLoginPreferences("status")));

				serverResultObj = (ISFSObject) event.getArguments().get("data");

				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				i.putExtra("isLoginTomPlay", true);
				mPlayLoginSuccess(jsonResp);

				String userHashIDStr = serverResultObj.getUtfString("extUserData");
				int userRatings = serverResultObj.getInt("rating");
				loadExtendedUserDataAndRating(userHashIDStr, userRatings);
				
				if(serverResultObj.containsKey("isNameChngd")){
					String nameUpdateMsg = "2#"+Integer.parseInt(getDataFromLoginPreferences("userId"));
					sendUpdateMessage(nameUpdateMsg,0,"",2);
				}
				if(serverResultObj.containsKey("isAvatarChngd")){
					deleteFile("Large_"+Integer.parseInt(getDataFromLoginPreferences("userId"))+".jpg", "/mPlay/Profile Pictures/");
					deleteFile(Integer.parseInt(getDataFromLoginPreferences("userId"))+".jpg", "/mPlay/Profile Pictures/");
					String avatarUpdateMsg = "1#"+Integer.parseInt(getDataFromLoginPreferences("userId"));
					sendUpdateMessage(avatarUpdateMsg,0,"",1);
				}

				boolean isGameServer = serverResultObj.getBool("isGameServer");
				boolean isTourneyEnable = serverResultObj.getBool("isTrnEnbld");

				SharedPreferences.Editor loginPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE).edit();
				
				if(serverResultObj.containsKey("pckId") && serverResultObj.containsKey("revNo")){
					packId = serverResultObj.getInt("pckId");
					serverRevNo = serverResultObj.getInt("revNo");
					loginPref.putInt("packId", packId);
					loginPref.putInt("serverRevNo", serverRevNo);
				}

				if(serverResultObj.containsKey("levelHands")){
					try {

						JSONArray handsPerLevel = new JSONArray(serverResultObj.getUtfString("levelHands"));

						for(int k = 0; k < handsPerLevel.length(); k++)
						{
							loginPref.putInt("hands_for_level"+(k+1), handsPerLevel.getInt(k));
						}

						loginPref.putInt("qual_hands", serverResultObj.getInt("qualHands"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(serverResultObj.containsKey("paymentPortalIP")){
					loginPref.putString("paymentPortalIP", serverResultObj.getUtfString("paymentPortalIP"));
				}

				loginPref.putBoolean("isTryEnable",isTourneyEnable);
				loginPref.commit();

				if(!isGameServer){
					sendRequestForPlayerInventories();
					sendRequestForFriendsInstalledGames();
					try {
						getGamesListInternal();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					sendPendingInventoryData();
					sendRequestForOfflineMessagegs();
					sendOfflineMessagesToServer();
					
					if(!mPlayPref.getBoolean("groupsUpdated", false))
						sendRequestForGroups();
					sendRequestForPublicGroups();

					if (sendContacts) {

						mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
						long lastContactsUpdatedTime = mPlayPref.getLong("contactsUpdatedTime", 0);

						if (hasPermission(Manifest.permission.READ_CONTACTS)) {
							if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
								new SendPhoneContactsToServerTask(application,getApplicationContext(),this,lastContactsUpdatedTime).execute();
								contactsSentToServer = true;
							}else if(((new Date()).getTime()) >= (lastContactsUpdatedTime+(60*60*2*1000))){ // on API 17 and below, contacts are sent at most every 2 hours
								new SendPhoneContactsToServerTask(application, getApplicationContext(),this,lastContactsUpdatedTime).execute();
								contactsSentToServer = true;
							}
						}
					}
					if(contactsSentToServer){
						try {
							sendExtensionRequestInternal("contactsSent", "0", false, 1);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				sfsClient.enableLagMonitor(true, 4, 30);

			}else{

				serverResultObj = (ISFSObject) event.getArguments().get("data");
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				i.putExtra("isLoginTomPlay", false);

				boolean isFirstLogin = serverResultObj.containsKey("isFirstTime");
				i.putExtra("isFirstTime", isFirstLogin);
				
				mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
				SharedPreferences.Editor loginPref = mPlayPref.edit();
				
				if(serverResultObj.containsKey("paymentPortalIP")){
					loginPref.putString("paymentPortalIP", serverResultObj.getUtfString("paymentPortalIP"));
				}

				if(serverResultObj.containsKey("loginToken")){
					String loginToken = serverResultObj.getUtfString("loginToken");
					loginPref.putString("loginToken", loginToken);
				}
				
				loginPref.commit();
			}

			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcast(i);	

		}else if(event.getType().equalsIgnoreCase(SFSEvent.LOGIN_ERROR)){
			String errMsg = (String)event.getArguments().get("errorMessage");
			short errCode = (Short)event.getArguments().get("errorCode");

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra(SFSEvent.LOGIN_ERROR, errMsg);
			i.putExtra("errorCode", errCode);

			sendBroadcast(i);
			clearAppPreferences();
			if(errCode == 204){
				clearAppDb();
			}
		}else if(event.getType().equalsIgnoreCase(SFSEvent.LOGOUT)){

			stopPingCheckTimer();

			sendUserStatus(1);
			updateUser(null);

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);

		}else if ( event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN))
		{
			Room joinedRoom = (Room) event.getArguments().get("room");

			mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = mPlayPref.edit();
			editor.putString("lastJoinedRoom", joinedRoom.getName());
			editor.commit();

			int tableNo = 0, noOfHands = 0, gameMode = 0, sessionNo = 0, gameType = 0, pingIntervalTime = 0,maxNoMsgRecvedCntrForDisconnect = 0, timePerActionInMillis = 0, skinPackId = 0, skinPackRevId = 0,tourneyLevel = 0,
					det1InMillis = 0, det2InMillis = 0, det3InMillis = 0, nonLoadBalancedPort = Integer.parseInt("9933");
			double tryId = 0;
			String tourneyName = "";
			String defaultTvURL = "",streamingURL = "";

			RoomVariable roomVar = joinedRoom.getVariable("tableNo");
			if(roomVar==null){
				tableNo = 0;
			}else{
				tableNo = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("noOfHands");
			if(roomVar==null){
				noOfHands = 0;
			}else{
				noOfHands = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("cash");
			long defaultCash =(long) ((roomVar==null)?0:((double)roomVar.getDoubleValue()));

			roomVar = joinedRoom.getVariable("gameMode");
			if(roomVar==null){
				gameMode = 0;
			}else{
				gameMode = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("sessionNo");
			if(roomVar==null){
				sessionNo = 0;
			}else{
				sessionNo = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("gameType");
			if(roomVar==null){
				gameType = 0;
			}else{
				gameType = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("nonLoadBalancedPort");
			if(roomVar==null){
				nonLoadBalancedPort = Integer.parseInt("9933");
			}else{
				nonLoadBalancedPort = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("pingIntervalTime");
			if(roomVar==null){
				pingIntervalTime = 0;
			}else{
				pingIntervalTime = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("maxNoMsgRecvedCntrForDisconnect");
			if(roomVar==null){
				maxNoMsgRecvedCntrForDisconnect = 0;
			}else{
				maxNoMsgRecvedCntrForDisconnect = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("timePerActionInMillis");
			if(roomVar==null){
				timePerActionInMillis = 0;
			}else{
				timePerActionInMillis = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("det1InMillis");
			if(roomVar==null){
				det1InMillis = 0;
			}else{
				det1InMillis = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("det2InMillis");
			if(roomVar==null){
				det2InMillis = 0;
			}else{
				det2InMillis = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("det3InMillis");
			if(roomVar==null){
				det3InMillis = 0;
			}else{
				det3InMillis = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("skinPackId");
			if(roomVar==null){
				skinPackId = 0;
			}else{
				skinPackId = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("skinPackRev");
			if(roomVar==null){
				skinPackRevId = 0;
			}else{
				skinPackRevId = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("tourneyName");
			if(roomVar==null){
				tourneyName = "Match IPL Final Event";
			}else{
				tourneyName = roomVar.getStringValue();
			}

			roomVar = joinedRoom.getVariable("tourneyId");
			tryId = ((roomVar==null)?0:((double)roomVar.getDoubleValue()));

			roomVar = joinedRoom.getVariable("tourneyLevel");
			if(roomVar==null){
				tourneyLevel = 0;
			}else{
				tourneyLevel = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("defaultYoutubeStreamURL");
			if(roomVar==null){
				defaultTvURL = "";
			}else{
				defaultTvURL = roomVar.getStringValue();
			}

			roomVar = joinedRoom.getVariable("youtubestreamURL");
			if(roomVar==null){
				streamingURL = "";
			}else{
				streamingURL = roomVar.getStringValue();
			}

			Intent roomJoinedIntent = new Intent();
			roomJoinedIntent.setAction("MP_"+event.getType());
			roomJoinedIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			roomJoinedIntent.putExtra("buildType", buildType);
			roomJoinedIntent.putExtra("tSize",joinedRoom.getMaxUsers());
			roomJoinedIntent.putExtra("tableNo",tableNo);
			roomJoinedIntent.putExtra("noOfHands", noOfHands);
			roomJoinedIntent.putExtra("cash",defaultCash);
			roomJoinedIntent.putExtra("gameMode",gameMode);
			roomJoinedIntent.putExtra("nonLoadBalancedPort",nonLoadBalancedPort);
			roomJoinedIntent.putExtra("sessionNo",sessionNo);
			roomJoinedIntent.putExtra("gameType",gameType);
			roomJoinedIntent.putExtra("pingIntervalTime",pingIntervalTime);
			roomJoinedIntent.putExtra("maxNoMsgRecvedCntrForDisconnect",maxNoMsgRecvedCntrForDisconnect);
			roomJoinedIntent.putExtra("timePerActionInMillis",timePerActionInMillis);
			roomJoinedIntent.putExtra("det1InMillis",det1InMillis);
			roomJoinedIntent.putExtra("det2InMillis",det2InMillis);
			roomJoinedIntent.putExtra("det3InMillis",det3InMillis);
			roomJoinedIntent.putExtra("skinPackId",skinPackId);
			roomJoinedIntent.putExtra("skinPackRev",skinPackRevId);

			roomJoinedIntent.putExtra("tourneyId",tryId);
			roomJoinedIntent.putExtra("tourneyLevel",tourneyLevel);
			roomJoinedIntent.putExtra("tourneyName",tourneyName);
			
			roomJoinedIntent.putExtra("defaultYoutubeStreamURL",defaultTvURL);
			roomJoinedIntent.putExtra("youtubestreamURL",streamingURL);

			sendBroadcast(roomJoinedIntent);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.USER_ENTER_ROOM))
		{			
			Intent i = new Intent();
			i.setAction("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcastExtensionResponseToJoinedRoomGame(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.USER_EXIT_ROOM))
		{
			User leavingUser = (User) event.getArguments().get("user");

			boolean amIExited = sfsClient.getMySelf() == leavingUser;

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra("amIExited", amIExited);

			sendBroadcastExtensionResponseToJoinedRoomGame(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.USER_COUNT_CHANGE))
		{
			try {
				getmPlayUserDetailsInternal("groupPlayerCount");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcast(i);
		}
		else if (event.getType().equalsIgnoreCase(SFSEvent.USER_VARIABLES_UPDATE)) {
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
		}
		else if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_VARIABLES_UPDATE)) {


			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);		
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.ROOM_ADD))
		{
			try {
				getmPlayUserDetailsInternal("groupPlayerCount");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcast(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.ROOM_REMOVE))
		{
			try {
				getmPlayUserDetailsInternal("groupPlayerCount");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Room removedRoom = (Room) event.getArguments().get("room");
			Room myReAllocatedRoom=null;
			myReAllocatedRoom = sfsClient.getRoomByName(getDataFromLoginPreferences("lastJoinedRoom"));

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra("removedRoomName", removedRoom.getName());
			i.putExtra("isMyRoom", removedRoom == myReAllocatedRoom);

			sendBroadcast(i);

			if(removedRoom == myReAllocatedRoom)
			{
				mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
				SharedPreferences.Editor editor = mPlayPref.edit();
				editor.putString("lastJoinedRoom", "");
				editor.commit();
			}
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.PING_PONG))
		{
			int lagValue = (Integer)event.getArguments().get("lagValue");
			Log.d("SFSService","Ping time:  "+lagValue+"ms.");

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra("lagValue", lagValue);

			sendBroadcast(i);

		}else if(event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)){
			String cmd = event.getArguments().get("cmd").toString();
			serverResultObj = (ISFSObject)event.getArguments().get("params");
			Intent i = new Intent();
			i.putExtra("buildType", buildType);

			i.putExtra("cmd", cmd);
			if(conActivityStatus != MSG_RECVED)
			{
				if(!cmd.equals("pr"))
				{
					conActivityStatus = MSG_RECVED;
				}
				else
				{
					conActivityStatus = PING_ONLY_RECVED;
				}
			}

			if(cmd.startsWith("I")){			
				int val = serverResultObj.getInt("v");
				i.putExtra("value", val);

				if(cmd.equals("IXP"))
				{
					i.putExtra("value", val);
					updateXP(val);
				}		
			}else if(cmd.startsWith("BA")){
				byte[] bytearray = serverResultObj.getByteArray("v");
				i.putExtra("v", bytearray);
				if(cmd.equals("BAGPC"))
				{	
					int gameId = bytearray[0] & LAST_BYTE_MASK;
					gameId = gameId << 8;
					gameId = gameId | (bytearray[1] & LAST_BYTE_MASK);
					long gamePlayerCount = (bytearray[2] & LAST_BYTE_MASK) << 24;
					gamePlayerCount = gamePlayerCount | ((bytearray[3] & LAST_BYTE_MASK)<<16);
					gamePlayerCount = gamePlayerCount | ((bytearray[4] & LAST_BYTE_MASK)<<8);
					gamePlayerCount = gamePlayerCount | (bytearray[5] & LAST_BYTE_MASK);

					setPlayerCountForGame(gameId,gamePlayerCount);

				}
				else if (cmd.equals("BAUserData")) {
					long usrId = bytearray[0] & LAST_BYTE_MASK;
					usrId = usrId << 8;
					usrId = usrId | (bytearray[1] & LAST_BYTE_MASK);
					usrId = usrId << 8;
					usrId = usrId | (bytearray[2] & LAST_BYTE_MASK);
					usrId = usrId << 8;
					usrId = usrId | (bytearray[3] & LAST_BYTE_MASK);

					int i2 = 4;
					byte[] bytes = new byte[bytearray.length - 4];
					for(int k=0; k < bytes.length; k++)
						bytes[k] = bytearray[i2++];

					String usrName = new String(bytes);
					//Add User Details to DB
					addUserDetailsToDB((int)usrId, usrName, 0);
				}
				else if(cmd.equals("BAUID")){
					updateUsersInventoryDataIntoDB(bytearray,1);
				}
				else if(cmd.equals("BAUIDU")){
					Inventory inv = updateUsersInventoryDataIntoDB(bytearray,2);
					try{
						JSONObject jobj = new JSONObject();
						jobj.put("inventoeyId", inv.getInventoryId());
						jobj.put("inventoryValue", inv.getValue());
						i.putExtra("jsonString", jobj.toString());
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				else if(cmd.equals("BAUS")){
					usrStatus.updateFriendsStatus(bytearray);
				}
			}else if(cmd.startsWith("L")){
				long val = serverResultObj.getLong("v");
				i.putExtra("value", val);
			}else if(cmd.equals("appCurVer")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					JSONObject json = new JSONObject(jsonResp);
					int gId = json.getInt("gId");
					int ver = json.getInt("ver");
					boolean isFrcFlg = json.getBoolean("isFrcFlg");
					int reqminver = json.getInt("reqMinVer");

					updateAppVersionForGivenGame(gId,ver,isFrcFlg,reqminver);

				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("updatedVC")){				
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					JSONObject json = new JSONObject(jsonResp);
					long vc = json.getLong("vc");
					int reason = json.getInt("reason");
					updatePendingVC(vc);
					doActionBasedOnVCUpdateReason(reason);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("serverTime")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				Date serverTime = null;
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try{
					JSONObject json = new JSONObject(jsonResp);
					serverTime = dateFormat.parse(json.getString("st"));
				}catch(JSONException e){
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(serverTime != null){
					updateTimeDifferenceBetweenServerAndClient(serverTime.getTime());
				}
			}else if(cmd.equals("nextBonusTime")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				Date nxtBonusColTime = null;
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				try{
					JSONObject json = new JSONObject(jsonResp);
					nxtBonusColTime = dateFormat.parse(json.getString("nbt"));
				}catch(JSONException e){
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if(nxtBonusColTime != null){
					updateNextHourlyBonusAlarm(nxtBonusColTime.getTime());
				}
			}else if(cmd.equals("leagueUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}
			else if(cmd.equals("noOfflineData")){
				//Do Nothing
			}else if(cmd.equals("noEnoughVC")){
				Toast.makeText(getApplicationContext(), getString(R.string.not_having_enough_vc), Toast.LENGTH_LONG).show();
			}else if(cmd.equals("noEnoughCoins")){
				Toast.makeText(getApplicationContext(), getString(R.string.not_having_enough_gc), Toast.LENGTH_LONG).show();
			}else if(cmd.equals("userGroupList")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateGroupsDataInLocalDB(jsonResp);
			}
			else if(cmd.equals("newGroupCreated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				addGroupDatainLocalDB(jsonResp);
			}
			else if(cmd.equals("groupUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateGroupDataInLocalDB(jsonResp);
			}else if(cmd.equals("publicGrpUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updatePublicGroupInLocalDB(jsonResp);
			}else if(cmd.equals("profileUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					JSONObject json = new JSONObject(jsonResp);
					int userId = json.getInt("userId");
					String userName = json.getString("userName");
					updateProfileDataInLocalDB(userId,userName);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("joinedGroup")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				joinedIntoGroup(jsonResp);
			}else if(cmd.equals("userSettingUpdatedInGrp")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateUserSettingInGroup(jsonResp);
			}else if(cmd.equals("leftGroup")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					JSONObject json = new JSONObject(jsonResp);
					GroupDetails grp = groupDAO.getGroupDetails(json.getInt("groupId"));

					if((grp.getGrpType() == 2) || (grp.getGrpType() == 3)){
						updatePublicGroupStatusOnLeaving(json.getInt("groupId"));
					}else{
						deleteGroupFromLocalDB(json.getInt("groupId"));
						String groupDelMsg = "6#"+json.getInt("groupId")+"&"+getDataFromLoginPreferences("userId");
						sendUpdateMessageToGroup(groupDelMsg, json.getInt("groupId"),json.getInt("groupId"),json.getString("groupName"),6);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("groupDeleted")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					JSONObject json = new JSONObject(jsonResp);
					JSONArray users =  json.getJSONArray("users");
					deleteGroupFromLocalDB(json.getInt("groupId"));
					String groupDelMsg = "5#"+json.getInt("groupId");

					for(int k = 0; k < users.length(); k++){
						sendUpdateMessage(groupDelMsg,users.getInt(k),json.getString("groupName"),5);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("tourneyCreated")){
				String jsonResp = serverResultObj.getUtfString("responseData");

				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("joinedTourney")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("leftTourney")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("levelUpgraded")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				try{
					JSONObject json = new JSONObject(jsonResp);
					int gId = json.getInt("gId");
					int ulNo = json.getInt("ulNo");

					updateTheGameWithUpgradedLevel(gId,ulNo);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			else if(cmd.equals("gameResult")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				resetPendingVC();
				updateUserGamesRelatedData(jsonResp);
			}else if(cmd.equals("friendsXP")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				updateFriendsXP(jsonResp);
			}else if(cmd.equals("startGame")){
				Room myNewJoinedRoom = sfsClient.getRoomByName(getDataFromLoginPreferences("lastJoinedRoom"));
				String gamePackName = getGameNameFromRoom(myNewJoinedRoom);
				i = getRoomDataIntent(gamePackName, myNewJoinedRoom);
				i.putExtra("cmd", cmd);
			}else if(cmd.equals("gifts")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("rewardUpdate")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				resetPendingVC();
			}
			else if(cmd.equals("leftRoom")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				String room = "";
				try{
					JSONObject json = new JSONObject(jsonResp);
					room = json.getString("room");
				}catch(JSONException e){
					e.printStackTrace();
				}
				Room myReAllocatedRoom = sfsClient.getRoomByName(room);
				String gamePackName = getGameNameFromRoom(myReAllocatedRoom);

				i = getRoomDataIntent(gamePackName, myReAllocatedRoom);
				i.putExtra("cmd", cmd);
			}else if(cmd.equals("mplayPhoneContats")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				SharedPreferences.Editor editor = mPlayPref.edit();
				editor.putLong("contactsUpdatedTime", (new Date()).getTime());
				editor.commit();
				updatePhoneMplayContacts(jsonResp);
			}else if(cmd.equals("mplayGoogleContats")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateGoogleMplayContacts(jsonResp);
			}else if(cmd.equals("mplayFacebookContats")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				updateFacebookMplayContacts(jsonResp);
			}else if(cmd.equals("frndsGames")){
				String jsonResp = serverResultObj.getUtfString("responseData");

				updateFriendsInstalledGames(jsonResp);
			}else if(cmd.equals("frndGames")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				try{
					JSONObject json = new JSONObject(jsonResp);
					updateFriendInstalledGames(json);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("joinIntoTrnSesRoom")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				try{
					JSONObject json = new JSONObject(jsonResp);
					String room = json.getString("roomName");
					String remoteSFSIP = null;
					if(json.has("sIP"))
						remoteSFSIP = json.getString("sIP").trim();
					int status = Integer.parseInt(getDataFromLoginPreferences("status"));
					if(status == 4){
						if((remoteSFSIP==null)||(remoteSFSIP.trim().equals(""))){
							joinRoomInternal(room);
						}else{
							sendRemoteRoomDataToPlugin(json);
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
			else if(cmd.equals("plrData"))
			{
				String jsonResp = serverResultObj.getUtfString("responseData");

				i.putExtra("jsonString", jsonResp);

				Log.d("SFSServerDev","Came to Player Data");

				try {
					new JSONObject(jsonResp);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if(cmd.equals("plrsData"))
			{
				String jsonResp = serverResultObj.getUtfString("responseData");

				i.putExtra("jsonString", jsonResp);

				Log.d("SFSServerDev","Came to Players Data");

				try {
					new JSONObject(jsonResp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(cmd.equals("updateMembershipStatus")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				SharedPreferences.Editor editor = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE).edit();
				UserDetails userDet = new UserDetails();
				userDet.updateMemberShipState(jsonResp);
				editor.putInt("membership", userDet.getMembershipState());
				editor.putString("startDate", userDet.getStartDate());
				editor.putString("endDate", userDet.getEndDate());
				editor.commit();
			}else if(cmd.equals("hbr")||cmd.equals("pr")){
				// No extra handling before the broadcast for these
			}else{
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);


				messagesHandler.handleChatMessage(cmd, jsonResp);
				if(cmd.equals("gameList")){

					updateAvailableGames(jsonResp);
					updateConatctsWithShareOption();
				}else if(cmd.equals("gameDetails")){
					updateGameListWithThisGameDetails(jsonResp);
					dorreTixGameVerificationStatus=1;
					updateConatctsWithShareOption();
				}
			}
			i.setAction("MP_extensionResponse");
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);		

			sendBroadcastExtensionResponse(cmd, i);

		}else{
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
		}
	}

}
