/*
 * Checks what the application does when it starts, where SplashActivity sends the user, and the
 * Trip parcel format. Robolectric creates SaveDriveApplication before each test, so the effects of
 * its onCreate are already in place to read: the last-run version, a queued trip recovery,
 * repeating alarms and a crash handler. The splash tests read the next started activity for a new
 * user, for a stored user, and during a trip. The trip case is set through the static tripActive
 * flag, which endTrip resets after every test. roundTrip writes a Trip to a Parcel and reads it
 * back through CREATOR to show which fields survive for each status.
 */
package com.talvotra.flo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AppTourActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.NewDriveActivity;
import com.talvotra.flo.activities.SplashActivity;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.services.DriveService;
import com.talvotra.flo.services.TripService;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The application's start and SplashActivity's routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endTrip() {
        // tripActive is static, so without this reset a trip set by one test would still be active
        // in the next.
        SaveDriveApplication.tripActive = false;
    }

    @Test
    public void manifestLaunchesSplashInsideTheApplicationClass() throws Exception {
        PackageManager packageManager = app.getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(SaveDriveApplication.class.getName(),
                packageManager.getApplicationInfo(app.getPackageName(), 0).className);
        assertTrue(app instanceof SaveDriveApplication);
    }

    @Test
    public void onCreateStoresSettingsRecoversTripsSchedulesAlarmsAndInstallsCrashHandler() {
        // By the time the test runs, onCreate has already saved the current version name as the
        // last-run version.
        assertEquals(Utilities.getAppVersionName(app), AppPreferences.getInstance(app).GetLastRunVersion());

        Intent recover = Services.next(TripService.class);
        assertNotNull("the trip manager recovers unfinished trips", recover);
        // The first queued TripService request must be the recovery call, with method code 19.
        assertEquals(19, recover.getIntExtra("INTENT_METHOD", 0));

        // Maps each alarm's action to its repeat interval; if two alarms share an action, the
        // later one in the list wins.
        Map<String, Long> intervals = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            intervals.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.getIntervalMs());
        }
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, and the sync alarm repeats every 15 × 60 ×
        // 1000 = 900,000 ms.
        assertEquals(Long.valueOf(24 * 60 * 60 * 1000L), intervals.get("com.talvotra.flo.action.INACTIVITY_ALARM"));
        assertEquals(Long.valueOf(15 * 60 * 1000L), intervals.get("com.talvotra.flo.action.USERACTIVITY_SYNC"));

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is checked by class name, so the test needs no reference to that class.
        assertEquals("com.talvotra.flo.application.UncaughtExceptionWrapper", handler.getClass().getName());
        // A known Play services fault is filtered out; the handler still cancels the ongoing notification.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A notification posted under id 200 must be gone once the handler has run, even for a
        // filtered fault.
        notifications.notify(200, new Notification.Builder(app).setSmallIcon(R.drawable.app_icon).build());
        IllegalArgumentException fault = new IllegalArgumentException("Receiver not registered: x");
        fault.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.google.android.gms.common.api.GoogleApiClient", "disconnect", "G.java", 1)});
        // The handler is called directly on the test thread, and the assertion after it runs only
        // if the call returns without throwing.
        handler.uncaughtException(Thread.currentThread(), fault);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void splashSendsNewUserToTheAppTour() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(AppTourActivity.class.getName(), next.getComponent().getClassName());
        // A new user goes to the app tour with REQUEST_SCREEN 6; the default of -1 makes a missing
        // extra fail the test.
        assertEquals(6, next.getIntExtra("REQUEST_SCREEN", -1));
    }

    @Test
    public void splashSendsStoredUserHomeAndToTheDriveScreenDuringATrip() {
        TestApp.signIn(TestApp.user("driver@example.com", "Dana"), null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A stored user with no trip running goes to MainActivity through a plain start, not a
        // start for a result.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With a trip active, the splash instead starts the drive screen for a result, passing
        // INTENT_ACTION ACTION_START_DRIVE.
        SaveDriveApplication.tripActive = true;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult drive = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(NewDriveActivity.class.getName(), drive.intent.getComponent().getClassName());
        assertEquals("ACTION_START_DRIVE", drive.intent.getStringExtra("INTENT_ACTION"));
        // The trip is already recording, so no new one is started.
        assertNull(Services.next(DriveService.class));
    }

    @Test
    public void tripSurvivesTheParcelRoundTripOnlyWithTheFieldsOfItsStatus() {
        Trip trip = new Trip();
        trip.setUniqueId("trip-1");
        trip.setStatus("Completed");
        // The end is 1,800,000 ms after the start, which is thirty minutes.
        trip.setStartTime(new Date(1_700_000_000_000L));
        trip.setEndTime(new Date(1_700_001_800_000L));
        trip.setStartLocation(new Location(52.5, 13.4));
        trip.setEndLocation(new Location(48.1, 11.6));
        trip.setTripScore(87);
        trip.setDistanceTravelled(12.5f);
        trip.setCarID("car-7");

        // A completed trip keeps its id, score, distance, end time, end location and car id
        // through the parcel.
        Trip copy = roundTrip(trip);
        assertEquals("trip-1", copy.getUniqueId());
        assertEquals(87, copy.getTripScore());
        assertEquals(12.5f, copy.getDistanceTravelled(), 0f);
        assertEquals(trip.getEndTime(), copy.getEndTime());
        assertEquals(48.1, copy.getEndLocation().getLatitude(), 0.0);
        assertEquals("car-7", copy.getCarID());

        // A trip still recording carries no end, yet the fields after the end block still line up.
        trip.setStatus("InProgress");
        // The same object is reused with only its status changed; the copy comes back with a null
        // end and a score of 0, so the score travels with the end fields, while the start location
        // and car id still arrive.
        copy = roundTrip(trip);
        assertNull(copy.getEndTime());
        assertEquals(0, copy.getTripScore());
        assertEquals(52.5, copy.getStartLocation().getLatitude(), 0.0);
        assertEquals("car-7", copy.getCarID());
    }

    private static Trip roundTrip(Trip trip) {
        // Parcel.obtain takes a parcel from a pool, and recycle in the finally block returns it
        // even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            trip.writeToParcel(parcel, 0);
            // Rewinds to the start, because otherwise the read would begin after the written data.
            parcel.setDataPosition(0);
            return Trip.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
