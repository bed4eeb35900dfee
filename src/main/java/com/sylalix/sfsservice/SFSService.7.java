package com.sylalix.sfsservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.DisplayMessage;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dao.InventoryDAO;
import com.dorretix.plugin.dao.InvitationDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dao.TournamentDAO;
import com.dorretix.plugin.dto.ExtendedUserGameData;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.GroupDetails;
import com.dorretix.plugin.dto.Message;
import com.dorretix.plugin.dto.UserDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;

/**
 * Background service that is registered as the SmartFox event listener, as the Google API
 * connection callbacks and as the Redis DAO callback. Login state lives in the
 * "mPlayloginPrefFile" preferences and local data lives in the DAO tables below.
 */
public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,RedisDAOCallBack
{
	/* PRIVATE VARIABLES **********************************************/
	
	static int MAX_NO_PINGS = 120;
	// The SFS2X API instance
	SmartFox				sfsClient;
	ContactsDAO contactDAO;
	MessageDAO messageDAO;
	InvitationDAO invitationDAO;
	TournamentDAO tournamentDAO;
	InventoryDAO inventoryDAO;
	GroupDAO groupDAO;
	DisplayMessage dm;
	GameApplication application;
	public GoogleApiClient mGoogleApiClient;
	SharedPreferences mPlayPref;
	int buildType;
	
	/*
	 *  return type : boolean 
	 *  The Method which checks is 
	 *  user can be shared in this game or not 
	 *  returns true if it is sharable, or else - false
	 */
	public boolean isThisGameUserCanBeShared(int gameId){
		// Starts as true, so a gameId missing from the games list counts as sharable. Only a
		// listed game whose canShareUser is exactly 1 stays sharable; any other value makes it not
		// sharable.
		boolean isUserSharable = true;
		List<GameDetails> gameList = application.getGamesList();
		for(int i=0;i<gameList.size(); i++){
			GameDetails gameDetails = gameList.get(i);
			if(gameDetails.getGameId() == gameId){
				if(gameDetails.getCanShareUser() == 1){
					isUserSharable=true;
				}else{
					isUserSharable=false;
				}
				break;
			}
		}
		return isUserSharable;
	}
	
	/*
	 * This Method will update the game with upgraded Level
	 */
	public void updateTheGameWithUpgradedLevel(int gameId,int upgradedLevelNo){
		// Only the first entry with a matching id is changed. An unknown id leaves the list as it
		// was, and the list is still written back.
		List<GameDetails> gameList = application.getGamesList();
		for(int i=0;i<gameList.size(); i++){
			if(gameList.get(i).getGameId() == gameId){
				gameList.get(i).setCurrentLevel(upgradedLevelNo);
				break;
			}				
		}	
		application.setGamesList(gameList);
	}
	
	/*
	 *  fileName -> Input is file name
	 *  storagePath -> Input is storage path
	 *  The method which delete the file from storage
	 */
	public void deleteFile(String fileName,String storagePath) {
		// The parts are joined with no separator added, so storagePath must begin and end with
		// one. For example, "/images/" plus "a.png" gives "<external files dir>/images/a.png".
		File file = new File(getApplicationContext().getExternalFilesDir(null).getPath() + 
				storagePath+ fileName);
		// Only a regular file is deleted; a directory or a missing path is left alone.
		if(file.isFile()){
			file.delete();
		}
	}
	
	/*
	 * msg -> is input, the update message text
	 * reciverId -> the recipient for whom the update is sent
	 * groupId, groupName -> the group the update belongs to
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendUpdateMessageToGroup(String msg, int reciverId, int groupId,String groupName, int updateType){	
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(d);
		// "userId" must hold an integer string; if it is missing or not numeric, parseInt throws
		// before anything is stored.
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		Message message = new Message();
		message.setMessage(msg);
		message.setMessageId(-1L);
		message.setMsgType("UPDATE");
		message.setUpdateType(updateType);
		message.setStatus("serverNotReceived");
		message.setSenderId(Integer.parseInt(loginPrefs.getString("userId", null)));
		message.setReceiverId(reciverId);
		message.setSentDate(currentDate);
		message.setIsRead("T");
		message.setGroupId(groupId);
		message.setGroupName(groupName);
		// The message is stored first so the sent JSON can carry the local row id as messageId.
		long msgId = messageDAO.addToMessageStore(message);
		message.setMessageId(msgId);
		JSONObject json= new JSONObject();
		try {
			json.put("messageId", message.getMessageId());
			json.put("messageType", message.getMsgType());
			json.put("updateType", message.getUpdateType());
			json.put("message", message.getMessage());
			json.put("senderId", message.getSenderId());
			json.put("receiverId", message.getReceiverId());
			json.put("groupId", message.getGroupId());
			json.put("groupName", message.getGroupName());
			// A JSON or remote failure is only logged. The stored message is still updated below
			// with status "serverNotReceived".
			sendExtensionRequestInternal("sendMessage",json.toString(),false, 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (RemoteException e)
		{
			e.printStackTrace();
		}
		messageDAO.updateMessage(msgId, dm.converMessageToDisplayMessage(message));
	}
	
	/*
	 * msg -> is input, the update message text
	 * reciverId -> the recipient for whom the update is sent
	 * the update is not tied to a group (group id 0)
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendUpdateMessage(String msg, int reciverId,String groupName, int updateType){	
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(d);
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		Message message = new Message();
		message.setMessage(msg);
		message.setMessageId(-1L);
		message.setMsgType("UPDATE");
		message.setUpdateType(updateType);
		message.setStatus("serverNotReceived");
		message.setSenderId(Integer.parseInt(loginPrefs.getString("userId", null)));
		message.setReceiverId(reciverId);
		message.setSentDate(currentDate);
		message.setIsRead("T");
		// Group id 0 marks an update that is not tied to any group.
		message.setGroupId(0);
		message.setGroupName(groupName);
		long msgId = messageDAO.addToMessageStore(message);
		message.setMessageId(msgId);
		JSONObject json= new JSONObject();
		try {
			json.put("messageId", message.getMessageId());
			json.put("messageType", message.getMsgType());
			json.put("updateType", message.getUpdateType());
			json.put("message", message.getMessage());
			json.put("senderId", message.getSenderId());
			json.put("receiverId", message.getReceiverId());
			json.put("groupId", message.getGroupId());
			json.put("groupName", message.getGroupName());
			sendExtensionRequestInternal("sendMessage",json.toString(),false, 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (RemoteException e)
		{
			e.printStackTrace();
		}
		messageDAO.updateMessage(msgId, dm.converMessageToDisplayMessage(message));
	}
	/*
	 * responseData -> The String data from which the Group Object is set
	 */
	public void addGroupDatainLocalDB(String responseData) {
		GroupDetails groupDetails = new GroupDetails();
		groupDetails.fromString(responseData);
		addGroupToDB(groupDetails.getId(),
				groupDetails.getGrpType(),
				groupDetails.getName(),
				groupDetails.getAdmin(),
				groupDetails.getIsJoined(),
				groupDetails.getCanSendMsgs(),
				groupDetails.getCanCreateTrn());		
		// For group type 1, the whole group is announced first and then each member in turn. Every
		// update is addressed with the group id as the receiver.
		if(groupDetails.getGrpType() == 1){
			// For example, group 12 with admin 5 gives "1#12&5&" followed by the users string.
			String updateMessage = "1#" + groupDetails.getId() + "&" + groupDetails.getAdmin() + "&" + groupDetails.getUsersString();
			sendUpdateMessageToGroup(updateMessage, groupDetails.getId(),groupDetails.getId(),groupDetails.getName(),1);

			for(int i=0;i<groupDetails.getUsers().length;i++){
				// One type-4 update is sent per member, and that member is stored locally right
				// after it.
				updateMessage = "4#" + groupDetails.getId() + "&" + groupDetails.getAdmin() + "&" + groupDetails.getUsers()[i];
				sendUpdateMessageToGroup(updateMessage, groupDetails.getId(),groupDetails.getId(),groupDetails.getName(),4);
				addGroupUserToDB(groupDetails.getId(),groupDetails.getUsers()[i]);
			}
		}
	}
	public void clearAppPreferences()
	{  
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		// splashCounter is read before the clear so it survives the clear; buildType is put back
		// from the field.
		int splashCounter = loginPrefs.getInt("splashCounter", 0);

		SharedPreferences.Editor editor = loginPrefs.edit();
		editor.clear();		
		editor.commit(); 
		
		// Sign-out and disconnect happen only while the client is connected.
		if(mGoogleApiClient.isConnected())
		{
			Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
		}
		
		editor = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE).edit();
		editor.putInt("buildType", this.buildType);
		editor.putInt("splashCounter", splashCounter);
		editor.commit(); 
	}
	
	public void clearAppDb()
	{
		contactDAO.deleteUserTableData();
		groupDAO.deleteGroupTableData();
		inventoryDAO.deleteInventoryTableData();
		messageDAO.deleteMessageTableData();
		invitationDAO.deleteInvitationTableData();
		tournamentDAO.deleteTournamentTablesData();
	}
	/* When the mobile user logins successfully , his profile details are set into the preference file
	 * Also sets the xp,leaguename and noOfCoins of a particular user. 
	 * 
	 * responeData- response data received from the extension/server
	 * * */
	public void mPlayLoginSuccess(String responseData)
	{
		
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
					
		
		final UserDetails userDetails = new UserDetails();
		userDetails.fromString(responseData);
		// A zero or negative value from the server keeps the current limit. The field is static,
		// so the new value applies to every instance.
		if(userDetails.getMaxNoPings()>0)
		MAX_NO_PINGS = userDetails.getMaxNoPings();
		/**************Subscription expiry check**************************/
		try
		{
			// Both dates go through the day-only format, so the time of day is ignored. An end
			// date equal to today is still active, and only from the next day is the membership
			// state set to 3.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			
			String date=sdf.format(c.getTime());
		    Date currentDate = sdf.parse(date);
		    Date subscriptionEndDate = sdf.parse(userDetails.getEndDate());
			if(currentDate.compareTo(subscriptionEndDate) > 0){
				userDetails.setMembershipState(3);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		editor.putString("userName", userDetails.getUserName());
		editor.putString("password", userDetails.getPassword());
		editor.putString("clubName", userDetails.getClubName());
		editor.putLong("clubId", userDetails.getClubId());
		editor.putString("cityName", userDetails.getCityName());
		editor.putLong("cityId", userDetails.getCityId());
		editor.putString("countryName", userDetails.getCountryName());
		editor.putInt("countryId", userDetails.getCountryId());
		editor.putString("countryFipsCode", userDetails.getCountryFipsCode());
		editor.putString("leagueName", userDetails.getLeagueName());
		editor.putLong("leagueId", userDetails.getLeagueId());
		editor.putInt("membership", userDetails.getMembershipState());
		editor.putString("profilePicUrl", userDetails.getProfilePicUrl());
		editor.putInt("userGrp", userDetails.getGroupId());
		editor.putBoolean("canCreatePublicGrp", userDetails.isCanCreatePublicGrp());
		editor.putLong("giftRefreshInterval", userDetails.getGiftRefreshInterval());
		editor.putInt("maxInventoryId", userDetails.getMaxInventoryId());
		editor.putLong("gamesPlayedCnt", userDetails.getTotalGamesPlayed());
		editor.putLong("gamesWonCnt", userDetails.getTotalGamesWon());
		editor.putInt("fixedHourlyBonus", userDetails.getFixedHourlyBonus());
		editor.putInt("bonusForEachOnlineFrnd", userDetails.getBonusForEachOnlineFrnd());
		editor.putInt("bonusIntervalInMillis", userDetails.getBonusIntervalInMillis());
		editor.putInt("socialConnectReward", userDetails.getSocialConnectReward());
		editor.putString("startDate", userDetails.getStartDate());
		editor.putString("endDate", userDetails.getEndDate());
		
		// "coins" is not written here; the next calls set it.
		editor.commit();
		
		updateXP(userDetails.getXpLevel());
		// updatePendingVC followed by resetPendingVC makes the stored coins equal the server
		// count. For example, stored 100 and server 250 gives pending 150, then coins 250 and
		// pending 0, followed by an MP_updateUserVC broadcast.
		updatePendingVC(userDetails.getCoinsCount());
		resetPendingVC();
		updateLeague(userDetails.getLeagueId(), userDetails.getLeagueName());
		addUserDetailsToDB(userDetails.getSupportFriendId(), userDetails.getSupportFriendName(), 1);
	}
	/* The user's extended data properties and rating need to be stored in the preferences after successful login
	 * 
	 * extendedUserData- The user data received from the game server
	 * rating-the user rating 
	 * * */
	public void loadExtendedUserDataAndRating(String extendedUserData,int rating){
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		try
		{
			// Each element is stored under "extended_" plus its paramId. A parse error part way
			// through keeps the entries already put, and the rating is still stored and committed.
			JSONArray jsonArray = new JSONArray(extendedUserData);
			for (int i =0; i<jsonArray.length();i++)
			{
				ExtendedUserGameData extendedUserGameData = new ExtendedUserGameData();
				extendedUserGameData.fromJSonString(jsonArray.get(i).toString());
				editor.putString("extended_"+extendedUserGameData.getParamId(), extendedUserGameData.getValue());
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		editor.putInt("rating", rating);
		editor.commit();
	}
	/* Sets the number of users playing 
	 * 
	 * gameid- The id of the game which needs to be updated with the no of players playing it
	 * playerscount-the count of players
	 * * */
	public void setPlayerCountForGame(int gameId,long playersCount){
		/* Update the player count in List<GameDetails> present in application. 
		 */
		
		List<GameDetails> games = application.getGamesList();
		// Every entry with the id is updated, with no break. The list objects are changed in
		// place, so nothing is written back.
		for(int i=0;i<games.size();i++){
			GameDetails game = games.get(i);
			if(game.getGameId() == gameId){
				game.setPlayed(playersCount);
			}
		}
	}
	
	/*
	 * Updates the xp of friends in contacts Table in local database
	 * responseData -> Takes String data
	 */	
				public void updateFriendsXP(String responseData){
					String friendsXP="";
					try {
						// A missing "xpData" key leaves the string empty and nothing is updated.
						friendsXP = new JSONObject(responseData).getString("xpData");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(friendsXP != null && !friendsXP.equals("")){
						// The expected format is "id:xp" pairs joined by "&", such as
						// "7:1200&9:300". An entry that is not two integers throws and stops the
						// remaining updates.
						String[] messageData = friendsXP.split("&");
						for(int i=0;i<messageData.length; i++){
							String[] userXPData = messageData[i].split(":");
							contactDAO.updateXPToUserTable(Integer.parseInt(userXPData[0]), Integer.parseInt(userXPData[1]));
						}
					}
				}
				/**
				 * Set the xp value in the Preference file
				 */
	public void updateXP(int xp)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putInt("xpLevel", xp);
		editor.commit();
	}
	/**
	 * Set the league details in the Preference file
	 */
	public void updateLeague(long leagueId,String leagueName)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putString("leagueName", leagueName);
		editor.putLong("leagueId", leagueId);
		editor.commit();
	}
	/**
	 * Set the number of coins in the Preference file  
	 */
	public void updateCoins(long coins)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putLong("coins", coins);
		editor.commit();

	}
	public void updateGamesPlayedAndWonCount(long gamesPlayedCnt,long gamesWonCnt)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putLong("gamesPlayedCnt", gamesPlayedCnt);
		editor.putLong("gamesWonCnt", gamesWonCnt);
		editor.commit();
	}
	
	public void incrementUserGamesWonCount ()
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		long gamesWonCnt = loginPrefs.getLong("gamesWonCnt", 0);
		editor.putLong("gamesWonCnt", ++gamesWonCnt);
		editor.commit();
		
	}
	
	/**
	 * Count the difference between the current vc and the updated vc and update the same in the Preference file
	 * 
	 * updatedVC- number of updated vc
	 */
	public void updatePendingVC(long updatedVC)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		long currentVC = loginPrefs.getLong("coins", 0);	
		// The result can be negative when the new count is below the stored coins.
		long pendingVC = updatedVC - currentVC;
		editor.putLong("pendingVC", pendingVC);
		editor.commit();
	}
	
	/* Runs the follow-up action for a VC update
	 * 
	 * reasonToUpdateVC  - the reason for which the VC was updated
	 * 
	 * * */
	public void doActionBasedOnVCUpdateReason(int reasonToUpdateVC)
	{
		String lastJoinedRoom;
		Room joinedRoom;
		Intent intent;
		switch(reasonToUpdateVC)
		{
		case 1: 
			// relaunch the game of the last joined room
			lastJoinedRoom = getDataFromLoginPreferences("lastJoinedRoom");
		    // Case 1 relaunches the game of the room named by "lastJoinedRoom" in the login
		    // preferences.
		    joinedRoom = sfsClient.getRoomByName(lastJoinedRoom);
		    
		    intent =getRoomDataIntent(getGameNameFromRoom(joinedRoom), joinedRoom); 
			intent.setAction("MP_launchGameApp");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcastExtensionResponseToJoinedRoomGame(intent);
			break;

		case 3:
			resetPendingVC();
			break;
			
		case 4: {
					// broadcast the xp and pending vc
					int xpValue = mPlayPref.getInt("xpLevel", 0);
					// Integer division, so an xpLevel of 25000 is broadcast as 2.
					int xp = xpValue/10000;
					long vc = mPlayPref.getLong("pendingVC", 0);
					intent=new Intent();
					intent.setAction("MP_xpIncreased");
					intent.putExtra("xp", xp);
					intent.putExtra("vc", vc);
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.putExtra("buildType", buildType);
					sendBroadcast(intent);
					break;
				}
		
		// Reasons 3, 7, 8, 9 and 10 all fold the pending amount into coins; any other reason does
		// nothing.
		case 7:
			resetPendingVC();
			break;
			
		case 8:
			resetPendingVC();
			break;
		
		case 9:
			resetPendingVC();
			break;
		
		case 10:
			resetPendingVC();
			break;
		}
		
	}
	
	/**
	 * Add the pending vc into the coins and save the same in the File
	 * send the broadcast to update the vc
	 */
	public void resetPendingVC()
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		long currentVC = loginPrefs.getLong("coins", 0);
		long pendingVC = loginPrefs.getLong("pendingVC", 0);
		long updatedVC = currentVC + pendingVC;
		editor.putLong("coins", updatedVC);
		editor.putLong("pendingVC", 0);
		// The commit is synchronous and happens before the broadcast, so receivers that read the
		// preferences see the new coins.
		editor.commit();
		
		Intent intent = new Intent("MP_updateUserVC");
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("buildType", buildType);
		sendBroadcast(intent);
		
	}	
	
	public void updateUserGamesRelatedData(String gameResultData)
	{
		int mPlayId = Integer.parseInt(getDataFromLoginPreferences("userId"));
		try
		{
			// "winner" is a comma-separated list of ids. The won count rises at most once, even if
			// this user's id appears more than once.
			String [] winnerIds = new JSONObject(gameResultData).getString("winner").split(",");
			for(int i=0; i< winnerIds.length;i++)
			{
				if (Integer.parseInt(winnerIds[i]) == mPlayId)
				{
					incrementUserGamesWonCount();
					break;
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
