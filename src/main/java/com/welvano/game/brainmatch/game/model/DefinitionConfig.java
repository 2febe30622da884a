/*
 * Holds a list of Definition entries and, when built from a list, indexes them into per-level
 * lists in a SparseArray keyed by getLevel(). Level lookups read only that index, so the
 * no-argument constructor followed by setallDefinition leaves them returning null until
 * setDefinitionsByLevel supplies one. Random picks come either from one level's list, from the
 * subset of that list whose match accepts the given results, or from the whole list regardless of
 * level.
 */
package com.welvano.game.brainmatch.game.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DefinitionConfig<T extends Definition> 
{
	/**
	 * Source list in input order; getRandomResultDefinition draws from it directly.
	 */
	private List<T> allDefinition;
	/**
	 * Index derived from allDefinition; each value holds that level's entries in input order.
	 */
	private SparseArray<List<T>> definitionByLevel;
	
	public DefinitionConfig()
	{
		
	}
	
	public DefinitionConfig(List<T> tips) 
	{
		allDefinition = tips;
		prepareTipsConfig();
	}

	private void prepareTipsConfig() 
	{
		definitionByLevel = new SparseArray<List<T>>();
		// A null or empty input still leaves an empty index, so later lookups return null instead
		// of throwing.
		if (allDefinition != null && allDefinition.size() > 0)
		{
			for (T tip : allDefinition)
			{
				// The first entry of a level creates its list and later ones append; levels 1, 2,
				// 1 give key 1 two entries and key 2 one.
				if (definitionByLevel.get(tip.getLevel()) != null)
				{
					definitionByLevel.get(tip.getLevel()).add(tip);
				}
				else
				{
					List<T> levelArray = new ArrayList<T>();
					levelArray.add(tip);
					definitionByLevel.put(tip.getLevel(), levelArray);
				}
			}
		}
	}
	
	public List<T> getallDefinitionByLevel(Integer level)
	{
		// SparseArray.get gives null for an absent key, so an unknown level and an unbuilt index
		// both return null.
		return (definitionByLevel!=null)?definitionByLevel.get(level):null;
	}
	
	@SuppressWarnings("unchecked")
	public T getRandomTipByLevel(Integer level)
	{
		List<T> tips = getallDefinitionByLevel(level);
		if (tips != null && tips.size() > 0)
		{
			// A new Random is created on each call.
			Random randomGenerator = new Random();
			// nextInt(size) returns 0 to size - 1, so a level with three entries yields index 0, 1
			// or 2.
			int randomInt = randomGenerator.nextInt(tips.size());
			return tips.get(randomInt);
		}
		else
		{
			return null;
		}
	}
	
	public T getRandomDefinitionByLevelAndHitsAndPercentage(Integer level, Integer hits, Float percentage)
	{
		List<T> tips = getallDefinitionByLevel(level);
		if (tips != null && tips.size() > 0)
		{
			List<T> tipsHits = new ArrayList<T>();
			for (T tip : tips)
			{
				// Each entry judges itself; the two implementations here ignore level and test
				// half-open ranges on hits and percentage.
				if (tip.match(level,hits,percentage))
				{
					tipsHits.add(tip);
				}
			}
			// No matching entry gives null, the same result as an unknown level.
			if (tipsHits != null && tipsHits.size() > 0)
			{
				Random randomGenerator = new Random();
				int randomInt = randomGenerator.nextInt(tipsHits.size());
				return tipsHits.get(randomInt);
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public T getRandomResultDefinition()
	{
		if (allDefinition != null && allDefinition.size() > 0)
		{
			Random randomGenerator = new Random();
			int randomInt = randomGenerator.nextInt(allDefinition.size());
			return allDefinition.get(randomInt);
		}
		else
		{
			return null;
		}
	}

	//Getters and Setters
	public List<T> getallDefinition() {
		return allDefinition;
	}

	/**
	 * Does not rebuild definitionByLevel; only the list constructor calls prepareTipsConfig.
	 */
	public void setallDefinition(List<T> tips) {
		this.allDefinition = tips;
	}

	/**
	 * @return the definitionsByLevel
	 */
	public SparseArray<List<T>> getDefinitionsByLevel() {
		return definitionByLevel;
	}

	/**
	 * @param definitionsByLevel the definitionsByLevel to set
	 */
	public void setDefinitionsByLevel(
			SparseArray<List<T>> definitionsByLevel) {
		this.definitionByLevel = definitionsByLevel;
	}
}
