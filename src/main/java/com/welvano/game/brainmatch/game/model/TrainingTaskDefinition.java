package com.welvano.game.brainmatch.game.model;

/**
 * One task of a training goal: its type and the value to reach.
 */
public class TrainingTaskDefinition
{
	private String name;
	private TaskType taskType;
	/**
	 * GoalService unboxes this to a double, so every task needs a value.
	 */
	private Double taskValue;

	public enum TaskType {
		HIGH_SCORE,
		ATTEMPTS,
		/**
		 * Value in seconds and an upper bound. Every other type is a lower bound.
		 */
		AVERAGE_TIME,
		POINTS,
		HITS,
		HITS_PERCENTAGE
	}

	public TrainingTaskDefinition(String name, TaskType taskType, Double taskValue)
	{
		this.name = name;
		this.taskType = taskType;
		this.taskValue = taskValue;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public Double getTaskValue() {
		return taskValue;
	}
}
