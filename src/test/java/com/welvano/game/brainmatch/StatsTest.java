/*
 * Robolectric tests for the statistics and side screens: the training resume screen with its
 * streak counters, weekday marks and pie chart, the ranking bars, the two about pages, the daily
 * reminder service, the result screen's share dialogs, and the main screen passing activity
 * results to the active session. Each test seeds the app database through the DAOs, builds the
 * activity or service, and reads back views, started intents, notifications, dialogs or toasts
 * through Robolectric shadows. setUp drops the training manager singleton before each test and
 * tearDown clears the active session, so neither carries over into the next test.
 */
package com.welvano.game.brainmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.Session;
import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.TrainingDao;
import com.welvano.commons.database.dao.TrainingSessionDao;
import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.commons.database.model.Training;
import com.welvano.commons.service.NotificationService;
import com.welvano.game.brainmatch.activity.AboutUs2Activity;
import com.welvano.game.brainmatch.activity.AboutUsActivity;
import com.welvano.game.brainmatch.activity.LoadingScreenActivity;
import com.welvano.game.brainmatch.activity.MainActivity;
import com.welvano.game.brainmatch.activity.RankingActivity;
import com.welvano.game.brainmatch.activity.ResultActivity;
import com.welvano.game.brainmatch.activity.TrainingResumeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	/**
	 * Milliseconds in one day, 24 × 3,600,000 = 86,400,000. It is a long, so multiples such as 400
	 * * DAY (34,560,000,000) stay long and do not overflow int.
	 */
	private static final long DAY = 24 * 3600000L;

	/**
	 * Application of the current Robolectric run, rebound in setUp for every test. All DAOs and
	 * system services below are taken from it.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Done before the application is read, so that a manager left by an earlier test cannot
		// keep that test's context.
		TestSupport.resetTrainingManager();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Clears the session installed by the share-dialog and activity-result tests. Otherwise a
		// later test such as the closed-session half of the share test would start with an open
		// session.
		Session.setActiveSession(null);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * is absent.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent from the shadow's queue, so successive calls see
	 * successive starts. When nothing was started it returns null and this helper then fails with
	 * a NullPointerException.
	 */
	private static String nextActivity(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Leaves exactly one training row whose last play date lies millisAgo before the wall clock.
	 * For example, 0 means trained just now and 3 * DAY means three days ago. The row is created
	 * only when missing, so repeated calls in one test update the same row.
	 */
	private void lastTrained(long millisAgo) {
		TrainingDao dao = new TrainingDao(app);
		if (dao.getTrainig() == null) {
			dao.createTraining();
		}
		Training training = dao.getTrainig();
		training.setLastPlayDate(new Date(System.currentTimeMillis() - millisAgo));
		dao.updateTraining(training);
	}

	/**
	 * A first resume screen is built before any data exists and shows no mark for today. A second
	 * one is built after seeding two streak counters, two sessions and a play date of now. It
	 * shows the counters, "Today", a right mark for today, a wrong mark for Monday and a two-slice
	 * pie.
	 */
	@Test
	public void rankingButtonShowsStreaksWeekAndPieChart() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_ranking).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TrainingResumeActivity.class.getName(), intent.getComponent().getClassName());

		// Built from the same intent before any seeding, so it is the empty baseline for today's
		// image.
		TrainingResumeActivity available = Robolectric.buildActivity(TrainingResumeActivity.class, intent)
				.setup().get();
		// Indexed by Calendar.DAY_OF_WEEK (SUNDAY = 1 … SATURDAY = 7). Slots 0 and 1 are
		// placeholders because Sunday is mapped separately on the next lines. For example,
		// Wednesday is 4, which gives imageWeekPerformanceWednesday.
		int[] images = { 0, 0, R.id.imageWeekPerformanceMonday, R.id.imageWeekPerformanceTuesday,
				R.id.imageWeekPerformanceWednesday, R.id.imageWeekPerformanceThursday,
				R.id.imageWeekPerformanceFriday, R.id.imageWeekPerformanceSaturday };
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int todayImage = today == Calendar.SUNDAY ? R.id.imageWeekPerformanceSunday : images[today];
		assertNull(((ImageView) available.findViewById(todayImage)).getDrawable());

		// The value under the first key is shown as the current streak and the one under the
		// second key as the historical streak, as the assertions on textCurrentConsecutives and
		// textHistoricalConsecutives check.
		new UserCounterDao(app).setUserCounter("tr_c_s", 2);
		new UserCounterDao(app).setUserCounter("tr_c_s_h", 5);
		TrainingSessionDao sessions = new TrainingSessionDao(app);
		// Adds one session with the flag true today and one with false 400 days back, well outside
		// the current week. Today's right mark comes from the first session, and the pie gets one
		// slice for each flag value.
		sessions.insertTrainingSession(System.currentTimeMillis(), true, 20L, "{}");
		sessions.insertTrainingSession(System.currentTimeMillis() - 400 * DAY, false, 5L, "{}");
		lastTrained(0);
		TrainingResumeActivity resume = Robolectric.buildActivity(TrainingResumeActivity.class, intent)
				.setup().get();
		assertEquals("2", text(resume, R.id.textCurrentConsecutives));
		assertEquals("5", text(resume, R.id.textHistoricalConsecutives));
		int[] texts = { 0, R.id.textWeekPerformanceSunday, R.id.textWeekPerformanceMonday,
				R.id.textWeekPerformanceTuesday, R.id.textWeekPerformanceWednesday,
				R.id.textWeekPerformanceThursday, R.id.textWeekPerformanceFriday,
				R.id.textWeekPerformanceSaturday };
		// Unlike images, this array maps every DAY_OF_WEEK value directly, with only slot 0
		// unused.
		assertEquals("Today", text(resume, texts[today]));
		assertEquals(R.drawable.result_right, shadowOf(((ImageView) resume.findViewById(todayImage))
				.getDrawable()).getCreatedFromResId());
		// Skipped on Mondays, because then the Monday image is today's image and carries the right
		// mark.
		if (today != Calendar.MONDAY) {
			assertEquals(R.drawable.result_wrong, shadowOf(((ImageView) resume
					.findViewById(R.id.imageWeekPerformanceMonday)).getDrawable()).getCreatedFromResId());
		}

		LinearLayout chart = (LinearLayout) resume.findViewById(R.id.performance_chart);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		// The chart data is private, so it is read by reflection. Renaming the field breaks this
		// test.
		Field field = TrainingResumeActivity.class.getDeclaredField("series");
		field.setAccessible(true);
		CategorySeries series = (CategorySeries) field.get(resume);
		// There are two slices of 1.0 each, one for the true session and one for the false
		// session.
		assertEquals(2, series.getItemCount());
		assertEquals(1.0, series.getValue(0), 0);
		assertEquals(1.0, series.getValue(1), 0);
		// The handler is called directly with a null view instead of through a click.
		resume.onClickHome(null);
		assertEquals(MainActivity.class.getName(), nextActivity(resume));
	}

	/**
	 * Three sessions are seeded: one true and two false. After two recreations the pie must still
	 * hold two slices, with values 1 and 2. Adding the slices again on each creation would break
	 * the item count or the values.
	 */
	@Test
	public void pieKeepsEachSliceOnceAfterRotations() throws Exception {
		TrainingSessionDao sessions = new TrainingSessionDao(app);
		sessions.insertTrainingSession(System.currentTimeMillis(), true, 20L, "{}");
		sessions.insertTrainingSession(System.currentTimeMillis() - 400 * DAY, false, 5L, "{}");
		sessions.insertTrainingSession(System.currentTimeMillis() - 401 * DAY, false, 5L, "{}");
		lastTrained(0);
		ActivityController<TrainingResumeActivity> controller = Robolectric
				.buildActivity(TrainingResumeActivity.class).setup();
		// Each recreate saves state, destroys the activity and builds a new instance, so
		// controller.get() below returns the third instance.
		controller.recreate().recreate();
		Field field = TrainingResumeActivity.class.getDeclaredField("series");
		field.setAccessible(true);
		CategorySeries series = (CategorySeries) field.get(controller.get());
		assertEquals(2, series.getItemCount());
		assertEquals(1.0, series.getValue(0), 0);
		assertEquals(2.0, series.getValue(1), 0);
	}

	/**
	 * Seeds one play for each of levels 1 to 3 and none for level 4, then checks the word and bar
	 * of each level and the overall bar.
	 */
	@Test
	public void rankingRatesEachLevelAndWeighsTheOverall() {
		UserPlayDao plays = new UserPlayDao(app);
		// The first argument is the level number, as the per-level assertions below show.
		plays.insertUserPlay(1, 19, 1, 800L, 300L);
		plays.insertUserPlay(2, 7, 3, 1500L, 100L);
		plays.insertUserPlay(3, 1, 9, 5000L, 10L);
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		assertEquals("Expert", text(ranking, R.id.valueRankingLevel1));
		assertEquals(100, ((SeekBar) ranking.findViewById(R.id.seekBar1)).getProgress());
		assertEquals("Good", text(ranking, R.id.valueRankingLevel2));
		// The bars 100, 67 and 33 are three, two and one thirds of 100, rounded.
		assertEquals(67, ((SeekBar) ranking.findViewById(R.id.seekBar2)).getProgress());
		assertEquals("Beginner", text(ranking, R.id.valueRankingLevel3));
		assertEquals(33, ((SeekBar) ranking.findViewById(R.id.seekBar3)).getProgress());
		assertEquals("No plays yet", text(ranking, R.id.valueRankingLevel4));
		assertEquals(0, ((SeekBar) ranking.findViewById(R.id.seekBar4)).getProgress());
		// This matches the plain mean of the four level bars: (100 + 67 + 33 + 0) / 4 = 50.
		assertEquals(50, ((SeekBar) ranking.findViewById(R.id.seekBarOverall)).getProgress());
		ranking.onClickHome(null);
		assertEquals(MainActivity.class.getName(), nextActivity(ranking));
	}

	/**
	 * Sends one horizontal swipe at y = 300 as down, then a move to the midpoint, then up, over
	 * 100 ms. All three events share the same down time so they form one gesture. A fromX larger
	 * than toX swipes left.
	 */
	private static void fling(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void aboutPagesFollowButtonsFlingsAndTheLink() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_about).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("About us", text(about, R.id.about_us_header));
		// The handler name is used as the layout binds it. It opens the second about page.
		about.onSeguirLeyendo(null);
		assertEquals(AboutUs2Activity.class.getName(), nextActivity(about));
		// A left swipe (400 to 100) on the first page also opens the second page.
		fling(about.findViewById(R.id.aboutUsLayout), 400, 100);
		assertEquals(AboutUs2Activity.class.getName(), nextActivity(about));
		// A right swipe on the first page starts nothing. The null check works only because the
		// earlier intents have already been consumed.
		fling(about.findViewById(R.id.aboutUsLayout), 100, 400);
		assertNull(shadowOf(about).getNextStartedActivity());
		about.onClickHome(null);
		assertEquals(MainActivity.class.getName(), nextActivity(about));

		// Built without an intent, so the second page does not depend on how it was reached.
		AboutUs2Activity about2 = Robolectric.buildActivity(AboutUs2Activity.class).setup().get();
		assertEquals("Training every day builds a streak.", text(about2, R.id.about_us2_txt_1));
		about2.onVolver(null);
		assertEquals(AboutUsActivity.class.getName(), nextActivity(about2));
		// On the second page, a right swipe goes back to the first page.
		fling(about2.findViewById(R.id.aboutUs2Layout), 100, 400);
		assertEquals(AboutUsActivity.class.getName(), nextActivity(about2));
		// The link view opens a view intent with an http URI.
		about2.findViewById(R.id.url_ineco).performClick();
		Intent browser = shadowOf(about2).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http", browser.getData().getScheme());
	}

	/**
	 * Clears the notifications first, so that a notification left from an earlier call cannot
	 * satisfy a later null check. It then starts the reminder service with the replayed alarm
	 * intent, runs the work that reaches the main looper, and returns the first notification or
	 * null.
	 */
	private Notification remind(Intent alarmIntent) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		Robolectric.buildService(NotificationService.class, alarmIntent).create().startCommand(0, 1);
		// Waits up to 100 × 10 ms = 1 s while the main looper has nothing queued, stopping as soon
		// as the service posts work. If nothing is posted it goes on after a second, which is how
		// the no-notification cases end.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(manager).getAllNotifications().isEmpty() ? null
				: shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void dailyReminderPostsOnlyOnItsDays() throws Exception {
		// Devices report background data as always on since Android 4.0; the host's default is off.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		// Setting up the loading screen schedules the alarm read next. Its pending intent's saved
		// intent replays the reminder without waiting for the alarm.
		Robolectric.buildActivity(LoadingScreenActivity.class).setup();
		Intent alarmIntent = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation).getSavedIntent();
		// Gaps of 1, 2, 3, 15 and 30 days each post a reminder, whose text holds the count, such
		// as "15 day".
		for (int days : new int[] { 1, 2, 3, 15, 30 }) {
			lastTrained(days * DAY);
			Notification notification = remind(alarmIntent);
			assertEquals("Brain Match", shadowOf(notification).getContentTitle());
			assertTrue(shadowOf(notification).getContentText().toString().contains(days + " day"));
			assertEquals("Time to train", notification.tickerText);
			// Tapping the reminder opens the main screen.
			Intent open = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		}
		// Gaps of 0, 4 and 16 days post nothing, so the reminder depends on the exact day count
		// and not just on a minimum.
		for (int days : new int[] { 0, 4, 16 }) {
			lastTrained(days * DAY);
			assertNull(remind(alarmIntent));
		}
	}

	/**
	 * Opens the result screen for level 2 with string extras for a play (8 right, 2 wrong, 120
	 * points, 700 average). It then advances the main looper by 2 s so that work the screen posts
	 * with a delay has run before any button is pressed.
	 */
	private ResultActivity resultScreen() {
		Intent intent = new Intent(app, ResultActivity.class)
				.putExtra(ResultActivity.GAME_LEVEL_NUM, 2)
				.putExtra(ResultActivity.RESULT_MATCH, "8")
				.putExtra(ResultActivity.RESULT_WRONG, "2")
				.putExtra(ResultActivity.RESULT_POINTS, "120")
				.putExtra(ResultActivity.AVERAGE_TIME, "700");
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return result;
	}

	/**
	 * Expects the dialog content's first child to be a ViewGroup holding the buttons. It clicks
	 * every Button in it whose text equals the label, and does nothing if none matches.
	 */
	private static void press(Dialog dialog, String label) {
		ViewGroup content = (ViewGroup) dialog.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		ViewGroup buttons = (ViewGroup) content.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (buttons.getChildAt(i) instanceof Button
					&& label.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
	}

	/**
	 * Reads the first child of the same container as the dialog's text. A different dialog layout
	 * makes this cast fail.
	 */
	private static String dialogText(Dialog dialog) {
		ViewGroup content = (ViewGroup) dialog.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/**
	 * Without a session, the share and invite buttons open no dialog. With an open session, the
	 * share dialog shows the play's texts, and Send and Cancel each report their outcome in a
	 * toast. The invite dialog then reports Send the same way.
	 */
	@Test
	public void facebookDialogsNeedAnOpenSessionAndReportTheirOutcome() {
		ResultActivity closed = resultScreen();
		// This may be null when no dialog has been shown yet, and assertSame handles that.
		Dialog before = ShadowDialog.getLatestDialog();
		closed.findViewById(R.id.button_facebook).performClick();
		closed.findViewById(R.id.button_invite).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());

		Session.setActiveSession(new Session(true));
		ResultActivity result = resultScreen();
		result.findViewById(R.id.button_facebook).performClick();
		Dialog feed = ShadowDialog.getLatestDialog();
		assertNotSame(before, feed);
		String shown = dialogText(feed);
		assertTrue(shown, shown.startsWith("feed"));
		// "Same kind" is the title of level 2, the level passed by resultScreen.
		assertTrue(shown.contains("name: Brain Match: Same kind"));
		assertTrue(shown.contains("caption: I trained my brain today"));
		assertTrue(shown.contains("description: Can you beat my score in Same kind?"));
		press(feed, "Send");
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());

		result.findViewById(R.id.button_facebook).performClick();
		press(ShadowDialog.getLatestDialog(), "Cancel");
		assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());

		result.findViewById(R.id.button_invite).performClick();
		Dialog invite = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(invite).startsWith("apprequests"));
		// Clears the toasts, so the "Request sent" asserted next must come from the invite and not
		// from the earlier share.
		ShadowToast.reset();
		press(invite, "Send");
		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainScreenHandsActivityResultsToTheSession() {
		// An array lets the anonymous session record both codes, since a captured local variable
		// cannot be reassigned.
		final int[] handed = new int[2];
		Session.setActiveSession(new Session(true) {
			@Override
			public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
				handed[0] = requestCode;
				handed[1] = resultCode;
				return true;
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Called directly on the activity, as the system would call it after a started activity
		// returns.
		main.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertEquals(64206, handed[0]);
		assertEquals(Activity.RESULT_OK, handed[1]);
	}
}
