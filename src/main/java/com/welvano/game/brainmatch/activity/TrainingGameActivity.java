/*
 * Runs a training game. onCreate always loads the level numbered 1 from the shared game config and
 * hands it to a TrainingGameController bound to this activity. Lifecycle events reach the
 * controller: pause on onPause, resume on onResume, and stop on both onStop and onDestroy.
 */
package com.welvano.game.brainmatch.activity;

import android.os.Bundle;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.GameConfigManager;
import com.welvano.game.brainmatch.game.GameController;
import com.welvano.game.brainmatch.game.TrainingGameController;
import com.welvano.game.brainmatch.game.model.GameConfig;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

/**
 * Clase que contiene al Activity del Juego de entrenamiento
 * 
 */
public class TrainingGameActivity extends BaseActivity {
	public static final String LEVEL_DEFINITION = "level_definition";
	private static final String PAGE_NAME = "TrainingGame";
	private GameController controller;
	
    /**
     * Inicializa el juego seteado los parámetros necesarios recuperados
     * de la definición del juego
     * @param level Definición del nivel con la cual se debe inicializar el controller
     */
    private void initGame(LevelDefinition level) {
    	// The controller receives this activity and the level; every lifecycle callback below
    	// relies on it being set here first.
    	controller = new TrainingGameController(this, level);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		setContentView(R.layout.activity_game);
		
		GameConfigManager gm = GameConfigManager.getInstance(getApplicationContext());
		GameConfig gameConfig = gm.getGameConfig();
		// The level is fixed at number 1, whatever intent started this activity.
		LevelDefinition level = gameConfig.getLevel(1);
		
		initGame(level);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onStop() {
	   super.onStop();
	   // Stop runs here and again in onDestroy, so a finishing activity calls it twice.
	   controller.stop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		controller.pause();
	}
	
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   controller.stop();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Resume follows every onResume, including the first one right after onCreate.
	    controller.resume();
	}
	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}
}
