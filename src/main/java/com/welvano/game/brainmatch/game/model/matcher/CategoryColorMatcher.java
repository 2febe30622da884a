/*
 * Checks whether each new image's meaning tag names the color of the image before it, then makes
 * the new image current for the next call. Images are looked up by path in a map built by the
 * two-argument init, which must be used because the one-argument init always throws. Color and
 * meaning are read again from each image that becomes current.
 */
package com.welvano.game.brainmatch.game.model.matcher;

import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryColorMatcher implements Matcher {
	private static final String MEANING_TAG = "mean_";
	private static final String COLOR_TAG = "color_";

	private Map<String, ImageDefinition> images;
	private ImageDefinition image;
	private String color;
	private String meaning;

	public void init(String initialImageId) {
		throw new RuntimeException("This Matcher must be initialized in other way");
	}

	public void init(String initialImageId, List<ImageDefinition> images) {
		this.images = new HashMap<String, ImageDefinition>();

		for (ImageDefinition im : images) {
			this.images.put(im.getPath(), im);
		}

		image = this.images.get(initialImageId);
		if (image == null) {
			throw new RuntimeException("The initial image has an invalid id:" + initialImageId);
		}

		// The starting image needs both tags; a missing one throws here, so a level without them
		// fails at init.
		color = getCurentImageCategoryColor();
		meaning = getCurentImageCategoryMeaning();
	}

	public boolean match(String imageId) {
		ImageDefinition im = images.get(imageId);
		if (im == null) {
			throw new RuntimeException("Invalid image id:" + imageId);
		}

		// Example: if the previous image has "color_red", the new image matches only when it
		// carries "mean_red".
		boolean result = im.hasTag(MEANING_TAG + color);

		// An unknown id has already thrown above, so state changes only for known images. If the
		// new image lacks a color or meaning tag, the lines below throw after image has already
		// been replaced.
		image = im; // For next call compatibility
		color = getCurentImageCategoryColor();
		meaning = getCurentImageCategoryMeaning();

		return result;
	}

	public boolean notMatch(String imageId) {
		ImageDefinition im = images.get(imageId);
		if (im == null) {
			throw new RuntimeException("Invalid image id:" + imageId);
		}

		boolean result = !im.hasTag(MEANING_TAG + color);

		image = im; // For next call compatibility
		color = getCurentImageCategoryColor();
		meaning = getCurentImageCategoryMeaning();

		return result;
	}

	private String getCurentImageCategoryColor() {
		String colorTemp = null;

		// The last "color_" tag wins, and only the text between the first and second underscore is
		// kept: "color_dark_blue" gives "dark".
		for (String t : image.getTags()) {
			if (t.startsWith(COLOR_TAG)) {
				colorTemp = t.split("_")[1];
			}
		}

		if (colorTemp == null) {
			throw new RuntimeException("The initial image has not valid color tag");
		}

		return colorTemp;
	}

	private String getCurentImageCategoryMeaning() {
		String meaningTemp = null;

		for (String t : image.getTags()) {
			if (t.startsWith(MEANING_TAG)) {
				meaningTemp = t.split("_")[1];
			}
		}

		if (meaningTemp == null) {
			throw new RuntimeException("The initial image has not valid meaning tag");
		}

		return meaningTemp;
	}

	public void changeImage(String imageId) {
		// Not implemented for this matcher
	}

}
