/*
 * Keeps groups and their members in two SQLite tables, group_table for one row per group and
 * group_users_table for one row per (group_id, user_id) pair. Each public method asks the base DAO
 * for a helper built from curContext, runs one insert, query, update or delete, and releases the
 * helper and cursor through close in its finally block. Every method catches Exception itself, so
 * callers get defaults instead: 0, false, null, an empty list or an array filled only as far as
 * the failure. getGroupDetails reads one group row and then calls getGroupUsersIds to attach the
 * member ids. Deleting a group row leaves its member rows in place, so
 * removeAllUsersFromGroupUsersTable is a separate call, while deleteGroupTableData empties both
 * tables.
 */
package com.dorretix.plugin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretix.plugin.db.MPlayDBHelper;
import com.dorretix.plugin.dto.GroupDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for group rows and membership rows, built on the connection helpers inherited from
 * MPlayBaseDAO.
 */
public class GroupDAO extends MPlayBaseDAO {
    /**
     * The two DELETE statements have no WHERE clause and remove every row; only
     * deleteGroupTableData runs them.
     */
    public static final String DELETE_GROUP_USER_TABLE = "DELETE FROM group_users_table";
    public static final String DELETE_GROUP_TABLE = "DELETE FROM group_table";
    /**
     * These values are stored in the is_favorite column. New groups get NOT_FAVORITE, and
     * updateUserFavouriteFlag switches between the two. The flags start at 1, not 0.
     */
    public static final int NOT_FAVORITE = 1;
    public static final int FAVORITE = 2;
    /**
     * SQL query to get list of groups in group_table
     */
    public static final String GET_GROUP_LIST_QUERY = "SELECT * FROM group_table";
    /**
     * SQL query to get group details for a given group Id
     */
    public static final String GET_GROUP_DETAILS_QUERY = "SELECT * FROM group_table WHERE group_id = ? ";
    /**
     * SQL query to get the users of a given group Id
     */
    public static final String GET_USERS_IN_GROUP = "SELECT * FROM group_users_table WHERE group_id = ? ";
    /**
     * SQL query to check if user exists in a group
     */
    public static final String CHECK_USER_EXISTS_IN_GROUP = "SELECT * FROM group_users_table WHERE group_id = ? AND user_id = ? ";
    /**
     * SQL query to check if a group exists
     */
    public static final String CHECK_GROUP_EXISTS = "SELECT * FROM group_table WHERE group_id = ? ";

    /**
     * The context is read on every call rather than only at construction, because each method
     * builds a new helper from it. Replacing it changes which helper later calls get.
     */
    public Context curContext = null;

    public GroupDAO(Context context) {
        this.curContext = context;
    }

    /**
     * groupSLNo is written directly as group_id, so the caller chooses the id instead of the
     * database. The result is the row id that SQLiteDatabase.insert returns, which is -1 when the
     * insert fails. If an exception is thrown, the result stays 0. is_favorite is always
     * NOT_FAVORITE at first and can only be changed with updateUserFavouriteFlag.
     */
    public long addGroupToGroupTable(int groupSLNo, int groupType,
                                     String groupName, int admin, int canSendMsgs, int canCreateTrn, int isJoined) {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        // This cursor is never assigned here; it is passed as null to close so that every method
        // follows the same cleanup call.
        Cursor cursor = null;
        // ContentValues
        long groupId = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // first key, then value
            values.put("group_id", groupSLNo);
            values.put("group_type", groupType);
            values.put("group_name", groupName);
            values.put("group_admin_id", admin);
            values.put("is_joined", isJoined);

            // when the group is first added it is not a favorite
            values.put("is_favorite", NOT_FAVORITE);
            values.put("can_send_msgs", canSendMsgs);
            values.put("can_create_trn", canCreateTrn);
            // insert query
            groupId = database.insert("group_table", null,
                    values);
            System.out.println("Created message SL.No is " + groupId);
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return groupId;
    }

