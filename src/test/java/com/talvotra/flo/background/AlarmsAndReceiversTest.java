/*
 * Runs the app's receivers and two of its services under Robolectric: each test sends a broadcast,
 * fires an alarm or starts a service, idles the main looper, then checks the resulting
 * notifications, local broadcasts, started services, preferences or backend requests. setUp
 * records the Wi-Fi-only and sound settings that tests change and tearDown writes them back.
 * Helpers drain started services, turn one recognized activity type into the single local
 * broadcast it causes, and list which sync services a connectivity change starts.
 */
package com.talvotra.flo.background;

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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.location.DetectedActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.AboutAppActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ActivityRecognition;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.services.AutoRecordSnoozeService;
import com.talvotra.flo.services.DriveService;
import com.talvotra.flo.services.GPSChangeListenerService;
import com.talvotra.flo.services.TripService;
import com.talvotra.flo.services.UserActivityService;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;
import com.talvotra.flo.trips.FavoriteLocationManager;
import com.talvotra.flo.trips.TripTagManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Alarms and receivers: the broadcasts that the system or the app's own alarms send reach the
 * manifest's receivers of broadcastreceivers/, and each does its work (activity recognition, inactivity
 * notification, network change sync, call state), as do the GPS change and auto-record snooze services.
 * The user-activity sync alarm is in SyncServicesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsAndReceiversTest {

    private Application app;
    private AppPreferences prefs;
    /**
     * wifiOnly and sound hold the values found before the test so tearDown can restore them.
     */
    private boolean wifiOnly;
    private boolean sound;

    @Before
    public void setUp() {
        app = TestApp.app();
        prefs = AppPreferences.getInstance(app);
        wifiOnly = prefs.UseSyncOverWifi();
        sound = prefs.GetIsSoundEnabled();
        Services.dropStarted();
    }

    /** AppPreferences keeps its values in a process-wide instance: give them back. */
    @After
    public void tearDown() {
        prefs.SetUseSyncOverWifi(wifiOnly);
        prefs.SetIsSoundEnabled(sound);
    }

    /**
     * Drains Robolectric's queue of started-service intents in start order; each call empties it,
     * so a later call sees only services started since.
     */
    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    /**
     * Sends one ActivityRecognitionBroadcast with a parcelled ActivityRecognition of confidence 77
     * and the given type, and returns the one local drive broadcast that the app's receiver sends
     * for it.
     */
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
        // Registered before sending, so the local rebroadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);
        Bundle data = new Bundle();
        data.putParcelable("ACTIVITY_RECOGNITION_ITEM", new ActivityRecognition("mode", "now", 77, activityType));
        app.sendBroadcast(new Intent("ActivityRecognitionBroadcast").putExtra("BROADCAST_DATA", data));
        // Broadcast delivery is queued on the main looper; idling runs the receiver and the local
        // rebroadcast it triggers.
        ShadowLooper.idleMainLooper();
        // Unregistered so a later call does not append to this call's list.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
        // A receiver that sends no local broadcast, or more than one, fails here.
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
    public void aScreenInTheForegroundCountsAsSeenByTheInactivityAlarm() throws Exception {
        // 8L makes the product long: 8 × 24 × 3600 × 1000 = 691,200,000 ms before now.
        prefs.updateUserLastSeen(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        prefs.updateUserInactivityNotificationShown(false);
        TestApp.bindSnoozeService();
        Robolectric.buildActivity(AboutAppActivity.class).setup();
        TestApp.fireAlarm("com.talvotra.flo.action.INACTIVITY_ALARM");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(304));
    }

    @Test
    public void inactivityAlarmNotifiesOnceAfterAWeekUnseen() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs.updateUserLastSeen(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        TestApp.fireAlarm("com.talvotra.flo.action.INACTIVITY_ALARM");
        assertNull("seen within the week", shadowOf(notifications).getNotification(304));

        prefs.updateUserLastSeen(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        TestApp.fireAlarm("com.talvotra.flo.action.INACTIVITY_ALARM");
        Notification shown = shadowOf(notifications).getNotification(304);
        assertNotNull(shown);
        // The title must equal the app's string resource, read through the notification's extras.
        assertEquals(app.getString(com.talvotra.flo.R.string.inactivity_norification_title),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue("opened from a notification, the home screen needs a new task",
                (open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(prefs.isUserInactivityNotificationShown());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // No scheduled alarm may still carry the inactivity action once the notification is shown.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertFalse("the alarm is cancelled", "com.talvotra.flo.action.INACTIVITY_ALARM".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction()));
        }

        // Clearing first means any notification 304 found next was raised by this broadcast.
        notifications.cancelAll();
        // Sent straight as a broadcast rather than through fireAlarm, to reach the receiver
        // directly.
        app.sendBroadcast(new Intent("com.talvotra.flo.action.INACTIVITY_ALARM"));
        ShadowLooper.idleMainLooper();
        assertNull("shown only once", shadowOf(notifications).getNotification(304));
    }

    /**
     * Switches the shadow connection to the given type, sends CONNECTIVITY_ACTION and returns, in
     * start order, TripService's INTENT_METHOD for each TripService start and -1 for each
     * UserActivityService start; other services are ignored. Example: a Wi-Fi change with one
     * missed upload yields [20, 11, -1].
     */
    private List<Integer> tripServiceMethodsAfterConnecting(int type) {
        TestApp.online(type);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        List<Integer> methods = new ArrayList<>();
        for (Intent intent : startedServices()) {
            String name = intent.getComponent().getClassName();
            if (name.equals(TripService.class.getName()) || name.equals(UserActivityService.class.getName())) {
                methods.add(name.equals(TripService.class.getName()) ? intent.getIntExtra("INTENT_METHOD", 0) : -1);
            }
        }
        return methods;
    }

    @Test
    public void networkChangeSyncsTripsAsTheWifiSettingAllowsAndCatchesUpMissedUploads() {
        prefs.SetUseSyncOverWifi(true);
        // With Wi-Fi-only sync, mobile data starts neither service, while Wi-Fi starts both trip
        // steps.
        assertEquals("Wi-Fi only: no sync on mobile data", List.of(), tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_MOBILE));
        // addresses first (TripService method 20), then the trip sync (11)
        assertEquals(List.of(20, 11), tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_WIFI));
        prefs.SetUseSyncOverWifi(false);
        // Without the Wi-Fi-only setting, mobile data starts the same two steps.
        assertEquals(List.of(20, 11), tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_MOBILE));

        // commit writes synchronously, so the receiver reads the count of 2 on the next broadcast.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("USER_ACTIVITY_SYNC_MISSED_COUNT", 2).commit();
        assertEquals("a missed user-activity upload is sent again", List.of(20, 11, -1),
                tripServiceMethodsAfterConnecting(ConnectivityManager.TYPE_WIFI));
    }

    @Test
    public void tagAndFavouriteSavedOfflineAreSentWhenWifiComesBack() {
        TestApp.signIn(TestApp.user("driver@mail.example", null), "token-1");
        TestApp.offline();
        UserTag tag = new UserTag();
        tag.setName("school");
        TripTagManager.getInstance().addUserTag(app, tag, ignored());
        FavoriteLocation home = new FavoriteLocation();
        home.setName("Home");
        home.setTypeId((short) 1);
        home.setLocation(new Location(52.1, 4.3));
        FavoriteLocationManager.getInstance().saveFavoriteLocation(app, home, ignored());
        Services.runAll();

        // otherwise(200, "{}") answers any request not matched below; try-with-resources closes
        // the local server at the end.
        try (LocalBackend backend = new LocalBackend().otherwise(200, "{}")) {
            backend.answer("POST /tables/UserTags", 200, "{\"id\":\"tag-9\",\"name\":\"school\"}")
                    .answer("POST /tables/FavoriteLocations", 200, "{\"id\":9,\"Name\":\"Home\"}");
            TestApp.online(ConnectivityManager.TYPE_WIFI);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Waits until both POSTs have reached the server, since the uploads run as services
            // rather than on the test's thread.
            Services.runUntil("the tag and the favourite sent", () -> backend.request("POST /tables/UserTags") != null
                    && backend.request("POST /tables/FavoriteLocations") != null);
            assertTrue(backend.request("POST /tables/UserTags").contains("school"));
            assertTrue(backend.request("POST /tables/FavoriteLocations").contains("Home"));
        }
    }

    /**
     * Callback that drops both the result and any exception; these tests check the backend or
     * preferences instead.
     */
    private static <T> TaskCallback<T> ignored() {
        return new TaskCallback<T>() {
            @Override
            public void onTaskComplete(T result) {
            }

            @Override
            public void onException(Exception exception) {
            }
        };
    }

    @Test
    public void callsMuteDriveSoundsUntilThePhoneIsIdle() {
        prefs.SetIsSoundEnabled(true);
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

    @Test
    public void gpsChangeListenerBroadcastsProviderOffAndOn() {
        final List<Object> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // GPS_STATUS carries the EnumTypes.GpsMode value as a Serializable extra.
                states.add(intent.getSerializableExtra("GPS_STATUS"));
            }
        }, new IntentFilter("GPS_STATUS_CHANGED"));
        ShadowLocationManager gps = TestApp.gps();
        Robolectric.buildService(GPSChangeListenerService.class).create().get();

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList(EnumTypes.GpsMode.TYPE_GPS_OFF, EnumTypes.GpsMode.TYPE_GPS_ON), states);
    }

    @Test
    public void snoozeCountsDownThenTurnsAutoRecordBackOn() throws Exception {
        // Results may arrive on another thread; the blocking queue lets the test wait for each
        // one.
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        AutoRecordSnoozeService.setIsSnoozeActive(true);
        Intent snooze = new Intent(app, AutoRecordSnoozeService.class).putExtra("INTENT_METHOD", 1)
                .putExtra("AUTO_RECORD_SNOOZE_DURATION_IN_SECONDS", 2)
                .putExtra("RESULT_RECEIVER", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        results.add(new Object[]{resultCode, resultData.getString("SNOOZED_TIMER_VALUE")});
                    }
                });
        Robolectric.buildService(AutoRecordSnoozeService.class, snooze).create().startCommand(0, 1);

        List<String> countdown = new ArrayList<>();
        Object[] result;
        // Waits up to 5 seconds per result; the loop stops at the first code other than 103 or at
        // a timeout, which leaves result null.
        while ((result = results.poll(5, TimeUnit.SECONDS)) != null && (Integer) result[0] == 103) {
            // Only the first five characters are compared, so anything after mm:ss is ignored.
            countdown.add(((String) result[1]).substring(0, 5));
        }
        assertNotNull("the snooze ended", result);
        assertEquals(104, result[0]);
        assertEquals(java.util.Arrays.asList("00:02", "00:01", "00:00"), countdown);
        assertFalse(AutoRecordSnoozeService.isSnoozeActive());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 102 is the id under which the snooze notification is expected, and it must be gone after
        // the countdown.
        assertNull("the snooze notification is removed", shadowOf(notifications).getNotification(102));
    }
}
