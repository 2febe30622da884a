/*
 * Training mode settings: games to play, a time period and its delta, points awarded for playing,
 * the goals and the available games. Every field is boxed or a list and stays null until set; the
 * class only stores the values and does not combine or check them.
 */
package com.welvano.game.brainmatch.game.model;

import java.util.List;

public class TrainingConfig {
	private Integer gamesToPlay;
	private TimePeriod timePeriod;
	private Integer timePeriodDelta;
	/**
	 * Point value kept as a Long.
	 */
	private Long pointsModeTrainingPlayed;
	private List<TrainingGoalDefinition> goals;
	private List<TrainingGameDefinition> availableGames;
	
	/**
	 * Period kinds stored in timePeriod; timePeriodDelta is a separate field that nothing here
	 * ties to a value.
	 */
	public enum TimePeriod {
		DAILY,
		HOURS_DELTA,
		MINUTES_DELTA
	}
	
	public void setGamesToPlay(Integer gamesToPlay) {
		this.gamesToPlay = gamesToPlay;
	}
	
	public Integer getGamesToPlay() {
		return gamesToPlay;
	}
	
	public void setTimePeriodDelta(Integer timePeriodDelta) {
		this.timePeriodDelta = timePeriodDelta;
	}
	
	public Integer getTimePeriodDelta() {
		return timePeriodDelta;
	}
	
	public void setPointsModeTrainingPlayed(Long pointsModeTrainingPlayed) {
		this.pointsModeTrainingPlayed = pointsModeTrainingPlayed;
	}
	
	public Long getPointsModeTrainingPlayed() {
		return pointsModeTrainingPlayed;
	}
	
	public void setTimePeriod(TimePeriod timePeriod) {
		this.timePeriod = timePeriod;
	}
	
	public TimePeriod getTimePeriod() {
		return timePeriod;
	}
	
	public void setAvailableGames(List<TrainingGameDefinition> availableGames) {
		this.availableGames = availableGames;
	}
	
	public List<TrainingGameDefinition> getAvailableGames() {
		return availableGames;
	}

	public void setGoals(List<TrainingGoalDefinition> goals) {
		this.goals = goals;
	}

	public List<TrainingGoalDefinition> getGoals() {
		return goals;
	}
}