    /**
     * get Group Details
     */
    public GroupDetails getGroupDetails(int grpId) {
        // A GroupDetails object is built only when a row matches grpId, and its member ids come
        // from a second query on group_users_table.
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        GroupDetails groupDetails = null;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getReadableDatabase();
            // The id is bound as a string argument for the ? placeholder rather than joined into
            // the SQL text.
            cursor = database.rawQuery(GET_GROUP_DETAILS_QUERY,
                    new String[]{String.valueOf(grpId)});
            System.out.println("Total Group are " + cursor.getCount());
            // Each matching row replaces groupDetails, so if several rows share the id the last
            // one wins. If no row matches, groupDetails stays null and the setUsersArray call
            // after the loop throws a NullPointerException. That exception is caught, so the
            // method returns null for an unknown group. getGroupUsersIds opens its own helper
            // while this method's helper is still open.
            if (cursor.moveToFirst()) {
                do {
                    // create the Group details by each row
                    groupDetails = new GroupDetails();
                    // is_favorite is not read here or in getGroupList, so favorite status never
                    // reaches GroupDetails through these methods.
                    groupDetails.setId(cursor.getInt(cursor
                            .getColumnIndex("group_id")));
                    groupDetails.setGrpType(cursor.getInt(cursor
                            .getColumnIndex("group_type")));
                    groupDetails.setName(cursor.getString(cursor
                            .getColumnIndex("group_name")));
                    groupDetails
                            .setAdmin(cursor.getInt(cursor
                                    .getColumnIndex("group_admin_id")));

                    groupDetails
                            .setCanCreateTrn(cursor.getInt(cursor
                                    .getColumnIndex("can_create_trn")));
                    groupDetails
                            .setCanSendMsgs(cursor.getInt(cursor
                                    .getColumnIndex("can_send_msgs")));
                    groupDetails
                            .setIsJoined(cursor.getInt(cursor
                                    .getColumnIndex("is_joined")));

                } while (cursor.moveToNext());
            }
            //fetch group users
            groupDetails.setUsersArray(getGroupUsersIds(grpId));
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return groupDetails;
    }

