package com.welvano.game.brainmatch.game.lock;

import android.content.Context;

import com.welvano.commons.database.dao.TrainingDao;
import com.welvano.commons.database.model.Training;
import com.welvano.commons.database.model.UserCounter;
import com.welvano.commons.database.model.UserStats;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;

import java.util.List;

public class LockByTrainingXpStrategy implements LockStrategy {

	@Override
	public boolean isLocked(Context context, Long userId,
			TrainingGameDefinition trainingGameDefinition) {
		// Locked unless a training record exists; userId is not passed to the lookup, so it does
		// not affect the result.
		boolean locked=true;
		TrainingDao trainingDao = new TrainingDao(context);
		Training training = trainingDao.getTrainig();
		if(training!=null){
			// The locker level serves as a points threshold here: with a locker level of 50, 50
			// points unlocks and 49 stays locked.
			if(training.getPoints()>=trainingGameDefinition.getLock().getLockerLevel()){
				locked=false;
			}
		}
		return locked;
	}

	@Override
	public boolean isLocked(Context context, Long userId,
			TrainingGoalDefinition trainingGoalDefinition) {
		// Applies the same rule as the game check, using the goal's lock.
		boolean locked=true;
		TrainingDao trainingDao = new TrainingDao(context);
		Training training = trainingDao.getTrainig();
		if(training!=null){
			if(training.getPoints()>=trainingGoalDefinition.getLock().getLockerLevel()){
				locked=false;
			}
		}
		return locked;
	}

	@Override
	public boolean isLocked(Context context, Long userId,
			LevelDefinition levelDefinition) {
		return false;
	}

	@Override
	public LockObject isLocked(Long userId, LevelDefinition level,
			UserStats userStats, List<UserCounter> userCounters) {
		return null;
	}

}
