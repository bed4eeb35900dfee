package com.tellelio.player.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the portal's news list, shown by AppUpdatesAdapter. The page itself is read from
 * the portal's MPNewsUpdate/updates/<countryName>/<fileName>.
 */
public class News {
	private String title;
	private String date;
	private String countryName;
	private String fileName;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Reads one object of the news array, e.g.
	 * {"title":"...","date":"...","countryName":"...","fileName":"..."}. A missing key stops the
	 * parse there and leaves that field and the ones after it null.
	 */
	public void fromJsonString(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			title = jsonObject.getString("title");
			date = jsonObject.getString("date");
			countryName = jsonObject.getString("countryName");
			fileName = jsonObject.getString("fileName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
