package com.welvano.game.brainmatch.game.model;

/**
 * One rank of a level: reached with at most averageTime and at least hitPercentage. Order 1 is the
 * best rank, and ranks sort by order.
 */
public class RankingDefinition implements Comparable<RankingDefinition>
{
	private String code;
	private int level;
	private int averageTime;
	private int hitPercentage;
	private int order;

	public RankingDefinition(String code, int level, int averageTime, int hitPercentage, int order)
	{
		this.code = code;
		this.level = level;
		this.averageTime = averageTime;
		this.hitPercentage = hitPercentage;
		this.order = order;
	}

	public String getCode() {
		return code;
	}

	public int getAverageTime() {
		return averageTime;
	}

	public int getHitPercentage() {
		return hitPercentage;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public int compareTo(RankingDefinition another) {
		// Ascending by order, so a sorted list starts with order 1, the best rank.
		return order - another.order;
	}
}
