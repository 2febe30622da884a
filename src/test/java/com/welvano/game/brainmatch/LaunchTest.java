/*
 * Robolectric tests of app start-up and of how request parameters are encoded. The first test
 * launches the splash screen and checks the loaded configs, user registration, the daily reminder
 * alarm and the delayed move to MainActivity. The second test has a local HTTP server echo a
 * request's raw query back. It shows that a value holding reserved and non-ASCII characters
 * arrives whole.
 */
package com.welvano.game.brainmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.config.TrainingConfigManager;
import com.welvano.commons.service.NotificationService;
import com.welvano.game.brainmatch.activity.LoadingScreenActivity;
import com.welvano.game.brainmatch.activity.MainActivity;
import com.welvano.game.brainmatch.game.config.NewsfeedConfigManager;
import com.welvano.game.brainmatch.game.config.RankingConfigManager;
import com.welvano.game.brainmatch.game.config.TipsConfigManager;
import com.welvano.utils.BGSManager;
import com.welvano.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		// TrainingManager keeps a static instance built from the first context it gets, so it is
		// reset before each test to keep out an instance left by an earlier test.
		TestSupport.resetTrainingManager();
	}

	@Test
	public void launchLoadsConfigsRegistersSetsReminderAndOpensMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoadingScreenActivity splash = Robolectric
				.buildActivity(LoadingScreenActivity.class, launcher).setup().get();

		// These counts come from the bundled configs: four levels, three games per training and
		// three rankings for level 1.
		assertEquals(4, GameConfigManager.getInstance(app).getGameConfig().getLevels().size());
		assertEquals(3, TrainingConfigManager.getInstance(app).getTrainingConfig().getGamesToPlay().intValue());
		assertNotNull(TipsConfigManager.getInstance(app).getTipsConfig().getRandomTipByLevel(1));
		assertNotNull(NewsfeedConfigManager.getInstance(app).getConfig().getRandomTipByLevel(1));
		assertEquals(3, RankingConfigManager.getInstance(app).getRankingConfig().getLevelRankingsSize(1).intValue());

		TestSupport.waitForRegistration(app);
		// A registered user id is all digits.
		assertTrue(BGSManager.getUserId(app).matches("\\d+"));

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The next alarm must fall on tomorrow's date at 10:00, repeat every day and launch
		// NotificationService.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTimeInMillis(alarm.getTriggerAtMs());
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(now.get(Calendar.DAY_OF_YEAR), tomorrow.get(Calendar.DAY_OF_YEAR));
		assertEquals(10, tomorrow.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, tomorrow.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation)
				.getSavedIntent().getComponent().getClassName());

		// Nothing is started until the looper is advanced two seconds; the splash screen then
		// opens MainActivity and finishes itself.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void parametersReachTheServerWhole() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The raw query is echoed without decoding, so the client receives exactly the bytes
			// it sent.
			byte[] query = exchange.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, query.length);
			exchange.getResponseBody().write(query);
			exchange.close();
		});
		server.start();
		try {
			String answer = HttpUtils.getRemoteStringData("http://localhost:" + server.getAddress().getPort()
					+ "/", Collections.singletonMap("sig", "a b&c=d,é"));
			// Had the value not been percent-encoded, its & and = would split it into further
			// parameters and the decoded rest would differ; substring(4) skips the leading "sig=".
			assertEquals("sig", answer.substring(0, answer.indexOf('=')));
			assertEquals("a b&c=d,é", URLDecoder.decode(answer.substring(4), "UTF-8"));
		} finally {
			server.stop(0);
		}
	}
}
