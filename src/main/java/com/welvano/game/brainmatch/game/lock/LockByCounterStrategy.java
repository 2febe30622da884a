/*
 * Decides whether a level is locked by comparing one named user counter with the value that the
 * level's lock definition requires. The single-level check reads the counter from the database on
 * every call, while the batch check scans counters the caller has already loaded. Training games
 * and goals are always reported as unlocked.
 */
package com.welvano.game.brainmatch.game.lock;

import android.content.Context;

import com.welvano.commons.database.dao.UserCounterDao;
import com.welvano.commons.database.model.UserCounter;
import com.welvano.commons.database.model.UserStats;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.LockDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;

import java.util.List;

public class LockByCounterStrategy implements LockStrategy {

	@Override
	public boolean isLocked(Context context, Long userId, LevelDefinition level) {
		// Starts locked, so a user with no stored counter of that name stays locked.
		boolean locked=true;
		LockDefinition lock = level.getLock();
		String counterName = lock.getCounterName();
		UserCounterDao userCounterDao = new UserCounterDao(context);
		UserCounter counter = userCounterDao.getUserCounter(userId, counterName);
		if(counter!=null){
			// Reaching the required value exactly is enough: with a requirement of 10, a counter
			// value of 10 unlocks the level.
			if(counter.getCounterValue()>=lock.getCounterValue()){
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
		LockObject lockObject = new LockObject(true);
		LockDefinition lock = level.getLock();
		String counterName = lock.getCounterName();
		// Every matching entry overwrites the result, so with duplicate names the last one in the
		// list wins. With no match, the result stays locked and has no blocking counter.
		for(UserCounter userCounter : userCounters){
			if(userCounter!=null){
				if(userCounter.getCounterName().equals(counterName)){
					if(userCounter.getCounterValue()>=lock.getCounterValue()){
						lockObject = new LockObject(false, null, userCounter);
					}else {
						lockObject = new LockObject(true, null, userCounter);
					}
				}
			}
		}
		return lockObject;
	}

}
