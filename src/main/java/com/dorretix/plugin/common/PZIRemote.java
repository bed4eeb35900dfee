/*
 * Wraps an IRemote service interface so that callers supply only the arguments each request needs.
 * The constructor opens a session by calling initPZServiceConnection with the game key and package
 * name, then keeps the game id and access token parsed from its JSON reply. Each later method
 * passes gameKey, packageName, gameId and pzAccessToken, in that order, ahead of its own
 * arguments, and hands back the remote result unchanged. A RemoteException from any forwarded call
 * is caught and printed, so the method returns a default instead: 0, false, an empty string, or
 * null for getRoomList. No method repeats the handshake, so the credentials fixed at construction
 * last for the object's life, even after setiRemote swaps the interface.
 */
package com.dorretix.plugin.common;

import android.os.RemoteException;

import com.sylalix.sfsservice.IRemote;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one session's identity. No method resets gameId or pzAccessToken, so getting fresh
 * credentials needs a new PZIRemote.
 */
public class PZIRemote {

	/**
	 * Sent with packageName both in the handshake and as the leading argument of every forwarded
	 * call.
	 */
	private String gameKey;
	private String packageName;
	/**
	 * Receives every call; setiRemote can replace it without repeating the handshake.
	 */
	private IRemote iRemote;
	/**
	 * Parsed from the reply's "gameId" field. It stays 0 when the reply is "failure" or when the
	 * remote call or the JSON parse throws before it is set.
	 */
	private int gameId;
	/**
	 * Read as an int from the reply's "token" field and sent with every request; it has the same
	 * zero fallback as gameId.
	 */
	private int pzAccessToken;
	
