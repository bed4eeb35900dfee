/*
 * Carries one team's session chip count and running chip total, parsed from a JSON string by
 * fromJsonString. The tournament id is not read from that JSON; only setTourneyId sets it.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResult {
	private long tourneyId;
	private int sessionNo;
	private int teamId;
	private String teamName;
	private long sessionChips;
	private long totalChips;
	
	public long getSessionChips() {
		return sessionChips;
	}
	
	public void setSessionChips(long sessionChips) {
		this.sessionChips = sessionChips;
	}
	
	public int getSessionNo() {
		return sessionNo;
	}
	
	public void setSessionNo(int sessionNo) {
		this.sessionNo = sessionNo;
	}
	
	public int getTeamId() {
		return teamId;
	}
	
	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}
	
	public String getTeamName() {
		return teamName;
	}
	
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	
	public long getTotalChips() {
		return totalChips;
	}
	
	public void setTotalChips(long totalChips) {
		this.totalChips = totalChips;
	}
	
	public long getTourneyId() {
		return tourneyId;
	}
	
	public void setTourneyId(long tourneyId) {
		this.tourneyId = tourneyId;
	}
	
	public void fromJsonString(String sessionResultString)
	{
		JSONObject jsonObject;
		try {
			// A malformed string throws here before any setter runs, so no field changes. A key
			// missing later leaves the fields set before it in place. Either way the exception is
			// printed and swallowed.
			jsonObject = new JSONObject(sessionResultString);
			setTeamId(jsonObject.getInt("tmId"));
			setTeamName(jsonObject.getString("tmName"));
			setSessionNo(jsonObject.getInt("sNo"));
			setSessionChips(jsonObject.getLong("scg"));
			setTotalChips(jsonObject.getLong("tcg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
