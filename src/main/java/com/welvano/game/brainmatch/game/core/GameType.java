/*
 * Chooses which Game subclass GameFactory builds for a level.
 */
package com.welvano.game.brainmatch.game.core;

public enum GameType {
	BASE, CATEGORY, PREVIOUS, CATEGORYCOLOR
}
