/*
 * Holds a player's id, name, picture, round, result, check-in flag and revision number, with one
 * JSON writer and one JSON reader. The two use different keys: toJsonString writes playerId,
 * roundNo, result and playerName. fromJsonString reads id, name, isChkdIn and an optional revNo.
 */
package com.dorretix.plugin.dto;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class PlayerDTO {
    private int playerId;
    private String playerName;
    /**
     * Kept only in memory, since neither JSON method reads or writes it.
     */
    private Bitmap profilePic;
    private int round;
    private int result;
    private int isCheckedIn;
    private int revisionNumber;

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

    public Bitmap getProfilePic() {
        return profilePic;
    }
    public void setProfilePic(Bitmap profilePic) {
        this.profilePic = profilePic;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIsCheckedIn() {
        return isCheckedIn;
    }

    public void setIsCheckedIn(int isCheckedIn) {
        this.isCheckedIn = isCheckedIn;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    /**
     * A null name is written as "", so the output always has a playerName key. round and result go
     * out here but are not read by fromJsonString.
     */
    public String toJsonString(){
        JSONObject content = new JSONObject();
        try {
            content.put("playerId", this.getPlayerId());
            content.put("roundNo", this.getRound());
            content.put("result", this.getResult());
            content.put("playerName", (this.getPlayerName() == null) ? "" : this.getPlayerName());
        } catch (Exception e){
            e.printStackTrace();
        }

        return content.toString();
    }

    /**
     * Catches any Exception, so a malformed string or a missing id, name or isChkdIn is only
     * printed, and fields after the failing key keep their old values. revNo is checked with has,
     * so when it is absent the previous revisionNumber stays.
     */
    public void fromJsonString(String playerJsonString) {
        try {
            JSONObject playerDetailsJson = new JSONObject(playerJsonString);

            this.setPlayerId(playerDetailsJson.getInt("id"));
            this.setPlayerName(playerDetailsJson.getString("name"));
            this.setIsCheckedIn(playerDetailsJson.getInt("isChkdIn"));
            if (playerDetailsJson.has("revNo")) {
                this.setRevisionNumber(playerDetailsJson.getInt("revNo"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
