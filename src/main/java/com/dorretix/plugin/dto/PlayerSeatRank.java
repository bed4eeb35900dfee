/*
 * Holds one player's standing at a seat. The caller passes the tourney, session and seat numbers,
 * and fromJsonObject reads the player, team, chips and both ranks from a JSON object with the keys
 * listed below. Nothing here writes the data back to JSON.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSeatRank {
    /*
     parsed fields
        "{"mpId": int //playerId
          "mpName": str //playerName
          "cg": double, //current chips
          "ar": int, //absolute rank
          "rr": int, //relative rank
          "tmId": long, //teamId
          "tmName":str, //teamName
        }*/

    private long tourneyId;
    private int sessionNo;
    private int seatNo;

    private int playerId;
    private String playerName;
    private long teamId;
    private String teamName;
    /**
     * An int, so fromJsonObject drops any fraction of the cg value.
     */
    private int chips;
    private int absoluteRank;
    private int relativeRank;

    public int getAbsoluteRank() {
        return absoluteRank;
    }

    public void setAbsoluteRank(int absoluteRank) {
        this.absoluteRank = absoluteRank;
    }

    public int getChips() {
        return chips;
    }

    public void setChips(int chips) {
        this.chips = chips;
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

    public long getTourneyId() {
        return tourneyId;
    }

    public void setTourneyId(long tourneyId) {
        this.tourneyId = tourneyId;
    }

    /**
     * The caller's three values are stored before the try, so they stay set even if parsing fails,
     * and the seat number comes only from the caller. The first missing key throws JSONException,
     * which is printed, and the fields after it keep their old values. cg is a double cast toward
     * zero, e.g. 1523.9 becomes 1523 and -0.5 becomes 0.
     */
    public void fromJsonObject(long tourneyId, int sessionNo, int seatNo, JSONObject seatRankingsJson){
        this.setTourneyId(tourneyId);
        this.setSessionNo(sessionNo);
        this.setSeatNo(seatNo);
        try {
            this.setPlayerId(seatRankingsJson.getInt("mpId"));
            this.setPlayerName(seatRankingsJson.getString("mpName"));
            this.setTeamId(seatRankingsJson.getLong("tmId"));
            this.setTeamName(seatRankingsJson.getString("tmName"));
            this.setChips((int) seatRankingsJson.getDouble("cg"));
            this.setAbsoluteRank(seatRankingsJson.getInt("ar"));
            this.setRelativeRank(seatRankingsJson.getInt("rr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
