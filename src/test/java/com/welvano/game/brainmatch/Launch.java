/*
 * Boots the app's launcher activity under Robolectric, waits for user registration, then follows
 * the activity the splash screen starts and prints every visible text on that screen. The main
 * looper is idled by hand throughout, because tasks posted to it run only when it is idled.
 */
package com.welvano.game.brainmatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvano.game.brainmatch.activity.LoadingScreenActivity;
import com.welvano.utils.BGSManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher would and prints the main screen. Run it with
 * the README's start command, with the server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welvano.brainmatch");
		System.out.println("Launching " + launcher.getComponent().getClassName());
		LoadingScreenActivity splash = Robolectric
				.buildActivity(LoadingScreenActivity.class, launcher).setup().get();
		// Polls for up to 100 rounds of 50 ms, about five seconds, running the main looper's
		// queued tasks each round; registration may still be missing when the loop ends.
		for (int i = 0; i < 100 && !BGSManager.isRegistered(splash); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Registered user id: " + BGSManager.getUserId(splash));
		// Advancing the clock two seconds lets the splash screen's delayed start of the next
		// activity run, as LaunchTest also checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<?> mainClass = Class.forName(next.getComponent().getClassName());
		android.app.Activity main = Robolectric.buildActivity(
				mainClass.asSubclass(android.app.Activity.class), next).setup().get();
		System.out.println("Main screen " + mainClass.getSimpleName() + " shows:");
		print(main.getWindow().getDecorView());
	}

	/**
	 * Walks the views depth first, in child order. A TextView, buttons included, is printed only
	 * when isShown is true, so text inside hidden groups is skipped even though the groups are
	 * still walked.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
