/*
 * Carries an app's version record and converts it to and from a compact JSON form under the keys
 * "appName", "pkgName", "vCode", "vName", "forceFlag" and "minVCode". Both conversions use that
 * same key set, so a record whose strings are all non-null survives a round trip unchanged.
 */
package com.dorretix.plugin.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {

	private String appName;
	private int versionCode;
	private String versionName;
	private String packageName;
	private boolean forceFlag;
	private int requiredMinVersionCode;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public boolean isForceFlag() {
		return forceFlag;
	}
	public void setForceFlag(boolean forceFlag) {
		this.forceFlag = forceFlag;
	}
	public int getRequiredMinVersionCode() {
		return requiredMinVersionCode;
	}
	public void setRequiredMinVersionCode(int requiredMinVersionCode) {
		this.requiredMinVersionCode = requiredMinVersionCode;
	}

	/**
	 * org.json drops a key whose value is null, so an unset appName, packageName or versionName is
	 * absent from the output, and fromJsonString on that output throws at that key.
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("appName", getAppName());
			json.put("pkgName", getPackageName());
			json.put("vCode", getVersionCode());
			json.put("vName", getVersionName());
			json.put("forceFlag", isForceFlag());
			json.put("minVCode", getRequiredMinVersionCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Keys are read in the order shown; the first missing or mistyped key throws, leaving earlier
	 * fields updated and later ones at their previous values, and the error is only printed.
	 */
	public void fromJsonString(String versionJsonString) {
		JSONObject appVersionString;
		try {
			appVersionString = new JSONObject(versionJsonString);
			setAppName(appVersionString.getString("appName"));
			setPackageName(appVersionString.getString("pkgName"));
			setVersionCode(appVersionString.getInt("vCode"));
			setVersionName(appVersionString.getString("vName"));
			setForceFlag(appVersionString.getBoolean("forceFlag"));
			setRequiredMinVersionCode(appVersionString.getInt("minVCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
