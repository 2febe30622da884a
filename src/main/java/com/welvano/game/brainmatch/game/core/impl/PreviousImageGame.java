/*
 * Variant of BaseGame in which a repeated image is the one shown two draws earlier, tracked in a
 * two-slot history. Every non-tutorial image may be skipped through the matcher.
 */
package com.welvano.game.brainmatch.game.core.impl;

import com.welvano.game.brainmatch.game.model.LevelDefinition;

import java.util.Random;

public class PreviousImageGame extends BaseGame {

	private String[] imagesId;

	public PreviousImageGame(LevelDefinition level, Long userLevelPoints,
			String firstImageId, Integer selectedImageSet) {
		super(level, userLevelPoints, firstImageId, selectedImageSet);

	}

	@Override
	public boolean shouldSkipImage() {
		return !isTutorial;
	}

	@Override
	public void skipImage() {
		// Skipping draws a new image without updateStat, so no time, hit or error is recorded.
		this.matcher.changeImage(getCurrentImage());
		this.nextImage();
	}

	@Override
	public void nextImage() {

		// Created on first use, which can be the base constructor's call; slot 0 holds the image
		// before last and slot 1 the last one.
		if (imagesId == null) {
			imagesId = new String[2];
			imagesId[0] = null;
			imagesId[1] = null;
		}

		// While either slot is empty, as on the first two calls, the draw is always random.
		if (!shouldMatch(images.size()) || imagesId[0] == null
				|| imagesId[1] == null) {

			Random randomGenerator = new Random();
			int randomInt = randomGenerator.nextInt(images.size());

			currentImage = images.get(randomInt).getPath();

		} else {
			currentImage = imagesId[0];

		}

		imagesId[0] = imagesId[1];
		imagesId[1] = getCurrentImage();

	}

}
