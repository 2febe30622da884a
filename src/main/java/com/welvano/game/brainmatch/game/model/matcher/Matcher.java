/*
 * Judges each new image id against state kept from earlier images. init sets the starting image,
 * and in the stateful matchers match and notMatch both answer and move on to the new image.
 */
package com.welvano.game.brainmatch.game.model.matcher;

import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.List;

public interface Matcher {
	public void init(String initialImageId);

	public void init(String initialImageId, List<ImageDefinition> images);

	public boolean match(String imageId);

	public boolean notMatch(String imageId);

	public void changeImage(String imageId);
}
