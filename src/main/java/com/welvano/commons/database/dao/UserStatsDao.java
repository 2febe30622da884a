/*
 * Tracks experience points per user: a running total in user_stats and a split per game level in
 * user_level_stats. getUserStats creates a zero-XP row when none exists. The public addUserXp
 * builds on that to add XP to the total and then to the level row, inserting the level row on
 * first use. The methods that touch the database are synchronized on the instance, so nested calls
 * between them reenter the same lock while other threads wait.
 */
package com.welvano.commons.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvano.commons.database.DatabaseConstants;
import com.welvano.commons.database.DatabaseHandler;
import com.welvano.commons.database.model.UserStats;

import java.util.HashMap;
import java.util.Map;

public class UserStatsDao {
	
	/**
	 * Adds to the stored total in SQL rather than writing back a value read earlier, so the
	 * increment applies to whatever the row currently holds.
	 */
	private static final String ADD_USER_STATS_XP = "UPDATE user_stats set xp = xp" +
			" + ? WHERE userId = ? ";
	
	private static final String ADD_USER_STATS_LEVEL_XP = "UPDATE user_level_stats set xp = " 
			+ "xp + ? WHERE userId = ? and level = ?";

	private DatabaseHandler databaseHandler;
	
	public UserStatsDao(Context context) {
		databaseHandler = new DatabaseHandler(context);
	}
	
	public void close() {
		databaseHandler.close();
	}
		
	public synchronized void updateUserStats(UserStats userStats) {
		SQLiteDatabase db = databaseHandler.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(DatabaseConstants.KEY_USERID, userStats.getUserId());
		values.put(DatabaseConstants.KEY_XP, userStats.getXp());
		// replace inserts the row or, when it conflicts on a unique key, replaces the existing
		// one, so this call both creates and overwrites a user's total.
		db.replace(DatabaseConstants.TABLE_USER_STATS, null, values);
		
		db.close();
	}

	public UserStats getUserStats() {
		return getUserStats(Long.valueOf(1));
	}
	
	public synchronized UserStats getUserStats(Long userId) {
		if(userId == null) userId = Long.valueOf(1);
		UserStats userStats = null;
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		Cursor cursor = db.query(DatabaseConstants.TABLE_USER_STATS, new String[] {
				DatabaseConstants.KEY_USERID, DatabaseConstants.KEY_XP}, DatabaseConstants.KEY_USERID + "=?",
				new String[] {String.valueOf(userId)}, null, null, null, null);
		
		try {
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The per-level map is loaded by a second query that opens and closes the database
				// on its own.
				userStats = new UserStats(Long.parseLong(cursor.getString(0)), Long.parseLong(cursor.getString(1)), getUserLevelsStats(userId));
			}
		} finally {
			db.close();
			cursor.close();
		}
		
		// A missing row is saved with 0 XP, so the later UPDATE statements in addUserXp find a row
		// to change.
		if(userStats == null) {
			userStats = new UserStats(userId, Long.valueOf(0));
			updateUserStats(userStats);
		}
		
		return userStats;
	}
	
	private synchronized UserStats addUserXp(Long userId, Long xp) {
		if(userId == null) userId = Long.valueOf(1);
		// Fetching the stats first creates the user_stats row when it is absent. The UPDATE then
		// adds xp in the database, and addXp mirrors it in the returned object.
		UserStats userStats = getUserStats(userId);
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		db.execSQL(ADD_USER_STATS_XP, new String[]{String.valueOf(xp), String.valueOf(userId)});
		userStats.addXp(xp);
		db.close();
		return userStats;
	}
	
	public synchronized UserStats addUserXp(Long userId, Long xp, Integer level) {
		if(userId == null) userId = Long.valueOf(1);
		UserStats userStats = addUserXp(userId, xp);
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		try {
			Map<Integer, Long> levels = userStats.getLevelStats();
			// A level already in the map has a row to increment. For example, level 3 holding 50
			// with xp 20 ends at 70 in both the table and the map.
			if(levels != null && levels.get(level) != null) {
				//modify
				db.execSQL(ADD_USER_STATS_LEVEL_XP, new String[]{String.valueOf(xp), String.valueOf(userId), String.valueOf(level)});
				levels.put(level, levels.get(level)+xp);
			} else {
				//insert
				ContentValues values = new ContentValues();
				values.put(DatabaseConstants.KEY_USERID, userId);
				values.put(DatabaseConstants.KEY_LEVEL, level);
				values.put(DatabaseConstants.KEY_XP, xp);
				db.insert(DatabaseConstants.TABLE_USER_LEVEL_STATS, null, values);
				levels.put(level, xp);
			}
		} finally {
			db.close();
		}
		return userStats;
	}
	
	public Map<Integer, Long> getUserLevelsStats() {
		return getUserLevelsStats(Long.valueOf(1));
	}
	
	public synchronized Map<Integer, Long> getUserLevelsStats(Long userId) {
		if(userId == null) userId = Long.valueOf(1);
		Map<Integer, Long> levels = new HashMap<Integer, Long>();
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		Cursor cursor = db.query(DatabaseConstants.TABLE_USER_LEVEL_STATS, new String[] {
				DatabaseConstants.KEY_LEVEL, DatabaseConstants.KEY_XP}, DatabaseConstants.KEY_USERID + "=?",
				new String[] {String.valueOf(userId)}, null, null, null, null);
		
		try {
			if(cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					levels.put(cursor.getInt(0), cursor.getLong(1));					
				}
			}
		} finally {
			db.close();
			cursor.close();
		}
		
		return levels;
	}
	
	public Long getUserLevelStat(Integer level) {
		return getUserLevelStat(Long.valueOf(1), level);
	}
	
	public synchronized Long getUserLevelStat(Long userId, Integer level) {
		Long levelStat = null;
		// A null level returns null. Otherwise the result is 0 when no row exists for this user
		// and level.
		if(level != null) {
			if(userId == null) userId = Long.valueOf(1);
			levelStat = 0l;
			SQLiteDatabase db = databaseHandler.getWritableDatabase();
		
			Cursor cursor = db.query(DatabaseConstants.TABLE_USER_LEVEL_STATS, new String[] {
					DatabaseConstants.KEY_XP}, DatabaseConstants.KEY_USERID + "=? and " + DatabaseConstants.KEY_LEVEL + "=?",
					new String[] {String.valueOf(userId), String.valueOf(level)}, null, null, null, null);
			
			try {
				if(cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					levelStat  = cursor.getLong(0);					
				}
			} finally {
				db.close();
				cursor.close();
			}
		}
		
		return levelStat;
	}
	
}
