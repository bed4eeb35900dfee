package com.dorretix.plugin.dto;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one game, kept in two JSON shapes. fromString reads the server response keys
 * (maxPlrs, otherFriends, playedCount, isInStore, package, toppers, curLevel). toJsonString and
 * fromJsonString use their own local key set, which also carries client-side state such as
 * download progress. When adding a field, keep each writer and its matching reader in step. The
 * bitmaps are never written to JSON in either shape.
 */
public class GameDetails {
	private int gameId;
	private String gameName;
	private int maxPlayers;
	private int maxSpect;
	private int betAmnt;
	private int rakePrcnt;
	private String description;
	private int canShowOtherFriends;
	private int canShareUser;
	private int noOfDownloads;
	private double gameRating;
	private String imageUrl;
	private String gameApkUrl;
	private int teamPlay;
	private int gamePlayType;
	private boolean apkInstalled;
	private boolean downloading;
	private String displayGameName;
	private int isOffline;
	private int downloadProgress;
	private int gameType;
	private String lbTableName;
	private int noOfParams;
	private String param1;
	private String param2;
	private String param3;
	private int isLobbyExist;
	private int challengeLevel;
	/**
	 * Starts at 0 and changes only through setAppType or fromJsonString. The server response read
	 * by fromString does not carry it.
	 */
	private int appType = 0;
	private String toppersString;
	/**
	 * Held in memory only. No serializer writes it, so it has to be set again after fromString or
	 * fromJsonString.
	 */
	private Bitmap gameImage;
	private int isTutorialExist;
	/**
	 * Both readers use getLong for inProgress and played. played comes from playedCount in the
	 * server shape and from played in the local shape. inProgress exists only in the local shape.
	 */
	private long inProgress ;
	private long played ;
	private int isInPlayStore;
	private String packageName;
	private String playStoreURL;
	private String amazonStoreURL;
	private String iTunesURL;
	private String chllngeServerIp;
	private int chllngeServerPort;
	private String quickPlayServerIp;
	private int quickPlayServerPort;
	private int betLevel1Amt;
	private int betLevel2Amt;
	private int betLevel3Amt;
	private int winLevel1Amt;
	private int winLevel2Amt;
	private int winLevel3Amt;
	private int ticketConversionRate;
	private String level1UnlockMsg;
	private String level2UnlockMsg;
	private String level3UnlockMsg;
	private Version version;
	
	private Bitmap gameSliderImage;
	/**
	 * @return the gameId
	 */
	public int getGameId() {
		return gameId;
	}
	/**
	 * @param gameId the gameId to set
	 */
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	/**
	 * @return the gameName
	 */
	public String getGameName() {
		return gameName;
	}
	/**
	 * @param gameName the gameName to set
	 */
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	/**
	 * @return the maxPlayers
	 */
	public int getMaxPlayers() {
		return maxPlayers;
	}
	/**
	 * @param maxPlayers the maxPlayers to set
	 */
	public void setMaxPlayers(int maxPlayers) {
		this.maxPlayers = maxPlayers;
	}
	/**
	 * @return the maxSpect
	 */
	public int getMaxSpect() {
		return maxSpect;
	}
	/**
	 * @param maxSpect the maxSpect to set
	 */
	public void setMaxSpect(int maxSpect) {
		this.maxSpect = maxSpect;
	}
	/**
	 * @return the betAmnt
	 */
	public int getBetAmnt() {
		return betAmnt;
	}
	/**
	 * @param betAmnt the betAmnt to set
	 */
	public void setBetAmnt(int betAmnt) {
		this.betAmnt = betAmnt;
	}
	/**
	 * @return the rakePrcnt
	 */
	public int getRakePrcnt() {
		return rakePrcnt;
	}
	/**
	 * @param rakePrcnt the rakePrcnt to set
	 */
	public void setRakePrcnt(int rakePrcnt) {
		this.rakePrcnt = rakePrcnt;
	}
	/**
	 * @return the gameRating
	 */
	public double getGameRating() {
		return gameRating;
	}
	/**
	 * @param gameRating the gameRating to set
	 */
	public void setGameRating(double gameRating) {
		this.gameRating = gameRating;
	}
	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public Bitmap getGameImage() {
		return gameImage;
	}
	/**
	 * @param gameImage the gameImage to set
	 */
	public void setGameImage(Bitmap gameImage) {
		this.gameImage = gameImage;
	}
	/**
	 * @return the apkInstalled
	 */
	public boolean isApkInstalled() {
		return apkInstalled;
	}
	/**
	 * @param apkInstalled the apkInstalled to set
	 */
	public void setApkInstalled(boolean apkInstalled) {
		this.apkInstalled = apkInstalled;
	}
	/**
	 * @return the displayGameName
	 */
	public String getDisplayGameName() {
		return displayGameName;
	}
	/**
	 * @param gameSel the displayGameName to set
	 */
	public void setDisplayGameName(String gameSel) {
		this.displayGameName = gameSel;
	}
	
