/*
 * Serializable description of one game level: its code, number, main image, XP bounds, reward
 * parameters, lock, game type, matcher, image sets and tutorial steps. Most members are plain
 * accessors; the ordered imagesSet list additionally picks an image set either by accumulated
 * points or by position.
 */
package com.welvano.game.brainmatch.game.model;

import com.welvano.game.brainmatch.game.core.GameType;
import com.welvano.game.brainmatch.game.model.matcher.MatcherType;
import com.welvano.game.brainmatch.game.tutorial.TutorialStep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LevelDefinition implements Serializable
{
	private static final long serialVersionUID = 1165380515892465385L;
	private String code;
	private String mainImage;
	private Integer num;
	private Long requiredXp;
	private Long maxXp;
	/**
	 * Reward parameters keyed by name; nothing here reads the values.
	 */
	private Map<String, Integer> rewardParams;
	private LockDefinition lock;
	private GameType gameType;
	private MatcherType matcher;
	/**
	 * Expected in ascending requiredPoints order, since getImageSet scans it from the end.
	 */
	private List<ImageSetDefinition> imagesSet;
	private List<TutorialStep> tutorialSteps;

	public LevelDefinition() 
	{

	}
	
	public LevelDefinition(
			String code, 
			Integer num, 
			String mainImage, 
			Long requiredXp,
			Long maxXp,
			Map<String, Integer> rewardParams, 
			LockDefinition lock,
			MatcherType matcher, 
			GameType gameType,
			List<ImageSetDefinition> imagesSet,
			List<TutorialStep> tutorialSteps) 
	{
		this.mainImage = mainImage;
		this.code = code;
		this.num = num;
		this.requiredXp = requiredXp;
		this.maxXp = maxXp;
		this.setRewardParams(rewardParams);
		this.lock = lock;
		this.matcher = matcher;
		this.imagesSet = imagesSet;
		this.gameType = gameType;
		this.setTutorialSteps(tutorialSteps);
	}

	public MatcherType getMatcher() {
		return matcher;
	}

	public void setMatcher(MatcherType matcherType) {
		this.matcher = matcherType;
	}

	
	/**
	 * Scans from the last set down to index 1 and returns the first whose requiredPoint is at most
	 * points; index 0 is the fallback and is never tested. With thresholds 0, 100, 250 and 180
	 * points, index 2 fails and index 1 is returned; 50 points falls through to index 0. An empty
	 * list makes get(0) throw.
	 */
	public ImageSetDefinition getImageSet(long points) {
		for (int i = imagesSet.size() - 1; i > 0 ; i--) {
			ImageSetDefinition definition = imagesSet.get(i);
			if (points>= definition.getRequiredPoint()) {
				return definition;
			}
		}	
		return imagesSet.get(0);
	}
	
	/**
	 * Zero-based position in imagesSet; an out-of-range number throws.
	 */
	public ImageSetDefinition getSelectedImageSet(int imageSetNumber) {
		return imagesSet.get(imageSetNumber);
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getNum() {
		return num;
	}

	public void setRequiredXp(Long requiredXp) {
		this.requiredXp = requiredXp;
	}

	public Long getRequiredXp() {
		return requiredXp;
	}

	public void setLock(LockDefinition lock) {
		this.lock = lock;
	}

	public LockDefinition getLock() {
		return lock;
	}

	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}

	public GameType getGameType() {
		return gameType;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMaxXp(Long maxXp) {
		this.maxXp = maxXp;
	}

	public Long getMaxXp() {
		return maxXp;
	}

	public Map<String, Integer> getRewardParams() {
		return rewardParams;
	}

	public void setRewardParams(Map<String, Integer> rewardParams) {
		this.rewardParams = rewardParams;
	}

	public List<TutorialStep> getTutorialSteps() {
		return tutorialSteps;
	}

	public void setTutorialSteps(List<TutorialStep> tutorialSteps) {
		this.tutorialSteps= tutorialSteps;
	}
}
