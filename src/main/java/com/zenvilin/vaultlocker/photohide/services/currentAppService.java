/*
 * Runs as a sticky foreground service that polls usage statistics every 10 ms to find the most
 * recently used package, and opens AppLockerActivity when the front app changes to one that
 * DBHelper reports as locked. The lock screen replies through a MessageReceiver, which clears
 * pauseService and can set isAuthenic. pauseService, currentApp and prevApp are static, so they
 * are shared with any other code that reads or sets them. Each tick first checks the "applock"
 * flag in SmallDB and stops the service once it is false.
 */
package com.zenvilin.vaultlocker.photohide.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.Utils;
import com.zenvilin.vaultlocker.photohide.activities.AppLockerActivity;
import com.zenvilin.vaultlocker.photohide.db.DBHelper;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class currentAppService extends Service {
   public static final String KEY_MESSAGE = "KEY_MESSAGE";
   public static final String KEY_RECEIVER = "KEY_RECEIVER";
   public static boolean pauseService = false;
   /**
    * Has the same value as Activity.RESULT_OK, and MessageReceiver ignores any other result code.
    */
   public static final int RESULT_OK = -1;
   public static String currentApp = null;
   Timer timer;
   SmallDB tinyDB;
   /**
    * Set only by a "sendIn" reply; the next tick consumes it by skipping one detection and
    * resetting it.
    */
   boolean isAuthenic = false;
   public static String prevApp = null;

   public void onCreate() {
      super.onCreate();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         String CHANNEL_ID = "my_channel_01";
         NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Locker", NotificationManager.IMPORTANCE_DEFAULT);
         ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
         startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle("Locker Running")
                 .setContentText("").build());
      }
   }

   public int onStartCommand(Intent intent, int flags, int startId) {

      Utils.init(getApplication());

      DBHelper databaseHelper = new DBHelper(getApplicationContext());

      // Cancelling the old timer keeps repeated start commands from stacking several pollers on
      // shared state.
      if (timer != null) {
         timer.cancel();
      }
      timer = new Timer();

      tinyDB = new SmallDB(getApplicationContext());

      // Poll the foreground app and show the lock screen when a locked app comes to front
      timer.scheduleAtFixedRate(new TimerTask() {

         @Override
         public void run() {
            if (!tinyDB.getBoolean("applock")) {
               ServiceUtils.stopService(currentAppService.class);
               return;
            }

            if (!pauseService) {
               // Worked case: locked app X opens, so startMessageActivity leaves prevApp=X and
               // currentApp=own package. After a "sendIn" reply one tick is skipped, then
               // prevApp=own package and currentApp=X. X is locked but prevApp is this app, so it
               // is not locked again.
               if (!isAuthenic) {
                  prevApp = currentApp;
                  currentApp = getForegroundApp();

                  // When no stats are found, getForegroundApp returns the text "NULL" rather than
                  // null, so this call has a value to compare.
                  if (!currentApp.equals(prevApp)) {
                     if (databaseHelper.isAppLocked(currentApp)) {
                        // Skips the prompt when the user is returning from this app's own screens,
                        // such as the lock activity.
                        if (!getPackageName().equals(prevApp)) {

                           startMessageActivity();

                        }
                     }
                  }

               } else {

                  isAuthenic = false;
               }

            }
         }
      }, 0, 10);

      return START_STICKY;
   }

   boolean isScreenOn() {
      PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
      if (powerManager != null) {
         return powerManager.isInteractive();
      }
      return true;
   }

   /**
    * With a null handler, onReceiveResult runs on the thread that delivers the result, not on the
    * main thread.
    */
   class MessageReceiver extends ResultReceiver {
      public MessageReceiver() {
         super(null);
      }

      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {

         if (resultCode != RESULT_OK) {
            return;
         }
         // Any reply other than "sendIn", or a missing message, still resumes polling but grants
         // no skip.
         String returnedMessage = resultData.getString(KEY_MESSAGE);
         if (returnedMessage != null) {
            if (returnedMessage.equals("sendIn")) {
               isAuthenic = true;
               pauseService = false;

            } else {

               pauseService = false;

               isAuthenic = false;
            }
         } else {

            pauseService = false;

            isAuthenic = false;
         }

      }
   }

   private void startMessageActivity() {

      Intent intent = new Intent(this, AppLockerActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.putExtra(KEY_RECEIVER, new MessageReceiver());
      intent.putExtra("pkgname", currentApp);

      // Polling stays paused until MessageReceiver gets a RESULT_OK reply; a reply with any other
      // code leaves it paused.
      pauseService = true;

      prevApp = currentApp;

      // Recording this app as current makes the next change look like a move away from the lock
      // screen.
      currentApp = getPackageName();

      startActivity(intent);
   }

   public IBinder onBind(Intent intent) {
      return null;
   }

   public String getForegroundApp() {
      UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
      long time = System.currentTimeMillis();
      // The window covers the last 1,000,000 ms, about 16.7 minutes.
      List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
      if (stats != null && stats.size() > 0) {
         // Keyed by last-used time, so lastKey gives the newest entry; on a timestamp tie, the
         // later entry in the list replaces the earlier one.
         SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
         for (UsageStats usageStats : stats) {
            mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
         }
         if (mySortedMap != null && !mySortedMap.isEmpty()) {
            return mySortedMap.get(mySortedMap.lastKey()).getPackageName();
         }
         return "NULL";
      }
      return "NULL";
   }

   public void onDestroy() {
      if (timer != null) {
         timer.cancel();
      }
      ServiceUtils.stopService(currentAppService.class);
   }

   public void onTaskRemoved(Intent rootIntent) {
      Log.e("ClearFromRecentService", "END");
      if (tinyDB == null) {
         tinyDB = new SmallDB(this);
      }
      // If locking is still enabled when the task is swiped away, the service is restarted; on O
      // and above this is posted to the main looper as a foreground start.
      if (tinyDB.getBoolean("applock")) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
               public void run() {
                  ContextCompat.startForegroundService(currentAppService.this, new Intent(currentAppService.this.getBaseContext(), currentAppService.class));
               }
            });
            return;
         }
         startService(new Intent(getBaseContext(), currentAppService.class));
         return;
      }
      onDestroy();
   }
}
