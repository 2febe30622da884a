/*
 * A training game with a number, a lock and an ordered list of level definitions. It picks the
 * game level for a points total by scanning that list from the end against each level's
 * requiredPoints.
 */
package com.welvano.game.brainmatch.game.model;

import java.util.List;

public class TrainingGameDefinition 
{
	private Integer num;
	private LockDefinition lock;
	private List<TrainingGameLevelDefinition> gameLevels;
	

	public TrainingGameDefinition() 
	{

	}
	
	public TrainingGameDefinition(
			Integer num,
			LockDefinition lock,
			List<TrainingGameLevelDefinition> gameLevels) 
	{
		this.num = num;
		this.lock = lock;
		this.gameLevels = gameLevels;
	}
	
	/**
	 * Returns the highest-index level above 0 whose requiredPoints is at most points, otherwise
	 * index 0. With thresholds 0, 50 and 200 and 120 points, index 2 fails and index 1 is
	 * returned. An empty list throws at get(0), and a null requiredPoints throws on unboxing.
	 */
	public TrainingGameLevelDefinition getTrainingGameLevel(long points) {
		for (int i = gameLevels.size() - 1; i > 0; i--) {
			TrainingGameLevelDefinition definition = gameLevels.get(i);
			if (points >= definition.getRequiredPoints()) {	
				return definition;
			}
		}
		return gameLevels.get(0);
	}
	
	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getNum() {
		return num;
	}
	
	public void setLock(LockDefinition lock) {
		this.lock = lock;
	}
	
	public LockDefinition getLock() {
		return lock;
	}

	public void setGameLevels(List<TrainingGameLevelDefinition> gameLevels) {
		this.gameLevels = gameLevels;
	}

	public List<TrainingGameLevelDefinition> getGameLevels() {
		return gameLevels;
	}
}
