/*
 * Top-level game settings: a name, the ordered list of level definitions and a GameSpecificConfig.
 * getLevel finds a level by its number with a linear search, so setLevels must run before any
 * lookup.
 */
package com.welvano.game.brainmatch.game.model;

import com.welvano.commons.taggable.TaggableService;

import java.util.Iterator;
import java.util.List;

public class GameConfig 
{
	private TaggableService<ImageDefinition> taggableService;
	private String gameName;
	private List<LevelDefinition> levels;
	private GameSpecificConfig gameSpecificConfig;
	
	public void setGameName(String gameName)
	{
		this.gameName = gameName;
	}
	
	public String getGameName()
	{
		return gameName;
	}
	
	public void setLevels(List<LevelDefinition> levels)
	{
		this.levels = levels;
	}
	
	public List<LevelDefinition> getLevels()
	{
		return levels;
	}
	
	/**
	 * Returns the first level whose num equals levelNumber by value, or null when none does; with
	 * nums 1, 2, 3 a request for 2 stops at the second entry. Requires levels to be set and each
	 * num non-null.
	 */
	public LevelDefinition getLevel(Integer levelNumber)
	{
		LevelDefinition levelDefinition = null;
		Iterator<LevelDefinition> i = levels.iterator();
		while (i.hasNext())
		{
			LevelDefinition definition = i.next();
			if (definition.getNum().equals(levelNumber))
			{
				levelDefinition = definition;
				break;
			}
		}
		return levelDefinition;
	}

	public void setGameSpecificConfig(GameSpecificConfig gameSpecificConfig) {
		this.gameSpecificConfig = gameSpecificConfig;
	}

	public GameSpecificConfig getGameSpecificConfig() {
		return gameSpecificConfig;
	}


	
	
}
