/*
 * Home screen routing to practice, training, ranking and about-us screens. TrainingManager's
 * availability check decides the outcome: practice proceeds only when training is unavailable, and
 * training only when it is available. Otherwise a full-screen info popup appears, with title and
 * text looked up by resource name from a key. Activity results are forwarded to the active
 * Facebook session.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.FlurryConstants;
import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.model.UserCounter;
import com.welvano.game.brainmatch.training.TrainingManager;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * Obtained once in onCreate; both practice and training clicks re-ask isTrainingAvailable on
	 * every tap.
	 */
	private TrainingManager trainingManager;

	private static final String PAGE_NAME = "MainPage";

	private PopupWindow infoPopup;

	private PopupWindow midGamePopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.trainingManager = TrainingManager.getInstance(getApplicationContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is displayed.
		return false;
	}

	/** Starts game in practice mode */
	public void onClickPractice(View view) {
		Intent intent;
		if (!trainingManager.isTrainingAvailable()) {
			UserCounterDao ucDao = new UserCounterDao(getApplicationContext());
			UserCounter counter = ucDao.getUserCounter(UserCounterDao.COUNTER_PRACTICE_MESSAGE_SHOWN);
			// With no counter or a value of 0, the practice intro is shown. That screen increments
			// the counter, so later taps go straight to level selection and log the start event.
			intent = new Intent(this, PracticeMessageActivity.class);
			if (counter != null && counter.getCounterValue() > 0) {
				intent = new Intent(this, LevelSelectionActivity.class);
				FlurryAgent.logEvent(FlurryConstants.EVENT_MAIN_START);
			}
			startActivity(intent);
		} else {
			initiateInfoPopupWindow("practiceUnavailable");
		}
	}

	/** Starts game in training mode */
	public void onClickTraining(View view) {
		if (trainingManager.isTrainingAvailable()) {
			// userDao comes from the base class; an unanswered poll sends the user to the poll
			// intro before any training game.
			if (userDao.isPollAnswered()) {
				Intent gameIntent = new Intent(this, TrainingGameActivity.class);
				startActivity(gameIntent);
			} else {
				Intent pollIntent = new Intent(this, PollMessageActivity.class);
				startActivity(pollIntent);
			}
		} else {
			initiateInfoPopupWindow("trainingUnavailable");

		}
	}

	/** Shows user's performance statistic */
	public void onClickRanking(View view) {
		Intent performanceIntent = new Intent(this, TrainingResumeActivity.class);
		startActivity(performanceIntent);
	}

	/**
	 * Initiate game popup window
	 * 
	 */
	private void initiateInfoPopupWindow(String infoType) {
		// Builds a popup the size of the display. For infoType "trainingUnavailable", the strings
		// named "info.trainingUnavailable.title" and "info.trainingUnavailable.text" are used. Any
		// exception is printed and no popup is shown.
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.info_popup, (ViewGroup) findViewById(R.id.popup_element_2));

			// locate display window
			final Display display = this.getWindowManager().getDefaultDisplay();

			// Get screen width and height in pixels
			@SuppressWarnings("deprecation")
			final int windowHeight = display.getHeight();

			@SuppressWarnings("deprecation")
			final int windowWidth = display.getWidth();
			// The last argument makes the popup focusable, so it takes input while shown.
			infoPopup = new PopupWindow(layout, windowWidth, windowHeight, true);

			// Set layout title text
			TextView title = (TextView) layout.findViewById(R.id.infoPopupTitle);
			title.setTypeface(typeFaceBold);
			// getIdentifier returns 0 for an unknown name, and setText with 0 throws, which the
			// catch below absorbs.
			title.setText(getResources().getIdentifier("info." + infoType + ".title", "string", getPackageName()));

			// Set Layout body text
			TextView message = (TextView) layout.findViewById(R.id.infoPopupText);
			message.setTypeface(typeFace);
			message.setText(getResources().getIdentifier("info." + infoType + ".text", "string", getPackageName()));

			Button btnClosePopup = (Button) layout.findViewById(R.id.resultPopupClose);
			// close_popup is a field initialized at construction, so it exists before this runs,
			// and it dismisses whichever popup infoPopup holds.
			btnClosePopup.setOnClickListener(close_popup);

			// Showing is posted to the window's decor view so the popup is placed once the window
			// can take it; the unattached popup layout would never run it.
			getWindow().getDecorView().post(new Runnable() {

				@Override
				public void run() {
					infoPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call to initiateInfoPopupWindow replaces infoPopup, so this closes the most recent
	 * popup.
	 */
	private View.OnClickListener close_popup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			infoPopup.dismiss();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup from outliving the activity's window; the null check
		// covers the case where no popup was ever built.
		if (infoPopup != null) {
			infoPopup.dismiss();
		}
	}

	private View.OnClickListener close_and_start_game = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			midGamePopup.dismiss();
		};
	};

	/** Shows about us screen */
	public void onClickAboutUs(View view) {
		Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
		startActivity(aboutUsIntent);
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The session may be null if none was opened, and results are forwarded only when one
		// exists.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

}
