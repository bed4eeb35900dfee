/*
 * Keeps a local SQLite store of other players (the user table) and groups (group_table), turning
 * cursor rows into Contact and TeamDTO objects and writing small updates keyed by user_id. Each
 * database method gets its own helper from the inherited getDBHelperConnection and runs one query,
 * insert, update or delete. It then hands the helper and cursor to the inherited close in a
 * finally block, so no connection is held between calls. The logged-in user's id, name and XP come
 * from the private login preferences, which name lookup, XP lookup and insert check before
 * touching the table. Exceptions inside the database work are caught, and the method returns the
 * value it started with.
 */
package com.dorretix.plugin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorretix.plugin.db.MPlayDBHelper;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.TeamDTO;

import java.util.ArrayList;
import java.util.List;

public class ContactsDAO extends MPlayBaseDAO{

	/**
	 * Context used both to open the login preferences and to get a helper connection for every
	 * query.
	 */
	public Context curContext;
	/**
	 * Login preferences, read for "userId" (stored as a string), "userName" and "xpLevel" (an
	 * int).
	 */
	SharedPreferences loginPrefs;

	public ContactsDAO(Context context) {
		this.curContext = context;
		loginPrefs = curContext.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
	}

	/**
	 * Same SQL text as CHECK_USER_EXISTS; the single placeholder is bound to the id converted with
	 * String.valueOf.
	 */
	public static final String GET_MPLAY_USER_BY_USER_ID = "SELECT * FROM user WHERE user_id = ? ";
	/**
	 * The is_friend value is bound by the caller; getMPlayUsers binds 1.
	 */
	public static final String GET_ALL_USERS = "SELECT * FROM user WHERE is_friend = ? ";
	public static final String GET_ALL_GROUPS = "SELECT * FROM group_table";
	public static final String GET_ALL_MY_ADMIN_GROUPS = "SELECT * FROM group_table WHERE group_admin_id = ? ";
	public static final String CHECK_USER_EXISTS = "SELECT * FROM user WHERE user_id = ? ";
	/**
	 * checkUserIsGroupFriend binds 0 for is_friend, the opposite of the value getMPlayUsers lists.
	 */
	public static final String CHECK_USER_IS_FRIEND = "SELECT * FROM user WHERE user_id = ? AND is_friend = ? ";
	public static final String CHECK_USER_WITH_PHN_NUM_EXISTS = "SELECT * FROM user WHERE user_id = ? AND phone_num = ? ";
	public static final String CHECK_USER_WITH_FB_ID_EXISTS = "SELECT * FROM user WHERE user_id = ? AND facebook_id = ? ";
	public static final String CHECK_USER_WITH_GOOGLE_ID_EXISTS = "SELECT * FROM user WHERE user_id = ? AND google_id = ? ";
	public static final String DELETE_USER_TABLE = "DELETE FROM user";
	/**
	 * is_favorite codes. Reads treat only 2 as favourite, so 1, 0 or a null column (which getInt
	 * reads as 0) all come back as not favourite.
	 */
	public static final int NOT_FAVORITE = 1;
	public static final int FAVORITE = 2;

