/*
 * Holds a summary of a bot session and fills it from a JSON object by fromJsonString. The summary
 * covers session, bot and user ids, bot name, date text, hand count, chip difference and score.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class BotTourney {

	private int sessionId;
	private String date;
	private int botId;
	private String botName;
	private int userId;
	private int noOfHands;
	private long chipDiff;
	private long score;

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public int getBotId() {
		return botId;
	}

	public void setBotId(int botId) {
		this.botId = botId;
	}

	public long getChipDiff() {
		return chipDiff;
	}

	public void setChipDiff(long chipDiff) {
		this.chipDiff = chipDiff;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getNoOfHands() {
		return noOfHands;
	}

	public void setNoOfHands(int noOfHands) {
		this.noOfHands = noOfHands;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getBotName() {
		return botName;
	}

	public void setBotName(String botName) {
		this.botName = botName;
	}

	/**
	 * Any missing key or wrong type throws JSONException, which is printed, and the fields set
	 * before it keep their new values. The key "cg" feeds chipDiff here, while BotHandResult maps
	 * the same key to chipsGain.
	 */
	public void fromJsonString(String gameDataJsonString) {
		try {
			JSONObject json = new JSONObject(gameDataJsonString);
			this.setSessionId(json.getInt("ubsId"));
			// The date is kept as the raw string, with no parsing or format check.
			this.setDate(json.getString("pDate"));
			this.setBotId(json.getInt("bId"));
			this.setBotName(json.getString("bName"));
			this.setUserId(json.getInt("uId"));
			this.setNoOfHands(json.getInt("hands"));
			this.setChipDiff(json.getLong("cg"));
			this.setScore(json.getLong("score"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
