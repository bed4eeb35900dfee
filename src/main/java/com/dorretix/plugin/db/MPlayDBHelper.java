/*
 * Defines the schema of a local SQLite database and creates it through Android's SQLiteOpenHelper.
 * Table and column names are public constants, so other code can build queries and ContentValues
 * with the same strings. The CREATE statements are private and run only from onCreate. The
 * framework calls onCreate once, on the first getReadableDatabase or getWritableDatabase call,
 * when the file does not exist yet. After that, a higher DATABASE_VERSION leads only to onUpgrade.
 */
package com.dorretix.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Supplies the framework with the file name, the version and the DDL. Opening, caching and closing
 * the connection are left to SQLiteOpenHelper.
 */
public class MPlayDBHelper extends SQLiteOpenHelper {
	
	// *****************************************************
	// ******** Table definitions and constants     ********
	// *****************************************************
	
	//DB related
	private static final int DATABASE_VERSION = 1;
	/**
	 * The file is created under the app's databases directory with this exact name. No extension
	 * is added.
	 */
	private static final String DATABASE_NAME = "mplay";
	
	//User table related
	public static final String USER_TABLE = "user";
	/**
	 * INTEGER PRIMARY KEY makes user_id an alias of SQLite's rowid. An insert that leaves it out
	 * gets the next rowid, and an insert that repeats an existing id fails the primary key
	 * constraint.
	 */
	public static final String USER_TBL_CLM_USER_ID = "user_id";
	public static final String USER_TBL_CLM_USER_NAME = "user_name";
	public static final String USER_TBL_CLM_PHN_NUM = "phone_num";
	public static final String USER_TBL_CLM_FB_ID = "facebook_id";
	public static final String USER_TBL_CLM_GOOGLE_ID = "google_id";
	/**
	 * The flag columns here and in the other tables are INTEGER because SQLite has no boolean
	 * type. The code that writes them decides what values they hold.
	 */
	public static final String USER_TBL_CLM_IS_FAV = "is_favorite";
	public static final String USER_TBL_CLM_IS_FRIEND = "is_friend";
	public static final String USER_TBL_CLM_XP_VALUE = "xp_value";
	public static final String USER_TBL_CLM_FIRST_GAME = "first_game_id";
	public static final String USER_TBL_CLM_INSTALLED_GAMES = "installed_games";
		
