/*
 * Runs an HTTP request off the UI thread, then hands the reply to onPostExecute on the UI thread.
 * Only REGISTER tasks act on the reply: they parse it as JSON and store the returned user id
 * through BGSManager.
 */
package com.welvano.utils.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welvano.utils.BGSManager;
import com.welvano.utils.HttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExecuterAsyncTask extends AsyncTask<Object, Void, String> {

	private TaskType taskType;
	private Context context;
	
	public ExecuterAsyncTask(TaskType taskType, Context context) {
		this.taskType = taskType;
		this.context = context;
	}

	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		try {
			// Expects a String first and a Map second; a missing or wrongly typed argument, or any
			// request failure, is caught and leaves the result null.
			result = HttpUtils.getRemoteStringData((String)params[0], (Map)params[1]);
		} catch (Exception e) {
			Log.e(getClass().toString(), "Could not connect to server", e);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		switch (taskType) {
		case REGISTER :
			JSONObject parsedResult;
			try {
				parsedResult = (JSONObject) new JSONTokener(result).nextValue();
				// For example, {"success":"true","data":"{\"userId\":42}"} stores "42"; a null or
				// malformed reply is caught and logged instead.
				if(parsedResult.getString("success").equalsIgnoreCase("true")){
					String data = parsedResult.getString("data");
					if(data != null){
						long userId = ((JSONObject) new JSONTokener(data).nextValue()).getLong("userId");
						BGSManager.setUserId(context, String.valueOf(userId));
					}
				}
			} catch (JSONException e) {
				Log.e(getClass().toString(), "Invalid format ", e);
			} catch (Exception e) {
				Log.e(getClass().toString(), "Could not parse string to JSON", e);
			}
			break;
		// Other task types ignore the reply.
		default:
			break;
		}
	}
	
	public enum TaskType {
		REGISTER, UPDATE_USER, SAVE_DATA, CREATE_USER_TRAINING, UPDATE_USER_TRAINING, INSERT_TRAINING_SESSION, SAVE_USER_POLL_DATA;
	}

}
