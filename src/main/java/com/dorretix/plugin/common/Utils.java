package com.dorretix.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    // Login categories, sent to the server as the login type and stored in the pref "category".
    public static final int PHONE_NO_CATEGORY = 1;
    public static final int GOOGLE_CATEGORY = 2;
    public static final int FACEBOOK_CATEGORY = 3;
    public static final int EMAIL_ID_CATEGORY = 4;
    public static final int RSPORTZ_ID_CATEGORY = 5;

    // A login id is the prefix, the game id, "&" and the user's id in that category.
    public static final String PHONE_NO_LOGIN_ID_FREFIX = "PH_";
    public static final String GPLUS_LOGIN_ID_FREFIX = "GP_";
    public static final String FACEBOOK_LOGIN_ID_FREFIX = "FB_";
    public static final String EMAIL_LOGIN_ID_FREFIX = "EM_";
    public static final String RSPORTZ_LOGIN_ID_FREFIX = "RS_";

    public static final String CUSTOM_PROFILE = "custom";

    // Signature permission (declared in the manifest) that the sender of a broadcast must hold for
    // the service's "MP_..." broadcasts to reach a screen and its alarm and screen ones the service.
    public static final String SERVICE_BROADCAST_PERMISSION = "com.dorretix.plugin.permission.SERVICE_BROADCAST";

    // Tournament action codes to the player action button's text; the texts equal the strings
    // register, withdraw, check_in_, checked_in, seat_details and re_join that the button's click compares.
    public static final Map<String, String> TOURNAMENT_STATUS_MAP = new HashMap<String, String>() {{
        put("1", "Register");
        put("2", "Withdraw");
        put("3", "Check in");
        put("4", "Checked in");
        put("6", "Seat details");
        put("7", "Rejoin");
    }};

    // Names equal the "cmd" strings the server sends.
    public enum serverCommands {
        BAUIDU, botSessions, botSessionHands, paymentReasons, joinedTourney, leftTourney, tourneyJoiners,
        tourneyCheckInCode, LPlrChkdIn, seatAlloc, chkdInPlrsList, teamFinalized, trnDynaData, profileCreated,
        smsSend, smsVerified, gameResult, leagueUpdated, pwdChngd, searchedClubs, searchedCountries, leagues,
        userClubUpdated, updateMembershipStatus, tourneysList, updateTourney, tourneysLBList, maxLossReached,
        gameList, ratingLBData, noLBData, teamSessionStats, teamHandStats, sessionDetails, playerSeatSessionStats,
        playerSessionStats, replayData, messageReceived, offlineMessageList, messageStatus, joinIntoCreatedRoom
    }

    // Names equal the keys of the login preferences.
    public enum preferences {
        userId, userName, password, phoneNum, category, emailId, facebookId, facebookEmail, googleId, gameId,
        status, userGrp, profilePicUrl, lastJoinedRoom, pendingVC, isProfileGiven, isActivated, canCreatePublicGrp,
        coins, challengeId, gamesPlayedCnt, hourlyBonus, bonusForEachOnlineFrnd, nextBonusCollectTime,
        countryCodeVal, leadPkgName, storagePath, socialConnectReward, deviceUniqueId, rSportzId, clubName,
        loginToken, signout, signin, mobileVerified, xpLevel, membership
    }
}
