/*
 * Keeps no state: both init forms and changeImage do nothing, and match and notMatch return false
 * for every id, whatever images came before.
 */
package com.welvano.game.brainmatch.game.model.matcher;

import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.List;

public class NotEqualsMatcher implements Matcher {

	public void init(String initialImageId) {
		// Not implemented for this matcher
	}

	public void init(String initialImageId, List<ImageDefinition> images) {
		init(initialImageId);
	}

	public boolean match(String imageId) {
		return false;
	}

	public boolean notMatch(String imageId) {
		return false;
	}

	public void changeImage(String imageId) {
		// Not implemented for this matcher
	}

}