	/**
	 * Pieces are joined with explicit spaces and commas, so every column string must keep its
	 * trailing ", " or the SQL will not parse. Plain CREATE TABLE throws if the table already
	 * exists, which is fine only because onCreate runs once per new file.
	 */
	private static final String CREATE_USER_TABLE = "CREATE TABLE " + USER_TABLE
            + "(" + USER_TBL_CLM_USER_ID + " INTEGER PRIMARY KEY, " + USER_TBL_CLM_USER_NAME+ " TEXT, "
            + USER_TBL_CLM_PHN_NUM + " TEXT, " + USER_TBL_CLM_FB_ID+ " TEXT, " + USER_TBL_CLM_GOOGLE_ID + " TEXT, "
            + USER_TBL_CLM_IS_FAV + " INTEGER, " + USER_TBL_CLM_IS_FRIEND+ " INTEGER, "+ USER_TBL_CLM_XP_VALUE + " INTEGER, "
            + USER_TBL_CLM_FIRST_GAME + " INTEGER, "+ USER_TBL_CLM_INSTALLED_GAMES + " TEXT)";
	
	
	//Groups Table related
	public static final String GROUP_TABLE = "group_table";
	public static final String GROUP_TBL_CLM_GROUP_ID = "group_id";
	public static final String GROUP_TBL_CLM_GROUP_TYPE = "group_type";
	public static final String GROUP_TBL_CLM_GROUP_NAME = "group_name";
	public static final String GROUP_TBL_CLM_GROUP_ADMIN_ID = "group_admin_id";
	/**
	 * Holds the same text as USER_TBL_CLM_IS_FAV. This does not clash because the columns are in
	 * different tables, but a joined query must qualify the column with its table.
	 */
	public static final String GROUP_TBL_CLM_IS_FAV = "is_favorite";
	public static final String GROUP_TBL_CLM_IS_JOINED = "is_joined";
	public static final String GROUP_TBL_CLM_CAN_SEND = "can_send_msgs";
	public static final String GROUP_TBL_CLM_CAN_CREATE_TOURNEY = "can_create_trn";
	
	
	/**
	 * The table is named group_table because GROUP is an SQL keyword, and an unquoted table called
	 * group would not parse.
	 */
	private static final String CREATE_GROUP_TABLE = "CREATE TABLE " + GROUP_TABLE
            + "(" + GROUP_TBL_CLM_GROUP_ID + " INTEGER PRIMARY KEY, " + GROUP_TBL_CLM_GROUP_TYPE+ " INTEGER, "
            + GROUP_TBL_CLM_GROUP_NAME + " TEXT, " + GROUP_TBL_CLM_GROUP_ADMIN_ID+ " INTEGER, "+ GROUP_TBL_CLM_IS_FAV+ " INTEGER, "
            + GROUP_TBL_CLM_IS_JOINED + " INTEGER, " + GROUP_TBL_CLM_CAN_SEND+ " INTEGER, "+ GROUP_TBL_CLM_CAN_CREATE_TOURNEY+ " INTEGER)";
	
	
	//Messages_Table
	public static final String MESSAGES_STORE_TABLE = "msg_store";
	/**
	 * AUTOINCREMENT gives each new row a larger sl_no than any used before, tracked in
	 * sqlite_sequence. For example, after rows 1, 2 and 3 are inserted and row 3 is deleted, the
	 * next insert gets 4, not 3.
	 */
	public static final String MSGS_STR_TBL_CLM_SL_NO = "sl_no";
	/**
	 * SQLite gives any declared type containing INT integer affinity, so BIGINT stores a 64-bit
	 * integer just as INTEGER does.
	 */
	public static final String MSGS_STR_TBL_CLM_MSG_ID = "msg_id";
	public static final String MSGS_STR_TBL_CLM_MSG_TYPE = "msg_type";
	public static final String MSGS_STR_TBL_CLM_MSG = "msg";
	public static final String MSGS_STR_TBL_CLM_SNDR_ID = "sender_id";
	public static final String MSGS_STR_TBL_CLM_RCVR_ID = "receiver_id";
	/**
	 * Shares the text group_id with the group tables. Joins between msg_store and those tables
	 * need table-qualified column names.
	 */
	public static final String MSGS_STR_TBL_CLM_GROUP_ID = "group_id";
	public static final String MSGS_STR_TBL_CLM_GROUP_NAME = "group_name";
	public static final String MSGS_STR_TBL_CLM_GAME_ID = "game_id";
	public static final String MSGS_STR_TBL_CLM_GAME_NAME = "game_name";
	public static final String MSGS_STR_TBL_CLM_LEVEL_NUMBER = "level_num";
	public static final String MSGS_STR_TBL_CLM_UPDATE_TYPE = "update_type";
	/**
	 * SQLite has no date type, so DATETIME gets NUMERIC affinity. ISO text such as a timestamp
	 * string stays text, while an epoch number is stored as an integer, and the two sort
	 * differently.
	 */
	public static final String MSGS_STR_TBL_CLM_SENT_DATE = "sent_date";
	public static final String MSGS_STR_TBL_CLM_RCVD_DATE = "received_date";	
	public static final String MSGS_STR_TBL_CLM_STATUS = "status";
	/**
	 * Unlike the other flags, is_read has TEXT affinity. An integer 1 written here is stored as
	 * the text '1', so readers should fetch it with getString or compare it as text.
	 */
	public static final String MSGS_STR_TBL_CLM_READ = "is_read";
	
	/**
	 * Builds 16 columns in this order. The cursor column indexes seen by readers follow this order
	 * when they select all columns.
	 */
	private static final String CREATE_MESSAGES_STORE_TABLE = "CREATE TABLE " + MESSAGES_STORE_TABLE
            + "(" + MSGS_STR_TBL_CLM_SL_NO + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MSGS_STR_TBL_CLM_MSG_ID+ " BIGINT, "
            + MSGS_STR_TBL_CLM_MSG_TYPE + " TEXT, "+ MSGS_STR_TBL_CLM_MSG + " TEXT, " + MSGS_STR_TBL_CLM_SNDR_ID + " INTEGER, "
            + MSGS_STR_TBL_CLM_RCVR_ID+ " INTEGER, "+ MSGS_STR_TBL_CLM_GROUP_ID + " INTEGER, "+ MSGS_STR_TBL_CLM_GROUP_NAME + " TEXT, "
            + MSGS_STR_TBL_CLM_GAME_ID + " INTEGER, "+ MSGS_STR_TBL_CLM_GAME_NAME + " TEXT, " + MSGS_STR_TBL_CLM_LEVEL_NUMBER + " INTEGER, "
            + MSGS_STR_TBL_CLM_UPDATE_TYPE + " INTEGER, " + MSGS_STR_TBL_CLM_SENT_DATE + " DATETIME, " + MSGS_STR_TBL_CLM_RCVD_DATE + " DATETIME, "
            + MSGS_STR_TBL_CLM_STATUS + " TEXT, " + MSGS_STR_TBL_CLM_READ+ " TEXT)";
	
	
	//group_users_table
	
