/*
 * Lazily creates one process-wide manager whose TrainingConfig is parsed by TrainingConfigParser
 * on the first getInstance call. Later calls return the same object and ignore their Context.
 */
package com.welvano.commons.config;

import android.content.Context;

import com.welvano.game.brainmatch.game.model.TrainingConfig;

public class TrainingConfigManager {	
	private static TrainingConfigManager trainingCOnfigManager;
	
	private TrainingConfig trainingConfig;
	
	
	private TrainingConfigManager(Context context) {
		trainingConfig = TrainingConfigParser.parse(context);
	}

	public static TrainingConfigManager getInstance(Context context) {
		if(trainingCOnfigManager == null) {
			trainingCOnfigManager = new TrainingConfigManager(context);
		}
				
		return trainingCOnfigManager;
	}
	
	public TrainingConfig getTrainingConfig() {
		return trainingConfig;
	}
	
}
