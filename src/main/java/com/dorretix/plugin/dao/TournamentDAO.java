package com.dorretix.plugin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretix.plugin.db.MPlayDBHelper;
import com.dorretix.plugin.dto.Tourney;

import java.util.ArrayList;
import java.util.List;

public class TournamentDAO extends MPlayBaseDAO{
	public Context curContext=null;
	public static final String GET_TOURNAMENT_LIST = "SELECT * FROM tourney";
	public static final String GET_TOURNAMENT_DETAILS_BY_TOURNEY_ID = "SELECT * FROM tourney t WHERE t.tourney_id = ? ";
	public static final String DELETE_TOURNEY_TABLE = "DELETE FROM tourney";
	public static final String DELETE_TOURNEY_PLAYERS_TABLE = "DELETE FROM tourney_players";
	public static final String DELETE_TOURNEY_FIXTURES_TABLE = "DELETE FROM tourney_fixtures";
	ContactsDAO contactDAO;
	
	/*Instantiating the context*/
	public TournamentDAO(Context curContext){
		this.curContext = curContext;
		this.contactDAO = new ContactsDAO(curContext);
	}
	
	/*Adding the tournament details in the tourney
	 * table*/
	public long addTournamentToTourneyTable(long tourneyId , String tourneyName , int tourneyCreatorId , String tourneyDateTime, int status, int teamSize,int joinerId, int isTeam, int isJoined){
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		long createdTourneySlNo=0;
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getWritableDatabase();
            	/*Setting the given values for the tourney table*/
                ContentValues values = new ContentValues();
                values.put("tourney_id", tourneyId);
        		values.put("tourney_name", tourneyName);
        		values.put("tourney_creator_id", tourneyCreatorId);
        		values.put("tourney_date_time", tourneyDateTime);
        		values.put("status", status);
        		values.put("team_size", teamSize);
        		values.put("joiner_id", joinerId);
        		values.put("is_team", isTeam);
        		values.put("is_joined", isJoined);
        		/*Inserting the tournament values in the table*/
        		createdTourneySlNo = database.insert("tourney", null, values);
                System.out.println("Created tournament SL.No is "+createdTourneySlNo);
		}catch (Exception e) {
            e.printStackTrace();
        }finally {
        	close(dbHelperConn, cursor);
        }
		return createdTourneySlNo;
	}
	
	/*Getting the tournament details from the tourney using the tournament id*/
	public Tourney getTournamentDetails(long tournamentId){
		Tourney tourney=null;
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		try {
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            // The long id is bound as its decimal string; SQLite's type affinity lets it match an
            // integer column.
            cursor = database.rawQuery(GET_TOURNAMENT_DETAILS_BY_TOURNEY_ID, new String[] { String.valueOf(tournamentId) });
            System.out.println("Total Tournaments are "+cursor.getCount());
            if(cursor.moveToFirst()){
            	/*Getting the data from the cursor for the corresponding fields*/
            	do{
            		tourney = new Tourney();
            		tourney.setTourneyId(cursor.getLong(cursor.getColumnIndex("tourney_id")));
            		tourney.setTourneyName(cursor.getString(cursor.getColumnIndex("tourney_name")));
            		tourney.setCreator(cursor.getInt(cursor.getColumnIndex("tourney_creator_id")));
            		tourney.setStartTime(cursor.getString(cursor.getColumnIndex("tourney_date_time")));
            		tourney.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            		tourney.setTeamSize(cursor.getInt(cursor.getColumnIndex("team_size")));
            		// Only a stored 1 counts as joined; 0 or any other value gives false.
            		tourney.setIsJoined(cursor.getInt(cursor.getColumnIndex("is_joined")) == 1 ? true : false);
            		// If any column read throws, the catch discards the partly filled
            		// object and null is returned.
            		tourney.setCheckInCode(cursor.getString(cursor.getColumnIndex("tourney_check_in_code")));
            	}while(cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            tourney = null;
        }finally {
        	close(dbHelperConn, cursor);
        }
		return tourney;
	}
	
	/*Getting the list of all the tournaments from the tourney table*/
	public List<Tourney> getTournamentList(){
		MPlayDBHelper dbHelperConn = null;
		Cursor cursor = null;
		// Stays empty when the table has no rows. After a mid-loop failure it holds the tourneys
		// read so far.
		List<Tourney> tourneyList = new ArrayList<Tourney>();
		try {
			/*Initializing the DB connection*/
			dbHelperConn = getDBHelperConnection(curContext);
            SQLiteDatabase database = dbHelperConn.getReadableDatabase();
            /*Querying the DB to get the details
             * of all the tournaments*/
            cursor = database.rawQuery(GET_TOURNAMENT_LIST, new String[] { });
            System.out.println("Total Tournaments are "+cursor.getCount());
            if(cursor.moveToFirst()){
            	do{
            		/*Adding the data in all the attributes of the fields from the cursor*/
            		Tourney tourney = new Tourney();
            		tourney.setTourneyId(cursor.getLong(cursor.getColumnIndex("tourney_id")));
            		tourney.setTourneyName(cursor.getString(cursor.getColumnIndex("tourney_name")));
            		tourney.setCreator(cursor.getInt(cursor.getColumnIndex("tourney_creator_id")));
            		tourney.setStartTime(cursor.getString(cursor.getColumnIndex("tourney_date_time")));
            		tourney.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            		tourney.setTeamSize(cursor.getInt(cursor.getColumnIndex("team_size")));
            		// Only a stored 1 counts as joined.
            		tourney.setIsJoined(cursor.getInt(cursor.getColumnIndex("is_joined")) == 1 ? true : false);
            		tourney.setCheckInCode(cursor.getString(cursor.getColumnIndex("tourney_check_in_code")));
            		tourneyList.add(tourney);
            	}while(cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
        	close(dbHelperConn, cursor);
        }
		return tourneyList;
	}
	
	/*Deleting all the table data of the tournament tables*/
	public void deleteTournamentTablesData(){
		SQLiteDatabase db= null;
		 try{
			 	db =getDBHelperConnection(this.curContext).getWritableDatabase();
			 	/*Deleting all the table data from tourney, tourney_players
			 	 * and tourney_fixtures tables*/
			 	db.execSQL(DELETE_TOURNEY_TABLE);
			 	db.execSQL(DELETE_TOURNEY_PLAYERS_TABLE);
			 	db.execSQL(DELETE_TOURNEY_FIXTURES_TABLE);
		 }catch(Exception e){
	            return;
		 }finally {
			 	if (db != null) {
			 		db.close();
			 	}
		 }
	}
	
	
}
