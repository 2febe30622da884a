/*
 * String constants for event names and their parameter keys. They have no logic and are read only
 * through the constant fields.
 */
package com.welvano.commons.config;

public class FlurryConstants {
	//Events	
	public static final String 	EVENT_FACEBOOK_LOGGED_IN = "FBLogIn";
	public static final String 	EVENT_PAGE_VIEW = "PageView";	
	/**
	 * Names ending in _%s are format patterns with one slot. For example,
	 * String.format(EVENT_GAME_PLAYED, 3) gives "level_played_3", so the level number becomes part
	 * of the event name.
	 */
	public static final String 	EVENT_GAME_PLAYED = "level_played_%s";
	public static final String 	EVENT_LEVEL_START = "level_start_%s";
	public static final String 	EVENT_MAIN_START = "main_start";	
	public static final String 	EVENT_LEVEL_COMPLETED = "level_completed_%s";
	public static final String 	EVENT_LEVEL_UNLOCKED = "level_unlocked_%s";
	public static final String 	EVENT_CHALLENGE_PLAYED = "challenge_played";
	public static final String 	EVENT_CHALLENGE_GOAL_FAILED = "challenge_goal_failed";
	public static final String 	EVENT_CHALLENGE_GOAL_SUCCEDED = "challenge_goal_succeded";
	public static final String 	EVENT_CHALLENGE_STARTED = "challenge_started";
	public static final String 	EVENT_POLL_ANSWERED = "poll_answered";
	
	//Events parameters
	public static final String PARAM_LEVEL = "level";
	/**
	 * Parameter keys are fixed strings, unlike the formatted event names above, and are used as
	 * map keys for event values.
	 */
	public static final String PARAM_GENDER = "gender";
	public static final String PARAM_AGE = "age";
	public static final String PARAM_POINTS = "points";
	
}
