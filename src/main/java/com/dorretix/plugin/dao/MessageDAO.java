/*
 * Stores and reads chat, challenge and update messages in the local SQLite table msg_store,
 * joining the user and group_table tables for display names. Each public method that touches the
 * table gets a helper connection from the base class, runs one insert, update, delete or query
 * built from the constants below, copies cursor rows into Message objects, and releases the
 * connection in a finally block. Callers therefore need no set-up order beyond construction.
 * Failures are caught inside each method, which then returns whatever it had built so far: an
 * empty or partial list, zero, an unfilled Message or null. getAllReceivedMessages combines three
 * date-windowed queries into one list sorted by received date, and the logged-in user's id and
 * name come from a private preferences file read in the constructor.
 */
package com.dorretix.plugin.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretix.plugin.db.MPlayDBHelper;
import com.dorretix.plugin.dto.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps no database handle between calls. Methods that touch the table get one from
 * getDBHelperConnection and release it before returning, while createMessageId works on a handle
 * supplied by its caller.
 */
public class MessageDAO extends MPlayBaseDAO {

    /**
     * Removes every row but keeps the msg_store table itself; deleteMessageTableData runs it.
     */
    public static final String DELETE_MESSAGE_STORE_TABLE = "DELETE FROM msg_store";
    /**
     * Alias given to COUNT(*) in the grouped queries and looked up again by getColumnIndex when
     * counts are read back, so the SQL text and the reading code agree only while both use this
     * constant.
     */
    public static final String MSGS_STR_TBL_CLM_MESSSAGE_COUNT = "msg_count";
    /**
     * Must equal the 'challenges_count' alias written literally inside
     * GET_COUNT_OF_UN_READ_CHALLENGE_MESSAGES. If the two drift apart, the column lookup in
     * getCountOfUnReadChallenges no longer finds the count.
     */
    public final String CHALLENGES_COUNT = "challenges_count";
    /**
     * Context used to open the database helper and to read preferences; it is kept for the life of
     * this object.
     */
    public Context curContext;
    /**
     * Built in the constructor from the same Context.
     */
    public ContactsDAO contacsDAO;
    /**
     * Holds the logged-in user's "userId", stored as a string, and "userName". Three readers use
     * them to put the user's own name on the user's own messages.
     */
    public SharedPreferences loginPrefs;
    /**
     * Appended after the negative day count to form a SQLite date modifier such as "-14 days".
     */
    public final String DAYS_STRING = " days";
    /**
     * Must match the days_diff alias in GET_DAYS_DIFFERENCE_BETWEEN_MAX_MSG_DATE_AND_MIN_MSG_DATE,
     * which is how getdaysDiffBetweenMaxReceivedMesgAndMinReceivedMsg finds the value.
     */
    public final String DAYS_DIFFERENCE_COLUMN = "days_diff";
    /**
     * Unites update-type rows received from others, dated by received_date, with rows the user
     * sent, dated by sent_date. Each branch is limited to calendar days between its own newest
     * date shifted by the modifier and that newest date, so the window is anchored on the newest
     * message in the table, not on today. Parameters in order are user id, type pattern and day
     * modifier, then the same three again. The outer GROUP BY sl_no collapses a row that appears
     * in both branches, and the result runs newest first.
     */
    public static final String GET_UPDATE_MESSAGE_CARDS = "SELECT sl_no, user_id, group_id, msg_type, msg_date " +
            "FROM (SELECT ms.sl_no, ms.sender_id as user_id, ms.group_id, ms.msg_type, ms.received_date as msg_date " +
            "FROM msg_store ms WHERE ms.sender_id != ? AND ms.msg_type like ? " +
            " AND strftime('%Y-%m-%d', received_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.received_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.received_date)) FROM msg_store ms2) GROUP BY sl_no " +
            "UNION " +
            "SELECT ms.sl_no, ms.sender_id as user_id, ms.group_id, ms.msg_type, ms.sent_date as msg_date " +
            "FROM msg_store ms WHERE ms.sender_id = ? AND ms.msg_type like ? " +
            " AND strftime('%Y-%m-%d', sent_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.sent_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.sent_date)) FROM msg_store ms2) GROUP BY sl_no" +
            ") as msg_table " +
            "GROUP BY sl_no ORDER BY date(msg_date) DESC,time(msg_date) DESC";

    /**
     * Finds the latest message in either direction with the given user outside any group (group_id
     * 0 or below) whose type matches one of two LIKE patterns. The highest sl_no wins, so insert
     * order decides rather than timestamps.
     */
    public static final String GET_LAST_CONVERSATION_BY_USER = "SELECT * FROM msg_store"
            + " WHERE (sender_id = ? OR receiver_id = ?) AND group_id<=0 AND (msg_type like ? OR msg_type like ? ) ORDER BY sl_no DESC LIMIT 1";

    /**
     * Finds the latest group message of two types. The left join keeps the row even when the
     * sender has no user entry, leaving user_name null.
     */
    public static final String GET_LAST_CONVERSATION_BY_GROUP = "SELECT * FROM msg_store"
            + " LEFT OUTER JOIN user ON sender_id = user_id WHERE group_id = ?  AND (msg_type like ? OR msg_type like ? ) ORDER BY sl_no DESC LIMIT 1";

