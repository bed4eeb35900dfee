/*
 * Holds a player's id, name, type, revision number and picture, with JSON conversion both ways.
 * toJsonString writes playerId and playerName. fromJsonString reads id and name, and reads status
 * and revNo only when they are present. The written keys differ from the read keys, so the two
 * methods are not inverses.
 */
package com.dorretix.plugin.dto;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class TeamPlayer {
	private int playerId;
	private String playerName;
	private Bitmap profilePic;
	private  int playerType;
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

	public int getPlayerType() {
		return playerType;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}
	
	public int getRevisionNumber() {
		return revisionNumber;
	}

	public void setRevisionNumber(int revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public String toJsonString(){
		JSONObject jsonObject=new JSONObject();
		try{
			jsonObject.put("playerId", this.getPlayerId());
			// A null name becomes "" so that the key is still present; put with null would remove
			// it.
			jsonObject.put("playerName",this.getPlayerName() == null ? "" : this.getPlayerName());
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	public void fromJsonString(String playersListJsonString) {
		try {
			JSONObject jsonObject = new JSONObject(playersListJsonString);			
				
			this.setPlayerId(jsonObject.getInt("id"));
			this.setPlayerName(jsonObject.getString("name"));
			// These has checks make status and revNo optional. When either is absent, its field
			// keeps its previous value (0 on a new object) instead of the parse failing.
			if(jsonObject.has("status")){
				this.setPlayerType(jsonObject.getInt("status"));
			}
			if(jsonObject.has("revNo")){
				this.setRevisionNumber(jsonObject.getInt("revNo"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
