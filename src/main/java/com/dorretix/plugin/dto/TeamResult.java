/*
 * Holds one team's result for a session: chip gain, points, rank and a flag image name.
 * fromJsonObject fills it from ids given by the caller and a JSON object. teamPicDownloading is a
 * separate flag that parsing never touches.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamResult {
	private long tourneyId;
	private int sessionNo;
	private long teamId;
	private String teamName;
	private String flagImageName;
	private int chipGain;
	private double points;
	private int rank;
	
	/**
	 * Has no access modifier, so code in this package can also change it without the setter.
	 */
	boolean teamPicDownloading; 
	
	public int getChipGain() {
		return chipGain;
	}
	
	public void setChipGain(int chipGain) {
		this.chipGain = chipGain;
	}
	
	public double getPoints() {
		return points;
	}
	
	public void setPoints(double points) {
		this.points = points;
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getSessionNo() {
		return sessionNo;
	}
	
	public void setSessionNo(int sessionNo) {
		this.sessionNo = sessionNo;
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
	
	public long getTourneyId() {
		return tourneyId;
	}
	
	public void setTourneyId(long tourneyId) {
		this.tourneyId = tourneyId;
	}
	
	public boolean isTeamPicDownloading() {
		return teamPicDownloading;
	}
	
	public void setTeamPicDownloading(boolean teamPicDownloading) {
		this.teamPicDownloading = teamPicDownloading;
	}
	
	

	public String getFlagImageName() {
		return flagImageName;
	}

	public void setFlagImageName(String flagImageName) {
		this.flagImageName = flagImageName;
	}

	public void fromJsonObject(long tourneyId, int sessionNo, JSONObject jsonObject)
	{
		// Set before the try block, so these two values stay even if a JSON key is missing.
		setTourneyId(tourneyId);
		setSessionNo(sessionNo);
		
		try {
			setTeamId(jsonObject.getLong("tmId"));
			setTeamName(jsonObject.getString("tmName"));
			// "cg" is parsed as a double and truncated toward zero by the cast. For example, -37.6
			// becomes -37 and 12.9 becomes 12.
			setChipGain((int)jsonObject.getDouble("cg"));
			setPoints(jsonObject.getDouble("pnts"));
			setRank(jsonObject.getInt("rnk"));
			// "img" is optional; when it is absent the name is set to "" rather than left null. If
			// an earlier key throws, this line never runs and the field keeps its old value.
			if (jsonObject.has("img")) {
				setFlagImageName(jsonObject.getString("img"));
			} else {
				setFlagImageName("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