    /**
     * Selects all rows sent by one user with an exact status. There is no ORDER BY, so rows come
     * back in whatever order SQLite scans them.
     */
    public static final String GET_CONVERSATION_BY_USER_AND_STATUS = "SELECT * FROM msg_store"
            + " WHERE sender_id = ? AND status = ?";

    /**
     * Selects messages sent by or addressed to one user where group_id equals the third parameter;
     * the left join supplies the sender's user_name.
     */
    public static final String GET_MESSAGES_BY_USER_QUERY = "SELECT * FROM msg_store ms LEFT OUTER JOIN user u " +
            "ON ms.sender_id= u.user_id WHERE (sender_id = ? OR receiver_id = ? ) AND group_id=  ? ";

    /**
     * Selects rows that belong to the group or are addressed to its id, limited to group ids above
     * the third parameter.
     */
    public static final String GET_MESSAGES_BY_GROUP_QUERY = "SELECT * FROM msg_store ms LEFT OUTER JOIN user u " +
            "ON ms.sender_id= u.user_id WHERE (ms.group_id = ? OR ms.receiver_id = ? ) AND ms.group_id > ? ";

    /**
     * Selects one sender's rows with a given msg_id; callers read only the first match.
     */
    public static final String GET_CONVERSATION_BY_ID_BY_SENDER = "SELECT * FROM msg_store"
            + " WHERE msg_id = ? AND sender_id = ?";

    /**
     * Counts unread rows from others with one type and status, received within the last N seconds,
     * where N is the fifth parameter subtracted from the current epoch seconds and converted to
     * local time. The inner query groups by sender and game, so the count is of distinct
     * sender/game pairs. Three matching challenges from sender 5 for game 2 plus one from sender 7
     * give 2, not 4.
     */
    public static final String GET_COUNT_OF_UN_READ_CHALLENGE_MESSAGES = "SELECT COUNT(*) as 'challenges_count' FROM "
            + "(SELECT * FROM msg_store WHERE sender_id != ? AND is_read like ? AND msg_type like ? AND status like ?"
            + " AND datetime(received_date) BETWEEN datetime(strftime('%s',datetime())- ?, 'unixepoch', 'localtime')"
            + " AND datetime(strftime('%s',datetime()), 'unixepoch', 'localtime') "
            + "GROUP BY sender_id, game_id ORDER BY sl_no DESC)";

    /**
     * Uses the same filter and time window as the count query, but with two types passed to IN. It
     * returns one row per sender and game with user details, highest sl_no first, at most as many
     * rows as the last parameter allows.
     */
    public static final String GET_UN_READ_CHALLENGE_MESSAGES = "SELECT * FROM msg_store ms LEFT OUTER JOIN user u " +
            "ON ms.sender_id= u.user_id WHERE sender_id != ? AND is_read like ? AND msg_type IN(?,?) AND status like ? "
            + "AND datetime(received_date) BETWEEN datetime(strftime('%s',datetime())- ?, 'unixepoch', 'localtime') "
            + "AND datetime(strftime('%s',datetime()), 'unixepoch', 'localtime') "
            + "GROUP BY ms.sender_id, ms.game_id ORDER BY sl_no DESC LIMIT ? ";

    /**
     * Builds the private thread for one day. The first branch takes rows whose sender is the given
     * id and matches on the day of received_date. The second takes rows addressed to that id and
     * matches on the day of sent_date. LIKE without wildcards acts as a case-insensitive equality
     * of the two 'YYYY-MM-DD' strings. UNION drops duplicate rows, then the newest sl_no values
     * come first up to the limit.
     */
    public static final String GET_PRIVATE_MESSAGES_BY_USER_ID = "SELECT * FROM(SELECT * FROM msg_store ms LEFT OUTER JOIN user u " +
            "ON ms.sender_id= u.user_id WHERE ms.sender_id = ?  " +
            "AND ms.group_id = ? AND ms.msg_type LIKE ? AND strftime('%Y-%m-%d', datetime(received_date)) LIKE strftime('%Y-%m-%d', datetime( ? )) " +
            "UNION SELECT * FROM msg_store ms LEFT OUTER JOIN user u " +
            "ON ms.sender_id= u.user_id WHERE ms.receiver_id = ?  " +
            "AND ms.group_id = ? AND ms.msg_type LIKE ? AND strftime('%Y-%m-%d', datetime(sent_date)) LIKE strftime('%Y-%m-%d', datetime( ? )) " +
            ") ORDER BY sl_no DESC LIMIT ? ";

    /**
     * Builds the group thread for one day. Rows the given user sent, matched on the day of
     * sent_date, are united with rows from everyone else, matched on the day of received_date, all
     * in the same group and type pattern. Results run newest sl_no first up to the limit, with
     * nine parameters in all.
     */
    public static final String GET_GROUP_MESSAGES_BY_GROUP_ID = "SELECT * FROM (SELECT * FROM msg_store"
            + " ms LEFT OUTER JOIN user u ON ms.sender_id= u.user_id WHERE ms.sender_id = ? " +
            " AND ms.group_id = ? AND ms.msg_type LIKE ? AND strftime('%Y-%m-%d', datetime(sent_date)) LIKE strftime('%Y-%m-%d', datetime( ? )) " +
            "UNION SELECT * FROM msg_store"
            + " ms LEFT OUTER JOIN user u ON ms.sender_id= u.user_id WHERE ms.sender_id != ? " +
            " AND ms.group_id = ? AND ms.msg_type LIKE ? AND strftime('%Y-%m-%d', datetime(received_date)) LIKE strftime('%Y-%m-%d', datetime( ? )) " +
            ") ORDER BY sl_no DESC LIMIT ? ";

