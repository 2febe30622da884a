/*
 * Stores named integer counters per user in user_counter, one row per userId and counter name.
 * Lookups load all of a user's counters and pick one by exact name in Java. incrementUserCounter
 * reads first and then either adds in SQL or inserts a new row, while setUserCounter tries an
 * update and inserts only when no row matched. Each write opens the database and closes it before
 * returning, and overloads without a userId use user 1. A null counter name never reaches the
 * database: lookups and writes return null, and getUserCounterValue returns 0.
 */
package com.welvano.commons.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvano.commons.database.DatabaseConstants;
import com.welvano.commons.database.DatabaseHandler;
import com.welvano.commons.database.model.UserCounter;

import java.util.ArrayList;
import java.util.List;

public class UserCounterDao {

    private DatabaseHandler databaseHandler;
    /**
     * The addition happens in SQL against the stored value, so the row grows by the given amount
     * even if it changed since the earlier read; the placeholders are bound as amount, user, name.
     */
    private static final String INCREMENT_USER_COUNTER = "UPDATE " +
            DatabaseConstants.TABLE_USER_COUNTER
            + " set " + DatabaseConstants.KEY_COUNTER_VALUE
            + " = " + DatabaseConstants.KEY_COUNTER_VALUE + " + ?"
            + " WHERE " + DatabaseConstants.KEY_USERID + " = ? and "
            + DatabaseConstants.KEY_COUNTER_NAME + " = ?";

    public UserCounterDao(Context context) {
        this.databaseHandler = new DatabaseHandler(context);
    }

    public void close() {
        this.databaseHandler.close();
    }

    public List<UserCounter> getUserCounters() {
        return getUserCounters(1L);
    }

    public List<UserCounter> getUserCounters(Long userId) {
        if (userId == null) {
            userId = 1L;
        }

        List<UserCounter> userCounters = new ArrayList<UserCounter>();
        SQLiteDatabase db = this.databaseHandler.getWritableDatabase();

        Cursor cursor = db.query(DatabaseConstants.TABLE_USER_COUNTER,
                new String[]{
                        DatabaseConstants.KEY_USERID,
                        DatabaseConstants.KEY_COUNTER_NAME,
                        DatabaseConstants.KEY_COUNTER_VALUE,
                },
                DatabaseConstants.KEY_USERID + "=?",
                new String[]{String.valueOf(userId)},
                null,
                null,
                null,
                null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    userCounters.add(new UserCounter(
                            Long.parseLong(cursor.getString(0)),
                            cursor.getString(1),
                            cursor.getInt(2)));

                }
            }
        } finally {
            db.close();
            cursor.close();
        }

        return userCounters;
    }

    public UserCounter getUserCounter(String counteName) {
        return getUserCounter(1L, counteName);
    }

    public UserCounter getUserCounter(Long userId, String counterName) {
        if (counterName != null) {
            List<UserCounter> userCounters = getUserCounters(userId);

            for (UserCounter counter : userCounters) {
                // Names are compared with case-sensitive equals and the first match wins, though
                // the composite key allows only one row per name anyway.
                if (counter.getCounterName().equals(counterName)) {
                    return counter;
                }
            }
        }

        return null;

    }

    public Integer getUserCounterValue(String counterName) {
        return getUserCounterValue(1L, counterName);
    }

    public Integer getUserCounterValue(Long userId, String counterName) {
        UserCounter userCounter = getUserCounter(userId, counterName);
        // A missing counter reads as 0, the same as one stored with 0.
        return userCounter != null ? userCounter.getCounterValue() : Integer.valueOf(0);

    }

    public UserCounter incrementUserCounter(String counterName, Integer value) {
        return incrementUserCounter(1l, counterName, value);
    }

    public UserCounter incrementUserCounter(Long userId, String counterName, Integer value) {
        UserCounter userCounter = null;
        if (userId == null) {
            userId = 1l;
        }

        // A null amount becomes 0, so the call still creates a missing counter with value 0 and
        // leaves an existing one unchanged.
        if (value == null) {
            value = 0;
        }

        if (counterName != null) {
            // The lookup opens and closes its own connection before this method opens the writable
            // one.
            userCounter = getUserCounter(userId, counterName);
            SQLiteDatabase db = this.databaseHandler.getWritableDatabase();
            try {
                if (userCounter != null) {
                    db.execSQL(INCREMENT_USER_COUNTER,
                            new String[]{
                                    String.valueOf(value),
                                    String.valueOf(userId),
                                    counterName
                            });
                    // The object read before the update is passed the same amount through
                    // increaseCounter, so no second query is made.
                    userCounter.increaseCounter(value);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseConstants.KEY_USERID, userId);
                    values.put(DatabaseConstants.KEY_COUNTER_NAME, counterName);
                    values.put(DatabaseConstants.KEY_COUNTER_VALUE, value);

                    db.insert(DatabaseConstants.TABLE_USER_COUNTER, null, values);
                    // For example, incrementing an absent counter by 3 inserts a row with 3 and
                    // returns a counter holding 3.
                    userCounter = new UserCounter(userId, counterName, value);
                }
            } finally {
                db.close();
            }
        }

        return userCounter;
    }

    public UserCounter setUserCounter(String counterName, Integer value) {
        return setUserCounter(1l, counterName, value);
    }

    public UserCounter setUserCounter(Long userId, String counterName, Integer value) {
        UserCounter userCounter = null;
        if (userId == null) {
            userId = 1l;
        }

        if (value == null) {
            value = 0;
        }

        if (counterName != null) {
            SQLiteDatabase db = this.databaseHandler.getWritableDatabase();
            try {

                ContentValues values = new ContentValues();
                values.put(DatabaseConstants.KEY_COUNTER_VALUE, value);

                // Because of the composite key, update reports either 0 or 1 changed rows.
                int updatedRows = db.update(
                        DatabaseConstants.TABLE_USER_COUNTER,
                        values,
                        DatabaseConstants.KEY_USERID + "=? AND "
                                + DatabaseConstants.KEY_COUNTER_NAME + "=?",
                        new String[]{
                                String.valueOf(userId),
                                counterName
                        });


                // A new counter object is only returned when the row had to be created
                if (updatedRows == 0) {
                    // values already holds the counter value, so adding the two key columns turns
                    // it into a full row for the insert.
                    values.put(DatabaseConstants.KEY_USERID, userId);
                    values.put(DatabaseConstants.KEY_COUNTER_NAME, counterName);

                    db.insert(DatabaseConstants.TABLE_USER_COUNTER, null, values);
                    userCounter = new UserCounter(userId, counterName, value);
                }
            } finally {
                db.close();
            }
        }

        return userCounter;
    }

    public UserCounter resetUserCounter(String counterName) {
        return resetUserCounter(1l, counterName);
    }

    public UserCounter resetUserCounter(Long userId, String counterName) {
        // Resetting is a set to 0, so, like setUserCounter, it returns null when the counter
        // already existed and a new counter holding 0 when it had to be created.
        return setUserCounter(userId, counterName, 0);
    }

    /**
     * These strings are counter_name values passed in by callers; the longest, first_time, is ten
     * characters, which fits the VARCHAR(10) in the schema, a length SQLite does not enforce.
     */
    public static final String COUNTER_FIRST_TIME = "first_time";
    public static final String COUNTER_TRAIING_CONSECUTIVE_SUCCESS = "tr_c_s";
    public static final String COUNTER_TRAIING_CONSECUTIVE_SUCCESS_HISTORIC = "tr_c_s_h";
    public static final String COUNTER_PRACTICE_MESSAGE_SHOWN = "pr_mes_sh";
}
