package com.dorretix.plugin.dao;

import android.content.Context;
import android.database.Cursor;

import com.dorretix.plugin.db.MPlayDBHelper;

public class MPlayBaseDAO {
	/*This is the single point for getting the connection details*/
    public static MPlayDBHelper getDBHelperConnection(Context curContext){
        // Each call builds a new helper, so every DAO method opens and closes its own connection.
        return new MPlayDBHelper(curContext);
    }

    /*This is the single point for closing the connection which will close the cursor and DB connection*/
    public static void close(MPlayDBHelper dbHelper, Cursor curs){
        // close the database connection and cursor
        if(dbHelper != null){
            dbHelper.close();
        }

        if(curs != null){
            curs.close();
        }
    }
}