    //GET ALL RECEIVED MESSAGES
    public static final String GET_ALL_RECEIVED_PRIVATE_MESSAGES_BY_USER_ID = "SELECT ms.sl_no, ms.msg_id, ms.msg_type, ms.msg, ms.group_id, "
            + "ms.sender_id, ms.receiver_id, ms.sent_date, ms.received_date, ms.status, ms.is_read, u.user_name, COUNT(*) " + MSGS_STR_TBL_CLM_MESSSAGE_COUNT
            + " FROM msg_store ms INNER JOIN user u ON ms.sender_id= u.user_id " +
            "WHERE ms.sender_id != ? AND ms.group_id = ? AND ms.msg_type not like ? " +
            " AND(strftime('%s',DateTime('now','localtime'))-strftime('%s',ms.received_date)) > CAST( ? as decimal) " +
            " AND strftime('%Y-%m-%d', received_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.received_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.received_date)) FROM msg_store ms2) " +
            "GROUP BY ms.sender_id, date(ms.received_date), ms.msg_type " +
            "ORDER BY date(ms.received_date),time(ms.received_date)";


    /**
     * Group counterpart of the received-private query. It joins both user and group_table, with
     * the single ON clause carrying both conditions, and keeps group ids above the second
     * parameter. It skips types matching the third parameter, drops rows received no more than the
     * fourth parameter's seconds ago and applies the newest-date window. Rows are counted per
     * group, day and type and sorted oldest first.
     */
    public static final String GET_ALL_RECEIVED_GROUP_MESSAGES_BY_USER_ID = "SELECT ms.sl_no, ms.msg_id, ms.msg_type, ms.msg, ms.group_id, "
            + "ms.sender_id, ms.receiver_id, ms.sent_date, ms.received_date, ms.status, ms.is_read, g.group_name, u.user_name, COUNT(*) "
            + MSGS_STR_TBL_CLM_MESSSAGE_COUNT + " FROM msg_store ms INNER JOIN user u INNER JOIN " +
            "group_table g ON ms.sender_id= u.user_id AND ms.group_id = g.group_id " +
            "WHERE ms.sender_id != ? AND ms.group_id > ? AND ms.msg_type not like ? " +
            " AND(strftime('%s',DateTime('now','localtime'))-strftime('%s',ms.received_date)) > CAST( ? as decimal) " +
            " AND strftime('%Y-%m-%d', received_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.received_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.received_date)) FROM msg_store ms2) " +
            "GROUP BY ms.group_id, date(ms.received_date), ms.msg_type " +
            "ORDER BY date(ms.received_date),time(ms.received_date)";

    /**
     * Selects update rows from others within the day window, one row per sl_no. The left join
     * matches receiver_id against group_table, so group_name is null when the receiver is not a
     * known group.
     */
    public static final String GET_ALL_RECEIVED_UPDATE_MESSAGES = "SELECT ms.sl_no, ms.msg_id, ms.msg_type, ms.msg, ms.group_id, "
            + "ms.sender_id, ms.receiver_id, ms.sent_date, ms.received_date, ms.status, ms.is_read, g.group_name "
            + "FROM msg_store ms " +
            "LEFT OUTER JOIN  group_table g ON ms.receiver_id = g.group_id " +
            "WHERE ms.sender_id != ? AND ms.msg_type like ? " +
            " AND strftime('%Y-%m-%d', received_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.received_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.received_date)) FROM msg_store ms2) " +
            "GROUP BY ms.sl_no " +
            "ORDER BY date(ms.received_date),time(ms.received_date)";

    /**
     * Gives the number of whole days spanned by received dates plus one, truncated by the cast.
     * Example: an oldest row at day D 10:00 and a newest at D+2 09:00 give 1.958 + 1 = 2.958,
     * stored as 2; two rows on the same day give 1.
     */
    public static final String GET_DAYS_DIFFERENCE_BETWEEN_MAX_MSG_DATE_AND_MIN_MSG_DATE =
            "SELECT CAST( julianday(MAX(received_date)) - julianday(MIN(received_date))+1 as integer) as days_diff " +
                    "FROM msg_store;";