	public static final String GROUP_USERS_TABLE = "group_users_table";
	/**
	 * group_users_table has no primary key or unique constraint. Inserting the same group and user
	 * pair twice yields two rows, so removals or checks must match on both columns.
	 */
	public static final String GROUP_USERS_TBL_CLM_GROUP_ID = "group_id";
	public static final String GROUP_USERS_TBL_CLM_USER_ID = "user_id";
	
	private static final String CREATE_GROUP_USERS_TABLE = "CREATE TABLE " + GROUP_USERS_TABLE
            + "(" + GROUP_USERS_TBL_CLM_GROUP_ID + " INTEGER , " + GROUP_USERS_TBL_CLM_USER_ID + " INTEGER)";
	
	//Tourney related
	
	public static final String TOURNEY_TABLE = "tourney";
	public static final String TOURNEY_TBL_CLM_TOURNEY_ID = "tourney_id";
	public static final String TOURNEY_TBL_CLM_TOURNEY_NAME = "tourney_name";
	/**
	 * DATE has the same NUMERIC affinity as DATETIME. Whether the column holds text or a number
	 * depends on what the writer supplies.
	 */
	public static final String TOURNEY_TBL_CLM_TOURNEY_START_DATE_TIME = "tourney_date_time";
	public static final String TOURNEY_TBL_CLM_TOURNEY_CREATOR_ID = "tourney_creator_id";
	/**
	 * The text status is reused by several tables, so it is only unambiguous within a single
	 * table.
	 */
	public static final String TOURNEY_TBL_CLM_TOURNEY_STATUS = "status";
	public static final String TOURNEY_TBL_CLM_TEAM_SIZE = "team_size";
	public static final String TOURNEY_TBL_CLM_JOINER_ID = "joiner_id";
	public static final String TOURNEY_TBL_CLM_IS_TEAM = "is_team";
	public static final String TOURNEY_TBL_CLM_IS_JOINED = "is_joined";
	public static final String TOURNEY_TBL_CLM_PLAYER_CHECK_IN_CODE = "tourney_check_in_code";
	
	private static final String CREATE_TOURNEY_TABLE = "CREATE TABLE " + TOURNEY_TABLE
            + "(" + TOURNEY_TBL_CLM_TOURNEY_ID + " INTEGER PRIMARY KEY, " + TOURNEY_TBL_CLM_TOURNEY_NAME+ " TEXT, "
            + TOURNEY_TBL_CLM_TOURNEY_START_DATE_TIME + " DATE, " + TOURNEY_TBL_CLM_TOURNEY_CREATOR_ID+ " INTEGER, "+ TOURNEY_TBL_CLM_TOURNEY_STATUS+ " INTEGER, "
            + TOURNEY_TBL_CLM_TEAM_SIZE + " INTEGER, " + TOURNEY_TBL_CLM_JOINER_ID+ " INTEGER, "+ TOURNEY_TBL_CLM_IS_TEAM + " INTEGER, "+ TOURNEY_TBL_CLM_IS_JOINED + " INTEGER, "+TOURNEY_TBL_CLM_PLAYER_CHECK_IN_CODE+ " TEXT )";
	
	
	// tourney_players

	public static final String TOURNEY_PLAYERS_TABLE = "tourney_players";
	public static final String TOURNEY_PLAYERS_TBL_CLM_TOURNEY_ID = "tourney_id";
	/**
	 * The constant is named USER_ID but its column text is player_id. Queries must use the
	 * constant rather than the literal user_id.
	 */
	public static final String TOURNEY_PLAYERS_TBL_CLM_USER_ID = "player_id";

	private static final String CREATE_TOURNEY_PLAYERS_TABLE = "CREATE TABLE "
			+ TOURNEY_PLAYERS_TABLE
			+ "(" + TOURNEY_PLAYERS_TBL_CLM_TOURNEY_ID + " INTEGER , "
			+ TOURNEY_PLAYERS_TBL_CLM_USER_ID + " INTEGER)";
	
	//Fixtures
	
