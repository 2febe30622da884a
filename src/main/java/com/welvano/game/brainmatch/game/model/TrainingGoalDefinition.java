/*
 * A training goal: its name, the points for completing it, a list of task definitions, a lock and
 * a game number. It stores these values without checking them.
 */
package com.welvano.game.brainmatch.game.model;

import java.util.List;

public class TrainingGoalDefinition {
	private String name;
	private Long pointsGoalCompleted;
	private LockDefinition lock;
	private List<TrainingTaskDefinition> tasks;
	/**
	 * Boxed, so it is null when the no-argument constructor is used and never set.
	 */
	private Integer gameNumber;
	
	public TrainingGoalDefinition() 
	{

	}
	
	/**
	 * The arguments are ordered with tasks before lock, unlike the fields; swapping them fails to
	 * compile because the types differ.
	 */
	public TrainingGoalDefinition(String name, Long pointsGoalCompleted, List<TrainingTaskDefinition> tasks, LockDefinition lock, Integer gameNumber) 
	{
		this.name = name;
		this.pointsGoalCompleted = pointsGoalCompleted;
		this.setTasks(tasks);
		this.lock = lock;
		this.gameNumber = gameNumber;
	}

	public void setLock(LockDefinition lock) {
		this.lock = lock;
	}
	
	public LockDefinition getLock() {
		return lock;
	}

	public void setPointsGoalCompleted(Long pointsGoalCompleted) {
		this.pointsGoalCompleted = pointsGoalCompleted;
	}

	public Long getPointsGoalCompleted() {
		return pointsGoalCompleted;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTasks(List<TrainingTaskDefinition> tasks) {
		this.tasks = tasks;
	}

	public List<TrainingTaskDefinition> getTasks() {
		return tasks;
	}

	public Integer getGameNumber() {
		return gameNumber;
	}

	public void setGameNumber(Integer gameNumber) {
		this.gameNumber = gameNumber;
	}
}