	/**
	 * @return the isOffline
	 */
	public int getIsOffline() {
		return isOffline;
	}
	/**
	 * @param isOffline the isOffline to set
	 */
	public void setIsOffline(int isOffline) {
		this.isOffline = isOffline;
	}
	/**
	 * @return the gameApkUrl
	 */
	public String getGameApkUrl() {
		return gameApkUrl;
	}
	/**
	 * @param gameApkUrl the gameApkUrl to set
	 */
	public void setGameApkUrl(String gameApkUrl) {
		this.gameApkUrl = gameApkUrl;
	}
	/**
	 * @return the downloading
	 */
	public boolean isDownloading() {
		return downloading;
	}
	/**
	 * @param downloading the downloading to set
	 */
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
	/**
	 * @return the downloadProgress
	 */
	public int getDownloadProgress() {
		return downloadProgress;
	}
	/**
	 * @param downloadProgress the downloadProgress to set
	 */
	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	/**
	 * @return the gameType
	 */
	public int getGameType() {
		return gameType;
	}
	/**
	 * @param gameType the gameType to set
	 */
	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
	/**
	 * @return the lbTableName
	 */
	public String getLbTableName() {
		return lbTableName;
	}
	/**
	 * @param lbTableName the lbTableName to set
	 */
	public void setLbTableName(String lbTableName) {
		this.lbTableName = lbTableName;
	}
	/**
	 * @return the noOfParams
	 */
	public int getNoOfParams() {
		return noOfParams;
	}
	/**
	 * @param noOfParams the noOfParams to set
	 */
	public void setNoOfParams(int noOfParams) {
		this.noOfParams = noOfParams;
	}
	/**
	 * @return the param1
	 */
	public String getParam1() {
		return param1;
	}
	/**
	 * @param param1 the param1 to set
	 */
	public void setParam1(String param1) {
		this.param1 = param1;
	}
	/**
	 * @return the param2
	 */
	public String getParam2() {
		return param2;
	}
	/**
	 * @param param2 the param2 to set
	 */
	public void setParam2(String param2) {
		this.param2 = param2;
	}
	/**
	 * @return the param3
	 */
	public String getParam3() {
		return param3;
	}
	/**
	 * @param param3 the param3 to set
	 */
	public void setParam3(String param3) {
		this.param3 = param3;
	}
	/**
	 * @return the isLobbyExist
	 */
	public int getIsLobbyExist() {
		return isLobbyExist;
	}
	/**
	 * @param isLobbyExist the isLobbyExist to set
	 */
	public void setIsLobbyExist(int isLobbyExist) {
		this.isLobbyExist = isLobbyExist;
	}
	/**
	 * @return the challengeLevel
	 */
	public int getChallengeLevel() {
		return challengeLevel;
	}
	/**
	 * @param challengeLevel the challengeLevel to set
	 */
	public void setChallengeLevel(int challengeLevel) {
		this.challengeLevel = challengeLevel;
	}
	/**
	 * @return the appType
	 */
	public int getAppType() {
		return appType;
	}
	/**
	 * @param appType the appType to set
	 */
	public void setAppType(int appType) {
		this.appType = appType;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the canShowOtherFriends
	 */
	public int getCanShowOtherFriends() {
		return canShowOtherFriends;
	}
	/**
	 * @param canShowOtherFriends the canShowOtherFriends to set
	 */
	public void setCanShowOtherFriends(int canShowOtherFriends) {
		this.canShowOtherFriends = canShowOtherFriends;
	}
	/**
	 * @return the canShareUser
	 */
	public int getCanShareUser() {
		return canShareUser;
	}
	/**
	 * @param canShareUser the canShareUser to set
	 */
	public void setCanShareUser(int canShareUser) {
		this.canShareUser = canShareUser;
	}
	/**
	 * @return the noOfDownloads
	 */
	public int getNoOfDownloads() {
		return noOfDownloads;
	}
	/**
	 * @param noOfDownloads the noOfDownloads to set
	 */
	public void setNoOfDownloads(int noOfDownloads) {
		this.noOfDownloads = noOfDownloads;
	}
	/**
	 * @return the inProgress
	 */
	public long getInProgress() {
		return inProgress;
	}
	/**
	 * @param inProgress the inProgress to set
	 */
	public void setInProgress(long inProgress) {
		this.inProgress = inProgress;
	}
	/**
	 * @return the played
	 */
	public long getPlayed() {
		return played;
	}
	/**
	 * @param played the played to set
	 */
	public void setPlayed(long played) {
		this.played = played;
	}
	/**
	 * @return the isTutorialExist
	 */
	public int getIsTutorialExist() {
		return isTutorialExist;
	}
	/**
	 * @param isTutorialExist the isTutorialExist to set
	 */
	public void setIsTutorialExist(int isTutorialExist) {
		this.isTutorialExist = isTutorialExist;
	}
	/**
	 * @return the teamPlay
	 */
	public int getTeamPlay() {
		return teamPlay;
	}
	/**
	 * @param teamPlay the teamPlay to set
	 */
	public void setTeamPlay(int teamPlay) {
		this.teamPlay = teamPlay;
	}
	/**
	 * @return the gamePlayType
	 */
	public int getGamePlayType() {
		return gamePlayType;
	}
	/**
	 * @param gamePlayType the gamePlayType to set
	 */
	public void setGamePlayType(int gamePlayType) {
		this.gamePlayType = gamePlayType;
	}
	/**
	 * @return the toppersString
	 */
	public String getToppersString() {
		// A null value is turned into "" and stored, so after the first call this getter never
		// returns null. The null check in toJsonString therefore never sees null.
		if (toppersString == null) {
			toppersString = "";
		}
		return toppersString;
	}
	public Bitmap getGameSliderImage() {
		return gameSliderImage;
	}
	/**
	 * @param gameSliderImage the gameSliderImage to set
	 */
	public void setGameSliderImage(Bitmap gameSliderImage) {
		this.gameSliderImage = gameSliderImage;
	}
	/**
	 * @param toppersString the toppersString to set
	 */
	public void setToppersString(String toppersString) {
		this.toppersString = toppersString;
	}
	/**
	 * @return the isInPlayStore
	 */
	public int getIsInPlayStore() {
		return isInPlayStore;
	}
	/**
	 * @param isInPlayStore the isInPlayStore to set
	 */
	public void setIsInPlayStore(int isInPlayStore) {
		this.isInPlayStore = isInPlayStore;
	}
	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * @return the ticketConversionRate
	 */
	public int getTicketConversionRate() {
		return ticketConversionRate;
	}
	/**
	 * @param ticketConversionRate the ticketConversionRate to set
	 */
	public void setTicketConversionRate(int ticketConversionRate) {
		this.ticketConversionRate = ticketConversionRate;
	}
	/**
	 * @return the playStoreURL
	 */
	public String getPlayStoreURL() {
		return playStoreURL;
	}
	/**
	 * @param playStoreURL the playStoreURL to set
	 */
	public void setPlayStoreURL(String playStoreURL) {
		this.playStoreURL = playStoreURL;
	}
	/**
	 * @return the amazonStoreURL
	 */
	public String getAmazonStoreURL() {
		return amazonStoreURL;
	}
	/**
	 * @param amazonStoreURL the amazonStoreURL to set
	 */
	public void setAmazonStoreURL(String amazonStoreURL) {
		this.amazonStoreURL = amazonStoreURL;
	}
	/**
	 * @return the iTunesURL
	 */
	public String getiTunesURL() {
		return iTunesURL;
	}
	/**
	 * @param iTunesURL the iTunesURL to set
	 */
	public void setiTunesURL(String iTunesURL) {
		this.iTunesURL = iTunesURL;
	}
	/**
	 * @return the chllngeServerIp
	 */
	public String getChllngeServerIp() {
		return chllngeServerIp;
	}
	/**
	 * @param chllngeServerIp the chllngeServerIp to set
	 */
	public void setChllngeServerIp(String chllngeServerIp) {
		this.chllngeServerIp = chllngeServerIp;
	}
	/**
	 * @return the chllngeServerPort
	 */
	public int getChllngeServerPort() {
		return chllngeServerPort;
	}
	/**
	 * @param chllngeServerPort the chllngeServerPort to set
	 */
	public void setChllngeServerPort(int chllngeServerPort) {
		this.chllngeServerPort = chllngeServerPort;
	}
	/**
	 * @return the quickPlayServerIp
	 */
	public String getQuickPlayServerIp() {
		return quickPlayServerIp;
	}
	/**
	 * @param quickPlayServerIp the quickPlayServerIp to set
	 */
	public void setQuickPlayServerIp(String quickPlayServerIp) {
		this.quickPlayServerIp = quickPlayServerIp;
	}
	/**
	 * @return the quickPlayServerPort
	 */
	public int getQuickPlayServerPort() {
		return quickPlayServerPort;
	}
	/**
	 * @param quickPlayServerPort the quickPlayServerPort to set
	 */
	public void setQuickPlayServerPort(int quickPlayServerPort) {
		this.quickPlayServerPort = quickPlayServerPort;
	}
	/**
	 * @return the betLevel1Amt
	 */
	public int getBetLevel1Amt() {
		return betLevel1Amt;
	}
	/**
	 * @param betLevel1Amt the betLevel1Amt to set
	 */
	public void setBetLevel1Amt(int betLevel1Amt) {
		this.betLevel1Amt = betLevel1Amt;
	}
	/**
	 * @return the betLevel2Amt
	 */
	public int getBetLevel2Amt() {
		return betLevel2Amt;
	}
	/**
	 * @param betLevel2Amt the betLevel2Amt to set
	 */
	public void setBetLevel2Amt(int betLevel2Amt) {
		this.betLevel2Amt = betLevel2Amt;
	}
	/**
	 * @return the betLevel3Amt
	 */
	public int getBetLevel3Amt() {
		return betLevel3Amt;
	}
	/**
	 * @param betLevel3Amt the betLevel3Amt to set
	 */
	public void setBetLevel3Amt(int betLevel3Amt) {
		this.betLevel3Amt = betLevel3Amt;
	}
	
	public int getWinLevel1Amt() {
		return winLevel1Amt;
	}
	public void setWinLevel1Amt(int winLevel1Amt) {
		this.winLevel1Amt = winLevel1Amt;
	}
	public int getWinLevel2Amt() {
		return winLevel2Amt;
	}
	public void setWinLevel2Amt(int winLevel2Amt) {
		this.winLevel2Amt = winLevel2Amt;
	}
	public int getWinLevel3Amt() {
		return winLevel3Amt;
	}
	public void setWinLevel3Amt(int winLevel3Amt) {
		this.winLevel3Amt = winLevel3Amt;
	}
	
	public String getLevel1UnlockMsg() {
		return level1UnlockMsg;
	}
	/**
	 * @param level1UnlockMsg the level1UnlockMsg to set
	 */
	public void setLevel1UnlockMsg(String level1UnlockMsg) {
		this.level1UnlockMsg = level1UnlockMsg;
	}
	/**
	 * @return the level2UnlockMsg
	 */
	public String getLevel2UnlockMsg() {
		return level2UnlockMsg;
	}
	/**
	 * @param level2UnlockMsg the level2UnlockMsg to set
	 */
	public void setLevel2UnlockMsg(String level2UnlockMsg) {
		this.level2UnlockMsg = level2UnlockMsg;
	}
	/**
	 * @return the level3UnlockMsg
	 */
	public String getLevel3UnlockMsg() {
		return level3UnlockMsg;
	}
	/**
	 * @param level3UnlockMsg the level3UnlockMsg to set
	 */
	public void setLevel3UnlockMsg(String level3UnlockMsg) {
		this.level3UnlockMsg = level3UnlockMsg;
	}
	/**
	 * @return the version
	 */
	public Version getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(Version version) {
		this.version = version;
	}
	
	/**
	 * Writes only a subset of fields, under the server key names (maxPlrs, noOfLevels, curLevel).
	 * Its output cannot be read back by fromString, which also requires keys such as otherFriends
	 * and shareUser that are not written here. Use toJsonString for a full copy.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("gameId", getGameId());
			json.put("gameName", getGameName());
			json.put("maxPlrs", getMaxPlayers());
			json.put("maxSpect", getMaxSpect());
			// put throws JSONException for a NaN or infinite rating. The catch then returns only
			// the keys written before this one.
			json.put("gameRating", getGameRating());
			json.put("imageUrl", getImageUrl());
			json.put("description", getDescription());
			json.put("gameApkUrl", getGameApkUrl());
			json.put("displayGameName", getDisplayGameName());
			json.put("noOfLevels", getNumOfLevels());
			json.put("curLevel", getCurrentLevel());
			json.put("isOffline", getIsOffline());
			json.put("gameType", getGameType());
			json.put("lbTableName", getLbTableName());
			json.put("noOfParams", getNoOfParams());
			json.put("param1", getParam1());
			json.put("param2", getParam2());
			json.put("param3", getParam3());
			json.put("isLobbyExist", getIsLobbyExist());
		} catch (JSONException e) {
			// The exception is not rethrown, so the caller always gets a JSON string, at worst
			// with fewer keys.
			e.printStackTrace();
		}
		return json.toString();
	}
	/**
	 * Fills this object from a server response, and every key is required. getInt and getString
	 * throw JSONException on a missing key, the catch only prints it, and parsing stops at that
	 * point. Fields before the failing key hold the new values and the rest keep their old ones,
	 * so the object can be left half updated with no sign to the caller. Text that is not valid
	 * JSON changes nothing.
	 */
	public void fromString(String serverResponse) {
		try {
			JSONObject gameDetailsString = new JSONObject(serverResponse);
			setGameId(gameDetailsString.getInt("gameId"));
			setGameName(gameDetailsString.getString("gameName"));
			setDescription(gameDetailsString.getString("description"));
			setCanShowOtherFriends(gameDetailsString.getInt("otherFriends"));
			setCanShareUser(gameDetailsString.getInt("shareUser"));
			setNoOfDownloads(gameDetailsString.getInt("noOfDownloads"));
			// The server key is playedCount, while the local shape uses played.
			setPlayed(gameDetailsString.getLong("playedCount"));
			// The server key is maxPlrs, while the local shape uses maxPlayers.
			setMaxPlayers(gameDetailsString.getInt("maxPlrs"));
			setMaxSpect(gameDetailsString.getInt("maxSpect"));
			setBetAmnt(gameDetailsString.getInt("betAmnt"));
			setRakePrcnt(gameDetailsString.getInt("rakePrcnt"));
			setImageUrl(gameDetailsString.getString("imageUrl"));
			setGameApkUrl(gameDetailsString.getString("gameApkUrl"));
			setGameRating(gameDetailsString.getDouble("gameRating"));
			setDisplayGameName(gameDetailsString.getString("displayGameName"));
			// noOfLevels and curLevel are the server names. Locally they are stored as numOfLevels
			// and currentLevel.
			setNumOfLevels(gameDetailsString.getInt("noOfLevels"));
			setCurrentLevel(gameDetailsString.getInt("curLevel"));
			// The same curLevel value seeds both currentLevel and challengeLevel. After this they
			// can change separately, and the local shape saves each under its own key.
			setChallengeLevel(gameDetailsString.getInt("curLevel"));
			setIsOffline(gameDetailsString.getInt("isOffline"));
			setGameType(gameDetailsString.getInt("gameType"));
			setLbTableName(gameDetailsString.getString("lbTableName"));
			setNoOfParams(gameDetailsString.getInt("noOfParams"));
			setParam1(gameDetailsString.getString("param1"));
			setParam2(gameDetailsString.getString("param2"));
			setParam3(gameDetailsString.getString("param3"));
			setTeamPlay(gameDetailsString.getInt("teamPlay"));
			setIsLobbyExist(gameDetailsString.getInt("isLobbyExist"));
			// The server key is toppers, while the local shape uses toppersString.
			setToppersString(gameDetailsString.getString("toppers"));
			setIsTutorialExist(gameDetailsString.getInt("isTutorialExist"));
			
			// The server keys isInStore and package map to isInPlayStore and packageName.
			setIsInPlayStore(gameDetailsString.getInt("isInStore"));
			setPackageName(gameDetailsString.getString("package"));
			
			// This value is not read from the response. Every game parsed here gets gamePlayType
			// 1, replacing any earlier value, and only fromJsonString restores a different one.
			setGamePlayType(1);
			setTicketConversionRate(gameDetailsString.getInt("ticketConversionRate"));

			setPlayStoreURL(gameDetailsString.getString("playStoreURL"));
			setAmazonStoreURL(gameDetailsString.getString("amazonStoreURL"));
			setiTunesURL(gameDetailsString.getString("iTunesURL"));
			setChllngeServerIp(gameDetailsString.getString("chllngeServerIp"));
			setChllngeServerPort(gameDetailsString.getInt("chllngeServerPort"));
			setQuickPlayServerIp(gameDetailsString.getString("quickPlayServerIp"));
			setQuickPlayServerPort(gameDetailsString.getInt("quickPlayServerPort"));
			setBetLevel1Amt(gameDetailsString.getInt("betLevel1Amt"));
			setBetLevel2Amt(gameDetailsString.getInt("betLevel2Amt"));
			setBetLevel3Amt(gameDetailsString.getInt("betLevel3Amt"));
			setWinLevel1Amt(gameDetailsString.getInt("winLevel1Amt"));
			setWinLevel2Amt(gameDetailsString.getInt("winLevel2Amt"));
			setWinLevel3Amt(gameDetailsString.getInt("winLevel3Amt"));
			
			setLevel1UnlockMsg(gameDetailsString.getString("level1UnlockMsg"));
			setLevel2UnlockMsg(gameDetailsString.getString("level2UnlockMsg"));
			setLevel3UnlockMsg(gameDetailsString.getString("level3UnlockMsg"));

			// The version is read last, so if its key is missing, every other field has already
			// been set. The value is a string holding JSON, which Version parses itself.
			Version v = new Version();
			v.fromJsonString(gameDetailsString.getString("version"));
			setVersion(v);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return the numOfLevels
	 */
	public int getNumOfLevels() {
		return numOfLevels;
	}
	/**
	 * @param numOfLevels the numOfLevels to set
	 */
	public void setNumOfLevels(int numOfLevels) {
		this.numOfLevels = numOfLevels;
	}
	/**
	 * @return the currentLevel
	 */
	public int getCurrentLevel() {
		return currentLevel;
	}
	/**
	 * @param currentLevel the currentLevel to set
	 */
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	
	/**
	 * Maps a parameter id of 1, 2 or 3 to param1, param2 or param3. Any other id, including 0,
	 * returns null, so callers must handle a null name.
	 */
	public String getParamName(int paramId) {
		String paramName = null;
		switch (paramId) {
		case 1:
			paramName = getParam1();
			break;
		case 2:
			paramName = getParam2();
			break;
		case 3:
			paramName = getParam3();
			break;
		}
		return paramName;
	}
	/**
	 * These are declared after the methods but behave like the other int fields and stay 0 until
	 * set.
	 */
	private int numOfLevels;
	private int currentLevel;
	
	/**
	 * Full local snapshot, read back by fromJsonString. String fields with a null check are
	 * written as "", so after a round trip they come back as "" rather than null. Key names differ
	 * from the server shape: maxPlayers instead of maxPlrs, numOfLevels instead of noOfLevels,
	 * toppersString instead of toppers.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("gameId", getGameId());
			json.put("gameName", (getGameName() == null ? "" : getGameName()));
			json.put("maxPlayers", getMaxPlayers());
			json.put("maxSpect", getMaxSpect());
			json.put("betAmnt", getBetAmnt());
			json.put("rakePrcnt", getRakePrcnt());
			json.put("description", (getDescription() == null ? "" : getDescription()));
			json.put("otherFriends", getCanShowOtherFriends());
			json.put("shareUser", getCanShareUser());
			json.put("noOfDownloads", getNoOfDownloads());
			// A NaN or infinite rating makes put throw. The catch then returns only the keys
			// written so far, and fromJsonString fails on the first missing one.
			json.put("gameRating", getGameRating());
			json.put("imageUrl", (getImageUrl() == null ? "" : getImageUrl()));
			json.put("gameApkUrl", (getGameApkUrl() == null ? "" : getGameApkUrl()));
			json.put("teamPlay", getTeamPlay());
			json.put("gamePlayType", getGamePlayType());
			json.put("apkInstalled", isApkInstalled());
			json.put("displayGameName", (getDisplayGameName() == null ? "" : getDisplayGameName()));
			json.put("isOffline", getIsOffline());
			json.put("downloading", isDownloading());
			json.put("downloadProgress", getDownloadProgress());
			json.put("gameType", getGameType());
			json.put("lbTableName", (getLbTableName() == null ? "" : getLbTableName()));
			json.put("noOfParams", getNoOfParams());
			json.put("param1", (getParam1() == null ? "" : getParam1()));
			json.put("param2", (getParam2() == null ? "" : getParam2()));
			json.put("param3", (getParam3() == null ? "" : getParam3()));
			json.put("isLobbyExist", getIsLobbyExist());
			json.put("numOfLevels", getNumOfLevels());
			json.put("currentLevel", getCurrentLevel());
			json.put("challengeLevel",getChallengeLevel());
			json.put("inProgress", getInProgress());
			json.put("played", getPlayed());
			json.put("appType", getAppType());
			json.put("toppersString", getToppersString() == null ? "" : getToppersString());
			json.put("isTutorialExist", getIsTutorialExist());
			json.put("isInPlayStore", getIsInPlayStore());
			json.put("packageName", getPackageName() == null ? "" : getPackageName());
			json.put("ticketConversionRate", getTicketConversionRate());

			json.put("playStoreURL", getPlayStoreURL() == null ? "" : getPlayStoreURL());
			json.put("amazonStoreURL", getAmazonStoreURL() == null ? "" : getAmazonStoreURL());
			json.put("iTunesURL", getiTunesURL() == null ? "" : getiTunesURL());
			json.put("chllngeServerIp", getChllngeServerIp() == null ? "" : getChllngeServerIp());
			json.put("chllngeServerPort", getChllngeServerPort());
			json.put("quickPlayServerIp", getQuickPlayServerIp() == null ? "" : getQuickPlayServerIp());
			json.put("quickPlayServerPort", getQuickPlayServerPort());
			json.put("betLevel1Amt", getBetLevel1Amt());
			json.put("betLevel2Amt", getBetLevel2Amt());
			json.put("betLevel3Amt", getBetLevel3Amt());
			json.put("winLevel1Amt", getWinLevel1Amt());
			json.put("winLevel2Amt", getWinLevel2Amt());
			json.put("winLevel3Amt", getWinLevel3Amt());
			
			json.put("level1UnlockMsg", getLevel1UnlockMsg() == null ? "" : getLevel1UnlockMsg());
			json.put("level2UnlockMsg", getLevel2UnlockMsg() == null ? "" : getLevel2UnlockMsg());
			json.put("level3UnlockMsg", getLevel3UnlockMsg() == null ? "" : getLevel3UnlockMsg());
			// The version is nested as a JSON string, not as a JSON object, so fromJsonString
			// reads it with getString and parses it a second time. A null version is written as
			// "".
			json.put("version", getVersion() == null ? "" : getVersion().toJsonString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	/**
	 * Reads the shape written by toJsonString. A server response that uses maxPlrs fails at
	 * maxPlayers, after gameId and gameName have already been set. Any missing key stops parsing
	 * with only a printed stack trace, leaving earlier fields updated and later ones unchanged.
	 */
	public void fromJsonString(String gameString) {
		try {
			JSONObject json = new JSONObject(gameString);
			setGameId(json.getInt("gameId"));
			setGameName(json.getString("gameName"));
			setMaxPlayers(json.getInt("maxPlayers"));
			setMaxSpect(json.getInt("maxSpect"));
			setBetAmnt(json.getInt("betAmnt"));
			setRakePrcnt(json.getInt("rakePrcnt"));
			setDescription(json.getString("description"));
			setCanShowOtherFriends(json.getInt("otherFriends"));
			setCanShareUser(json.getInt("shareUser"));
			setNoOfDownloads(json.getInt("noOfDownloads"));
			setGameRating(json.getDouble("gameRating"));
			setImageUrl(json.getString("imageUrl"));
			setGameApkUrl(json.getString("gameApkUrl"));
			setTeamPlay(json.getInt("teamPlay"));
			// Restores the stored value that fromString would otherwise have forced to 1.
			setGamePlayType(json.getInt("gamePlayType"));
			setApkInstalled(json.getBoolean("apkInstalled"));
			setDisplayGameName(json.getString("displayGameName"));
			setIsOffline(json.getInt("isOffline"));
			setDownloading(json.getBoolean("downloading"));
			setDownloadProgress(json.getInt("downloadProgress"));
			setGameType(json.getInt("gameType"));
			setLbTableName(json.getString("lbTableName"));
			setNoOfParams(json.getInt("noOfParams"));
			setParam1(json.getString("param1"));
			setParam2(json.getString("param2"));
			setParam3(json.getString("param3"));
			setIsLobbyExist(json.getInt("isLobbyExist"));
			setNumOfLevels(json.getInt("numOfLevels"));
			setCurrentLevel(json.getInt("currentLevel"));
			// challengeLevel and currentLevel are restored independently here, unlike fromString,
			// where both come from curLevel.
			setChallengeLevel(json.getInt("challengeLevel"));
			setInProgress(json.getLong("inProgress"));
			setPlayed(json.getLong("played"));
			setAppType(json.getInt("appType"));
			setToppersString(json.getString("toppersString"));
			setIsTutorialExist(json.getInt("isTutorialExist"));
			setIsInPlayStore(json.getInt("isInPlayStore"));
			setPackageName(json.getString("packageName"));
			setTicketConversionRate(json.getInt("ticketConversionRate"));
			
			setPlayStoreURL(json.getString("playStoreURL"));
			setAmazonStoreURL(json.getString("amazonStoreURL"));
			setiTunesURL(json.getString("iTunesURL"));
			setChllngeServerIp(json.getString("chllngeServerIp"));
			setChllngeServerPort(json.getInt("chllngeServerPort"));
			setQuickPlayServerIp(json.getString("quickPlayServerIp"));
			setQuickPlayServerPort(json.getInt("quickPlayServerPort"));
			setBetLevel1Amt(json.getInt("betLevel1Amt"));
			setBetLevel2Amt(json.getInt("betLevel2Amt"));
			setBetLevel3Amt(json.getInt("betLevel3Amt"));
			setWinLevel1Amt(json.getInt("winLevel1Amt"));
			setWinLevel2Amt(json.getInt("winLevel2Amt"));
			setWinLevel3Amt(json.getInt("winLevel3Amt"));
			
			setLevel1UnlockMsg(json.getString("level1UnlockMsg"));
			setLevel2UnlockMsg(json.getString("level2UnlockMsg"));
			setLevel3UnlockMsg(json.getString("level3UnlockMsg"));
			
			// The version is read last here too, so a missing version key leaves every other field
			// already set.
			Version v = new Version();
			v.fromJsonString(json.getString("version"));
			setVersion(v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