	/**
	 * Builds one Contact from the user row with this id. If there is no row or the read fails, the
	 * blank Contact made below is returned rather than null. The group flag is not set here,
	 * unlike in getMPlayUsers.
	 */
	public Contact getUserDetails(int userId){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		Contact contact = new Contact();
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();

			cursor = databaseObj.rawQuery(GET_MPLAY_USER_BY_USER_ID, new String[]{
				String.valueOf(userId)
			});

			// Only the first matching row is read; a missing user leaves every field at the
			// Contact defaults.
			if( cursor.moveToFirst() ){
				contact.setUserId(cursor.getInt(cursor
					.getColumnIndex("user_id")));
				contact.setDisplayName(cursor.getString(cursor
					.getColumnIndex("user_name")));
				contact.setContactNumber(cursor.getString(cursor
					.getColumnIndex("phone_num")));
				contact.setFacebookId(cursor.getString(cursor
					.getColumnIndex("facebook_id")));
				contact.setGoogleId(cursor.getString(cursor
					.getColumnIndex("google_id")));
				// The is_friend column is copied into the contact's type.
				contact.setType(cursor.getInt(cursor
					.getColumnIndex("is_friend")));
				contact.setXpValue(cursor.getInt(cursor
					.getColumnIndex("xp_value")));
				contact.setFirstInstalledGame(cursor.getInt(cursor
					.getColumnIndex("first_game_id")));
				contact.setInstalledGames(cursor
					.getString(cursor
					.getColumnIndex("installed_games")));
				
				
				// Example: a stored is_favorite of 2 sets favourite to true, while 1 sets it to
				// false.
				if(cursor
					.getInt(cursor
					.getColumnIndex("is_favorite")) == FAVORITE){
					contact.setFavourite(true);
			}else{
				contact.setFavourite(false);
			}								
		}		


	}catch (Exception e) {
	}finally{
		close(mplayDBHelper, cursor);
	}		
	return contact;
}


/**
 * Lists every user row whose is_friend is 1, in cursor order. The result is an empty list when
 * there are no such rows or the query fails.
 */
