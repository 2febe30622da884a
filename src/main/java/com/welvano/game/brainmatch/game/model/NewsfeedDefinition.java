/*
 * Newsfeed entry for DefinitionConfig: a code tied to a level, with half-open ranges on hits and
 * percentage that decide whether it fits a result. The checks match those in TipDefinition.
 */
package com.welvano.game.brainmatch.game.model;

public class NewsfeedDefinition implements Definition
{
	private String code;
	private int level;
	private int hitsMin;
	private int hitsMax;
	private int percentageMin;
	private int percentageMax;
	
	public NewsfeedDefinition()
	{
		
	}
	
	public NewsfeedDefinition(String code, int level, int hitsMin, int hitsMax, int percentageMin, int percentageMax)
	{
		this.code = code;
		this.level = level;
		setHitsMin(hitsMin);
		setHitsMax(hitsMax);
		setPercentageMin(percentageMin);
		setPercentageMax(percentageMax);
	}
	
	//Getters and setters	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setHitsMin(int hitsMin) {
		this.hitsMin = hitsMin;
	}
	public int getHitsMin() {
		return hitsMin;
	}
	public void setHitsMax(int hitsMax) {
		this.hitsMax = hitsMax;
	}
	public int getHitsMax() {
		return hitsMax;
	}
	public void setPercentageMin(int percentageMin) {
		this.percentageMin = percentageMin;
	}
	public int getPercentageMin() {
		return percentageMin;
	}
	public void setPercentageMax(int percentageMax) {
		this.percentageMax = percentageMax;
	}
	public int getPercentageMax() {
		return percentageMax;
	}

	/**
	 * Ignores level, because DefinitionConfig has already chosen the level's list. Both ranges
	 * include the minimum and exclude the maximum: with hits 5 to 10 and percentage 50 to 80, hits
	 * 10 fails, while hits 9 at 79.5 passes. A null hits or percentage throws on unboxing.
	 */
	@Override
	public boolean match(Integer level, Integer hits, Float percentage) 
	{
		return (hits >= hitsMin && hits < hitsMax && percentage >= percentageMin && percentage < percentageMax);
	}
}
