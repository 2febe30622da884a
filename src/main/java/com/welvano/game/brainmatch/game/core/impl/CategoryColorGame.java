/*
 * Variant of BaseGame that picks images by colour tags: the current image's "color_" tag names a
 * colour, and "mean_" tags group images under colours. initImages counts the images for each mean
 * colour and keeps one image per colour, and it runs after the base constructor has already drawn
 * or set the first image. nextImage then either shows the image kept for the current colour or
 * draws at random, with odds set so the colour follows about half the time.
 */
package com.welvano.game.brainmatch.game.core.impl;

import com.welvano.game.brainmatch.game.model.ImageDefinition;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

import java.util.HashMap;
import java.util.Random;

public class CategoryColorGame extends BaseGame {

	private ImageDefinition currentImageDefinition;

	private HashMap<String, ImageDefinition> imageByMeanColor;

	private HashMap<String, Integer> probabilities;

	public CategoryColorGame(LevelDefinition level, Long userLevelPoints,
			String firstImageId, Integer selectedImageSet) {

		super(level, userLevelPoints, firstImageId, selectedImageSet);
		this.initImages();

	}

	private void initImages() {
		this.probabilities = new HashMap<String, Integer>();
		this.imageByMeanColor = new HashMap<String, ImageDefinition>();

		for (ImageDefinition img : this.images) {
			for (String tag : img.getTags()) {
				if (tag.startsWith("mean_")) {
					// Takes the text between the first and second underscore; a later image with
					// the same colour replaces the kept one, so each colour maps to the last image
					// carrying it.
					String color = tag.split("_")[1];
					Integer current = probabilities.get(color);
					if (current == null) {
						current = 1;
					} else {
						current++;
					}
					probabilities.put(color, current);
					imageByMeanColor.put(color, img);
				}
			}
		}

	}

	@Override
	public void nextImage() {

		// During the base constructor currentImageDefinition is still null, so color stays null
		// and the test below short-circuits before the maps, built only after that constructor
		// returns, are read.
		String color = null;
		if (this.currentImageDefinition != null) {
			for (String tag : this.currentImageDefinition.getTags()) {
				if (tag.startsWith("color_")) {
					color = tag.split("_")[1];
					break;
				}
			}
		}

		// A colour that no image of the set means (or none at all) cannot be repeated, and a null
		// current image or definition always forces a random draw.
		if (color == null || !probabilities.containsKey(color)
				|| !shouldMatch((double) probabilities.get(color)
						/ images.size()) || currentImage == null
				|| this.currentImageDefinition == null) {

			Random randomGenerator = new Random();
			int randomInt = randomGenerator.nextInt(images.size());
			this.currentImageDefinition = images.get(randomInt);
			this.currentImage = this.currentImageDefinition.getPath();

			return;

		}

		else {
			this.currentImageDefinition = imageByMeanColor.get(color);

			this.currentImage = this.currentImageDefinition.getPath();

		}

	}

	@Override
	protected boolean shouldMatch(double unicos) {
		Random randomGenerator = new Random();
		double m = (0.5 - unicos) / (1 - unicos);
		double val = randomGenerator.nextDouble();
		return val < m;

	}
}
