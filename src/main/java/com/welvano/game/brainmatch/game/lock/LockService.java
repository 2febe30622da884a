package com.welvano.game.brainmatch.game.lock;

import android.content.Context;

import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.commons.database.model.UserCounter;
import com.welvano.commons.database.model.UserStats;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.LockDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockService {

	public static boolean isLocked(Context context, LevelDefinition definition, Long userId) {
		// No lock, or a lock type that the factory does not map, means unlocked.
		if(definition.getLock()!=null){
			LockStrategy lockStrategy = LockStrategyFactory.getLockStrategy(definition);
			if(lockStrategy!=null){
				return lockStrategy.isLocked(context, userId, definition);
			}
		}
		return false;
	}

	public static boolean isLocked(Context context, Long userId, TrainingGameDefinition trainingGameDefinition) {
		if(trainingGameDefinition.getLock()!=null){
			LockStrategy lockStrategy = LockStrategyFactory.getLockStrategy(trainingGameDefinition);
			if(lockStrategy!=null){
				return lockStrategy.isLocked(context, userId, trainingGameDefinition);
			}
		}
		return false;
	}

	public static boolean isLocked(Context context, Long userId, TrainingGoalDefinition trainingGoalDefinition) {
		if(trainingGoalDefinition.getLock()!=null){
			LockStrategy lockStrategy = LockStrategyFactory.getLockStrategy(trainingGoalDefinition);
			if(lockStrategy!=null){
				return lockStrategy.isLocked(context, userId, trainingGoalDefinition);
			}
		}
		return false;
	}
	
	/**
	 * @param userId - lock is considered per user
	 * @param levels - levels whose lock definitions are evaluated
	 * @return a map containing the level number (Key) the lockObject (value)  
	 */
	public static Map<Integer,LockObject> getLevelLockMap(Context context, Long userId, List<LevelDefinition> levels){
		// Stats and counters are read once up front and shared by every level's check, instead of
		// being queried once per level.
		UserStatsDao userStatsDao = new UserStatsDao(context);
		UserCounterDao userCounterDao = new UserCounterDao(context);
		UserStats userStats = userStatsDao.getUserStats(userId);
		List<UserCounter> userCounters = userCounterDao.getUserCounters(userId);
		Map<Integer,LockObject> levelLockMap = new HashMap<Integer,LockObject>();
		for(LevelDefinition level : levels){
			
			LockDefinition lock = level.getLock();
			if(lock!=null){
				// The map value comes straight from the strategy, so a level with a training-XP
				// lock is stored with a null value.
				LockStrategy lockStrategy = LockStrategyFactory.getLockStrategy(level);
				LockObject lockObject = lockStrategy.isLocked(userId, level, userStats, userCounters);
				// Keys are level numbers, so when two levels share a number, only the later one's
				// result is kept.
				levelLockMap.put(level.getNum(), lockObject);
			}else {
				LockObject unlocked = new LockObject(false);
				levelLockMap.put(level.getNum(), unlocked);
			}
		}
		return levelLockMap;
	}
}
