/*
 * Shows the end-of-game results screen. It reads the finished game's numbers from the launching
 * intent, displays points, accuracy, hits out of attempts and average time, and picks a tip that
 * matches the performance. It logs analytics events and stores the same level-and-points map
 * through BGSManager. From the level's stored XP it derives a target star count, which the
 * SmoothIncrement runnable animates on the rating bar. When the intent asks for it, a full-screen
 * popup shows a message chosen by popup type. The three buttons become clickable 1.5 s after
 * creation, and onDestroy dismisses the popup and stops the animation.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.FlurryConstants;
import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.commons.social.FacebookUtil;
import com.welvano.game.brainmatch.game.GameController.ResultPopupType;
import com.welvano.game.brainmatch.game.config.NewsfeedConfigManager;
import com.welvano.game.brainmatch.game.config.TipsConfigManager;
import com.welvano.game.brainmatch.game.model.DefinitionConfig;
import com.welvano.game.brainmatch.game.model.GameConfig;
import com.welvano.game.brainmatch.game.model.ImageSetDefinition;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.NewsfeedDefinition;
import com.welvano.game.brainmatch.game.model.TipDefinition;
import com.welvano.utils.BGSManager;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultActivity extends BaseActivity {
	/**
	 * Intent extra keys read in onCreate: the level number and the XP at start are int and long
	 * extras, the popup flag is a boolean, the popup type is serializable, and hits, misses,
	 * points and average time are strings.
	 */
	public final static String GAME_LEVEL_NUM = "com.welvano.brainmatch.GAME_LEVEL_NUM";	
	public final static String GAME_LEVEL = "com.welvano.brainmatch.GAME_LEVEL";
	public final static String RESULT_MATCH = "com.welvano.brainmatch.RESULT_MATCH";
	public final static String RESULT_WRONG = "com.welvano.brainmatch.RESULT_WRONG";
	public final static String RESULT_POINTS = "com.welvano.game.brainmatch.RESULT_POINTS";
	public final static String AVERAGE_TIME = "com.welvano.brainmatch.AVERAGE_TIME";
	public static final String LEVEL_XP_AT_START = "com.welvano.brainmatch.LEVEL_XP_AT_START";
	public static final String RESULT_POPUP_TYPE = "com.welvano.brainmatch.RESULT_POPUP_TYPE";
	public static final String SHOW_POPUP = "com.welvano.brainmatch.SHOW_POPUP";
	public static final String UNBLOCKED_GAME = "com.welvano.brainmatch.UNBLOCKED_LEVEL";
	public static final String UNBLOCKED_MESSAGE = "com.welvano.brainmatch.UNBLOCKED_MESSAGE";
	private static final String PAGE_NAME = "Result";
	private PopupWindow resultPopup;
	GameConfig gameConfig;
	private int level;
	private Float percentage;
	private int intHits;
	private String resultPoints;
	private LevelDefinition levelDefinition;
	private RatingBar ratingBar;
	private Handler incrementor;
	/**
	 * Animation progress in stars; it starts at 0 and grows by stepSize each tick until it passes
	 * ratingBarValue, the target computed in onCreate.
	 */
	private float track;
	private float ratingBarValue;
	/**
	 * Used both as the rating bar's step size and as the animation increment, so the bar can show
	 * fractional values such as 2.5.
	 */
	private static final float stepSize = 0.05f;
	private static final int starsNumber = 5;

	/**
	 * Raises the bar one step every 30 ms by reposting itself. When the next step would overshoot,
	 * it sets the exact target instead, and it stops once track exceeds the target. A target of
	 * 2.5 takes about 50 ticks, roughly 1.5 s. A target of 0 runs once more to set 0 and then
	 * stops.
	 */
	private Runnable SmoothIncrement = new Runnable() {
		public void run() {
			if (track <= ratingBarValue) {
				if (track + stepSize > ratingBarValue) {
					ratingBar.setRating(ratingBarValue);
				} else {
					ratingBar.setRating(ratingBar.getRating() + stepSize);
				}
				track += stepSize;
				incrementor.postDelayed(SmoothIncrement, 30);
			} else {
				incrementor.removeCallbacks(this);
			}
		}
	};

	/**
	 * Makes play, home and Facebook clickable; onCreate posts it with a 1500 ms delay.
	 */
	private Runnable EnableButtons = new Runnable() {
		@Override
		public void run() {
			Button play = (Button) ResultActivity.this
					.findViewById(R.id.button_play);
			play.setClickable(true);
			Button home = (Button) ResultActivity.this
					.findViewById(R.id.buttonHome);
			home.setClickable(true);
			Button fbButton = (Button) ResultActivity.this
					.findViewById(R.id.button_facebook);
			fbButton.setClickable(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		setContentView(R.layout.activity_result);

		ratingBar = (RatingBar) findViewById(R.id.level_rating_bar);
		ratingBar.setNumStars(starsNumber);
		// The bar starts empty so the animation, or the direct jump to 5, is what fills it.
		ratingBar.setStepSize(stepSize);
		ratingBar.setRating(0.0f);

		gameConfig = GameConfigManager.getInstance(getApplicationContext())
				.getGameConfig();

		Intent intent = getIntent();
		level = intent.getIntExtra(GAME_LEVEL_NUM, 0);
		String hits = intent.getStringExtra(RESULT_MATCH);
		// RESULT_MATCH and RESULT_WRONG must hold integer strings; parseInt throws on null or
		// non-numeric values and onCreate fails.
		intHits = Integer.parseInt(hits);
		String error = intent.getStringExtra(RESULT_WRONG);
		int intError = Integer.parseInt(error);
		resultPoints = intent.getStringExtra(RESULT_POINTS);
		String averageTime = intent.getStringExtra(AVERAGE_TIME);
		Long levelXpAtStart = intent.getLongExtra(LEVEL_XP_AT_START, 0);

		levelDefinition = getLevelDefinition(level);

		boolean showPopup = intent.getBooleanExtra(SHOW_POPUP, false);

		// The unlock check and the popup happen only when the caller sets SHOW_POPUP.
		if (showPopup) {
			

			// Se analiza si se ha desbloqueado algún juego
			int levelUnblocked = intent.getIntExtra(UNBLOCKED_GAME, 0);
			if(levelUnblocked > 0) {
				// An unlocked game is logged only for a positive number; the default of 0 means
				// nothing was unlocked.
				FlurryAgent.logEvent(String.format(FlurryConstants.EVENT_LEVEL_UNLOCKED, levelUnblocked));
			}
			
			// Se muestra el mensaje en el pop-up en relación
			// al estado de la aplicación
			ResultPopupType resultPopupType = (ResultPopupType) intent.getSerializableExtra(RESULT_POPUP_TYPE);
			
			initiatePopupWindow(resultPopupType, levelUnblocked, resultPoints, hits, levelDefinition);
		}

		TextView points = (TextView) findViewById(R.id.points);
		resultPoints = intent.getStringExtra(RESULT_POINTS);
		points.setText(resultPoints);
		points.setTypeface(typeFace);

		TextView ptsLabel = (TextView) findViewById(R.id.ptsLabel);
		ptsLabel.setTypeface(typeFaceBold);

		// Accuracy is hits over attempts, times 100; for example 7 hits and 3 misses give 70. With
		// 0 and 0, the float division yields NaN and the int cast below turns it into 0.
		percentage = (Float.valueOf(intHits) / Float.valueOf(intHits
				+ intError)) * 100;
		int intPercentage = (int) percentage.floatValue();
		TextView percentageText = (TextView) findViewById(R.id.precission);
		percentageText.setText(String.valueOf(intPercentage));
		percentageText.setTypeface(typeFace);

		TextView percentageLabel = (TextView) findViewById(R.id.precission_label);
		percentageLabel.setTypeface(typeFace);

		TextView percentageSimbol = (TextView) findViewById(R.id.precission_simbol);
		percentageSimbol.setTypeface(typeFace);

		TextView resultMatch = (TextView) findViewById(R.id.resultMatch);
		resultMatch.setText(hits);
		resultMatch.setTypeface(typeFace);

		TextView resultMatchTotal = (TextView) findViewById(R.id.resultMatchTotal);
		String total = String.valueOf(intHits + intError);
		resultMatchTotal.setText(total);
		resultMatchTotal.setTypeface(typeFace);

		TextView resultMatchOf = (TextView) findViewById(R.id.resultMatchOf);
		resultMatchOf.setTypeface(typeFace);

		TextView resultMatchLabel = (TextView) findViewById(R.id.resultMatchLabel);
		resultMatchLabel.setTypeface(typeFace);

		TextView averageTimeTV = (TextView) findViewById(R.id.averageTime);
		averageTimeTV.setText(averageTime + " ms");
		averageTimeTV.setTypeface(typeFace);

		TextView averageTimeLabel = (TextView) findViewById(R.id.averageTimeLabel);
		averageTimeLabel.setTypeface(typeFace);

		TextView resultTip = (TextView) findViewById(R.id.resultTip);

		DefinitionConfig<TipDefinition> tipsConfig = TipsConfigManager
				.getInstance(getApplicationContext()).getTipsConfig();
		Button button = (Button) findViewById(R.id.button_play);
		button.setTypeface(typeFaceBold);
		Button button1 = (Button) findViewById(R.id.button_facebook);
		button1.setTypeface(typeFaceBold);
		
		// The tip is picked by level, hits and percentage; its code names a string resource. When
		// no tip matches, the tip text is left as the layout has it.
		TipDefinition tip = tipsConfig
				.getRandomDefinitionByLevelAndHitsAndPercentage(level, intHits,
						percentage);
		if (tip != null) {
			String tipString = getResources().getString(
					getResources().getIdentifier(tip.getCode(), "string",
							getPackageName()));
			resultTip.setText(tipString);
			resultTip.setTypeface(typeFaceBold);
		}
		
		// GAME_LEVEL is read as a string here, unlike GAME_LEVEL_NUM, and this same map goes to
		// both analytics events and BGSManager.
		Map<String, String> paramMap = new HashMap<String, String>();
		String _level = intent.getStringExtra(GAME_LEVEL);
		paramMap.put(FlurryConstants.PARAM_LEVEL, _level);
		paramMap.put(FlurryConstants.PARAM_POINTS, resultPoints);
		FlurryAgent.logEvent(String.format(FlurryConstants.EVENT_GAME_PLAYED, level), paramMap);
		
		//Registro los datos del usuario
		BGSManager.init(this.getApplicationContext(), "bgs/local/", "bgs.properties");
		// BGSManager is initialised with a local path and properties file right before saving the
		// user data.
		BGSManager.saveUserData(this.getApplicationContext(), paramMap);
		
		//Calculo mi rating en base a la cantidad de estrellas 
		UserStatsDao usDao = new UserStatsDao(getApplicationContext());
		

		// The XP stored for the level after this game; it may be null, which leaves the star
		// target at 0.
		Long currentLevelXp = usDao.getUserLevelStat(level);

		// The level counts as completed by the game that takes its XP from below the maximum to
		// the maximum.
		if (levelXpAtStart < levelDefinition.getMaxXp()
				&& currentLevelXp != null
				&& currentLevelXp >= levelDefinition.getMaxXp()) {
			FlurryAgent.logEvent(String.format(FlurryConstants.EVENT_LEVEL_COMPLETED,
					level), paramMap);		
		}
		
		// Reset here so a null XP animates to zero stars.
		ratingBarValue = 0.0f;
		
		// A level already at maximum XP before this game shows 5 stars at once and starts no
		// animation, so incrementor stays null.
		if (levelXpAtStart >= levelDefinition.getMaxXp()) {
			ratingBar.setRating(5.0f);
		} else {

			if (currentLevelXp != null) {
				//Si esta el maximo seteo 5 estrellicas
				if (currentLevelXp >= levelDefinition.getMaxXp()) {
					ratingBarValue = 5.0f;
				} else {
					
					ImageSetDefinition set = levelDefinition.getImageSet(currentLevelXp);
					
					// The image set's name is parsed as its star number. For example, with set
					// "3", required 200, max 300 and XP 250, the target is 2 + (250 - 200) / (300
					// - 200) = 2.5. At XP 300 or more the set counts as a full star, giving 3.
					ratingBarValue = Long.parseLong(set.getName()) - 1;
					if (currentLevelXp >= set.getMaxPoints()) {
						ratingBarValue += 1.0f;
					} else {
						long setMaxPoints = set.getMaxPoints()
								- set.getRequiredPoint();
						ratingBarValue += Float.valueOf(currentLevelXp
								- set.getRequiredPoint())
								/ Float.valueOf(setMaxPoints);
					}
					
				}

			}

			incrementor = new Handler();
			incrementor.removeCallbacks(SmoothIncrement);
			// Removing callbacks first keeps only one animation chain on this handler.
			incrementor.postDelayed(SmoothIncrement, 0);
		}

		Handler myHandler = new Handler();
		// Buttons stay unclickable for the first 1.5 s after creation.
		myHandler.postDelayed(EnableButtons, 1500);

	}

	/**
	 * Builds a popup the size of the display and fills its two texts from string resources named
	 * after the popup type. Any exception, including a resource name that does not exist or a null
	 * popup type reaching the first equals call, is printed and no popup is shown.
	 */
	private void initiatePopupWindow(ResultPopupType resultPopupType, int levelUnblocked, String points, String hits, LevelDefinition level) {
		
		try {
			
			//Mediante inflater nos creamos la ventana y el activity para poder modificar el xml
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.result_popup,
					(ViewGroup)findViewById(R.id.popup_element));
			
			//Tomo las medidas del ancho y alto de la pantalla
			Display display = getWindowManager().getDefaultDisplay();
			// Width and height come from the default display, so the popup covers the whole
			// screen.
			int windowHeight = display.getHeight();
			int windowWidth = display.getWidth();

			//Creo la ventana con el tamaño de la pantalla
			resultPopup = new PopupWindow(layout, windowWidth,
					windowHeight, true);
			
			//Modifico textos
			TextView message1 = (TextView) layout.findViewById(R.id.resultPopupText);
			message1.setTypeface(typeFaceBold);
			message1.setTextColor(getResources().getColor(R.color.text_blue));
			TextView message2 = (TextView) layout.findViewById(R.id.resultPopupText_2);
			message2.setTypeface(typeFace);
			message2.setTextColor(getResources().getColor(R.color.text_blue));
			
			String messageToShow1 = "";
			String messageToShow2 = "";
			
			// TIP uses a random result tip's code with "_title" and "_content". GAME_UNBLOCK uses
			// "levelUnblocked.N.description" and leaves the second text empty. Every other type
			// uses "result.text_1." plus the type's text.
			if(resultPopupType.equals(ResultPopupType.TIP)) {
				DefinitionConfig<TipDefinition> tipsConfig = TipsConfigManager.getInstance(
						getApplicationContext()).getResultTipsConfig();
				TipDefinition tip = tipsConfig.getRandomResultDefinition();
				if (tip != null) {
					messageToShow1 = getResources().getString(
							getResources().getIdentifier(tip.getCode() + "_title",
									"string",
									getPackageName()));
					
					messageToShow2 = getResources().getString(
							getResources().getIdentifier(tip.getCode() + "_content",
									"string",
									getPackageName()));
				}
			} else {
				if(resultPopupType.equals(ResultPopupType.GAME_UNBLOCK)) {
					messageToShow1 = getResources().getString(
							getResources().getIdentifier("levelUnblocked." + levelUnblocked + ".description",
									"string",
									getPackageName()));	
				} else {
					messageToShow1 = getResources().getString(
							getResources().getIdentifier(
									"result.text_1."+resultPopupType.getText(), "string",
									getPackageName()));
							
							// For point and hit records, the second text is the raw number
							// followed by the type's text_2 string, for example points then a
							// space then the label.
							if(resultPopupType.equals(ResultPopupType.POINT_RECORD) || resultPopupType.equals(ResultPopupType.HIT_RECORD)) {
								if(resultPopupType.equals(ResultPopupType.POINT_RECORD)) {
									messageToShow2 = points;
								} else {
									messageToShow2 = hits;
								}
								
								messageToShow2 	= messageToShow2 + " " + getResources().getString(
										getResources().getIdentifier(
												"result.text_2."+resultPopupType.getText(), "string",
												getPackageName())						
												);
								
							} else {
								// Other types use a per-level resource: type text "x" on level 4
								// looks up "result.text_2.x.game_4".
								messageToShow2 = getResources().getString(
										getResources().getIdentifier(
												"result.text_2."+resultPopupType.getText()+".game_" + level.getNum(), "string",
												getPackageName()));
							}	
				}	
				
			}
			
			message1.setText(messageToShow1);
			message2.setText(messageToShow2);
			
			//Boton
			Button btnClosePopup = (Button) layout
					.findViewById(R.id.resultPopupClose);
			btnClosePopup.setTypeface(typeFaceBold);
			btnClosePopup.setTextColor(getResources().getColor(R.color.text_blue));
			btnClosePopup.setOnClickListener(result_popup_close);
			
			// Relativo al root view
			getWindow().getDecorView().post(new Runnable() {
				public void run() {				
					// Showing is posted to the decor view so it runs after the activity window is
					// attached, since a popup needs the window's token.
					resultPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
				}
			});
		} catch (Exception e) {
			// Errors are only printed; the results screen still works without the popup.
			e.printStackTrace();

		}
	}
	
	private View.OnClickListener result_popup_close = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes the popup through its close button; onDestroy also dismisses it if it is
			// still present.
			resultPopup.dismiss();

		}
	};

	/** The popup and the rating animation end with the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultPopup != null) {
			resultPopup.dismiss();
		}
		// The null check covers the case where the level was maxed at start and no handler was
		// created.
		if (incrementor != null) {
			incrementor.removeCallbacks(SmoothIncrement);
		}
	}

	public void onClickHome(View view) {
		Intent homeIntent = new Intent(this, MainActivity.class);
		homeIntent.setAction(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// REORDER_TO_FRONT brings an existing MainActivity instance to the front instead of
		// stacking a new one.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(homeIntent);
	}

	public void onClickPlayAgain(View view) {
		Intent gameIntent = new Intent(this, GameActivity.class);
		LevelDefinition ld = getLevelDefinition(level);
		// Replays the same level by passing its definition under GameActivity's extra key.
		gameIntent.putExtra(GameActivity.LEVEL_DEFINITION, ld);

		startActivity(gameIntent);
	}

	public void onClickInviteRequest(View view) {
		Bundle params = new Bundle();
		// The request message embeds the points string received in the intent.
		params.putString(
				"message",
				"AppRequest de prueba!! Hice " + resultPoints
						+ " puntos!!! Superalo gil!!");

		FacebookUtil fbUtil = new FacebookUtil();
		fbUtil.sendRequestDialog(this, params);
	}

	/**
	 * Busca un Juego con el Id pasado y lo retorna
	 * 
	 * @param level
	 *            Número de Juego a retornar
	 * @return Juego si lo encontró, o null en caso contrario.
	 */
	private LevelDefinition getLevelDefinition(int level) {
		List<LevelDefinition> levels = gameConfig.getLevels();

		LevelDefinition retLevel = null;
		for (LevelDefinition lvl : levels) {
			// The first level whose number equals the argument wins; it is compared with equals
			// against the boxed int.
			if (lvl.getNum().equals(level)) {
				retLevel = lvl;
				break;
			}
		}

		return retLevel;
	}

	public void onClickPostToWall(View view) {
		Session session = Session.getActiveSession();

		// Posting happens only with an open Facebook session; otherwise the click does nothing.
		if (session != null && session.isOpened()) {
			publishStory();
		}
	}

	private void publishStory() {
		DefinitionConfig<NewsfeedDefinition> config = NewsfeedConfigManager
				.getInstance(getApplicationContext()).getConfig();

		// The newsfeed entry is chosen by the same level, hits and percentage as the tip. Its code
		// plus ".name", ".caption" and ".description" names three string resources.
		NewsfeedDefinition def = config
				.getRandomDefinitionByLevelAndHitsAndPercentage(level, intHits,
						percentage);
		String name;
		String caption;
		String description;

		// With no matching entry, no feed dialog opens.
		if (def != null) {
			name = getResources().getString(
					getResources().getIdentifier(def.getCode().concat(".name"),
							"string", getPackageName()));
			caption = getResources().getString(
					getResources().getIdentifier(
							def.getCode().concat(".caption"), "string",
							getPackageName()));
			description = getResources().getString(
					getResources().getIdentifier(
							def.getCode().concat(".description"), "string",
							getPackageName()));

			Bundle params = new Bundle();
			params.putString("name", name);
			params.putString("caption", caption);
			params.putString("description", description);
			params.putString("link", "https://www.facebook.com/samplepage");
			params.putString("picture", "http://images.example/fb-nf/1.png");

			FacebookUtil facebook = new FacebookUtil();
			facebook.showDialogWithoutNotificationBar(this, "feed", params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_result, menu);
		return true;
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

}
