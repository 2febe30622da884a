package com.welvano.game.brainmatch.game.lock;

import android.content.Context;

import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.commons.database.model.UserCounter;
import com.welvano.commons.database.model.UserStats;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;

import java.util.List;

public class LockByXpStrategy implements LockStrategy {

	@Override
	public boolean isLocked(Context context, Long userId, LevelDefinition level) {
		boolean locked=true;
		UserStatsDao userStatsDao = new UserStatsDao(context);
		// The stats lookup here takes no user id, so userId does not affect the result.
		UserStats userStats = userStatsDao.getUserStats();
		if(userStats!=null){
			if(userStats.getXp()>=level.getRequiredXp()){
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
		// Stays locked, with no blocking level, when stats are null or XP is short. Equal XP
		// unlocks: with a requirement of 100, XP of 100 unlocks.
		LockObject lockObject = new LockObject(true);
		if(userStats!=null){
			if(userStats.getXp()>=level.getRequiredXp()){
				lockObject.setLocked(false);
			}
		}
		return lockObject;
	}

}
