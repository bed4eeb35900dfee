/*
 * Holds a tournament as seen by one participant: name, start time, status, creator, team and
 * substitute sizes, squad and captaincy, check-in, sessions, table and seat, room, server address
 * and skin pack. fromJsonString fills nearly every field from one JSON string and returns that
 * object serialized again. The TOURNEY_ int constants are twelve distinct codes from 0 to 11.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class Tourney {
	
	public static final String TOURNEY_GAME_ROOM_COMMON_PREFIX = "TourneyGameRoom";
	public static final int TOURNEY_INACTIVE = 0;
	public static final int TOURNEY_ACTIVE = 1;
	public static final int TOURNEY_IN_PROGRESS = 2;
	public static final int TOURNEY_COMPLETED = 3;
	public static final int TOURNEY_CANCELLED = 4;
	public static final int TOURNEY_CHECK_IN = 5;
	public static final int TOURNEY_SESSION_STARTED = 6;
	public static final int TOURNEY_SESSION_PLAY_INPROGRESS = 7;
	public static final int TOURNEY_SESSION_PLAY_COMPLETED = 8;
	public static final int TOURNEY_TEAM_SELECTION = 9;
	public static final int TOURNEY_FINALIZATION = 10;
	public static final int TOURNEY_SEAT_ALLOCATION_COMPLETED = 11;
	
	/**
	 * The getter is isJoined() and the setter is setIsJoined(boolean), which matters to any tool
	 * that maps names to properties.
	 */
	private boolean isJoined;
	
	private long tourneyId;
	private long creator;
	private String tourneyName;	
	private String startTime;
	private int status;
	private int teamSize;
	private String checkInCode;	
	
	
	/**
	 * Kept as an int straight from "isChkdIn", not as a boolean, so callers compare numbers.
	 * isSquadCaptain below is handled the same way.
	 */
	private int isCheckedIn;
	private int currentSession;
	
	private int seatNo;
	private int tableNo;
	private String roomName;
	private int gameMode;


	private int entryType;
	private int squadLevel;
	private int squadRange;
	
	private String serverIP;
	private int serverPort;
	
	private int substituteSize;
	
	
	private int isSquadCaptain;
	private int squadId;
	private String squadName;
	
	private int squadCaptainId;
	private int completedSessionsCount;
	
	/**
	 * fromJsonString never sets this field; only setAllowedActions does, so it stays null unless
	 * set directly.
	 */
	private String allowedActions;
	
	/**
	 * fromJsonString updates packId and revNo only as a pair, when both keys are present.
	 */
	private int packId;
	private int revNo;
	
	
	
	
	public int getPackId() {
		return packId;
	}

	public void setPackId(int packId) {
		this.packId = packId;
	}

	public int getRevNo() {
		return revNo;
	}

	public void setRevNo(int revNo) {
		this.revNo = revNo;
	}

	public long getTourneyId() {
		return tourneyId;
	}

	public void setTourneyId(long tourneyId) {
		this.tourneyId = tourneyId;
	}

	public String getTourneyName() {
		return tourneyName;
	}

	public void setTourneyName(String tourneyName) {
		this.tourneyName = tourneyName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public int getTeamSize() {
		return teamSize;
	}

	public void setTeamSize(int teamSize) {
		this.teamSize = teamSize;
	}

	public boolean isJoined() {
		return isJoined;
	}

	public void setIsJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}
	
	

	public String getCheckInCode() {
		return checkInCode;
	}

	public void setCheckInCode(String checkInCode) {
		this.checkInCode = checkInCode;
	}
	
	public int getIsCheckedIn() {
		return isCheckedIn;
	}

	public void setIsCheckedIn(int isCheckedIn) {
		this.isCheckedIn = isCheckedIn;
	}
	
	
	public int getCurrentSession() {
		return currentSession;
	}

	public void setCurrentSession(int currentSession) {
		this.currentSession = currentSession;
	}
	
	

	public int getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(int seatNo) {
		this.seatNo = seatNo;
	}

	public int getTableNo() {
		return tableNo;
	}

	public void setTableNo(int tableNo) {
		this.tableNo = tableNo;
	}
	
	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getGameMode() {
		return gameMode;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}


	public int getEntryType() {
		return entryType;
	}

	public void setEntryType(int entryType) {
		this.entryType = entryType;
	}

	public int getSquadLevel() {
		return squadLevel;
	}

	public void setSquadLevel(int squadLevel) {
		this.squadLevel = squadLevel;
	}

	public int getSquadRange() {
		return squadRange;
	}

	public void setSquadRange(int squadRange) {
		this.squadRange = squadRange;
	}

	
	
	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public int getIsSquadCaptain() {
		return isSquadCaptain;
	}

	public void setIsSquadCaptain(int isSquadCaptain) {
		this.isSquadCaptain = isSquadCaptain;
	}

	public int getSquadId() {
		return squadId;
	}

	public void setSquadId(int squadId) {
		this.squadId = squadId;
	}

	public String getSquadName() {
		return squadName;
	}

	public void setSquadName(String squadName) {
		this.squadName = squadName;
	}

	public int getSubstituteSize() {
		return substituteSize;
	}

	public void setSubstituteSize(int substituteSize) {
		this.substituteSize = substituteSize;
	}

	public int getSquadCaptainId() {
		return squadCaptainId;
	}

	public void setSquadCaptainId(int squadCaptainId) {
		this.squadCaptainId = squadCaptainId;
	}


	public String getAllowedActions() {
		return allowedActions;
	}

	public void setAllowedActions(String allowedActions) {
		this.allowedActions = allowedActions;
	}
	public int getCompletedSessionsCount() {
		return completedSessionsCount;
	}

	public void setCompletedSessionsCount(int completedSessionsCount) {
		this.completedSessionsCount = completedSessionsCount;
	}

	/**
	 * Parses response into this object and returns the parsed JSONObject as a string. The key
	 * order of the returned string may differ from the input.
	 */
	public String fromJsonString(String response)
	{
		// Starts as null so that the return value can show whether the text parsed as a JSON
		// object at all.
		JSONObject jsonObject = null;
		
		try {
			// Every key from "tId" to "sPort" is required. The first one missing or of the wrong
			// type throws, and the setters before it have already run.
			jsonObject = new JSONObject(response);

			this.setTourneyId(jsonObject.getLong("tId"));
			this.setTourneyName(jsonObject.getString("tName"));
			this.setStartTime(jsonObject.getString("sTime"));
			this.setStatus(jsonObject.getInt("status"));
			this.setCreator(jsonObject.getLong("creator"));
			this.setTeamSize(jsonObject.getInt("teamSize"));
			this.setSubstituteSize(jsonObject.getInt("subSize"));
			this.setGameMode(jsonObject.getInt("gameMode"));
			// org.json's getBoolean accepts a JSON boolean or the strings "true" and "false" in
			// any case; anything else throws.
			this.setIsJoined(jsonObject.getBoolean("isJoined"));
			this.setSquadId(jsonObject.getInt("sId"));
			this.setSquadName(jsonObject.getString("sName"));
			this.setIsSquadCaptain(jsonObject.getInt("isCptn"));
			this.setSquadCaptainId(jsonObject.getInt("sCptnId"));
			this.setCheckInCode(jsonObject.getString("chkInCode"));
			this.setIsCheckedIn(jsonObject.getInt("isChkdIn"));
			this.setCurrentSession(jsonObject.getInt("curSesNo"));
			this.setCompletedSessionsCount(jsonObject.getInt("compSesCnt"));
			
			this.setTableNo(jsonObject.getInt("tablNo"));
			this.setSeatNo(jsonObject.getInt("seatNo"));
			this.setRoomName(jsonObject.getString("roomName"));
			
			this.setEntryType(jsonObject.getInt("eType"));
			this.setSquadLevel(jsonObject.getInt("sLevel"));
			this.setSquadRange(jsonObject.getInt("sRange"));
			// The address is stored as the raw string from "sIP", with no parsing or checking.
			this.setServerIP(jsonObject.getString("sIP"));
			this.setServerPort(jsonObject.getInt("sPort"));
			
			// Both keys must be present. If only "pckId" arrives, neither field changes and the
			// earlier pack and revision are kept.
			if(jsonObject.has("pckId") && jsonObject.has("revNo")){
				this.setPackId(jsonObject.getInt("pckId"));
				this.setRevNo(jsonObject.getInt("revNo"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// jsonObject is non-null as soon as the constructor succeeds, so a string is returned even
		// if a later key threw. For example, "not json" returns null, while a valid object missing
		// "sPort" still returns its text.
		return jsonObject != null ? jsonObject.toString() : null;
	}
	
}
