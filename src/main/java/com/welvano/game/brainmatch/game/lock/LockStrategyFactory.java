package com.welvano.game.brainmatch.game.lock;

import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.LockDefinition;
import com.welvano.game.brainmatch.game.model.LockType;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;

public class LockStrategyFactory {
	
	/**
	 * Returns null for a missing lock definition or for a type with no branch. A new strategy is
	 * built on each call, and none of the strategies holds fields.
	 */
	private static LockStrategy getLockStrategy(LockDefinition lockDefinition){
		if(lockDefinition!=null){
			// Types are tested in the order XP, XP_LEVEL, COUNTER, TRAINING_XP, and the first
			// match wins.
			if(lockDefinition.getLockType().equals(LockType.XP)){
				return new LockByXpStrategy();
			}else if(lockDefinition.getLockType().equals(LockType.XP_LEVEL)){
				return new LockByXpLevelStrategy();
			}else if(lockDefinition.getLockType().equals(LockType.COUNTER)){
				return new LockByCounterStrategy();
			}else if(lockDefinition.getLockType().equals(LockType.TRAINING_XP)){
				return new LockByTrainingXpStrategy();
			}
		}
		return null;
	}

	public static LockStrategy getLockStrategy(LevelDefinition levelDefinition){
		LockDefinition lockDefinition = levelDefinition.getLock();
		return getLockStrategy(lockDefinition);
	}
	
	public static LockStrategy getLockStrategy(TrainingGameDefinition trainingGameDefinition){
		LockDefinition lockDefinition = trainingGameDefinition.getLock();
		return getLockStrategy(lockDefinition);
	}
	
	public static LockStrategy getLockStrategy(TrainingGoalDefinition trainingGoalDefinition){
		LockDefinition lockDefinition = trainingGoalDefinition.getLock();
		return getLockStrategy(lockDefinition);
	}
	
}
