package com.welvano.game.brainmatch.game.lock;

import android.content.Context;

import com.welvano.commons.database.model.UserCounter;
import com.welvano.commons.database.model.UserStats;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;

import java.util.List;

/**
 * One strategy per lock type; each answers only for the kinds of item its type applies to and
 * returns unlocked or neutral for the rest.
 */
public interface LockStrategy {
	
	public boolean isLocked(Context context, Long userId, LevelDefinition levelDefinition);

	public boolean isLocked(Context context, Long userId, TrainingGameDefinition trainingGameDefinition);

	public boolean isLocked(Context context, Long userId, TrainingGoalDefinition trainingGoalDefinition);
	
	/**
	 * Batch form that works on preloaded stats and counters instead of a Context, and reports what
	 * blocks the level.
	 */
	public LockObject isLocked(Long userId, LevelDefinition level, UserStats userStats, List<UserCounter> userCounters);
}
