package com.welvano.game.brainmatch.training;

import android.content.Context;

import com.welvano.commons.config.TrainingConfigManager;
import com.welvano.commons.database.dao.TrainingDao;
import com.welvano.commons.database.dao.TrainingSessionDao;
import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.model.Training;
import com.welvano.game.brainmatch.game.lock.LockService;
import com.welvano.game.brainmatch.game.model.TrainingConfig;
import com.welvano.game.brainmatch.game.model.TrainingConfig.TimePeriod;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;
import com.welvano.utils.BGSManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Lazily created singleton over the stored training: when it may be played, what is played and
 * what a finished training stores.
 */
public class TrainingManager {

	/**
	 * One instance for the process. LaunchTest resets it between tests.
	 */
	private static TrainingManager trainingManager;

	private Context context;
	private TrainingDao trainingDao;

	private TrainingManager(Context context) {
		this.context = context;
		this.trainingDao = new TrainingDao(context);
	}

	/**
	 * The context matters only on the first call.
	 */
	public static TrainingManager getInstance(Context context) {
		if (trainingManager == null) {
			// The application context is kept, so the singleton holds no activity.
			trainingManager = new TrainingManager(context.getApplicationContext());
		}
		return trainingManager;
	}

	private TrainingConfig getConfig() {
		return TrainingConfigManager.getInstance(context).getTrainingConfig();
	}

	/**
	 * Null before the first training.
	 */
	public Training getTraining() {
		return trainingDao.getTrainig();
	}

	public void startTraining() {
		trainingDao.createTraining();
		BGSManager.createUserTraining(context);
	}

	/**
	 * True with no training yet, or when the last play lies before the current period.
	 */
	public boolean isTrainingAvailable() {
		Training training = getTraining();
		if (training == null) {
			return true;
		}
		TrainingConfig config = getConfig();
		Date lastPlay = training.getLastPlayDate();
		// A last play in the future gives a negative elapsed time, which no delta reaches.
		long elapsed = new Date().getTime() - lastPlay.getTime();
		if (config.getTimePeriod().equals(TimePeriod.HOURS_DELTA)) {
			// The long constant keeps the product in long arithmetic. A delta of 20 needs
			// 72,000,000 ms since the last play.
			return elapsed >= config.getTimePeriodDelta() * 3600000L;
		} else if (config.getTimePeriod().equals(TimePeriod.MINUTES_DELTA)) {
			return elapsed >= config.getTimePeriodDelta() * 60000L;
		}
		// Any other period opens again on a later calendar day than the last play.
		return daysBetween(lastPlay, new Date()) != 0;
	}

	/**
	 * The games of one training, picked at random among the available games not locked for the
	 * user.
	 */
	public List<TrainingGameDefinition> getGamesToPlay(Long userId) {
		List<TrainingGameDefinition> games = new ArrayList<TrainingGameDefinition>();
		for (TrainingGameDefinition game : getConfig().getAvailableGames()) {
			if (!LockService.isLocked(context, userId, game)) {
				games.add(game);
			}
		}
		// Shuffled before the cut, so both the subset and its order are random.
		Collections.shuffle(games);
		// With fewer unlocked games than configured, the training is shorter and may be empty.
		int gamesToPlay = Math.min(getConfig().getGamesToPlay(), games.size());
		// Copied so the result does not share storage with the shuffled list.
		return new ArrayList<TrainingGameDefinition>(games.subList(0, gamesToPlay));
	}

	/**
	 * One goal per game, in the same order, picked at random among the unlocked goals of that game
	 * or of no game.
	 */
	public List<TrainingGoalDefinition> getGoalsToPlay(Long userId,
			List<TrainingGameDefinition> games) {
		List<TrainingGoalDefinition> goals = new ArrayList<TrainingGoalDefinition>();
		Random random = new Random();
		for (TrainingGameDefinition game : games) {
			List<TrainingGoalDefinition> gameGoals = new ArrayList<TrainingGoalDefinition>();
			for (TrainingGoalDefinition goal : getConfig().getGoals()) {
				// A goal with no game number fits every game.
				if ((goal.getGameNumber() == null || goal.getGameNumber().equals(game.getNum()))
						&& !LockService.isLocked(context, userId, goal)) {
					gameGoals.add(goal);
				}
			}
			// Each game needs at least one fitting unlocked goal, since Random.nextInt throws on a
			// bound of 0. Picks are independent, so two games can get the same goal.
			goals.add(gameGoals.get(random.nextInt(gameGoals.size())));
		}
		return goals;
	}

	/**
	 * Stores a finished training: its points, play dates, consecutive days, session and streak
	 * counters, and sends it to the server.
	 */
	public void persistTraining(Long points, boolean success, String data) {
		// Needs a stored training, so startTraining must have run first.
		Training training = getTraining();
		Date now = new Date();
		long days = daysBetween(training.getLastPlayDate(), now);
		// A play on the next calendar day extends the run, a longer gap restarts it at 1, and
		// another play the same day leaves it unchanged.
		if (days == 1) {
			training.setConsecutiveDays(training.getConsecutiveDays() + 1);
		} else if (days != 0) {
			training.setConsecutiveDays(1L);
		}
		training.setPoints(training.getPoints() + points);
		// The old last play becomes the previous one before now replaces it.
		training.setPreviousPlayDate(training.getLastPlayDate());
		training.setLastPlayDate(now);
		trainingDao.updateTraining(training);

		new TrainingSessionDao(context).insertTrainingSession(now.getTime(), success, points, data);

		UserCounterDao counterDao = new UserCounterDao(context);
		if (success) {
			counterDao.incrementUserCounter(UserCounterDao.COUNTER_TRAIING_CONSECUTIVE_SUCCESS, 1);
		} else {
			counterDao.resetUserCounter(UserCounterDao.COUNTER_TRAIING_CONSECUTIVE_SUCCESS);
		}
		// The historic counter keeps the longest run of successes and only grows here.
		Integer consecutive = counterDao.getUserCounterValue(
				UserCounterDao.COUNTER_TRAIING_CONSECUTIVE_SUCCESS);
		if (consecutive > counterDao.getUserCounterValue(
				UserCounterDao.COUNTER_TRAIING_CONSECUTIVE_SUCCESS_HISTORIC)) {
			counterDao.setUserCounter(UserCounterDao.COUNTER_TRAIING_CONSECUTIVE_SUCCESS_HISTORIC,
					consecutive);
		}

		BGSManager.updateUserTraining(context, training.getPreviousPlayDate(),
				training.getLastPlayDate(), training.getPoints(), training.getConsecutiveDays());
		BGSManager.insertTrainingSession(context, points, data);
	}

	/**
	 * Whole days from the last play to today; 0 with no training.
	 */
	public int getDaysSinceLastPlay() {
		Training training = getTraining();
		if (training == null) {
			return 0;
		}
		// Negative when the last play lies on a later calendar day than today.
		return (int) daysBetween(training.getLastPlayDate(), new Date());
	}

	/**
	 * Calendar days between the two dates, for example 1 from 23:00 to 01:00 of the next day.
	 */
	private static long daysBetween(Date from, Date to) {
		// Rounded rather than truncated, because a day across a daylight saving change lasts 23 or
		// 25 hours.
		return Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
	}

	private static long startOfDay(Date date) {
		// Uses the default time zone, so days end at the device's local midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
