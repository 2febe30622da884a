package com.welvano.game.brainmatch.game.model.matcher;

import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.List;

/**
 * Matches when the new id is the same as the previous one.
 */
public class EqualsMatcher implements Matcher {

	private String currentId;

	public void init(String initialImageId) {
		currentId = initialImageId;
	}

	public void init(String initialImageId, List<ImageDefinition> images) {
		init(initialImageId);
	}

	public boolean match(String imageId) {
		// Compares references, not contents, so equal strings from different sources do not match.
		boolean result = (currentId == imageId);
		currentId = imageId;
		return result;
	}

	public boolean notMatch(String imageId) {
		boolean result = (currentId != imageId);
		currentId = imageId;
		return result;
	}

	public void changeImage(String imageId) {
		// Not implemented for this matcher
	}

}
