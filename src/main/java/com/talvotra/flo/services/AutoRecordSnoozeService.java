/*
 * Runs a countdown that pauses activity-recognition updates for a set number of seconds.
 * INTENT_METHOD 1 with a positive duration stores the receiver, stops updates and starts a
 * one-second timer whose task drives updateSnoozeTimer, which sends the formatted time with result
 * code 103 and refreshes an ongoing notification on whole minutes. INTENT_METHOD 2, also sent when
 * the notification is tapped, restarts updates, stops the timer, removes the notification, clears
 * the static flag and then either reports code 104 or stops the service. Bound clients get the
 * instance through LocalBinder and may set the receiver directly.
 */
package com.talvotra.flo.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.trips.ActivityRecognitionHelper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * A Service which runs the snooze timer for automatically
 * recording the trip.
 */
public class AutoRecordSnoozeService extends Service {

    /**
     * Seconds left in the snooze; set from the duration extra and reset to 0 when the timer is
     * torn down.
     */
    int snoozeSecondsRemaining = 0;
    ResultReceiver receiver;
    IBinder binder = new LocalBinder();
    /**
     * Static, so isSnoozeActive works without an instance; every instance in the process shares
     * it.
     */
    private static boolean snoozeActive = false;
    private TimerTask timerTask;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setReceiver(CustomResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // A code not listed, including 0 when the key is absent, does nothing and the service
            // stays started.
            switch (extras.getInt("INTENT_METHOD", 0)) {

                case 1:
                    receiver = extras.getParcelable("RESULT_RECEIVER");
                    startSnooze(intent);
                    break;

                case 2:
                    resetAutoRecord();
                    break;
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, delivering a null
        // intent, which the check above skips.
        return START_STICKY;
    }

    private void startSnooze(Intent workIntent) {
        // Missing extra gives -1; zero or negative durations leave updates and any running timer
        // untouched.
        int doSnooze = workIntent.getIntExtra("AUTO_RECORD_SNOOZE_DURATION_IN_SECONDS", -1);
        if (doSnooze > 0) {
            //  Update service
            snoozeSecondsRemaining = doSnooze;

            //  Pass time to the receiver to update the UI drawer
            updateSnoozeTimer(snoozeSecondsRemaining);
            // Activity updates stop before the countdown starts, and resetAutoRecord starts them
            // again.
            ActivityRecognitionHelper.getInstance(getApplicationContext()).onStopUpdates();
            startCountdown();
        }
    }

    /**
     * Resets auto record mode
     */
    public void resetAutoRecord() {
        //  Restart activity updates
        ActivityRecognitionHelper.getInstance(getApplicationContext()).onStartUpdates();

        //  Stop timer countdown
        stopCountdown();

        //  Cancel notification
        cancelSnoozeNotification();

        //  Stop snooze flag
        setIsSnoozeActive(false);
        // With a receiver the caller is told with code 104 and the service keeps running; without
        // one it stops itself.
        if (receiver != null) {
            Bundle data = new Bundle();
            receiver.send(104, data);
        } else {
            //  Stop receiving updates
            stopSelf();
        }
    }

    private void showSnoozeNotification(String timerValue) {
        //  Cancel snooze by sending pending intent
        Intent intent = new Intent(this, AutoRecordSnoozeService.class);
        // Tapping the notification delivers INTENT_METHOD 2 to onStartCommand, which calls
        // resetAutoRecord.
        PendingIntent pendingIntent = PendingIntent.getService(AutoRecordSnoozeService.this, 0,
                intent.putExtra("INTENT_METHOD", 2), 0);

        //  Build notification
        String title = String.format(Locale.US, "%s %s", getString(R.string.ongoing_snoozed_auto_record_notification_title), timerValue);
        Notification notification = new Notification.Builder(this)
                .setContentTitle(title)
                .setContentText(getString(R.string.snoozed_auto_record_notification_content))
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();

        //  Get notification manager and send notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //  Dismiss it when tapped
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Fixed id 102 makes each refresh replace the previous notification and lets
        // cancelSnoozeNotification remove it.
        notificationManager.notify(102, notification);
    }

    private void cancelSnoozeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Remove the notification
        notificationManager.cancel(102);
    }

    public static boolean isSnoozeActive() {
        return snoozeActive;
    }

    public static void setIsSnoozeActive(boolean snoozeActive) {
        //  Static flag holding the snooze state
        AutoRecordSnoozeService.snoozeActive = snoozeActive;
    }

    /**
     * The null check means a second startSnooze while a timer runs only resets the seconds; the
     * existing timer keeps ticking every 1000 ms, first tick immediately.
     */
    private void startCountdown() {
        // Count down for every second till number of seconds remaining
        if (timer == null) {
            timer = new Timer();
            timerTask = new SnoozeTickTask(this);
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    void updateSnoozeTimer(int seconds) {
        if (receiver != null) {
            String timerValue;
            long hours = TimeUnit.SECONDS.toHours(seconds);
            // Example for 3725 seconds: hours 1, mins 62 - 60 = 2, secs 3725 - 62*60 = 5, giving
            // "01:02:05" plus the hours label; 45 seconds gives "00:45" plus the seconds label.
            long mins = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
            long secs = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
            String timerFormat = hours > 0 ? String.format(Locale.US, "%02d:", hours) : "";
            String snoozeTime = hours > 0 ? getApplicationContext().getString(R.string.snooze_drawer_hours_title) : mins > 0 ? getApplicationContext().getString(R.string.snooze_drawer_mins_title) : getApplicationContext().getString(R.string.snooze_drawer_seconds_title);
            timerValue = timerFormat + String.format(Locale.US, "%02d:%02d %s", mins, secs, snoozeTime);

            //  Send timer countdown through the result receiver
            Bundle data = new Bundle();
            data.putString("SNOOZED_TIMER_VALUE", timerValue);
            // Nothing here runs without a receiver, so neither the 103 update nor the notification
            // is produced then.
            receiver.send(103, data);

            //  Refresh the notification once a minute
            if (seconds % 60 == 0) {
                showSnoozeNotification(timerValue);
            }
        }
    }

    /**
     * Cancelling the task stops further ticks; cancel and purge end the timer thread and drop
     * queued tasks, and nulling it lets startCountdown create a fresh one.
     */
    private void stopCountdown() {
        //  Cancel timer task
        if (timerTask != null) {
            timerTask.cancel();
        }
        //  Cancel and destroy timer
        if (timer != null) {
            snoozeSecondsRemaining = 0;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Returns the running service to in-process clients so they can call setReceiver or
     * resetAutoRecord directly.
     */
    public class LocalBinder extends Binder {
        public AutoRecordSnoozeService getServerInstance() {
            return AutoRecordSnoozeService.this;
        }
    }

}
