/*
 * Tests the training rules directly, without any activity: when a training becomes available
 * again, which games and goals are picked, when each kind of task counts as reached, what
 * persisting a training adds to the stored streaks and counters, and that stored data survives a
 * schema upgrade and reads racing writes. State lives in the Robolectric database and in the
 * TrainingManager and TrainingConfig objects got through getInstance; the availability test puts
 * the config back by hand. lastPlayed sets the stored training's play date and points so each rule
 * can be probed at chosen distances in time.
 */
package com.welvano.game.brainmatch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvano.commons.config.TrainingConfigManager;
import com.welvano.commons.database.DatabaseHandler;
import com.welvano.commons.database.dao.TrainingDao;
import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.commons.database.model.Training;
import com.welvano.game.brainmatch.TestSupport;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.model.ImageDefinition;
import com.welvano.game.brainmatch.game.model.TrainingConfig;
import com.welvano.game.brainmatch.game.model.TrainingConfig.TimePeriod;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition.TaskType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainingRulesTest {

	/**
	 * One hour in milliseconds, the unit for the play dates set below.
	 */
	private static final long HOUR = 3600000L;

	private Context app;
	private TrainingManager manager;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetTrainingManager();
		app = RuntimeEnvironment.getApplication();
		manager = TrainingManager.getInstance(app);
	}

	/**
	 * Makes sure a training row exists, then back-dates its last play by millisAgo and overwrites
	 * its points, which the game picking below depends on.
	 */
	private void lastPlayed(long millisAgo, long points) {
		TrainingDao dao = new TrainingDao(app);
		if (dao.getTrainig() == null) {
			dao.createTraining();
		}
		Training training = dao.getTrainig();
		training.setLastPlayDate(new java.util.Date(System.currentTimeMillis() - millisAgo));
		training.setPoints(points);
		dao.updateTraining(training);
	}

	@Test
	public void trainingIsAvailableOncePerPeriod() {
		// With no training stored the training is available and the day gap reads 0.
		assertTrue(manager.isTrainingAvailable());
		assertEquals(0, manager.getDaysSinceLastPlay());
		// Played just now blocks it; 24 hours ago frees it and counts as 1 day, 15 days ago as 15.
		lastPlayed(0, 0);
		assertFalse(manager.isTrainingAvailable());
		lastPlayed(24 * HOUR, 0);
		assertTrue(manager.isTrainingAvailable());
		assertEquals(1, manager.getDaysSinceLastPlay());
		lastPlayed(15 * 24 * HOUR, 0);
		assertEquals(15, manager.getDaysSinceLastPlay());

		TrainingConfig config = TrainingConfigManager.getInstance(app).getTrainingConfig();
		// The config object is changed in place, so the finally puts the daily period back even
		// when an assert fails, keeping the change out of other tests.
		try {
			// With a 3-hour period, 2 hours is too soon and 3 is enough; with 30 minutes, 15 is
			// too soon and 30 enough.
			config.setTimePeriod(TimePeriod.HOURS_DELTA);
			config.setTimePeriodDelta(3);
			lastPlayed(2 * HOUR, 0);
			assertFalse(manager.isTrainingAvailable());
			lastPlayed(3 * HOUR, 0);
			assertTrue(manager.isTrainingAvailable());
			config.setTimePeriod(TimePeriod.MINUTES_DELTA);
			config.setTimePeriodDelta(30);
			lastPlayed(HOUR / 4, 0);
			assertFalse(manager.isTrainingAvailable());
			lastPlayed(HOUR / 2, 0);
			assertTrue(manager.isTrainingAvailable());
		} finally {
			config.setTimePeriod(TimePeriod.DAILY);
			config.setTimePeriodDelta(0);
		}
	}

	@Test
	public void gamesAndGoalsArePickedAmongTheUnlockedOnes() {
		// At 0 points each draw is exactly games 1, 2 and 3 in some order, and each goal is either
		// free of a game or tied to the game at its own position.
		lastPlayed(0, 0);
		for (int i = 0; i < 10; i++) {
			List<TrainingGameDefinition> games = manager.getGamesToPlay(1L);
			assertEquals(3, games.size());
			Set<Integer> nums = new HashSet<Integer>();
			for (TrainingGameDefinition game : games) {
				nums.add(game.getNum());
			}
			assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3)), nums);
			List<TrainingGoalDefinition> goals = manager.getGoalsToPlay(1L, games);
			for (int g = 0; g < 3; g++) {
				Integer goalGame = goals.get(g).getGameNumber();
				assertTrue(goalGame == null || goalGame.equals(games.get(g).getNum()));
			}
		}
		// At 50 points game 4 must show up in at least one of 40 draws.
		lastPlayed(0, 50);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 40; i++) {
			for (TrainingGameDefinition game : manager.getGamesToPlay(1L)) {
				seen.add(game.getNum());
			}
		}
		assertTrue(seen.contains(4));
	}

	/**
	 * A finished game with fixed counts, points and average time; every other method does nothing
	 * or gives null or false.
	 */
	private static Game playedGame(final int hits, final int errors, final long points,
			final long averageTime) {
		return new Game() {
			public boolean match() { return false; }
			public boolean notMatch() { return false; }
			public void start() { }
			public long getAverageTime() { return averageTime; }
			public int getHitCount() { return hits; }
			public int getErrorCount() { return errors; }
			public int getTotalCount() { return hits + errors; }
			public long getPoints() { return points; }
			public void setPause(boolean pause) { }
			public boolean isPaused() { return false; }
			public boolean shouldSkipImage() { return false; }
			public void skipImage() { }
			public String getCurrentImage() { return null; }
			public List<ImageDefinition> getImages() { return null; }
			public void setCurrentImage(String firstImageId) { }
		};
	}

	/**
	 * Wraps one task of the given type and value in a goal and asks GoalService whether that task
	 * was reached; the detail map must hold just that task.
	 */
	private boolean reached(TaskType type, double value, Game game) {
		TrainingTaskDefinition task = new TrainingTaskDefinition(null, type, value);
		TrainingGoalDefinition goal = new TrainingGoalDefinition("goal", 10L, Arrays.asList(task), null, 4);
		Map<TrainingTaskDefinition, Boolean> detail = GoalService.checkGoal(app, goal, game, 0);
		assertEquals(1, detail.size());
		return detail.get(task);
	}

	@Test
	public void eachTaskTypeIsReachedAtItsValue() {
		// 7 hits and 3 errors make 10 attempts and 70% hits, with 120 points and a 1500 ms
		// average; each threshold passes at the game's own value and fails one step past it.
		Game game = playedGame(7, 3, 120, 1500);
		assertTrue(reached(TaskType.HITS, 7, game));
		assertFalse(reached(TaskType.HITS, 8, game));
		assertTrue(reached(TaskType.POINTS, 120, game));
		assertFalse(reached(TaskType.POINTS, 121, game));
		assertTrue(reached(TaskType.ATTEMPTS, 10, game));
		assertFalse(reached(TaskType.ATTEMPTS, 11, game));
		assertTrue(reached(TaskType.HITS_PERCENTAGE, 70, game));
		assertFalse(reached(TaskType.HITS_PERCENTAGE, 71, game));
		// A game with no attempts misses even a 0% goal.
		assertFalse(reached(TaskType.HITS_PERCENTAGE, 0, playedGame(0, 0, 0, 0)));
		// The value is in seconds against the average in milliseconds: 1.5 s allows 1500 ms and
		// 1.4 s does not, so here a lower time is the better one.
		assertTrue(reached(TaskType.AVERAGE_TIME, 1.5, game));
		assertFalse(reached(TaskType.AVERAGE_TIME, 1.4, game));
		// With no plays stored any score counts as a high score. A 121-point play stored with 4,
		// the number the goal was made with, beats 120 but not an equal 121, while the 500-point
		// play stored with 3 does not count.
		assertTrue(reached(TaskType.HIGH_SCORE, 0, game));
		new UserPlayDao(app).insertUserPlay(4, 10, 0, 1000L, 121L);
		new UserPlayDao(app).insertUserPlay(3, 10, 0, 1000L, 500L);
		assertFalse(reached(TaskType.HIGH_SCORE, 0, game));
		assertTrue(reached(TaskType.HIGH_SCORE, 0, playedGame(7, 3, 121, 1500)));
	}

	@Test
	public void anUpgradeOverTheTrainingTablesKeepsTheTraining() {
		// Persists a training with 30 points, then rolls the stored schema version back to 3; the
		// next read through the manager must still find the 30 points.
		manager.startTraining();
		manager.persistTraining(30L, true, "{}");
		SQLiteDatabase db = new DatabaseHandler(app).getWritableDatabase();
		db.setVersion(3);
		db.close();
		assertEquals(30L, manager.getTraining().getPoints().longValue());
	}

	/** Runs the write 200 times on another thread while the read runs 200 times on this one. */
	private static void alongside(final Runnable write, Runnable read) throws Exception {
		// A throw in the writer would otherwise end only its own thread; it is kept here and
		// checked after join so it fails the test.
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread writer = new Thread(() -> {
			try {
				for (int i = 0; i < 200; i++) {
					write.run();
				}
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		writer.start();
		for (int i = 0; i < 200; i++) {
			read.run();
		}
		writer.join();
		assertNull(failure.get());
	}

	@Test
	public void readsOfADaoWaitForItsWritesOnOtherThreads() throws Exception {
		// Reads must never find no training while other trainings are being created, and 200
		// single-XP adds made beside 200 reads must all land, giving 200.
		final TrainingDao trainings = new TrainingDao(app);
		trainings.createTraining();
		final AtomicLong user = new AtomicLong(1);
		alongside(() -> trainings.createTraining(user.incrementAndGet()),
				() -> assertNotNull(trainings.getTrainig()));
		final UserStatsDao stats = new UserStatsDao(app);
		alongside(() -> stats.addUserXp(null, 1L, 1), () -> stats.getUserLevelStat(1));
		assertEquals(200L, stats.getUserLevelStat(1).longValue());
	}

	@Test
	public void persistedTrainingsCountDaysPointsAndStreaks() {
		UserCounterDao counters = new UserCounterDao(app);
		// The first successful persist stores 30 points, a one-day streak and sets tr_c_s to 1.
		manager.startTraining();
		manager.persistTraining(30L, true, "{}");
		Training training = manager.getTraining();
		assertEquals(30L, training.getPoints().longValue());
		assertEquals(1L, training.getConsecutiveDays().longValue());
		assertEquals(1, counters.getUserCounterValue("tr_c_s").intValue());

		// A second persist the same day adds its points but no day.
		manager.persistTraining(5L, true, "{}");
		assertEquals(35L, manager.getTraining().getPoints().longValue());
		assertEquals(1L, manager.getTraining().getConsecutiveDays().longValue());

		// Back-dating the last play by a day makes the next success extend the streak to 2 days;
		// tr_c_s has risen by one per successful persist to 3, and tr_c_s_h holds the same 3.
		lastPlayed(24 * HOUR, 35);
		manager.persistTraining(10L, true, "{}");
		training = manager.getTraining();
		assertEquals(2L, training.getConsecutiveDays().longValue());
		assertEquals(3, counters.getUserCounterValue("tr_c_s").intValue());
		assertEquals(3, counters.getUserCounterValue("tr_c_s_h").intValue());

		// Three days back and a failure restart the day streak at 1 and clear tr_c_s, while
		// tr_c_s_h keeps its 3.
		lastPlayed(3 * 24 * HOUR, 45);
		manager.persistTraining(5L, false, "{}");
		assertEquals(1L, manager.getTraining().getConsecutiveDays().longValue());
		assertEquals(0, counters.getUserCounterValue("tr_c_s").intValue());
		assertEquals(3, counters.getUserCounterValue("tr_c_s_h").intValue());
	}
}
