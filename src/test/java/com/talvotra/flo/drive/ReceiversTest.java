package com.talvotra.flo.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.ActivityRecognition;
import com.talvotra.flo.services.DriveService;
import com.talvotra.flo.services.TripService;
import com.talvotra.flo.services.UserActivityService;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest receivers of broadcastreceivers/ (job 14), each reached by the broadcast the system or the
 * app's own alarm sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedService() != null) {
            // services the application start asked for
        }
    }

    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
        }
        return started;
    }

    /** Fires the alarm the app scheduled for the given broadcast action, as the alarm manager would. */
    private void fireAlarm(String action) throws PendingIntent.CanceledException {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    private Intent recognized(int activityType) {
        final List<Intent> local = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("START_DRIVE_BROADCAST_ACTION");
        filter.addAction("STOP_DRIVE_BROADCAST_ACTION");
        filter.addAction("DEFAULT_ACTION");
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);
        Bundle data = new Bundle();
        data.putParcelable("ACTIVITY_RECOGNITION_ITEM", new ActivityRecognition("mode", "now", 77, activityType));
        app.sendBroadcast(new Intent("ActivityRecognitionBroadcast").putExtra("BROADCAST_DATA", data));
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
        assertEquals(1, local.size());
        return local.get(0);
    }

    @Test
    public void activityRecognitionBroadcastBecomesALocalStartOrStopDrive() {
        Intent vehicle = recognized(DetectedActivity.IN_VEHICLE);
        assertEquals("START_DRIVE_BROADCAST_ACTION", vehicle.getAction());
        assertEquals("MESSAGE_IN_VEHICLE", vehicle.getStringExtra("BROADCAST_DATA"));
        assertEquals(77, vehicle.getIntExtra("ACTIVITY_CONFIDENCE", 0));
        Intent foot = recognized(DetectedActivity.ON_FOOT);
        assertEquals("STOP_DRIVE_BROADCAST_ACTION", foot.getAction());
        assertEquals("MESSAGE_ON_FOOT", foot.getStringExtra("BROADCAST_DATA"));
        assertEquals("MESSAGE_STILL", recognized(DetectedActivity.STILL).getStringExtra("BROADCAST_DATA"));
        assertEquals("DEFAULT_ACTION", recognized(DetectedActivity.TILTING).getAction());
    }

    @Test
    public void inactivityAlarmNotifiesOnceAfterAWeekUnseen() throws Exception {
        AppPreferences settings = AppPreferences.getInstance(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        settings.updateUserLastSeen(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        fireAlarm("com.talvotra.flo.action.INACTIVITY_ALARM");
        assertNull("seen six days ago", shadowOf(notifications).getNotification(304));

        settings.updateUserLastSeen(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        fireAlarm("com.talvotra.flo.action.INACTIVITY_ALARM");
        Notification shown = shadowOf(notifications).getNotification(304);
        assertNotNull(shown);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue("opened from a notification, the home screen needs a new task",
                (open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(settings.isUserInactivityNotificationShown());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertFalse("the alarm is cancelled", "com.talvotra.flo.action.INACTIVITY_ALARM".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction()));
        }
    }

    @Test
    public void userActivitySyncAlarmStartsTheUpload() throws Exception {
        fireAlarm("com.talvotra.flo.action.USERACTIVITY_SYNC");
        List<Intent> started = startedServices();
        assertEquals(1, started.size());
        assertEquals(UserActivityService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(1, started.get(0).getIntExtra("INTENT_METHOD", 0));
    }

    private List<Integer> tripServiceMethodsAfterConnecting(int type) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        List<Integer> methods = new ArrayList<>();
        for (Intent intent : startedServices()) {
            String name = intent.getComponent().getClassName();
            methods.add(name.equals(TripService.class.getName()) ? intent.getIntExtra("INTENT_METHOD", 0)
                    : name.equals(UserActivityService.class.getName()) ? -1 : 0);
        }
        return methods;
    }

    @Test
    public void networkChangeSyncsTripsAsTheWifiSettingAllowsAndCatchesUpMissedUploads() {
        AppPreferences settings = AppPreferences.getInstance(app);
        settings.SetUseSyncOverWifi(true);
        assertEquals("Wi-Fi only: no sync on mobile data", List.of(), tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_MOBILE));
        // addresses first (TripService method 20), then the trip sync (11)
        assertEquals(List.of(20, 11), tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_WIFI));
        settings.SetUseSyncOverWifi(false);
        assertEquals(List.of(20, 11), tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_MOBILE));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("USER_ACTIVITY_SYNC_MISSED_COUNT", 2).commit();
        assertEquals("a missed user-activity upload is sent again", List.of(20, 11, -1),
                tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_WIFI));
    }

    @Test
    public void phoneStateMutesDriveSoundDuringACall() {
        AppPreferences.getInstance(app).SetIsSoundEnabled(true);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertFalse(DriveService.soundEnabled);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertTrue("restored from the setting", DriveService.soundEnabled);
    }
}
