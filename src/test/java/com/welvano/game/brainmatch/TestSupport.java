package com.welvano.game.brainmatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welvano.game.brainmatch.training.TrainingManager;
import com.welvano.utils.BGSManager;

import java.lang.reflect.Field;

/**
 * Helpers shared by the tests.
 */
public class TestSupport {

	/**
	 * Drops the training manager kept from an earlier test, whose context belongs to that test's
	 * application.
	 */
	public static void resetTrainingManager() throws Exception {
		// The static field is found by name; renaming it in TrainingManager breaks every test that
		// calls this.
		Field field = TrainingManager.class.getDeclaredField("trainingManager");
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Runs the main looper until the registration answered by the server stand-in is stored.
	 */
	public static void waitForRegistration(Context context) throws InterruptedException {
		// Gives up after 200 × 25 ms = 5 s without failing; callers check the registration
		// themselves.
		for (int i = 0; i < 200 && !BGSManager.isRegistered(context); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
