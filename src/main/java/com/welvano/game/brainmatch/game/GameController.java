/*
 * Drives one on-screen round of the matching game on top of a Game model. A subclass constructor
 * first calls buildModel, which builds the game and caches a drawable for each image path. It then
 * calls buildView, which wires the buttons and shows the first image. The Start, Skip, Match and
 * Not-match buttons forward to the model and then redraw the current image, the score and the
 * right or wrong feedback. A CountDownTimer runs from Start and keeps its remaining time in
 * millisLeft; pause, resume and stop follow the activity's lifecycle, and when time runs out the
 * subclass's doFinishCountdown decides what follows.
 */
package com.welvano.game.brainmatch.game;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.model.ImageDefinition;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.tutorial.TutorialStep;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Game loop shared by practice, tutorial and training: shows the images of the game on the
 * activity_game layout, scores the answers and runs the countdown. Subclasses build the game and
 * decide what happens when the countdown ends.
 */
public abstract class GameController {

	/**
	 * Popup shown on the result screen. The text is the name part of its string keys.
	 */
	public enum ResultPopupType {
		TIP("tip"),
		GAME_UNBLOCK("game_unblock"),
		POINT_RECORD("point_record"),
		HIT_RECORD("hit_record"),
		NEW_STAR("new_star");

		private String text;

