package com.welvano.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.welvano.utils.async.ExecuterAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Class BGSManager.
 */
public final class BGSManager {
	
	/** The TAG for this class. */
	private static final String TAG = "BGSManager";
	
	/** The user preferences file. */
	private static final String PREFERENCES = "com.welvano.bgs.preferences";
    
    /** Param for holding user id. This value is set after the initial registration.*/
    private static final String PROPERTY_USER_ID = "userId";
    
    /** Date time format for date submission.*/
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	
	
	/**
	 * Init this class. The properties can be in any folder within the asset folder
	 *
	 * @param context the context
	 * @param pathInsideAsset the path inside asset
	 * @param propertiesName the properties file name 
	 */
	public static void init(Context context, String pathInsideAsset, String propertiesName){
		
		// ParamProvider keeps its first instance, so the path and name set here only take effect
		// if no earlier getInstance call has already built it.
		try {			
			ParamProvider.setAssetPath(pathInsideAsset);
			ParamProvider.setPropertiesName(propertiesName);
			// This builds the singleton now, so a missing properties file or key surfaces here and
			// is only logged rather than thrown to the caller.
			ParamProvider.getInstance(context);			
		} catch (Exception e) {
			Log.e("BGSManager", "Could not find configuration file", e);
		}
		
	}
	
	/**
	 * Inits the class. The properties file name is expected to be bgs.properties and it has to be 
	 * placed within the asset folder
	 *
	 * @param context the context
	 * @param pathInsideAsset the path inside the asset folder
	 */
	public static void init(Context context, String pathInsideAsset){
		
		// This overload always uses bgs.properties, so the file must sit at pathInsideAsset plus
		// that name.
		init(context, pathInsideAsset, "bgs.properties");
	}
	
	/**
	 * Register. This method will register this device to the platform 
	 *
	 * @param context the context
	 * @param language the language
	 * @param country the country
	 * @param age the age
	 * @param birthday the birthday
	 * @param gender the gender
	 * @return true, if successful
	 */
	public static boolean register(Context context, String language, String country, String age, String birthday, String gender) {
		try {
			// Registration is only sent when no user id is stored, so calling this twice never
			// sends a second request.
			if (!isRegistered(context)) {

				Map<String, String> parameterMap = new HashMap<String, String>();
				ParamProvider paramProvider = ParamProvider.getInstance(context);

				parameterMap.put( "appId", paramProvider.getGameCode());
				// The platform value is always the fixed string "1" here and in updateUser.
				parameterMap.put( "platform", "1");
				parameterMap.put( "gameVersion", paramProvider.getGameVersion());
				parameterMap.put("gameCode", paramProvider.getGameCode());
				parameterMap.put("deviceId", getDeviceId(context));

				// Language is put even when null, unlike the optional fields below, which are left
				// out of the map when null.
				parameterMap.put("language", language);
				if(country != null) parameterMap.put("country", country);
				if(age != null) parameterMap.put("age", age);
				if(birthday != null) parameterMap.put("birthday", birthday);
				if(gender != null) parameterMap.put("gender", gender);

				// All fields travel inside the signed blob, so the request carries a single "sig"
				// parameter and nothing else.
				String sig = BGSUtils.getEncodedParams(parameterMap,paramProvider.getAppKey() );			
				String url = HttpUtils.getFinalUrl(paramProvider.getBgsUrl(), "registerUser");
				
				Map<String, String> finalParamMap = new HashMap<String, String>();
				finalParamMap.put("sig", sig);
				
				// The request runs asynchronously, so a true result only means it was queued, not
				// that the server accepted it.
				ExecuterAsyncTask task = new ExecuterAsyncTask(ExecuterAsyncTask.TaskType.REGISTER, context);
				task.execute(url, finalParamMap);
				return true;
			} else {
				// A registered device lands here and gets false, the same result as a failure.
				Log.e(TAG, "Error on register - user already registered:" + getUserId(context));
			}
		} catch (Exception e) {
			Log.e(BGSManager.class.toString(), "Could register user", e);			
		}
		
		// Reached both when the user is already registered and when any step above throws.
		return false;
	}
	
