/*
 * Contract for entries that DefinitionConfig groups by level and filters with match.
 */
package com.welvano.game.brainmatch.game.model;

public interface Definition {
	public int getLevel();
	public boolean match(Integer level, Integer hits, Float percentage);
}
