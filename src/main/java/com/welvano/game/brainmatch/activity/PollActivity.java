/*
 * Three-question poll showing one fragment per question in main_content. The current question
 * number is state, shown as "n / 3" and on a seek bar. Each option tap records the tapped view's
 * tag under the current number and advances. After the third answer, finishPoll converts the
 * answers to JSON, sends them through BGSManager and stores them on the user. It then starts
 * training if none exists, logs a Flurry event and opens the training game.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.FlurryConstants;
import com.welvano.game.brainmatch.training.TrainingManager;
import com.welvano.utils.BGSManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollActivity extends BaseFragmentActivity {

	private final static String PAGE_NAME = "PollActivity";

	/**
	 * 1-based question number, from 1 to 3; it also sets the seek bar progress and the "n / 3"
	 * label.
	 */
	private int state = 1;

	private TextView questionNumber;

	/**
	 * Keyed by question number, so iterating by index in getPollAnswers yields answers in question
	 * order.
	 */
	private SparseArray<String> answers;

	private SeekBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll);
		answers = new SparseArray<>();
		questionNumber = (TextView) findViewById(R.id.titleBar2);
		updateTextView();
		bar = (SeekBar) findViewById(R.id.poll_progress_bar);
		// The maximum matches the three questions, so progress 3 fills the bar.
		bar.setMax(3);
		bar.setProgress(state);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		PollStepFragment step1 = new PollStepFragment(1,
				R.layout.fragment_poll_1);
		// add rather than replace, since the container is empty when the activity is created.
		fragmentTransaction.add(R.id.main_content, step1);
		fragmentTransaction.commit();
	}

	private void updateTextView() {
		this.questionNumber.setText(this.state + " / 3");
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

	public void onClickOption(View view) {

		// capture answers
		String answer = view.getTag().toString();
		// Each option view must carry a tag; its string form is the recorded answer.
		answers.append(this.state, answer);

		// The third answer ends the poll without advancing state.
		if (state >= 3) {
			// finish
			finishPoll();
		} else {
			// show next step
			this.state++;
			this.questionNumber.setText(this.state + " / 3");

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			bar.setProgress(this.state);

			PollStepFragment step;
			// State 2 loads the second layout and state 3 the third.
			if (this.state == 2) {
				step = new PollStepFragment(this.state,
						R.layout.fragment_poll_2);
			} else {
				step = new PollStepFragment(this.state,
						R.layout.fragment_poll_3);
			}

			// Replace whatever is in the fragment_container view with this
			// fragment
			fragmentTransaction.replace(R.id.main_content, step);
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			// Commit the transaction
			fragmentTransaction.commit();
		}
	}

	private void finishPoll() {

		String pollAnswers = savePoll();

		// start training game
		TrainingManager trainingManager = TrainingManager
				.getInstance(getApplicationContext());
		// An existing training is kept; one is started only when none exists.
		if (trainingManager.getTraining() == null) {
			trainingManager.startTraining();
		}

		// log event to flurry
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("answers", pollAnswers);
		FlurryAgent.logEvent(FlurryConstants.EVENT_POLL_ANSWERED, paramMap);

		Intent gameIntent = new Intent(this, TrainingGameActivity.class);
		startActivity(gameIntent);
		// The answered poll leaves the back stack, so Back from the training cannot send it again.
		finish();
	}

	private String savePoll() {
		// Make post to bgs
		String pollAnswers = getPollAnswers();
		BGSManager.init(getApplicationContext(), "bgs/local/",
				"bgs.properties");
		BGSManager.saveUserPollData(getApplicationContext(), pollAnswers);

		// update user
		userDao.setPollAnswers(pollAnswers);

		return pollAnswers;
	}

	private String getPollAnswers() {
		// For example, answers {1:"a", 2:"b", 3:"c"} produce {"pollAnswers":["a","b","c"]}. If a
		// JSONException occurs, the object may stay empty and "{}" is returned.
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (Integer i = 0; i < answers.size(); i++) {
				String answer = answers.get(answers.keyAt(i));
				array.put(answer);
			}
			obj.put("pollAnswers", array);
		} catch (JSONException e) {
			Log.d("JSON_ERROR", e.getMessage());
		}
		return obj.toString();
	}
}
