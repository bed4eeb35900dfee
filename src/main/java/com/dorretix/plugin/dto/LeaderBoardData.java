/*
 * Holds one leaderboard row: serial number, user id and name, rating, rank, count of rated hands
 * and an optional revision number. fromJSonString fills it from a JSON string, and nothing here
 * writes it back out.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardData {
    private int sNo;
    private int userId;
    private String userName;
    private int rating;
    private int rank;
    private long totalRatedHands;
    private int revisionNumber;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getsNo() {
        return sNo;
    }

    public void setsNo(int sNo) {
        this.sNo = sNo;
    }

    public long getTotalRatedHands() {
        return totalRatedHands;
    }

    public void setTotalRatedHands(long totalRatedHands) {
        this.totalRatedHands = totalRatedHands;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(int revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    /**
     * Reads sNo, uId, name, rating, rank and hands, in that order, with hands read as a long.
     * revNo is optional, and when it is absent the previous revisionNumber stays. A missing or
     * mistyped required key throws JSONException, which is printed; fields read before it keep
     * their new values and later ones keep their old values.
     */
    public void fromJSonString(String data){
        try {
            JSONObject responseData = new JSONObject(data);
            this.setsNo(responseData.getInt("sNo"));
            this.setUserId(responseData.getInt("uId"));
            this.setUserName(responseData.getString("name"));
            this.setRating(responseData.getInt("rating"));
            this.setRank(responseData.getInt("rank"));
            this.setTotalRatedHands(responseData.getLong("hands"));
            if (responseData.has("revNo")) {
                this.setRevisionNumber(responseData.getInt("revNo"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