    /**
     * Group cards. The first branch counts messages received from others per group, day and type.
     * The second counts the user's own sent messages whose receiver_id equals the group id. The
     * outer query sums the two counts per group, day and type, so 4 received and 2 sent TEXT rows
     * for one group on one day become one card with msg_count 6. It takes ten parameters and puts
     * the newest day first.
     */
    public static final String GET_GROUP_MESSAGE_CARDS = "SELECT sl_no, user_id, group_id, group_name, msg_type, msg_date, SUM(msg_count) as msg_count " +
            "FROM (" +
            "SELECT ms.sl_no, ms.receiver_id as user_id, g.group_id, g.group_name, ms.msg_type, ms.received_date msg_date ," +
            "COUNT(*) " + MSGS_STR_TBL_CLM_MESSSAGE_COUNT + " FROM msg_store ms INNER JOIN group_table g " +
            "ON ms.group_id = g.group_id WHERE ms.sender_id != ? AND ms.group_id > ? AND ms.msg_type not like ? " +
            " AND strftime('%Y-%m-%d', received_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.received_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.received_date)) FROM msg_store ms2) " +
            "GROUP BY ms.group_id, date(ms.received_date), ms.msg_type " +
            "UNION " +
            "SELECT ms.sl_no, ms.receiver_id as user_id, g.group_id, g.group_name, ms.msg_type, ms.sent_date msg_date ," +
            "COUNT(*) " + MSGS_STR_TBL_CLM_MESSSAGE_COUNT + " FROM msg_store ms INNER JOIN group_table g " +
            "ON ms.receiver_id = ms.group_id AND ms.group_id = g.group_id WHERE ms.sender_id = ? AND ms.group_id > ? AND ms.msg_type not like ? " +
            " AND strftime('%Y-%m-%d', sent_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.sent_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.sent_date)) FROM msg_store ms2) " +
            "GROUP BY ms.group_id, date(ms.sent_date), ms.msg_type) as msg_table " +
            "GROUP BY group_id, date(msg_date), msg_type " +
            "ORDER BY date(msg_date) DESC,time(msg_date) DESC";

    /**
     * Returns one row per received message from senders whose id is below the second parameter and
     * is not the user, in the given group and excluding a type pattern. Because of GROUP BY sl_no,
     * each msg_count is 1.
     */
    public static final String GET_SYSTEM_MESSAGE_CARDS = "SELECT ms.sl_no, u.user_id, u.user_name, ms.group_id, ms.msg_type, "
            + "ms.received_date as msg_date ,COUNT(*) " + MSGS_STR_TBL_CLM_MESSSAGE_COUNT + " FROM msg_store ms INNER JOIN user u " +
            "ON ms.sender_id= u.user_id WHERE ms.sender_id != ? AND ms.sender_id < ? AND ms.group_id = ? AND ms.msg_type not like ? " +
            " AND strftime('%Y-%m-%d', received_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.received_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.received_date)) FROM msg_store ms2) " +
            "GROUP BY sl_no";

    /**
     * Private cards. Received rows grouped per sender are merged with sent rows grouped per
     * receiver; the sent branch joins on receiver_id, so user_name names the other party. Counts
     * are summed per counterpart, day and type: 2 TEXT rows received from user 12 and 3 sent to
     * user 12 on the same day give one card with msg_count 5. Received rows also need a sender_id
     * above the second parameter.
     */
    public static final String GET_PRIVATE_MESSAGE_CARDS = "SELECT sl_no, user_id, user_name, group_id, msg_type, msg_date, SUM(msg_count) as msg_count " +
            "FROM (SELECT ms.sl_no, u.user_id, u.user_name, ms.group_id, ms.msg_type, ms.received_date as msg_date ," +
            "COUNT(*) " + MSGS_STR_TBL_CLM_MESSSAGE_COUNT + " FROM msg_store ms INNER JOIN user u " +
            "ON ms.sender_id= u.user_id WHERE ms.sender_id != ? AND ms.sender_id > ? AND ms.group_id = ? AND ms.msg_type not like ? " +
            " AND strftime('%Y-%m-%d', received_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.received_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.received_date)) FROM msg_store ms2) " +
            "GROUP BY ms.sender_id, date(ms.received_date), ms.msg_type " +
            "UNION " +
            "SELECT  ms.sl_no, u.user_id, u.user_name, ms.group_id, ms.msg_type, ms.sent_date msg_date, COUNT(*) " + MSGS_STR_TBL_CLM_MESSSAGE_COUNT + "  " +
            "FROM msg_store ms INNER JOIN user u ON ms.receiver_id= u.user_id " +
            "WHERE ms.sender_id = ? AND ms.group_id = ? AND ms.msg_type not like ? " +
            " AND strftime('%Y-%m-%d', sent_date) " +
            " BETWEEN (SELECT MAX(strftime('%Y-%m-%d', datetime(ms1.sent_date, ? ))) FROM msg_store ms1) " +
            " AND (SELECT MAX(strftime('%Y-%m-%d', ms2.sent_date)) FROM msg_store ms2) " +
            "GROUP BY ms.receiver_id, date(ms.sent_date), ms.msg_type) as msg_table " +
            "GROUP BY user_id, date(msg_date), msg_type " +
            "ORDER BY date(msg_date) DESC,time(msg_date) DESC";

    /**
     * Reads preferences and builds the contacts DAO once. No database work happens until a method
     * is called.
     */
    public MessageDAO(Context curContext) {
        super();
        this.curContext = curContext;
        contacsDAO = new ContactsDAO(this.curContext);
        // Values read later through loginPrefs come from this private file name only.
        loginPrefs = curContext.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
    }

