/*
 * Runs a training run of several mini-games in sequence, each opened by a goal popup and a short
 * tutorial and closed by a result popup. The constructor builds a map of sessions keyed 0 to n-1
 * from the training manager's games and goals, then starts game 0. For each game, runGame picks
 * the level, and initiateGame shows the pre-popup and builds the model and view; the view starts
 * the tutorial, which nextStep walks until start hands control to the superclass game. When the
 * countdown ends, doFinishCountdown scores the goal, stores the play in the session and shows the
 * result popup; its button either advances actualGame or, after the last game, opens the result
 * screen. The popupPaused flag is shared by pause, resume and doFinishCountdown.
 */
package com.welvano.game.brainmatch.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.FlurryConstants;
import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.config.TrainingConfigManager;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.commons.database.model.Training;
import com.welvano.commons.database.model.UserPlay;
import com.welvano.game.brainmatch.activity.TrainingResultActivity;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.core.impl.GameFactory;
import com.welvano.game.brainmatch.game.model.GameConfig;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGameLevelDefinition;
import com.welvano.game.brainmatch.game.model.TrainingGoalDefinition;
import com.welvano.game.brainmatch.game.model.TrainingSession;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition;
import com.welvano.game.brainmatch.game.model.TrainingTaskDefinition.TaskType;
import com.welvano.game.brainmatch.game.tutorial.TutorialStep;
import com.welvano.game.brainmatch.training.GoalService;
import com.welvano.game.brainmatch.training.TrainingManager;
import com.flurry.android.FlurryAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingGameController extends GameController {

	/**
	 * These five values are matched against each tutorial step's getButtonDisabled() in nextStep
	 * to decide which buttons are visible or enabled during that step.
	 */
	public static final String NONE = "NONE";
	public static final String SKIP = "SKIP";
	public static final String START = "START";
	public static final String MATCH_DISABLED = "MATCH_DISABLED";
	public static final String NOT_MATCH_DISABLED = "NOT_MATCH_DISABLED";

	private TutorialStep currentStep;
	private List<TutorialStep> steps;
	private int currentStepIndex;
	private PopupWindow midGamePopup;
	private TrainingManager trainingManager;
	private TrainingConfigManager trainingConfigManager;
	/**
	 * Index of the game being played, used as the key into trainingSessionMap, as the "n/total"
	 * objective counter and as the game number passed to GoalService.
	 */
	private int actualGame;
	private Map<Integer, TrainingSession> trainingSessionMap;
	/**
	 * Starts true and is set false when any game's goal fails. Nothing shown sets it back, so one
	 * failure marks the whole run as failed.
	 */
	private boolean trainingSuccess = true;
	private boolean tutorialFinished = false;
	/**
	 * Training points read once in the constructor. Every game in the run picks its difficulty
	 * from this value, so persisting points at the end does not change levels mid-run.
	 */
	private Long trainingXPatStart;
	/**
	 * Set when pause dismisses a showing popup. It is cleared by resume, or by doFinishCountdown,
	 * which then skips scoring.
	 */
	private boolean popupPaused = false;

	protected Typeface typeFace;
	protected Typeface typeFaceBold;

	/**
	 * 45000 ms gives each training game a 45-second countdown. The constructor copies it into
	 * millsTimer.
	 */
	protected static final long trainingMillisTimer = 45000;

	/**
	 * Order matters here: the managers must exist before getSessionGames reads games and goals
	 * from them. The session map must hold key 0, or runGame receives null. XP is captured before
	 * the first game so all games share the same level choice.
	 */
	public TrainingGameController(Activity activity, LevelDefinition level) {
		super(activity, level);
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/VAGRoundedStd-Light.otf");
		typeFaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/VAGRoundedStd-Black.otf");
		trainingManager = TrainingManager.getInstance(activity
				.getApplicationContext());
		trainingConfigManager = TrainingConfigManager
				.getInstance(activity.getApplicationContext());
		millsTimer = trainingMillisTimer;
		actualGame = 0;
		trainingSessionMap = getSessionGames();
		Training training = trainingManager.getTraining();
		trainingXPatStart = training.getPoints();
		FlurryAgent.logEvent("challenge_started_level_"
				+ String.valueOf(training.getTrainingLevel()));
		runGame(this.trainingSessionMap.get(0));
	}

	/**
	 * Replaces the inherited level with the configured level whose number matches the session's
	 * game, then builds and shows that game.
	 */
	private void runGame(TrainingSession trainingSession) {
		GameConfig gameConfig = GameConfigManager.getInstance(
				activity.getApplicationContext()).getGameConfig();

		// Obtenemos el level del juego
		this.level = gameConfig.getLevel(trainingSession.getTrainingGame()
				.getNum());

		initiateGame(trainingSession);
	}

	/**
	 * Called with the level set by runGame. The tutorial steps are loaded here into the steps
	 * field, and nextStep later walks through them. The game is built from the image of the
	 * second-to-last step, so a level needs at least two steps; with five steps it uses index 3.
	 * The difficulty number comes from the session's game definition, chosen by the XP captured at
	 * the start of the run.
	 */
	protected Game buildGame(LevelDefinition level) {

		Long userLevelStat = usDao.getUserLevelStat(null, level.getNum());

		// obtenemos la sessin actual
		TrainingSession trainingSession = this.trainingSessionMap
				.get(actualGame);

		// juego en mano por la session
		TrainingGameDefinition trainingGame = trainingSession.getTrainingGame();

		// nivel a jugar del juego devuelto por la session
		TrainingGameLevelDefinition trainingGameLevel = trainingGame
				.getTrainingGameLevel(trainingXPatStart);

		steps = level.getTutorialSteps();

		return GameFactory.getGame(level, userLevelStat, steps.get(steps.size() - 2).getImage(), trainingGameLevel.getNum());
	}

	/**
	 * textTutorial must be assigned before initTutorial, because the first nextStep call writes
	 * the step message into it.
	 */
	protected void buildView() {
		super.buildView();
		textTutorial = (TextView) activity.findViewById(R.id.tutorial_text);
		
		View initialText = activity.findViewById(R.id.initial_text);
		initialText.setVisibility(View.INVISIBLE);
		textAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.icon_anim);
		textAnimation.setDuration(350);

		initTutorial();
	}

    private TextView textTutorial;

	private void initTutorial() {
		// nextStep() reads the next entry after currentStepIndex, so the index is set where the
		// tutorial begins; the previous game of the run leaves it at 1.
		currentStepIndex = 0;
		nextStep();
	}

	/**
	 * When the flag is set, this call only clears it and records nothing. Otherwise it scores the
	 * current game, stores the result in the session and opens the result popup.
	 */
	protected void doFinishCountdown() {

		if (popupPaused) {
			popupPaused = false;
		} else {

			// Traemos la sesin seleccionada
			TrainingSession trainingSession = trainingSessionMap
					.get(actualGame);

			// Instanciamos el objeto UserPlay de bd
			UserPlay userPlay = new UserPlay(0L, 1L, this.level.getNum(), game
					.getHitCount(), game.getErrorCount(), game
					.getAverageTime(), new Date(), game.getPoints());

			// Besides returning the result, this stores the per-task outcomes on the session. The
			// result popup reads them to draw a right or wrong icon for each task.
			boolean goalAcomplished = isGoalAcomplished(trainingSession, game);
			Training training = trainingManager.getTraining();

			// Both branches report the goal name and training level to analytics. Only a failure
			// also clears trainingSuccess for the whole run.
			if (goalAcomplished == false) {
				// Send flurry report
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("goal", trainingSession.getTrainingGoal()
						.getName());
				paramMap.put(FlurryConstants.PARAM_LEVEL, String
						.valueOf(training.getTrainingLevel()));
				FlurryAgent.logEvent(FlurryConstants.EVENT_CHALLENGE_GOAL_FAILED, paramMap);

				trainingSuccess = false;
			} else {
				// Send flurry report
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("goal", trainingSession.getTrainingGoal()
						.getName());
				paramMap.put(FlurryConstants.PARAM_LEVEL, String
						.valueOf(training.getTrainingLevel()));
				FlurryAgent.logEvent(FlurryConstants.EVENT_CHALLENGE_GOAL_SUCCEDED, paramMap);
			}

			// seteamos al training session si el objetivo se completo o no
			trainingSession.setGoalAcomplished(goalAcomplished);
			trainingSession.setUserPlay(userPlay);
			// The same session object is put back under its own key, so the map size and keys stay
			// unchanged.
			this.trainingSessionMap.put(actualGame, trainingSession);

			// Only the last session persists the run. With three sessions, games 0 and 1 get the
			// next-game button, and game 2 saves the points, success flag and JSON before its
			// popup opens the result screen.
			if (this.actualGame == (this.trainingSessionMap.size() - 1)) {
				Long trainingSessionPoints = getTrainingPoints();
				String trainingData = getTrainingData();
				trainingManager.persistTraining(trainingSessionPoints,
						trainingSuccess, trainingData);

				initiatePostPopupWindow(this.level, trainingSession, userPlay,
						close_and_resultPage);
			} else {
				initiatePostPopupWindow(this.level, trainingSession, userPlay,
						close_and_next_game);
			}
		}
	}

	/**
	 * Builds {"games":[...],"success":bool} from every session's toJson, in the map's key
	 * iteration order. If a JSONException occurs, it is logged and the method returns the empty
	 * string, because trainingData is only assigned after all puts succeed.
	 */
	private String getTrainingData() {
		String trainingData = "";
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (Integer key : this.trainingSessionMap.keySet()) {
				TrainingSession trainingSession = trainingSessionMap.get(key);
				array.put(trainingSession.toJson());
			}
			obj.put("games", array);
			obj.put("success", trainingSuccess);
			trainingData = obj.toString();
		} catch (JSONException e) {
			Log.d("JSON_ERROR", e.getMessage());
		}
		return trainingData;
	}

	/**
	 * Adds each met goal's completion points and then a fixed amount from config for playing. For
	 * example, goals worth 10 and 20 met, a third missed, and a played bonus of 5 give 35. If no
	 * goal is met, the bonus alone is returned.
	 */
	private Long getTrainingPoints() {
		Long points = 0L;
		for (Integer key : this.trainingSessionMap.keySet()) {
			TrainingSession trainingSession = trainingSessionMap.get(key);
			if (trainingSession.isGoalAcomplished()) {
				points += trainingSession.getTrainingGoal()
						.getPointsGoalCompleted();
			}
		}

		return points
				+ trainingConfigManager.getTrainingConfig()
						.getPointsModeTrainingPlayed();
	}

	/**
	 * Controla los resultados obtenidos en una session dada
	 * 
	 * @param trainingSession
	 * @param gameCompleted
	 * @return true si el objetivo se completo
	 */
	private boolean isGoalAcomplished(TrainingSession trainingSession,
			Game gameCompleted) {
		// Obtenemos el detalle de las tareas
		Map<TrainingTaskDefinition, Boolean> taskDetail = GoalService
				.checkGoal(this.activity.getApplicationContext(),
						trainingSession.getTrainingGoal(), gameCompleted,
						this.actualGame);
		// The task map is stored before the loop, so the session keeps every task's outcome even
		// when an early task fails.
		trainingSession.setTaskDetail(taskDetail);

		// Returns false at the first failed task, and true only when all tasks pass. An empty task
		// map therefore counts as accomplished.
		for (TrainingTaskDefinition key : taskDetail.keySet()) {
			if (!taskDetail.get(key)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Used for the pre-game popup. It only closes the popup, and play then continues through the
	 * tutorial already set up by initiateGame.
	 */
	private View.OnClickListener close_and_start_game = new OnClickListener() {
		@Override
		public void onClick(View v) {
			midGamePopup.dismiss();
		}
	};

	/**
	 * Used after the last game. It recomputes points and the JSON summary from the session map and
	 * passes both as extras to the result screen.
	 */
	private View.OnClickListener close_and_resultPage = new OnClickListener() {
		@Override
		public void onClick(View v) {
			midGamePopup.dismiss();

			Intent resultIntent = new Intent(activity,
					TrainingResultActivity.class);
			resultIntent.putExtra(
					TrainingResultActivity.TRAINING_SESSION_POINTS,
					getTrainingPoints());
			resultIntent.putExtra(TrainingResultActivity.TRAINING_DATA,
					getTrainingData());

			activity.startActivity(resultIntent);
		}
	};

	/**
	 * The result popup is not dismissed here. initiatePrePopupWindow dismisses it, because
	 * actualGame is no longer 0 by then. Buttons return to the state showing only Start before the
	 * next game is built.
	 */
	private View.OnClickListener close_and_next_game = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Me muevo al siguiente juego
			actualGame++;

			resetButtons();

			runGame(trainingSessionMap.get(actualGame));
		}
	};

	/**
	 * Reads midGamePopup when it runs, not when it is posted. One second after any popup is shown,
	 * it makes that popup's close button clickable.
	 */
	private Runnable enableClosePopup = new Runnable() {
		@Override
		public void run() {
			View popupView = midGamePopup.getContentView();
			Button closeButton = (Button) popupView
					.findViewById(R.id.resultPopupClose);
			closeButton.setClickable(true);
		}
	};

	/**
	 * Resets the tutorial flag so clicks in the new game go to the tutorial handler. The popup is
	 * created first, but its display is posted to the decor view, so the model and view are built
	 * before it appears.
	 */
	private void initiateGame(TrainingSession trainingSession) {
		tutorialFinished = false;

		initiatePrePopupWindow(this.level,
				trainingSession.getTrainingGame(),
				trainingSession.getTrainingGoal(), close_and_start_game);
		buildModel(this.level);
		buildView();

	}

	/**
	 * Puts the buttons back to the state showing only Start before the next game's tutorial
	 * redraws them.
	 */
	private void resetButtons() {
		this.btnStart.setVisibility(View.VISIBLE);
		this.gameButtons.setVisibility(View.INVISIBLE);
		this.btnSkip.setVisibility(View.INVISIBLE);
	}

	/**
	 * Initiate the popup window
	 */
	private void initiatePrePopupWindow(LevelDefinition nextLevel,
			TrainingGameDefinition trainingGame,
			TrainingGoalDefinition trainingGoal, OnClickListener locClose) {
		try {
			// We need to get the instance of the LayoutInflater, use the
			// context of this activity
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			// Inflate the view from a predefined XML layout
			View layout = inflater.inflate(R.layout.training_pre_popup,
					(ViewGroup) activity.findViewById(R.id.popup_element_2));

			// create a PopupWindow the size of the display
			Display display = activity.getWindowManager()
					.getDefaultDisplay();
			int windowHeight = display.getHeight();
			int windowWidth = display.getWidth();

			// The first game has no earlier popup to close. Later games dismiss the previous
			// game's result popup before replacing the reference.
			if (this.actualGame == 0) {
				midGamePopup = new PopupWindow(layout, windowWidth,
						windowHeight, true);
			} else {
				midGamePopup.dismiss();
				midGamePopup = new PopupWindow(layout, windowWidth,
						windowHeight, true);
			}

			midGamePopup
					.setAnimationStyle(R.style.training_popup_window_animation);

			TextView objective = (TextView) layout
					.findViewById(R.id.trainingObjective);
			objective.setTypeface(typeFaceBold);
			objective.setTextColor(activity.getResources().getColor(
					R.color.text_blue));
			Integer totalObjectives = trainingConfigManager.getTrainingConfig()
					.getGamesToPlay();
			// Shows the objective as the one-based game number over the configured games-to-play
			// count; for example, actualGame 1 with 3 games reads "2/3". The total comes from
			// config, not from the session map.
			Integer currentObjective = this.actualGame + 1;
			objective.setText(activity.getResources().getString(
					R.string.objective)
					+ currentObjective + "/" + totalObjectives);

			// Extract the level image
			ImageView imageView = (ImageView) layout
					.findViewById(R.id.level_image);
			// The level image and title are looked up by name at runtime. The drawable uses
			// getMainImage(), and the title uses the key "levelScreen.<code>.title".
			int imgResourceId = activity.getResources().getIdentifier(
					nextLevel.getMainImage(), "drawable",
					activity.getPackageName());
			imageView.setImageDrawable(activity.getResources().getDrawable(
					imgResourceId));

			// Get the game name
			TextView trainingPopupGameName = (TextView) layout
					.findViewById(R.id.trainingPopupGameName);
			trainingPopupGameName.setTypeface(typeFaceBold);
			trainingPopupGameName.setTextColor(activity.getResources()
					.getColor(R.color.text_blue));
			String title = activity.getString(activity
					.getResources()
					.getIdentifier(
							"levelScreen." + nextLevel.getCode() + ".title",
							"string", activity.getPackageName()));
			trainingPopupGameName.setText(title);

			// Layout padre de los textos
			LinearLayout layoutPopupTexts = (LinearLayout) layout
					.findViewById(R.id.layoutPopupTexts);
			layoutPopupTexts.removeAllViews();
			// For each task, it adds two lines: a description from "<TYPE>_task_description" and a
			// target from "<TYPE>_task_value", filled with getFormattedTaskValue.
			for (TrainingTaskDefinition task : trainingGoal.getTasks()) {

				// Texto de la tarea
				TextView textViewTask = new TextView(
						activity.getApplicationContext());
				textViewTask
						.setText(activity
								.getResources()
								.getString(
										activity.getResources().getIdentifier(
												task.getTaskType().toString()
														+ "_task_description",
												"string",
												activity.getPackageName())));
				LayoutParams textViewLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textViewLayoutParams.bottomMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_bottom));
				textViewLayoutParams.topMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_top));
				textViewTask.setLayoutParams(textViewLayoutParams);
				textViewTask.setTextColor(activity.getResources().getColor(
						R.color.text_blue));
				textViewTask.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						activity.getResources().getDimensionPixelSize(
								R.dimen.popup_textSize));

				layoutPopupTexts.addView(textViewTask);

				// Texto del valor esperado por la tarea
				TextView textViewValue = new TextView(
						activity.getApplicationContext());
				LayoutParams textViewLayoutParams1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textViewLayoutParams1.bottomMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_bottom));
				textViewLayoutParams1.topMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_top));
				textViewValue.setLayoutParams(textViewLayoutParams1);
				textViewValue
						.setText(activity
								.getResources()
								.getString(
										activity.getResources().getIdentifier(
												task.getTaskType().toString()
														+ "_task_value",
												"string",
												activity.getPackageName()),
										getFormattedTaskValue(task, nextLevel)));
				textViewValue.setTextColor(activity.getResources().getColor(
						R.color.text_blue));
				textViewValue.setTextSize(activity.getResources().getDimension(
						R.dimen.popup_textSize));
				textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
						.getResources().getDimension(R.dimen.popup_textSize));
				textViewValue.setTypeface(typeFaceBold);
				layoutPopupTexts.addView(textViewValue);
			}

			// Disable close button
			Button btnClosePopup = (Button) layout
					.findViewById(R.id.resultPopupClose);
			// The close button starts unclickable and is enabled by enableClosePopup 1000 ms after
			// the popup is shown.
			btnClosePopup.setOnClickListener(locClose);
			btnClosePopup.setClickable(false);

			// display the popup in the center
			activity.getWindow().getDecorView().post(new Runnable() {
				public void run() {
					// Posting on the decor view waits until the activity window is attached, so
					// the popup can be shown against a window that exists.
					midGamePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

					// Enable close button
					new Handler().postDelayed(enableClosePopup, 1000);

					// timer limpiado
					gameTimerText.setText("0:00");
				}
			});

		} catch (Exception e) {
			// Any failure while building the popup is printed and swallowed, so the game continues
			// without it.
			e.printStackTrace();
		}
	}

	/**
	 * Initiate the popup window
	 */
	private void initiatePostPopupWindow(LevelDefinition level,
			TrainingSession trainingSession, UserPlay userPlay,
			OnClickListener locClose) {
		try {
			// We need to get the instance of the LayoutInflater, use the
			// context of this activity
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			// Inflate the view from a predefined XML layout
			View layout = inflater.inflate(R.layout.training_post_popup,
					(ViewGroup) activity.findViewById(R.id.popup_element_2));

			// create a PopupWindow the size of the display
			Display display = activity.getWindowManager()
					.getDefaultDisplay();
			int windowHeight = display.getHeight();
			int windowWidth = display.getWidth();

			// The pre-popup was already dismissed by close_and_start_game, so the reference is
			// simply replaced here.
			midGamePopup = new PopupWindow(layout, windowWidth,
					windowHeight, true);
			midGamePopup
					.setAnimationStyle(R.style.training_popup_window_animation);

			TextView objective = (TextView) layout
					.findViewById(R.id.trainingObjective);
			objective.setTypeface(typeFaceBold);
			objective.setTextColor(activity.getResources().getColor(
					R.color.text_blue));
			// The header states whether this game's goal was met, using the flag set in
			// doFinishCountdown.
			if (trainingSession.isGoalAcomplished()) {
				objective.setText(activity.getResources().getString(
						R.string.objective_completed));
			} else {
				objective.setText(activity.getResources().getString(
						R.string.objective_not_completed));
			}

			// Extract the level image
			ImageView imageView = (ImageView) layout
					.findViewById(R.id.level_image);
			int imgResourceId = activity.getResources().getIdentifier(
					level.getMainImage(), "drawable",
					activity.getPackageName());
			imageView.setImageDrawable(activity.getResources().getDrawable(
					imgResourceId));

			// Get the game name
			TextView trainingPopupGameName = (TextView) layout
					.findViewById(R.id.trainingPopupGameName);
			trainingPopupGameName.setTypeface(typeFaceBold);
			trainingPopupGameName.setTextColor(activity.getResources()
					.getColor(R.color.text_blue));
			String title = activity.getString(activity
					.getResources()
					.getIdentifier(
							"levelScreen." + level.getCode() + ".title",
							"string", activity.getPackageName()));
			trainingPopupGameName.setText(title);

			// Layout padre de los textos
			LinearLayout layoutPopupTexts = (LinearLayout) layout
					.findViewById(R.id.layoutPopupTexts);
			layoutPopupTexts.removeAllViews();
			// Each task gets one row: a right or wrong icon, the text "<TYPE>_task_result", and an
			// "achieved/target" value from getResultTaskValue.
			for (TrainingTaskDefinition task : trainingSession
					.getTrainingGoal().getTasks()) {

				// Layout de fila de tarea
				LinearLayout layoutTask = new LinearLayout(
						activity.getApplicationContext());
				LayoutParams layoutTaskLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutTask.setLayoutParams(layoutTaskLayoutParams);
				layoutTask.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				layoutTask.setPadding(Math.round(activity.getResources()
						.getDimension(R.dimen.popup_texts_padding_left)),
						Math.round(activity.getResources().getDimension(
								R.dimen.popup_texts_padding_top)), 0, 0);
				layoutTask.setOrientation(LinearLayout.HORIZONTAL);

				// Layout de resultado
				LinearLayout layoutImage = new LinearLayout(
						activity.getApplicationContext());
				LayoutParams layoutImageLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutImage.setLayoutParams(layoutImageLayoutParams);
				layoutImage.setBackgroundResource(R.drawable.score_bg_round);
				layoutImage.setGravity(Gravity.CENTER);
				layoutImage.setOrientation(LinearLayout.HORIZONTAL);

				// Padding
				layoutImage
						.setPadding(
								Math.round(activity.getResources()
										.getDimension(
												R.dimen.popup_training_result_result_icon_padding)),
								Math.round(activity.getResources()
										.getDimension(
												R.dimen.popup_training_result_result_icon_padding)),
								Math.round(activity.getResources()
										.getDimension(
												R.dimen.popup_training_result_result_icon_padding)),
								Math.round(activity.getResources()
										.getDimension(
												R.dimen.popup_training_result_result_icon_padding)));

				// Imagen del resultado
				ImageView resultImage = new ImageView(
						activity.getApplicationContext());
				LayoutParams resultImageLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				resultImage.setLayoutParams(resultImageLayoutParams);
				resultImage.setAdjustViewBounds(true);
				resultImage.setMaxHeight(Math
						.round(activity.getResources().getDimension(
								R.dimen.popup_training_result_result_icon)));
				resultImage
						.setScaleType(android.widget.ImageView.ScaleType.FIT_START);

				// The lookup uses the task objects from the goal as keys into the map returned by
				// GoalService.checkGoal, and the Boolean found there is unboxed.
				if (trainingSession.getTaskDetail().get(task)) {
					resultImage.setImageResource(R.drawable.result_right);
				} else {
					resultImage.setImageResource(R.drawable.result_wrong);
				}

				layoutImage.addView(resultImage);

				layoutTask.addView(layoutImage);

				// Texto de la tarea
				TextView textViewTask = new TextView(
						activity.getApplicationContext());
				textViewTask
						.setText(activity
								.getResources()
								.getString(
										activity.getResources().getIdentifier(
												task.getTaskType().toString()
														+ "_task_result",
												"string",
												activity.getPackageName())));
				LayoutParams textViewLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textViewLayoutParams.bottomMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_bottom));
				textViewLayoutParams.topMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_top));
				textViewLayoutParams.rightMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_right));
				textViewLayoutParams.leftMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_right));
				textViewTask.setLayoutParams(textViewLayoutParams);
				textViewTask.setGravity(Gravity.CENTER);
				textViewTask.setTextColor(activity.getResources().getColor(
						R.color.text_blue));
				textViewTask.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						activity.getResources().getDimensionPixelSize(
								R.dimen.popup_textSize));

				layoutTask.addView(textViewTask);

				// Texto del valor obtenido en la tarea
				TextView textViewValue = new TextView(
						activity.getApplicationContext());
				LayoutParams textViewLayoutParams1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textViewLayoutParams1.bottomMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_bottom));
				textViewLayoutParams1.topMargin = Math.round(activity
						.getResources().getDimension(
								R.dimen.popup_text_margin_top));
				textViewValue.setLayoutParams(textViewLayoutParams1);
				textViewValue.setGravity(Gravity.CENTER);
				textViewValue.setTextColor(activity.getResources().getColor(
						R.color.text_blue));
				textViewValue.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						activity.getResources().getDimensionPixelSize(
								R.dimen.popup_textSize));
				String resultTaskValue = getResultTaskValue(task, userPlay,
						level);
				textViewValue.setText(resultTaskValue);
				textViewValue.setTypeface(typeFaceBold);
				layoutTask.addView(textViewValue);

				layoutPopupTexts.addView(layoutTask);
			}

			// Disable close button
			Button btnClosePopup = (Button) layout
					.findViewById(R.id.resultPopupClose);
			btnClosePopup.setOnClickListener(locClose);
			btnClosePopup.setClickable(false);

			// display the popup in the center
			midGamePopup.showAtLocation(layout, Gravity.CENTER, 0, 0);

			// Enable close button
			new Handler().postDelayed(enableClosePopup, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recupera el valor formateado segun el tipo de tarea
	 * 
	 * @param task
	 * @param userPlay
	 * @param level
	 * @return
	 */
	private String getResultTaskValue(TrainingTaskDefinition task,
			UserPlay userPlay, LevelDefinition level) {

		// Builds the value as "achieved/target". A task type not listed below returns the empty
		// string.
		String resultTaskValue = "";
		if (task.getTaskType().equals(TaskType.HIGH_SCORE)) {
			UserPlayDao userPlayDao = new UserPlayDao(activity
					.getApplicationContext());
			resultTaskValue = userPlay.getPoints() + "/"
					+ getFormattedTaskValue(task, level);
		} else if (task.getTaskType().equals(TaskType.ATTEMPTS)) {
			// Attempts are hits plus errors against the floored target; for example, 12 hits, 3
			// errors and a target of 20.0 give "15/20".
			int attempts = userPlay.getHits() + userPlay.getErrors();
			resultTaskValue = attempts
					+ "/"
					+ String.valueOf((int) Math.floor(task.getTaskValue()));
		} else if (task.getTaskType().equals(TaskType.AVERAGE_TIME)) {
			// Converts milliseconds to seconds with one decimal; 1234 ms gives "1.2".
			// Locale.ENGLISH keeps the decimal point a dot on every device. A NaN average is shown
			// as 0.0.
			float at = userPlay.getAverageTime() / 1000f;
			if (Float.isNaN(at)) {
				at = 0f;
			}
			resultTaskValue = String.format(Locale.ENGLISH, "%.1f", at) + "/"
					+ getFormattedTaskValue(task, level);
		} else if (task.getTaskType().equals(TaskType.POINTS)) {
			resultTaskValue = userPlay.getPoints() + "/"
					+ getFormattedTaskValue(task, level);
		} else if (task.getTaskType().equals(TaskType.HITS)) {
			resultTaskValue = userPlay.getHits() + "/"
					+ getFormattedTaskValue(task, level);
		} else if (task.getTaskType().equals(TaskType.HITS_PERCENTAGE)) {
			// Hits over total attempts, times 100; 8 hits and 2 errors give 80.0. With no
			// attempts, 0/0 is NaN and is shown as 0.0.
			float percentage = (float) userPlay.getHits()
					/ (float) (userPlay.getHits() + userPlay.getErrors())
					* 100f;
			if (Float.isNaN(percentage)) {
				percentage = 0f;
			}
			resultTaskValue = (String.format(Locale.ENGLISH, "%.1f", percentage)
					+ "/" + getFormattedTaskValue(task, level));
		}

		return resultTaskValue;
	}

	/**
	 * Recupera el valor formateado segun el tipo de tarea
	 * 
	 * @param task
	 * @param level
	 * @return
	 */
	private String getFormattedTaskValue(TrainingTaskDefinition task,
			LevelDefinition level) {

		// Produces the target text for a task. Count-like targets are floored to whole numbers,
		// average time and hit percentage are printed as stored, and HIGH_SCORE uses the player's
		// best score for the level from the database.
		String resultTaskValue = "";
		if (task.getTaskType().equals(TaskType.HIGH_SCORE)) {
			UserPlayDao userPlayDao = new UserPlayDao(activity
					.getApplicationContext());
			resultTaskValue = String.valueOf(userPlayDao
					.getUserBestScoreForLevel(level));
		} else if (task.getTaskType().equals(TaskType.ATTEMPTS)) {
			resultTaskValue = String.valueOf((int) Math.floor(task
					.getTaskValue()));
		} else if (task.getTaskType().equals(TaskType.AVERAGE_TIME)) {
			resultTaskValue = String.valueOf(task.getTaskValue());
		} else if (task.getTaskType().equals(TaskType.POINTS)) {
			resultTaskValue = String.valueOf((int) Math.floor(task
					.getTaskValue()));
		} else if (task.getTaskType().equals(TaskType.HITS)) {
			resultTaskValue = String.valueOf((int) Math.floor(task
					.getTaskValue()));
		} else if (task.getTaskType().equals(TaskType.HITS_PERCENTAGE)) {
			resultTaskValue = String.valueOf(task.getTaskValue());
		}

		return resultTaskValue;
	}

	/**
	 * Genera los juegos a jugar para cada session del entrenamiento
	 * 
	 * @return
	 */
	private Map<Integer, TrainingSession> getSessionGames() {

		// mapa de sesiones a devolver
		Map<Integer, TrainingSession> sessionMap = new HashMap<Integer, TrainingSession>();

		// juegos a jugar para cada session
		List<TrainingGameDefinition> gamesToPlay = trainingManager
				.getGamesToPlay(1L);

		// objetivos a cumplir en la sesion de entrenamiento
		List<TrainingGoalDefinition> goalsToPlay = trainingManager
				.getGoalsToPlay(1L, gamesToPlay);

		if (gamesToPlay != null && goalsToPlay != null) {
			for (int i = 0; i < gamesToPlay.size(); i++) {
				TrainingGameDefinition trainingGame = gamesToPlay.get(i);
				TrainingGoalDefinition trainingGoal = goalsToPlay.get(i);
				TrainingSession trainingSession = new TrainingSession(
						trainingGame, trainingGoal);
				sessionMap.put(i, trainingSession);
			}
		}

		return sessionMap;
	}

	/**
	 * Increments first and then reads index minus one, so after initTutorial sets 0 the first call
	 * shows step 0. The step's image is shown and also set on the game, and its button mode
	 * decides which controls appear.
	 */
	private void nextStep() {
		currentStepIndex++;
		currentStep = steps.get(currentStepIndex - 1);
		String imageId = currentStep.getImage();
		this.image = imagesMap.get(imageId);
		switcher.setImageDrawable(this.image);
		game.setCurrentImage(imageId);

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
		textTutorial.setText(activity.getResources().getIdentifier(
				currentStep.getMessage(), "string", pName));

		// The tutorial ends once the last step is shown; with four steps, the fourth call reaches
		// index 4. Because tutorialFinished is set before start(), start hands over to the real
		// game.
		if (currentStepIndex >= steps.size()) {
			tutorialFinished = true;
			start();
		}
	}

	@Override
	protected boolean isTutorial() {
		// Always true, so the superclass treats every training game as a tutorial game.
		return true;
	}

	/**
	 * During the tutorial both buttons lead to click(). After it, the press goes to the real game
	 * and the tutorial text is hidden.
	 */
	public void clickMatch() {
		if (tutorialFinished) {
			super.clickMatch();
			textTutorial.setVisibility(View.INVISIBLE);
		} else {
			click();
		}
	}

	public void clickNotMatch() {
		if (tutorialFinished) {
			super.clickNotMatch();
			textTutorial.setVisibility(View.INVISIBLE);
		} else {
			click();
		}
	}

	private void click() {
		// Feedback follows the step's own isCorrect flag, not which button was pressed, and the
		// tutorial then advances one step.
		if (currentStep.isCorrect()) {
			playSound(soundCorrect);
			okIcon.startAnimation(iconAnimation);
		} else {
			playSound(soundWrong);
			wrongIcon.startAnimation(iconAnimation);
		}
		nextStep();
	}

	/**
	 * Skipping only advances the tutorial by one step.
	 */
	protected void skip() {
		nextStep();
	}

	/**
	 * Pressing Start mid-tutorial sets the index to 1, so nextStep shows the second step. When
	 * called from nextStep after the last step, the flag is set and the superclass game begins
	 * instead.
	 */
	protected void start() {
		btnStart.setVisibility(View.INVISIBLE);
		gameButtons.setVisibility(View.VISIBLE);
		currentStepIndex = 1;
		textTutorial.setVisibility(View.VISIBLE);
		if (tutorialFinished) {
			super.start();
		} else {
			nextStep();
		}
	}

	@Override
	public void pause() {
		// Only a showing popup is hidden. The flag lets resume show it again and stops
		// doFinishCountdown from scoring a second time.
		if (this.midGamePopup.isShowing()) {
			this.midGamePopup.dismiss();
			this.popupPaused = true;
		}
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();

		// The popup is shown again against its own content view, and the flag is cleared so the
		// next countdown end is scored.
		if (this.popupPaused) {
			midGamePopup.showAtLocation(this.midGamePopup.getContentView(),
					Gravity.CENTER, 0, 0);
			this.popupPaused = false;
		}
	}
}
