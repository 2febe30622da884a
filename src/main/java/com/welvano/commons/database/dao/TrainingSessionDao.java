/*
 * Records each training session as its own row in user_training_session and answers questions
 * about a user's sessions: the full list, the total and successful counts, and which days of the
 * current week had a success. Each method opens the database itself and closes it, along with any
 * cursor, before returning, so calls share no open handle. The overloads without a userId, and a
 * null userId, both target user 1. Session dates are epoch milliseconds, which the week query
 * divides by 1000 to feed SQLite's date functions.
 */
package com.welvano.commons.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvano.commons.database.DatabaseConstants;
import com.welvano.commons.database.DatabaseHandler;
import com.welvano.commons.database.model.TrainingSessionModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingSessionDao {

    private DatabaseHandler databaseHandler;

    /**
     * Column 0 is the day of the week (0 is Sunday), taken from the millisecond date in local
     * time. Rows match the current local %W week (Monday start) and year.
     */
    private static final String SELECT_WEEK_SESSIONS = ""
            + "SELECT STRFTIME('%w', datetime(training_session_date/1000,'unixepoch','localtime')) ,training_session_date, training_session_success "
            + "FROM " + DatabaseConstants.TABLE_USER_TRAINING_SESSION + " "
            + "WHERE STRFTIME('%W', datetime(training_session_date/1000,'unixepoch','localtime')) = STRFTIME('%W', (SELECT date('now','localtime'))) "
            + "AND STRFTIME('%Y', datetime(training_session_date/1000,'unixepoch','localtime')) = STRFTIME('%Y', (SELECT date('now','localtime')))  "
            + "AND " + DatabaseConstants.KEY_USERID + "=? "
            + "ORDER BY  training_session_date";

    public TrainingSessionDao(Context context) {
        this.databaseHandler = new DatabaseHandler(context);
    }

    public void close() {
        this.databaseHandler.close();
    }

    public void insertTrainingSession(
            Long date,
            Boolean success,
            Long points,
            String data) {

        insertTrainingSession(1L, date, success, points, data);
    }

    public void insertTrainingSession(
            Long userId,
            Long date,
            Boolean success,
            Long points,
            String data) {

        if (userId == null) {
            userId = 1L;
        }

        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put(DatabaseConstants.KEY_USERID, userId);
            // The date is stored as given and read back elsewhere as milliseconds; a null date
            // makes the NOT NULL column reject the row.
            contentValues.put(DatabaseConstants.KEY_TRAINING_SESSION_DATE, date);
            // Success is stored as 1 or 0; a null Boolean throws NullPointerException on unboxing
            // before the insert, and the finally block still closes the database.
            contentValues.put(DatabaseConstants.KEY_TRAINING_SESSION_SUCCESS, success ? 1 : 0);
            contentValues.put(DatabaseConstants.KEY_TRAINING_SESSION_POINTS, points);
            contentValues.put(DatabaseConstants.KEY_TRAINING_SESSION_DATA, data);

            // The session id is left out so SQLite assigns it.
            db.insert(DatabaseConstants.TABLE_USER_TRAINING_SESSION, null, contentValues);
        } finally {
            db.close();
        }
    }

    public List<TrainingSessionModel> getAllTrainingSessionsForUser() {
        return getAllTrainingSessionsForUser(1L);
    }

    public List<TrainingSessionModel> getAllTrainingSessionsForUser(Long userId) {
        if (userId == null) {
            userId = 1l;
        }

        List<TrainingSessionModel> trainingSessionModelList = new ArrayList<TrainingSessionModel>();
        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();

        Cursor cursor = db.query(DatabaseConstants.TABLE_USER_TRAINING_SESSION,
                new String[]{
                        DatabaseConstants.KEY_TRAINING_SESSION_ID,
                        DatabaseConstants.KEY_USERID,
                        DatabaseConstants.KEY_TRAINING_SESSION_SUCCESS,
                        DatabaseConstants.KEY_TRAINING_SESSION_POINTS,
                        DatabaseConstants.KEY_TRAINING_SESSION_DATE,
                        DatabaseConstants.KEY_TRAINING_SESSION_DATA,
                },
                DatabaseConstants.KEY_USERID + "=?",
                new String[]{String.valueOf(userId)},
                null,
                null,
                null,
                null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext visits every row, starting
                // with the first.
                while (cursor.moveToNext()) {
                    Log.d("DATABASE_EXTRACT", cursor.toString());

                    Date playDate = new Date();
                    // The stored date is read as text and parsed as milliseconds; a non-numeric
                    // value throws NumberFormatException, which nothing here catches, so the whole
                    // call fails.
                    playDate = new Date(Long.parseLong(cursor.getString(4)));

                    trainingSessionModelList.add(new TrainingSessionModel(
                                    cursor.getLong(0),
                                    cursor.getLong(1),
                                    cursor.getInt(2) == 1,
                                    cursor.getLong(3),
                                    playDate,
                                    cursor.getString(5))
                    );

                }
            }
        } finally {
            db.close();
            cursor.close();
        }

        return trainingSessionModelList;
    }

    public Integer getTrainingSessionsCount() {
        return getTrainingSessionsCount(1l);
    }

    public Integer getTrainingSessionsCount(Long userId) {
        if (userId == null) {
            userId = 1l;
        }

        Integer count = 0;
        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();

        // COUNT always returns exactly one row, so a user without sessions gives 0 rather than an
        // empty cursor.
        Cursor cursor = db.rawQuery(""
                        + "SELECT COUNT(" + DatabaseConstants.KEY_TRAINING_SESSION_ID + ") count "
                        + "FROM " + DatabaseConstants.TABLE_USER_TRAINING_SESSION + " "
                        + " WHERE " + DatabaseConstants.KEY_USERID + "=?"
                , new String[]{String.valueOf(userId)});

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } finally {
            db.close();
            cursor.close();
        }

        return count;
    }

    public Integer getTrainingSessionsSuccessCount() {
        return getTrainingSessionsSuccessCount(1l);
    }

    public Integer getTrainingSessionsSuccessCount(Long userId) {
        if (userId == null) {
            userId = 1l;
        }

        Integer count = 0;
        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();

        // This is the same count, limited to rows whose success column is exactly 1.
        Cursor cursor = db.rawQuery(""
                        + "SELECT COUNT(" + DatabaseConstants.KEY_TRAINING_SESSION_ID + ") count "
                        + "FROM " + DatabaseConstants.TABLE_USER_TRAINING_SESSION + " "
                        + " WHERE " + DatabaseConstants.KEY_USERID + "=? "
                        + "AND " + DatabaseConstants.KEY_TRAINING_SESSION_SUCCESS + "=1"
                , new String[]{String.valueOf(userId)});

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } finally {
            db.close();
            cursor.close();
        }

        return count;
    }

    public Map<Integer, Boolean> getThisWeekTraining() {
        return getThisWeekTraining(1L);
    }

    public Map<Integer, Boolean> getThisWeekTraining(Long userId) {
        if (userId == null) {
            userId = 1l;
        }

        Map<Integer, Boolean> thisWeekTraining = new HashMap<Integer, Boolean>();

        // Pre-filling keys 0 to 6 with false means the map always holds seven days, and days
        // without a successful session stay false.
        for (int i = 0; i < 7; i++) {
            thisWeekTraining.put(i, false);
        }

        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();

        // The week filter uses %W, whose weeks start on Monday, while the key comes from %w, where
        // Sunday is 0. A session on the Sunday that ends this Monday-started week lands at key 0,
        // so keys 1 to 6 cover Monday to Saturday and key 0 holds that closing Sunday.
        Cursor cursor = db.rawQuery(SELECT_WEEK_SESSIONS, new String[]{
                String.valueOf(userId)
        });

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Only successful sessions mark a day, and marking is one-way: a failed
                    // session on Wednesday followed by a successful one sets key 3 to true, and a
                    // later failure cannot clear it.
                    if (cursor.getInt(2) == 1) {
                        thisWeekTraining.put(cursor.getInt(0), true);
                    }
                }
            }
        } finally {
            db.close();
            cursor.close();
        }

        return thisWeekTraining;
    }

}
