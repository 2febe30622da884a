/*
 * Contract for one play session: the player answers match or notMatch on the current image, and
 * the session reports hits, errors, timings and points. It also supports pausing and skipping
 * images.
 */
package com.welvano.game.brainmatch.game.core;

import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.List;

public interface Game {

	public boolean match();

	public boolean notMatch();

	public void start();

	public long getAverageTime();

	public int getHitCount();

	public int getErrorCount();

	public int getTotalCount();

	public long getPoints();

	public void setPause(boolean pause);

	public boolean isPaused();

	public boolean shouldSkipImage();

	public void skipImage();

	public String getCurrentImage();

	public List<ImageDefinition> getImages();

	void setCurrentImage(String firstImageId);

}
