/*
 * Holds one seated player's state at a card table: identity, seat, cash and bet amounts, last
 * action, two hole cards, gains, connection status, and profile and flag image data.
 * fromJsonString fills most of these fields from one JSON message, while fromJsonHoleCardsString
 * later updates only the hole cards. Both parsers print and swallow JSONException, so fields set
 * before a missing or mistyped key keep their new values and the rest keep their old ones.
 */
package com.tellelio.player.dto;

import android.graphics.Bitmap;

import com.tellelio.player.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Player {
	private long score;
	private long playerId;
	private String playerName;
	private int seatNo;
	private long currentCash;
	private long totalCash;
	private long betValue;
	private String action;
	private String firstHoleCard;
	private String secondHoleCard;
	private long handGainedValue;
	private long totalGainedValue;
	private long actionValue;
	private int connStatus;
	/**
	 * Profile picture state (the downloaded flag and the bitmap) is only read and written through
	 * the accessors and is never touched by the JSON parsers.
	 */
	private boolean isProfilePicDownloaded;
	private Bitmap bitmap;
	private int revisionNumber;
	
	/**
	 * Flag image state: the parser sets only flagImageName, while the downloading flag is left for
	 * callers to manage.
	 */
	private boolean flagDownloading;
	private String flagImageName;
	
	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getPlayerId() {
		return playerId;
	}

	public void setPlayerId(long playerId) {
		this.playerId = playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(int seatNo) {
		this.seatNo = seatNo;
	}

	public long getCurrentCash() {
		return currentCash;
	}

	public void setCurrentCash(long currentCash) {
		this.currentCash = currentCash;
	}

	public long getBetValue() {
		return betValue;
	}

	public void setBetValue(long betValue) {
		this.betValue = betValue;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFirstHoleCard() {
		return firstHoleCard;
	}

	public void setFirstHoleCard(String firstHoleCard) {
		this.firstHoleCard = firstHoleCard;
	}

	public String getSecondHoleCard() {
		return secondHoleCard;
	}

	public void setSecondHoleCard(String secondHoleCard) {
		this.secondHoleCard = secondHoleCard;
	}

	public long getHandGainedValue() {
		return handGainedValue;
	}

	public void setHandGainedValue(long handGainedValue) {
		this.handGainedValue = handGainedValue;
	}

	public long getTotalGainedValue() {
		return totalGainedValue;
	}

	public void setTotalGainedValue(long totalGainedValue) {
		this.totalGainedValue = totalGainedValue;
	}

	public long getActionValue() {
		return actionValue;
	}

	public void setActionValue(long actionValue) {
		this.actionValue = actionValue;
	}

	public int getConnStatus() {
		return connStatus;
	}

	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;
	}		

	public long getTotalCash() {
		return totalCash;
	}

	public void setTotalCash(long totalCash) {
		this.totalCash = totalCash;
	}

	public boolean isProfilePicDownloaded() {
		return isProfilePicDownloaded;
	}

	public void setProfilePicDownloaded(boolean isProfilePicDownloaded) {
		this.isProfilePicDownloaded = isProfilePicDownloaded;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(int revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public boolean isFlagDownloading() {
		return flagDownloading;
	}

	public void setFlagDownloading(boolean flagDownloading) {
		this.flagDownloading = flagDownloading;
	}

	public String getFlagImageName() {
		return flagImageName;
	}

	public void setFlagImageName(String flagImageName) {
		this.flagImageName = flagImageName;
	}

	public void fromJsonString(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// mpId is read with getInt and then widened to long, so an id outside the int range
			// fails with a JSONException.
			setPlayerId(jsonObject.getInt("mpId"));
			setPlayerName(jsonObject.getString("name"));
			setSeatNo(jsonObject.getInt("seat"));
			// Current and total cash both start from the same "cash" key.
			setCurrentCash(jsonObject.getLong("cash"));
			setTotalCash(jsonObject.getLong("cash"));
			setBetValue(jsonObject.getLong("bet"));
			// An action is only set when aId is present and positive, so a zero or missing aId
			// keeps the previous action rather than clearing it.
			if(jsonObject.has("aId") && jsonObject.getInt("aId") > 0) {
				// The id is used as a lookup key into Utils.PLAYER_ACTIONS to get the stored
				// action string.
				setAction(Utils.PLAYER_ACTIONS.get(jsonObject.getInt("aId")));
			}
			if(jsonObject.has("cards")) {
				String cards = jsonObject.getString("cards");
				if(!cards.equals("")) {
					// Expects two card codes separated by one space, for example "Ah Kd", which
					// gives "Ah" and "Kd".
					setFirstHoleCard(cards.split(" ")[0]);
					setSecondHoleCard(cards.split(" ")[1]);
				} else {
					// An empty cards string clears both hole cards.
					setFirstHoleCard(null);
					setSecondHoleCard(null);
				}
			} else {
				// A missing cards key also clears both hole cards.
				setFirstHoleCard(null);
				setSecondHoleCard(null);
			}
			// actionValue is taken from the same "bet" key as betValue.
			setActionValue(jsonObject.getLong("bet"));
			// status is required, and if it is missing the exception skips revNo and img below.
			setConnStatus(jsonObject.getInt("status"));
			// When revNo is absent, the earlier revision number is kept.
			if(jsonObject.has("revNo"))
				setRevisionNumber(jsonObject.getInt("revNo"));
			  
			if(jsonObject.has("img")) {
				setFlagImageName(jsonObject.getString("img"));
			} else {
				// A missing img key leaves an empty flag image name instead of null.
				setFlagImageName("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike fromJsonString, a missing or empty cards value leaves the existing hole cards
	 * unchanged rather than clearing them.
	 */
	public void fromJsonHoleCardsString(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("cards")) {
				String cards = jsonObject.getString("cards");
				if(!cards.equals("")) {
					setFirstHoleCard(cards.split(" ")[0]);
					setSecondHoleCard(cards.split(" ")[1]);
				}
			} 
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