	public static final String TOURNEY_FIXTURES_TABLE = "tourney_fixtures";
	public static final String TOURNEY_FIXTURES_TBL_CLM_TOURNEY_ID = "tourney_id";
	public static final String TOURNEY_FIXTURES_TBL_CLM_LEVEL_NO = "level_no";
	public static final String TOURNEY_FIXTURES_TBL_CLM_LEVEL_NAME= "level_name";
	public static final String TOURNEY_FIXTURES_TBL_CLM_USER_ID = "user_id";
	public static final String TOURNEY_FIXTURES_TBL_CLM_OPPONENT_ID = "opponent_id";
	public static final String TOURNEY_FIXTURES_TBL_CLM_START_DATE_TIME = "round_start_date_time";
	public static final String TOURNEY_FIXTURES_TBL_CLM_STATUS= "status";
	public static final String TOURNEY_FIXTURES_TBL_CLM_RESULT = "result";
	public static final String TOURNEY_FIXTURES_TBL_CLM_ROOM_NAME = "room_name";
	
	/**
	 * tourney_fixtures has no key, so nothing here stops duplicate fixture rows. Updates have to
	 * narrow their WHERE clause by tourney, level and user to touch a single row.
	 */
	private static final String CREATE_TOURNEY_FIXTURES_TABLE = "CREATE TABLE "
			+ TOURNEY_FIXTURES_TABLE
			+ "("+ TOURNEY_FIXTURES_TBL_CLM_TOURNEY_ID + " INTEGER , "
				+ TOURNEY_FIXTURES_TBL_CLM_LEVEL_NO + " INTEGER , " 
				+ TOURNEY_FIXTURES_TBL_CLM_LEVEL_NAME + " TEXT , "
				+ TOURNEY_FIXTURES_TBL_CLM_USER_ID + " INTEGER , "
				+ TOURNEY_FIXTURES_TBL_CLM_OPPONENT_ID + " INTEGER , " 
				+ TOURNEY_FIXTURES_TBL_CLM_START_DATE_TIME + " DATE ,"
				+ TOURNEY_FIXTURES_TBL_CLM_STATUS + " INTEGER , " 
				+ TOURNEY_FIXTURES_TBL_CLM_RESULT + " INTEGER, "
				+ TOURNEY_FIXTURES_TBL_CLM_ROOM_NAME + " TEXT)";
	
	//Invite
	public static final String INVITATION_TABLE = "invitation";
	/**
	 * type is stored as an integer and account_id as text. The two columns have no constraint
	 * tying them together.
	 */
	public static final String INVITATION_TBL_CLM_TYPE = "type";
	public static final String INVITATION_TBL_CLM_ACCOUNT_ID = "account_id";
	
	private static final String CREATE_INVITATION_TABLE = "CREATE TABLE " + INVITATION_TABLE
            + "(" + INVITATION_TBL_CLM_TYPE + " INTEGER, " + INVITATION_TBL_CLM_ACCOUNT_ID+" TEXT)";
	
	//Gift
	public static final String GIFT_TABLE = "gift";
	/**
	 * Without PRIMARY KEY, gift_id is an ordinary integer column. Two gift rows may share an id,
	 * and the table still has its hidden rowid.
	 */
	public static final String GIFT_TBL_CLM_GIFT_ID = "gift_id";
	public static final String GIFT_TBL_CLM_START_DATE = "start_date";
	public static final String GIFT_TBL_CLM_START_AGE_IN_DAYS = "start_age_in_days";
	public static final String GIFT_TBL_CLM_NO_OF_DAYS= "no_of_days";
	public static final String GIFT_TBL_CLM_IMAGE = "image";
	public static final String GIFT_TBL_CLM_MIN_ACTION = "min_action";
	public static final String GIFT_TBL_CLM_MAX_ACTION = "max_action";
	public static final String GIFT_TBL_CLM_MIN_REWARD = "min_reward";
	public static final String GIFT_TBL_CLM_MAX_REWARD = "max_reward";
	public static final String GIFT_TBL_CLM_FOR_WHOM = "for_whom";
	public static final String GIFT_TBL_CLM_TO_DO_WHAT = "to_do_what";
	public static final String GIFT_TBL_CLM_REWARD_TYPE = "reward_type";
	public static final String GIFT_TBL_CLM_CMPLTD_ACTION = "completed_action";
	public static final String GIFT_TBL_CLM_REWARDED_AMOUNT = "rewarded_amount";
	public static final String GIFT_TBL_CLM_STATUS = "status";

