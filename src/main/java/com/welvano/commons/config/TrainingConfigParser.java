/*
 * Builds a TrainingConfig from config/training.xml in the app assets. parse loads the DOM through
 * ParserUtils, takes the first trainingConfig element and routes its children. basicConfig sets
 * counts and the time period, availableGames becomes game definitions with an optional lock and
 * point-bounded levels, and goals becomes goal definitions with an optional lock and typed tasks.
 * Lock parsing is delegated to LevelConfigParser. processBasicConfig writes into the static
 * trainingConfig field, so parse must create it first, and getTrainingConfig returns null before
 * any parse.
 */
package com.welvano.commons.config;

import android.content.Context;

import com.welvano.game.brainmatch.game.config.LevelConfigParser;
import com.welvano.game.brainmatch.game.model.LockDefinition;
import com.welvano.game.brainmatch.game.model.TrainingConfig;
import com.welvano.game.brainmatch.game.model.TrainingConfig.TimePeriod;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameLevelDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition.TaskType;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrainingConfigParser {
	
	private static String assetPath = "config/";
	private static String trainingFileName = "training.xml";
	/**
	 * Holds the latest parse result, replaced on each call to parse.
	 */
	private static TrainingConfig trainingConfig;
	
	public TrainingConfigParser(Context context) {
	}
	
	/////////////////////
	//Parse config
	public static TrainingConfig parse(Context context) {
		trainingConfig = new TrainingConfig();
		
		String trainingConfigLocation = assetPath + trainingFileName;
		Document dom = ParserUtils.getDom(context, trainingConfigLocation);
		// Only the first trainingConfig element is used; without one, the next line throws
		// NullPointerException.
		Node nodeConfig = dom.getElementsByTagName("trainingConfig").item(0);
		
		NodeList nodes = nodeConfig.getChildNodes();
		
		// Unrecognised children, including whitespace text nodes, are skipped; a repeated section
		// overwrites the earlier one.
		for (int i=0; i< nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String nodeName = node.getNodeName();
			if ("basicConfig".equals(nodeName)) {
				processBasicConfig((Element) node);
			} else if ("availableGames".equals(nodeName)) {
				List<TrainingGameDefinition> availableGames = processAvailableGamesConfig((Element) node);
				trainingConfig.setAvailableGames(availableGames);
			}  else if ("goals".equals(nodeName)) {
				List<TrainingGoalDefinition> goals = processGoalsConfig((Element) node);
				trainingConfig.setGoals(goals);
			}
		} //for
		
		return trainingConfig;
	}
	
	public static TrainingConfig getTrainingConfig() {
		return trainingConfig;
	}
	
	/////////////////////
	//Basic config
	private static void processBasicConfig(Element basicNode) {
		// getInt without a default returns 0 when gamesToPlay is absent.
		Integer gamesToPlay = ParserUtils.getInt(basicNode.getAttribute("gamesToPlay"));
		// timePeriod is required: an absent value makes valueOf throw NullPointerException, and a
		// name that is not a TimePeriod constant throws IllegalArgumentException, ending the whole
		// parse.
		TimePeriod timePeriod = TimePeriod.valueOf(ParserUtils.getString(basicNode.getAttribute("timePeriod")));
		
		// timePeriodDelta and pointsModeTrainingPlayed fall back to 0 when absent.
		Integer timePeriodDelta = ParserUtils.getInt(basicNode.getAttribute("timePeriodDelta"), 0);
		Long pointsModeTrainingPlayed = ParserUtils.getLong(basicNode.getAttribute("pointsModeTrainingPlayed"), 0L);
		
		trainingConfig.setGamesToPlay(gamesToPlay);
		trainingConfig.setTimePeriodDelta(timePeriodDelta);
		trainingConfig.setPointsModeTrainingPlayed(pointsModeTrainingPlayed);
		trainingConfig.setTimePeriod(timePeriod);
	}
	
	/////////////////////
	//Available games config
	private static List<TrainingGameDefinition> processAvailableGamesConfig(Element node) {
		List<TrainingGameDefinition> availableGames = new ArrayList<TrainingGameDefinition>();
		
		NodeList gamesNodes = node.getChildNodes();
		// Only element children named game are read, and games keep document order.
		for (int i=0; i< gamesNodes.getLength(); i++) {
			Node gameNode = gamesNodes.item(i);
			
			if ("game".equals(gameNode.getNodeName())){
				Element gameNodeElement = (Element) gameNode;
				// A game without num gets 0 here; unlike levels, it is not dropped.
				Integer num = ParserUtils.getInt(gameNodeElement.getAttribute("num"));
				
				NodeList gameNodeElementChilds = gameNodeElement.getChildNodes();
				// lock stays null without a lock child, and levels stay an empty list without a
				// levels child; a second lock or levels child replaces the first.
				LockDefinition lock = null;
				List<TrainingGameLevelDefinition> gameLevels = new ArrayList<TrainingGameLevelDefinition>();
				for (int j =0; j < gameNodeElementChilds.getLength(); j++) {					
					Node subNode = gameNodeElementChilds.item(j);
					String subNodeName = subNode.getNodeName();
					if ("lock".equals(subNodeName)) {
						lock = LevelConfigParser.processLockNode((Element) subNode);
					} else if ("levels".equals(subNodeName)) {
						gameLevels = processGameLevelsNode((Element) subNode);
					}
				}
				
				TrainingGameDefinition trainingGame = new TrainingGameDefinition(num, lock, gameLevels);
				availableGames.add(trainingGame);
			}
		}
		
		return availableGames;
	}
	
	private static List<TrainingGameLevelDefinition> processGameLevelsNode(Element node) {
		List<TrainingGameLevelDefinition> gameLevels = new ArrayList<TrainingGameLevelDefinition>();
		
		NodeList nodes = node.getChildNodes();
		for (int i=0; i< nodes.getLength(); i++) {
			if ("level".equals(nodes.item(i).getNodeName())) {
				Element set = (Element) nodes.item(i);
				// All three attributes default to 0 when absent.
				Integer num = ParserUtils.getInt(set.getAttribute("num"), 0);
				Long requiredPoints = ParserUtils.getLong(set.getAttribute("requiredPoints"), 0L);
				Long maxPoints = ParserUtils.getLong(set.getAttribute("maxPoints"), 0L);
				
				// A level whose num is missing or written as 0 is dropped. For example, <level
				// requiredPoints="50"/> adds nothing, while num="2" adds level 2.
				if (!num.equals(0)) {
					TrainingGameLevelDefinition tgld = new TrainingGameLevelDefinition(num, requiredPoints, maxPoints);
					gameLevels.add(tgld);
				}
			}
		}
		
		return gameLevels;
	}	
	
	/////////////////////////////////////////////////////
	//GOALS
	private static List<TrainingGoalDefinition> processGoalsConfig(Element node) {
		List<TrainingGoalDefinition> goals = new ArrayList<TrainingGoalDefinition>();
		
		NodeList goalNodes = node.getChildNodes();
		for (int i=0; i< goalNodes.getLength(); i++) {
			Node goalNode = goalNodes.item(i);
			
			if ("goal".equals(goalNode.getNodeName())){
				Element goalNodeElement = (Element) goalNode;
				// name becomes null when absent or empty.
				String name = ParserUtils.getString(goalNodeElement.getAttribute("name"));
				Long pointsGoalCompleted = ParserUtils.getLong(goalNodeElement.getAttribute("pointsGoalCompleted"), 0L);
				// Stays null when absent, so a goal need not name a game, unlike a game's num,
				// which falls back to 0.
				Integer gameNumber = ParserUtils.getIntorNull(goalNodeElement.getAttribute("game"));				
				
				NodeList gameNodeElementChilds = goalNodeElement.getChildNodes();
				// As with games, no lock child leaves lock null, no tasks child leaves an empty
				// task list, and a later duplicate child replaces the earlier one.
				LockDefinition lock = null;
				List<TrainingTaskDefinition> tasks = new ArrayList<TrainingTaskDefinition>();
				for (int j =0; j < gameNodeElementChilds.getLength(); j++) {					
					Node subNode = gameNodeElementChilds.item(j);
					String subNodeName = subNode.getNodeName();
					if ("lock".equals(subNodeName)) {
						lock = LevelConfigParser.processLockNode((Element) subNode);
					} else if ("tasks".equals(subNodeName)) {
						tasks = processGoaltasksNode((Element) subNode);
					} 
				}
				
				TrainingGoalDefinition goal = new TrainingGoalDefinition(name, pointsGoalCompleted, tasks, lock, gameNumber);
				goals.add(goal);
			} 
		}
		
		return goals;
	}	
	
	private static List<TrainingTaskDefinition> processGoaltasksNode(Element node) {
		List<TrainingTaskDefinition> tasks = new ArrayList<TrainingTaskDefinition>();
		
		NodeList nodes = node.getChildNodes();
		for (int i=0; i< nodes.getLength(); i++) {
			if ("task".equals(nodes.item(i).getNodeName())) {
				Element taskElement = (Element) nodes.item(i);
				String name = ParserUtils.getString(taskElement.getAttribute("name")); 
				// Parsed as a double, so "1.5" keeps its fraction; it defaults to 0.0 when absent.
				Double taskValue = ParserUtils.getDouble(taskElement.getAttribute("taskValue"), 0D);
				// type is required: a missing value makes valueOf throw NullPointerException, and
				// an unknown name throws IllegalArgumentException.
				TaskType taskType = TaskType.valueOf(ParserUtils.getString(taskElement.getAttribute("type")));	
				
				tasks.add(new TrainingTaskDefinition(name, taskType, taskValue));
			}
		}
		
		return tasks;
	}

}
