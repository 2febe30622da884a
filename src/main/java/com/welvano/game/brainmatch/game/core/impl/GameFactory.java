/*
 * Builds the Game subclass named by the level's GameType, passing the same four arguments to each,
 * so callers deal only with the Game interface.
 */
package com.welvano.game.brainmatch.game.core.impl;

import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.core.GameType;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

public class GameFactory {

	public static Game getGame(LevelDefinition level, Long userLevelPoints,
			String firstImageId, Integer selectedImageSet) {

		GameType gameType = level.getGameType();

		if (gameType != null) {
			if (gameType.equals(GameType.BASE))
				return new BaseGame(level, userLevelPoints, firstImageId, selectedImageSet);

			if (gameType.equals(GameType.CATEGORY))
				return new CategoryGame(level, userLevelPoints, firstImageId, selectedImageSet);

			if (gameType.equals(GameType.PREVIOUS))
				return new PreviousImageGame(level, userLevelPoints,
						firstImageId, selectedImageSet);

			if (gameType.equals(GameType.CATEGORYCOLOR))
				return new CategoryColorGame(level, userLevelPoints,
						firstImageId, selectedImageSet);
		}
		// Every GameType value is handled above, so this is reached only when the level has no
		// game type.
		throw new IllegalArgumentException(
				"Game Type must be one of defined here");

	}

}
