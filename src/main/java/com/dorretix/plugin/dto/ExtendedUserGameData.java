package com.dorretix.plugin.dto;

import org.json.JSONObject;

/** One extended property of the user's game data (paramId 2 is the rank), sent at login. */
public class ExtendedUserGameData {
	private int paramId;
	private String value;

	public int getParamId() {
		return paramId;
	}

	public String getValue() {
		return value;
	}

	public void fromJSonString(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			this.paramId = json.getInt("paramId");
			this.value = json.getString("value");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
