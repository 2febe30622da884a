/*
 * Splash screen whose onCreate sets up crash reporting and install tracking from manifest
 * meta-data. It registers the device with BGSManager if needed, loads the game, tips, newsfeed,
 * ranking and training configs and the user record, then after 2000 ms opens MainActivity and
 * finishes. Every onResume also reschedules a daily notification alarm.
 */
package com.welvano.game.brainmatch.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.welvano.brainmatch.R;
import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.config.TrainingConfigManager;
import com.welvano.commons.database.dao.UserDao;
import com.welvano.commons.service.NotificationService;
import com.welvano.game.brainmatch.game.config.NewsfeedConfigManager;
import com.welvano.game.brainmatch.game.config.RankingConfigManager;
import com.welvano.game.brainmatch.game.config.TipsConfigManager;
import com.welvano.utils.BGSManager;
import com.crittercism.app.Crittercism;

import java.util.Calendar;
import java.util.Locale;

/**
 * Activity for loading the application. Displays the splash screen for 2s.
 * 
 */
public class LoadingScreenActivity extends BaseActivity {

	private final static String PAGE_NAME = "Splash";
	/**
	 * Delay in milliseconds given to postDelayed before MainActivity is opened.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception here, such as absent meta-data, is swallowed so the splash still proceeds
		// without those trackers.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			Crittercism.initialize(getApplicationContext(),
					bundle.getString("crittercismId"));
			AppsFlyerLib.setAppsFlyerKey(bundle.getString("jamppId"));
			AppsFlyerLib.sendTracking(getApplicationContext());
		} catch (Exception e) {
			// do nothing
		}

		setContentView(R.layout.activity_loading);
		// The return value is discarded; the call only makes the game config load now.
		GameConfigManager.getInstance(getApplicationContext()).getGameConfig();

		// init must come before isRegistered and register, which rely on it.
		BGSManager.init(getApplicationContext(), "bgs/local/",
				"bgs.properties");
		if (!BGSManager.isRegistered(getApplicationContext())) {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The country comes from the mobile network and the language from the default locale;
			// both are sent only on first registration.
			String countryCode = tm.getNetworkCountryIso();

			String language = Locale.getDefault().getLanguage();
			BGSManager.register(getApplicationContext(), language, countryCode,
					null, null, null);
		}

		// called here to make sure config is loaded when first used
		TipsConfigManager.getInstance(getApplicationContext()).getTipsConfig();
		NewsfeedConfigManager.getInstance(getApplicationContext()).getConfig();
		RankingConfigManager.getInstance(getApplicationContext())
				.getRankingConfig();
		TrainingConfigManager trainingConfigManager = TrainingConfigManager
				.getInstance(getApplicationContext());
		trainingConfigManager.getTrainingConfig();

		// initialize user for the first time where object doesn't exits
		new UserDao(getApplicationContext());

		// The Handler is created on the main thread, so the runnable runs there too.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mainIntent = new Intent(LoadingScreenActivity.this,
						MainActivity.class);
				mainIntent.setAction(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
				LoadingScreenActivity.this.startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so Back from the main screen
				// does not return to it.
				LoadingScreenActivity.this.finish();

			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent serviceIntent = new Intent(this, NotificationService.class);

		// The same request code 0 and the same service intent give back a matching PendingIntent,
		// so cancel removes the earlier alarm and resuming never stacks duplicates.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0,
				serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		am.cancel(pendingIntent);

		// For example, resumed at 15:30 or at 08:00, the first trigger is 10:00:00 the following
		// day. Milliseconds keep their current value.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.DAY_OF_YEAR, 1);

		// RTC_WAKEUP fires on wall-clock time even if the device sleeps, then repeats every
		// INTERVAL_DAY.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);

	}
}
