/*
 * Maps each level number to an ordered list of RankingDefinition thresholds and to a weight.
 * getUserLevelRanking walks a level's list in order and takes the first threshold the result
 * meets. The other lookups assume the level is present in the maps.
 */
package com.welvano.game.brainmatch.game.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RankingConfig
{
	private Map<Integer, List<RankingDefinition>> rankingsPerLevel;
	private Map<Integer, Float> levelWeight;
	
	public RankingConfig()
	{
	
	}
	
	public RankingConfig(Map<Integer, List<RankingDefinition>> rankingsPerLevel, Map<Integer, Float> levelWeight)
	{
		this.rankingsPerLevel = rankingsPerLevel;
		this.levelWeight = levelWeight;
	}
	
	/**
	 * Returns the first ranking whose averageTime is at least the given time and whose
	 * hitPercentage is at most the given percentage; otherwise it returns the last ranking. With
	 * thresholds (2000 ms, 90), (4000 ms, 70) and (9999 ms, 0), a result of 75 at 3000 ms skips
	 * the first and matches the second. An unknown level gives null, and an empty list makes
	 * get(-1) throw.
	 */
	public RankingDefinition getUserLevelRanking(int level, long hitsPercentage, long averageTime)
	{
		List<RankingDefinition>	levelRankings = rankingsPerLevel.get(level);
		if (levelRankings != null)
		{
			for (RankingDefinition ranking : levelRankings)
			{
				if (averageTime <= ranking.getAverageTime() && hitsPercentage >= ranking.getHitPercentage())
				{
					return ranking;
				}
			}
		}
		else
		{
			return null;
		}
		return levelRankings.get(levelRankings.size() - 1);//return last ranking
	}
	
	public Integer getLevelRankingsSize(int level)
	{
		// Throws if the level has no entry in rankingsPerLevel.
		return rankingsPerLevel.get(level).size();
	}

	public Float getLevelWeight(int level) {
		// Returns null for a level without a weight.
		return levelWeight.get(level);
	}
	
}
