/*
 * Lazily builds one shared GameConfig by running GameConfigParser on the first getInstance call
 * and hands the same manager back afterwards.
 */
package com.welvano.commons.config;

import android.content.Context;

import com.welvano.game.brainmatch.game.model.GameConfig;

public class GameConfigManager {	
	private static GameConfigManager gameConfigManager;
	
	private GameConfig gameConfig;
	
	
	private GameConfigManager(Context context) {
		gameConfig = GameConfigParser.parse(context);
	}
	
	public static GameConfigManager getInstance(Context context) {
		// Only the first call's Context is used to parse; Contexts passed later are ignored.
		if(gameConfigManager == null) {
			gameConfigManager = new GameConfigManager(context);
		}
				
		return gameConfigManager;
	}
	
	public GameConfig getGameConfig() {
		return gameConfig;
	}
	
}
