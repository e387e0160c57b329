package com.talvotra.flo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.services.AutoRecordSnoozeService;
import com.talvotra.flo.services.DriveService;
import com.talvotra.flo.services.GPSChangeListenerService;
import com.talvotra.flo.services.TripService;
import com.talvotra.flo.services.UserActivityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job 14, alarms and receivers: the broadcasts reach the manifest's receivers, and each does its
 * work (inactivity notification, network change sync, call state, GPS change, auto-record snooze).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsAndReceiversTest {

    private Application app;
    private AppPreferences prefs;
    private boolean wifiOnly;
    private boolean sound;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        wifiOnly = prefs.UseSyncOverWifi();
        sound = prefs.GetIsSoundEnabled();
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedService() != null) {
            // services the application start asked for
        }
    }

    /** AppPreferences keeps its values in a process-wide instance: give them back. */
    @After
    public void tearDown() {
        prefs.SetUseSyncOverWifi(wifiOnly);
        prefs.SetIsSoundEnabled(sound);
    }

    @Test
    public void inactivityAlarmNotifiesOnceAfterAWeekUnseen() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs.updateUserLastSeen(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        app.sendBroadcast(new Intent("com.talvotra.flo.action.INACTIVITY_ALARM"));
        ShadowLooper.idleMainLooper();
        assertNull("seen within the week", shadowOf(notifications).getNotification(304));

        prefs.updateUserLastSeen(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        app.sendBroadcast(new Intent("com.talvotra.flo.action.INACTIVITY_ALARM"));
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(notifications).getNotification(304);
        assertNotNull(shown);
        assertEquals(app.getString(com.talvotra.flo.R.string.inactivity_norification_title),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(prefs.isUserInactivityNotificationShown());

        notifications.cancelAll();
        app.sendBroadcast(new Intent("com.talvotra.flo.action.INACTIVITY_ALARM"));
        ShadowLooper.idleMainLooper();
        assertNull("shown only once", shadowOf(notifications).getNotification(304));
    }

    @Test
    public void networkChangeSyncsTripsAndRestartsMissedActivitySync() {
        network(ConnectivityManager.TYPE_WIFI);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("USER_ACTIVITY_SYNC_MISSED_COUNT", 1).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        List<Integer> tripMethods = new ArrayList<>();
        boolean activitySync = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String service = started.getComponent().getClassName();
            if (service.equals(TripService.class.getName())) {
                tripMethods.add(started.getIntExtra("INTENT_METHOD", 0));
            }
            activitySync |= service.equals(UserActivityService.class.getName());
        }
        assertTrue("addresses then sync: " + tripMethods, tripMethods.contains(20) && tripMethods.contains(11));
        assertTrue("the missed user activity sync is sent again", activitySync);
    }

    @Test
    public void mobileDataDoesNotSyncWhenSyncIsWifiOnly() {
        network(ConnectivityManager.TYPE_MOBILE);
        prefs.SetUseSyncOverWifi(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.toString(), started.getIntExtra("INTENT_METHOD", 0) == 11);
        }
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
        assertTrue(DriveService.soundEnabled);
    }

    @Test
    public void gpsChangeListenerBroadcastsProviderOffAndOn() {
        final List<Object> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getSerializableExtra("GPS_STATUS"));
            }
        }, new IntentFilter("GPS_STATUS_CHANGED"));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(GPSChangeListenerService.class).create().get();

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList(EnumTypes.GpsMode.TYPE_GPS_OFF, EnumTypes.GpsMode.TYPE_GPS_ON), states);
    }

    @Test
    public void snoozeCountsDownThenTurnsAutoRecordBackOn() throws Exception {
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
        while ((result = results.poll(5, TimeUnit.SECONDS)) != null && (Integer) result[0] == 103) {
            countdown.add(((String) result[1]).substring(0, 5));
        }
        assertNotNull("the snooze ended", result);
        assertEquals(104, result[0]);
        assertEquals(java.util.Arrays.asList("00:02", "00:01", "00:00"), countdown);
        assertFalse(AutoRecordSnoozeService.isSnoozeActive());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull("the snooze notification is removed", shadowOf(notifications).getNotification(102));
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
