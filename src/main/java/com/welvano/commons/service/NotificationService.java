/*
 * Posts a reminder notification chosen by how many days have passed since the user last played,
 * then stops itself. Each start request goes through handleIntent, which takes a partial wake lock
 * once and, if background data is allowed, runs a NotificationTask. That task has an empty
 * background step, so its onPostExecute looks up the day gap, loads three texts for that day and
 * posts the notification. It then calls stopSelf, and onDestroy releases the wake lock. If
 * background data is disabled, the service stops without posting anything.
 */
package com.welvano.commons.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.welvano.brainmatch.R;
import com.welvano.game.brainmatch.activity.MainActivity;
import com.welvano.game.brainmatch.training.TrainingManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationService extends Service {

  /**
   * Keys of the map returned by getNotificationsTexts and read when building the notification.
   */
  private static String NOTIF_TITLE = "title";
  private static String NOTIF_TEXT = "text";
  private static String NOTIF_TICKER = "ticker";
  /**
   * Used both as the log tag and as the wake lock tag.
   */
  private String TAG = "WelvaNo";

  private PowerManager.WakeLock mWakeLock;

  @Override
  public IBinder onBind(final Intent intent) {
    // Returning null means clients cannot bind; the service only runs through start requests.
    return null;
  }

  @Override
  public void onStart(final Intent intent, final int startId) {
    // Older start callback; both start paths lead to the same handling.
    handleIntent(intent);
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags,
                            final int startId) {
    handleIntent(intent);
    // If the process is killed, the system does not recreate the service until a new start request
    // arrives.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the lock taken in handleIntent, so it is held only until the service stops.
    mWakeLock.release();
  }

  /**
   * A partial wake lock is taken on the first start command only, so the one lock that onDestroy
   * releases is all the service holds.
   */
  private void handleIntent(final Intent intent) {
    final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    if (mWakeLock == null) {
      mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
      mWakeLock.acquire();
    }

    final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // With background data disabled, the service stops without notifying, and onDestroy then
    // releases the lock.
    if (!cm.getBackgroundDataSetting()) {
      stopSelf();
    } else {
      // Each accepted start request runs its own task.
      new NotificationTask().execute();
    }
  }

  private class NotificationTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(final Void... params) {
        // No background work is done; all the work happens in onPostExecute on the main thread.
        return null;
      }

    @Override
    protected void onPostExecute(final Void result) {
      pushNotification();

      // stopSelf without a start id stops the service even if later start requests are still
      // pending.
      NotificationService.this.stopSelf();
    }

    private void pushNotification() {
      Context context = getApplicationContext();
      TrainingManager trainingManager = TrainingManager.getInstance(context);
      int dayDiff = trainingManager.getDaysSinceLastPlay();

      Log.d(TAG, "dayDiff = " + dayDiff);
      Map<String, String> notifText = getNotificationsTexts(context, dayDiff);
      // Null means the day gap has no texts, so nothing is posted.
      if (notifText != null) {
        Log.d(TAG, "prepare notif with text:" + notifText.get(NOTIF_TEXT));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(notifText.get(NOTIF_TITLE))
                        .setContentText(notifText.get(NOTIF_TEXT))
                        .setTicker(notifText.get(NOTIF_TICKER))
                        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setAutoCancel(true);
// Creates an Intent for the Activity
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Adding MainActivity's parent stack makes Back from the opened activity follow its
        // declared parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its
        // extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new reminder replace the previous one.
        mNotificationManager.notify(0, mBuilder.build());

      }
    }
  }

  private Map<String, String> getNotificationsTexts(Context context, int dayDiff) {
    Map<String, String> notifText = null;
    // Resource names come from the day gap, so 15 gives notif_15_title, notif_15_text and
    // notif_15_ticker.
    String notifTitleName = "notif_" + dayDiff + "_title";
    String notifTextName = "notif_" + dayDiff + "_text";
    String notifTickerName = "notif_" + dayDiff + "_ticker";
    String title, text, ticker;
    // Only gaps of 1, 2, 3, 15 and 30 days produce texts; any other gap returns null.
    switch (dayDiff) {
      case 1:
      case 2:
      case 3:
      case 15:
      case 30:
        Log.d(TAG, "calculating notif texts");
        // getIdentifier returns 0 for a missing name and getString(0) throws, so every listed day
        // needs all three string resources.
        title = context.getResources().getString(context.getResources().
                getIdentifier(notifTitleName, "string", context.getPackageName()));
        text = context.getResources().getString(context.getResources().
                getIdentifier(notifTextName, "string", context.getPackageName()));
        ticker = context.getResources().getString(context.getResources().
                getIdentifier(notifTickerName, "string", context.getPackageName()));
        notifText = new HashMap<String, String>();
        notifText.put(NOTIF_TITLE, title);
        notifText.put(NOTIF_TEXT, text);
        notifText.put(NOTIF_TICKER, ticker);
        break;
      default:
        break;
    }
    return notifText;
  }

}
