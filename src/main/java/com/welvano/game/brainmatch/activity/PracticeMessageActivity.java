/*
 * Intro screen shown before the first practice session. Start increments the practice-message
 * counter that MainActivity checks, so later practice taps skip this screen, then opens level
 * selection; Home returns to MainActivity.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.UserCounterDao;

public class PracticeMessageActivity extends BaseActivity {

	private final static String PAGE_NAME = "PracticeMessageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_message);
	}

	/** Called when the user touches the start button */
	public void onClickStart(View view) {
		Intent intent = new Intent(this, LevelSelectionActivity.class);

		UserCounterDao ucDao = new UserCounterDao(getApplicationContext());
		// Incrementing here, before level selection opens, is what makes MainActivity bypass this
		// screen from now on.
		ucDao.incrementUserCounter(UserCounterDao.COUNTER_PRACTICE_MESSAGE_SHOWN, 1);

		startActivity(intent);
	}

	/** Called when the user touches the home back button */
	public void onClickHome(View view) {
		Intent mainActivity = new Intent(this, MainActivity.class);
		startActivity(mainActivity);
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

}
