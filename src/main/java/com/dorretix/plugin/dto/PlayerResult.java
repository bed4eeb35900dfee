/*
 * Holds a player's id, name and chip total, filled from JSON by fromJsonString.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerResult {
    private int playerId;
    private String playerName;
    private long totalChips;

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

    public long getTotalChips() { return totalChips; }

    public void setTotalChips(long totalChips) {
        this.totalChips = totalChips;
    }

    /**
     * Reads pId, pName and tcg, with tcg read as a long. A missing key throws JSONException, which
     * is printed, and fields read before it keep their new values.
     */
    public void fromJsonString(String data){
        try {
            JSONObject playerResultsJson = new JSONObject(data);
            this.setPlayerId(playerResultsJson.getInt("pId"));
            this.setPlayerName(playerResultsJson.getString("pName"));
            this.setTotalChips(playerResultsJson.getLong("tcg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
