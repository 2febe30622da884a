/*
 * Runs a scripted tutorial before a regular game. Each TutorialStep fixes the image shown, which
 * buttons are visible or enabled, and a hint text. Any answer just plays the step's preset right
 * or wrong feedback and moves on. When the last step is shown, the tutorial is marked finished and
 * the real game starts, after which clicks go to the parent controller. buildGame loads the steps
 * and buildView shows the first one, so steps must be set before buildView runs.
 */
package com.welvano.game.brainmatch.game.tutorial;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.game.brainmatch.game.RegularGameController;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.core.impl.GameFactory;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

import java.util.List;

public class TutorialController extends RegularGameController {

	public static final String START = "START";
	public static final String SKIP = "SKIP";
	public static final String NONE = "NONE";
	public static final String NOT_MATCH_DISABLED = "NOT_MATCH_DISABLED";
	public static final String MATCH_DISABLED = "MATCH_DISABLED";
	private TextView textTutorial;
	private List<TutorialStep> steps;
	private TutorialStep currentStep;
	private int currentStepIndex;

	private boolean tutorialFinished = false;

	public TutorialController(Activity activity, LevelDefinition level) {
		super(activity, level);
	}

	@Override
	protected void buildView() {
		super.buildView();
		textTutorial = (TextView) activity.findViewById(R.id.tutorial_text);
		activity.findViewById(R.id.initial_text).setVisibility(View.INVISIBLE);
		textAnimation = AnimationUtils.loadAnimation(activity, R.anim.icon_anim);
		textAnimation.setDuration(350);
		initTutorial();
	}

	private void initTutorial() {
		nextStep();
	}

	private void nextStep() {
		currentStepIndex++;
		// currentStepIndex counts the steps already shown, so it is incremented before reading
		// position index minus one: from 0 it shows step 0 and becomes 1.
		currentStep = steps.get(currentStepIndex - 1);

		String imageId = currentStep.getImage();
		image = imagesMap.get(imageId);
		switcher.setImageDrawable(image);

		game.setCurrentImage(imageId);

		// Each mode string is tested in turn. A value matching none of the five constants leaves
		// the buttons as the previous step set them.
		if (START.equals(currentStep.getButtonDisabled())) {
			btnSkip.setVisibility(View.INVISIBLE);
			btnStart.setVisibility(View.VISIBLE);
			gameButtons.setVisibility(View.INVISIBLE);
		}

		if (NONE.equals(currentStep.getButtonDisabled())) {
			btnSkip.setVisibility(View.INVISIBLE);
			btnStart.setVisibility(View.INVISIBLE);
			gameButtons.setVisibility(View.VISIBLE);
			btnNot.setEnabled(true);
			btnMatch.setEnabled(true);
		}

		if (SKIP.equals(currentStep.getButtonDisabled())) {
			btnSkip.setVisibility(View.VISIBLE);
			gameButtons.setVisibility(View.INVISIBLE);
			btnStart.setVisibility(View.INVISIBLE);
		}

		if (MATCH_DISABLED.equals(currentStep.getButtonDisabled())) {
			btnSkip.setVisibility(View.INVISIBLE);
			gameButtons.setVisibility(View.VISIBLE);
			btnStart.setVisibility(View.INVISIBLE);
			btnNot.setEnabled(true);
			btnMatch.setEnabled(false);
		}

		if (NOT_MATCH_DISABLED.equals(currentStep.getButtonDisabled())) {
			btnSkip.setVisibility(View.INVISIBLE);
			gameButtons.setVisibility(View.VISIBLE);
			btnStart.setVisibility(View.INVISIBLE);
			btnNot.setEnabled(false);
			btnMatch.setEnabled(true);
		}

		String pName = activity.getPackageName();
		textTutorial.setText(activity.getResources().getIdentifier(currentStep.getMessage(), "string", pName));

		// The tutorial finishes as soon as the last step is displayed, without waiting for a
		// click. That step's text stays on screen until the first real answer hides it.
		if (currentStepIndex >= steps.size()) {
			tutorialFinished = true;

			start(); // Launch game
		}

	}

	@Override
	public void clickMatch() {
		// Before the tutorial ends, the button pressed does not matter; the step's isCorrect flag
		// alone decides the feedback.
		if (tutorialFinished) {
			super.clickMatch();
			textTutorial.setVisibility(View.INVISIBLE);
		} else {
			click();
		}

	}

	@Override
	public void clickNotMatch() {
		if (tutorialFinished) {
			super.clickNotMatch();
			textTutorial.setVisibility(View.INVISIBLE);
		} else {
			click();
		}
	}

	private void click() {
		if (currentStep.isCorrect()) {
			playSound(soundCorrect);
			okIcon.startAnimation(iconAnimation);
		} else {
			playSound(soundWrong);
			wrongIcon.startAnimation(iconAnimation);
		}
		nextStep();
	}

	protected void skip() {
		nextStep();
	}

	protected void start() {
		btnStart.setVisibility(View.INVISIBLE);
		gameButtons.setVisibility(View.VISIBLE);

		// Resets the index to 1 so that, while the tutorial is still running, the following
		// nextStep shows the second step (index 1).
		currentStepIndex = 1;
		if (tutorialFinished) {
			super.start();
		} else {
			nextStep();
		}

	}

	@Override
	protected Game buildGame(LevelDefinition level) {
		UserStatsDao usDao = new UserStatsDao(activity.getApplicationContext());
		Long userLevelStat = usDao.getUserLevelStat(null, level.getNum());

		this.steps = level.getTutorialSteps();
		// The second-to-last step's image becomes the game's starting image, so a level needs at
		// least two tutorial steps or this index goes below zero.
		Game game = GameFactory.getGame(level, userLevelStat, steps.get(steps.size() - 2).getImage(), null);

		return game;
	}

	protected boolean isTutorial() {
		return true;
	}

}
