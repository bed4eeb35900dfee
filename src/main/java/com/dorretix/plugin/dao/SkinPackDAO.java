package com.dorretix.plugin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretix.plugin.db.MPlayDBHelper;
import com.dorretix.plugin.dto.SkinPack;

public class SkinPackDAO extends MPlayBaseDAO{
	
	public Context curContext=null;
	/**
	 * Readers use only the first matching row, so one row per pack_id is assumed.
	 */
	public static final String GET_SKIN_PACKS_BY_PACK_ID = "SELECT * FROM skinpacks WHERE pack_id = ? ";

	/*Instantiating the context*/
	public SkinPackDAO(Context curContext){
		this.curContext = curContext;
	}
	
	/*This method will add the skin pack details
	 * in database*/
	public long addSkinPack(final int packId,final int revNo){
		long createdSkinPackSlNo = 0;
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		try {
			/*Initializing the DB connection*/
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getWritableDatabase();
            /*Setting the values for added skin pack details for insertion in table*/
            ContentValues values = new ContentValues();
            values.put("pack_id", packId);
    		values.put("rev_no", revNo);
    		
    		/*Inserting the data in DB*/
    		createdSkinPackSlNo = database.insert("skinpacks", null, values);
        } catch (Exception e) {
            return createdSkinPackSlNo;
        }finally {
        	close(dbHelperConn, cursor);
        }
		return createdSkinPackSlNo;
	}
	
	/*This method updates the revision number of an existing
	 * skin pack without adding a new entry, and tells whether it was stored*/
	public boolean updateSkinPacks(final int packId,final int revNo){
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		try {
			/*Initializing the DB connection*/
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getWritableDatabase();
            ContentValues values = new ContentValues();
    		values.put("rev_no", revNo);
    		/*Updating the corresponding skin pack revision number using the skin pack id*/
    		int numberOfRowsUpdated = database.update("skinpacks", values, "pack_id = ? ", 
    				new String[]{String.valueOf(packId)});
    		System.out.println("Number Of Rows Updated are "+numberOfRowsUpdated);
        } catch (Exception e) {
            return false;
        }finally {
        	close(dbHelperConn, cursor);
        }
        return true;
	}
	
	/*Getting the revision number of the skin pack from the skin pack table*/
	public int getRevisionNo(final int packId){
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		// 0 comes back both for an unknown pack and for a failed query, so it cannot be told apart
		// from a stored revision of 0.
		int revNo = 0;
		try {
			/*Initializing the DB connection*/
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            /*Getting the data from DB using skin pack Id*/
            cursor = database.rawQuery(GET_SKIN_PACKS_BY_PACK_ID,
					new String[] { String.valueOf(packId) });
            if(cursor.moveToFirst()){
            	/*Getting the revision number from the cursor variable*/
            	revNo = cursor.getInt(cursor.getColumnIndex("rev_no"));
            }
        } catch (Exception e) {
            return revNo;
        }finally {
        	close(dbHelperConn, cursor);
        }
        return revNo;
	}

	/*Getting the skin pack details from the skin pack table*/
	public SkinPack getSkinPack(final int packId){
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		// Stays null when no row has this pack_id or the query throws.
		SkinPack skinPack = null;
		try {
			/*Initializing the DB connection*/
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            /*Getting the data from DB using skin pack Id*/
            cursor = database.rawQuery(GET_SKIN_PACKS_BY_PACK_ID,
					new String[] { String.valueOf(packId) });
            if(cursor.moveToFirst()){
            	/*Getting the revision number and pack id from the cursor variable*/
            	skinPack = new SkinPack();
            	skinPack.setRevNo(cursor.getInt(cursor.getColumnIndex("rev_no")));
            	skinPack.setPackId(cursor.getInt(cursor.getColumnIndex("pack_id")));
            }
        } catch (Exception e) {
            return skinPack;
        }finally {
        	close(dbHelperConn, cursor);
        }
        return skinPack;
	}
}