	/**
	 * Builds 15 columns in this order. All of them are integers apart from the start date and the
	 * image text.
	 */
	private static final String CREATE_GIFT_TABLE = "CREATE TABLE " + GIFT_TABLE
            + "("
            + GIFT_TBL_CLM_GIFT_ID + " INTEGER, "
            + GIFT_TBL_CLM_START_DATE + " DATETIME , "
            + GIFT_TBL_CLM_START_AGE_IN_DAYS+ " INTEGER , "
            + GIFT_TBL_CLM_NO_OF_DAYS + " INTEGER , "
            + GIFT_TBL_CLM_IMAGE + " TEXT , "
            + GIFT_TBL_CLM_MIN_ACTION + " INTEGER , "
            + GIFT_TBL_CLM_MAX_ACTION + " INTEGER , "
            + GIFT_TBL_CLM_MIN_REWARD + " INTEGER , "
            + GIFT_TBL_CLM_MAX_REWARD + " INTEGER , "
            + GIFT_TBL_CLM_FOR_WHOM + " INTEGER , "
            + GIFT_TBL_CLM_TO_DO_WHAT + " INTEGER , "
            + GIFT_TBL_CLM_REWARD_TYPE + " INTEGER, "
            + GIFT_TBL_CLM_CMPLTD_ACTION + " INTEGER , "
            + GIFT_TBL_CLM_REWARDED_AMOUNT + " INTEGER , "
            + GIFT_TBL_CLM_STATUS + " INTEGER)";
	
	//Inventory
	public static final String INVENTORY_TABLE = "inventory";
	/**
	 * Like the other link tables, inventory has no key. A repeated user, game and inventory triple
	 * becomes a second row instead of replacing the value.
	 */
	public static final String INVENTORY_TBL_CLM_USER_ID = "user_id";
	public static final String INVENTORY_TBL_CLM_GAME_ID= "game_id";
	public static final String INVENTORY_TBL_CLM_INVENTORY_ID = "inventory_id";
	public static final String INVENTORY_TBL_CLM_VALUE = "value";
	
	private static final String CREATE_INVENTORY_TABLE = "CREATE TABLE " + INVENTORY_TABLE
            + "("+ INVENTORY_TBL_CLM_USER_ID + " INTEGER , "
            + INVENTORY_TBL_CLM_GAME_ID + " INTEGER , "
            + INVENTORY_TBL_CLM_INVENTORY_ID + " INTEGER, "
            + INVENTORY_TBL_CLM_VALUE+ " INTEGER )";
	
	//Skinpacks table
	
	public static final String SKINPACKS_TABLE = "skinpacks";
	/**
	 * pack_id is the primary key and a rowid alias. A second insert with the same pack_id fails
	 * unless the caller uses a conflict strategy such as insertWithOnConflict with
	 * CONFLICT_REPLACE, which replaces the old rev_no.
	 */
	public static final String SKINPACK_TBL_CLM_PACK_ID = "pack_id";
	public static final String SKINPACK_TBL_CLM_REV_NO= "rev_no";
	
	private static final String CREATE_SKIN_PACKS_TABLE = "CREATE TABLE "+SKINPACKS_TABLE
			+ "("+ SKINPACK_TBL_CLM_PACK_ID + " INTEGER PRIMARY KEY, "
				+ SKINPACK_TBL_CLM_REV_NO + " INTEGER )";
		
	//Constructor
	public MPlayDBHelper(Context context){
		 // Passing null as the CursorFactory selects the default cursors. The constructor only
		 // stores name and version; the file is not opened until a get...Database call.
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	

	/**
	 * SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, none of the
	 * tables persist and the next open tries again. No table declares foreign keys, so the order
	 * of the calls below has no effect.
	 */
	@Override
	public void onCreate(SQLiteDatabase mplayDB) {
		mplayDB.execSQL(CREATE_MESSAGES_STORE_TABLE);
		mplayDB.execSQL(CREATE_USER_TABLE);
		mplayDB.execSQL(CREATE_GROUP_TABLE);
		mplayDB.execSQL(CREATE_GROUP_USERS_TABLE);
		mplayDB.execSQL(CREATE_TOURNEY_TABLE);
		mplayDB.execSQL(CREATE_TOURNEY_PLAYERS_TABLE);
		mplayDB.execSQL(CREATE_TOURNEY_FIXTURES_TABLE);
		mplayDB.execSQL(CREATE_INVITATION_TABLE);
		mplayDB.execSQL(CREATE_GIFT_TABLE);
		mplayDB.execSQL(CREATE_INVENTORY_TABLE);
		mplayDB.execSQL(CREATE_SKIN_PACKS_TABLE);
	}

	/**
	 * Runs when the version stored in the file is lower than DATABASE_VERSION. With this body the
	 * existing tables and rows are kept as they are, and the framework then records the new
	 * version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
