/*
 * Tip entry for DefinitionConfig: a code tied to a level, with half-open ranges on hits and
 * percentage that decide whether it fits a result. Its match logic is the same as
 * NewsfeedDefinition's.
 */
package com.welvano.game.brainmatch.game.model;

public class TipDefinition implements Definition
{
	private String code;
	private int level;
	private int hitsMin;
	private int hitsMax;
	private int percentageMin;
	private int percentageMax;
	
	public TipDefinition()
	{
		
	}
	
	public TipDefinition(String code, int level, int hitsMin, int hitsMax, int percentageMin, int percentageMax)
	{
		this.code = code;
		this.level = level;
		setHitsMin(hitsMin);
		setHitsMax(hitsMax);
		setPercentageMin(percentageMin);
		setPercentageMax(percentageMax);
	}
	
	/**
	 * Leaves level and all bounds at 0, so match is always false here: hits >= 0 and hits < 0
	 * cannot both hold.
	 */
	public TipDefinition(String code) {
		this.code = code;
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
	 * Ignores level, because DefinitionConfig has already filtered by it. The minima are inclusive
	 * and the maxima exclusive: with percentage 40 to 60, the value 60.0 fails and 59.9 passes. A
	 * null hits or percentage throws on unboxing.
	 */
	@Override
	public boolean match(Integer level, Integer hits, Float percentage) 
	{
		return (hits >= hitsMin && hits < hitsMax && percentage >= percentageMin && percentage < percentageMax);
	}

	
}