	/**
	 * Stores the three arguments before the handshake, so the forwarding methods still have them
	 * even if the handshake fails.
	 */
	public PZIRemote(IRemote iRemote,String gameKey, String packageName) {
		this.iRemote=iRemote;
		this.gameKey=gameKey;
		this.packageName=packageName;
		String connectionString;
		try {
			connectionString=iRemote.initPZServiceConnection(gameKey, packageName);
			// A reply equal to "failure" leaves both ids at 0. Any other reply is parsed as a JSON
			// object, e.g. {"gameId":12,"token":345} gives gameId 12 and pzAccessToken 345.
			if (!connectionString.equals("failure")) {
				JSONObject jsonObject=new JSONObject(connectionString);
				gameId=jsonObject.getInt("gameId");
				// If "token" is missing or is not an int, getInt throws after gameId was already
				// assigned. The object then holds a real game id with a zero token.
				pzAccessToken=jsonObject.getInt("token");			
			}
		} catch (RemoteException e) {
			// Failures are only printed and the constructor still returns normally, holding
			// whatever fields were set before the exception.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Declared to throw RemoteException, but the catch below absorbs it. A failed call therefore
	 * returns 0, which callers cannot tell apart from a 0 sent by the service.
	 */
	public int isConnected() throws RemoteException{
		int isConnected = 0;
		try {
			isConnected = iRemote.isConnected(gameKey, packageName,gameId,pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isConnected;
	}
	

	/**
	 * Returns nothing and swallows RemoteException, so the caller cannot tell from this method
	 * whether the login request reached the service.
	 */
	public void doLogin(String userName, String password, int category,
			String imei, String emailId, String fbId,String gpId,int instID, String appState)
			throws RemoteException {
		try {
			iRemote.doLogin(gameKey, packageName, gameId, pzAccessToken, userName, password, category,imei, emailId, 
					fbId, gpId, instID, appState);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A shorter login path that forwards only the credentials and appState after the session
	 * fields.
	 */
	public void doLoginForRegister(String userName, String password, String appState)throws RemoteException {
		try {
			iRemote.doLoginForRegister(gameKey, packageName, gameId, pzAccessToken, userName, password, appState);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All sign-up fields are forwarded exactly as given. Nothing is validated or defaulted on this
	 * side.
	 */
	public void doSignUp(String userName, String mobile, String loginMode, int category, String emailId, String fbId,String gpId) throws RemoteException {
		try {
			iRemote.doSignUp(gameKey, packageName, gameId, pzAccessToken, userName, mobile, loginMode, category, emailId, fbId,gpId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns nothing to the caller; getGamesListFromApplication is the variant that hands back
	 * the service's string.
	 */
	public void getGamesList()throws RemoteException{
		try {
			iRemote.getGamesList(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void joinRoom(String roomName) throws RemoteException {
		try {
			iRemote.joinRoom(gameKey, packageName, gameId, pzAccessToken, roomName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the same arguments as joinRoom; only the remote method invoked differs.
	 */
	public void joinRoomAsSpectator(String roomName) throws RemoteException {
		try {
			iRemote.joinRoomAsSpectator(gameKey, packageName, gameId, pzAccessToken, roomName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * min and max are forwarded unchecked, and no ordering between them is enforced here.
	 */
	public void joinUser(String playerId, String playerName, String roomName,String gamePlayType, int min, int max) throws RemoteException
	{
		try {
			iRemote.joinUser(gameKey, packageName, gameId, pzAccessToken, playerId, playerName, roomName, gamePlayType, min, max);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A RemoteException leaves the 0 this method starts from, the same value a refusal by the
	 * service may carry.
	 */
	public int canJoinRoom(String roomName) throws RemoteException {
		int doJoinRoom = 0;
		try {
			doJoinRoom = iRemote.canJoinRoom(gameKey, packageName, gameId, pzAccessToken, roomName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return doJoinRoom;
	}
	
	public int isJoinedIntoRoom(String roomName) throws RemoteException {
		int joinedInRoom = 0;
		try {
			joinedInRoom = iRemote.isJoinedIntoRoom(gameKey, packageName, gameId, pzAccessToken, roomName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return joinedInRoom;
	}

	/**
	 * Unlike the other string getters, this one starts from null. A RemoteException therefore
	 * returns null rather than "", and callers must null-check the result.
	 */
	public String getRoomList(String chatOfType) throws RemoteException {
		String roomsList = null;
		try {
			roomsList = iRemote.getRoomList(gameKey, packageName, gameId, pzAccessToken, chatOfType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return roomsList;
	}

	/**
	 * doLogout, disconnectFromServer, killConnection and reconnect all leave gameId and
	 * pzAccessToken untouched, so later calls keep sending the same credentials.
	 */
	public void doLogout() throws RemoteException {
		try {
			iRemote.doLogout(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void disconnectFromServer() throws RemoteException{
		try {
			iRemote.disconnectFromServer(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void leaveRoom()throws RemoteException{
		try {
			iRemote.leaveRoom(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * minUsers and maxUsers are passed through unchecked, so any range rules live in the service.
	 */
	public void createRoom(String roomName,String gameName,String levelName, String chatOfType, int minUsers,int maxUsers) throws RemoteException {
		try {
			iRemote.createRoom(gameKey, packageName, gameId, pzAccessToken, roomName,gameName, levelName, chatOfType, minUsers,maxUsers);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" when the remote call fails, so an empty result can mean either no details or a
	 * failed call.
	 */
	public String getPlayerDetails() throws RemoteException {
		String playerDetailsString = "";
		try {
			playerDetailsString = iRemote.getPlayerDetails(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return playerDetailsString;
	}
	
	/**
	 * Returns the service's string unchanged, or "" if the call fails.
	 */
	public String updatePlrStatus() throws RemoteException {
		String currentDateString = "";
		try {
			currentDateString = iRemote.updatePlrStatus(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return currentDateString;
	}

	/**
	 * The int and String setters share the same name key space on this side and differ only in the
	 * remote method and value type.
	 */
	public void setUserVariableInt(String name, int value) throws RemoteException {
		try {
			iRemote.setUserVariableInt(gameKey, packageName, gameId, pzAccessToken, name, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void setUserVariableString(String name, String value) throws RemoteException {
		try {
			iRemote.setUserVariableString(gameKey, packageName, gameId, pzAccessToken, name, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * isToRoom and sendToUserId are forwarded as given; how they select recipients is decided by
	 * the service.
	 */
	public void sendExtensionRequest(String message, String jsonData, boolean isToRoom, int sendToUserId)throws RemoteException {
		try {
			iRemote.sendExtensionRequest(gameKey, packageName, gameId, pzAccessToken, message, jsonData,isToRoom, sendToUserId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void sendGameChallengeRequest(String gameChallengeData)throws RemoteException{
		try {
			iRemote.sendGameChallengeRequest(gameKey, packageName, gameId, pzAccessToken, gameChallengeData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes no user id and returns an int flag, unlike checkUserExists(int), which asks about a
	 * specific user and returns a boolean.
	 */
	public int isUserExist()throws RemoteException{
		int userExistFlag=0;
		try {
			userExistFlag=iRemote.isUserExist(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return userExistFlag;
	}
	public int isUserInRoom()throws RemoteException{
		int userInRoomFlag=0;
		try {
			userInRoomFlag=iRemote.isUserInRoom(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return userInRoomFlag;
	}
	/**
	 * A failed call returns 0, which reads the same as having joined no rooms.
	 */
	public int joinedRoomsCount()throws RemoteException{
		int count=0;
		try {
			count=iRemote.joinedRoomsCount(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return count;
	}
	public void killConnection()throws RemoteException{
		try {
			iRemote.killConnection(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void reconnect()throws RemoteException{
		try {
			iRemote.reconnect(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns "" on failure rather than a status value.
	 */
	public String getConnectionStatus() throws RemoteException {
		String connectionStatus="";
		try {
			connectionStatus=iRemote.getConnectionStatus(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return connectionStatus;
	}
	
	public void updateCurrentScreen(int currentScreen)throws RemoteException{
		try {
			iRemote.updateCurrentScreen(gameKey, packageName, gameId, pzAccessToken, currentScreen);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads a value by key; setmPlayUserDetails writes under the same key with the same session
	 * arguments.
	 */
	public String getmPlayUserDetails(String key)throws RemoteException{
		String mPlayUserData="";
		try {
			mPlayUserData=iRemote.getmPlayUserDetails(gameKey, packageName, gameId, pzAccessToken, key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mPlayUserData;
	}
	/**
	 * A generic request that carries an action name plus a JSON string, both forwarded without
	 * parsing here.
	 */
	public void performAction(String actionString, String jsonString)throws RemoteException{
		try {
			iRemote.performAction(gameKey, packageName, gameId, pzAccessToken, actionString, jsonString);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * getUserDetails, getUserName and getUserXPLevel all query by the int userId and return "" or
	 * 0 on failure.
	 */
	public String getUserDetails(int userId)throws RemoteException{
		String userDetails="";
		try {
			userDetails=iRemote.getUserDetails(gameKey, packageName, gameId, pzAccessToken, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return userDetails;
	}
	public String getUserName(int userId)throws RemoteException{
		String userName="";
		try {
			userName=iRemote.getUserName(gameKey, packageName, gameId, pzAccessToken, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return userName;
	}
	public int getUserXPLevel(int userId) throws RemoteException {
		int level=0;
		try {
			level=iRemote.getUserXPLevel(gameKey, packageName, gameId, pzAccessToken, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return level;
	}
	/**
	 * Returns a long from the service, or 0 if the remote call fails.
	 */
	public long addUserToUserTable(int userId, String userName, String phoneNum, String facebookId, String googlePlusId, int friendFlg, int xpLevel) throws RemoteException {
		long flag=0;
		try {
			flag= iRemote.addUserToUserTable(gameKey, packageName, gameId, pzAccessToken, userId, userName, phoneNum, facebookId, googlePlusId, friendFlg, xpLevel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * The update methods below return the service's int result, or 0 when the call throws.
	 */
	public int updateUserPhoneNumToUserTable(int userId, String phoneNum)throws RemoteException {
		int flag=0;
		try {
			flag= iRemote.updateUserPhoneNumToUserTable(gameKey, packageName, gameId, pzAccessToken, userId, phoneNum);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	public int updateUserFacebookIdToUserTable(int userId, String fb_friendId)throws RemoteException {
		int flag=0;
		try {
			flag= iRemote.updateUserFacebookIdToUserTable(gameKey, packageName, gameId, pzAccessToken, userId, fb_friendId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * Returns nothing, so the outcome of the favourite update is not visible to the caller.
	 */
	public void updateUserFavouriteFlag(int userId, boolean isFavourite)throws RemoteException {
		try {
			iRemote.updateUserFavouriteFlag(gameKey, packageName, gameId, pzAccessToken, userId, isFavourite);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public int updateUserFriendFlag(int userId) throws RemoteException{
		int flag=0;
		try {
			flag= iRemote.updateUserFriendFlag(gameKey, packageName, gameId, pzAccessToken, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * The boolean checks below return false on a failed call, which cannot be told apart from the
	 * user not being found.
	 */
	public boolean checkUserExists(int userId)throws RemoteException {
		boolean flag=false;
		try {
			flag= iRemote.checkUserExists(gameKey, packageName, gameId, pzAccessToken, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	public boolean checkUserIsGroupFriend(int userId) throws RemoteException{
		boolean flag=false;
		try {
			flag= iRemote.checkUserIsGroupFriend(gameKey, packageName, gameId, pzAccessToken, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	public boolean checkUserWithPhoneNumExists(int userId, String phoneNuber) throws RemoteException{
		boolean flag=false;
		try {
			flag= iRemote.checkUserWithPhoneNumExists(gameKey, packageName, gameId, pzAccessToken, userId, phoneNuber);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	public boolean checkUserWithFacebookIdExists(int userId, String facebookId) throws RemoteException{
		boolean flag=false;
		try {
			flag= iRemote.checkUserWithFacebookIdExists(gameKey, packageName, gameId, pzAccessToken, userId, facebookId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * Two game ids travel in this call: the stored gameId in the session slot, and the caller's
	 * gameID further along.
	 */
	public long addToMessageStore(long messageId, String messageType,String message, int senderId, int recipientId, int groupId,String extensionRequest, int gameID, String levelName,
			int groupChatId, int updateType, String sentDate,String receivedDate, String isDelivered, String messageStatus)throws RemoteException {
		long result=0;
		try {
			// The remote call takes levelName before gameID, the reverse of this method's
			// parameter order; keep both lists aligned when editing either one.
			result = iRemote.addToMessageStore(gameKey, packageName, gameId, pzAccessToken, messageId, messageType, message, senderId, recipientId, groupId,
					extensionRequest, levelName, gameID, groupChatId, updateType, sentDate,receivedDate, isDelivered, messageStatus);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The conversation getters below return the service's string unchanged, or "" if the call
	 * throws.
	 */
	public String getAllPrivateMessages(int userId) throws RemoteException {
		String result="";
		try {
			result = iRemote.getAllPrivateMessages(gameKey, packageName, gameId, pzAccessToken, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	public String getAllGroupMessages(int groupId) throws RemoteException {
		String result="";
		try {
			result = iRemote.getAllGroupMessages(gameKey, packageName, gameId, pzAccessToken, groupId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Identifies the message by both messageId and senderId and forwards the new status string.
	 */
	public int updateMessageStatus(long messageId, String messageStatus,int senderId) throws RemoteException {
		int result=0;
		try {
			result = iRemote.updateMessageStatus(gameKey, packageName, gameId, pzAccessToken, messageId, messageStatus, senderId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	public String getLastConversation(int senderId) throws RemoteException {
		String messagesString="";
		try {
			messagesString = iRemote.getLastConversation(gameKey, packageName, gameId, pzAccessToken, senderId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return messagesString;
	}
	
	public String getLastConversationByGroup(int groupId) throws RemoteException {
		String messagesString="";
		try {
			messagesString = iRemote.getLastConversationByGroup(gameKey, packageName, gameId, pzAccessToken, groupId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return messagesString;
	}
	
	/**
	 * updateAllMessagesAsRead works per sender, while updateAllGroupMessagesAsRead works per
	 * group; both return 0 on failure.
	 */
	public int updateAllMessagesAsRead(int senderId) throws RemoteException {
		int result=0;
		try {
			result = iRemote.updateAllMessagesAsRead(gameKey, packageName, gameId, pzAccessToken, senderId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public int updateAllGroupMessagesAsRead(int groupId) throws RemoteException {
		int status=0;
		try {
			status = iRemote.updateAllGroupMessagesAsRead(gameKey, packageName, gameId, pzAccessToken, groupId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	public String getmPlayContacts() throws RemoteException {
		String userData="";
		try {
			userData = iRemote.getmPlayContacts(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return userData;
	}
	
	/**
	 * The contact getters take a game id as a String, separate from the int gameId stored here,
	 * and return "" on failure.
	 */
	public String getGameContacts(String game_ID) throws RemoteException {
		String userData="";
		try {
			userData = iRemote.getGameContacts(gameKey, packageName, gameId, pzAccessToken,game_ID);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return userData;
	}

	/**
	 * The contact setters forward the whole contacts string in one call, with no parsing or
	 * splitting on this side.
	 */
	public void setmPlayContacts(String contacts) throws RemoteException {
		try {
			iRemote.setmPlayContacts(gameKey, packageName, gameId, pzAccessToken, contacts);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the caller's login response string through to the service along with the session
	 * fields.
	 */
	public String getmPlayGroups(String loginResponse) throws RemoteException {
		String groups="";
		try {
			groups = iRemote.getmPlayGroups(gameKey, packageName, gameId, pzAccessToken, loginResponse);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return groups;
	}
	
	
	public void setMplayPhoneContacts(String contacts) throws RemoteException {
		try {
			iRemote.setMplayPhoneContacts(gameKey, packageName, gameId, pzAccessToken, contacts);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public String getMplayPhoneContacts(String game_ID) throws RemoteException {
		String mplayContacts="";
		try {
			mplayContacts = iRemote.getMplayPhoneContacts(gameKey, packageName, gameId, pzAccessToken,game_ID);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mplayContacts;
	}
	
	public String getPhoneContacts(String gameID) throws RemoteException {
		String phoneContacts="";
		try {
			phoneContacts = iRemote.getPhoneContacts(gameKey, packageName, gameId, pzAccessToken,gameID);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return phoneContacts;
	}

	public void setPhoneContacts(String contacts) throws RemoteException {
		try {
			 iRemote.setPhoneContacts(gameKey, packageName, gameId, pzAccessToken, contacts);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setNonMplayphoneContacts(String contacts) throws RemoteException {
		try {
			iRemote.setNonMplayphoneContacts(gameKey, packageName, gameId, pzAccessToken, contacts);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public String getNonMplayphoneContacts(String gameID) throws RemoteException {
		String mplayContacts="";
		try {
			mplayContacts = iRemote.getNonMplayphoneContacts(gameKey, packageName, gameId, pzAccessToken,gameID);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mplayContacts;
	}
	public String getChallengeMap(String key)throws RemoteException{
		String data = "";
		try {
			data = iRemote.getChallengeMap(gameKey, packageName, gameId, pzAccessToken, key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Forwards only a key, with no separate value, unlike setmPlayUserDetails.
	 */
	public void setChallengeMap(String key) throws RemoteException {
		try {
			 iRemote.setChallengeMap(gameKey, packageName, gameId, pzAccessToken,key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public String getGamesListFromApplication(String name) throws RemoteException {
		String gamesString = "";
		try {
			gamesString = iRemote.getGamesListFromApplication(gameKey, packageName, gameId, pzAccessToken,name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return gamesString;
	}
	
	public String getReceivingUser() throws RemoteException {
		String data = "";
		try {
			data= iRemote.getReceivingUser(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * setReceiverUserId forwards an int id and setReceivingUser a string; getReceivingUser reads
	 * back a string.
	 */
	public void setReceiverUserId(int opponent_id) throws RemoteException {
		try {
			iRemote.setReceiverUserId(gameKey, packageName, gameId, pzAccessToken, opponent_id);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setReceivingUser(String value1) throws RemoteException {
		try {
			iRemote.setReceivingUser(gameKey, packageName, gameId, pzAccessToken, value1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Takes a JSON string as its request argument and returns the service's string, or "" on
	 * failure.
	 */
	public String getChatHistory(String jsonData) throws RemoteException {
		String data="";
		try {
			data = iRemote.getChatHistory(gameKey, packageName, gameId, pzAccessToken, jsonData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return data;
	}

	public void setChatHistory(String value) throws RemoteException {
		try {
			iRemote.setChatHistory(gameKey, packageName, gameId, pzAccessToken, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
	public void setMplayPhone(boolean b) throws RemoteException {
		try {
			iRemote.setMplayPhone(gameKey, packageName, gameId, pzAccessToken, b);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when the call fails, the same as a false answer from the service.
	 */
	public boolean isMplayPhone() throws RemoteException {
		boolean isMplayPhone=false;
		try {
			isMplayPhone =iRemote.isMplayPhone(gameKey, packageName, gameId, pzAccessToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isMplayPhone;
	}
	
	public void setmPlayUserDetails(String key, String value) throws RemoteException
	{
		try {
			iRemote.setmPlayUserDetails(gameKey, packageName, gameId, pzAccessToken, key,value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Identifies the challenge by a long id plus opponentId and returns the service's int status,
	 * or 0 on failure.
	 */
	public int updateGameChallengeStatus(long id, int opponentId, String messageStatus, String subTag)throws RemoteException {
		int status=0;
		try {
			status = iRemote.updateGameChallengeStatus(gameKey, packageName, gameId, pzAccessToken, id, opponentId, messageStatus, subTag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	// Uses this connection's game id, not the caller's
	public int getInventoryData(int inventoryId, int gameID)throws RemoteException {
		int item=0;
		try {
			item = iRemote.getInventoryData(gameKey, packageName, gameId, pzAccessToken, inventoryId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return item;
	}

	public void updateInventoryData(int inventoryId, int gameID,int value) throws RemoteException {
		try {
			iRemote.updateInventoryData(gameKey, packageName, gameId, pzAccessToken, inventoryId, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void buyTicketsWithCash(int gameID, int tickets) throws RemoteException {
		try {
			iRemote.buyTicketsWithCash(gameKey, packageName, gameId, pzAccessToken, tickets);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * tickets and coins are forwarded unchanged; nothing here checks that the coins cover the
	 * tickets.
	 */
	public void buyTicketsWithCoins(int gameID, int tickets,int coins) throws RemoteException {
		try {
			iRemote.buyTicketsWithCoins(gameKey, packageName, gameId, pzAccessToken, tickets, coins);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * getGroupDetails and getGroupUsersIds both key on groupId and return "" if the call throws.
	 */
	public String getGroupDetails(int groupId) throws RemoteException{
		String groupDetails="";
		try {
			groupDetails=iRemote.getGroupDetails(gameKey, packageName, gameId, pzAccessToken, groupId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return groupDetails;
	}
	
	public String getGroupUsersIds(int groupId) throws RemoteException{
		String groupUsersIds="";
		try {
			groupUsersIds=iRemote.getGroupUsersIds(gameKey, packageName, gameId, pzAccessToken, groupId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return groupUsersIds;
	}

	/**
	 * Sends the leaderboard data string as given; nothing in it is read on this side.
	 */
	public void updateLeaderBoardData(String lbData) throws RemoteException {
		try {
			iRemote.updateLeaderBoardData(gameKey, packageName, gameId, pzAccessToken, lbData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the caller's time value and returns the service's converted long, or 0 if the remote
	 * call throws.
	 */
	public long getServerEquivalantLocalTime(long time) throws RemoteException{
		long timeInMilies=0;
		try {
			timeInMilies=iRemote.getServerEquivalantLocalTime(gameKey, packageName, gameId, pzAccessToken, time);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return timeInMilies;
	}
	
	/**
	 * Swaps the target interface without a new handshake, so later calls send the original gameId
	 * and token to the new object.
	 */
	public void setiRemote(IRemote iRemote) {
		this.iRemote = iRemote;
	}

	/**
	 * Returns 0 when the handshake reply was "failure" or could not be read.
	 */
	public int getGameId() {
		return gameId;
	}

	/**
	 * Returns 0 when the handshake reply was "failure" or lacked a readable "token".
	 */
	public int getPzAccessToken() {
		return pzAccessToken;
	}
}
