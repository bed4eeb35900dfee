/*
 * Carries one user's amount of one inventory item in one game and serialises it with the field
 * names as keys. The user name can be set but not read back. toJsonObject always writes all five
 * keys.
 */
package com.dorretix.plugin.dto;

import org.json.JSONObject;

/** One inventory item of a user in a game, as kept in the inventory table. */
public class Inventory {
	private int userId;
	private int gameId;
	private int inventoryId;
	private int value;
	private String userName;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getInventoryId() {
		return inventoryId;
	}
	public void setInventoryId(int inventoryId) {
		this.inventoryId = inventoryId;
	}

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("gameId", gameId);
			json.put("inventoryId", inventoryId);
			json.put("value", value);
			// A null name is sent as "" because putting a null value into a JSONObject removes the
			// key instead of storing it.
			json.put("userName", userName == null ? "" : userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
