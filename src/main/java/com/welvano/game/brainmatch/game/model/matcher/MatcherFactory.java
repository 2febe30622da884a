/*
 * Turns a level's MatcherType into a new matcher instance on every call, so each game holds its
 * own comparison state. A null type, or any type not tested here, ends in
 * IllegalArgumentException.
 */
package com.welvano.game.brainmatch.game.model.matcher;

import com.welvano.game.brainmatch.game.model.LevelDefinition;

public class MatcherFactory {
	public static Matcher getMatcher(LevelDefinition level) {
		MatcherType matcherType = level.getMatcher();
		if (matcherType != null) {
			if (matcherType.equals(MatcherType.EQUALS)) {
				return new EqualsMatcher();
			} else if (matcherType.equals(MatcherType.NOT_EQUALS)) {
				return new NotEqualsMatcher();
			} else if (matcherType.equals(MatcherType.PREVIOUS)) {
				return new PreviousImageMatcher();
			} else if (matcherType.equals(MatcherType.CATEGORY)) {
				return new CategoryMatcher();
			} else if (matcherType.equals(MatcherType.CATEGORYCOLOR)) {
				return new CategoryColorMatcher();
			}
		}

		throw new IllegalArgumentException("Matcher must ne one of defined here");
	}
}
