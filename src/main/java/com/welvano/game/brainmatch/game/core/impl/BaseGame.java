/*
 * Runs one session of the matching game over an image set, chosen either by an explicit set index
 * or by the user's level points. The constructor loads reward values and images, draws a first
 * image unless one is given (which marks a tutorial), then hands the image and the list to a
 * Matcher from MatcherFactory. On each match or notMatch, the matcher judges the answer, then
 * updateStat records the answer time and streak, nextImage picks the next image and
 * calculatePoints scores hits. start must run before the first answer, since it sets the time that
 * answer is measured from.
 */
package com.welvano.game.brainmatch.game.core.impl;

import com.welvano.commons.config.GameConfigManager;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.model.GameConfig;
import com.welvano.game.brainmatch.game.model.ImageDefinition;
import com.welvano.game.brainmatch.game.model.ImageSetDefinition;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.matcher.Matcher;
import com.welvano.game.brainmatch.game.model.matcher.MatcherFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BaseGame implements Game {

	protected List<ImageDefinition> images;

	private Date lastTime;
	private Date pauseTime;
	private boolean paused;

	protected int HIT_POINTS = 10;
	protected int CONSECUTIVE_BONUS_1 = 30;
	protected int CONSECUTIVE_BONUS_2 = 80;
	protected int CONSECUTIVE_BONUS_3 = 150;
	protected int CONSECUTIVE_HITS_1 = 5;
	protected int CONSECUTIVE_HITS_2 = 10;
	protected int CONSECUTIVE_HITS_3 = 15;

	private LevelDefinition level;
	private Long userLevelPoints;
	private Integer selectedImageSet;

	private int hitCount;

	private int errorCount;

	protected String currentImage;

	private List<Long> timeElapsedList;

	private long points;

	private int consecutiveHits;

	private long lastTimeElapsed;

	protected Matcher matcher;

	/**
	 * True when the caller supplies the first image; start then keeps that image instead of
	 * drawing one.
	 */
	protected boolean isTutorial;

	public BaseGame(LevelDefinition level, Long userLevelPoints,
			String firstImageId, Integer selectedImageSet) {

		this.level = level;
		this.userLevelPoints = userLevelPoints;
		this.selectedImageSet = selectedImageSet;
		hitCount = 0;
		errorCount = 0;
		currentImage = firstImageId;
		timeElapsedList = new ArrayList<Long>();
		points = 0;
		consecutiveHits = 0;
		lastTimeElapsed = -1;

		// Reward values and the image list must be in place before nextImage and the matcher use
		// them.
		initReward();

		getImages();

		if (firstImageId == null)
			nextImage();
		else
			isTutorial = true;

		matcher = MatcherFactory.getMatcher(level);
		matcher.init(currentImage, images);

	}

	/**
	 * Each of the seven keys must be present in the level's reward params, since a missing one
	 * unboxes null and throws NullPointerException.
	 */
	protected void initReward() {
		Map<String, Integer> params = this.level.getRewardParams();
		this.HIT_POINTS = params.get("hitPoints");
		this.CONSECUTIVE_BONUS_1 = params.get("consecutiveBonus1");
		this.CONSECUTIVE_BONUS_2 = params.get("consecutiveBonus2");
		this.CONSECUTIVE_BONUS_3 = params.get("consecutiveBonus3");
		this.CONSECUTIVE_HITS_1 = params.get("consecutiveHits1");
		this.CONSECUTIVE_HITS_2 = params.get("consecutiveHits2");
		this.CONSECUTIVE_HITS_3 = params.get("consecutiveHits3");
	}

	@Override
	public List<ImageDefinition> getImages() {

		// Cached after the first call, which the constructor makes, so the set is fetched once per
		// game.
		if (images != null)
			return images;

		ImageSetDefinition set = null;

		// An explicit set index wins over the set chosen from the user's level points.
		if (selectedImageSet != null) {
			set = this.level.getSelectedImageSet(selectedImageSet);
		} else {
			set = this.level.getImageSet(userLevelPoints);
		}

		GameConfig gameConfig = GameConfigManager.getInstance(null)
				.getGameConfig();
		images = gameConfig.getGameSpecificConfig().getTaggableService()
				.getSublistByTags(set.getTags(), set.getAmount());

		return images;

	}

	protected void nextImage() {
		if (!shouldMatch(images.size()) || currentImage == null) {
			Random randomGenerator = new Random();
			int randomInt = randomGenerator.nextInt(images.size());
			currentImage = images.get(randomInt).getPath();
		}
	}

	/**
	 * Gives the chance m of keeping the current image, so that, adding the 1/unicos chance that a
	 * random draw lands on it anyway, the next image repeats half the time: m + (1 - m) / unicos =
	 * 0.5. With 10 images m = 0.4 / 0.9, about 0.44; with 1 or 2 images m is 0 or below and a
	 * random draw always happens.
	 */
	protected boolean shouldMatch(double unicos) {
		Random randomGenerator = new Random();
		double m = ((0.5 - (1.0 / unicos)) / (1.0 - (1.0 / unicos)));
		double val = randomGenerator.nextDouble();
		return val < m;
	}

	/**
	 * Stats come first so that calculatePoints sees a streak that already counts this hit.
	 */
	protected void update(boolean match) {
		updateStat(match);
		nextImage();

		if (match)
			calculatePoints();
	}

	@Override
	public boolean match() {
		boolean match = matcher.match(currentImage);
		update(match);
		return match;
	}

	public boolean notMatch() {
		boolean match = matcher.notMatch(currentImage);
		update(match);
		return match;
	}

	protected void updateStat(boolean hit) {
		trackTime();
		if (hit) {
			++hitCount;
			++consecutiveHits;
		} else {
			++errorCount;
			consecutiveHits = 0;
		}
	}

	@Override
	public void start() {
		if (!isTutorial)
			nextImage();
		// Answer times are measured from here, so trackTime needs start to have run.
		lastTime = new Date();
		paused = false;
	}

	@Override
	public void setPause(boolean paused) {
		// The time spent paused is not answer time, so lastTime moves on by it when play resumes.
		if (paused && !this.paused) {
			pauseTime = new Date();
		} else if (!paused && this.paused && lastTime != null) {
			// For example, lastTime 1000, paused at 5000 and resumed at 8000 gives lastTime 4000,
			// so an answer at 9000 counts 5000 ms.
			lastTime = new Date(lastTime.getTime() + new Date().getTime() - pauseTime.getTime());
		}
		this.paused = paused;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	public void trackTime() {

		Date now = new Date();

		lastTimeElapsed = now.getTime() - lastTime.getTime();

		timeElapsedList.add(lastTimeElapsed);

		lastTime = now;

		return;
	}

	public long getAverageTime() {

		long sum = 0;
		long average = 0;

		if (timeElapsedList != null && timeElapsedList.size() > 0) {

			for (Long elapsedTime : timeElapsedList) {
				sum += elapsedTime;
			}

			// Integer division drops the remainder: 1200, 1300 and 1501 ms average to 1333; with
			// no answers the result is 0.
			average = sum / timeElapsedList.size();
		}

		return average;
	}

	public void calculatePoints() {
		long calculatedPoints = HIT_POINTS;
		long bonus = 0;
		// Bonuses go only on the exact streak counts, not above them: with 10 hit points, hits1 of
		// 5 and bonus1 of 30, the fifth hit in a row scores 40 and the sixth scores 10 again. If
		// two thresholds are equal, only the first bonus applies.
		if (consecutiveHits == CONSECUTIVE_HITS_1)
			bonus += CONSECUTIVE_BONUS_1;
		else if (consecutiveHits == CONSECUTIVE_HITS_2)
			bonus += CONSECUTIVE_BONUS_2;
		else if (consecutiveHits == CONSECUTIVE_HITS_3)
			bonus += CONSECUTIVE_BONUS_3;

		calculatedPoints += bonus;

		points += calculatedPoints;
	}

	public String getCurrentImage() {
		return currentImage;
	}

	public void setCurrentImage(String firstImageId) {
		currentImage = firstImageId;

	}

	public int getHitCount() {
		return hitCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	@Override
	public int getTotalCount() {
		return hitCount + errorCount;
	}

	@Override
	public long getPoints() {
		return points;
	}

	/**
	 * Never asks for a skip here; PreviousImageGame overrides this together with skipImage.
	 */
	@Override
	public boolean shouldSkipImage() {
		return false;
	}

	@Override
	public void skipImage() {
	}

}
