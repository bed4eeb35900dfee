package com.sylalix.sfsservice;
import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.DownloadPictureTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.UploadImageTask;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.GroupDetails;
import com.dorretix.plugin.dto.Message;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sfs2x.client.core.IEventListener;

/**
 * Android service that takes SFS events, Google API connection callbacks and Redis DAO callbacks.
 * It keeps the local tables (through the DAOs) and the in-memory contact, group and game lists
 * held by GameApplication in step with each other.
 */
public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,RedisDAOCallBack{

    String userName;
    String phoneNum;
	int userId;
	String password;
	String loginId;
	String emailId;
	String facebookId;
	String googleId;
	int loginType;
	
	SharedPreferences mPlayPref;
	GameApplication application;
	MessageDAO messageDAO;
	ContactsDAO contactDAO;
	GroupDAO groupDAO;

    public void updateUser(String username){
		((GameApplication)getApplication()).setUser(username);
	}
	
	/**
	 * Runs only when both "isActivated" and "isProfileGiven" are set. loginId is the category's
	 * prefix plus the matching stored id. A category outside the five listed leaves loginId with
	 * its earlier value. "userId" and "category" are stored as strings, and a non-numeric value
	 * throws NumberFormatException.
	 */
	public void doLoginWithPreferences() {
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		boolean isActvated = loginPrefs.getBoolean("isActivated", false);
		boolean isProfiledGiven = loginPrefs.getBoolean("isProfileGiven", false);
		if(isActvated && isProfiledGiven){
		    userName = loginPrefs.getString("userName", "");
		    password = loginPrefs.getString("password", "");
		    userId = Integer.parseInt(loginPrefs.getString("userId", "0" ));
		    phoneNum = loginPrefs.getString("phoneNum", "");
		    emailId = loginPrefs.getString("emailId", "");
		    facebookId = loginPrefs.getString("facebookId", "");
		    googleId = loginPrefs.getString("googleId", "");
			loginType = Integer.parseInt(loginPrefs.getString("category", "0"));
			loginType = Integer.parseInt(getDataFromLoginPreferences("category"));
			if (loginType == Utils.PHONE_NO_CATEGORY) {
				loginId =  Utils.PHONE_NO_LOGIN_ID_FREFIX + getDataFromLoginPreferences("phoneNum");
			} else if (loginType == Utils.GOOGLE_CATEGORY) {
				loginId =  Utils.GPLUS_LOGIN_ID_FREFIX + getDataFromLoginPreferences("googleId");
			} else if (loginType == Utils.FACEBOOK_CATEGORY) {
				loginId =  Utils.FACEBOOK_LOGIN_ID_FREFIX + getDataFromLoginPreferences("facebookId");
			}else if (loginType == Utils.EMAIL_ID_CATEGORY) {
				loginId =  Utils.EMAIL_LOGIN_ID_FREFIX + getDataFromLoginPreferences("emailId");
			}else if (loginType == Utils.RSPORTZ_ID_CATEGORY) {
				loginId =  Utils.RSPORTZ_LOGIN_ID_FREFIX + getDataFromLoginPreferences("rSportzId");
			}
		    try {
                doLoginInternal(userName, password, userId, loginId, emailId, facebookId, googleId, loginType,"DorreTix");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		}
	}
	
	/**
	 * Sends the stored sequence number, or 0 when none is stored.
	 */
	public void sendRequestForOfflineMessagegs() {
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
		long seqNum = Long.parseLong(loginPrefs.getString("seqNum", "0"));
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("userId", userId);
			reqJson.put("seqNum", seqNum);
			sendExtensionRequestInternal("getOfflineMessages", reqJson.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequestForGroups() {
		try {
			sendExtensionRequestInternal("getMyGroups", "", false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequestForPublicGroups() {
		try {
			JSONObject json = new JSONObject();
			json.put("grpStrToSearch", "");
			sendExtensionRequestInternal("getPublicGroups", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resends messages marked "serverNotReceived". An IMAGE message holds a file base name and is
	 * uploaded only when that .jpg exists. Otherwise it is skipped and stays pending. Each text
	 * message has its own try, so one failure does not stop the rest.
	 */
	public void sendOfflineMessagesToServer() {
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int userId = Integer.parseInt(loginPrefs.getString("userId", null));
		List<Message> offlineMessages = messageDAO.getOfflineMessages(userId, "serverNotReceived");
		for (int i = 0; i < offlineMessages.size(); i++) {
			Message message = offlineMessages.get(i);
			if (message.getMsgType().equals("IMAGE")) {
				if (checkFileExistsInSDCard(message.getMessage()+".jpg", "/mPlay/Media/mPlay Images/")) {
					Uri uri = getFileURIFromSDCardPath(message.getMessage()+".jpg", "/mPlay/Media/mPlay Images/");
					UploadImageTask uploadImage = new UploadImageTask(this, application.getPzIRemote(),message);
					uploadImage.execute(uri.toString());
				}
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("messageId", message.getMessageId());
					json.put("message", message.getMessage());
					json.put("senderId", message.getSenderId());
					json.put("receiverId", message.getReceiverId());
					json.put("messageType", message.getMsgType());
					json.put("groupId", message.getGroupId());
					sendExtensionRequestInternal("sendMessage", json.toString(), false, 3);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void sendRequestForUserName(int userId) {
		try {
			sendExtensionRequestInternal("getUser", ""+userId, false, 1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only unknown users are inserted, and existing rows keep their old name. Only friendType 1
	 * users other than the logged-in user are added to the in-memory contacts.
	 */
	public void addUserDetailsToDB(int userId, String userName, int friendType) {
		if (!contactDAO.checkUserExists(userId)) {
			contactDAO.addUserToUserTable(userId, userName, "", "", "", friendType, 0, "");
			if (friendType == 1 && userId != Integer.parseInt(mPlayPref.getString("userId", "0"))) {
				Contact contact = new Contact();
				contact.setUserId(userId);
				contact.setDisplayName(userName);
				application.getmPlayContacts().add(contact);
			}
		}
	}
	
	/**
	 * A new group is inserted and appended to the in-memory list. For an existing group only types
	 * 2 and 3 are updated; other types are left as they are. The DAO insert takes canSendMsgs,
	 * canCreateTrn and isJoined in a different order from this method's parameters.
	 */
	public void addGroupToDB(int groupId, int groupType, String groupName, int groupAdmin, int isJoined, int canSendMsgs, int canCreateTrn) {
		if (!groupDAO.checkGroupExists(groupId)) {
			groupDAO.addGroupToGroupTable(groupId, groupType, groupName, groupAdmin, canSendMsgs, canCreateTrn, isJoined);
			if (application != null) {
				Contact contact = new Contact();
				contact.setGroupId(groupId);
				contact.setGroupType(groupType);
				contact.setIsJoined(isJoined);
				contact.setCanSendMsgs(canSendMsgs);
				contact.setCanCreateTrn(canCreateTrn);
				contact.setGroupName(groupName);
				contact.setGroupAdminId(groupAdmin);
				contact.setGroup(true);
				application.getmPlayGroups().add(contact);
			} 
		} else if (groupType == 2 || groupType == 3) {
			groupDAO.updateGroup(groupId, groupName, isJoined, canSendMsgs, canCreateTrn);
			if (application != null && application.getmPlayGroups() != null) {
				List<Contact> groupList = application.getmPlayGroups();
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getGroupId() == groupId) {
						groupList.get(i).setGroupName(groupName);
						groupList.get(i).setIsJoined(isJoined);
						groupList.get(i).setCanSendMsgs(canSendMsgs);
						groupList.get(i).setCanCreateTrn(canCreateTrn);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * The table is updated before the in-memory list. Only the first entry with a matching id
	 * changes.
	 */
	public void joinedIntoGroup(String responseData) {
		try {
			JSONObject json = new JSONObject(responseData);
			groupDAO.updateUserJoined(json.getInt("groupId"), json.getInt("canSend"));
			if (application != null && application.getmPlayGroups() != null) {
				List<Contact> groupList = application.getmPlayGroups();
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getGroupId() == json.getInt("groupId")) {
						groupList.get(i).setIsJoined(1);
						groupList.get(i).setCanSendMsgs(json.getInt("canSend"));
						return;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This response uses "grpId", while joinedIntoGroup reads "groupId".
	 */
	public void updateUserSettingInGroup(String responseData) {
		try {
			JSONObject json = new JSONObject(responseData);
			groupDAO.updateUserSettingInGroup(json.getInt("grpId"), json.getInt("canSend"), json.getInt("canCreateTrn"));
			if (application != null && application.getmPlayGroups() != null) {
				List<Contact> groupList = application.getmPlayGroups();
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getGroupId() == json.getInt("grpId")) {
						groupList.get(i).setCanSendMsgs(json.getInt("canSend"));
						groupList.get(i).setCanCreateTrn(json.getInt("canCreateTrn"));
						return;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updatePublicGroupStatusOnLeaving(int groupId) {
		groupDAO.updateUserLeftFromPublicGroup(groupId);
		if (application != null && application.getmPlayGroups() != null) {
			List<Contact> groupList = application.getmPlayGroups();
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).getGroupId() == groupId) {
					groupList.get(i).setIsJoined(0);
					groupList.get(i).setCanSendMsgs(0);
					groupList.get(i).setCanCreateTrn(0);
					return;
				}
			}
		}
	}
	
	/**
	 * Only users not yet in the group are added. For users missing from the user table a name
	 * request is sent, and the membership row is inserted without waiting for the reply.
	 */
	public void addGroupUsersToDB(int groupId, int[] users) {
		for (int i = 0; i < users.length; i++) {
			if (!groupDAO.checkUserExistsInGroup(groupId, users[i])) {
				if (!contactDAO.checkUserExists(users[i])) {
					sendRequestForUserName(users[i]);
				}
				groupDAO.addUsersToGroupUsersTable(groupId, users[i]);
			}
		}
	}
	
	public void addGroupUserToDB(int groupId, int user) {
		if (!groupDAO.checkUserExistsInGroup(groupId, user)) {
			if (!contactDAO.checkUserExists(user)) {
				sendRequestForUserName(user);
			}
			groupDAO.addUsersToGroupUsersTable(groupId, user);
		}
	}
	
	public void removeGroupUsersFromDB(int groupId, int users) {
		groupDAO.removeUsersFromGroupUsersTable(groupId, users);
	}
	
	/**
	 * An empty name is ignored. For the logged-in user the name goes to preferences and
	 * "2#<userId>" is sent, for example "2#42". For anyone else it updates the user table and the
	 * matching in-memory contact.
	 */
	public void updateProfileDataInLocalDB(int userId, String userName) {
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		SharedPreferences.Editor editor = loginPrefs.edit();
		if (!userName.equals("")) {
			if (Integer.parseInt(getDataFromLoginPreferences("userId")) == userId) {
				editor.putString("userName", userName);
				editor.commit();
				String message = "2#"+userId;
				sendUpdateMessage(message, 0, "",2);
			}else {
				contactDAO.updateUserNameToUserTable(userId, userName);
				if (application != null) {
					for (int i = 0; i < application.getmPlayContacts().size(); i++) {
						if (application.getmPlayContacts().get(i).getUserId() == userId) {
							application.getmPlayContacts().get(i).setDisplayName(userName);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Expects "groupId", "groupName", "usersToAdd" and "usersToDelete". A missing key throws
	 * JSONException and stops every step after it. Example with group 7 and admin 3: a rename
	 * sends "3#7&3" to the group, and each added user 12 makes the group receive "4#7&3&12". The
	 * users string in the first message is read once, before the loop.
	 */
	public void updateGroupDataInLocalDB(String groupData) {
		try {
			JSONObject json = new JSONObject(groupData);
			int groupId = json.getInt("groupId");
			String groupName = json.getString("groupName");
			JSONArray usersToAdd = (JSONArray) json.get("usersToAdd");
			JSONArray usersToDelete = (JSONArray) json.get("usersToDelete");
			GroupDetails groupDetails = groupDAO.getGroupDetails(groupId); 
			if (!groupName.equals("")) {
				updateGroupName(groupId, groupName);
				groupDetails.setName(groupName);
				String message = "3#"+groupDetails.getId()+"&"+groupDetails.getAdmin();
				sendUpdateMessageToGroup(message, groupId, groupId, groupName, 3);
			}
			String message = "3#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+groupDetails.getUsersString();
			for (int i = 0; i < usersToAdd.length(); i++) {
				sendUpdateMessage(message, usersToAdd.getInt(i), groupDetails.getName(), 3);
				message = "4#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+ usersToAdd.getInt(i);
				sendUpdateMessageToGroup(message, groupId, groupId, groupDetails.getName(), 4);
				addGroupUserToDB(groupId, usersToAdd.getInt(i));
			}
			for (int i = 0; i < usersToDelete.length(); i++) {
				message = "4#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+groupDetails.getUsersString();
				sendUpdateMessage(message, usersToDelete.getInt(i), groupDetails.getName(), 4);
				message = "5#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+ usersToDelete.getInt(i);
				sendUpdateMessageToGroup(message, groupId, groupId, groupDetails.getName(), 5);
				removeGroupUsersFromDB(groupId, usersToDelete.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updatePublicGroupInLocalDB(String groupData) {
		try {
			JSONObject json = new JSONObject(groupData);
			int groupId = json.getInt("grpId");
			String groupName = json.getString("grpName");
			if (!groupName.equals("")) {
				updateGroupName(groupId, groupName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * "groupsUpdated" is set only after the whole payload is processed. A JSONException part way
	 * through leaves the earlier groups stored and the flag unset. Type 1 groups are stored as
	 * joined with full rights (1, 1, 1) along with their members. For other types the flags come
	 * from the payload and no members are stored.
	 */
	public void updateGroupsDataInLocalDB(String groupsData) {
		SharedPreferences.Editor editor = mPlayPref.edit();
		try {
			JSONObject json = new JSONObject(groupsData);
			JSONArray groups = (JSONArray) json.get("userGroups");
			JSONObject temp;
			JSONArray groupUsers;
			for (int i = 0; i < groups.length(); i++) {
				temp = (JSONObject) groups.get(i);
				groupUsers = temp.getJSONArray("groupUsers");
				if (temp.getInt("grpType") == 1) {
					addGroupToDB(temp.getInt("groupId"), 1, temp.getString("groupName"), temp.getInt("groupAdmin"), 1, 1, 1);
					for (int j = 0; j < groupUsers.length(); j++) {
						addGroupUserToDB(temp.getInt("groupId"), groupUsers.getInt(j));
					}
				}else {
					addGroupToDB(temp.getInt("groupId"), temp.getInt("grpType"), temp.getString("groupName"), temp.getInt("groupAdmin"), 
							temp.getInt("isJoined"), temp.getInt("canSendMsg"), temp.getInt("canCreateTrn"));
				}
			}
			editor.putBoolean("groupsUpdated",true);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateGroupName(int groupId, String groupName) {
		groupDAO.updateGroupName(groupId, groupName);
		if (application != null) {
			for (int i = 0; i < application.getmPlayGroups().size(); i++) {
				if (application.getmPlayGroups().get(i).getGroupId() == groupId) {
					application.getmPlayGroups().get(i).setGroupName(groupName);
					return;
				}
			}
		}
	}
	
	/**
	 * Members are removed before the group row. Only the first matching in-memory entry is
	 * removed.
	 */
	public void deleteGroupFromLocalDB(int groupId) {
		groupDAO.removeAllUsersFromGroupUsersTable(groupId);
		groupDAO.removeGroupFromGroupTable(groupId);
		if (application != null) {
			for (int i = 0; i < application.getmPlayGroups().size(); i++) {
				if (application.getmPlayGroups().get(i).getGroupId() == groupId) {
					application.getmPlayGroups().remove(i);
					return;
				}
			}
		}
	}
	
	/**
	 * If parsing fails, the list keeps the games read before the error. For userGrp 2, every type
	 * 1 game gets an admin copy with "Admin" appended, so "Chess" becomes "ChessAdmin" and its
	 * logo is "ChessAdmin_Logo.png". The copies are gathered in a separate list so the loop never
	 * walks over its own additions.
	 */
	public void updateAvailableGames(String gamesData) {
		List<GameDetails> gameList = new ArrayList<GameDetails>();
		try {
			JSONArray arr = (JSONArray) (new JSONObject(gamesData)).get("games");
			for (int i = 0; i < arr.length(); i++) {
				GameDetails gameDetails = new GameDetails();
				gameDetails.fromString(arr.getString(i));
				gameList.add(gameDetails);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		List<GameDetails> adminGameList = new ArrayList<GameDetails>();
		if (Integer.parseInt(getDataFromLoginPreferences("userGrp")) == 2) {
			for (int i = 0; i < gameList.size(); i++) {
				if(gameList.get(i).getGameType() == 1) {
					GameDetails adminGame = new GameDetails();
					adminGame.setDisplayGameName(gameList.get(i).getDisplayGameName()+"Admin");
					adminGame.setGameName(gameList.get(i).getGameName()+"Admin");
					adminGame.setGameApkUrl(gameList.get(i).getGameApkUrl());
					adminGame.setImageUrl(gameList.get(i).getImageUrl());
					adminGame.setGameType(gameList.get(i).getGameType());
					adminGame.setAppType(1);
					adminGame.setDescription("Admin application for creating and managing events for "+gameList.get(i).getDisplayGameName()+".");
					adminGameList.add(adminGame);
				}
			}
			for(int i = 0; i < adminGameList.size(); i++) {
				gameList.add(adminGameList.get(i));
			}
		}
		for (int i = 0; i < gameList.size(); i++) {
			String gamePicName = gameList.get(i).getGameName();
			String gamePicUrl = mPlayPref.getString("profilePicUrl", "")+"DorreTix/mPlayGameImages/"+gamePicName+"_Logo.png";
			// A missing logo is downloaded in the background, so that game has no image on this
			// pass. A logo already on disk is loaded here, synchronously.
			if(!checkFileExists(gamePicName + "_Logo.png", "/mPlay/Game Pictures/")) {
				DownloadPictureTask downloadPicture = new DownloadPictureTask(getApplicationContext(), null,this);
				downloadPicture.execute(gamePicUrl,gamePicName+"_Logo"+".png","/mPlay/Game Pictures/");
			}else{
				Uri fileUri = getFileURIFromPath(gamePicName + "_Logo.png", "/mPlay/Game Pictures/");
				// The path is given a file scheme before the bitmap is read through the content
				// resolver.
				Uri myUri = Uri.parse("file://" + fileUri.toString());
				  try {
		                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
		                gameList.get(i).setGameImage(bitmap);
		          } 
				  catch (FileNotFoundException e) {
		                e.printStackTrace();
		          }catch (IOException e) {
		                e.printStackTrace();
		          }
			}  
		}
		// The list is published before the player counts are requested.
		application.setGamesList(gameList);
		try {
			getmPlayUserDetailsInternal("groupPlayerCount");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the entry with the same game id, or appends one, in the application's own list.
	 */
	public void updateGameListWithThisGameDetails(String gameData) {
		GameDetails thisGame = new GameDetails();
		thisGame.fromString(gameData);
		List<GameDetails> gameList = application.getGamesList();
		for (int i = 0; i < gameList.size(); i++) {
			if (gameList.get(i).getGameId() == thisGame.getGameId()) {
				gameList.set(i, thisGame);
				return;
			}
		}
		gameList.add(thisGame);
	}
	
	public void updateConatctsWithShareOption() {
		List<Contact> contacts = application.getmPlayContacts();
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(i);
			// Recomputed for every contact from that contact's first installed game.
			contact.setCanShareToOtherGames(isThisGameUserCanBeShared(contact.getFirstInstalledGame()));
		}
	}
}
