/*
 * Keeps one user_training row per user, keyed by userId. The row holds the start date, the
 * previous and last play dates as epoch milliseconds, the points and the consecutive-day count.
 * createTraining must run once before getTraining can return anything; after that, getTraining
 * reads the row into a Training object and updateTraining writes its four mutable fields back.
 * Each read or write opens the database and closes it before returning, and a null userId or an
 * overload without one falls back to user 1.
 */
package com.welvano.commons.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvano.commons.database.DatabaseConstants;
import com.welvano.commons.database.DatabaseHandler;
import com.welvano.commons.database.model.Training;

import java.util.Calendar;
import java.util.Date;

public class TrainingDao {

    private DatabaseHandler databaseHandler;

    /**
     * The five placeholders are bound in the order of the array in updateTraining; the start date
     * is never updated.
     */
    private static final String UPDATE_USER_TRAINING = "UPDATE " +
            DatabaseConstants.TABLE_USER_TRAINING + " set " +
            DatabaseConstants.KEY_TRAINING_PREVIOUS_PLAY_DATE + " = ?," +
            DatabaseConstants.KEY_TRAINING_LAST_PLAY_DATE + " = ?," +
            DatabaseConstants.KEY_TRAINING_POINTS + " = ?," +
            DatabaseConstants.KEY_TRAINING_CONSECUTIVE_DAYS + " = ? " +
            "WHERE " + DatabaseConstants.KEY_USERID + " = ? ";

    public TrainingDao(Context context) {
        this.databaseHandler = new DatabaseHandler(context);
    }

    public void close() {
        this.databaseHandler.close();
    }

    public synchronized void createTraining() {
        createTraining(1L);
    }

    public synchronized void createTraining(Long userId) {
        if (userId == null) {
            userId = 1l;
        }

        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();
        Date startDate = new Date();

        ContentValues contentValues = new ContentValues();

        // Calendar.set(year, month, day) changes only the date fields, so both values keep the
        // current local time of day; month 0 is January, which puts the last play date exactly one
        // day after the previous one.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(1970, 0, 1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(1970, 0, 2);

        contentValues.put(DatabaseConstants.KEY_USERID, userId);
        contentValues.put(DatabaseConstants.KEY_TRAINING_START_DATE, startDate.getTime());
        contentValues.put(DatabaseConstants.KEY_TRAINING_PREVIOUS_PLAY_DATE, calendar1.getTimeInMillis());
        contentValues.put(DatabaseConstants.KEY_TRAINING_LAST_PLAY_DATE, calendar2.getTimeInMillis());
        contentValues.put(DatabaseConstants.KEY_TRAINING_POINTS, 0);
        contentValues.put(DatabaseConstants.KEY_TRAINING_CONSECUTIVE_DAYS, 0);

        // A second call for the same user breaks the userId primary key; insert then returns -1
        // and the existing row is kept.
        db.insert(DatabaseConstants.TABLE_USER_TRAINING, null, contentValues);

        db.close();
    }

    public synchronized Training updateTraining(Training training) {
        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();
        try {
            // The getters run inside the try, so a null date on the Training throws a
            // NullPointerException that the catch only logs, and the row stays unchanged.
            db.execSQL(UPDATE_USER_TRAINING,
                    new String[]{
                            String.valueOf(training.getPreviousPlayDate().getTime()),
                            String.valueOf(training.getLastPlayDate().getTime()),
                            String.valueOf(training.getPoints()),
                            String.valueOf(training.getConsecutiveDays()),
                            String.valueOf(training.getUserId()),

                    });

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", e.getMessage(), e);
        } finally {
            db.close();
        }

        // The same object is returned whether or not the update reached a row; a userId with no
        // row changes nothing and raises no error.
        return training;
    }

    public Training getTrainig() {
        return getTraining(1L);
    }

    public synchronized Training getTraining(Long userId) {
        if (userId == null) {
            userId = 1l;
        }

        Training training = null;
        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();

        Cursor cursor = db.query(DatabaseConstants.TABLE_USER_TRAINING,
                new String[]{
                        DatabaseConstants.KEY_USERID,
                        DatabaseConstants.KEY_TRAINING_START_DATE,
                        DatabaseConstants.KEY_TRAINING_PREVIOUS_PLAY_DATE,
                        DatabaseConstants.KEY_TRAINING_LAST_PLAY_DATE,
                        DatabaseConstants.KEY_TRAINING_POINTS,
                        DatabaseConstants.KEY_TRAINING_CONSECUTIVE_DAYS,
                },
                DatabaseConstants.KEY_USERID + "=?",
                new String[]{String.valueOf(userId)},
                null,
                null,
                null,
                null);

        try {
            // No row gives null, for example when createTraining was never called for this user.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Parsing stops at the first bad value, and the later dates keep the current time:
                // a non-numeric previous date leaves the start date parsed but sets the previous
                // and last dates to now. Long.parseLong also throws NumberFormatException on a
                // null string.
                Date startDate = new Date();
                Date previousDate = new Date();
                Date lastDate = new Date();

                try {
                    startDate = new Date(Long.parseLong(cursor.getString(1)));
                    previousDate = new Date(Long.parseLong(cursor.getString(2)));
                    lastDate = new Date(Long.parseLong(cursor.getString(3)));
                } catch (NumberFormatException e) {
                    Log.e("PARSE_DATE", e.getMessage());
                }

                training = new Training(
                        Long.parseLong(cursor.getString(0)),
                        startDate,
                        previousDate,
                        lastDate,
                        cursor.getLong(4),
                        cursor.getLong(5));
            }

        } finally {
            db.close();
            cursor.close();
        }

        return training;
    }

}