	/**
	 * Update user.
	 *
	 * @param context the context
	 * @param language the language
	 * @param country the country
	 * @param age the age
	 * @param birthday the birthday
	 * @param gender the gender
	 * @return true, if update user
	 */
	public static boolean updateUser(Context context, String language, String country, String age, String birthday, String gender) {
		try {
			// Updating needs a stored user id, the reverse of the check in register.
			if (isRegistered(context)) {

				Map<String, String> parameterMap = new HashMap<String, String>();
				ParamProvider paramProvider = ParamProvider.getInstance(context);

				parameterMap.put( "appId", paramProvider.getGameCode());
				parameterMap.put("userId", getUserId(context));
				parameterMap.put( "platform", "1");
				parameterMap.put( "gameVersion", paramProvider.getGameVersion());
				parameterMap.put("gameCode", paramProvider.getGameCode());
				

				// Every profile field is optional here, including language, and null ones are left
				// out of the request.
				if(language != null) parameterMap.put("language", language);
				if(country != null) parameterMap.put("country", country);
				if(age != null) parameterMap.put("age", age);
				if(birthday != null) parameterMap.put("birthday", birthday);
				if(gender != null) parameterMap.put("gender", gender);

				String sig = BGSUtils.getEncodedParams(parameterMap,paramProvider.getAppKey() );			
				String url = HttpUtils.getFinalUrl(paramProvider.getBgsUrl(), "updateUser");
				
				Map<String, String> finalParamMap = new HashMap<String, String>();
				finalParamMap.put("sig", sig);
				
				ExecuterAsyncTask task = new ExecuterAsyncTask(ExecuterAsyncTask.TaskType.UPDATE_USER, context);
				task.execute(url, finalParamMap);
				return true;
			} else {
				Log.e(TAG, "Error on register - can not update non regsitered user");
			}
		} catch (Exception e) {
			Log.e(BGSManager.class.toString(), "Could register user", e);			
		}
		
		return false;
	}
	

	/**
	 * Save user data. 
	 *
	 * @param context the context
	 * @param userData the user data in map format
	 * @return true, if successful
	 */
	public static boolean saveUserData(Context context, Map<String, String> userData) {

		try {
			if (isRegistered(context)) {

				// An empty or null map returns false without logging, which callers cannot tell
				// apart from an unregistered user.
				if(userData == null || userData.size() <= 0){
					return false;
				}
				
				Map<String, String> parameterMap = new HashMap<String, String>();
				// The whole map is sent as one JSON string under "data", which is then nested
				// again inside the signed JSON.
				JSONObject jsonObj = new JSONObject(userData);
				//put in the right format
				String dataString = jsonObj.toString();
				
				ParamProvider paramProvider = ParamProvider.getInstance(context);

				//set parameters
				parameterMap.put( "appId", paramProvider.getGameCode());
				parameterMap.put( "userId", getUserId(context));
				parameterMap.put( "data", dataString);				

				String sig = BGSUtils.getEncodedParams(parameterMap,paramProvider.getAppKey() );			
				String url = HttpUtils.getFinalUrl(paramProvider.getBgsUrl(), "saveData");
				
				Map<String, String> finalParamMap = new HashMap<String, String>();
				finalParamMap.put("sig", sig);
				
				ExecuterAsyncTask task = new ExecuterAsyncTask(ExecuterAsyncTask.TaskType.SAVE_DATA, context);
				task.execute(url, finalParamMap);
				return true;
			} else {
				Log.e(BGSManager.class.toString(), "Can't save data for non registerd user");
			}
		} catch (Exception e) {
			Log.e(BGSManager.class.toString(), "Could save data", e);			
		}
		
		return false;
	}

	/**
	 * Gets the user id.
	 *
	 * @param context the context
	 * @return the user id
	 */
	public static String getUserId(Context context) {
		// An empty string stands for no user, which isRegistered relies on.
		return getBGSPreferences(context).getString(PROPERTY_USER_ID, "");
	}

