/*
 * Stores one row per finished game in the user_plays table. It reads the rows back as a full list,
 * as per-level best scores or hits, or as a hit-rate and average-time summary. Every overload
 * without a user id, and every null id, falls back to user 1. Each method opens the database from
 * the shared DatabaseHandler, runs one insert or query, and closes it in a finally block, so no
 * connection stays open between calls.
 */
package com.welvano.commons.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvano.commons.database.DatabaseConstants;
import com.welvano.commons.database.DatabaseHandler;
import com.welvano.commons.database.model.UserPlay;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.RankingResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPlayDao {

	private DatabaseHandler databaseHandler;
	
	public UserPlayDao(Context context) {
		databaseHandler = new DatabaseHandler(context);
	}

	public void close() {
		databaseHandler.close();
	}
	
	public void insertUserPlay(Integer level, Integer hits, Integer errors,
			Long time, Long points) {
		insertUserPlay(Long.valueOf(1), level, hits, errors, time, points);
	}
	
	public void insertUserPlay(Long userId, Integer level, Integer hits, Integer errors,
			Long time, Long points) {
		// A null id is treated as the default user 1, the same id the short overloads pass.
		if(userId == null) userId = Long.valueOf(1);
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		
		try {
			// No play date is put here, so the KEY_PLAY_DATE value read back by getAllPlaysForUser
			// is not supplied by this method.
			ContentValues values = new ContentValues();
			values.put(DatabaseConstants.KEY_USERID, userId);
			values.put(DatabaseConstants.KEY_PLAY_LEVEL, level);
			values.put(DatabaseConstants.KEY_PLAY_HITS, hits);
			values.put(DatabaseConstants.KEY_PLAY_ERROR, errors);
			values.put(DatabaseConstants.KEY_PLAY_TIME, time);
			values.put(DatabaseConstants.KEY_PLAY_POINTS, points);
	
			db.insert(DatabaseConstants.TABLE_USER_PLAYS, null, values);
		} finally {
			db.close();
		}
	}

	public List<UserPlay> getAllPlaysForUser() {
		return getAllPlaysForUser(Long.valueOf(1));
	}
	
	public List<UserPlay> getAllPlaysForUser(Long userId) {
		if(userId == null) userId = Long.valueOf(1);
		List<UserPlay> plays = new ArrayList<UserPlay>();
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		// The projection order fixes the cursor indexes used below: 0 id, 1 user id, 2 level, 3
		// hits, 4 errors, 5 time, 6 date, 7 points.
		Cursor cursor = db.query(DatabaseConstants.TABLE_USER_PLAYS, new String[] {
				DatabaseConstants.KEY_PLAY_ID, DatabaseConstants.KEY_USERID,
				DatabaseConstants.KEY_PLAY_LEVEL, DatabaseConstants.KEY_PLAY_HITS,
				DatabaseConstants.KEY_PLAY_ERROR, DatabaseConstants.KEY_PLAY_TIME,
				DatabaseConstants.KEY_PLAY_DATE, DatabaseConstants.KEY_PLAY_POINTS }, 
				DatabaseConstants.KEY_USERID + "=?", new String[] {String.valueOf(userId)}, null, null, null, null);
		
		try {
			// Pattern "yyyy-M-d HH:mm:ss" reads the 24-hour time; a date that fails to parse keeps
			// the current time rather than dropping the row.
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
			if(cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					Date playDate = new Date();
					try {
						playDate = dt.parse(cursor.getString(6));
					} catch(ParseException p) {
						
					}
					// Id, user id and time are read as strings and parsed with Long.parseLong.
					// Level, hits, errors and points are read with the numeric getters.
					UserPlay play = new UserPlay(Long.parseLong(cursor.getString(0)),Long.parseLong(cursor.getString(1)),Integer.valueOf(cursor.getInt(2)),Integer.valueOf(cursor.getInt(3)),
							Integer.valueOf(cursor.getInt(4)),Long.parseLong(cursor.getString(5)),playDate, Long.valueOf(cursor.getLong(7)));
					plays.add(play);
				}
			}
		} finally {
			db.close();
			cursor.close();
		}
		
		return plays;
	}

	public RankingResponse getRankingResponseForLevel(int level) {
		return getRankingResponseForLevel(Long.valueOf(1), level);
	}
	
	public RankingResponse getRankingResponseForLevel(Long userId, int level) {
		if(userId == null) userId = Long.valueOf(1);
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		// Attempts count hits plus errors over every play of this user at this level, and
		// averageTime is the mean play_time.
		Cursor cursor = db.rawQuery("SELECT SUM(play_hits) hits, SUM(play_hits + play_error) attempts, AVG(play_time) averageTime " + 
				" FROM user_plays " + 
				" WHERE userId=? AND play_level=?", new String[] {String.valueOf(userId), String.valueOf(level)});
			
		try {
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				long hits = cursor.getLong(0);
				long attempts = cursor.getLong(1);
				long averageTime = cursor.getLong(2);			
				// Any zero sum or average, such as for a level never played, returns null instead
				// of a ranking.
				if(hits > 0 && attempts > 0 && averageTime > 0) {
					// Float division keeps the fraction: 30 hits in 40 attempts gives 0.75, which
					// times 100 and rounded is a 75 percent hit rate.
					return new RankingResponse(level, Math.round((Float.valueOf(hits)/attempts)*100), averageTime);
				}
			}
		} finally {
			db.close();
			cursor.close();
		}
		
		return null;
	}
	
	public Map<Integer, Long> getUserBestScoreByLevel() {
		return getUserBestScoreByLevel(Long.valueOf(1));
	}
	
	public Map<Integer, Long> getUserBestScoreByLevel(Long userId) {
		if(userId == null) userId = Long.valueOf(1);
		Map<Integer, Long> levels = new HashMap<Integer, Long>();
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		// GROUP BY yields one row per level played, so the map holds each level number with its
		// highest points.
		Cursor cursor = db.rawQuery("SELECT play_level, MAX(play_points) points FROM user_plays "
				+ " WHERE userId=? " + " GROUP BY play_level", new String[] { String.valueOf(userId) });
		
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
	
	public Long getUserBestScoreForLevel(LevelDefinition level) {
		return getUserBestScoreForLevel(Long.valueOf(1), level);
	}
	
	public Long getUserBestScoreForLevel(Long userId, LevelDefinition level) {
		if(userId == null) userId = Long.valueOf(1);
		// Stays 0 when the query returns no row.
		Long score = 0l;
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		// MAX without GROUP BY returns a single aggregate row, so column 1 holds the top points
		// for the level number taken from level.getNum().
		Cursor cursor = db.rawQuery("SELECT play_level, MAX(play_points) points FROM user_plays "
				+ " WHERE userId=? AND play_level=?", new String[] { String.valueOf(userId), String.valueOf(level.getNum()) });
		
		try {
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				score = cursor.getLong(1);					
			}
		} finally {
			db.close();
			cursor.close();
		}
		
		return score;
	}
	
	public Integer getUserBestHitsForLevel(LevelDefinition level) {
		return getUserBestHitsForLevel(Long.valueOf(1), level);
	}
	
	public Integer getUserBestHitsForLevel(Long userId, LevelDefinition level) {
		if(userId == null) userId = Long.valueOf(1);
		Integer hits = 0;
		SQLiteDatabase db = databaseHandler.getWritableDatabase();
		// Same single-row aggregate as the score query, with column 1 holding the most hits
		// reached in one play at this level.
		Cursor cursor = db.rawQuery("SELECT play_level, MAX(play_hits) hits FROM user_plays "
				+ " WHERE userId=? AND play_level=?", new String[] { String.valueOf(userId), String.valueOf(level.getNum()) });
		
		try {
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				hits = cursor.getInt(1);					
			}
		} finally {
			db.close();
			cursor.close();
		}
		
		return hits;
	}
}
