/*
 * Holds in one place the SQLite table and column names that the schema in DatabaseHandler and most
 * DAO queries are built from, so renaming a constant changes both the CREATE statements and those
 * queries. The week query in TrainingSessionDao spells training_session_date and
 * training_session_success literally, so it has to be changed by hand.
 */
package com.welvano.commons.database;

public class DatabaseConstants {

    // TABLES
    public static final String TABLE_USER_STATS = "user_stats";
    /**
     * user_level_stats reuses KEY_USERID and KEY_XP and is keyed on the pair of user and level.
     */
    public static final String TABLE_USER_LEVEL_STATS = "user_level_stats";
    public static final String TABLE_USER_COUNTER = "user_counter";
    public static final String TABLE_USER_PLAYS = "user_plays";
    public static final String TABLE_USER_TRAINING = "user_training";
    public static final String TABLE_USER_TRAINING_SESSION = "user_training_session";

    // GENERIC
    public static final String KEY_USERID = "userId";

    // USER STATS
    public static final String KEY_XP = "xp";

    // LEVEL STATS
    public static final String KEY_LEVEL = "level";

    // COUNTERS
    public static final String KEY_COUNTER_VALUE = "counter_value";
    public static final String KEY_COUNTER_NAME = "counter_name";

    // PLAY STATS
    public static final String KEY_PLAY_ID = "play_id";
    public static final String KEY_PLAY_DATE = "play_date";
    public static final String KEY_PLAY_LEVEL = "play_level";
    public static final String KEY_PLAY_HITS = "play_hits";
    public static final String KEY_PLAY_ERROR = "play_error";
    public static final String KEY_PLAY_TIME = "play_time";
    public static final String KEY_PLAY_POINTS = "play_points";

    // TRAINING
    public static final String KEY_TRAINING_START_DATE = "training_start_date";
    public static final String KEY_TRAINING_PREVIOUS_PLAY_DATE = "training_previous_play_date";
    public static final String KEY_TRAINING_LAST_PLAY_DATE = "training_last_play_date";
    public static final String KEY_TRAINING_POINTS = "training_points";
    /**
     * Unlike the other training columns, this name has no training_ prefix.
     */
    public static final String KEY_TRAINING_CONSECUTIVE_DAYS = "consecutive_days";

    /**
     * Holds the session's row id; the inserts leave it out, so SQLite assigns it as the table's
     * sole INTEGER key.
     */
    public static final String KEY_TRAINING_SESSION_ID = "training_session_id";
    public static final String KEY_TRAINING_SESSION_DATE = "training_session_date";
    public static final String KEY_TRAINING_SESSION_DATA = "training_session_data";
    public static final String KEY_TRAINING_SESSION_SUCCESS = "training_session_success";
    public static final String KEY_TRAINING_SESSION_POINTS = "training_session_points";

}
