/*
 * Variant of BaseGame where the next image shares the current image's "cat_" category about half
 * the time. nextImage builds a map from category to images on its first call, which may come from
 * the base constructor. It then either keeps the current category and picks any image in it, or
 * draws from all images and records the new category.
 */
package com.welvano.game.brainmatch.game.core.impl;

import com.welvano.game.brainmatch.game.model.ImageDefinition;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CategoryGame extends BaseGame {

	private String currentCategory;

	private Map<String, List<ImageDefinition>> imagesByCategory;

	public CategoryGame(LevelDefinition level, Long userLevelPoints,
			String firstImageId, Integer selectedImageSet) {

		super(level, userLevelPoints, firstImageId, selectedImageSet);

	}

	@Override
	public void nextImage() {

		// Built lazily because the base constructor can call nextImage before this constructor's
		// body runs; the category of a given first image is looked up once, here.
		if (imagesByCategory == null) {
			imagesByCategory = new HashMap<String, List<ImageDefinition>>();
			for (ImageDefinition image : images) {
				String category = getImageCategoryTag(image);
				List<ImageDefinition> categoryImages = imagesByCategory
						.get(category);

				if (categoryImages == null)
					categoryImages = new ArrayList<ImageDefinition>();

				categoryImages.add(image);
				imagesByCategory.put(category, categoryImages);

			}

			if (this.currentImage != null) {
				for (ImageDefinition image : images) {

					if (image.getPath().equals(this.currentImage)) {
						this.currentCategory = getImageCategoryTag(image);
						break;
					}

				}
			}

		}

		// The odds use the number of categories, so the category follows half the time when all
		// categories are the same size; with 4 categories it is kept with chance 1/3.
		if (!shouldMatch(imagesByCategory.size()) || currentImage == null)

		{
			Random randomGenerator = new Random();
			int randomInt = randomGenerator.nextInt(images.size());

			ImageDefinition image = images.get(randomInt);
			this.currentCategory = getImageCategoryTag(image);

			this.currentImage = image.getPath();
		}

		else {
			// The image picked may be the current one again.
			List<ImageDefinition> categoryImages = imagesByCategory
					.get(currentCategory);
			Random randomGenerator = new Random();
			int randomInt = randomGenerator.nextInt(categoryImages.size());

			ImageDefinition image = categoryImages.get(randomInt);
			this.currentImage = image.getPath();
		}

	}

	/**
	 * Keeps the last "cat_" tag found; every image must have one, or building the map throws.
	 */
	public String getImageCategoryTag(ImageDefinition image) {

		String tag = null;

		for (String t : image.getTags()) {
			if (t.startsWith("cat_")) {
				tag = t;
			}
		}

		if (tag == null)
			throw new RuntimeException("Invalid Category tag");

		return tag;

	}

}
