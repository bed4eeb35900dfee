/*
 * Records one team's standing after a single hand. The tournament, session and hand numbers come
 * from the caller. The team id, name, per-seat chips array, chip total and points are read from a
 * JSON object. The caller's three values are set before parsing, so they stay even when the JSON
 * is incomplete.
 */
package com.dorretix.plugin.dto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamHandLog {
	private long tourneyId;
	private int sessionNo;
	private int handNo;
	private long teamId;
	private String teamName;
	private int totalChips;
	private double totalPoints;	
	/**
	 * Holds the same JSONArray instance that getJSONArray returns from the parsed object, so a
	 * change made through either one is seen by both.
	 */
	private JSONArray chipsLog;
	
	public JSONArray getChipsLog() {
		return chipsLog;
	}

	public void setChipsLog(JSONArray chipsLog) {
		this.chipsLog = chipsLog;
	}

	public int getHandNo() {
		return handNo;
	}

	public void setHandNo(int handNo) {
		this.handNo = handNo;
	}

	public int getSessionNo() {
		return sessionNo;
	}

	public void setSessionNo(int sessionNo) {
		this.sessionNo = sessionNo;
	}

	public long getTourneyId() {
		return tourneyId;
	}

	public void setTourneyId(long tourneyId) {
		this.tourneyId = tourneyId;
	}

	public long getTeamId() {
		return teamId;
	}

	public void setTeamId(long teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getTotalChips() {
		return totalChips;
	}

	public void setTotalChips(int totalChips) {
		this.totalChips = totalChips;
	}

	public double getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(double totalPoints) {
		this.totalPoints = totalPoints;
	}

	public void fromJsonObject(long tourneyId, int sessionNo, int handNo, JSONObject jsonObject) 
	{
		setTourneyId(tourneyId);
		setSessionNo(sessionNo);
		setHandNo(handNo);
		
		// Keys are read in order, and the first missing or mistyped one throws. Fields read before
		// it keep their new values; the rest keep their old ones.
		try {
			setTeamId(jsonObject.getLong("tmId"));
			setTeamName(jsonObject.getString("tmName"));
			setChipsLog(jsonObject.getJSONArray("seatcg"));
			// "tcg" is read as a double and cast to int, which drops the fraction toward zero. For
			// example, 1250.9 becomes 1250, and values beyond int range clamp to Integer.MAX_VALUE
			// or MIN_VALUE.
			setTotalChips((int)jsonObject.getDouble("tcg"));
			setTotalPoints(jsonObject.getDouble("tpnts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
