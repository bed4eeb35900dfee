package com.dorretix.plugin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretix.plugin.db.MPlayDBHelper;

/*This class will be used for all the crud operations related 
 * to invitations table.*/
public class InvitationDAO extends MPlayBaseDAO{

	public Context curContext = null;
	/**
	 * LIKE makes % and _ in accountId act as wildcards. Without them it is an equality match that
	 * SQLite treats as case-insensitive for ASCII letters.
	 */
	public static final String CHECK_INVITATION_EXISTS = "SELECT * FROM invitation WHERE type = ? AND account_id LIKE ? ";
	public static final String DELETE_INVITATION_TABLE = "DELETE FROM invitation";
	
	public InvitationDAO(Context curContext){
		this.curContext = curContext;
	}
	
	/*This method is used to add the invitation values in
	 * the invitation table*/
	public long addInvitation(int type , String accountId){
		long createdInvitationSlNo = 0;
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
    		values.put("account_id", accountId);
        	createdInvitationSlNo = database.insert("invitation", null, values);
            System.out.println("Created invitation SL.No is "+createdInvitationSlNo);
        } catch (Exception e) {
            return createdInvitationSlNo;
        }finally {
        	close(dbHelperConn, cursor);
        }
		return createdInvitationSlNo;
	}
	
	/*This method will check the invitation exists or not for the 
	 * given type and account id*/
	public boolean checkInvitationExists(final int type, final String accountId){
		MPlayDBHelper dbHelperConn = null;
		boolean invitationExists = false;
		Cursor cursor = null;
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            cursor = database.rawQuery(CHECK_INVITATION_EXISTS,
					new String[] { String.valueOf(type), accountId});
            System.out.println("Total invitations are "+cursor.getCount());
            // Any matching row gives true. A query error gives false.
            if(cursor.moveToFirst()){
            	invitationExists = true;
            }else{
            	invitationExists = false;
            }
        } catch (Exception e) {
            return invitationExists;
        }finally {
        	close(dbHelperConn, cursor);
        }
        return invitationExists;
	}
	
	/*This method will delete the data from the invitation
	 *table*/
	public void deleteInvitationTableData(){
		SQLiteDatabase db= null;
		 try{
			 	db =getDBHelperConnection(this.curContext).getWritableDatabase();
			 	// Removes invitations of every type.
			 	db.execSQL(DELETE_INVITATION_TABLE);
		 }catch(Exception e){
	            return;
		 }finally {
			 	if(db != null){
			 		db.close();
			 	}
		 }
	}
}
