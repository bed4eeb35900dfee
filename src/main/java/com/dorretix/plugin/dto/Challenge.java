/*
 * Holds a challenge's id, game name, play type and time text, and converts it to and from a flat
 * JSON string whose keys match the field names.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class Challenge {

	private String gameName;
	private int challengeId;
	private int gamePlayType;
	private String challengeTime;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getChallengeId() {
		return challengeId;
	}

	public void setChallengeId(int challengeId) {
		this.challengeId = challengeId;
	}

	public int getGamePlayType() {
		return gamePlayType;
	}

	public void setGamePlayType(int gameType) {
		this.gamePlayType = gameType;
	}

	public String getChallengeTime() {
		return challengeTime;
	}

	public void setChallengeTime(String challengeTime) {
		this.challengeTime = challengeTime;
	}

	/**
	 * Null strings are written as "", so a round trip through fromJsonString turns a null gameName
	 * or challengeTime into an empty string.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("gameName", getGameName() == null ? "" : getGameName());
			json.put("challengeId", getChallengeId());
			json.put("gamePlayType", getGamePlayType());
			json.put("challengeTime", getChallengeTime() == null ? "" : getChallengeTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Every key is required; a missing one prints the JSONException and leaves the remaining
	 * fields unchanged.
	 */
	public void fromJsonString(String challengeString) {
		try {
			JSONObject json = new JSONObject(challengeString);
			this.setGameName(json.getString("gameName"));
			this.setChallengeId(json.getInt("challengeId"));
			this.setGamePlayType(json.getInt("gamePlayType"));
			this.setChallengeTime(json.getString("challengeTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