		private ResultPopupType(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	protected Activity activity;
	protected LevelDefinition level;
	protected Game game;
	protected UserStatsDao usDao;

	/**
	 * Countdown length in milliseconds.
	 */
	protected long millsTimer = 60000;

	/**
	 * Drawable cache keyed by image path and filled by buildModel; showCurrentImage looks the
	 * game's current image up here, so every path the game can return must be loaded beforehand.
	 */
	protected Map<String, Drawable> imagesMap;
	protected Drawable image;
	protected ImageSwitcher switcher;
	protected Button btnStart;
	protected Button btnSkip;
	protected Button btnNot;
	protected Button btnMatch;
	protected View gameButtons;
	protected View okIcon;
	protected View wrongIcon;
	protected Animation iconAnimation;
	protected Animation textAnimation;
	protected TextView gameTimerText;
	protected int soundCorrect;
	protected int soundWrong;

	private TextView pointsText;
	private SoundPool soundPool;
	private CountDownTimer countDownTimer;
	private long millisLeft;
	private boolean timerPaused;

	public GameController(Activity activity, LevelDefinition level) {
		this.activity = activity;
		this.level = level;
		this.usDao = new UserStatsDao(activity.getApplicationContext());
	}

	protected abstract Game buildGame(LevelDefinition level);

	protected abstract void doFinishCountdown();

	protected boolean isTutorial() {
		return false;
	}

	/**
	 * Must run before buildView, which shows the first image from game and imagesMap. Tutorial
	 * step images go into the same cache, so a path used by both an image and a step is loaded
	 * once.
	 */
	protected void buildModel(LevelDefinition level) {
		game = buildGame(level);
		imagesMap = new HashMap<String, Drawable>();
		for (ImageDefinition imageDefinition : game.getImages()) {
			loadImage(imageDefinition.getPath());
		}
		for (TutorialStep step : level.getTutorialSteps()) {
			loadImage(step.getImage());
		}
	}

	private void loadImage(String path) {
		if (!imagesMap.containsKey(path)) {
			// The path is used as a drawable resource name; getIdentifier returns 0 for an unknown
			// name, and getDrawable then throws Resources.NotFoundException.
			int id = activity.getResources().getIdentifier(path, "drawable",
					activity.getPackageName());
			imagesMap.put(path, activity.getResources().getDrawable(id));
		}
	}

	/**
	 * Every view is found by id on the activity, so the activity_game layout must already be set
	 * on it.
	 */
	protected void buildView() {
		switcher = (ImageSwitcher) activity.findViewById(R.id.image_switcher);
		btnStart = (Button) activity.findViewById(R.id.button_start);
		btnSkip = (Button) activity.findViewById(R.id.button_skip);
		btnNot = (Button) activity.findViewById(R.id.button_not);
		btnMatch = (Button) activity.findViewById(R.id.button_match);
		gameButtons = activity.findViewById(R.id.game_buttons);
		okIcon = activity.findViewById(R.id.ok_icon);
		wrongIcon = activity.findViewById(R.id.wrong_icon);
		gameTimerText = (TextView) activity.findViewById(R.id.game_timer);
		pointsText = (TextView) activity.findViewById(R.id.game_points);
		iconAnimation = AnimationUtils.loadAnimation(activity, R.anim.icon_anim);
		loadSounds();

		btnStart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				start();
			}
		});
		btnSkip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				skip();
			}
		});
		btnMatch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickMatch();
			}
		});
		btnNot.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickNotMatch();
			}
		});

		// The first image is shown before Start, so the player can keep it in mind.
		showCurrentImage();
		pointsText.setText("0");
		btnStart.setVisibility(View.VISIBLE);
		btnSkip.setVisibility(View.INVISIBLE);
		gameButtons.setVisibility(View.INVISIBLE);
	}

	/**
	 * stop() releases the pool when the activity stops, so it is loaded again when it comes back.
	 */
	private void loadSounds() {
		if (soundPool == null) {
			// At most two sounds play at once on the music stream; load returns the ids that
			// playSound later passes to play.
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			soundCorrect = soundPool.load(activity, R.raw.sound_correct, 1);
			soundWrong = soundPool.load(activity, R.raw.sound_wrong, 1);
		}
	}

	private void showCurrentImage() {
		image = imagesMap.get(game.getCurrentImage());
		switcher.setImageDrawable(image);
	}

	protected void playSound(int soundId) {
		// The pool is null after stop and until resume reloads it, so sounds asked for in between
		// are dropped.
		if (soundPool != null) {
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		}
	}

	protected void start() {
		// The model is started first so that the image shown next is the one it now holds as
		// current.
		game.start();
		showCurrentImage();
		activity.findViewById(R.id.initial_text).setVisibility(View.INVISIBLE);
		btnStart.setVisibility(View.INVISIBLE);
		// The first image after Start has nothing two back to compare with in the previous image
		// game, so it is skipped before the answer buttons show.
		if (game.shouldSkipImage()) {
			btnSkip.setVisibility(View.VISIBLE);
			gameButtons.setVisibility(View.INVISIBLE);
		} else {
			gameButtons.setVisibility(View.VISIBLE);
		}
		// The countdown starts with the full millsTimer even while the Skip button is still
		// showing.
		startCountdown(millsTimer);
	}

	protected void skip() {
		game.skipImage();
		showCurrentImage();
		btnSkip.setVisibility(View.INVISIBLE);
		gameButtons.setVisibility(View.VISIBLE);
	}

	public void clickMatch() {
		answered(game.match());
	}

	public void clickNotMatch() {
		answered(game.notMatch());
	}

	/**
	 * right is the model's verdict on the answer; after the feedback, the image and points redrawn
	 * are whatever the model holds once the answer is applied.
	 */
	private void answered(boolean right) {
		if (right) {
			playSound(soundCorrect);
			okIcon.startAnimation(iconAnimation);
		} else {
			playSound(soundWrong);
			wrongIcon.startAnimation(iconAnimation);
		}
		showCurrentImage();
		pointsText.setText(String.valueOf(game.getPoints()));
	}

	private void startCountdown(long millis) {
		// Kept so that pause can later restart from here; onTick updates it about once a second.
		millisLeft = millis;
		countDownTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				millisLeft = millisUntilFinished;
				showTime(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Cleared so a later pause finds no running timer and leaves timerPaused false,
				// which keeps resume from restarting a countdown that has ended.
				countDownTimer = null;
				millisLeft = 0;
				showTime(0);
				doFinishCountdown();
			}
		}.start();
	}

	private void showTime(long millis) {
		// Rounds up to whole seconds so the clock reads 0:00 only at the end: 59001 ms gives 60 s,
		// shown as 1:00, and 1 ms is shown as 0:01.
		long seconds = (millis + 999) / 1000;
		gameTimerText.setText(String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60));
	}

	public void pause() {
		game.setPause(true);
		// Only a running timer is cancelled and marked, so pausing before Start or after the end
		// leaves timerPaused false.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			timerPaused = true;
		}
	}

	public void resume() {
		game.setPause(false);
		// Recreates the pool that stop released.
		loadSounds();
		if (timerPaused) {
			timerPaused = false;
			// Restarts from the last tick's value, so the time since that tick is given back:
			// paused 400 ms after a tick at 45000 ms, the new timer again runs 45000 ms.
			startCountdown(millisLeft);
		}
	}

	public void stop() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
