/*
 * Holds one country's id, name, ISO and FIPS code strings and a selection flag, and fills all but
 * the flag from a JSON object.
 */
package com.dorretix.plugin.dto;

import org.json.JSONObject;

public class Country {

	private int countryId;
	private String countryName;
	private String isoCode;
	private String fipsCode;
	/**
	 * isSelected is not read by fromJsonString, so parsing leaves it as it was.
	 */
	private boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getFipsCode() {
		return fipsCode;
	}

	public void setFipsCode(String fipsCode) {
		this.fipsCode = fipsCode;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryCode) {
		this.countryId = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Catching Exception prints any failure, such as a missing key or malformed text, and leaves
	 * the fields after it unchanged; the key "cId" feeds countryId.
	 */
	public void fromJsonString(String countryJsonString) {
		try {
			JSONObject json = new JSONObject(countryJsonString);
			this.setCountryId(json.getInt("cId"));
			this.setCountryName(json.getString("cName"));
			this.setIsoCode(json.getString("isoCode"));
			this.setFipsCode(json.getString("fipsCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
