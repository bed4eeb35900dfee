/*
 * Holds one contact-list entry, which may be a single person (number, names, social ids, flags,
 * XP) or a group (id, type, admin, join and permission flags). It also holds the last message
 * received, a challenge flag with its date and an optional picture. toJsonString and
 * fromJsonString convert it to and from a flat JSON string, nesting the last message as its own
 * JSON string through Message's methods. One SimpleDateFormat field carries challengedDate both
 * ways, and clone gives a shallow copy.
 */
package com.dorretix.plugin.dto;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact implements Cloneable {

	private String contactNumber;
	private String contactName;
	private String displayName;
	private boolean mPlayFlag;
	private boolean favourite = false;
	/**
	 * status starts at -1 rather than 0, and favourite and isSelected start at false, until set or
	 * parsed.
	 */
	private int status = -1;
	private int type;
	private boolean isSelected = false;
	private boolean invite;
	private boolean google_invite;
	private String facebookId;
	private String googleId;
	private int xpValue;
	private int count;
	/**
	 * canShareToOtherGames, installedGames, firstInstalledGame and profilePic are neither written
	 * nor read by the JSON methods, so an object built by fromJsonString keeps their defaults
	 * (true, null, 0, null).
	 */
	private boolean canShareToOtherGames = true;
	private String installedGames;
	private int isGameInstalled;
	private int firstInstalledGame;

	private Message lastMsgRecvd;
	private boolean isChallenged = false;
	private Date challengedDate;
	private Bitmap profilePic;
	private boolean group;
	private String groupName;

	private int groupId;
	private int groupType;
	private int groupAdminId;
	private int isJoined;
	private int canSendMsgs;
	private int canCreateTrn;
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public boolean getmPlayFlag() {
		return mPlayFlag;
	}

	public void setmPlayFlag(boolean mPlayFlag) {
		this.mPlayFlag = mPlayFlag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * An empty Message is created on first access when none is set, so this getter never returns
	 * null. Calling it, as toJsonString does, replaces a null field with that new object.
	 */
	public Message getLastMsgRecvd() {
		if (lastMsgRecvd == null)
			lastMsgRecvd = new Message();
		return lastMsgRecvd;
	}

	public void setLastMsgRecvd(Message lastMsgRecvd) {
		this.lastMsgRecvd = lastMsgRecvd;
	}

	public boolean isInvite() {
		return invite;
	}

	public void setInvite(boolean invite) {
		this.invite = invite;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}

	public boolean isGoogleInvite() {
		return google_invite;
	}

	public void setGoogleInvite(boolean google_invite) {
		this.google_invite = google_invite;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isChallenged() {
		return isChallenged;
	}

	public void setChallenged(boolean isChallenged) {
		this.isChallenged = isChallenged;
	}

	public Date getChallengedDate() {
		return challengedDate;
	}

	public void setChallengedDate(Date challengedDate) {
		this.challengedDate = challengedDate;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(int isJoined) {
		this.isJoined = isJoined;
	}

	public int getCanSendMsgs() {
		return canSendMsgs;
	}

	public void setCanSendMsgs(int canSendMsgs) {
		this.canSendMsgs = canSendMsgs;
	}

	public int getCanCreateTrn() {
		return canCreateTrn;
	}

	public void setCanCreateTrn(int canCreateTrn) {
		this.canCreateTrn = canCreateTrn;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupAdminId() {
		return groupAdminId;
	}

	public void setGroupAdminId(int groupAdminId) {
		this.groupAdminId = groupAdminId;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public Bitmap getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(Bitmap profilePic) {
		this.profilePic = profilePic;
	}

	public int getXpValue() {
		return xpValue;
	}

	public void setXpValue(int xpValue) {
		this.xpValue = xpValue;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getInstalledGames() {
		return installedGames;
	}

	public void setInstalledGames(String installedGames) {
		this.installedGames = installedGames;
	}

	public int getIsGameInstalled() {
		return isGameInstalled;
	}

	public void setIsGameInstalled(int isGameInstalled) {
		this.isGameInstalled = isGameInstalled;
	}

	public int getFirstInstalledGame() {
		return firstInstalledGame;
	}

	public void setFirstInstalledGame(int firstInstalledGame) {
		this.firstInstalledGame = firstInstalledGame;
	}

	public boolean isCanShareToOtherGames() {
		return canShareToOtherGames;
	}

	public void setCanShareToOtherGames(boolean canShareToOtherGames) {
		this.canShareToOtherGames = canShareToOtherGames;
	}

	/**
	 * This formatter is package-private and shared by toJsonString and fromJsonString, so the text
	 * written is the text parsed back. Seconds are the finest unit in the pattern, so milliseconds
	 * of challengedDate are lost in a round trip.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Null strings go out as "" and come back as "", not null. The puts sit in a try because
	 * JSONObject.put declares JSONException; a failure is printed and the keys put so far are
	 * still returned.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", getUserId());
			json.put("groupId", getGroupId());
			json.put("groupType", getGroupType());
			json.put("isJoined", getIsJoined());
			json.put("canSendMsgs", getCanSendMsgs());
			json.put("canCreateTrn", getCanCreateTrn());
			json.put("groupName", getGroupName() == null ? "" : getGroupName());
			json.put("groupAdminId", getGroupAdminId());
			json.put("contactNumber", getContactNumber() == null ? "" : getContactNumber());
			json.put("contactName", getContactName() == null ? "" : getContactName());
			json.put("displayName", getDisplayName() == null ? "" : getDisplayName());
			json.put("mPlayFlag", getmPlayFlag());
			json.put("favourite", isFavourite());
			json.put("type", getType());
			json.put("isSelected", isSelected());
			json.put("invite", isInvite());
			json.put("googleInvite", isGoogleInvite());
			json.put("group", isGroup());
			json.put("facebookId", getFacebookId() == null ? "" : getFacebookId());
			json.put("googleId", getGoogleId() == null ? "" : getGoogleId());
			json.put("xpValue", getXpValue());
			json.put("count", getCount());
			json.put("isChallenged", isChallenged());
			// A null challengedDate is written as the current time, so parsing the result gives a
			// non-null date where the source had none.
			json.put("challengedDate", getChallengedDate() == null ? sdf.format(new Date()) : sdf.format(getChallengedDate()));
			json.put("status", getStatus());
			// The message is stored as a JSON string inside this object rather than as a nested
			// object, which is why fromJsonString reads it with getString.
			json.put("lastMsgRecvd", getLastMsgRecvd().toJsonString());
			json.put("isGameInstalled", getIsGameInstalled());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Catches Exception, so a missing key, a wrong type or an unparsable challengedDate is only
	 * printed. Fields set before the failure keep their new values. contactName and googleId keep
	 * their current values when their keys are absent.
	 */
	public void fromJsonString(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			this.setIsGameInstalled(json.getInt("isGameInstalled"));
			this.setUserId(json.getInt("userId"));
			this.setGroupId(json.getInt("groupId"));
			this.setGroupType(json.getInt("groupType"));
			this.setIsJoined(json.getInt("isJoined"));
			this.setCanSendMsgs(json.getInt("canSendMsgs"));
			this.setCanCreateTrn(json.getInt("canCreateTrn"));
			this.setGroupName(json.getString("groupName"));
			this.setGroupAdminId(json.getInt("groupAdminId"));
			this.setContactNumber(json.getString("contactNumber"));
			this.setContactName(json.optString("contactName", getContactName()));
			this.setDisplayName(json.getString("displayName"));
			this.setmPlayFlag(json.getBoolean("mPlayFlag"));
			this.setFavourite(json.getBoolean("favourite"));
			this.setType(json.getInt("type"));
			this.setSelected(json.getBoolean("isSelected"));
			this.setInvite(json.getBoolean("invite"));
			this.setGoogleInvite(json.getBoolean("googleInvite"));
			this.setGroup(json.getBoolean("group"));
			this.setFacebookId(json.getString("facebookId"));
			this.setGoogleId(json.optString("googleId", getGoogleId()));
			this.setXpValue(json.getInt("xpValue"));
			this.setCount(json.getInt("count"));
			this.setChallenged(json.getBoolean("isChallenged"));
			// sdf.parse can throw the checked ParseException, which the catch of Exception covers.
			// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
			// over instead of failing, and text after a matching prefix is ignored.
			this.setChallengedDate(sdf.parse(json.getString("challengedDate")));
			this.setStatus(json.getInt("status"));
			// A fresh Message replaces lastMsgRecvd only after its own fromJsonString returns.
			// Because this is the last step, any earlier failure leaves the old message in place.
			Message message = new Message();
			message.fromJsonString(json.getString("lastMsgRecvd"));
			this.setLastMsgRecvd(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Object.clone makes a shallow copy: the copy shares lastMsgRecvd, challengedDate, profilePic
	 * and the sdf formatter with the original, so changing one of those objects affects both.
	 * Because the class implements Cloneable the catch is not expected to run; if it did, null
	 * would be returned.
	 */
	@Override
	public Object clone() {
		Object clonedObj = null;
		try {
			clonedObj = super.clone();
		} catch (Exception e) {
		}
		return clonedObj;
	}
}
