/*
 * Shows the result of a finished training session. It parses a JSON summary passed in the
 * launching intent, picks the headline and message from the overall success flag and the count of
 * accomplished games, and prepares one hidden result icon per game. A Handler then replays the
 * results, revealing one icon every 400 ms and advancing the seek bar for each accomplished game.
 * The replay works through the parallel iconsList and progressList filled in onCreate and the
 * shared track counter. onDestroy cancels any pending step, and the two click handlers open the
 * home or level selection screen.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.FlurryConstants;
import com.welvano.game.brainmatch.game.model.GameConfig;
import com.welvano.game.brainmatch.training.TrainingManager;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingResultActivity extends BaseActivity {
	

	/**
	 * Icons to reveal, in game order; progressList holds at the same index whether that game was
	 * accomplished, so the animation reads both with one index.
	 */
	private List<TextView> iconsList;
	private List<Boolean>  progressList;
	private Handler 	   incrementor;
	/**
	 * Index of the next icon the animation will reveal; reset to 0 before the first tick is
	 * posted.
	 */
	private int 		   track;
	
	/**
	 * Used both as the index step and as the seek bar increment, so each accomplished game moves
	 * the bar by one.
	 */
	private int 		   stepSize = 1;
	private SeekBar		   seekBar;
	/**
	 * Intent extra holding the session summary as a JSON string with a boolean success and a games
	 * array whose objects carry a boolean acomplished.
	 */
	public final static String TRAINING_DATA = "com.welvano.brainmatch.TRAINING_DATA";
	/**
	 * Intent extra with the session's points as a long; read with a default of 0 and shown in the
	 * XP field.
	 */
	public final static String TRAINING_SESSION_POINTS = "com.welvano.brainmatch.TRAINING_SESSION_POINTS";
	
	/**
	 * Number of animation ticks that reveal an icon; the runnable reads iconsList entries 0 to
	 * maxIcons - 1.
	 */
	private int maxIcons = 3;
	private int totalAcomplished;
	
	GameConfig gameConfig;
	private JSONObject trainingDataJson;
	
	private static final String PAGE_NAME = "Result";
	
	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		setContentView(R.layout.activity_training_result);
		iconsList    = new ArrayList<TextView>();
		progressList = new ArrayList<Boolean>();

		// Getting the intent
		Intent intent = getIntent();
		String trainingData = intent
				.getStringExtra(TrainingResultActivity.TRAINING_DATA);
		
		Long trainingSessionPoints = intent
				.getLongExtra(TrainingResultActivity.TRAINING_SESSION_POINTS,0);
		Log.d("DEBUG!",trainingData);
		try {
			// A JSONException from here on skips the rest of the setup, including the animation
			// and the analytics event, and is only logged.
			trainingDataJson = new JSONObject(trainingData);
			TextView objectiveAcomplished = (TextView) findViewById(R.id.text_objectives_acomplished);
			TextView resultMessageTitle = (TextView) findViewById(R.id.result_message_title);
			TextView resultMessageContent = (TextView) findViewById(R.id.result_message_content);
			// Set Fonts
			objectiveAcomplished.setTypeface(typeFaceBold);
			resultMessageTitle.setTypeface(typeFaceBold);
			resultMessageContent.setTypeface(typeFace);
			// load data
			if (trainingDataJson.getBoolean("success")) {
				objectiveAcomplished
						.setText(getResources().getString(R.string.training_result_title_ok));
				resultMessageTitle.setText(getResources().getString(R.string.training_result_message_title_success));
				resultMessageContent.setText(getResources().getString(R.string.training_result_message_msg_success));
			}else{
				objectiveAcomplished
				.setText(getResources().getString(R.string.training_result_title_wrong));
				
			}

			JSONArray gamesJson = trainingDataJson.getJSONArray("games");
			totalAcomplished = 0;
			for (int i = 0; i < gamesJson.length(); i++) {
				JSONObject gameJson = gamesJson.getJSONObject(i);
				// View ids are resolved by name from the 1-based game position, e.g. the first
				// game maps to result_challenge_1_ok and result_challenge_1_wrong.
				TextView textIconOK = (TextView) findViewById(getResources()
						.getIdentifier("result_challenge_" + (i + 1) + "_ok",
								"id", getPackageName()));
				TextView textIconWrong = (TextView) findViewById(getResources()
						.getIdentifier("result_challenge_" + (i + 1)
								+ "_wrong", "id", getPackageName()));
				// Both icons start GONE and only the chosen one becomes INVISIBLE, so it keeps its
				// place in the layout while hidden until the animation makes it VISIBLE.
				textIconOK.setVisibility(View.GONE);
				textIconWrong.setVisibility(View.GONE);
				if (gameJson.getBoolean("acomplished")) {
					// Set acomplished icon
					textIconOK.setVisibility(View.INVISIBLE);
					iconsList.add(textIconOK);
					progressList.add(true);
					totalAcomplished++;
				} else {
					// set wrong icon
					textIconWrong.setVisibility(View.INVISIBLE);
					iconsList.add(textIconWrong);
					progressList.add(false);
				}
			}
			// "Failed" messages according to total of games accomplished
			if (totalAcomplished < 2){
				resultMessageTitle.setText(getResources().getString(R.string.training_result_message_title_fail_1));
				resultMessageContent.setText(getResources().getString(R.string.training_result_message_msg_fail_1));
			}
			else if (totalAcomplished == 2){
				resultMessageTitle.setText(getResources().getString(R.string.training_result_message_title_fail_2));
				resultMessageContent.setText(getResources().getString(R.string.training_result_message_msg_fail_2));
			}
			else{ // If totalAccomplished is 3 the intent will have a success message, fail otherwise
				Log.d("BrainMatch", "Ya se cargo el valor antes!:" + totalAcomplished);
			}
			
	
			// preload seekbar
			seekBar = (SeekBar) findViewById(R.id.result_progress_bar);
			seekBar.setProgress(0);
			
			Long trainingLevel = TrainingManager.getInstance(getApplicationContext()).getTraining().getTrainingLevel();
			
			TextView levelTxt = (TextView) findViewById(R.id.levelValueTxt);
			levelTxt.setText(String.valueOf(trainingLevel));
			
			TextView xpValueTxt = (TextView) findViewById(R.id.xpValueTxt);
			xpValueTxt.setText(String.valueOf(trainingSessionPoints));
			

					
			// Example for accomplished, failed, accomplished: ticks at 400, 800 and 1200 ms reveal
			// the three icons and move the bar to 1, keep it at 1, then to 2; the tick at 1600 ms
			// finds track at 3 and stops.
			track = 0;
			incrementor = new Handler();
			// Clears any pending tick before the first one is posted, so only one chain runs.
			incrementor.removeCallbacks(SmoothIncrement);
			incrementor.postDelayed(SmoothIncrement, 400);
			
			//Log games played
			Map<String, String> paramMap = new HashMap<String, String>();
			// The event name carries the current training level, and the success flag goes in as a
			// string parameter.
			paramMap.put("success",String.valueOf(trainingDataJson.getBoolean("success")));
			FlurryAgent.logEvent("challenge_played_level_"+trainingLevel, paramMap);
			
		} catch (JSONException e) {
			Log.e("BrainMatch", "Error parsing trainingData json", e);
		}

	}

	private Runnable SmoothIncrement = new Runnable() {
		@Override
		public void run() {
			// Each tick reveals one icon and reposts itself; the chain ends once track reaches
			// maxIcons.
			if (track < maxIcons) {
				// Set the icon
				iconsList.get(track).setVisibility(View.VISIBLE);
				// Get if we need to do progress
				boolean shouldIncrement = progressList.get(track);
				// keep on moving
				track = track + stepSize;

				if (shouldIncrement) {
					seekBar.setProgress(seekBar.getProgress() + stepSize);
				}

				// onDestroy removes the tick still posted when the screen is left early.
				incrementor.postDelayed(SmoothIncrement, 400);
			} else {
				incrementor.removeCallbacks(this);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// incrementor stays null when JSON parsing failed before it was created.
		if (incrementor != null) {
			incrementor.removeCallbacks(SmoothIncrement);
		}
	}

	public void onClickHome(View view) {
		Intent homeIntent = new Intent(this, MainActivity.class);
		homeIntent.setAction(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// REORDER_TO_FRONT brings an existing MainActivity instance to the front instead of
		// creating another.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(homeIntent);
	}

	public void onClickPractice(View view) {
		Intent gameIntent = new Intent(this, LevelSelectionActivity.class);
		// This screen is not finished, so it stays on the back stack under level selection.
		FlurryAgent.logEvent(FlurryConstants.EVENT_MAIN_START);
		startActivity(gameIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_result, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
