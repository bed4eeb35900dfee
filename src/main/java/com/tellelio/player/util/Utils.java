/*
 * Shared static constants for the poker player app: integer codes, lookup tables and room-variable
 * key strings, with no methods. Groups reuse numbers, for example CALL_ACTION_ID and
 * DEAL_CARDS_COMMAND are both 3, so a code's meaning depends on which field it is compared with.
 */
package com.tellelio.player.util;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    public static final int MATCH_POKER_GAME_MODE = 1;
    public static final int NORMAL_POKER_GAME_MODE = 2;

    public static final int PLAYER_VS_BOT_NON_RATED_MODE = 3;
    public static final int PLAYER_VS_BOT_RATED_MODE = 4;

    public static final int FOLD_ACTION_ID = 1;
    public static final int CHECK_ACTION_ID = 2;
    public static final int CALL_ACTION_ID = 3;
    public static final int BET_ACTION_ID = 4;
    public static final int RAISE_ACTION_ID = 5;

    /**
     * DET1 to DET3 reuse the numbers 2 to 4 and pair by name with the det1InMillis to det3InMillis
     * keys below.
     */
    public static final int DET1 = 2;
    public static final int DET2 = 3;
    public static final int DET3 = 4;

    public static final int DISCONNECTED_STATUS = 2;
    public static final int CONNECTED_STATUS = 1;

    /**
     * Command codes run from 1 to 19 with no gaps across this group and the one below it.
     */
    public static final int PLAYERS_DATA_COMMAND = 1;
    public static final int PLAYER_DATA_COMMAND = 2;

    public static final int PRE_FLOP_ROUND = 1;
    public static final int POST_FLOP_ROUND = 2;
    public static final int TURN_ROUND = 3;
    public static final int RIVER_ROUND = 4;

    public static final int DEAL_CARDS_COMMAND = 3;
    public static final int START_ROUND_COMMAND = 4;
    public static final int ACTION_COMMAND = 5;
    public static final int HAND_WON_COMMAND = 6;
    public static final int ALL_HANDS_DONE_COMMAND = 7;
    public static final int SESSION_ENDED_COMMAND = 8;
    public static final int RECONNECTED_DATA_COMMAND = 9;
    public static final int PLAYER_DISCONNECTED_COMMAND = 10;
    public static final int PLAYER_RECONNECTED_COMMAND = 11;
    public static final int ALL_IN_SHOW_DOWN_COMMAND = 12;
    public static final int TIME_OUT_MODE_COMMAND = 13;
    public static final int GAME_PLAY_PAUSED_COMMAND = 14;
    public static final int GAME_PLAY_RESUMED_COMMAND = 15;
    public static final int NO_RANKED_HANDS_COMMAND = 16;
    public static final int CHANGE_GAME_MODE_COMMAND = 17;
    public static final int FOLD_AND_EXIT_COMMAND = 18;
    public static final int FINISH_HAND_AND_EXIT_COMMAND = 19;


    //Player Actions
    public static final Map<Integer, String> PLAYER_ACTIONS = new HashMap<Integer, String>() {{
        // Keys 1 to 5 equal FOLD_ACTION_ID to RAISE_ACTION_ID; 6 and 8 have no entry, so get(6)
        // returns null.
        put(1, "Fold");
        put(2, "Check");
        put(3, "Call");
        put(4, "Bet");
        put(5, "Raise");
        put(7, "B Blind");
        put(9, "S Blind");
        put(10, "All In");

    }};

    /**
     * Keys are single chars and case-sensitive: get('f') gives "Fold" but get('F') returns null.
     * Like the other maps, this is an anonymous HashMap subclass built by double-brace
     * initialisation, and final fixes only the reference, so put still works.
     */
    public static final Map<Character, String> REPLAY_PLAYER_ACTIONS = new HashMap<Character, String>() {{
        put('a', "Active Seat");
        put('f', "Fold");
        put('z', "Check");
        put('c', "Call");
        put('b', "Bet");
        put('r', "Raise");
        put('l', "B Blind");
        put('s', "S Blind");
        put('p', "Pot");
    }};





    /**
     * Keys 0 to 9 order hands from weakest to strongest, so a higher key beats a lower one; for
     * example 3 gives "Three of a Kind".
     */
    public static final Map<Integer, String> WINNING_TYPE = new HashMap<Integer, String>() {{
        put(0, "High Card");
        put(1, "One Pair");
        put(2, "Two Pairs");
        put(3, "Three of a Kind");
        put(4, "Straight");
        put(5, "Flush");
        put(6, "Full House");
        put(7, "Four of a Kind");
        put(8, "Straight Flush");
        put(9, "Royal Flush");
    }};


    /**
     * Maps a rank to A-low order, which is face value minus one: "A" is 0, "5" is 4, "T" is 9 and
     * "K" is 12. Keys are upper-case Strings, so "t" gives null, and unboxing that null into an
     * int throws NullPointerException.
     */
    public static final Map<String, Integer> RANK_SYMBOLS = new HashMap<String, Integer>() {{
        put("A", 0);
        put("2", 1);
        put("3", 2);
        put("4", 3);
        put("5", 4);
        put("6", 5);
        put("7", 6);
        put("8", 7);
        put("9", 8);
        put("T", 9);
        put("J", 10);
        put("Q", 11);
        put("K", 12);
    }};

    /**
     * Suit indices put h at 0, d at 1, c at 2 and s at 3, so the order of the put calls is not
     * index order; keys are lower-case Strings.
     */
    public static final Map<String, Integer> SUIT_SYMBOLS = new HashMap<String, Integer>() {{
        put("d", 1);
        put("c", 2);
        put("h", 0);
        put("s", 3);
    }};


    /**
     * Sub-tab codes 1 to 4 overlap the tab codes 1 and 2 below, so the group a stored value
     * belongs to has to come from where it is used.
     */
    public static final int SESSION_RESULTS_SUB_TAB_SELECTED = 1;
    public static final int HAND_LOGS_SUB_TAB_SELECTED = 2;
    public static final int SEAT_RANK_SUB_TAB_SELECTED = 3;
    public static final int OVERALL_RANK_SUB_TAB_SELECTED = 4;


    public static final int TEAM_TAB_SELECTED = 1;
    public static final int PLAYER_TAB_SELECTED = 2;

    /**
     * Each key is an exact, case-sensitive String name, so "tSize" does not match "tsize".
     */
    public static final String TIME_PER_ACTION_IN_MILLIS_ROOM_VARIABLE_KEY = "timePerActionInMillis";
    public static final String DET_1_IN_MILLIS_ROOM_VARIABLE_KEY = "det1InMillis";
    public static final String DET_2_IN_MILLIS_ROOM_VARIABLE_KEY = "det2InMillis";
    public static final String DET_3_IN_MILLIS_ROOM_VARIABLE_KEY = "det3InMillis";

    public static final String SESSION_NO_ROOM_VARIABLE_KEY = "sessionNo";
    public static final String NO_OF_HANDS_PER_SESSION_ROOM_VARIABLE_KEY = "noOfHands";
    public static final String TABLE_NO_ROOM_VARIABLE_KEY = "tableNo";
    public static final String TABLE_SIZE_ROOM_VARIABLE_KEY = "tSize";
    public static final String GAME_TYPE_ROOM_VARIABLE_KEY = "gameType";
    public static final String GAME_MODE_ROOM_VARIABLE_KEY = "gameMode";
    public static final String SKIN_PACK_VARIABLE_KEY = "skinPackId";
    public static final String SKIN_PACK_REV_ROOM_VARIABLE_KEY = "skinPackRev";
    public static final String DEFAULT_PLAYER_CASH_ROOM_VARIABLE_KEY = "cash";

    public static final int CUMMULATIVE_SELECTED = 1;
    public static final int CUMMULATIVE_UN_SELECTED = 0;

    public static final int MAX_PRACTICE_HANDS = 5;
    public static final int BASIC_TURN_TIMEOUT = 1;
    public static final int TIME_EXTENSION = 5;
    public static final int TIME_BANK = 6;

}
