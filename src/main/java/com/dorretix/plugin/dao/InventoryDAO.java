/*
 * Stores and reads inventory values in a local SQLite table, one row per user, game and inventory
 * id. Each method opens a new helper through getDBHelperConnection, runs one insert, update or
 * query, and releases everything in finally, so no connection stays open between calls. Exceptions
 * are swallowed, and callers get the default result: 0, false, null, or the list as built so far.
 * updateUserInventory only changes rows that already exist, so a row has to be created first with
 * addInventory.
 */
package com.dorretix.plugin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretix.plugin.db.MPlayDBHelper;
import com.dorretix.plugin.dto.Inventory;

import java.util.ArrayList;
import java.util.List;

/*This class will be used for all the crud operations related 
 * to inventory table.*/
public class InventoryDAO extends MPlayBaseDAO{

	/**
	 * Used on every call to open a fresh database helper and, in the constructor, to read the
	 * login preferences.
	 */
	public Context curContext=null;
	
	/**
	 * The left outer join keeps inventory rows whose user_id has no matching user row; their
	 * user_name comes back null. The arguments are bound in the order game_id, inventory_id.
	 */
	public static final String GET_INVENTORY_FOR_GIVEN_INVENTORY_ID = "SELECT i.user_id, i.game_id, i.inventory_id, i.value, u.user_name FROM inventory i LEFT OUTER JOIN user u ON i.user_id= u.user_id WHERE game_id =  ? AND inventory_id = ?";
	/**
	 * The arguments are bound in the order user_id, game_id, inventory_id, and every caller's
	 * argument array must follow that order.
	 */
	public static final String GET_INVENTORY_FOR_GIVEN_INVENTORY_ID_AND_USER_ID = "SELECT * FROM inventory WHERE user_id =  ? AND game_id =  ? AND inventory_id = ?";
	/**
	 * Has no WHERE clause, so it empties the whole table.
	 */
	public static final String DELETE_INVENTORY_TABLE = "DELETE FROM inventory";
	public static final String DELETE_GIFT_TABLE = "DELETE FROM gift";
	public static final int NOT_FAVORITE = 1;
	public static final int FAVORITE = 2;
	/**
	 * Holds the logged-in user's id as a string under "userId" and the name under "userName";
	 * getInventoryDataByInventoryId reads both.
	 */
	public SharedPreferences loginPrefs;
	/**
	 * Matches every user with no inventory row for the id in any game, because game_id is not
	 * filtered.
	 */
	public static final String GET_USER_WITHOUT_HAVING_INVENTORY_BY_INVENTORY_ID = "SELECT * FROM user u WHERE u.user_id NOT IN(SELECT i.user_id FROM inventory i WHERE i.inventory_id = ? )";

	public InventoryDAO(Context curContext){
		this.curContext = curContext;
		// Mode 0 is Context.MODE_PRIVATE.
		loginPrefs = curContext.getSharedPreferences("mPlayloginPrefFile", 0);
	}
	
