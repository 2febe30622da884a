/*
 * Kinds of image comparison a level can name, one matcher class each.
 */
package com.welvano.game.brainmatch.game.model.matcher;

public enum MatcherType {
	EQUALS, NOT_EQUALS, PREVIOUS, CATEGORY,
	CATEGORYCOLOR;
}
