/*
 * Holds one club's identity, city, country and league as the server describes them. fromJsonString
 * fills a club from scratch, and updateFromJsonString can then patch it in place. isSelected is
 * changed only through setSelected, and neither reader touches it, so a selection survives both
 * updates.
 */
package com.dorretix.plugin.dto;

import org.json.JSONObject;

/**
 * A club the user can join, with its city, country and league. isSelected is not part of the JSON.
 * fromJsonString reads a searched club; updateFromJsonString applies the keys present in the
 * server's reply to a club update and leaves the others as they are.
 */
public class Club {
	private long clubId;
	private String clubName;
	private long cityId;
	private String cityName;
	private int countryId;
	private String countryName;
	private String countryFipsCode;
	private long leagueId;
	private String leagueName;
	private int packId;
	private int revNo;
	private boolean isSelected;

	public long getClubId() {
		return clubId;
	}
	public String getClubName() {
		return clubName;
	}
	public long getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public int getCountryId() {
		return countryId;
	}
	public String getCountryName() {
		return countryName;
	}
	public String getCountryFipsCode() {
		return countryFipsCode;
	}
	public long getLeagueId() {
		return leagueId;
	}
	public String getLeagueName() {
		return leagueName;
	}
	public int getPackId() {
		return packId;
	}
	public int getRevNo() {
		return revNo;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	/**
	 * Every key except pckId and revNo is read with a getter that throws when the key is missing.
	 * The catch only prints it, so fields before the missing key take the new values and the rest
	 * keep their old ones. packId and revNo become 0 when their keys are absent. The JSON uses
	 * "fipsCode" and "pckId" for countryFipsCode and packId.
	 */
	public void fromJsonString(String clubData) {
		try {
			JSONObject json = new JSONObject(clubData);
			this.clubId = json.getLong("clubId");
			this.clubName = json.getString("clubName");
			this.cityId = json.getLong("cityId");
			this.cityName = json.getString("cityName");
			this.countryId = json.getInt("countryId");
			this.countryName = json.getString("countryName");
			this.countryFipsCode = json.getString("fipsCode");
			this.leagueId = json.getLong("leagueId");
			this.leagueName = json.getString("leagueName");
			this.packId = json.optInt("pckId");
			this.revNo = json.optInt("revNo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each optX call falls back to the field's current value, so a key absent from the reply
	 * leaves that field unchanged. For example, {"leagueName":"X"} changes only leagueName. Text
	 * that is not valid JSON throws in the constructor, so the club stays as it was.
	 */
	public void updateFromJsonString(String clubData) {
		try {
			JSONObject json = new JSONObject(clubData);
			this.clubId = json.optLong("clubId", clubId);
			this.clubName = json.optString("clubName", clubName);
			this.cityId = json.optLong("cityId", cityId);
			this.cityName = json.optString("cityName", cityName);
			this.countryId = json.optInt("countryId", countryId);
			this.countryName = json.optString("countryName", countryName);
			this.countryFipsCode = json.optString("fipsCode", countryFipsCode);
			this.leagueId = json.optLong("leagueId", leagueId);
			this.leagueName = json.optString("leagueName", leagueName);
			this.packId = json.optInt("pckId", packId);
			this.revNo = json.optInt("revNo", revNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
