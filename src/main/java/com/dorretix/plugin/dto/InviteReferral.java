/*
 * Records one pending invite for a game by game id, package name, sender and message id, plus a
 * retry counter and a status. The class only stores these values and checks none of them.
 */
package com.dorretix.plugin.dto;

public class InviteReferral {
    /**
     * Status codes 1 to 3. These and the two check constants are static but not final, so any code
     * can reassign them for all instances.
     */
    public static int NOT_INSTALLED = 1;
    public static int INSTALL_COMPLETED = 2;
    public static int INSTALLED_AND_REFERRAL_RECVD = 3;

    /**
     * 30 * 1000 evaluates to 30000.
     */
    public static int INSTALL_REFERRAL_CHECK_INTERVAL = 30*1000;
    public static int MAX_NO_OF_INVITE_REFERRAL_CHECK_COUNT = 20;

    private int gameId;
    private String gamePkgName;
    private int senderId;
    private long msgId;
    private int iterCnt = 0;
    /**
     * Reads NOT_INSTALLED each time an object is created, so reassigning that static changes the
     * starting status of objects created afterwards.
     */
    private int status = NOT_INSTALLED;

    public InviteReferral(int gameId, String gamePkgName, int senderId, long msgId) {
        this.gameId = gameId;
        this.gamePkgName = gamePkgName;
        this.senderId = senderId;
        this.msgId = msgId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public void setGamePkgName(String gamePkgName){
        this.gamePkgName = gamePkgName;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getIterCnt() {
        return iterCnt;
    }

    public void setIterCnt(int iterCnt) {
        this.iterCnt = iterCnt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