    /**
     * Inserts one message and returns its new sl_no. That is the value from SQLiteDatabase.insert,
     * which is -1 when the insert fails, or 0 when an exception is thrown before insert returns. A
     * message id of -1 means the message has no id yet. In that case the column is left out of the
     * insert and then filled with the row's own sl_no by createMessageId, so a new row with sl_no
     * 42 also gets msg_id 42.
     */
    public long addToMessageStore(Message message) {
        MPlayDBHelper mPlayDBHelper = null;
        long curInsertedMsgSlNo = 0;
        Cursor cursor = null;
        try {
            mPlayDBHelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = mPlayDBHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("msg_type", message.getMsgType());
            contentValues.put("msg", message.getMessage());
            contentValues.put("sender_id", message.getSenderId());
            contentValues.put("receiver_id", message.getReceiverId());
            contentValues.put("group_id", message.getGroupId());
            contentValues.put("group_name", message.getGroupName());
            contentValues.put("game_id", message.getGameId());
            contentValues.put("game_name", message.getGameName());
            contentValues.put("level_num", message.getLevelNumber());
            contentValues.put("update_type", message.getUpdateType());
            contentValues.put("sent_date", message.getSentDate());
            contentValues.put("received_date", message.getReceivedDate());
            contentValues.put("status", message.getStatus());
            contentValues.put("is_read", message.getIsRead());
            // The -1 marker is never written to msg_id; only real ids go into the insert.
            if (message.getMessageId() != -1) {
                contentValues.put("msg_id", message.getMessageId());
            }
            curInsertedMsgSlNo = database.insert("msg_store", null, contentValues);
            // Must run after the insert, because the sl_no it copies only exists once the row
            // does. It reuses the same open database before the finally block closes the helper.
            if (message.getMessageId() == -1) {
                createMessageId(curInsertedMsgSlNo, database);
            }
            System.out.println("Created message SL.No is " + curInsertedMsgSlNo);

        } catch (Exception e) {
            // Returns the value gathered so far; the finally block still closes the helper.
            return curInsertedMsgSlNo;
        } finally {
            close(mPlayDBHelper, cursor);
        }
        return curInsertedMsgSlNo;
    }

    /**
     * Copies sl_no into msg_id for that row and returns the number of rows changed: 1 normally, or
     * 0 if no row has that sl_no, as when insert returned -1. The number is concatenated into the
     * where clause, and as a long it adds only digits and possibly a minus sign. The caller owns
     * and closes the database.
     */
    public int createMessageId(long msgSlNo, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id", msgSlNo);
        int noOfRowsUpdated = database.update("msg_store", contentValues,
                "sl_no = " + msgSlNo, null);
        System.out.println("Number Of Rows Updated are " + noOfRowsUpdated);
        return noOfRowsUpdated;
    }

