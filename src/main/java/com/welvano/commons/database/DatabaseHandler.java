/*
 * Opens the welvano SQLite database through SQLiteOpenHelper. The helper runs onCreate once on a
 * fresh database to build all six tables, and runs onUpgrade when the stored version is below 4.
 * Each DAO builds its own handler and reads and writes through it, using the column names from
 * DatabaseConstants that both this schema and the queries share.
 */
package com.welvano.commons.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
     * time they open; onCreate runs only when no database file exists yet.
     */
    private static final int DATABASE_VERSION = 4;

    private static final String DATABASE_NAME = "welvano";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_USER_STATS_TABLE = "CREATE TABLE " + DatabaseConstants.TABLE_USER_STATS + "("
                + DatabaseConstants.KEY_USERID + " INTEGER PRIMARY KEY,"
                + DatabaseConstants.KEY_XP + " INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_USER_STATS_TABLE);

        String CREATE_USER_LEVEL_STATS_TABLE = "CREATE TABLE " + DatabaseConstants.TABLE_USER_LEVEL_STATS + "("
                + DatabaseConstants.KEY_USERID + " INTEGER ,"
                + DatabaseConstants.KEY_LEVEL + " INTEGER, "
                + DatabaseConstants.KEY_XP + " INTEGER DEFAULT 0, "
                + "PRIMARY KEY (" + DatabaseConstants.KEY_USERID + "," + DatabaseConstants.KEY_LEVEL + "))";
        db.execSQL(CREATE_USER_LEVEL_STATS_TABLE);

        String CREATE_USER_COUNTER_TABLE = "CREATE TABLE " + DatabaseConstants.TABLE_USER_COUNTER + "("
                + DatabaseConstants.KEY_USERID + " INTEGER ,"
                + DatabaseConstants.KEY_COUNTER_NAME + " VARCHAR(10), "
                + DatabaseConstants.KEY_COUNTER_VALUE + " INTEGER DEFAULT 0, "
                + "PRIMARY KEY (" + DatabaseConstants.KEY_USERID + "," + DatabaseConstants.KEY_COUNTER_NAME + "))";
        db.execSQL(CREATE_USER_COUNTER_TABLE);

        // This date defaults to CURRENT_TIMESTAMP, a text value, whereas the other date columns in
        // this document are written and read as epoch milliseconds.
        String CREATE_USER_PLAYS_TABLE = "CREATE TABLE " + DatabaseConstants.TABLE_USER_PLAYS + "("
                + DatabaseConstants.KEY_PLAY_ID + " INTEGER ,"
                + DatabaseConstants.KEY_USERID + " INTEGER ,"
                + DatabaseConstants.KEY_PLAY_DATE + " INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_PLAY_LEVEL + " INTEGER ,"
                + DatabaseConstants.KEY_PLAY_HITS + " INTEGER ,"
                + DatabaseConstants.KEY_PLAY_ERROR + " INTEGER ,"
                + DatabaseConstants.KEY_PLAY_TIME + " REAL , "
                + DatabaseConstants.KEY_PLAY_POINTS + " INTEGER , "
                + "PRIMARY KEY (" + DatabaseConstants.KEY_PLAY_ID + "))";
        db.execSQL(CREATE_USER_PLAYS_TABLE);

        // The three DATETIME columns get numeric affinity, so the millisecond values TrainingDao
        // writes, as numbers or as digit strings, are stored as integers; TrainingDao always
        // supplies all three on insert.
        String CREATE_USER_TRAINING = "CREATE TABLE " + DatabaseConstants.TABLE_USER_TRAINING + "("
                + DatabaseConstants.KEY_USERID + " INTEGER PRIMARY KEY,"
                + DatabaseConstants.KEY_TRAINING_START_DATE + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_PREVIOUS_PLAY_DATE + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_LAST_PLAY_DATE + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_POINTS + " INTEGER DEFAULT 0, "
                + DatabaseConstants.KEY_TRAINING_CONSECUTIVE_DAYS + " INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_USER_TRAINING);

        // A null session date violates NOT NULL, because ContentValues passes the null explicitly
        // instead of letting the default apply; SQLiteDatabase.insert then returns -1 and adds no
        // row.
        String CREATE_USER_TRAINING_SESSIONS_TABLE = "CREATE TABLE " + DatabaseConstants.TABLE_USER_TRAINING_SESSION + "("
                + DatabaseConstants.KEY_TRAINING_SESSION_ID + " INTEGER ,"
                + DatabaseConstants.KEY_USERID + " INTEGER ,"
                + DatabaseConstants.KEY_TRAINING_SESSION_DATE + " INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_SESSION_SUCCESS + " INTEGER , "
                + DatabaseConstants.KEY_TRAINING_SESSION_POINTS + " INTEGER , "
                + DatabaseConstants.KEY_TRAINING_SESSION_DATA + " VARCHAR(500) , "
                + "PRIMARY KEY (" + DatabaseConstants.KEY_TRAINING_SESSION_ID + "))";
        db.execSQL(CREATE_USER_TRAINING_SESSIONS_TABLE);
    }

    /**
     * Only makes sure the two training tables exist, whatever the old version is; the other four
     * tables and their rows stay as they are, and no column is added or changed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS lets the upgrade pass over a schema that already holds either table,
        // whatever oldVersion it comes from.
        String CREATE_USER_TRAINING = "CREATE TABLE IF NOT EXISTS " + DatabaseConstants.TABLE_USER_TRAINING + "("
                + DatabaseConstants.KEY_USERID + " INTEGER PRIMARY KEY,"
                + DatabaseConstants.KEY_TRAINING_START_DATE + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_PREVIOUS_PLAY_DATE + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_LAST_PLAY_DATE + " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_POINTS + " INTEGER DEFAULT 0, "
                + DatabaseConstants.KEY_TRAINING_CONSECUTIVE_DAYS + " INTEGER DEFAULT 0" + ")";
        db.execSQL(CREATE_USER_TRAINING);

        String CREATE_USER_TRAINING_SESSIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + DatabaseConstants.TABLE_USER_TRAINING_SESSION + "("
                + DatabaseConstants.KEY_TRAINING_SESSION_ID + " INTEGER ,"
                + DatabaseConstants.KEY_USERID + " INTEGER ,"
                + DatabaseConstants.KEY_TRAINING_SESSION_DATE + " INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP ,"
                + DatabaseConstants.KEY_TRAINING_SESSION_SUCCESS + " INTEGER , "
                + DatabaseConstants.KEY_TRAINING_SESSION_POINTS + " INTEGER , "
                + DatabaseConstants.KEY_TRAINING_SESSION_DATA + " VARCHAR(500) , "
                + "PRIMARY KEY (" + DatabaseConstants.KEY_TRAINING_SESSION_ID + "))";
        db.execSQL(CREATE_USER_TRAINING_SESSIONS_TABLE);
    }
}