public List<Contact> getMPlayUsers(){
	MPlayDBHelper mplayDBHelper = null;		
	Cursor cursor = null;
	List<Contact> mPlayUserList = new ArrayList<Contact>();
	try{
		mplayDBHelper = getDBHelperConnection(this.curContext);
		SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();
		cursor = databaseObj.rawQuery(GET_ALL_USERS, new String[]{
			String.valueOf(1)
		});
		// Logs the matched row count to standard output before the rows are walked.
		System.out.println("Total Users are "+ cursor.getCount());
		// moveToFirst returns false on an empty result, so the do-while body never runs and the
		// list stays empty.
		if( cursor.moveToFirst() ){
			do{
				Contact contact = new Contact();
				contact.setUserId(cursor.getInt(cursor
					.getColumnIndex("user_id")));
				contact.setDisplayName(cursor.getString(cursor
					.getColumnIndex("user_name")));
				contact.setContactNumber(cursor.getString(cursor
					.getColumnIndex("phone_num")));
				contact.setFacebookId(cursor.getString(cursor
					.getColumnIndex("facebook_id")));
				contact.setGoogleId(cursor.getString(cursor
					.getColumnIndex("google_id")));
				contact.setXpValue(cursor.getInt(cursor
					.getColumnIndex("xp_value")));
				contact.setFirstInstalledGame(cursor.getInt(cursor
					.getColumnIndex("first_game_id")));
				contact.setInstalledGames(cursor
					.getString(cursor
					.getColumnIndex("installed_games")));
				// Marks each entry as a person, so it can be told apart from the entries built by
				// getMPlayGroups, which use the same Contact type.
				contact.setGroup(false);
				if(cursor
					.getInt(cursor
					.getColumnIndex("is_favorite")) == FAVORITE){
					contact.setFavourite(true);
			}else{
				contact.setFavourite(false);
			}

			mPlayUserList.add(contact);

		}while(cursor.moveToNext());
	}		


}catch (Exception e) {
}finally{
	close(mplayDBHelper, cursor);
}		
return mPlayUserList;
}
	/**
	 * @param userId
	 * @return the user's name; the logged-in user's name is read from the login preferences
	 */
	public String getUserName(int userId){
		// Helper and cursor start null so the finally block can pass them to close even when the
		// lookup fails early.
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;

		String userName="";
		// The stored id is parsed before the try, so a NumberFormatException from it reaches the
		// caller. With no login stored the default "0" matches only userId 0. Example: with a
		// stored id of "42", getUserName(42) returns the preference name and never opens the
		// database.
		if(userId == Integer.parseInt(loginPrefs.getString("userId", "0"))){			
			userName = loginPrefs.getString("userName", "");

		}else{
			try{
				mplayDBHelper = getDBHelperConnection(this.curContext);
				SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();
				cursor = databaseObj.rawQuery(GET_MPLAY_USER_BY_USER_ID, 
							new String[]{
								String.valueOf(userId)
							});
						if(cursor.moveToFirst()){
							// Returns "" when no row matches or the query throws.
							userName = cursor.getString(cursor.getColumnIndex("user_name"));
						}
					}catch (Exception e) {
					}finally{
						close(mplayDBHelper, cursor);

					}

				}
				return userName;
			}


			/**
			 * Returns the XP of the given user, or 0 when the user is not found or the query
			 * fails. The logged-in user's value comes from the preferences, because
			 * addUserToUserTable never inserts that user.
			 */
			public int getUserXPLevel(int userId){
				MPlayDBHelper mplayDBHelper = null;		
				Cursor cursor = null;

				int xpLevel=0;
				if(userId ==Integer.parseInt( loginPrefs.getString("userId", "0")) ){
					// Reads the int preference "xpLevel", while other users' values come from the
					// xp_value column.
					xpLevel = loginPrefs.getInt("xpLevel", 0);
				}else{
					try{
						mplayDBHelper = getDBHelperConnection(this.curContext);
						SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();
						cursor = databaseObj.rawQuery(GET_MPLAY_USER_BY_USER_ID, new String[]{
							String.valueOf(userId)
						});
						if(cursor.moveToFirst()){
							xpLevel = cursor.getInt(cursor.getColumnIndex("xp_value"));
						}
					}catch (Exception e) {
					}finally{
						close(mplayDBHelper, cursor);
					}	
				}
				return xpLevel;
			}


			/**
			 * Lists every group_table row without a filter, each wrapped in a Contact marked as a
			 * group. An empty argument array is passed because the query has no placeholders.
			 */
			public List<Contact> getMPlayGroups(){
				MPlayDBHelper mplayDBHelper = null;		
				Cursor cursor = null;
				List<Contact> mPlayGroupList = new ArrayList<Contact>();
				try{
					mplayDBHelper = getDBHelperConnection(this.curContext);
					SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();
					cursor = databaseObj.rawQuery(GET_ALL_GROUPS,new String[]{						
					});
					System.out.println("Total Groups are "+ cursor.getCount());
					if( cursor.moveToFirst() ){
						do{
							Contact contact = new Contact();
							contact.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
							contact.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
							contact.setGroupAdminId(cursor.getInt(cursor.getColumnIndex("group_admin_id")));
							contact.setGroupType(cursor.getInt(cursor.getColumnIndex("group_type")));
							// The permission and membership columns are copied as raw ints, with
							// no conversion to booleans.
							contact.setCanCreateTrn(cursor.getInt(cursor.getColumnIndex("can_create_trn")));						
							contact.setCanSendMsgs(cursor.getInt(cursor.getColumnIndex("can_send_msgs")));
							contact.setIsJoined(cursor.getInt(cursor.getColumnIndex("is_joined")));
							contact.setGroup(true);
							if(cursor
								.getInt(cursor
									.getColumnIndex("is_favorite")) == FAVORITE){
								contact.setFavourite(true);
						}else{
							contact.setFavourite(false);
						}

						mPlayGroupList.add(contact);

					}while(cursor.moveToNext());
				}		

			}catch (Exception e) {
			}finally{
				close(mplayDBHelper, cursor);	
			}		
			return mPlayGroupList;

		}

		/**
		 * Lists the groups whose group_admin_id equals the given id as TeamDTOs that carry only
		 * id, name and admin id. No match gives an empty list.
		 */
		public List<TeamDTO> getAllMyAdminTeams(int userId){
			MPlayDBHelper mplayDBHelper = null;		
			Cursor cursor = null;
			List<TeamDTO> mPlayTeamList = new ArrayList<TeamDTO>();
			try{
				mplayDBHelper = getDBHelperConnection(this.curContext);
				SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();
				cursor = databaseObj.rawQuery(GET_ALL_MY_ADMIN_GROUPS, new String[]{
					String.valueOf(userId)
				});
				System.out.println("Total Teams are "+ cursor.getCount());
				if( cursor.moveToFirst() ){
					do{
						TeamDTO teamDTO = new TeamDTO();
						teamDTO.setTeamId(cursor.getInt(cursor.getColumnIndex("group_id")));
						teamDTO.setTeamName(cursor.getString(cursor.getColumnIndex("group_name")));
						teamDTO.setAdminId(cursor.getInt(cursor.getColumnIndex("group_admin_id")));						

						mPlayTeamList.add(teamDTO);

					}while(cursor.moveToNext());
				}		

			}catch (Exception e) {
			}finally{
				close(mplayDBHelper, cursor);	
			}		
			return mPlayTeamList;

		}




		/**
		 * Sets xp_value for one user and returns the number of rows changed. That is 0 when no row
		 * has this id or the update throws, and no row is ever created.
		 */
		public int updateXPToUserTable(int userId,int xp_value){
			MPlayDBHelper mplayDBHelper = null;		
			// No cursor is used by an update; null is still passed to close to match the other
			// methods.
			Cursor cursor = null;
			int userCount = 0;
			try{
				mplayDBHelper = getDBHelperConnection(this.curContext);
				SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();
				ContentValues databaseValues = new ContentValues();
				databaseValues.put("xp_value", xp_value);
				userCount = databaseObj.update("user", 
					databaseValues,
					"user_id = ? ", 
					new String[]{
					String.valueOf(userId)
				});
				System.out.println("Number Of Rows Updated are "+ userCount);
			}catch (Exception e) {
			}finally{
				close(mplayDBHelper, cursor);	
			}
			return userCount;
		}


		/**
		 * Inserts one user row and returns its SQLite row id. The result is 0 when the id is the
		 * logged-in user's or an exception occurs, and -1 when SQLiteDatabase.insert itself
		 * reports failure.
		 */
		public long addUserToUserTable(int userId,
			String userName,
			String phoneNum,
			String facebookId,
			String googleId,
			int type,int xpPoints,String installedGames){
			MPlayDBHelper mplayDBHelper = null;
		Cursor cursor = null;
		long newlyCreatedContactId = 0;
		int firstInstalledGame=0;
		// the logged-in user is never stored in the user table
		if(userId ==Integer.parseInt( loginPrefs.getString("userId", "0"))){
			// Nothing is written for the logged-in user; the 0 result tells the caller no row was
			// added.
			newlyCreatedContactId = 0;
		}else{

			try{
				// Example: "12,7,3" gives first_game_id 12, while "" or "  " leaves it 0. A null
				// list or a non-numeric first entry throws here, so nothing is inserted and 0 is
				// returned.
				if(installedGames.trim().length()>0){
					String[] fGames = installedGames.split(",");
					firstInstalledGame = Integer.parseInt(fGames[0]);
				}

				mplayDBHelper = getDBHelperConnection(this.curContext);
				SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();

				ContentValues databaseValues = new ContentValues();
				databaseValues.put("user_id", userId);
				databaseValues.put("user_name",userName);
				databaseValues.put("phone_num", phoneNum);
				databaseValues.put("facebook_id", facebookId);
				databaseValues.put("google_id", googleId);
				// New rows always start as not favourite, whatever the caller knows;
				// updateUserFavouriteFlag changes it later.
				databaseValues.put("is_favorite", NOT_FAVORITE);
				// The type argument is stored as is_friend, so passing 1 makes the user show in
				// getMPlayUsers.
				databaseValues.put("is_friend", type);
				databaseValues.put("xp_value", xpPoints);
				databaseValues.put("first_game_id", firstInstalledGame);
				databaseValues.put("installed_games", installedGames);

				newlyCreatedContactId = databaseObj.insert("user",
					null, databaseValues);				
				System.out.println("Created message SL.No is " + newlyCreatedContactId);
			}catch (Exception e) {
			}finally{
				close(mplayDBHelper, cursor);	
			}
		}
		return newlyCreatedContactId;
	}

	/**
	 * Replaces user_name for the given id and returns the rows changed, which is 0 if no such user
	 * exists or the update fails.
	 */
	public int updateUserNameToUserTable(int userId,String name){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		int userCount = 0;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();
			ContentValues databaseValues = new ContentValues();
			databaseValues.put("user_name", name);
			userCount = databaseObj.update("user", 
				databaseValues,
				"user_id = ? ", 
				new String[]{
				String.valueOf(userId)
			});
			System.out.println("Number Of Rows Updated are "+ userCount);
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);	
		}
		return userCount;
	}

	/**
	 * Replaces phone_num for the given id; it returns 0 when the id is absent or the update fails.
	 */
	public int updateUserPhoneNumToUserTable(int userId,String phoneNumber){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		int userCount = 0;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();
			ContentValues databaseValues = new ContentValues();
			databaseValues.put("phone_num", phoneNumber);
			userCount = databaseObj.update("user", 
				databaseValues,
				"user_id = ? ", 
				new String[]{
				String.valueOf(userId)
			});
			System.out.println("Number Of Rows Updated are "+ userCount);
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);	
		}

		return userCount;
	}

	/**
	 * Replaces facebook_id for the given id; it returns 0 when the id is absent or the update
	 * fails.
	 */
	public int updateUserFacebookIdToUserTable(int userId,String facebookId){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		int userCount = 0;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();
			ContentValues databaseValues = new ContentValues();
			databaseValues.put("facebook_id", facebookId);
			userCount = databaseObj.update("user", 
				databaseValues,
				"user_id = ? ", 
				new String[]{
				String.valueOf(userId)
			});
			System.out.println("Number Of Rows Updated are "+ userCount);
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);	
		}	
		return userCount;
	}

	/**
	 * Replaces google_id for the given id; it returns 0 when the id is absent or the update fails.
	 */
	public int updateUserGoogleIdToUserTable(int userId,String googleId){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		int userCount = 0;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();
			ContentValues databaseValues = new ContentValues();
			databaseValues.put("google_id", googleId);
			userCount = databaseObj.update("user", 
				databaseValues,
				"user_id = ? ", 
				new String[]{
				String.valueOf(userId)
			});
			System.out.println("Number Of Rows Updated are "+ userCount);
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);	
		}	
		return userCount;
	}

	/**
	 * Maps the boolean onto the stored codes, true to FAVORITE (2) and false to NOT_FAVORITE (1),
	 * and returns the rows changed.
	 */
	public int updateUserFavouriteFlag(int userId,boolean isFavourite){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		int userCount = 0;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();

			ContentValues databaseValues = new ContentValues();

			if(isFavourite){
				databaseValues.put("is_favorite", FAVORITE);
			}else{
				databaseValues.put("is_favorite", NOT_FAVORITE);
			}



			userCount = databaseObj.update("user", 
				databaseValues,
				"user_id = ? ", 
				new String[]{
				String.valueOf(userId)
			});
			System.out.println("Number Of Rows Updated are "+ userCount);
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);	
		}

		return userCount;
	}

	/**
	 * Sets is_friend to 1 for the user. The user then appears in getMPlayUsers and no longer
	 * matches checkUserIsGroupFriend, which looks for 0.
	 */
	public int updateUserFriendFlag(int userId){

		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		int userCount = 0;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();

			ContentValues databaseValues = new ContentValues();		

			databaseValues.put("is_friend",1);

			userCount = databaseObj.update("user", 
				databaseValues,
				"user_id = ? ", 
				new String[]{
				String.valueOf(userId)
			});
			System.out.println("Number Of Rows Updated are "+ userCount);
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);	
		}

		return userCount;

	}



	/**
	 * True when at least one user row has this id, whatever its flags; false when none does or the
	 * query throws.
	 */
	public boolean checkUserExists(int userId){

		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		boolean isUserExists = false;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();

			cursor = databaseObj.rawQuery(CHECK_USER_EXISTS, new String[]{
				String.valueOf(userId)
			});
			if(cursor.moveToFirst()){
				isUserExists = true;
			}
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);
		}
		return isUserExists;
	}

	/**
	 * True only for a stored user whose is_friend is 0. A missing user or one with is_friend 1
	 * gives false.
	 */
	public boolean checkUserIsGroupFriend(int userId){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		boolean isUserExists = false;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();
			cursor = databaseObj.rawQuery(CHECK_USER_IS_FRIEND, new String[]{
				String.valueOf(userId),String.valueOf(0)
			});
			if(cursor.moveToFirst()){
				isUserExists = true;
			}
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);
		}
		return isUserExists;
	}

	/**
	 * Needs both the id and the phone number to match the same row. A null phoneNum turns into the
	 * text "null" through String.valueOf, so it matches only a row storing that literal.
	 */
	public boolean checkUserWithPhoneNumExists(int userId,String phoneNum){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		boolean isUserExists = false;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();

			cursor = databaseObj.rawQuery(CHECK_USER_WITH_PHN_NUM_EXISTS, new String[]{
				String.valueOf(userId),String.valueOf(phoneNum)
			});
			if(cursor.moveToFirst()){
				isUserExists = true;
			}
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);
		}
		return isUserExists;
	}

	/**
	 * Same check as the phone version, but on facebook_id; a null id is compared as the text
	 * "null".
	 */
	public boolean checkUserWithFacebookIdExists(int userId,String facebookId){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		boolean isUserExists = false;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();

			cursor = databaseObj.rawQuery(CHECK_USER_WITH_FB_ID_EXISTS, new String[]{
				String.valueOf(userId),String.valueOf(facebookId)
			});
			if(cursor.moveToFirst()){
				isUserExists = true;
			}
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);
		}
		return isUserExists;
	}

	/**
	 * Same check as the phone version, but on google_id; a null id is compared as the text "null".
	 */
	public boolean checkUserWithGoogleIdExists(int userId,String googleId){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		boolean isUserExists = false;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getReadableDatabase();

			cursor = databaseObj.rawQuery(CHECK_USER_WITH_GOOGLE_ID_EXISTS, new String[]{
				String.valueOf(userId),String.valueOf(googleId)
			});
			if(cursor.moveToFirst()){
				isUserExists = true;
			}
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);
		}
		return isUserExists;
	}


	/**
	 * Rewrites installed_games and recomputes first_game_id from its first comma-separated entry,
	 * as addUserToUserTable does. A null list or a non-numeric first entry skips the update and
	 * returns 0.
	 */
	public int updateInstalledGamesDataForUser(int userId,String installedGames){
		MPlayDBHelper mplayDBHelper = null;		
		Cursor cursor = null;
		int updatedData = 0;
		int firstInstalledGame=0;
		try{
			if(installedGames.trim().length()>0){
				String[] fGames = installedGames.split(",");
				firstInstalledGame = Integer.parseInt(fGames[0]);
			}

			mplayDBHelper = getDBHelperConnection(this.curContext);
			SQLiteDatabase databaseObj = mplayDBHelper.getWritableDatabase();
			ContentValues databaseValues = new ContentValues();
			databaseValues.put("first_game_id", firstInstalledGame);
			databaseValues.put("installed_games", installedGames);
			updatedData = databaseObj.update("user", 
				databaseValues,
				"user_id = ? ", 
				new String[]{
				String.valueOf(userId)
			});
			System.out.println("Number Of Rows Updated are "+ updatedData);
		}catch (Exception e) {
		}finally{
			close(mplayDBHelper, cursor);	
		}
		return updatedData;
	}

	/**
	 * Deletes every row of the user table, while group_table is left untouched. Failures are
	 * swallowed and nothing is returned, so the caller cannot tell whether rows were removed.
	 */
	public void deleteUserTableData(){
		SQLiteDatabase databaseObj = null;		
		MPlayDBHelper mplayDBHelper = null;
		try{
			mplayDBHelper = getDBHelperConnection(this.curContext);
			databaseObj = mplayDBHelper.getWritableDatabase();
			databaseObj.execSQL(DELETE_USER_TABLE);
		}catch (Exception e) {
		}finally{
			// The database stays null if getWritableDatabase threw, so it is closed only when it
			// was opened. The helper is then passed to close with no cursor.
			if(databaseObj != null){
				databaseObj.close();
			}
			close(mplayDBHelper, null);
		}

	}
}
