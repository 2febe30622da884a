package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvano.brainmatch.R;

/**
 * Screen shown before the poll, to a player who has not answered it yet.
 */
public class PollMessageActivity extends BaseActivity {

	private final static String PAGE_NAME = "PollMessageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poll_message);
	}

	/** Called when the user touches the start button */
	public void onClickStart(View view) {
		// Opens the three-question poll.
		Intent pollIntent = new Intent(this, PollActivity.class);
		startActivity(pollIntent);
	}

	/** Called when the user touches the home back button */
	public void onClickHome(View view) {
		// Opens a new MainActivity rather than finishing this screen.
		Intent mainActivity = new Intent(this, MainActivity.class);
		startActivity(mainActivity);
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}
}
