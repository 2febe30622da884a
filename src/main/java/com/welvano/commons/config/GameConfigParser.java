/*
 * Reads config/config.xml from the app assets into a GameConfig. parse loads a DOM through
 * ParserUtils, takes the first gameConfig element and dispatches its children by name: basicConfig
 * sets the game name, while levels and gameSpecificConfig go to their own parsers. The result is
 * also kept in a static field that getGameConfig returns, so that getter yields null until parse
 * has run.
 */
package com.welvano.commons.config;

import android.content.Context;

import com.welvano.game.brainmatch.game.config.GameSpecificConfigParser;
import com.welvano.game.brainmatch.game.config.LevelConfigParser;
import com.welvano.game.brainmatch.game.model.GameConfig;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GameConfigParser {
	
	private static String assetPath = "config/";
	private static String configName = "config.xml";
	/**
	 * Replaced with a fresh object on every parse call, and processBasicConfig writes into it, so
	 * that helper depends on parse having set it first.
	 */
	private static GameConfig gameConfig;
	
	public GameConfigParser(Context context) {
	}
	public static GameConfig parse(Context context) {
		gameConfig = new GameConfig();
		
		String config = assetPath + configName;
		Document dom = ParserUtils.getDom(context, config);
		// Only the first gameConfig element is read; if there is none, item(0) is null and
		// getChildNodes throws NullPointerException.
		Node nodeConfig = dom.getElementsByTagName("gameConfig").item(0);
		
		NodeList nodes = nodeConfig.getChildNodes();
		
		// Children include whitespace text and comment nodes, which match no name and are skipped;
		// a repeated element overwrites the earlier result.
		for (int i=0; i< nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String nodeName = node.getNodeName();
			if ("basicConfig".equals(nodeName)) {
				processBasicConfig((Element) node);
			} else if ("levels".equals(nodeName)) {
				List<LevelDefinition> levels = LevelConfigParser.parseLevelConfig((Element)node);
				gameConfig.setLevels(levels);
			} else if ("gameSpecificConfig".equals(nodeName)) {
				gameConfig.setGameSpecificConfig(GameSpecificConfigParser.parseGameSpecificConfig((Element) node));
			}
		} //for
		
		
		return gameConfig;
	} //parse
	
	public static GameConfig getGameConfig() {
		return gameConfig;
	}
	
	private static void processBasicConfig(Element basicNode) {
		// DOM getAttribute returns an empty string for a missing attribute, which getString turns
		// into null.
		String gameName = ParserUtils.getString(basicNode.getAttribute("gameName"));
		gameConfig.setGameName(gameName);
	}
	
	

}
