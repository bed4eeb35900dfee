/*
 * Holds the record of one hand and fills it from a JSON object with short keys. The record covers
 * the tourney, session, serial, seat, team and hand numbers, two pairs of hole cards, five
 * community cards, chip gain, score and a win flag. Only fromJsonString reads JSON here; the
 * getters and setters are plain field access. Parsing overwrites fields in place on an existing
 * instance.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class BotHandResult {

	/**
	 * Every field keeps its Java default (0, null or false) until a setter or fromJsonString
	 * assigns it.
	 */
	private long tourneyId;
	private String playerHoleCard1;
	private String playerHoleCard2;
	private String botHoleCard1;
	private String botHoleCard2;
	private String communityCard1;
	private String communityCard2;
	private String communityCard3;
	private String communityCard4;
	private String communityCard5;
	private long chipsGain;
	private long score;
	private int sessionNo;
	private int handSeqNo;
	private int handNo;
	private int teamId;
	private int seatNo;
	private int serialNo;
	private boolean winnerStatus;

	public boolean isWinnerStatus() {
		return winnerStatus;
	}

	public void setWinnerStatus(boolean winnerStatus) {
		this.winnerStatus = winnerStatus;
	}

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public String getBotHoleCard1() {
		return botHoleCard1;
	}

	public void setBotHoleCard1(String botHoleCard1) {
		this.botHoleCard1 = botHoleCard1;
	}

	public String getBotHoleCard2() {
		return botHoleCard2;
	}

	public void setBotHoleCard2(String botHoleCard2) {
		this.botHoleCard2 = botHoleCard2;
	}

	public long getChipsGain() {
		return chipsGain;
	}

	public void setChipsGain(long chipsGain) {
		this.chipsGain = chipsGain;
	}

	public String getCommunityCard1() {
		return communityCard1;
	}

	public void setCommunityCard1(String communityCard1) {
		this.communityCard1 = communityCard1;
	}

	public String getCommunityCard2() {
		return communityCard2;
	}

	public void setCommunityCard2(String communityCard2) {
		this.communityCard2 = communityCard2;
	}

	public String getCommunityCard3() {
		return communityCard3;
	}

	public void setCommunityCard3(String communityCard3) {
		this.communityCard3 = communityCard3;
	}

	public String getCommunityCard4() {
		return communityCard4;
	}

	public void setCommunityCard4(String communityCard4) {
		this.communityCard4 = communityCard4;
	}

	public String getCommunityCard5() {
		return communityCard5;
	}

	public void setCommunityCard5(String communityCard5) {
		this.communityCard5 = communityCard5;
	}

	public int getHandNo() {
		return handNo;
	}

	public void setHandNo(int handNo) {
		this.handNo = handNo;
	}

	public int getHandSeqNo() {
		return handSeqNo;
	}

	public void setHandSeqNo(int handSeqNo) {
		this.handSeqNo = handSeqNo;
	}

	public String getPlayerHoleCard1() {
		return playerHoleCard1;
	}

	public void setPlayerHoleCard1(String playerHoleCard1) {
		this.playerHoleCard1 = playerHoleCard1;
	}

	public String getPlayerHoleCard2() {
		return playerHoleCard2;
	}

	public void setPlayerHoleCard2(String playerHoleCard2) {
		this.playerHoleCard2 = playerHoleCard2;
	}

	public int getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(int seatNo) {
		this.seatNo = seatNo;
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

	public long getTourneyId() {
		return tourneyId;
	}

	public void setTourneyId(long tourneyId) {
		this.tourneyId = tourneyId;
	}

	/**
	 * Each key is read with a get method, so a missing or mistyped key throws JSONException, which
	 * is printed and stops parsing. Fields assigned before that point keep their new values and
	 * later ones keep their old ones.
	 */
	public void fromJsonString(String gameDataJsonString) {
		try {
			JSONObject json = new JSONObject(gameDataJsonString);
			this.setTourneyId(json.getLong("tId"));
			this.setSerialNo(json.getInt("slNo"));
			this.setSessionNo(json.getInt("sNo"));
			this.setSeatNo(json.getInt("s"));
			this.setTeamId(json.getInt("t"));
			this.setHandNo(json.getInt("hNo"));
			this.setHandSeqNo(json.getInt("hsn"));
			// The value is split on single spaces and the first five tokens become the community
			// cards: "c1 c2 c3 c4 c5" gives cc[0]="c1" through cc[4]="c5". Fewer than five tokens
			// throws ArrayIndexOutOfBoundsException, which the JSONException catch does not
			// handle, so it leaves the method. Two spaces in a row yield an empty token that
			// shifts the later cards by one.
			String[] cc = json.getString("cc").split(" ");
			this.setCommunityCard1(cc[0]);
			this.setCommunityCard2(cc[1]);
			this.setCommunityCard3(cc[2]);
			this.setCommunityCard4(cc[3]);
			this.setCommunityCard5(cc[4]);
			// Both hole-card strings are split the same way; each needs at least two tokens, and
			// tokens past the second are ignored.
			String[] phc = json.getString("phc").split(" ");
			this.setPlayerHoleCard1(phc[0]);
			this.setPlayerHoleCard2(phc[1]);
			String[] bhc = json.getString("bhc").split(" ");
			this.setBotHoleCard1(bhc[0]);
			this.setBotHoleCard2(bhc[1]);
			// chipsGain and score are read as longs, so values beyond int range are kept.
			this.setChipsGain(json.getLong("cg"));
			this.setScore(json.getLong("score"));
			this.setWinnerStatus(json.getBoolean("w"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
