/*
 * Holds one player's result for a tourney session. The tourney and session numbers come from the
 * caller, and fromJsonObject reads team, player, seat, chips, both ranks, opponent average and
 * adjusted chips from JSON. Unlike PlayerSeatRank, the seat is read from the JSON. Every chip
 * value is kept as an int.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSessionRank {
    /*
     parsed fields
        "{"tmId": long, //teamId
          "tmName":str, //teamName
          "mpId": int, //playerId
          "mpName": str //playerName
          "seat": int, //seat
          "cg": double, //current chips
          "ar": int, //absolute rank
          "rr": int, //relative rank
          "oavgcg": double, //opponent avg
          "adjcg": double //adjusted chips
         }*/

    private long tourneyId;
    private int sessionNo;

    private int playerId;
    private String playerName;
    private int seatNo;
    private long teamId;
    private String teamName;
    /**
     * chips is truncated from cg, while opponentAvg and adjustedChips are rounded, so the same
     * input can differ by one between them.
     */
    private int chips;
    private int opponentAvg;
    private int adjustedChips;
    private int absoluteRank;
    private int relativeRank;

    public int getAbsoluteRank() {
        return absoluteRank;
    }

    public void setAbsoluteRank(int absoluteRank) {
        this.absoluteRank = absoluteRank;
    }

    public int getAdjustedChips() {
        return adjustedChips;
    }

    public void setAdjustedChips(int adjustedChips) {
        this.adjustedChips = adjustedChips;
    }

    public int getChips() {
        return chips;
    }

    public void setChips(int chips) {
        this.chips = chips;
    }

    public int getOpponentAvg() {
        return opponentAvg;
    }

    public void setOpponentAvg(int opponentAvg) {
        this.opponentAvg = opponentAvg;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getRelativeRank() {
        return relativeRank;
    }

    public void setRelativeRank(int relativeRank) {
        this.relativeRank = relativeRank;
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

    /**
     * The caller's values are set before the try and stay set if parsing fails. The first missing
     * key throws JSONException, which is printed. cg is truncated by the cast, e.g. 1200.7 gives
     * 1200, while oavgcg and adjcg pass through Math.round, e.g. 1200.7 gives 1201 and 1200.5
     * gives 1201.
     */
    public void fromJsonObject(long tourneyId, int sessionNo, JSONObject playerResultJson){
        this.setTourneyId(tourneyId);
        this.setSessionNo(sessionNo);
        try {
            this.setTeamId(playerResultJson.getLong("tmId"));
            this.setTeamName(playerResultJson.getString("tmName"));
            this.setPlayerId(playerResultJson.getInt("mpId"));
            this.setPlayerName(playerResultJson.getString("mpName"));
            this.setSeatNo(playerResultJson.getInt("seat"));
            this.setChips((int)playerResultJson.getDouble("cg"));
            this.setAbsoluteRank(playerResultJson.getInt("ar"));
            this.setRelativeRank(playerResultJson.getInt("rr"));
            this.setOpponentAvg((int) Math.round(playerResultJson.getDouble("oavgcg")));
            this.setAdjustedChips((int) Math.round(playerResultJson.getDouble("adjcg")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