    /**
     * Returns every message sent by or addressed to the user where group_id is 0, the value bound
     * as the third argument. Rows are in scan order. An empty list comes back when nothing matches
     * or anything fails.
     */
    public List<Message> getAllPrivateMessages(int userId) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_MESSAGES_BY_USER_QUERY, new String[]{String.valueOf(userId), String.valueOf(userId), String.valueOf(0)});
            System.out.println("Total Messages are " + cursor.getCount());
            // moveToFirst returns false on an empty cursor, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    // Adding message to main list
                    messageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(dbhelper, cursor);
        }
        return messageList;
    }

    /**
     * Binds groupId twice, to match either group_id or receiver_id, and passes 100 as the lower
     * bound. Rows whose group_id is 100 or less never come back, whatever groupId is.
     */
    public List<Message> getAllGroupMessages(int groupId) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_MESSAGES_BY_GROUP_QUERY, new String[]{String.valueOf(groupId), String.valueOf(groupId), String.valueOf(100)});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    // Adding message to main list
                    messageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(dbhelper, cursor);
        }
        return messageList;
    }

    /**
     * Sets the status of rows with this msg_id from this sender and returns how many changed. It
     * returns 0 when none match or the update fails.
     */
    public int updateMessageStatus(long messageId, String status, int senderId) {
        MPlayDBHelper mPlayDBHelper = null;
        Cursor cursor = null;
        int noOfRowsUpdated = 0;
        try {
            mPlayDBHelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = mPlayDBHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            noOfRowsUpdated = database.update("msg_store", contentValues,
                    "msg_id = ? and "
                            + "sender_id = ? ",
                    new String[]{String.valueOf(messageId), String.valueOf(senderId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsUpdated);
        } catch (Exception e) {

        } finally {
            close(mPlayDBHelper, cursor);
        }
        return noOfRowsUpdated;
    }

    /**
     * Replaces the text of every row carrying this msg_id, whatever its sender, and returns the
     * number of rows changed.
     */
    public int updateMessage(long messageId, String message) {
        MPlayDBHelper mPlayDBHelper = null;
        Cursor cursor = null;
        int noOfRowsUpdated = 0;
        try {
            mPlayDBHelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = mPlayDBHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("msg", message);
            noOfRowsUpdated = database.update("msg_store", contentValues,
                    "msg_id = ? ",
                    new String[]{String.valueOf(messageId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsUpdated);
        } catch (Exception e) {

        } finally {
            close(mPlayDBHelper, cursor);
        }
        return noOfRowsUpdated;
    }

    /**
     * Counts distinct sender/game pairs among unread ("F") CHALLENGE rows with the given status
     * from anyone but the user, received within the last 180 seconds. It returns 0 when nothing
     * matches or the query fails.
     */
    public int getCountOfUnReadChallenges(int userId, String status) {

        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        int count = 0;
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            // Arguments follow the placeholders in order: excluded sender, is_read value "F",
            // type, status, then the window length in seconds.
            cursor = database.rawQuery(GET_COUNT_OF_UN_READ_CHALLENGE_MESSAGES, new String[]{String.valueOf(userId), "F",
                            "CHALLENGE", status, String.valueOf(180L)});
            System.out.println("last convo Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex(CHALLENGES_COUNT));
            }
        } catch (Exception e) {
        } finally {
            close(dbhelper, cursor);
        }
        return count;
    }

    /**
     * Loads up to limit unread CHALLENGE or GAME_INVITE rows with the given status from the last
     * 180 seconds, one per sender and game. Unlike the plain message readers, it also fills sl_no
     * and is_read.
     */
    public List<Message> getUnReadChallenges(int userId, String status, int limit) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> messagesList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database
                    .rawQuery(GET_UN_READ_CHALLENGE_MESSAGES, new String[]{
                                    String.valueOf(userId), "F", "CHALLENGE", "GAME_INVITE", status,
                                    String.valueOf(180L), String.valueOf(limit)});
            System.out.println("last convo Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageSlNo(cursor.getLong(cursor.getColumnIndex("sl_no")));
                    message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setIsRead(cursor.getString(cursor.getColumnIndex("is_read")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    // Adding message to main list
                    messagesList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(dbhelper, cursor);
        }
        return messagesList;
    }

    /**
     * Returns the newest TEXT or CHALLENGE row exchanged with userId outside groups. When none
     * exists, the fresh Message created at the start comes back unfilled, so callers cannot detect
     * absence with a null test.
     */
    public Message getLastConversation(int userId) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        Message message = new Message();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_LAST_CONVERSATION_BY_USER, new String[]{String.valueOf(userId), String.valueOf(userId),
                    "TEXT", "CHALLENGE"});
            System.out.println("last convo Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                message.setMessageSlNo(cursor.getLong(cursor.getColumnIndex("sl_no")));
                message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                message.setIsRead(cursor.getString(cursor.getColumnIndex("is_read")));
                message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
            }
        } catch (Exception e) {

        } finally {
            close(dbhelper, cursor);
        }
        return message;
    }

    /**
     * Group variant of the last-conversation lookup. The sender name comes from preferences when
     * the sender id equals the stored "userId" (default "0"), and otherwise from the joined user
     * row. A non-numeric stored id makes parseInt throw, which lands in the catch and returns a
     * partly filled Message.
     */
    public Message getLastConversationByGroup(int groupId) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        Message message = new Message();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_LAST_CONVERSATION_BY_GROUP, new String[]{String.valueOf(groupId),
                    "TEXT", "CHALLENGE"});
            System.out.println("last convo Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                message.setMessageSlNo(cursor.getInt(cursor.getColumnIndex("sl_no")));
                message.setMessageId(cursor.getInt(cursor.getColumnIndex("msg_id")));
                message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                if (message.getSenderId() == Integer.parseInt(loginPrefs.getString("userId", "0"))) {
                    message.setSenderName(loginPrefs.getString("userName", ""));
                } else {
                    message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                }
                message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                message.setIsRead(cursor.getString(cursor.getColumnIndex("is_read")));
                message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
            }
        } catch (Exception e) {

        } finally {
            close(dbhelper, cursor);
        }
        return message;
    }

    /**
     * Unlike the last-conversation lookups, this returns null when no row matches or the query
     * fails, so callers must check for null.
     */
    public Message getMessageByIdBySender(long messageId, int senderId) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        Message message = null;
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_CONVERSATION_BY_ID_BY_SENDER, new String[]{String.valueOf(messageId), String.valueOf(senderId)});
            System.out.println("last convo Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                message = new Message();
                message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
            }
        } catch (Exception e) {

        } finally {
            close(dbhelper, cursor);
        }
        return message;
    }

    /**
     * Returns rows sent by userId with exactly this status. It fills ids, type, text, parties,
     * group and status but no dates, sender name or read flag.
     */
    public List<Message> getOfflineMessages(int userId, String status) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_CONVERSATION_BY_USER_AND_STATUS, new String[]{String.valueOf(userId), status});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    // Adding message to main list
                    messageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(dbhelper, cursor);
        }
        return messageList;
    }

    /**
     * Changes is_read from "F" to "T" on all rows from this sender, in or out of groups. Rows
     * already "T" are not touched, so the return value counts only rows newly marked read.
     */
    public int updateAllMessagesAsRead(int senderId) {
        MPlayDBHelper mPlayDBHelper = null;
        Cursor cursor = null;
        int noOfRowsUpdated = 0;
        try {
            mPlayDBHelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = mPlayDBHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("is_read", "T");
            noOfRowsUpdated = database.update("msg_store", contentValues,
                    "sender_id = ? and "
                            + "is_read = ? ",
                    new String[]{String.valueOf(senderId), String.valueOf("F")});
            System.out.println("Number Of Rows Updated in updateAllMessagesAsRead are " + noOfRowsUpdated);
        } catch (Exception e) {

        } finally {
            close(mPlayDBHelper, cursor);
        }
        return noOfRowsUpdated;
    }

    /**
     * Does the same for one group id. Rows the user sent into the group are included, because only
     * group_id is matched.
     */
    public int updateAllGroupMessagesAsRead(int groupId) {
        MPlayDBHelper mPlayDBHelper = null;
        Cursor cursor = null;
        int noOfRowsUpdated = 0;
        try {
            mPlayDBHelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = mPlayDBHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("is_read", "T");
            noOfRowsUpdated = database.update("msg_store", contentValues,
                    "group_id = ? and "
                            + "is_read = ? ",
                    new String[]{String.valueOf(groupId), String.valueOf("F")});
            System.out.println("Number Of Rows Updated in updateAllGroupMessagesAsRead are " + noOfRowsUpdated);
        } catch (Exception e) {

        } finally {
            close(mPlayDBHelper, cursor);
        }
        return noOfRowsUpdated;
    }

    /**
     * Fills nine placeholders: id, group, type pattern and date for the first UNION branch, the
     * same four for the second, then the limit. SQLite reduces the date to its day, so any time
     * part is ignored. Results run newest sl_no first.
     */
    public List<Message> getPrivateMessageListByUserId(int userId, int groupId, String msgType, String date, int limit) {

        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_PRIVATE_MESSAGES_BY_USER_ID, new String[]{String.valueOf(userId),
                            String.valueOf(groupId), msgType, date, String.valueOf(userId),
                            String.valueOf(groupId), msgType, date, String.valueOf(limit)});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getInt(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    // Own messages take the name from preferences; other senders take user_name
                    // from the joined user row. A non-numeric stored id throws here and ends the
                    // loop in the catch.
                    if (message.getSenderId() == Integer.parseInt(loginPrefs.getString("userId", "0"))) {
                        message.setSenderName(loginPrefs.getString("userName", ""));
                    } else {
                        message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                    }
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    // Adding message to main list
                    messageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Logs the error and falls through, returning the rows copied before the failure.
            System.out.println("getPrivateMessageListByUserId" + e.toString());
        } finally {
            close(dbhelper, cursor);
        }
        return messageList;
    }

    /**
     * Uses the same nine-placeholder layout as the private version. The first branch picks the
     * given user's own rows by sent day, the second picks everyone else's by received day.
     */
    public List<Message> getGroupMessageListByGroupId(int userId, int groupId, String msgType, String date, int limit) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_GROUP_MESSAGES_BY_GROUP_ID, new String[]{String.valueOf(userId),
                    String.valueOf(groupId), msgType, date, String.valueOf(userId),
                    String.valueOf(groupId), msgType, date, String.valueOf(limit)});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getInt(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    // Applies the same own-name substitution as the private thread reader.
                    if (message.getSenderId() == Integer.parseInt(loginPrefs.getString("userId", "0"))) {
                        message.setSenderName(loginPrefs.getString("userName", ""));
                    } else {
                        message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                    }
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    // Adding message to main list
                    messageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            System.out.println("getGroupMessageListByGroupId" + e.toString());
        } finally {
            close(dbhelper, cursor);
        }
        return messageList;
    }


    /**
     * Runs GET_ALL_RECEIVED_PRIVATE_MESSAGES_BY_USER_ID with group id 0. It excludes types LIKE
     * "UPDATE" and rows received 9 seconds ago or less, since the fourth argument is compared with
     * the row's age in seconds. days is a SQLite modifier such as "-4 days"; the window reaches
     * back that far from the newest received day in the whole table. Each row stands for one
     * sender, day and type, and the inner join drops senders missing from the user table.
     */
    public List<Message> getAllReceivedPrivateMessages(int userId, String days) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> privateMessageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_ALL_RECEIVED_PRIVATE_MESSAGES_BY_USER_ID, new String[]{String.valueOf(userId), String.valueOf(0),
                    "UPDATE", String.valueOf(9L), days});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getInt(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    // Reads the COUNT(*) alias, which gives how many messages this grouped row
                    // stands for.
                    message.setMessageCount(cursor.getInt(cursor.getColumnIndex(MSGS_STR_TBL_CLM_MESSSAGE_COUNT)));
                    // Adding message to main list
                    privateMessageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            System.out.println("getAllReceivedPrivateMessages" + e.toString());
        } finally {
            close(dbhelper, cursor);
        }
        return privateMessageList;
    }

    /**
     * Applies the same filters to group messages with group ids above 100 and returns one row per
     * group, day and type. Each row carries group_name and a sender user_name taken from one of
     * the grouped rows.
     */
    public List<Message> getAllReceivedGroupMessages(int userId, String days) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> groupMessageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_ALL_RECEIVED_GROUP_MESSAGES_BY_USER_ID, new String[]{String.valueOf(userId), String.valueOf(100), "UPDATE", String.valueOf(9L), days});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setSenderName(cursor.getString(cursor.getColumnIndex("user_name")));
                    message.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    message.setMessageCount(cursor.getInt(cursor.getColumnIndex(MSGS_STR_TBL_CLM_MESSSAGE_COUNT)));
                    // Adding message to main list
                    groupMessageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            System.out.println("getAllReceivedGroupMessages" + e.toString());
        } finally {
            close(dbhelper, cursor);
        }
        return groupMessageList;
    }


    /**
     * Returns update rows from others inside the same day window, one per sl_no, with no count and
     * no age filter. group_name stays null unless receiver_id names a group.
     */
    public List<Message> getAllReceivedUpdateMessages(int userId, String days) {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        List<Message> groupUpdateMessageList = new ArrayList<>();
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_ALL_RECEIVED_UPDATE_MESSAGES, new String[]{String.valueOf(userId), "UPDATE", days});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setMessageId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                    message.setMsgType(cursor.getString(cursor.getColumnIndex("msg_type")));
                    message.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                    message.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    message.setSenderId(cursor.getInt(cursor.getColumnIndex("sender_id")));
                    message.setReceiverId(cursor.getInt(cursor.getColumnIndex("receiver_id")));
                    message.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
                    message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    message.setSentDate(cursor.getString(cursor.getColumnIndex("sent_date")));
                    message.setReceivedDate(cursor.getString(cursor.getColumnIndex("received_date")));
                    // Adding message to main list
                    groupUpdateMessageList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            System.out.println("getAllReceivedUpdateMessages" + e.toString());
        } finally {
            close(dbhelper, cursor);
        }
        return groupUpdateMessageList;
    }

    /**
     * Merges private, group and update messages for the window into one list sorted oldest first
     * by received_date. dataSetCount sets the window: 1 gives "-4 days", which is 5 calendar days
     * counting the newest, and 3 gives "-14 days", which is 15. A dataSetCount of 0 would produce
     * "--1 days", so callers pass 1 or more. Each of the three lookups opens and closes its own
     * connection.
     */
    @SuppressLint("SimpleDateFormat")
    public List<Message> getAllReceivedMessages(final int userId, int dataSetCount) {

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Message> messageList = new ArrayList<>();
        // Each data set covers five days of messages
        int daysCount = (dataSetCount * 5) - 1;
        // The leading minus makes SQLite shift dates backward from the newest one.
        String days = "-" + daysCount + DAYS_STRING;
        List<Message> privateMessageList = getAllReceivedPrivateMessages(userId, days);
        List<Message> groupMessageList = getAllReceivedGroupMessages(userId, days);
        List<Message> groupUpdateMessageList = getAllReceivedUpdateMessages(userId, days);

        for (int i = 0; i < privateMessageList.size(); i++) {
            messageList.add(privateMessageList.get(i));
        }
        for (int i = 0; i < groupMessageList.size(); i++) {
            messageList.add(groupMessageList.get(i));
        }
        for (int i = 0; i < groupUpdateMessageList.size(); i++) {
            messageList.add(groupUpdateMessageList.get(i));
        }
        // Collections.sort is stable, so messages with equal times keep the order built above:
        // private, then group, then update. The comparator returns 0 when either date fails to
        // parse, so such pairs are treated as equal.
        Collections.sort(messageList, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                int returnResult = 0;
                try {
                    // received_date must be text in the "yyyy-MM-dd HH:mm:ss" pattern.
                    // ParseException is the only failure handled inside the comparator.
                    Long lhsTime = formatter.parse(lhs.getReceivedDate()).getTime();
                    Long rhsTime = formatter.parse(rhs.getReceivedDate()).getTime();
                    // An earlier lhs yields -1, so the list ascends from the oldest message.
                    if (lhsTime > rhsTime) {
                        returnResult = 1;
                    } else if (lhsTime < rhsTime) {
                        returnResult = -1;
                    }
                } catch (ParseException e) {
                    System.out.println("getAllReceivedMessages" + e.toString());
                }
                return returnResult;
            }
        });
        return messageList;
    }

    /**
     * Returns the whole-day span of received dates computed by the query, or 0 if the query fails.
     */
    public int getdaysDiffBetweenMaxReceivedMesgAndMinReceivedMsg() {
        MPlayDBHelper dbhelper = null;
        Cursor cursor = null;
        int days = 0;
        try {
            dbhelper = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            cursor = database.rawQuery(GET_DAYS_DIFFERENCE_BETWEEN_MAX_MSG_DATE_AND_MIN_MSG_DATE,
                    new String[]{});
            System.out.println("Total Messages are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                // MAX and MIN aggregate to a single row, so moveToFirst finds that row whenever
                // the query runs.
                days = cursor.getInt(cursor.getColumnIndex(DAYS_DIFFERENCE_COLUMN));
            }
        } catch (Exception e) {
            System.out.println("getdaysDiffBetweenMaxReceivedMesgAndMinReceivedMsg" + e.toString());
        } finally {
            close(dbhelper, cursor);
        }
        return days;
    }


    /**
     * Empties msg_store. It closes the database and helper directly rather than through the
     * base-class close used elsewhere, and any exception from the delete is swallowed.
     */
    public void deleteMessageTableData() {
        SQLiteDatabase mPlayDataBase = null;
        MPlayDBHelper mPlayDBHelper = null;

        try {
            mPlayDBHelper = getDBHelperConnection(curContext);
            mPlayDataBase = mPlayDBHelper.getWritableDatabase();
            mPlayDataBase.execSQL(DELETE_MESSAGE_STORE_TABLE);
        } catch (Exception e) {
        } finally {
            // Each handle is closed only if it was obtained, so a failure in getDBHelperConnection
            // leaves both null and nothing is closed.
            if (mPlayDataBase != null) {
                mPlayDataBase.close();
            }
            if (mPlayDBHelper != null) {
                mPlayDBHelper.close();
            }
        }
    }
}
