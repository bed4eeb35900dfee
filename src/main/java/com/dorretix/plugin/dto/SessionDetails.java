/*
 * Holds one session's settings as mutable fields: tournament id, session number, hand, table,
 * player and team counts, blinds and starting stack. They are filled through setters or from a
 * JSON object by fromJsonObject. equals and hashCode both cover all nine instance fields, so equal
 * objects always share a hash code. fromJsonObject reads only five of those fields. The table
 * count, blinds and starting stack keep whatever values they already held.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionDetails {

	/**
	 * Fixed counts kept as class constants; the instance fields below are set on their own and
	 * nothing here checks them against these values.
	 */
	public static final int NO_OF_TABLES_PER_SESSION = 1;
	public static final int NO_OF_PLAYERS_PER_TABLE = 2;	
	public static final int NO_OF_TEAMS_PER_SESSION = 3;
	
		
	private long tourneyId;	
	private int sessionNo;
	private int noOfHands;
	private int noOfTables;
	private int noOfPlrsPerTable;
	private int noOfTeams;
	private long smallBlind;
	private long bigBlind;
	private long startingChipStack;
	
	
	public long getTourneyId() {
		return tourneyId;
	}
	public void setTourneyId(long tourneyId) {
		this.tourneyId = tourneyId;
	}
	public int getSessionNo() {
		return sessionNo;
	}
	public void setSessionNo(int sessionNo) {
		this.sessionNo = sessionNo;
	}
	public int getNoOfHands() {
		return noOfHands;
	}
	public void setNoOfHands(int noOfHands) {
		this.noOfHands = noOfHands;
	}
	public int getNoOfTables() {
		return noOfTables;
	}
	public void setNoOfTables(int noOfTables) {
		this.noOfTables = noOfTables;
	}
	public int getNoOfPlrsPerTable() {
		return noOfPlrsPerTable;
	}
	public void setNoOfPlrsPerTable(int noOfPlrsPerTable) {
		this.noOfPlrsPerTable = noOfPlrsPerTable;
	}
	public int getNoOfTeams() {
		return noOfTeams;
	}
	public void setNoOfTeams(int noOfTeams) {
		this.noOfTeams = noOfTeams;
	}
	public long getSmallBlind() {
		return smallBlind;
	}
	public void setSmallBlind(long smallBlind) {
		this.smallBlind = smallBlind;
	}
	public long getBigBlind() {
		return bigBlind;
	}
	public void setBigBlind(long bigBlind) {
		this.bigBlind = bigBlind;
	}
	public long getStartingChipStack() {
		return startingChipStack;
	}
	public void setStartingChipStack(long startingChipStack) {
		this.startingChipStack = startingChipStack;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Starts true so that the identity case, and the case where every field matches, both fall
		// through to true; each branch below can only turn it false.
		boolean retValue = true;
		
		if (this == obj) {
			retValue = true;
		} else if (obj == null) {
			retValue = false;
		} else if (getClass() != obj.getClass()) {
			retValue = false;
		} else {
			
			SessionDetails tmp = (SessionDetails)obj;
			
			// The else-if chain stops at the first field that differs; the order of checks affects
			// only how soon it stops, not the result.
			if (this.noOfHands != tmp.noOfHands) {
				retValue = false;
			} else if (this.noOfPlrsPerTable != tmp.noOfPlrsPerTable) {
				retValue = false;
			} else if (this.noOfTables != tmp.noOfTables) {
				retValue = false;
			} else if (this.noOfTeams != tmp.noOfTeams) {
				retValue = false;
			} else if (this.sessionNo != tmp.sessionNo) {
				retValue = false;
			} else if (this.tourneyId != tmp.tourneyId) {
				retValue = false;
			} else if (this.smallBlind != tmp.smallBlind) {
				retValue = false;
			} else if (this.bigBlind != tmp.bigBlind) {
				retValue = false;
			} else if (this.startingChipStack != tmp.startingChipStack) {
				retValue = false;
			} 
		}
		
		return retValue;
	}	

	@Override
	public int hashCode()
	{
		// Each long is folded into an int by XOR of its high and low 32 bits, then the fields are
		// combined with multiplier 31. For example, tourneyId 5 starts at 5, and sessionNo 2 then
		// gives 31*5+2 = 157. Overflow simply wraps.
		int result = (int) (tourneyId ^ (tourneyId >>> 32));
		result = 31 * result + sessionNo;
		result = 31 * result + noOfHands;
		result = 31 * result + noOfTables;
		result = 31 * result + noOfPlrsPerTable;
		result = 31 * result + noOfTeams;
		result = 31 * result + (int) (smallBlind ^ (smallBlind >>> 32));
		result = 31 * result + (int) (bigBlind ^ (bigBlind >>> 32));
		result = 31 * result + (int) (startingChipStack ^ (startingChipStack >>> 32));
		return result;
	}

	public void fromJsonObject(JSONObject jsonObject) {
		try {
			// getLong and getInt throw JSONException on a missing or non-numeric key, and the
			// setters run in order. A failure at "hands" therefore leaves tourneyId and sessionNo
			// already set and the later fields unchanged.
			setTourneyId(jsonObject.getLong("tId"));
			setSessionNo(jsonObject.getInt("sNo"));
			setNoOfHands(jsonObject.getInt("hands"));
			setNoOfPlrsPerTable(jsonObject.getInt("plrs"));
			setNoOfTeams(jsonObject.getInt("teams"));
		} catch (JSONException e) {
			// The exception is only printed, so the caller gets no sign that the object may be
			// partly filled.
			e.printStackTrace();
		}
	}
	
	
	
}
