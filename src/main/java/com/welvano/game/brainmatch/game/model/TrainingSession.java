/*
 * Holds the outcome of one training game against a goal, with the player's stats and a pass flag
 * for each task, and turns it into JSON. The two-argument constructor starts a session that is not
 * accomplished, with a fresh UserPlay and an empty task map. toJson reads every field, so a
 * session built with the no-argument constructor needs all setters called before it is serialized.
 */
package com.welvano.game.brainmatch.game.model;

import android.util.Log;

import com.welvano.commons.database.model.UserPlay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingSession {
	private TrainingGameDefinition trainingGame;
	private TrainingGoalDefinition trainingGoal;
	private boolean goalAcomplished;
	private UserPlay userPlay;
	/**
	 * Each task maps to whether it was passed. The map given to the constructor or setter is
	 * stored as it is, not copied, so later changes by the caller show here.
	 */
	private Map<TrainingTaskDefinition, Boolean> taskDetail;

	public TrainingSession() {
	}

	public TrainingSession(TrainingGameDefinition trainingGame, TrainingGoalDefinition trainingGoal) {
		this(trainingGame, trainingGoal, false, new UserPlay(), new HashMap<TrainingTaskDefinition, Boolean>());
	}

	public TrainingSession(TrainingGameDefinition trainingGame, TrainingGoalDefinition trainingGoal, boolean goalAcomplished, UserPlay userPlay, Map<TrainingTaskDefinition, Boolean> taskDetail) {
		this.trainingGame = trainingGame;
		this.trainingGoal = trainingGoal;
		this.goalAcomplished = goalAcomplished;
		this.userPlay = userPlay;
		setTaskDetail(taskDetail);
	}

	public void setTrainingGame(TrainingGameDefinition trainingGame) {
		this.trainingGame = trainingGame;
	}

	public TrainingGameDefinition getTrainingGame() {
		return trainingGame;
	}

	public void setTrainingGoal(TrainingGoalDefinition trainingGoal) {
		this.trainingGoal = trainingGoal;
	}

	public TrainingGoalDefinition getTrainingGoal() {
		return trainingGoal;
	}

	public void setGoalAcomplished(boolean goalAcomplished) {
		this.goalAcomplished = goalAcomplished;
	}

	public boolean isGoalAcomplished() {
		return goalAcomplished;
	}

	public void setUserPlay(UserPlay userPlay) {
		this.userPlay = userPlay;
	}

	public UserPlay getUserPlay() {
		return userPlay;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("game", trainingGame.getNum());
			obj.put("goal", trainingGoal.getName());
			obj.put("acomplished", isGoalAcomplished());
			obj.put("avgTime", userPlay.getAverageTime());
			obj.put("errors", userPlay.getErrors());
			obj.put("hits", userPlay.getHits());
			obj.put("level", userPlay.getLevel());
			obj.put("points", userPlay.getPoints());
			JSONArray array = new JSONArray();
			// HashMap iteration order is unspecified, so the array order can differ between runs.
			// Each entry becomes its own one-key object keyed by the task type's enum name, so two
			// tasks of the same type give two objects with the same key.
			for (TrainingTaskDefinition key : taskDetail.keySet()) {
				JSONObject detailObject = new JSONObject();
				detailObject.put(key.getTaskType().name(), taskDetail.get(key));
				array.put(detailObject);
			}
			obj.put("taskDetail", array);
		} catch (JSONException e) {
			Log.d("JSON_ERROR", e.getMessage());
		}
		return obj;
	}

	public void setTaskDetail(Map<TrainingTaskDefinition, Boolean> taskDetail) {
		this.taskDetail = taskDetail;
	}

	public Map<TrainingTaskDefinition, Boolean> getTaskDetail() {
		return taskDetail;
	}
}
