/*
 * Robolectric tests of the game screen and the result screen for each level: scoring by the
 * level's matcher, the countdown and its pause, the stored play, the tutorial steps, sounds across
 * leaving and returning, answer timing, the result screen's content, and the order in which its
 * popup type is chosen. GameActivity is started with a level definition and a tutorial flag. Its
 * GameController is taken by reflection and its package-visible buttons, game model and image map
 * are driven directly. Game time passes by advancing the main looper's clock, except where real
 * elapsed time is measured.
 */
package com.welvano.game.brainmatch.game;

import static com.welvano.game.brainmatch.game.PracticeTest.controllerOf;
import static com.welvano.game.brainmatch.game.PracticeTest.latestPopup;
import static com.welvano.game.brainmatch.game.PracticeTest.level;
import static com.welvano.game.brainmatch.game.PracticeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.game.brainmatch.TestSupport;
import com.welvano.game.brainmatch.activity.GameActivity;
import com.welvano.game.brainmatch.activity.MainActivity;
import com.welvano.game.brainmatch.activity.ResultActivity;
import com.welvano.game.brainmatch.game.GameController.ResultPopupType;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.matcher.Matcher;
import com.welvano.game.brainmatch.game.model.matcher.MatcherFactory;
import com.welvano.game.brainmatch.game.tutorial.TutorialStep;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Application of the current run, rebound for every test. The DAOs read the stored plays and
	 * stats through it.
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
	 * Answers as a player who sees the screen and knows the rule: a matcher of the level fed with
	 * every image the screen shows.
	 */
	static class Player {
		/**
		 * The game screen whose buttons this player presses.
		 */
		private GameController controller;
		/**
		 * A separate matcher for the same level, kept in step with the screen. It decides what the
		 * right answer is without asking the controller.
		 */
		private Matcher rule;

		Player(GameController controller) {
			// Takes the image the screen shows now, so the player must be built before start() for
			// the matcher to begin from the first image shown.
			this(controller, controller.game.getCurrentImage());
		}

		Player(GameController controller, String firstImage) {
			this.controller = controller;
			rule = MatcherFactory.getMatcher(controller.level);
			// Seeded with the first image and the full image list of the game.
			rule.init(firstImage, controller.game.getImages());
		}

		/**
		 * Presses Start. If a Skip button appears, the game buttons must still be hidden and the
		 * image now shown is fed to the matcher before Skip is pressed. In every case the game
		 * buttons must be visible at the end.
		 */
		void start() {
			controller.btnStart.performClick();
			if (controller.btnSkip.getVisibility() == View.VISIBLE) {
				assertEquals(View.INVISIBLE, controller.gameButtons.getVisibility());
				// Without this, the matcher's history would be one image behind the screen for
				// levels that compare against earlier images.
				rule.changeImage(controller.game.getCurrentImage());
				controller.btnSkip.performClick();
			}
			assertEquals(View.VISIBLE, controller.gameButtons.getVisibility());
		}

		/** Returns whether the game scored the answer as a hit. */
		boolean answer(boolean right) {
			// Checks that the view shows the object mapped to the game's current image, so the
			// answer is judged against what is on screen.
			assertSame(controller.imagesMap.get(controller.game.getCurrentImage()), controller.image);
			// The matcher is asked before the press, while the judged image is still current.
			boolean same = rule.match(controller.game.getCurrentImage());
			// Stores the hit count before the press, so the return value can show whether this
			// answer scored. The next line presses Match when the rule's verdict equals the wanted
			// correctness and Not otherwise, so passing false answers wrongly on purpose.
			int hits = controller.game.getHitCount();
			(same == right ? controller.btnMatch : controller.btnNot).performClick();
			return controller.game.getHitCount() > hits;
		}
	}

	/**
	 * Starts the game screen for the level with the tutorial flag. setup() runs it through to
	 * resumed.
	 */
	private ActivityController<GameActivity> game(LevelDefinition level, boolean tutorial) {
		Intent intent = new Intent(app, GameActivity.class)
				.putExtra(GameActivity.LEVEL_DEFINITION, level)
				.putExtra(GameActivity.TUTORIAL, tutorial);
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	/**
	 * Advances the main looper's clock, running every task that falls due, such as timer ticks.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * For each of the four levels: close the how-to popup, answer right six times and wrong once,
	 * then check the points, the timer and its pause, the result intent and the stored stats.
	 */
	@Test
	public void everyGameScoresByItsMatcherCountsDownAndStoresThePlay() throws Exception {
		String[] titles = { "Same image", "Same kind", "Two back", "Word and ink" };
		for (int num = 1; num <= 4; num++) {
			ActivityController<GameActivity> activity = game(level(num), false);
			// A non-tutorial game opens on a how-to popup titled with the level's name.
			PopupWindow howto = latestPopup();
			assertTrue(howto.isShowing());
			assertEquals(titles[num - 1], text(howto.getContentView(), R.id.level_title));
			howto.getContentView().findViewById(R.id.resultPopupClose).performClick();

			GameController controller = controllerOf(activity.get());
			// The answer buttons stay hidden until Start.
			assertEquals(View.INVISIBLE, controller.gameButtons.getVisibility());
			Player player = new Player(controller);
			player.start();
			// Each right answer must score on every level, so a matcher that disagrees with the
			// game fails here with the level number.
			for (int i = 0; i < 6; i++) {
				assertTrue("level " + num, player.answer(true));
			}
			assertFalse(player.answer(false));
			assertEquals(6, controller.game.getHitCount());
			assertEquals(1, controller.game.getErrorCount());
			// Six hits at 10 each plus 30 give 90, the same total the result intent carries later.
			assertEquals(String.valueOf(6 * 10 + 30), text(activity.get(), R.id.game_points));

			// After 5 s the timer reads 0:55 or 0:56, depending on where the ticks fall, which is
			// consistent with a 60 s round.
			idleFor(5);
			String timeLeft = controller.gameTimerText.getText().toString();
			assertTrue(timeLeft, timeLeft.matches("0:5[56]"));
			// While paused, 20 s pass without changing the timer text.
			activity.pause();
			idleFor(20);
			assertEquals(timeLeft, controller.gameTimerText.getText().toString());
			activity.resume();
			// Running time is 5 + 53 = 58 s, short of 60, so no result has started yet. The next 4
			// s bring it to 62 s and end the round.
			idleFor(53);
			assertNull(shadowOf(activity.get()).getNextStartedActivity());
			idleFor(4);

			Intent result = shadowOf(activity.get()).getNextStartedActivity();
			assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
			assertEquals("90", result.getStringExtra(ResultActivity.RESULT_POINTS));
			assertEquals("6", result.getStringExtra(ResultActivity.RESULT_MATCH));
			assertEquals("1", result.getStringExtra(ResultActivity.RESULT_WRONG));
			// Starting the result screen also finishes the game screen.
			assertTrue(activity.get().isFinishing());
			assertEquals(90L, new UserStatsDao(app).getUserLevelStat(num).longValue());
			assertEquals(90L, new UserPlayDao(app).getUserBestScoreForLevel(level(num)).longValue());
			// Destroyed before the next level, so its timer cannot keep firing during the next
			// loop pass.
			activity.pause().stop().destroy();
		}
	}

	/**
	 * Plays the level 3 tutorial with a changed fourth step. The test checks each step's text,
	 * which button is enabled and the ok or wrong feedback, then that real play starts counting
	 * and that the round ends.
	 */
	@Test
	public void tutorialStepsGiveTheirFeedbackThenTheGameStarts() throws Exception {
		LevelDefinition previous = level(3);
		// Copied into a new list so one step can be replaced, then set back on the definition
		// before the game is built.
		List<TutorialStep> steps = new ArrayList<TutorialStep>(previous.getTutorialSteps());
		TutorialStep wrong = steps.get(3);
		// Keeps the original step's image, disabled button and id, but passes false and 3 for the
		// last two arguments. Pressing that step's enabled button then shows the wrong icon, as
		// asserted below.
		steps.set(3, new TutorialStep(wrong.getImage(), wrong.getButtonDisabled(), wrong.getId(), false, 3));
		previous.setTutorialSteps(steps);
		ActivityController<GameActivity> activity = game(previous, true);
		GameController controller = controllerOf(activity.get());

		assertEquals("Remember this image and press Start.", text(activity.get(), R.id.tutorial_text));
		assertEquals(View.VISIBLE, controller.btnStart.getVisibility());
		controller.btnStart.performClick();
		assertEquals(View.VISIBLE, controller.btnSkip.getVisibility());
		assertEquals(View.INVISIBLE, controller.gameButtons.getVisibility());
		controller.btnSkip.performClick();

		assertEquals("It is the image from two back: press Match.", text(activity.get(), R.id.tutorial_text));
		// Only the button that the step's text asks for is enabled.
		assertFalse(controller.btnNot.isEnabled());
		assertTrue(controller.btnMatch.isEnabled());
		controller.btnMatch.performClick();
		assertNotNull(controller.okIcon.getAnimation());
		assertNull(controller.wrongIcon.getAnimation());

		assertTrue(controller.btnNot.isEnabled());
		assertFalse(controller.btnMatch.isEnabled());
		assertSame(controller.imagesMap.get("img_heart"), controller.image);
		controller.btnNot.performClick();
		assertNotNull(controller.wrongIcon.getAnimation());

		assertEquals("Now play!", text(activity.get(), R.id.tutorial_text));
		assertEquals(View.VISIBLE, controller.gameButtons.getVisibility());
		// Tutorial answers are not counted, so the total is still 0 and the first real press makes
		// it 1.
		assertEquals(0, controller.game.getTotalCount());
		controller.btnNot.performClick();
		assertEquals(1, controller.game.getTotalCount());
		// 61 s passes the 60 s round, so a result screen has been started.
		idleFor(61);
		assertNotNull(shadowOf(activity.get()).getNextStartedActivity());
	}

	/**
	 * The Player answers through the level 3 tutorial. Its first two answers are not hits because
	 * tutorial answers are not counted. The first real answer is a hit, so the game judges it
	 * against the images the tutorial showed, as the matcher saw them.
	 */
	@Test
	public void twoBackTutorialScoresItsLastImageAsTheScreenShowedIt() throws Exception {
		ActivityController<GameActivity> activity = game(level(3), true);
		Player player = new Player(controllerOf(activity.get()));
		player.start();
		assertFalse(player.answer(true));
		assertFalse(player.answer(true));
		assertEquals("Now play!", text(activity.get(), R.id.tutorial_text));
		assertTrue(player.answer(true));
	}

	@Test
	public void soundsPlayAfterTheGameComesBackFromHomeAndAreReleasedAtTheEnd() throws Exception {
		ActivityController<GameActivity> activity = game(level(1), false);
		GameController controller = controllerOf(activity.get());
		Player player = new Player(controller);
		player.start();
		// This is the lifecycle round trip of leaving for the home screen and coming back.
		activity.pause().stop().restart().start().resume();
		player.answer(true);
		player.answer(false);
		// The sound pool is private and is read by reflection.
		Field field = GameController.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(controller);
		assertNotNull(pool);
		ShadowSoundPool sounds = shadowOf(pool);
		// The shadow records which resources were played, so both sounds must have played after
		// returning.
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_correct));
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_wrong));
		activity.pause().stop().destroy();
		// Destroying the screen releases the pool and clears the field.
		assertNull(field.get(controller));
	}

	/**
	 * Pauses for 600 ms of real time between Start and the first answer. An average under 300 ms
	 * shows that the paused span is not counted as answer time.
	 */
	@Test
	public void timeSpentPausedIsNotAnswerTime() throws Exception {
		ActivityController<GameActivity> activity = game(level(1), false);
		GameController controller = controllerOf(activity.get());
		Player player = new Player(controller);
		player.start();
		activity.pause();
		// A real sleep, not looper idling, because answer time is measured against the real clock
		// here.
		Thread.sleep(600);
		activity.resume();
		player.answer(true);
		assertTrue(controller.game.getAverageTime() < 300);
	}

	/**
	 * Plays a level with the given number of right answers, lets the 60 s round end, and returns
	 * the intent sent to the result screen. Each call also stores a play, so later calls compare
	 * against earlier ones.
	 */
	private Intent playToResult(int num, int rightAnswers) throws Exception {
		ActivityController<GameActivity> activity = game(level(num), false);
		Player player = new Player(controllerOf(activity.get()));
		player.start();
		for (int i = 0; i < rightAnswers; i++) {
			player.answer(true);
		}
		idleFor(61);
		Intent result = shadowOf(activity.get()).getNextStartedActivity();
		activity.pause().stop().destroy();
		return result;
	}

	@Test
	public void resultScreenShowsThePlayAndItsPopup() throws Exception {
		// Four right answers on level 1 give 40 points at 100 precision.
		Intent intent = playToResult(1, 4);
		ActivityController<ResultActivity> controller = Robolectric
				.buildActivity(ResultActivity.class, intent).setup();
		ResultActivity result = controller.get();
		assertEquals("40", text(result, R.id.points));
		assertEquals("100", text(result, R.id.precission));
		assertEquals("4", text(result, R.id.resultMatch));
		assertEquals("4", text(result, R.id.resultMatchTotal));
		assertTrue(text(result, R.id.averageTime).endsWith(" ms"));
		assertEquals("Great precision! Now try to answer faster.", text(result, R.id.resultTip));

		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		assertEquals("New points record!", text(popup.getContentView(), R.id.resultPopupText));
		assertEquals("40 points, your best score.", text(popup.getContentView(), R.id.resultPopupText_2));
		popup.getContentView().findViewById(R.id.resultPopupClose).performClick();

		// The stars and the clickable play button are checked after 3 s, so that work the screen
		// posts with a delay has run.
		idleFor(3);
		RatingBar stars = (RatingBar) result.findViewById(R.id.level_rating_bar);
		// The rating is the play's 40 points over 200, which is 0.2, within a tolerance of 0.01.
		assertEquals(40f / 200f, stars.getRating(), 0.01f);
		assertTrue(result.findViewById(R.id.button_play).isClickable());

		result.findViewById(R.id.button_play).performClick();
		Intent again = shadowOf(result).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
		// Play again repeats the same level as the finished game.
		assertEquals(1, ((LevelDefinition) again.getSerializableExtra(GameActivity.LEVEL_DEFINITION))
				.getNum().intValue());
		result.findViewById(R.id.buttonHome).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Walks through the popup types from highest to lowest. Each step sets up data that rules out
	 * the type asserted just before it, so the next type down is chosen, ending at the tip.
	 */
	@Test
	public void resultPopupIsUnlockThenRecordsThenNewStarThenTip() throws Exception {
		// 95 XP on level 1 before the play. One hit scores 10, which reaches the 100 XP that the
		// selection screen names for unlocking game 2.
		new UserStatsDao(app).addUserXp(null, 95L, 1);
		Intent unlock = playToResult(1, 1);
		assertEquals(ResultPopupType.GAME_UNBLOCK, unlock.getSerializableExtra(ResultActivity.RESULT_POPUP_TYPE));
		assertEquals(2, unlock.getIntExtra(ResultActivity.UNBLOCKED_GAME, 0));
		// The intent carries the XP as it was before this play.
		assertEquals(95L, unlock.getLongExtra(ResultActivity.LEVEL_XP_AT_START, 0));

		// Two hits beat the single-hit play stored just before, which gives a points record.
		assertEquals(ResultPopupType.POINT_RECORD, playToResult(1, 2)
				.getSerializableExtra(ResultActivity.RESULT_POPUP_TYPE));
		// This row rules out a points record for the next play, so its three hits give the hit
		// record.
		new UserPlayDao(app).insertUserPlay(1, 0, 0, 0L, 1000L);
		assertEquals(ResultPopupType.HIT_RECORD, playToResult(1, 3)
				.getSerializableExtra(ResultActivity.RESULT_POPUP_TYPE));
		new UserPlayDao(app).insertUserPlay(1, 100, 0, 0L, 1000L);
		// After another row ruling out the hit record and 40 more XP on level 1, one hit brings a
		// new star.
		new UserStatsDao(app).addUserXp(null, 40L, 1);
		assertEquals(ResultPopupType.NEW_STAR, playToResult(1, 1)
				.getSerializableExtra(ResultActivity.RESULT_POPUP_TYPE));
		// The same play again finds nothing to report except the tip.
		assertEquals(ResultPopupType.TIP, playToResult(1, 1)
				.getSerializableExtra(ResultActivity.RESULT_POPUP_TYPE));
	}
}
