/*
 * Keeps one message in two JSON shapes. toJsonString and fromJsonString round-trip every field
 * under its own field name. fromString reads the server's form, whose keys differ in places
 * (msgSlNo, messageType, leveNum) and which carries no isRead, updateType or messageCount. The
 * setters let callers fill a message field by field.
 */
package com.dorretix.plugin.dto;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A chat, challenge, invite or group-update message, as kept in msg_store and sent by the server.
 * Dates are "yyyy-MM-dd HH:mm:ss" strings; isRead is "T" once read.
 */
public class Message {
	private long messageId;
	private long messageSlNo;
	private String msgType;
	private String message;
	private String senderName;
	private String groupName;
	private String gameName;
	private String sentDate;
	private String receivedDate;
	private String status;
	private String isRead;
	private int senderId;
	private int receiverId;
	private int groupId;
	private int gameId;
	private int levelNumber;
	private int updateType;
	/**
	 * messageCount has no getter. Only toJsonString writes it out, and only fromJsonString reads
	 * it back.
	 */
	private int messageCount;

	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getMessageSlNo() {
		return messageSlNo;
	}
	public void setMessageSlNo(long messageSlNo) {
		this.messageSlNo = messageSlNo;
	}

	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getSentDate() {
		return sentDate;
	}
	public void setSentDate(String sentDate) {
		this.sentDate = sentDate;
	}

	public String getReceivedDate() {
		return receivedDate;
	}
	public void setReceivedDate(String receivedDate) {
		this.receivedDate = receivedDate;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public int getSenderId() {
		return senderId;
	}
	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public int getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getLevelNumber() {
		return levelNumber;
	}
	public void setLevelNumber(int levelNumber) {
		this.levelNumber = levelNumber;
	}

	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	/** Every field, for the service's lists and Contact.lastMsgRecvd; read back by fromJsonString. */
	public String toJsonString() {
		// A null String field is put as null, which leaves its key out of the output.
		// fromJsonString then reads the missing key back as null, so nulls survive the round trip.
		JSONObject json = new JSONObject();
		try {
			json.put("messageId", messageId);
			json.put("messageSlNo", messageSlNo);
			json.put("msgType", msgType);
			json.put("message", message);
			json.put("senderName", senderName);
			json.put("groupName", groupName);
			json.put("gameName", gameName);
			json.put("sentDate", sentDate);
			json.put("receivedDate", receivedDate);
			json.put("status", status);
			json.put("isRead", isRead);
			json.put("senderId", senderId);
			json.put("receiverId", receiverId);
			json.put("groupId", groupId);
			json.put("gameId", gameId);
			json.put("levelNumber", levelNumber);
			json.put("updateType", updateType);
			json.put("messageCount", messageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public void fromJsonString(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			// Missing numeric keys become 0. Missing string keys become null rather than "",
			// matching what toJsonString leaves out. Invalid JSON throws in the constructor before
			// any field is assigned.
			messageId = json.optLong("messageId");
			messageSlNo = json.optLong("messageSlNo");
			msgType = json.optString("msgType", null);
			message = json.optString("message", null);
			senderName = json.optString("senderName", null);
			groupName = json.optString("groupName", null);
			gameName = json.optString("gameName", null);
			sentDate = json.optString("sentDate", null);
			receivedDate = json.optString("receivedDate", null);
			status = json.optString("status", null);
			isRead = json.optString("isRead", null);
			senderId = json.optInt("senderId");
			receiverId = json.optInt("receiverId");
			groupId = json.optInt("groupId");
			gameId = json.optInt("gameId");
			levelNumber = json.optInt("levelNumber");
			updateType = json.optInt("updateType");
			messageCount = json.optInt("messageCount");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A message as the server sends it: the keys the client sends in "sendMessage" (messageId,
	 * messageType, message, senderId, receiverId, groupId, gameId, gameName, leveNum), plus the
	 * server's serial number, status, sender name, group name and sent date where present. The
	 * received date is now, in local time.
	 */
	public void fromString(String serverData) {
		try {
			JSONObject json = new JSONObject(serverData);
			messageId = json.optLong("messageId");
			// Unlike fromJsonString, optString here has no fallback, so a missing string key gives
			// "" rather than null. For example, a message without groupName ends up with groupName
			// "", and toJsonString then writes "groupName":"".
			messageSlNo = json.optLong("msgSlNo");
			msgType = json.optString("messageType");
			message = json.optString("message");
			senderId = json.optInt("senderId");
			receiverId = json.optInt("receiverId");
			groupId = json.optInt("groupId");
			gameId = json.optInt("gameId");
			gameName = json.optString("gameName");
			// The server's key is spelled "leveNum", and it fills levelNumber.
			levelNumber = json.optInt("leveNum");
			status = json.optString("status");
			senderName = json.optString("senderName");
			groupName = json.optString("groupName");
			sentDate = json.optString("sentDate");
			// The received date uses the device's default time zone and 24-hour hours. isRead,
			// updateType and messageCount are not assigned anywhere in this method, so they keep
			// whatever values they had before.
			receivedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
