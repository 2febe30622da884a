/*
 * Evaluates the tasks of a training goal against the counts of a finished Game. The stored best
 * score is read only for high-score tasks.
 */
package com.welvano.game.brainmatch.training;

import android.content.Context;

import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition.TaskType;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks each task of a training goal against a finished game.
 */
public class GoalService {

	/**
	 * @return every task of the goal, mapped to whether the game reached it
	 */
	public static Map<TrainingTaskDefinition, Boolean> checkGoal(Context context,
			TrainingGoalDefinition goal, Game game, int actualGame) {
		Map<TrainingTaskDefinition, Boolean> taskDetail = new HashMap<TrainingTaskDefinition, Boolean>();
		int hits = game.getHitCount();
		// Attempts are all answers, so 8 hits and 2 errors make 10.
		int attempts = game.getHitCount() + game.getErrorCount();
		for (TrainingTaskDefinition task : goal.getTasks()) {
			double value = task.getTaskValue();
			boolean done = false;
			// Every target is a minimum except average time, which is a maximum. For example, 8
			// hits out of 10 meet a 75 percent task, since 80 >= 75.
			if (task.getTaskType().equals(TaskType.HITS)) {
				done = hits >= value;
			} else if (task.getTaskType().equals(TaskType.POINTS)) {
				done = game.getPoints() >= value;
			} else if (task.getTaskType().equals(TaskType.ATTEMPTS)) {
				done = attempts >= value;
			} else if (task.getTaskType().equals(TaskType.HITS_PERCENTAGE)) {
				// With no attempts the percentage is NaN, which reaches no target.
				done = (float) hits / attempts * 100f >= value;
			} else if (task.getTaskType().equals(TaskType.AVERAGE_TIME)) {
				// The average time is divided by 1000, so the task value is in seconds: 1500
				// becomes 1.5, which meets a target of 2.
				done = game.getAverageTime() / 1000f <= value;
			} else if (task.getTaskType().equals(TaskType.HIGH_SCORE)) {
				Long bestScore = new UserPlayDao(context).getUserBestScoreForLevel(
						GameConfigManager.getInstance(context).getGameConfig()
								.getLevel(goal.getGameNumber()));
				// Equalling the stored best score of the goal's level is enough to reach the task.
				done = game.getPoints() >= bestScore;
			}
			// A task type not matched above is stored as not done.
			taskDetail.put(task, done);
		}
		return taskDetail;
	}
}
