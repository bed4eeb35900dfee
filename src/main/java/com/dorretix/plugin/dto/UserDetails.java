/*
 * Holds one user's account, profile, reward and membership values as a mutable bean that is filled
 * from a server JSON reply and turned back into a smaller JSON string. fromString reads every
 * mapped key in a fixed order and stops at the first missing or mistyped key.
 * updateMemberShipState refreshes only the membership state and its two dates from a reply of its
 * own. toString writes eight identity fields through the getters, so the getters that turn a null
 * string into "" emit an empty value there. No method synchronizes access to the fields.
 */
package com.dorretix.plugin.dto;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetails {

	/**
	 * Fields carry no access modifier, so code in the same package can write them directly without
	 * the setters; a string field left null that way still reads as "" through the normalizing
	 * getters.
	 */
	int userId;
	String userName;
	String phnNumber;
	String password;
	boolean isPrflGiven;
	boolean isActivated;
	int category;
	String emailId;
	String facebokId;
	String googleId;
	String facebookEmail;
	String profilePicUrl;
	int gameId;
	int groupId;
	int supportFriendId;
	String supportFriendName;
	long giftRefreshInterval;
	long coinsCount;
	int maxInventoryId;
	int maxNoPings;
	long totalGamesPlayed;
	long totalGamesWon;
	String leagueName;
	long leagueId;
	int xpLevel;
	boolean canCreatePublicGrp;
	int fixedHourlyBonus;
	int bonusForEachOnlineFrnd;
	/**
	 * As an int in milliseconds this holds at most 2147483647, roughly 24.8 days.
	 */
	int bonusIntervalInMillis;
	int socialConnectReward;
	String rSportzId;
	String startDate;
	String endDate;
	String countryFipsCode;
	String countryName;
	int countryId;
	long cityId;
	String cityName;
	long clubId;
	String clubName;
	int membershipState;
	/**
	 * Only setIsTournyEnable changes this flag; neither fromString nor toString touches it, so it
	 * stays false on a fresh object until set.
	 */
	boolean isTournyEnable;
	
	public boolean isTournyEnable() {
		return isTournyEnable;
	}
	public void setIsTournyEnable(boolean isTournyEnable) {
		this.isTournyEnable = isTournyEnable;
	}
	
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getCountryFipsCode() {
		return countryFipsCode;
	}
	public void setCountryFipsCode(String countryFipsCode) {
		this.countryFipsCode = countryFipsCode;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public int getCountryId() {
		return countryId;
	}
	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}
	public long getCityId() {
		return cityId;
	}
	public void setCityId(long cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public long getClubId() {
		return clubId;
	}
	public void setClubId(long clubId) {
		this.clubId = clubId;
	}
	public int getMaxNoPings() {
		return maxNoPings;
	}
	public void setMaxNoPings(int maxNoPings) {
		this.maxNoPings = maxNoPings;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * Replaces a null name with "" and stores it, so after the first call the field itself is no
	 * longer null; setUserName(null) brings the null back until the next read. The phone,
	 * password, email, facebokId and googleId getters work the same way.
	 */
	public String getUserName() {
		if (userName == null) {
			userName = "";
		}
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPhnNumber() {
		if (phnNumber == null) {
			phnNumber = "";
		}
		return phnNumber;
	}
	public void setPhnNumber(String phnNumber) {
		this.phnNumber = phnNumber;
	}
	public boolean isPrflGiven() {
		return isPrflGiven;
	}
	public void setPrflGiven(boolean isPrflGiven) {
		this.isPrflGiven = isPrflGiven;
	}
	public boolean isActivated() {
		return isActivated;
	}
	public void setIsActivated(boolean isActivated) {
		this.isActivated = isActivated;
	}
	public String getPassword() {
		if (password == null) {
			password = "";
		}
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getEmailId() {
		if (emailId == null) {
			emailId = "";
		}
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getFacebokId() {
		if (facebokId == null) {
			facebokId = "";
		}
		return facebokId;
	}
	public void setFacebokId(String facebokId) {
		this.facebokId = facebokId;
	}
	
	/**
	 * Unlike getFacebokId just above, this returns null unchanged when nothing has set it.
	 */
	public String getFacebookEmail() {
		return facebookEmail;
	}
	public void setFacebookEmail(String facebookEmail) {
		this.facebookEmail = facebookEmail;
	}
	public String getGoogleId() {
		if (googleId == null) {
			googleId = "";
		}
		return googleId;
	}
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public int getSupportFriendId() {
		return supportFriendId;
	}
	public void setSupportFriendId(int supportFriendId) {
		this.supportFriendId = supportFriendId;
	}
	public String getSupportFriendName() {
		return supportFriendName;
	}
	public void setSupportFriendName(String supportFriendName) {
		this.supportFriendName = supportFriendName;
	}
	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public boolean isCanCreatePublicGrp() {
		return canCreatePublicGrp;
	}
	public void setCanCreatePublicGrp(boolean canCreatePublicGrp) {
		this.canCreatePublicGrp = canCreatePublicGrp;
	}
	public String getProfilePicUrl() {
		return profilePicUrl;
	}
	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}
	public int getXpLevel() {
		return xpLevel;
	}
	public void setXpLevel(int xpLevel) {
		this.xpLevel = xpLevel;
	}
	public long getCoinsCount() {
		return coinsCount;
	}
	public void setCoinsCount(long coinsCount) {
		this.coinsCount = coinsCount;
	}
	public long getGiftRefreshInterval() {
		return giftRefreshInterval;
	}
	public void setGiftRefreshInterval(long giftRefreshInterval) {
		this.giftRefreshInterval = giftRefreshInterval;
	}
	

	public int getMaxInventoryId() {
		return maxInventoryId;
	}
	public void setMaxInventoryId(int maxInventoryId) {
		this.maxInventoryId = maxInventoryId;
	}
	public long getTotalGamesPlayed() {
		return totalGamesPlayed;
	}
	public void setTotalGamesPlayed(long totalGamesPlayed) {
		this.totalGamesPlayed = totalGamesPlayed;
	}
	
	public long getTotalGamesWon() {
		return totalGamesWon;
	}
	public void setTotalGamesWon(long totalGamesWon) {
		this.totalGamesWon = totalGamesWon;
	}
	public String getLeagueName() {
		return leagueName;
	}
	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}
	public long getLeagueId() {
		return leagueId;
	}
	public void setLeagueId(long leagueId) {
		this.leagueId = leagueId;
	}
	public int getFixedHourlyBonus() {
		return fixedHourlyBonus;
	}
	public void setFixedHourlyBonus(int fixedHourlyBonus) {
		this.fixedHourlyBonus = fixedHourlyBonus;
	}
	public int getBonusForEachOnlineFrnd() {
		return bonusForEachOnlineFrnd;
	}
	public void setBonusForEachOnlineFrnd(int bonusForEachOnlineFrnd) {
		this.bonusForEachOnlineFrnd = bonusForEachOnlineFrnd;
	}
	public int getBonusIntervalInMillis() {
		return bonusIntervalInMillis;
	}
	public void setBonusIntervalInMillis(int bonusIntervalInMillis) {
		this.bonusIntervalInMillis = bonusIntervalInMillis;
	}
	public int getSocialConnectReward() {
		return socialConnectReward;
	}
	public void setSocialConnectReward(int socialConnectReward) {
		this.socialConnectReward = socialConnectReward;
	}
	public String getrSportzId() {
		return rSportzId;
	}
	public void setrSportzId(String rSportzId) {
		this.rSportzId = rSportzId;
	}
	
	public String getClubName() {
		return clubName;
	}
	public void setClubName(String clubName) {
		this.clubName = clubName;
	}
	public int getMembershipState() {
		return membershipState;
	}
	public void setMembershipState(int membershipState) {
		this.membershipState = membershipState;
	}
	
	/**
	 * Builds a JSON text of eight identity fields, password included, under the keys fromString
	 * reads for them, so phnNumber goes out as "phoneNum" and facebokId as "facebookId". Because
	 * fromString also needs profilePicUrl and more, feeding this output back into fromString
	 * updates only userId, userName and password before the missing "profilePicUrl" key throws.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", getUserId());
			json.put("userName", getUserName());
			json.put("phoneNum", getPhnNumber());
			json.put("password", getPassword());
			json.put("category", getCategory());
			json.put("emailId", getEmailId());
			json.put("facebookId", getFacebokId());
			json.put("googleId", getGoogleId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Reads only "memState", "memSubSdate" and "memSubEdate", the same keys fromString ends with,
	 * so a membership-only reply can refresh these three fields without touching the rest. They
	 * are applied in that order: if "memSubSdate" is missing, memState is already updated while
	 * both dates keep their old values.
	 */
	public void updateMemberShipState(String serverResponse) {
		try {
			JSONObject jsonObj = new JSONObject(serverResponse);
			setMembershipState(jsonObj.getInt("memState"));
			setStartDate(jsonObj.getString("memSubSdate"));
			setEndDate(jsonObj.getString("memSubEdate"));
		} catch (JSONException e) {
			Log.d("User Details fromString", e.toString());
		}
	}
	
	/**
	 * Copies each key of the server reply into its field through the setters, in the order below.
	 * Several keys differ from the field names: "phoneNum", "giftInterval", "supportId",
	 * "gamesPlayed", "gamesWon", "ctyName", "ctyId", "cntryName", "cntryId", "fipsCode",
	 * "memState", "memSubSdate" and "memSubEdate". Every key is required, because each getter call
	 * throws on an absent or unconvertible value. Fields set before that key keep their new
	 * values, and later ones stay as they were.
	 */
	public void fromString(String serverResponse) {
		try {
			// A reply that is not a JSON object fails here, before any setter runs, so the object
			// keeps all its old values.
			JSONObject jsonObj = new JSONObject(serverResponse);
			// Example: a reply lacking "coinsCount" updates userId, userName, password and
			// profilePicUrl, then stops, leaving coinsCount and every field after it unchanged.
			setUserId(jsonObj.getInt("userId"));
			setUserName(jsonObj.getString("userName"));
			setPassword(jsonObj.getString("password"));
			setProfilePicUrl(jsonObj.getString("profilePicUrl"));
			setCoinsCount(jsonObj.getLong("coinsCount"));
			setGiftRefreshInterval(jsonObj.getLong("giftInterval"));
			setXpLevel(jsonObj.getInt("xpLevel"));
			setPhnNumber(jsonObj.getString("phoneNum"));
			setPrflGiven(jsonObj.getBoolean("isPrflGiven"));
			setIsActivated(jsonObj.getBoolean("isActivated"));
			setCategory(jsonObj.getInt("category"));
			setEmailId(jsonObj.getString("emailId"));
			setFacebokId(jsonObj.getString("facebookId"));
			setFacebookEmail(jsonObj.getString("facebookEmail"));
			setGoogleId(jsonObj.getString("googleId"));
			setGameId(jsonObj.getInt("gameId"));
			setGroupId(jsonObj.getInt("groupId"));
			setSupportFriendId(jsonObj.getInt("supportId"));
			setSupportFriendName(jsonObj.getString("supportName"));
			setMaxInventoryId(jsonObj.getInt("maxInventoryId"));
			setTotalGamesPlayed(jsonObj.getLong("gamesPlayed"));
			setTotalGamesWon(jsonObj.getLong("gamesWon"));
			setLeagueId(jsonObj.getLong("leagueId"));
			setLeagueName(jsonObj.getString("leagueName"));
			setFixedHourlyBonus(jsonObj.getInt("fixedHourlyBonus"));
			setBonusForEachOnlineFrnd(jsonObj.getInt("bonusForEachOnlineFrnd"));
			setBonusIntervalInMillis(jsonObj.getInt("bonusIntervalInMillis"));
			setSocialConnectReward(jsonObj.getInt("socialConnectReward"));
			setMaxNoPings(jsonObj.getInt("maxNoPings"));
			setCanCreatePublicGrp(jsonObj.getBoolean("canCreatePublicGrp"));
			setrSportzId(jsonObj.getString("rSportzId"));
			setClubName(jsonObj.getString("clubName"));
			setClubId(jsonObj.getLong("clubId"));
			setCityName(jsonObj.getString("ctyName"));
			setCityId(jsonObj.getLong("ctyId"));
			setCountryName(jsonObj.getString("cntryName"));
			setCountryId(jsonObj.getInt("cntryId"));
			setCountryFipsCode(jsonObj.getString("fipsCode"));
			setMembershipState(jsonObj.getInt("memState"));
			setStartDate(jsonObj.getString("memSubSdate"));
			setEndDate(jsonObj.getString("memSubEdate"));
		} catch (JSONException e) {
			Log.d("User Details fromString", e.toString());
		}
	}
}
