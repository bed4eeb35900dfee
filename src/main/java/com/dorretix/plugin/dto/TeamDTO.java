/*
 * Holds a team's id, name, admin, round, result, player count, picture and two boolean flags, and
 * converts to and from JSON. toJsonString writes teamId, adminId, roundNo, result and teamName.
 * fromJsonString reads a different set of keys: id, name and cnt. Passing the output of
 * toJsonString to fromJsonString therefore throws on the missing "id" key and sets nothing.
 */
package com.dorretix.plugin.dto;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class TeamDTO {
	private int adminId;

	private boolean expanded;

	private int playersCount;

	private int teamId;
	private String teamName;
	private Bitmap profilePic;
	private int round;
	private int result;
	private boolean selected;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getPlayersCount() {
		return playersCount;
	}

	public void setPlayersCount(int playersCount) {
		this.playersCount = playersCount;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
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

	public int getAdminId() {
		return adminId;
	}

	public void setAdminId(int adminId) {
		this.adminId = adminId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Only five fields are written; playersCount, profilePic, expanded and selected are left out
	 * of the output.
	 */
	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("teamId", this.getTeamId());
			jsonObject.put("adminId", this.getAdminId());
			jsonObject.put("roundNo", this.getRound());
			jsonObject.put("result", this.getResult());
			// A null name is written as "", because JSONObject.put with a null value removes the
			// key instead of storing it.
			jsonObject.put("teamName",
					this.getTeamName() == null ? "" : this.getTeamName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Whatever was put before any failure is still returned, so the result is always a JSON
		// object string, at worst "{}".
		return jsonObject.toString();
	}

	public void fromJsonString(String teamsListJsonString) {
		try {
			// Any exception, whether bad syntax or a missing or mistyped key, is caught below.
			// Fields set before the failing key keep their new values.
			JSONObject jsonObject = new JSONObject(teamsListJsonString);

			this.setTeamId(jsonObject.getInt("id"));
			this.setTeamName(jsonObject.getString("name"));
			this.setPlayersCount(jsonObject.getInt("cnt"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
