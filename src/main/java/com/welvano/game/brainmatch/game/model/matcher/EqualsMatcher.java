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
		// Compares contents, so a tutorial image and the same image of the game match.
		boolean result = imageId.equals(currentId);
		currentId = imageId;
		return result;
	}

	public boolean notMatch(String imageId) {
		boolean result = !imageId.equals(currentId);
		currentId = imageId;
		return result;
	}

	public void changeImage(String imageId) {
		// Not implemented for this matcher
	}

}
