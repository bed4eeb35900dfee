/*
 * Holds a player's id, name, a second numeric id and several picture locations, and does no
 * parsing or formatting of its own. The constructor fills five fields. localProfilePicUrl,
 * serverCountryPicUrl and localCountryPicUrl stay null until their setters run.
 */
package com.dorretix.plugin.dto;

public class PlayerDetails {
    private int playerId;
    private String playerName;
    private int dorreTixId;
    private String profilePicUrl;
    private String localProfilePicUrl;
    private String serverProfilePicUrl;
    private String serverCountryPicUrl;
    private String localCountryPicUrl;


    /**
     * Stores the arguments as given, without checks, so null or empty strings are kept unchanged.
     */
    public PlayerDetails(int playerId, String playerName, int dorreTixId, String profilePicUrl,
                         String serverProfilePicUrl){
        this.playerId = playerId;
        this.playerName = playerName;
        this.dorreTixId = dorreTixId;
        this.profilePicUrl = profilePicUrl;
        this.serverProfilePicUrl = serverProfilePicUrl;
    }

    public String getLocalProfilePicUrl() {
        return localProfilePicUrl;
    }

    public void setLocalProfilePicUrl(String localProfilePicUrl) {
        this.localProfilePicUrl = localProfilePicUrl;
    }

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

    public int getDorreTixId() {
        return dorreTixId;
    }

    public void setDorreTixId(int dorreTixId) {
        this.dorreTixId = dorreTixId;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getServerProfilePicUrl() {
        return serverProfilePicUrl;
    }

    public void setServerProfilePicUrl(String serverProfilePicUrl) {
        this.serverProfilePicUrl = serverProfilePicUrl;
    }

    public String getLocalCountryPicUrl() {
        return localCountryPicUrl;
    }

    public void setLocalCountryPicUrl(String localCountryPicUrl) {
        this.localCountryPicUrl = localCountryPicUrl;
    }

    public String getServerCountryPicUrl() {
        return serverCountryPicUrl;
    }

    public void setServerCountryPicUrl(String serverCountryPicUrl) {
        this.serverCountryPicUrl = serverCountryPicUrl;
    }
}
