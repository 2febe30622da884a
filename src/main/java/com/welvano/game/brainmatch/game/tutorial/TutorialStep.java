package com.welvano.game.brainmatch.game.tutorial;

import java.io.Serializable;

/**
 * Holds one tutorial step: the image id, the button mode string that TutorialController compares
 * against its constants, and whether any answer counts as correct.
 */
public class TutorialStep implements Serializable {
	private static final long serialVersionUID = -2556432006807676476L;

	private String image;
	private String buttonDisabled;
	private int level;
	private String MESSAGE_PATH = "tutorial.%s.step.%s";
	private int id;
	private boolean isCorrect;

	public TutorialStep(String image, String buttonDisabled, int id, boolean isCorrect, int level) {
		this.image = image;
		this.buttonDisabled = buttonDisabled;
		this.isCorrect = isCorrect;
		this.id = id;
		this.level = level;
	}

	public String getImage() {
		return image;
	}

	public String getButtonDisabled() {
		return buttonDisabled;
	}

	/**
	 * Builds the string resource name from level and then id: level 3, id 2 gives
	 * "tutorial.3.step.2".
	 */
	public String getMessage() {
		return String.format(MESSAGE_PATH, level, id);
	}

	public int getId() {
		return id;
	}

	public boolean isCorrect() {
		return isCorrect;
	}
}
