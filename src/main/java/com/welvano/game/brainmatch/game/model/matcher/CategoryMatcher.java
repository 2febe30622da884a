/*
 * Checks whether each new image shares the full "cat_" tag of the image before it, then makes the
 * new image current so the next call compares against it. The two-argument init builds a map from
 * path to image and must be used, because the one-argument init always throws.
 */
package com.welvano.game.brainmatch.game.model.matcher;

import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMatcher implements Matcher {

	private Map<String, ImageDefinition> images;
	private ImageDefinition image;
	private String tag;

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

		tag = getCurentImageCategoryTag();
	}

	public boolean match(String imageId) {
		ImageDefinition im = images.get(imageId);
		if (im == null) {
			throw new RuntimeException("Invalid image id:" + imageId);
		}

		// Example: if the previous image is tagged "cat_fruit", a new image matches only if it
		// also has "cat_fruit". The whole tag is compared, not a part split from it.
		boolean result = im.hasTag(tag);

		image = im; // For next call compatibility
		tag = getCurentImageCategoryTag();

		return result;
	}

	public boolean notMatch(String imageId) {
		ImageDefinition im = images.get(imageId);
		if (im == null) {
			throw new RuntimeException("Invalid image id:" + imageId);
		}

		boolean result = !im.hasTag(tag);

		image = im; // For next call compatibility
		tag = getCurentImageCategoryTag();

		return result;
	}

	/**
	 * This method is public and overwrites the tag field, so calling it from outside also changes
	 * what the next match compares against. If an image has several "cat_" tags, the last one
	 * wins.
	 */
	public String getCurentImageCategoryTag() {
		// The field is cleared first, so an image without a "cat_" tag fails instead of keeping
		// the previous tag.
		tag = null;
		for (String t : image.getTags()) {
			if (t.startsWith("cat_")) {
				tag = t;
			}
		}

		if (tag == null) {
			throw new RuntimeException("The initial image has not valid category tag");
		}

		return tag;
	}

	public void changeImage(String imageId) {
		// Not implemented for this matcher
	}

}
