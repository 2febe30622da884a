/*
 * Compares each new image with the one shown two steps earlier, using a two-slot window: slot 0
 * holds the image from two steps back and slot 1 holds the latest.
 */
package com.welvano.game.brainmatch.game.model.matcher;

import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.List;

public class PreviousImageMatcher implements Matcher {
	private String[] imagesId = new String[] { null, null };

	public void init(String initialImageId) {
		imagesId[0] = null;
		imagesId[1] = initialImageId;
	}

	public void init(String initialImageId, List<ImageDefinition> images) {
		init(initialImageId);
	}

	public boolean match(String imageId) {
		// Example: after init("A") the window is [null, "A"]. match("B") is false and the window
		// becomes ["A", "B"]. match("A") is then true.
		boolean result = imageId.equals(imagesId[0]);

		imagesId[0] = imagesId[1];
		imagesId[1] = imageId;

		return result;
	}

	public boolean notMatch(String imageId) {
		boolean result = !imageId.equals(imagesId[0]);

		imagesId[0] = imagesId[1];
		imagesId[1] = imageId;

		return result;
	}

	/**
	 * Moves the window on just as match does, but gives no verdict.
	 */
	public void changeImage(String imageId) {
		imagesId[0] = imagesId[1];
		imagesId[1] = imageId;
	}

}
