package com.welvano.game.brainmatch.game.model;

import com.welvano.commons.taggable.Taggable;

import java.util.List;

/**
 * One image of the game: its path is both its id and the name of its drawable.
 */
public class ImageDefinition implements Taggable
{
	private String path;
	private List<String> tags;

	public ImageDefinition(String path, List<String> tags)
	{
		this.path = path;
		this.tags = tags;
	}

	public String getPath() {
		return path;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * An exact, case-sensitive match against the tags as parsed.
	 */
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
}