    /**
     * Returns one GroupDetails per group_table row, in whatever order SQLite returns them, with no
     * member ids attached. The list is never null: it is empty when there are no groups, and holds
     * the rows read so far if an exception stops the loop.
     */
    public List<GroupDetails> getGroupList() {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<GroupDetails> groups = new ArrayList<GroupDetails>();
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getReadableDatabase();
            // The query has no placeholders, so it is given an empty argument array.
            cursor = database.rawQuery(GET_GROUP_LIST_QUERY, new String[]{});
            System.out.println("Total Group are " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    // create the Group details by each row
                    GroupDetails grpDetails = new GroupDetails();
                    grpDetails.setId(cursor.getInt(cursor
                            .getColumnIndex("group_id")));
                    grpDetails.setGrpType(cursor.getInt(cursor
                            .getColumnIndex("group_type")));
                    grpDetails.setName(cursor.getString(cursor
                            .getColumnIndex("group_name")));
                    grpDetails.setAdmin(cursor.getInt(cursor
                            .getColumnIndex("group_admin_id")));

                    grpDetails
                            .setCanCreateTrn(cursor.getInt(cursor
                                    .getColumnIndex("can_create_trn")));
                    grpDetails.setCanSendMsgs(cursor.getInt(cursor
                            .getColumnIndex("can_send_msgs")));
                    grpDetails.setIsJoined(cursor.getInt(cursor
                            .getColumnIndex("is_joined")));

                    groups.add(grpDetails);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return groups;
    }

    /**
     * Deletes only the group_table row and returns how many rows were removed, 0 when the id is
     * unknown. For example, removing group 7, which has three members, returns 1, and the three
     * group_users_table rows stay until removeAllUsersFromGroupUsersTable(7) is called.
     */
    public long removeGroupFromGroupTable(int grpId) {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        long noOfDeletedGrp = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            String whereClause = "group_id= ? ";
            String[] whereClauseArgs = {String.valueOf(grpId)};
            noOfDeletedGrp = database.delete("group_table",
                    whereClause, whereClauseArgs);
            System.out.println("Deleted  Users count is " + noOfDeletedGrp);
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return noOfDeletedGrp;
    }

    /**
     * Removes every membership row for the group and returns the count. For example, it returns 3
     * for a group with three members and 0 for an empty or unknown group. The group_table row is
     * left untouched.
     */
    public long removeAllUsersFromGroupUsersTable(int grpId) {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        long noOfDeletedUsers = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            String whereClause = "group_id= ? ";
            String[] whereClauseArgs = {String.valueOf(grpId)};
            noOfDeletedUsers = database.delete(
                    "group_users_table", whereClause,
                    whereClauseArgs);
            System.out.println("Deleted  Users count is " + noOfDeletedUsers);
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return noOfDeletedUsers;

    }

    /**
     * Collects every group_id from group_table into an int array. The result is null only if an
     * exception happens before the array is created.
     */
    public int[] getGroupIds() {

        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int[] grpIds = null;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getReadableDatabase();

            cursor = database.rawQuery(GET_GROUP_LIST_QUERY, new String[]{});
            // The array is sized from the row count before the loop, so pos always stays inside
            // it. Three rows give int[3], filled at positions 0, 1 and 2. No rows give an empty
            // array.
            grpIds = new int[cursor.getCount()];
            int pos = 0;
            if (cursor.moveToFirst()) {
                do {
                    grpIds[pos] = cursor.getInt(cursor
                            .getColumnIndex("group_id"));
                    pos++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return grpIds;
    }

    /**
     * Inserts one membership row and returns its row id, -1 when insert fails or 0 after an
     * exception. This method does not check whether the pair already exists;
     * checkUserExistsInGroup is the separate call for that.
     */
    public long addUsersToGroupUsersTable(int grpId, int userId) {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        // ContentValues
        long userSlno = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // first key, then value
            values.put("group_id", grpId);
            values.put("user_id", userId);
            // insert query
            userSlno = database.insert(
                    "group_users_table", null, values);
            System.out.println("Created message SL.No is " + userSlno);
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return userSlno;
    }

    /**
     * Deletes rows that match both ids, so other members of the group and this user's rows in
     * other groups are kept. If the same pair was inserted twice, both rows are deleted and the
     * returned count is 2.
     */
    public long removeUsersFromGroupUsersTable(int grpId, int userId) {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        long noOfDeletedUsers = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            String whereClause = "group_id= ? AND "
                    + "user_id" + " = ? ";
            String[] whereClauseArgs = {String.valueOf(grpId),
                    String.valueOf(userId)};
            noOfDeletedUsers = database.delete(
                    "group_users_table", whereClause,
                    whereClauseArgs);
            System.out.println("Deleted  Users count is " + noOfDeletedUsers);
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return noOfDeletedUsers;

    }

    /**
     * Maps the boolean to the stored flag: true writes FAVORITE (2) and false writes NOT_FAVORITE
     * (1). The return value is the number of group_table rows updated, so 0 means no group has
     * that id.
     */
    public int updateUserFavouriteFlag(int grpId, boolean isFav) {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int noOfRowsAffected = 0;

        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (isFav) {
                values.put("is_favorite", FAVORITE);
            } else {
                values.put("is_favorite", NOT_FAVORITE);
            }
            noOfRowsAffected = database.update("group_table",
                    values, "group_id" + " = ? ",
                    new String[]{String.valueOf(grpId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsAffected);
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return noOfRowsAffected;
    }

    /**
     * Changes only group_name for the given id. As with the other updates, a return value of 0
     * means no row matched.
     */
    public int updateGroupName(int grpId, String grpName) {
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int noOfRowsAffected = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("group_name", grpName);

            noOfRowsAffected = database.update("group_table",
                    values, "group_id" + " = ? ",
                    new String[]{String.valueOf(grpId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsAffected);
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return noOfRowsAffected;
    }

    /**
     * moveToFirst succeeds only when the query returned at least one row, so any matching
     * group_table row makes this true. An exception also leaves the result false.
     */
    public boolean checkGroupExists(int groupId) {

        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean groupExists = false;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getReadableDatabase();
            cursor = database.rawQuery(CHECK_GROUP_EXISTS,
                    new String[]{String.valueOf(groupId)});
            if (cursor.moveToFirst()) {
                groupExists = true;
            }
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return groupExists;
    }

    /**
     * True when at least one group_users_table row has both ids. Callers can use it before
     * addUsersToGroupUsersTable to avoid adding the same pair twice.
     */
    public boolean checkUserExistsInGroup(int groupId, int userId) {

        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean userExistInGrp = false;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getReadableDatabase();
            cursor = database.rawQuery(CHECK_USER_EXISTS_IN_GROUP,
                    new String[]{String.valueOf(groupId),
                            String.valueOf(userId)});
            if (cursor.moveToFirst()) {
                userExistInGrp = true;
            }
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }
        return userExistInGrp;
    }

    /**
     * get userIds of the Group from local storage
     */
    public int[] getGroupUsersIds(int groupId) {

        // Follows the same pattern as getGroupIds but reads user_id for one group. An empty array
        // means the group has no members, and null means the query failed before the array was
        // created. getGroupDetails uses this to fill its users array.
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int[] userIds = null;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getReadableDatabase();
            cursor = database.rawQuery(GET_USERS_IN_GROUP,
                    new String[]{String.valueOf(groupId)});
            userIds = new int[cursor.getCount()];
            int pos = 0;
            if (cursor.moveToFirst()) {
                do {
                    userIds[pos] = cursor.getInt(cursor
                            .getColumnIndex("user_id"));
                    pos++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            close(helper, cursor);
        }

        return userIds;
    }

    /**
     * update User Joined flag
     */
    public int updateUserJoined(int groupId, int canSendMsgs) {
        // Always sets is_joined to 1 and overwrites can_send_msgs with the argument, while
        // can_create_trn, name and favorite stay as they are. Unlike the methods above, this one
        // and the following update methods print the stack trace of a caught exception.
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int noOfRowsAffected = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_joined", 1);
            values.put("can_send_msgs", canSendMsgs);
            noOfRowsAffected = database.update("group_table",
                    values, "group_id" + " = ? ",
                    new String[]{String.valueOf(groupId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsAffected);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(helper, cursor);
        }
        return noOfRowsAffected;
    }

    /**
     *updateUserSettingInGroup
     */
    public int updateUserSettingInGroup(int groupId, int canSendMsg,
                                        int canCreateTrn) {

        // Updates only the two permission columns, so it changes neither joined state nor name.
        // The return value is the count of updated rows.
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int noOfRowsAffected = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("can_send_msgs", canSendMsg);
            values.put("can_create_trn", canCreateTrn);
            noOfRowsAffected = database.update("group_table",
                    values, "group_id" + " = ? ",
                    new String[]{String.valueOf(groupId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsAffected);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(helper, cursor);
        }

        return noOfRowsAffected;
    }

    /**
     * update Group
     */
    public int updateGroup(int groupId, String groupName, int joined,
                           int canSendMsg, int canCreateTrn) {

        // Rewrites name, joined state and both permissions in one update. group_type,
        // group_admin_id and is_favorite keep their stored values.
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int noOfRowsAffected = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_name", groupName);
            values.put("is_joined", joined);
            values.put("can_send_msgs", canSendMsg);
            values.put("can_create_trn", canCreateTrn);
            noOfRowsAffected = database.update("group_table",
                    values, "group_id" + " = ? ",
                    new String[]{String.valueOf(groupId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsAffected);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(helper, cursor);
        }
        return noOfRowsAffected;
    }

    /**
     * update User left From Public Group
     */
    public int updateUserLeftFromPublicGroup(int groupId) {
        // Clears is_joined, can_send_msgs and can_create_trn to 0 together, which undoes what
        // updateUserJoined and updateUserSettingInGroup set. Membership rows in group_users_table
        // are not touched.
        MPlayDBHelper helper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int noOfRowsAffected = 0;
        try {
            helper = getDBHelperConnection(this.curContext);
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_joined", 0);
            values.put("can_send_msgs", 0);
            values.put("can_create_trn", 0);
            noOfRowsAffected = database.update("group_table",
                    values, "group_id" + " = ? ",
                    new String[]{String.valueOf(groupId)});
            System.out.println("Number Of Rows Updated are " + noOfRowsAffected);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(helper, cursor);
        }

        return noOfRowsAffected;
    }

    /**
     * Empties both tables in two separate statements. If the second statement fails, group_table
     * has already been cleared. This method closes the database directly instead of calling
     * close(helper, cursor), and it checks for null first because getWritableDatabase may throw
     * before db is set.
     */
    public void deleteGroupTableData() {

        SQLiteDatabase db = null;
        try {

            MPlayDBHelper sqliteOpenHelper = getDBHelperConnection(this.curContext);
            db = sqliteOpenHelper.getWritableDatabase();
            db.execSQL(DELETE_GROUP_TABLE);
            db.execSQL(DELETE_GROUP_USER_TABLE);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
