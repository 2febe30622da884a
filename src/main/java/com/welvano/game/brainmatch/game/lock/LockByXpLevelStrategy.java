package com.welvano.game.brainmatch.game.lock;

import android.content.Context;

import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.commons.database.model.UserCounter;
import com.welvano.commons.database.model.UserStats;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;

import java.util.List;

public class LockByXpLevelStrategy implements LockStrategy {

	@Override
	public boolean isLocked(Context context, Long userId, LevelDefinition level) {
		// Missing stats leave the level locked.
		boolean locked=true;
		UserStatsDao userStatsDao = new UserStatsDao(context);
		// Like the batch check, the user's XP at the locker level must reach the required XP.
		UserStats userStats = userStatsDao.getUserStats(userId);
		if(userStats!=null){
			if(userStats.getXpForLevel(level.getLock().getLockerLevel())>=level.getRequiredXp()){
				locked=false;
			}
		}
		return locked;
	}

	@Override
	public boolean isLocked(Context context, Long userId,
			TrainingGameDefinition trainingGameDefinition) {
		return false;
	}

	@Override
	public boolean isLocked(Context context, Long userId,
			TrainingGoalDefinition trainingGoalDefinition) {
		return false;
	}

	@Override
	public LockObject isLocked(Long userId, LevelDefinition level,
			UserStats userStats, List<UserCounter> userCounters) {
		// Null stats give a locked result with no blocking level, whereas a shortfall names the
		// locker level.
		LockObject lockObject = new LockObject(true);
		if(userStats!=null){
			Long xp_level = userStats.getXpForLevel(level.getLock().getLockerLevel());
			// Example: with locker level 3 and required XP 200, 200 XP at level 3 unlocks, and 150
			// stays locked with level 3 as the blocking level.
			if(xp_level>=level.getRequiredXp()){
				lockObject.setLocked(false);
			}else {
				lockObject.setLevelBlocking(level.getLock().getLockerLevel());
			}
		}
		return lockObject;
	}

}
