/*
 * Plain holder for a level, hit percentage and average time, the same three values
 * RankingConfig.getUserLevelRanking takes.
 */
package com.welvano.game.brainmatch.game.model;

public class RankingResponse
{
	private int level;
	private long hitPercentage;
	private long averageTime;
	
	public RankingResponse()
	{
		
	}
	
	public RankingResponse(int level,long hitPercentage,long averageTime)
	{
		this.level = level;
		this.hitPercentage = hitPercentage;
		this.averageTime = averageTime;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setHitPercentage(long hitPercentage) {
		this.hitPercentage = hitPercentage;
	}
	
	public long getHitPercentage() {
		return hitPercentage;
	}
	
	public void setAverageTime(long averageTime) {
		this.averageTime = averageTime;
	}
	
	public long getAverageTime() {
		return averageTime;
	}
	
}