	/**
	 * Sets the user id.
	 *
	 * @param context the context
	 * @param userId the user id
	 * @return the old user id stored in the configuration
	 */
	public static String setUserId(Context context, String userId){
		final SharedPreferences prefs = getBGSPreferences(context);
		String oldUserId = prefs.getString(PROPERTY_USER_ID, "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_USER_ID, userId);
		// commit writes synchronously, so isRegistered sees the new id as soon as this returns.
		editor.commit();
		return oldUserId;
	}
	
	/**
	 * Checks if the user is registered on the platform.
	 *
	 * @param context the context
	 * @return true, if the user is already registered.
	 */
	public static boolean isRegistered(Context context){
		// Any non-empty stored id counts as registered, and nothing here checks it with the
		// server.
		return (getUserId(context).length() > 0);
	}
		
	/**
	 * Clear user id .
	 *
	 * @param context the context
	 * @return the previous user id
	 */
	static String clearUserId(Context context){
		// Storing an empty string makes isRegistered return false afterwards.
		return setUserId(context, "");
	}
	
	/**
	 * Gets the bGS preferences.
	 *
	 * @param context the context
	 * @return the bGS preferences
	 */
	private static SharedPreferences getBGSPreferences(Context context) {	     
	    return context.getSharedPreferences(PREFERENCES,
	            Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns the device id.
	 *
	 * @param context the context
	 * @return the device id
	 */
	private static String getDeviceId(Context context){
		// ANDROID_ID can differ after a factory reset or between signing keys, so it is not a
		// permanent device identity.
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
		return deviceId;
	}
	
	/**
	 * Creates the user training.
	 *
	 * @param context the context
	 * @return true, if successful
	 */
	public static boolean createUserTraining(Context context){
		
		try {
			
			if(isRegistered(context)){
				
				Map<String, String> parameterMap = new HashMap<String, String>();
				ParamProvider paramProvider = ParamProvider.getInstance(context);
				
				//set parameters 
				parameterMap.put( "appId", paramProvider.getGameCode());
				parameterMap.put( "userId", getUserId(context));
				String sig = BGSUtils.getEncodedParams(parameterMap,paramProvider.getAppKey() );			
				
				String url = HttpUtils.getFinalUrl(paramProvider.getBgsUrl(), "createTraining");				
				Map<String, String> finalParamMap = new HashMap<String, String>();
				finalParamMap.put("sig", sig);					
				
				ExecuterAsyncTask task = new ExecuterAsyncTask(ExecuterAsyncTask.TaskType.CREATE_USER_TRAINING, context);
				task.execute(url, finalParamMap);
				return true;
			}else{
				Log.e(BGSManager.class.toString(), "Can't create training for user");
			}
			
		} catch (Exception e) {
			Log.e(BGSManager.class.toString(), "Exception creating training data", e);
		}
		
		return false;
	}
	
	/**
	 * Update the user training.
	 *
	 * @param context the context
	 * @param previousPlayed the previous played
	 * @param lastPlayed the last played
	 * @param userPoints the user points
	 * @param consecutiveDays the consecutive days
	 * @return true, if update user training
	 */
	public static boolean updateUserTraining(Context context, Date previousPlayed, Date lastPlayed, Long userPoints, Long consecutiveDays ){
		
		try {
			
			if(isRegistered(context)){
				
				Map<String, String> parameterMap = new HashMap<String, String>();
				ParamProvider paramProvider = ParamProvider.getInstance(context);
				
				//set parameters
				parameterMap.put( "appId", paramProvider.getGameCode());
				parameterMap.put( "userId", getUserId(context));
				
				// A SimpleDateFormat is built per call because instances are not thread-safe, and
				// it uses the device's default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat (DATE_TIME_FORMAT);				
				// A null previousPlayed or lastPlayed throws here, and the method then returns
				// false.
				String strPreviousPlayDate = formatter.format(previousPlayed);
				String strLastPlayDate = formatter.format(lastPlayed);
				
				parameterMap.put( "previousPlayDate", strPreviousPlayDate);
				parameterMap.put( "lastPlayDate", strLastPlayDate);
				// String.valueOf on a null Long gives the text "null" rather than throwing.
				parameterMap.put( "points",String.valueOf(userPoints));
				parameterMap.put( "consecutiveDays", String.valueOf(consecutiveDays));
				String sig = BGSUtils.getEncodedParams(parameterMap,paramProvider.getAppKey() );			
				
				String url = HttpUtils.getFinalUrl(paramProvider.getBgsUrl(), "updateTraining");				
				Map<String, String> finalParamMap = new HashMap<String, String>();
				finalParamMap.put("sig", sig);				
				
				ExecuterAsyncTask task = new ExecuterAsyncTask(ExecuterAsyncTask.TaskType.UPDATE_USER_TRAINING, context);
				task.execute(url, finalParamMap);
				return true;
				
			}else{
				Log.e(BGSManager.class.toString(), "Can't update training for user");
			}
			
		} catch (Exception e) {
			Log.e(BGSManager.class.toString(), "Exception update training data", e);
		}
		
		return false;
	}
	
	/**
	 * Insert training session.
	 *
	 * @param context the context
	 * @param points the points
	 * @param sessionData the session data
	 * @return true, if insert training session
	 */
	public static boolean insertTrainingSession(Context context, Long points, String sessionData){
		
		try {
			
			if(isRegistered(context)){
				
				Map<String, String> parameterMap = new HashMap<String, String>();
				ParamProvider paramProvider = ParamProvider.getInstance(context);
				
				//set parameters
				parameterMap.put( "appId", paramProvider.getGameCode());
				parameterMap.put( "userId", getUserId(context));				
				// A null points value is sent as the string "null".
				parameterMap.put( "points",String.valueOf(points));
				parameterMap.put( "sessionData",sessionData);
				
				
				String sig = BGSUtils.getEncodedParams(parameterMap,paramProvider.getAppKey() );			
				
				String url = HttpUtils.getFinalUrl(paramProvider.getBgsUrl(), "insertTrainingSession");				
				Map<String, String> finalParamMap = new HashMap<String, String>();
				finalParamMap.put("sig", sig);				
				
				ExecuterAsyncTask task = new ExecuterAsyncTask(ExecuterAsyncTask.TaskType.INSERT_TRAINING_SESSION, context);
				task.execute(url, finalParamMap);
				return true;
				
			}else{
				Log.e(BGSManager.class.toString(), "Can't training session for user");
			}
			
		} catch (Exception e) {
			Log.e(BGSManager.class.toString(), "Exception training session data", e);
		}
		
		return false;
	}
	
	/**
	 * Save user poll data.
	 *
	 * @param context the context
	 * @param pollData the poll data
	 * @return true, if save user poll data
	 */
	public static boolean saveUserPollData(Context context, String pollData){
		
		try {
			
			if(isRegistered(context)){
				
				Map<String, String> parameterMap = new HashMap<String, String>();
				ParamProvider paramProvider = ParamProvider.getInstance(context);
				
				//set parameters
				parameterMap.put( "appId", paramProvider.getGameCode());
				parameterMap.put( "userId", getUserId(context));				
				parameterMap.put( "pollData", pollData);				
				
				String sig = BGSUtils.getEncodedParams(parameterMap,paramProvider.getAppKey() );			
				
				String url = HttpUtils.getFinalUrl(paramProvider.getBgsUrl(), "updateUserPoll");				
				Map<String, String> finalParamMap = new HashMap<String, String>();
				finalParamMap.put("sig", sig);				
				
				ExecuterAsyncTask task = new ExecuterAsyncTask(ExecuterAsyncTask.TaskType.SAVE_USER_POLL_DATA, context);
				task.execute(url, finalParamMap);
				return true;
				
			}else{
				Log.e(BGSManager.class.toString(), "Can't training session for user");
			}
			
		} catch (Exception e) {
			Log.e(BGSManager.class.toString(), "Exception training session data", e);
		}
		
		return false;
	}
}
