/*
 * One level of a training game: its number and a point range, stored as boxed values.
 */
package com.welvano.game.brainmatch.game.model;

public class TrainingGameLevelDefinition 
{
	private Integer num;
	/**
	 * Compared with a points total in TrainingGameDefinition.getTrainingGameLevel, where it is
	 * unboxed, so it must be non-null for any level after the first.
	 */
	private Long requiredPoints;
	private Long maxPoints;

	public TrainingGameLevelDefinition() 
	{

	}

	public TrainingGameLevelDefinition(Integer num, Long requiredPoints,
			Long maxPoints) {
		this.num = num;
		this.requiredPoints = requiredPoints;
		this.maxPoints = maxPoints;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getNum() {
		return num;
	}

	public void setRequiredPoints(Long requiredPoints) {
		this.requiredPoints = requiredPoints;
	}

	public Long getRequiredPoints() {
		return requiredPoints;
	}

	public void setMaxPoints(Long maxPoints) {
		this.maxPoints = maxPoints;
	}

	public Long getMaxPoints() {
		return maxPoints;
	}
}
