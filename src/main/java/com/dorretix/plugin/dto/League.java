/*
 * Holds a league with its id and name and the city it belongs to, filled from JSON by
 * fromJsonString. It also carries an isSelected flag that only setIsSelected changes.
 */
package com.dorretix.plugin.dto;

import org.json.JSONObject;

public class League {
    private String fipsCode;
    private long cityId;
    private String cityName;
    private long leagueId;
    private String leagueName;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }
    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getFipsCode() {
        return fipsCode;
    }
    public void setFipsCode(String fipsCode) {
        this.fipsCode = fipsCode;
    }

    public long getCityId() {
        return cityId;
    }
    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getLeagueName(){return leagueName;}
    public void setLeagueName(String leagueName){this.leagueName = leagueName;}

    public long getLeagueId() {
        return leagueId;
    }
    public void setLeagueId(long leagueId){
        this.leagueId = leagueId;
    }

    public String getCityName() {
        return cityName;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Reads cId, cName, fipsCode, lid and lName, in that order. The catch takes any Exception,
     * including a malformed string, so a failure is only printed and the fields after the failing
     * key keep their old values. isSelected is never changed here.
     */
    public void fromJsonString(String leagueData) {
        try {
            JSONObject leagueJson = new JSONObject(leagueData);

            this.setCityId(leagueJson.getLong("cId"));
            this.setCityName(leagueJson.getString("cName"));
            this.setFipsCode(leagueJson.getString("fipsCode"));
            this.setLeagueId(leagueJson.getLong("lid"));
            this.setLeagueName(leagueJson.getString("lName"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
