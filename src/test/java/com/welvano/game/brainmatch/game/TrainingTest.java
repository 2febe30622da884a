/*
 * Drives the training flow through real activities under Robolectric: the main screen's training
 * button, the poll, the three-goal training game and the result screen. Timed steps, such as
 * popups whose close button works only after a second, are reached by idling the main looper.
 * Helpers from PracticeTest find the latest popup, read texts and follow started activities, and
 * GameTest.Player answers in the game; playSession and closeResult walk one session, and
 * homeAndBack checks that leaving and returning brings the showing popup back. State written
 * through the DAOs beforehand chooses which path the app takes.
 */
package com.welvano.game.brainmatch.game;

import static com.welvano.game.brainmatch.game.PracticeTest.controllerOf;
import static com.welvano.game.brainmatch.game.PracticeTest.follow;
import static com.welvano.game.brainmatch.game.PracticeTest.latestPopup;
import static com.welvano.game.brainmatch.game.PracticeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.TrainingDao;
import com.welvano.commons.database.dao.TrainingSessionDao;
import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.dao.UserDao;
import com.welvano.commons.database.model.Training;
import com.welvano.game.brainmatch.TestSupport;
import com.welvano.game.brainmatch.activity.MainActivity;
import com.welvano.game.brainmatch.activity.PollActivity;
import com.welvano.game.brainmatch.activity.PollMessageActivity;
import com.welvano.game.brainmatch.activity.TrainingGameActivity;
import com.welvano.game.brainmatch.activity.TrainingResultActivity;