	/*This method is called to add the inventory details in the 
	 * inventory table*/
	public long addInventory(Inventory inventory){
		// Stays 0 if an exception is thrown. SQLiteDatabase.insert returns -1 when the row is
		// rejected and otherwise the new rowid, so a caller can tell a thrown error (0) from a
		// rejected insert (-1).
		long createdGiftSlNo = 0;
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getWritableDatabase();
            /*Setting the values for the added inventory detail for insertion in the table*/
            ContentValues values = new ContentValues();
            values.put("user_id", inventory.getUserId());
    		values.put("game_id", inventory.getGameId());
    		values.put("inventory_id", inventory.getInventoryId());
    		values.put("value", inventory.getValue());
        	
    		/*Inventory detail is getting added in table*/
        	createdGiftSlNo = database.insert("inventory", null, values);
            System.out.println("Created inventory SL.No is "+createdGiftSlNo+"InventoryId"+inventory.getInventoryId());
            
        } catch (Exception e) {
            return createdGiftSlNo;
        }finally {
        	close(dbHelperConn, cursor);
        }
		return createdGiftSlNo;
	}
	
	/*This method wil check whether the any value exists in
	 * inventory table for the given user and corresponding 
	 * inventory id*/
	public boolean checkInventoryExists(final int userId, final int gameId , final int inventoryId){
		MPlayDBHelper dbHelperConn = null;
		boolean InventoryExists = false;
		Cursor cursor = null;
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            cursor = database.rawQuery(GET_INVENTORY_FOR_GIVEN_INVENTORY_ID_AND_USER_ID,
					new String[] { String.valueOf(userId), String.valueOf(gameId), String.valueOf(inventoryId) });
            System.out.println("checkInventoryExists "+cursor.getCount());
            // moveToFirst succeeds when at least one row matches, so duplicate rows give the same
            // true as a single row.
            if(cursor.moveToFirst()){
            	InventoryExists = true;
            }else{
            	InventoryExists = false;
            }
        } catch (Exception e) {
            return InventoryExists;
        }finally {
        	close(dbHelperConn, cursor);
        }
        return InventoryExists;
	}
	
	/*This method is used for updating the existing value of the inventory without
	 * creating a new row*/
	public void updateUserInventory(final Inventory inventoryToUpdate){
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		try {
			/*Initializing the DB connection*/
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getWritableDatabase();
            ContentValues values = new ContentValues();
    		values.put("value", inventoryToUpdate.getValue());
    		// Only value is changed, and only on rows that match all three ids. If no row exists,
    		// 0 rows are updated and no row is inserted. The count is printed but not returned.
    		int numberOfRowsUpdated = database.update("inventory", values, "user_id = ? AND game_id = ? AND inventory_id = ?", 
    				new String[]{String.valueOf(inventoryToUpdate.getUserId()),String.valueOf(inventoryToUpdate.getGameId())
					,String.valueOf(inventoryToUpdate.getInventoryId())});
    		System.out.println("Number Of Rows Updated are "+numberOfRowsUpdated);
        } catch (Exception e) {
            return;
        }finally {
        	close(dbHelperConn, cursor);
        }
	}
	
	/*This method is used to get the inventory details of the 
	 * given inventory id for the corresponding user*/
	public Inventory getUserInventory(final int userId, final int gameId, final int inventoryId){
		Inventory inventory = null;
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            cursor = database.rawQuery(GET_INVENTORY_FOR_GIVEN_INVENTORY_ID_AND_USER_ID,
					new String[] { String.valueOf(userId), String.valueOf(gameId), String.valueOf(inventoryId) });
            System.out.println("getUserInventory "+cursor.getCount());
            // When more than one row matches, only the first row is read and returned.
            if(cursor.moveToFirst()){
            	inventory = new Inventory();
            	inventory.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            	inventory.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
            	inventory.setInventoryId(cursor.getInt(cursor.getColumnIndex("inventory_id")));
            	inventory.setValue(cursor.getInt(cursor.getColumnIndex("value")));
            }
        } catch (Exception e) {
            return inventory;
        }finally {
        	close(dbHelperConn, cursor);
        }
        return inventory;
	}
	
	/*This method is used to get the list of users who
	 * have the given inventory id for the given game.*/
	public List<Inventory> getInventoryDataByInventoryId(final int gameId, final int inventoryId){
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		List<Inventory> inventoryList = new ArrayList<Inventory>();
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            cursor = database.rawQuery(GET_INVENTORY_FOR_GIVEN_INVENTORY_ID,
					new String[] { String.valueOf(gameId), String.valueOf(inventoryId) });
            System.out.println("getInventoryDataByInventoryId "+cursor.getCount());
            // Each row becomes one Inventory, and the list stays empty when nothing matches.
            if(cursor.moveToFirst()){
            	do{
            		Inventory friendInventory = new Inventory();
            		friendInventory.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            		friendInventory.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
            		friendInventory.setInventoryId(cursor.getInt(cursor.getColumnIndex("inventory_id")));
            		/*The logged-in user's name is taken from the login preferences*/
            		if(friendInventory.getUserId() == Integer.parseInt(loginPrefs.getString("userId", "0"))){
            			friendInventory.setUserName(loginPrefs.getString("userName", ""));
            		}else{
            			friendInventory.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            		}
            		friendInventory.setValue(cursor.getInt(cursor.getColumnIndex("value")));
            		inventoryList.add(friendInventory);
            	}while(cursor.moveToNext());
            }
        } catch (Exception e) {
            // Returns the rows collected before the failure, so a caller may get a partial list.
            return inventoryList;
        }finally {
        	close(dbHelperConn, cursor);
        }
        return inventoryList;
	}
	
	/*This method will delete the data from the inventory
	 *and gift table*/
	public void deleteInventoryTableData(){
		SQLiteDatabase db= null;
		 try{
			 	// No cursor is involved here, so the database is closed directly instead of
			 	// through close.
			 	db =getDBHelperConnection(this.curContext).getWritableDatabase();
			 	// The inventory table is cleared before the gift table. If the first statement
			 	// throws, the gift table is left untouched.
			 	db.execSQL(DELETE_INVENTORY_TABLE);
	            db.execSQL(DELETE_GIFT_TABLE);
		 }catch(Exception e){
	            return;
		 }finally {
			 	db.close();
		 }
	}
}
