/*
 * Keeps one user's profile and poll state as strings in the private "USER" shared-preferences
 * file. updateUser copies known keys from a loose map, and setPollAnswers writes the poll pair.
 * The getters read values back with fallbacks such as NONE. Age is never stored: it is worked out
 * from the saved month/day/year birthday on each call.
 */
package com.welvano.commons.database.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UserDao {
	
	public static final String FACEBOOK_ID = "id";
	public static final String FIRST_NAME = "first_name";
	public static final String BIRTHDAY = "birthday";
	public static final String LOCATION = "location";
	public static final String LOCALE = "locale";
	public static final String GENDER = "gender";
	public static final String AGE = "age";
	public static final String POLL_ANSWERED = "poll_answered";
	public static final String POLL_ANSWERS = "poll_answers";
	public static final String NONE = "NONE";
	
	private final String PREFERENCE_NAME = "USER";
	private SharedPreferences preferences;
	
	public UserDao(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each key present in the map is written and committed on its own. Keys absent from the map
	 * keep their stored value, and AGE is never written.
	 */
	public void updateUser(Map<String, Object> user) {
		update(user, BIRTHDAY);
		update(user, LOCALE);
		update(user, GENDER);
		update(user, LOCALE);
		update(user, LOCATION);
		update(user, FACEBOOK_ID);
		update(user, FIRST_NAME);
		update(user, POLL_ANSWERED);
		update(user, POLL_ANSWERS);
	}
	
	public Map<String, String> getUser() {
		Map<String, String> user = new HashMap<String, String>();
		user.put(BIRTHDAY, preferences.getString(BIRTHDAY, NONE));
		user.put(FIRST_NAME, preferences.getString(FIRST_NAME, "User")); 
		user.put(LOCATION, preferences.getString(LOCATION, NONE));
		user.put(LOCALE, preferences.getString(LOCALE, NONE));
		user.put(GENDER, preferences.getString(GENDER, NONE));
		user.put(FACEBOOK_ID, preferences.getString(FACEBOOK_ID, NONE));
		// AGE is computed on each call and is 0 when no birthday is saved or it cannot be parsed.
		user.put(AGE, Integer.toString(getAge()));
		user.put(POLL_ANSWERED, preferences.getString(POLL_ANSWERED, "false"));
		user.put(POLL_ANSWERS, preferences.getString(POLL_ANSWERS, NONE));
		return user;
	}
	
	/**
	 * A value of any type is stored through toString, so a Boolean true becomes "true", which
	 * isPollAnswered then matches.
	 */
	private void update(Map<String, Object> data, String prop) {
		if (data.containsKey(prop)) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(prop, data.get(prop).toString());
			edit.commit();
		}
	}
	
	public void setPollAnswers(String answers) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(POLL_ANSWERED, "true");
		edit.putString(POLL_ANSWERS, answers);
		edit.commit();
	}

	public boolean isPollAnswered() {
		return preferences.contains(POLL_ANSWERED) 
				&& preferences.getString(POLL_ANSWERED, "false").equalsIgnoreCase("true");
	}
	
	public String getPollAnswers() {
		String 	res = null;
		if(preferences.contains(POLL_ANSWERS)) {
			res = preferences.getString(POLL_ANSWERS, null);
		}
		return res;
	}
	
	public String getGender() {
		return preferences.getString(GENDER, NONE);
	}
	
	public byte getGenderByte() {
		String gender = preferences.getString(GENDER, NONE);
		
		// NONE maps to -1 and "male" to 1. Any other stored text, including unexpected values,
		// maps to 0.
		return (gender.equals(NONE) ? -1 : gender.equals("male") ? (byte) 1 : (byte) 0);
	}
	
	public String getBirthday() {
		String result = null;
		if(preferences.contains(BIRTHDAY)) {
			// stored as month/day/year, returned as year-month-day
			String birthday = preferences.getString(BIRTHDAY, "01/01/2020");
			String[] bdaySplit = birthday.split("/");
			// Each part goes through Integer.valueOf, so a stored month 03 and day 07 come out as
			// 3 and 7. The result stays null when no birthday is saved.
			result = Integer.valueOf(bdaySplit[2]) + "-" + Integer.valueOf(bdaySplit[0]) + "-" + Integer.valueOf(bdaySplit[1]);
		}
		
		return result;
	}
	
	public int getAge() {
		int age = 0;
		if(preferences.contains(BIRTHDAY)) {
			// A malformed birthday, such as one without two slashes, lands in the catch and leaves
			// age at 0.
			try {
				String birthday = preferences.getString(BIRTHDAY, "01/01/2020");
				String[] bdaySplit = birthday.split("/");
				age = getAge(Integer.valueOf(bdaySplit[2]), Integer.valueOf(bdaySplit[0]), Integer.valueOf(bdaySplit[1]));
			} catch(Exception e) {
				
			}
		}
		return age;
	}
	
	private int getAge(int year, int month, int day){

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months are zero-based
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Subtracts a year when this year's birthday is still ahead. With a year difference of 24,
        // today at day-of-year 70 and the birth day-of-year 75 give 23.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)){
          age--;
        }

        // A birth year after the current one would give a negative age, so it is clamped to 0.
        if(age < 0) {
        	age = 0;
        }
        
        return age;
    }
}