import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

	private Context app;

	/**
	 * Runs before each test so the state TestSupport.resetTrainingManager clears does not carry
	 * over from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetTrainingManager();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Advances the main looper's clock by the given milliseconds, running the tasks that fall due
	 * within that time.
	 */
	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void trainingButtonOpensPollThenTrainingThenSaysDone() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_training).performClick();
		// Without stored poll answers the button leads to the poll message screen, whose Home goes
		// back to MainActivity and whose Start opens the poll.
		PollMessageActivity message = follow(main, PollMessageActivity.class);
		message.onClickHome(null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(message).getNextStartedActivity().getComponent().getClassName());
		message.onClickStart(null);
		assertEquals(PollActivity.class.getName(),
				shadowOf(message).getNextStartedActivity().getComponent().getClassName());

		// An empty JSON object as stored answers is enough for the button to skip the poll and
		// open the training game.
		new UserDao(app).setPollAnswers("{}");
		main.findViewById(R.id.button_training).performClick();
		assertEquals(TrainingGameActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A training played just now turns the button into a "Training done" popup; idling lets
		// the popup show before it is checked.
		TrainingDao trainingDao = new TrainingDao(app);
		trainingDao.createTraining();
		Training training = trainingDao.getTrainig();
		training.setLastPlayDate(new Date());
		trainingDao.updateTraining(training);
		main.findViewById(R.id.button_training).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertEquals("Training done", text(popup.getContentView(), R.id.infoPopupTitle));
	}

	@Test
	public void pollTakesThreeAnswersStoresThemAndStartsTraining() throws Exception {
		// Answers are looked up by view tag on the whole decor view; after each click the looper
		// is idled so the next question is shown before its title and progress are read.
		PollActivity poll = Robolectric.buildActivity(PollActivity.class).setup().get();
		SeekBar progress = (SeekBar) poll.findViewById(R.id.poll_progress_bar);
		String[] answers = { "1_2", "2_1", "3_3" };
		for (int question = 1; question <= 3; question++) {
			// Title and seek bar both track the question number, 1 to 3.
			assertEquals(question + " / 3", text(poll, R.id.titleBar2));
			assertEquals(question, progress.getProgress());
			poll.getWindow().getDecorView().findViewWithTag(answers[question - 1]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		UserDao userDao = new UserDao(app);
		// The answers are kept in click order as a JSON array under pollAnswers, a training row
		// exists, and the poll hands over to the training game and finishes.
		assertTrue(userDao.isPollAnswered());
		assertEquals("[\"1_2\",\"2_1\",\"3_3\"]",
				new JSONObject(userDao.getPollAnswers()).getJSONArray("pollAnswers").toString());
		assertNotNull(new TrainingDao(app).getTrainig());
		follow(poll, TrainingGameActivity.class);
		assertTrue(poll.isFinishing());
	}

	/**
	 * Plays the open session: goal popup, tutorial, then the given right answers and a wrong one,
	 * each judged as the screen showed the images.
	 */
	private void playSession(Activity activity, int number, int rightAnswers) throws Exception {
		PopupWindow goal = latestPopup();
		assertTrue(goal.isShowing());
		View content = goal.getContentView();
		assertEquals("Objective " + number + "/3", text(content, R.id.trainingObjective));
		// The goal popup lists at least two text rows, and its close button stays disabled for its
		// first second.
		assertTrue(((ViewGroup) content.findViewById(R.id.layoutPopupTexts)).getChildCount() >= 2);
		View close = content.findViewById(R.id.resultPopupClose);
		assertFalse(close.isClickable());
		idleFor(1000);
		assertTrue(close.isClickable());
		close.performClick();
		assertFalse(goal.isShowing());

		// Once the popup closes the start button is shown; answer returns false for each tutorial
		// step until the tutorial text reads "Now play!".
		GameController controller = controllerOf(activity);
		assertEquals(View.VISIBLE, controller.btnStart.getVisibility());
		GameTest.Player player = new GameTest.Player(controller);
		player.start();
		while (!"Now play!".equals(text(activity, R.id.tutorial_text))) {
			assertFalse(player.answer(true));
		}
		// After the tutorial right answers return true and the wrong one false, so a session ends
		// with the given hit count and one error.
		for (int i = 0; i < rightAnswers; i++) {
			assertTrue(player.answer(true));
		}
		assertFalse(player.answer(false));
		// 44 s of idling still shows no popup newer than the goal one; after 2 more seconds
		// callers expect the result popup to be showing.
		idleFor(44000);
		assertEquals(goal, latestPopup());
		idleFor(2000);
	}

	/** Closes the showing result popup of a session, checking its title. */
	private PopupWindow closeResult(String title) {
		PopupWindow result = latestPopup();
		assertTrue(result.isShowing());
		assertEquals(title, text(result.getContentView(), R.id.trainingObjective));
		// As on the goal popup, the close button works only after a second; idling after the click
		// runs the tasks it posts before the caller goes on.
		idleFor(1000);
		result.getContentView().findViewById(R.id.resultPopupClose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/** Presses Home while a popup shows and comes back: the same popup shows again. */
	private static PopupWindow homeAndBack(ActivityController<?> controller) {
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		// Pausing and stopping hides the popup; restarting and idling must bring back the very
		// same PopupWindow object, which the return value lets callers compare.
		controller.pause().stop();
		assertFalse(popup.isShowing());
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void homeAtEachPopupKeepsTheTrainingGoing() throws Exception {
		new TrainingDao(app).createTraining();
		ActivityController<TrainingGameActivity> controller = Robolectric
				.buildActivity(TrainingGameActivity.class).setup();
		// Home is pressed at each session's goal popup and again at its result popup; with 12
		// right answers each session is completed.
		for (int session = 1; session <= 3; session++) {
			homeAndBack(controller);
			playSession(controller.get(), session, 12);
			PopupWindow result = homeAndBack(controller);
			assertEquals(result, closeResult("Objective completed"));
		}
		// After the third result the result screen is started; a further pause-resume cycle and a
		// second of idling must not store the session again, so exactly one session is counted,
		// and it is a success.
		assertEquals(TrainingResultActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().restart().start().resume();
		idleFor(1000);
		assertEquals(1, new TrainingSessionDao(app).getTrainingSessionsSuccessCount().intValue());
		assertEquals(1, new TrainingSessionDao(app).getTrainingSessionsCount().intValue());
	}

	@Test
	public void trainingPlaysThreeGoalGamesAndStoresTheResult() throws Exception {
		TrainingDao trainingDao = new TrainingDao(app);
		trainingDao.createTraining();
		ActivityController<TrainingGameActivity> controller = Robolectric
				.buildActivity(TrainingGameActivity.class).setup();
		TrainingGameActivity activity = controller.get();

		for (int session = 1; session <= 3; session++) {
			// Sessions 1 and 2 get 12 right answers and are completed; session 3 gets none and is
			// not.
			playSession(activity, session, session < 3 ? 12 : 0);
			// The first task row of the result popup shows its progress in its third child, as
			// text containing a slash.
			ViewGroup task = (ViewGroup) ((ViewGroup) latestPopup().getContentView()
					.findViewById(R.id.layoutPopupTexts)).getChildAt(0);
			assertTrue(((TextView) task.getChildAt(2)).getText().toString().contains("/"));
			closeResult(session < 3 ? "Objective completed" : "Objective not completed");
		}

		Intent resultIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainingResultActivity.class.getName(), resultIntent.getComponent().getClassName());
		JSONObject data = new JSONObject(resultIntent.getStringExtra(TrainingResultActivity.TRAINING_DATA));
		// With the third objective missed, success is false while all three games are still
		// reported.
		assertFalse(data.getBoolean("success"));
		assertEquals(3, data.getJSONArray("games").length());
		long points = resultIntent.getLongExtra(TrainingResultActivity.TRAINING_SESSION_POINTS, 0);
		// Points are only bounded from below, at 5 + 10 + 10 = 25; the checks after it compare the
		// same value as stored and shown.
		assertTrue(points >= 5 + 10 + 10);

		// The stored training holds those points, a one-day streak and a last play date within the
		// last minute; the session counts as played but not successful, and the tr_c_s counter
		// stays at 0.
		Training training = trainingDao.getTrainig();
		assertEquals(points, training.getPoints().longValue());
		assertEquals(1L, training.getConsecutiveDays().longValue());
		assertTrue(new Date().getTime() - training.getLastPlayDate().getTime() < 60000);
		assertEquals(1, new TrainingSessionDao(app).getTrainingSessionsCount().intValue());
		assertEquals(0, new TrainingSessionDao(app).getTrainingSessionsSuccessCount().intValue());
		assertEquals(0, new UserCounterDao(app).getUserCounterValue("tr_c_s").intValue());

		// The result screen is built from the very intent the game started.
		TrainingResultActivity screen = Robolectric.buildActivity(TrainingResultActivity.class,
				resultIntent).setup().get();
		assertEquals("Objectives not accomplished", text(screen, R.id.text_objectives_acomplished));
		assertEquals("Almost there", text(screen, R.id.result_message_title));
		assertEquals(String.valueOf(points), text(screen, R.id.xpValueTxt));
		assertEquals("1", text(screen, R.id.levelValueTxt));
		// The challenge marks appear one after another: the first by 400 ms, the third by 1600 ms;
		// the seek bar then shows the 2 completed objectives.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.result_challenge_1_ok).getVisibility());
		idleFor(400);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.result_challenge_1_ok).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.result_challenge_3_wrong).getVisibility());
		idleFor(1200);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.result_challenge_3_wrong).getVisibility());
		assertEquals(2, ((SeekBar) screen.findViewById(R.id.result_progress_bar)).getProgress());
		// Practice leads to level selection.
		screen.onClickPractice(null);
		assertEquals(com.welvano.game.brainmatch.activity.LevelSelectionActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
