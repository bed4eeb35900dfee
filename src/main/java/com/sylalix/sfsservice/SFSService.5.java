package com.sylalix.sfsservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.CipherUtil;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.RedisConnectionTask;
import com.dorretix.plugin.common.ServiceDataConvertions;
import com.dorretix.plugin.dao.InventoryDAO;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Inventory;
import com.dorretix.plugin.dto.Message;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;

public class SFSService extends Service implements IEventListener,
GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener,
RedisDAOCallBack
{

	GameApplication application;
	Handler handler;
	InventoryDAO inventoryDAO;
	SharedPreferences mPlayPref;
	Room room;
	SmartFox sfsClient;
	String data;
	String disconnectReason;
	String connectionStatusMsg;
	int dorreTixGameVerificationStatus;
	int redisConnectCounter;
	
	int gameId;
	int buildType;
	String msgServerAddress;

	Map<Integer, Integer> gameAccessTokensMap;

	private enum ConnectionStatus {
		DISCONNECTED,
		CONNECTED,
		LOGGED_IN,
	};

	public void updateLastSentMessageForSenderOrGroup(Message sentMsg)
	{
		// Here First Findout the user containing contact by user id or group id 
		List<Contact> contacts;

		if(sentMsg.getGroupId()==0){
			contacts = application.getmPlayContacts();

			for(int i=0;i<contacts.size();i++){
				if(sentMsg.getReceiverId() == contacts.get(i).getUserId()){
					(contacts.get(i)).setLastMsgRecvd(sentMsg);
					break;
				}
			}			

		}else{
			contacts = application.getmPlayGroups();
			for(int i=0;i<contacts.size();i++){
				if(sentMsg.getGroupId() == contacts.get(i).getGroupId()){
					(contacts.get(i)).setLastMsgRecvd(sentMsg);
					break;
				}
			}
		}			


	}

	public void updateAllMessagesAsReadForSenderOrGroup(int id,boolean isGroup)
	{
		// if false the id is user id otherwise is a group id

			if(isGroup){
				List<Contact> contacts = application.getmPlayGroups();
				for(int i=0;i<contacts.size();i++){
					if(id == contacts.get(i).getGroupId()){
						if(contacts.get(i).getLastMsgRecvd()!=null){
							(contacts.get(i)).getLastMsgRecvd().setIsRead("T");
						}						
						break;
					}
				}			
	
			}else{
				List<Contact> contacts = application.getmPlayContacts();

				for(int i=0;i<contacts.size();i++){
					if(id == contacts.get(i).getUserId()){						
						if(contacts.get(i).getLastMsgRecvd()!=null)
						{
							(contacts.get(i)).getLastMsgRecvd().setIsRead("T");
						}
						break;
					}
				}
			}	
	}




	public void sendAnonymousUserAsmPlayFrnd(int anonymousUsermPlayId)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("frndId", anonymousUsermPlayId);
			sendExtensionRequestInternal("af", json.toString(), false,3);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(intent != null && intent.hasExtra("playStoreInviteReferral"))
		{
			Bundle extras = intent.getExtras();
			for (String key: extras.keySet()) 
			{
				Object obj = extras.get(key);
				data += String.format("%s %s (%s)", key,  
						obj.toString(), obj.getClass().getName());
			}
			handler.post(new Runnable() 
								{
									@Override
									public void run() 
									{
										Toast.makeText(getApplicationContext(), 
												"DorreTix Game Installed Through PlayStore Invite Referral with data "+data,
												Toast.LENGTH_LONG).show();

									}
								});
			int gameId = Integer.parseInt(intent.getStringExtra("gId"));
			long messageId = Long.parseLong(intent.getStringExtra("msgId"));
			int senderId = Integer.parseInt(intent.getStringExtra("rId"));
			updateAndSendInviteReferralStatus(senderId,messageId,"installedWithReferral");
			removeInviteReferralsOfGameFromList(gameId);
		}
		if(intent != null && intent.hasExtra("customDorreTixInvireReferral"))
		{
			Bundle extras = intent.getExtras();
			for (String key: extras.keySet()) 
			{
				Object obj = extras.get(key);
				data += String.format("%s %s (%s)", key,  
						obj.toString(), obj.getClass().getName());
			}
			handler.post(new Runnable() 
								{
									@Override
									public void run() 
									{
										Toast.makeText(getApplicationContext(), 
												"DorreTix Game Installed Through Custom DorreTix Invite Referral with data "+data,
												Toast.LENGTH_LONG).show();

									}
								});
			int gameId = intent.getIntExtra("gId",0);
			long messageId = intent.getLongExtra("msgId",0);
			int senderId = intent.getIntExtra("rId",0);
			updateAndSendInviteReferralStatus(senderId,messageId,"installed");
			removeInviteReferralsOfGameFromList(gameId);			
		}

		return START_STICKY;
	}
	

	public void sendExtensionRequestInternal(String request,String jsonData,boolean roomLevel,int typeOfDataToSend) throws RemoteException {
		
		if (!sfsClient.isConnected() && disconnectReason.equals("idle")) {
			reconnectInternal();
		}
			
		if(typeOfDataToSend==1){
			int dataToSend = Integer.parseInt(jsonData); // convert json data to int 
			sendExtensionRequestInt(request, dataToSend, roomLevel);
		}else if(typeOfDataToSend==2){
			long dataToSend = Long.parseLong(jsonData); // convert json data to long 
			sendExtensionRequestLong(request, dataToSend, roomLevel);
		} else if(typeOfDataToSend==3){
			sendExtensionRequestString(request, jsonData, roomLevel); // send extension request with string data 
		} else if(typeOfDataToSend==4){
			System.out.println("Came for sending byte array");
			sendExtensionRequestByteArray(request, jsonData, roomLevel); // send extension request with byte array data
		}
		

	}

	
	public void reconnectInternal() throws RemoteException {
		
		sfsClient.connect(msgServerAddress, Integer.parseInt("9933"));
		
	}

	
	
	public void doLoginInternal(String userName, String password, int userId,
			String loginId, String emailId, String facebookId, String googleId, int loginType,
			String gameZone) throws RemoteException {
		
		String deviceUniqueId = getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(),loginId);
		
		ISFSObject data = new SFSObject();

		data.putInt("user_id", userId);
		data.putUtfString("login_id", loginId);
		data.putUtfString("device_id", deviceUniqueId);

		CipherUtil cipherUtil = new CipherUtil(sfsClient.getSessionToken());
		data.putUtfString("pwd", cipherUtil.encrypt(password));
		data.putUtfString("login_token", getDataFromLoginPreferences("loginToken"));

        try {
            data.putInt("ver_code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
		sfsClient.send(new LoginRequest(userName+"_"+userId, password, gameZone, data));
	}
	
	
	public String getmPlayUserDetailsInternal(String requiredDetail)  throws RemoteException
	{
		String userDetail = "";
		if (requiredDetail.equals("isLobby"))
		{
			if (sfsClient.getLastJoinedRoom().isGame()) {
				userDetail += "0";
			} else {
				userDetail += "1";
			}
			System.out.println("isLobby : " +userDetail);
		} 
		else if (requiredDetail.equals("gameId"))
		{
			userDetail += application.getSelectedGame().getGameId();

		}
		else if (requiredDetail.equals("levelNo"))
		{
			if(application.getSelectedGame().getChallengeLevel()==0){
				userDetail += application.getSelectedGame().getCurrentLevel();
			}else{
				userDetail += application.getSelectedGame().getChallengeLevel();
			}
			
		}
		else if (requiredDetail.equals("levelNoFromRoom"))
		{
			Room room = sfsClient.getLastJoinedRoom();

			RoomVariable levelNoVar = room.getVariable("levelNo");
			int levelNo = levelNoVar!=null?levelNoVar.getIntValue():0;
			
			userDetail = ""+levelNo;

		}

		else if (requiredDetail.equals("groupPlayerCount"))
		{
			List<GameDetails> gamesList = application.getGamesList();
			for (int i=0; i< gamesList.size(); i++) {
				GameDetails game = gamesList.get(i);
				Room room;
				int playersCount = 0;
				List<Room> rList = sfsClient.getRoomListFromGroup(game.getGameName());
				for (int j = 0; j < rList.size(); j++) {
					room = rList.get(j);
					if (room.isGame()) {
						playersCount += room.getUserCount();
					}
				}
				if (playersCount < 10 && game.getGameType()!=-2)
				{
					Random r = new Random();
					playersCount = r.nextInt(16 - 10) + 10;
				}
				game.setInProgress(playersCount);
			}

		}
		else if (requiredDetail.equals("serverProfilePicsURL"))
		{
			userDetail = getDataFromLoginPreferences("profilePicUrl") + "DorreTix/mPlayProfileImages/";
			
		}
		else if (requiredDetail.equals("serverCountryPicsURL"))
		{
			userDetail = getDataFromLoginPreferences("profilePicUrl") + "DorreTix/CountryImages/";
			
		}
		else if (requiredDetail.equals("localProfilePicsPath"))
		{					
			userDetail = getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Profile Pictures/";
			
		}
		else if (requiredDetail.equals("localCountryPicsPath"))
		{
			userDetail = getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Country Flags/";
			
		}
		else if(requiredDetail.equals("lastJoinedRoom")){
			String roomName = getDataFromLoginPreferences("lastJoinedRoom");
			if(sfsClient.getRoomByName(roomName)!=null){
				userDetail = roomName;
			}

		} else if(requiredDetail.equals("lastJoinedRoomGroup")){
			String roomName = getDataFromLoginPreferences("lastJoinedRoom");
			if(sfsClient.getRoomByName(roomName)!=null){
				userDetail = getGameNameFromRoom(sfsClient.getRoomByName(roomName));
			}

		} else if(requiredDetail.startsWith("inventory")){

			String[] data = requiredDetail.split("&");
			Inventory inventory = inventoryDAO.getUserInventory(Integer.parseInt(mPlayPref.getString("userId", "0")), Integer.parseInt(data[1]), Integer.parseInt(data[2]));
			if(inventory!=null){
				userDetail = inventory.toJsonObject().toString();
			}

		} else
		{
			userDetail = getDataFromLoginPreferences(requiredDetail);
		}
		
		return userDetail;
	}

	public void getGamesListInternal() throws RemoteException {
		
		JSONObject json = new JSONObject();

		try {
			json.put("country",  getUserCountry(getApplicationContext()));
			sendExtensionRequestString("getGames", json.toString(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void sendRequestForGameDetails(int gameId)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("gId", gameId);
			json.put("country",  getUserCountry(getApplicationContext()));
			sendExtensionRequestString("getGameDetails", json.toString(), false);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void joinRoomInternal(String roomName) throws RemoteException {
		Room roomToJoin = sfsClient.getRoomByName(roomName.trim());
		if (roomToJoin != null) {
			if(roomToJoin.isPasswordProtected()){
				sfsClient.send(new JoinRoomRequest(roomName, roomName));
			}else{
				sfsClient.send(new JoinRoomRequest(roomName));
			}
		}
	}

	public void joinRoomAsSpectatorInternal(String roomName) throws RemoteException {
		Room roomToJoin = sfsClient.getRoomByName(roomName.trim());
		if (roomToJoin != null) {
			if(roomToJoin.isPasswordProtected()){
				sfsClient.send(new JoinRoomRequest(roomName, roomName, 0, true));
			}else{
				sfsClient.send(new JoinRoomRequest(roomName, null, 0, true));
			}
		}
	}
	
	

		public void setMplayPhoneContactsInternal(String mplayContactsString) throws RemoteException {

		application.setMplayPhoneContacts(ServiceDataConvertions.convertStringToContactsList(mplayContactsString));
	}


	public void setPhoneContactsInternal(String phoneContactsString) throws RemoteException {

		application.setPhoneContacts(ServiceDataConvertions.convertStringToContactsList(phoneContactsString));
	}


	public void setNonMplayphoneContactsInternal(String nonMPlayContactsString) throws RemoteException {

		application.setNonMplayphoneContacts(ServiceDataConvertions.convertStringToContactsList(nonMPlayContactsString));
	}

	

	public String getGamesListFromApplicationInternal(String jsonData) throws RemoteException {
		String gamesListJSONString = "";
		List<GameDetails> gamesList = application.getGamesList();

		gamesListJSONString = ServiceDataConvertions.convertGamesListToString(gamesList);
	
		return gamesListJSONString;
	}

	
	public boolean checkValidGameRequest(String gameKey, String packageName, int gameId, int pzAccessToken){
		Log.d("SFSService", "Game Id: "+gameId);
		Log.d("SFSService", "DorreTix Access Token Id: "+pzAccessToken);
		if(gameAccessTokensMap.get(gameId)!=null){
			int token = gameAccessTokensMap.get(gameId);
			if(pzAccessToken==token){
				return true;
			}
		}
		dorreTixGameVerificationStatus = 0;
		redisConnectCounter = 0;
		new RedisConnectionTask(SFSService.this).execute(gameKey, "android", packageName, getDeviceUniqueIdentifierForGameAuthentication(gameKey), ""+buildType);
		String responseFromServer = getResponseFromRedisTask();
			if(responseFromServer.equals("failure"))
			{
				return false;
			}
			else
			{
				Log.d("checkValidGameRequest","Success");
				Log.d("SFSService", "Reasign Game Id: "+gameId);
				Log.d("SFSService", "Reasign DorreTix Access Token Id: "+pzAccessToken);
				gameAccessTokensMap.put(gameId, pzAccessToken);
				return true;
			}
	}
	
	public String getResponseFromRedisTask()
	{
		Log.d("SFSSERVICE", "Came to getResponseFromRedisTask");
		String response="failure";
		redisConnectCounter = redisConnectCounter + 1;
		Log.d("SFSSERVICE", "Came to redisConnectCounter : "+redisConnectCounter);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (dorreTixGameVerificationStatus == 1) // Success: 1, Failure: 2
		{
			response = "success";
		} else if (dorreTixGameVerificationStatus == 2) {
			// access is denied
			response = "failure";
		} else if (redisConnectCounter > 180 )
		{
			response = "failure";
		} else
		{
			// poll again after another second
			response = getResponseFromRedisTask();
		}
		return response;
	}
	
	
	
	public void sendExtensionRequestInt(String request,int dataToSend,boolean roomLevel){

		ISFSObject extData = new SFSObject();
		extData.putInt("v", dataToSend);

		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}
	
	public void sendExtensionRequestLong(String request,long dataToSend,boolean roomLevel){

		ISFSObject extData = new SFSObject();
		extData.putLong("v", dataToSend);

		
		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}
	
	public void sendExtensionRequestString(String request,String dataToSend,boolean roomLevel){

		ISFSObject extData = new SFSObject();
		extData.putUtfString("requestData", dataToSend);
		
		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}

	public void sendExtensionRequestByteArray(String request,String dataToSend,boolean roomLevel){

		
		byte[] byteArrayToSend = Base64.decode(dataToSend, Base64.NO_WRAP);
		System.out.println("ByteArrayToSend Length  "+byteArrayToSend.length);
		ISFSObject extData = new SFSObject();
		extData.putByteArray("v", byteArrayToSend);

		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}

	
	public boolean isHavingEnoughVCToPlayGame(GameDetails challengedGame){
		boolean bolHavingEnough = true;
		SharedPreferences loginPreftemp = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
		long vc = loginPreftemp.getLong("coins", 0);
		if(vc < challengedGame.getBetAmnt()){
			bolHavingEnough = false;
		}
		return bolHavingEnough;
	}	

	public boolean isHavingEnoughGameCoinsToPlayGame(GameDetails challengedGame){
		boolean bolHavingEnough = true;
		Inventory inventory = inventoryDAO.getUserInventory(Integer.parseInt(getDataFromLoginPreferences("userId")), challengedGame.getGameId(), 1);
		int gc = 0;
		if(inventory!=null){
			 gc = inventory.getValue();
		}
			
		if(gc < challengedGame.getBetLevel1Amt()){
			bolHavingEnough = false;
		}
		return bolHavingEnough;
	}

	
	public void initSmartFox()
	{
		sfsClient = new SmartFox(true);
		sfsClient.setUseBlueBox(false);

		sfsClient.addEventListener("connection", this);
		sfsClient.addEventListener("connectionLost", this);
		sfsClient.addEventListener("login", this);
		sfsClient.addEventListener("loginError", this);
		sfsClient.addEventListener("logout", this);
		sfsClient.addEventListener("roomJoin", this);
		sfsClient.addEventListener("userEnterRoom", this);
		sfsClient.addEventListener("userExitRoom", this);
		sfsClient.addEventListener("userCountChange", this);
		sfsClient.addEventListener("userVariablesUpdate", this);
		sfsClient.addEventListener("roomVariablesUpdate", this);
		sfsClient.addEventListener("roomAdd", this);
		sfsClient.addEventListener("roomRemove", this);
		sfsClient.addEventListener("pingPong", this);
		sfsClient.addEventListener("extensionResponse", this);
		sfsClient.addEventListener("connectionAttemptHttp", this);
		sfsClient.addEventListener("connectionResume", this);
		sfsClient.addEventListener("connectionRetry", this);
		sfsClient.addEventListener("handshake", this);
		sfsClient.addEventListener("socketError", this);


	}
	
	public void updateConnectionStatus(ConnectionStatus status)
	{
		switch (status)
		{
			case CONNECTED:
				connectionStatusMsg = "CONNECTED";
				((GameApplication)getApplication()).setConnStatus("CONNECTED");					
				break;
	
			case LOGGED_IN:
				connectionStatusMsg = "LOGGED_IN";
				((GameApplication)getApplication()).setConnStatus("LOGGED_IN");				
				break;
	
			case DISCONNECTED:
				connectionStatusMsg = "DISCONNECTED";
				((GameApplication)getApplication()).setConnStatus("DISCONNECTED");				
				break;
	
			default:
				connectionStatusMsg = "";
				break;
		}
	
		
	}
}
