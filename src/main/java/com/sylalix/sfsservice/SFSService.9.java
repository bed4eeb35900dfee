package com.sylalix.sfsservice;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.InventoryDAO;
import com.dorretix.plugin.dto.Challenge;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Inventory;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;

/**
 * Service which runs in background to maintain SFS connection and exchange
 * messages with SFS
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SFSService extends Service implements
		IEventListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack {

	GameApplication application;
	ContactsDAO contactDAO;
	String emailId;
	String facebookId;
	String googleId;
	InventoryDAO inventoryDAO;
	SharedPreferences mPlayPref;
	String password;
	String phoneNum;
	Room room;
	SmartFox sfsClient;
	int userId;
	String userName;
	int gameId;
	int buildType;

	// Commands in the joined-room group, including gameResult and reconnect, which fall through to
	// it, broadcast only when the last joined room is found. Names that are not commands go to the
	// catch below and are still broadcast with buildType.
	public void sendBroadcastExtensionResponse(String serverCmd, Intent intent) {
		try {
			// Enum valueOf throws for an unknown name, or for null. Either way control goes to the
			// catch below, so the intent is never dropped for that reason.
			switch (MainActivity.commands.valueOf(serverCmd)) {
			case gameResult:
			case reconnect:

			case BAS:
			case start:
			case ISc:
			case BAI:
			case sVal:
			case BAO:
			case win:
			case lost:
			case tmUp:
			case dead:
			case gameCompleted:
			case hbr:
			case oppPlrLeft:
				intent.putExtra("buildType", this.buildType);
				sendBroadcastExtensionResponseToJoinedRoomGame(intent);
				break;
			case joinIntoCreatedRoom:
			case joinIntoRemoteRoom:
				String serverResponse = intent.getStringExtra("jsonString");
				// The join intents are broadcast only when the room's game is known. Bad JSON or
				// an unknown gameName sends nothing.
				try {
					JSONObject jsonObject = new JSONObject(serverResponse);
					String gameName = jsonObject.getString("gameName");
					
					Log.e("joinIntoRemoteRoom", "gameName :" + gameName);
					GameDetails gameDetails = getGameDetailsByGameName(gameName);
					if(gameDetails!=null){
						intent.putExtra("joinedGameId", gameDetails.getGameId());
						intent.putExtra("buildType", this.buildType);
						sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				intent.putExtra("buildType", this.buildType);
				sendBroadcast(intent);
				break;
			}
		} catch (Exception e) {
			intent.putExtra("buildType", this.buildType);
			sendBroadcast(intent);
		}
	}

	// Nothing is broadcast when no room matches the stored lastJoinedRoom name, including when
	// that name is the empty default.
	public void sendBroadcastExtensionResponseToJoinedRoomGame(Intent intent) {
		String lastJoinedRoomName = getDataFromLoginPreferences("lastJoinedRoom");
		Room lastJoinedRoom = sfsClient.getRoomByName(lastJoinedRoomName);
		if(lastJoinedRoom!=null){
			intent.putExtra("joinedGameId", getGameDetailsByGameName(getGameNameFromRoom(lastJoinedRoom)).getGameId());
			intent.putExtra("buildType", this.buildType);
			sendBroadcast(intent);
		}
	}

	// Every value comes back as a String. Ints, longs and booleans are converted with + "", so 5
	// becomes "5" and true becomes "true". Enum constants not listed below return null.
	public String getDataFromLoginPreferences(String preference) {
		SharedPreferences loginPref = getSharedPreferences(
				"mPlayloginPrefFile", MODE_PRIVATE);
		String value;

		switch (Utils.preferences.valueOf(preference)) {
		case userId:
			value = loginPref.getString("userId", "0");
			break;
		case userName:
			value = loginPref.getString("userName", "");
			break;
		case password:
			value = loginPref.getString("password", "");
			break;
		case phoneNum:
			value = loginPref.getString("phoneNum", "");
			break;
		case category:
			value = loginPref.getString("category", "0");
			break;
		case emailId:
			value = loginPref.getString("emailId", "");
			break;
		case facebookId:
			value = loginPref.getString("facebookId", "");
			break;
		case facebookEmail:
			value = loginPref.getString("facebookEmail", "");
			break;
		case googleId:
			value = loginPref.getString("googleId", "");
			break;
		case gameId:
			value = loginPref.getInt("gameId", 0) + "";
			break;
		case status:
			value = loginPref.getString("status", "-1");
			break;
		case userGrp:
			value = loginPref.getInt("userGrp", -1) + "";
			break;
		case profilePicUrl:
			value = loginPref.getString("profilePicUrl", "");
			break;
		case lastJoinedRoom:
			value = loginPref.getString("lastJoinedRoom", "");
			break;
		case pendingVC:
			value = loginPref.getLong("pendingVC", 0) + "";
			break;
		case isProfileGiven:
			value = loginPref.getBoolean("isProfileGiven", false) + "";
			break;
		case isActivated:
			value = loginPref.getBoolean("isActivated", false) + "";
			break;
		case canCreatePublicGrp:
			value = loginPref.getBoolean("canCreatePublicGrp", false) + "";
			break;
		case coins:
			value = loginPref.getLong("coins", 0) + "";
			break;
		case challengeId:
			value = loginPref.getInt("challengeId", 0) + "";
			break;
		case gamesPlayedCnt:
			value = loginPref.getLong("gamesPlayedCnt", 0) + "";
			break;
		case hourlyBonus:
			value = loginPref.getInt("hourlyBonus", 0) + "";
			break;
		case bonusForEachOnlineFrnd:
			value = loginPref.getInt("bonusForEachOnlineFrnd", 0) + "";
			break;
		case nextBonusCollectTime:
			value = loginPref.getLong("nextBonusCollectTime", 0) + "";
			break;
		case countryCodeVal:
			value = loginPref.getString("countryCodeVal", "");
			break;
		case leadPkgName:
			value = loginPref.getString("leadPkgName", "");
			break;
		// This value is not stored in the preferences; it is read from the app's external files
		// directory on each call.
		case storagePath:
			value = getApplicationContext().getExternalFilesDir(null).getPath();
			break;
		case socialConnectReward:
			value = loginPref.getInt("socialConnectReward", 0) + "";
			break;
		case deviceUniqueId:
			value = loginPref.getString("deviceUniqueId", "");
			break;
		case rSportzId:
			value = loginPref.getString("rSportzId", "");
			break;
		case clubName:
			value = loginPref.getString("clubName", "");
			break;
		case loginToken:
			value = loginPref.getString("loginToken", "");
			break;
		default:
			value = null;
			break;
		}

		return value;
	}

	// Only these four keys are written. Any other known key commits an unchanged editor.
	public void setDataToLoginPreferences(String preference, String value) {
		SharedPreferences loginPref = getSharedPreferences(
				"mPlayloginPrefFile", MODE_PRIVATE);
		SharedPreferences.Editor edit = loginPref.edit();

		switch (Utils.preferences.valueOf(preference)) {
		case phoneNum:
			edit.putString("phoneNum", value);
			break;
		case lastJoinedRoom:
			edit.putString("lastJoinedRoom", value);
			break;
		case challengeId:
			// parseInt and parseLong throw NumberFormatException on non-numeric text, and nothing
			// is committed then.
			edit.putInt("challengeId", Integer.parseInt(value));
			break;
		case gamesPlayedCnt:
			edit.putLong("gamesPlayedCnt", Long.parseLong(value));
			break;
		default:
			break;
		}

		edit.commit();
	}

	private void disconnect() {
		if (sfsClient.isConnected()) {
			sfsClient.disconnect();
		}
	}

	public void joinIntoCreatedRoom(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			String roomName =jsonObject.getString("roomName"); 
			// The room must be joined before it can be looked up by name.
			joinRoomInternal(roomName);
			Room newCreatedRoom = sfsClient.getRoomByName(roomName);
			
			String gameName = getGameNameFromRoom(newCreatedRoom);
			
			// The pending challenge is keyed by game name, so joining the room clears the
			// challenge for that game.
			Map<String,Challenge> chMap = application.getChallengeMap();
			chMap.remove(gameName);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public void checkForUsersInventoryData() {

		int maxInventoryId = mPlayPref.getInt("maxInventoryId", 0);
		for (int i = 1; i <= maxInventoryId; i++) {

		}
	}

	public void sendRequestForPlayerInventories() {
		try {
			
			sendExtensionRequestInternal("getInv", "", false,
					3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// Masking turns a signed byte into 0..255; for example, (byte) 0xC8 is -56 and masks to 200.
	static int LAST_BYTE_MASK = 0xff;

	// Header is 6 bytes: byte 0, then the userId as 4 big-endian bytes, then the record stride.
	// Records start at offset 6 and are read 10 bytes each at every stride step. Returns the last
	// record stored, or null when the header is short or no full record fits.
	public Inventory updateUsersInventoryDataIntoDB(
			byte[] userInventoryToBeParsed, int typeOfAction) {
		Inventory inv = null;
		int userId = 0;
		int start = 0;

		if (userInventoryToBeParsed == null || userInventoryToBeParsed.length < 6) {
			return inv;
		}

		int leadingByte = userInventoryToBeParsed[0] & LAST_BYTE_MASK;
		int first_byte = (userInventoryToBeParsed[1] & LAST_BYTE_MASK);
		int second_byte = (userInventoryToBeParsed[2] & LAST_BYTE_MASK);
		int third_byte = (userInventoryToBeParsed[3] & LAST_BYTE_MASK);
		int fourth_byte = (userInventoryToBeParsed[4] & LAST_BYTE_MASK);

		userId = (first_byte << 24) | (second_byte << 16) | (third_byte << 8)
				| fourth_byte;

		int recInterval = (userInventoryToBeParsed[5] & LAST_BYTE_MASK);
		// The masked stride is 0..255, so only 0 is rejected here; a stride of 0 would never
		// advance the loop.
		if (recInterval <= 0) {
			return inv;
		}
		start += 6;
		// The i + 9 bound keeps all 10 record bytes inside the array, so a trailing partial record
		// is ignored.
		for (int i = start; i + 9 < userInventoryToBeParsed.length; i += recInterval) {
			inv = new Inventory();

			/* Each record: gameId (4 bytes), inventoryId (2 bytes), value (4 bytes) */
			third_byte = (userInventoryToBeParsed[i] & LAST_BYTE_MASK);
			fourth_byte = (userInventoryToBeParsed[i + 1] & LAST_BYTE_MASK) << 16;
			first_byte = (userInventoryToBeParsed[i + 2] & LAST_BYTE_MASK) << 8;
			second_byte = (userInventoryToBeParsed[i + 3] & LAST_BYTE_MASK);

			int gameId = third_byte << 24 | fourth_byte | first_byte
					| second_byte;

			first_byte = (userInventoryToBeParsed[i + 4] & LAST_BYTE_MASK) << 8;
			second_byte = (userInventoryToBeParsed[i + 5] & LAST_BYTE_MASK);
			int inventoryId = first_byte | second_byte;

			third_byte = (userInventoryToBeParsed[i + 6] & LAST_BYTE_MASK);
			fourth_byte = (userInventoryToBeParsed[i + 7] & LAST_BYTE_MASK) << 16;
			first_byte = (userInventoryToBeParsed[i + 8] & LAST_BYTE_MASK) << 8;
			second_byte = (userInventoryToBeParsed[i + 9] & LAST_BYTE_MASK);

			int val = third_byte << 24 | fourth_byte | first_byte | second_byte;

			inv.setUserId(userId);
			inv.setGameId(gameId);
			inv.setInventoryId(inventoryId);
			inv.setValue(val);
			if (!inventoryDAO.checkInventoryExists(inv.getUserId(),
					inv.getGameId(), inv.getInventoryId())) {
				inventoryDAO.addInventory(inv);
			} else {
				inventoryDAO.updateUserInventory(inv);
			}
		}
		return inv;
	}

	public void saveUserInventoryDataIntoDB(Inventory inventoryToSave) {
		if (!inventoryDAO.checkInventoryExists(inventoryToSave.getUserId(),
				inventoryToSave.getGameId(), inventoryToSave.getInventoryId())) {
			inventoryDAO.addInventory(inventoryToSave);
		} else {
			inventoryDAO.updateUserInventory(inventoryToSave);
		}
	}

	public void sendPendingInventoryData() {
		try {
			int pendingInventoryId = mPlayPref.getInt("pendingInventoryToSend",
					-1);
			int pendingInventoryGameId = mPlayPref.getInt(
					"pendingInventoryGameId", -1);
			// A value of -1, the default and the cleared state, means nothing is pending.
			if (pendingInventoryId > 0) {
				Inventory pendingInventoryData = inventoryDAO
						.getUserInventory(Integer.parseInt(mPlayPref.getString(
								"userId", "0")), pendingInventoryGameId,
								pendingInventoryId);
				if (pendingInventoryData != null && sfsClient.isConnected()) {
					// The pending markers are cleared before the send, so the record is sent at
					// most once even if the send fails. They are cleared only when the record
					// exists and the client is connected.
					SharedPreferences mPlayPref = getSharedPreferences(
							"mPlayloginPrefFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = mPlayPref.edit();
					editor.putInt("pendingInventoryToSend", -1);
					editor.putInt("pendingInventoryGameId", -1);
					editor.commit();
					sendRequestoSaveInventoryData(pendingInventoryData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Same 10-byte big-endian layout as one parsed record. gameId 5, inventoryId 2 and value 300
	// give 00 00 00 05 00 02 00 00 01 2C. Only the low 16 bits of inventoryId are kept.
	public void sendRequestoSaveInventoryData(Inventory userInventoryData) {
		int finalResByteArrayLength = 10;
		byte[] finalResByteArray = new byte[finalResByteArrayLength];
		int currentByte = 0;
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getGameId() >> 24) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getGameId() >> 16) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getGameId() >> 8) & 0xFF);
		finalResByteArray[currentByte++] = (byte) (userInventoryData.getGameId() & 0xFF);

		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getInventoryId() >> 8) & 0xFF);
		finalResByteArray[currentByte++] = (byte) (userInventoryData
				.getInventoryId() & 0xFF);

		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getValue() >> 24) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getValue() >> 16) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getValue() >> 8) & 0xFF);
		finalResByteArray[currentByte++] = (byte) (userInventoryData.getValue() & 0xFF);
		try {
			sendExtensionRequestInternal("saveInv",
					new String(Base64.encode(finalResByteArray,Base64.NO_WRAP)), false, 4);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Below method send the Request to server to get the Friends Installed Games Data
	 */
	public void sendRequestForFriendsInstalledGames() {
		// On the first request the stored time is empty, and it is sent as is.
		String lastUpdatedTimeForFrndsInstGames = mPlayPref.getString("lastUpdatedTimeOfFriendsInstalledGames", "");
		try {
			sendExtensionRequestInternal("getFrndsGames",lastUpdatedTimeForFrndsInstGames, false,3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// "v" is a comma-separated list of game ids; "12,7" makes 12 the first installed game. The
	// database row is updated before the in-memory contact, and only the first contact with the
	// matching id is changed.
	public void updateFriendInstalledGames(JSONObject friendsInstalledGamesJson) {
		try {
			contactDAO.updateInstalledGamesDataForUser(friendsInstalledGamesJson.getInt("id"),friendsInstalledGamesJson.getString("v"));
			int frndsUserId=friendsInstalledGamesJson.getInt("id");
			String frndsInstalledGames=friendsInstalledGamesJson.getString("v");
			List<Contact> mPlayContactsLists =application.getmPlayContacts();
			for (int j = 0; j < mPlayContactsLists.size(); j++) {
				Contact contact = mPlayContactsLists.get(j);
				if(contact.getUserId()==frndsUserId){
					contact.setInstalledGames(frndsInstalledGames);
					// A blank list keeps the previous first installed game, since parseInt would
					// throw on it.
					if(frndsInstalledGames.trim().length()>0){
						contact.setFirstInstalledGame(Integer.parseInt(frndsInstalledGames.split(",")[0]));
						contact.setCanShareToOtherGames(isThisGameUserCanBeShared(contact.getFirstInstalledGame()));
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFriendsInstalledGames(String uPdData) {
		try {			
			JSONObject jsonObj=new JSONObject(uPdData);
			String lastUpdatedTimeForFrndsInstGames=jsonObj.getString("time");
			// The server's "time" is saved before the entries are applied, and the next
			// getFrndsGames request sends it back.
			mPlayPref = getSharedPreferences(	"mPlayloginPrefFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = mPlayPref.edit();
			editor.putString("lastUpdatedTimeOfFriendsInstalledGames", lastUpdatedTimeForFrndsInstGames);
			editor.commit();

			JSONArray jsonArr=jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject friendsInstalledGamesJson=jsonArr.getJSONObject(i);
				// Each entry catches its own errors, so one bad entry does not stop the rest.
				updateFriendInstalledGames(friendsInstalledGamesJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Returns an empty string when the room has no gameName variable.
	public String getGameNameFromRoom(Room room){
		String gameName = "";
		RoomVariable roomVariable = room.getVariable("gameName");
		if(roomVariable==null){
			gameName = ""; 
		}else{
			gameName = roomVariable.getStringValue();
		}
		return gameName;
	}
}
