/*
 * Robolectric tests for the practice path: the main screen's practice button, the one-time
 * practice message, and the level selection pager with its locks, arrows, indicator, play and
 * how-to actions. The class also holds static helpers for popups, text lookup, level definitions,
 * the game controller and following started activities, which GameTest imports. Each test resets
 * the training manager and seeds training and XP through the DAOs before building the screens.
 */
package com.welvano.game.brainmatch.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.database.dao.TrainingDao;
import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.commons.database.model.Training;
import com.welvano.game.brainmatch.TestSupport;
import com.welvano.game.brainmatch.activity.GameActivity;
import com.welvano.game.brainmatch.activity.LevelSelectionActivity;
import com.welvano.game.brainmatch.activity.MainActivity;
import com.welvano.game.brainmatch.activity.PracticeMessageActivity;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	/**
	 * Application of the current run, rebound for every test.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Done before the application is read, so that a manager left by an earlier test cannot
		// keep that test's context.
		TestSupport.resetTrainingManager();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the tasks due now on the main looper without moving its clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The popup window most recently recorded for the application, or null if none was shown.
	 */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window's decor view, not only the content view.
	 */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Looks the level up by number in the game configuration singleton. The selection pager in the
	 * tests shows four levels.
	 */
	static LevelDefinition level(int num) {
		return GameConfigManager.getInstance(RuntimeEnvironment.getApplication()).getGameConfig()
				.getLevel(num);
	}

	/**
	 * Reads the private field named controller that is declared on the activity's runtime class.
	 * An activity class without that field makes this throw.
	 */
	static GameController controllerOf(Activity activity) throws Exception {
		Field field = activity.getClass().getDeclaredField("controller");
		field.setAccessible(true);
		return (GameController) field.get(activity);
	}

	/**
	 * Creates the training row without checking for an existing one, then sets its last play date
	 * to now.
	 */
	private void trainToday() {
		TrainingDao trainingDao = new TrainingDao(app);
		trainingDao.createTraining();
		Training training = trainingDao.getTrainig();
		training.setLastPlayDate(new Date());
		trainingDao.updateTraining(training);
	}

	/**
	 * Searches only the pages the pager currently holds as children, by their title. A page the
	 * pager has not built is reported as missing with an AssertionError.
	 */
	static View page(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (title.equals(text(pager.getChildAt(i), R.id.level_title))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + title);
	}

	/**
	 * Consumes the next started intent, checks its target class, and builds that activity from the
	 * same intent.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Without training, practice shows a "Train first" popup and starts nothing. After training
	 * today, it opens the practice message once. Starting from the message leads to level
	 * selection, and a second press on practice goes straight to level selection.
	 */
	@Test
	public void practiceButtonWaitsForTrainingThenShowsMessageOnceThenLevels() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_practice).performClick();
		// Lets work posted by the click run before the popup is looked up.
		idle();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertEquals("Train first", text(popup.getContentView(), R.id.infoPopupTitle));
		popup.getContentView().findViewById(R.id.resultPopupClose).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		trainToday();
		main.findViewById(R.id.button_practice).performClick();
		PracticeMessageActivity message = follow(main, PracticeMessageActivity.class);
		// The counter under this key goes from 0 to 1 when the message's Start is pressed. The
		// third practice press then skips the message.
		assertEquals(0, new UserCounterDao(app).getUserCounterValue("pr_mes_sh").intValue());
		message.onClickStart(null);
		assertEquals(1, new UserCounterDao(app).getUserCounterValue("pr_mes_sh").intValue());
		follow(message, LevelSelectionActivity.class);

		main.findViewById(R.id.button_practice).performClick();
		follow(main, LevelSelectionActivity.class);
	}

	/**
	 * With no XP, game 1 is open and game 2 is locked. The arrows move one page and stop at both
	 * ends. Play on a game without XP starts the tutorial. After 120 XP and a return to the
	 * screen, game 2 is open and Play starts a normal game.
	 */
	@Test
	public void levelSelectionPagesLocksArrowsPlayAndHowTo() {
		ActivityController<LevelSelectionActivity> controller = Robolectric
				.buildActivity(LevelSelectionActivity.class).setup();
		LevelSelectionActivity selection = controller.get();
		ViewPager pager = (ViewPager) selection.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		View page = page(pager, "Same image");
		assertEquals("0", text(page, R.id.level_xp));
		assertEquals(View.VISIBLE, page.findViewById(R.id.level_buttons).getVisibility());
		View lockedPage = page(pager, "Same kind");
		assertEquals(View.GONE, lockedPage.findViewById(R.id.level_buttons).getVisibility());
		assertEquals("Get 100 XP in game 1 to unlock", text(lockedPage, R.id.level_lock_text));

		selection.onClickRightArrow(null);
		assertEquals(1, pager.getCurrentItem());
		((CirclePageIndicator) selection.findViewById(R.id.indicator)).setCurrentItem(3);
		assertEquals(3, pager.getCurrentItem());
		selection.onClickRightArrow(null);
		// The right arrow at the last page keeps it at 3.
		assertEquals(3, pager.getCurrentItem());
		selection.onClickLeftArrow(null);
		selection.onClickLeftArrow(null);
		selection.onClickLeftArrow(null);
		selection.onClickLeftArrow(null);
		// Three left presses reach page 0, and the fourth keeps it there.
		assertEquals(0, pager.getCurrentItem());

		selection.onClickPlay(null);
		Intent tutorial = shadowOf(selection).getNextStartedActivity();
		assertTrue(tutorial.getBooleanExtra(GameActivity.TUTORIAL, false));

		new UserStatsDao(app).addUserXp(null, 120L, 1);
		// Restarting without recreating refreshes the pages in place, so pager still refers to the
		// live view.
		controller.pause().stop().restart().start().resume();
		idle();
		LevelSelectionActivity again = controller.get();
		assertEquals("120", text(page(pager, "Same image"), R.id.level_xp));
		assertEquals(View.VISIBLE, page(pager, "Same kind").findViewById(R.id.level_buttons)
				.getVisibility());
		again.onClickPlay(null);
		Intent game = shadowOf(again).getNextStartedActivity();
		assertFalse(game.getBooleanExtra(GameActivity.TUTORIAL, false));
		assertEquals(1, ((LevelDefinition) game.getSerializableExtra(GameActivity.LEVEL_DEFINITION))
				.getNum().intValue());
		// How-to always starts the tutorial, even on a level that has XP.
		again.onClickHowTo(null);
		assertTrue(shadowOf(again).getNextStartedActivity()
				.getBooleanExtra(GameActivity.TUTORIAL, false));
	}

	/**
	 * Leaves the selection on page 1 through the arrow and plays level 2. It then adds XP and
	 * returns to the screen, checking that the pager, the indicator's marked page and the level's
	 * XP text all show page 1 and the new total.
	 */
	@Test
	public void levelSelectionComesBackToThePageLeftWithItsIndicator() throws Exception {
		UserStatsDao stats = new UserStatsDao(app);
		stats.addUserXp(null, 120L, 1);
		stats.addUserXp(null, 20L, 2);
		ActivityController<LevelSelectionActivity> controller = Robolectric
				.buildActivity(LevelSelectionActivity.class).setup();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
		// The indicator's marked page is private and is read by reflection, because the pager's
		// position alone does not show what the dots display.
		Field marked = CirclePageIndicator.class.getDeclaredField("mCurrentPage");
		marked.setAccessible(true);
		controller.get().onClickRightArrow(null);
		// The slide ends as the screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Called by hand in place of the draw passes that would call it, so the scroll and the
		// indicator settle.
		pager.computeScroll();
		pager.computeScroll();
		assertEquals(1, marked.getInt(controller.get().findViewById(R.id.indicator)));
		controller.get().onClickPlay(null);
		Intent game = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(2, ((LevelDefinition) game.getSerializableExtra(GameActivity.LEVEL_DEFINITION))
				.getNum().intValue());

		// This brings level 2 to 20 + 30 = 50 XP, shown after the return.
		stats.addUserXp(null, 30L, 2);
		controller.pause().stop().restart().start().resume();
		idle();
		// The return must keep the page left earlier instead of going back to page 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, marked.getInt(controller.get().findViewById(R.id.indicator)));
		assertEquals("50", text(page(pager, "Same kind"), R.id.level_xp));
	}
}
