/*
 * Serializable description of one image set: tags, an amount, a name and a point range. tags,
 * amount and requiredPoints have no setters and stay as passed to the constructor.
 */
package com.welvano.game.brainmatch.game.model;

import java.io.Serializable;
import java.util.List;

public class ImageSetDefinition implements Serializable
{
	private static final long serialVersionUID = 795297682213109798L;
	private List<String> tags;
	private int amount;
	private String name;
	private long requiredPoints;
	private long maxPoints;
	
	public ImageSetDefinition(List<String> tags, String name,long requiredPoints, long maxPoints, int amount) {
		this.tags = tags;
		this.name = name;
		this.requiredPoints = requiredPoints;
		this.maxPoints = maxPoints;
		this.amount = amount;
	}
	
	/**
	 * Read by LevelDefinition.getImageSet, which compares it with a points total to pick the set.
	 */
	public long getRequiredPoint() {
		return requiredPoints;
	}
	
	public List<String> getTags() {
		return tags;
	}

	public int getAmount() {
		return amount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMaxPoints(long maxPoints) {
		this.maxPoints = maxPoints;
	}

	public long getMaxPoints() {
		return maxPoints;
	}
}
