/*
 * Runs auto start end to end in Robolectric. recognize delivers a detected activity to the app's
 * registered PendingIntent and runs the started ActivityRecognitionIntentService by hand. fix
 * feeds a GPS location through the shadow LocationManager and drains the main looper, and
 * startedDrive takes the next DriveService intent that was started. setUp signs a user in,
 * rebuilds the activity-recognition helper for this test's application and drops service starts
 * queued so far. The snooze test also builds MainActivity and AutoRecordSnoozeService and checks
 * that a running snooze blocks the drive.
 */
package com.talvotra.flo.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.services.ActivityRecognitionIntentService;
import com.talvotra.flo.services.AutoRecordSnoozeService;
import com.talvotra.flo.services.DriveService;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;
import com.talvotra.flo.trips.ActivityRecognitionHelper;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Auto start: activity recognition says "in vehicle", ActivityRecognitionIntentService broadcasts it,
 * ActivityRecognitionBroadcastReceiver passes it on, and ActivityRecognitionHelper watches the speed and
 * starts trip recording once the car is fast enough.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {

    private Application app;
    private ShadowLocationManager gps;
    /**
     * Counts fixes so that each one gets a later elapsed-realtime stamp, one second after the
     * last.
     */
    private int fixes;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        gps = TestApp.gps();
        TestApp.signIn(TestApp.user("driver@example.com", null), null);
        freshActivityRecognition(app);
        // Discards service starts queued before the test, so later checks see only what the test
        // triggers.
        Services.dropStarted();
    }

    /**
     * ActivityRecognitionHelper is a process-wide singleton that keeps the first context it was given; each
     * Robolectric test has a new application, so the helper is made again for this one, as its start does.
     */
    static void freshActivityRecognition(Application app) {
        try {
            // The static field is cleared with a null target, and initTripManager is then run on
            // this application to build the helper again.
            Field instance = ActivityRecognitionHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Method init = SaveDriveApplication.class.getDeclaredMethod("initTripManager");
            init.setAccessible(true);
            init.invoke(app);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test instead of letting it run with a stale helper.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        // The auto-start flag lives in preferences that outlast the test, so it is switched back
        // on.
        AppPreferences.getInstance(app).SetAutoStartDrive(true);
    }

    /** Activity recognition reports the activity to the PendingIntent the app registered; the service runs. */
    private void recognize(int activity) {
        // deliver reports how many registered PendingIntents fired, so zero means the app never
        // asked for updates. The activity is reported with a confidence of 90.
        int fired = ActivityRecognition.ActivityRecognitionApi.deliver(app,
                new ActivityRecognitionResult(new DetectedActivity(activity, 90), System.currentTimeMillis(), 0));
        assertEquals("the app asked for activity updates", true, fired > 0);
        // The shadow only queues the service, so it is run here to pass the result on.
        Services.handle(Services.started(ActivityRecognitionIntentService.class));
    }

    private void fix(double kmh) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.0);
        fix.setLongitude(4.0);
        // Converts km/h to m/s, so 40 km/h is about 11.1 m/s. The position never changes, so only
        // the speed matters.
        fix.setSpeed((float) (kmh / 3.6));
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // Elapsed realtime grows from fix to fix: 1 s, 2 s, and so on.
        fix.setElapsedRealtimeNanos(++fixes * 1000000000L);
        gps.simulateLocation(fix);
        // Runs the listener callbacks posted to the main thread before the test checks anything.
        ShadowLooper.idleMainLooper();
    }

    private Intent startedDrive() {
        // Returns null when no DriveService start is queued, which the tests read as nothing
        // started.
        return Services.next(DriveService.class);
    }

    @Test
    public void inVehicleStartsTripRecordingOnceTheCarIsFastEnough() {
        recognize(DetectedActivity.IN_VEHICLE);
        // A fix at 12 km/h starts no drive but is kept, which is why the start carries two fixes.
        fix(12);
        assertNull("below the auto-start speed nothing starts", startedDrive());
        fix(40);
        Intent start = startedDrive();
        assertEquals("START_RECORDING_TRIP", start.getStringExtra("INTENT_ACTION"));
        ArrayList<Location> before = start.getParcelableArrayListExtra("LOCATION_LIST_UNTIL_DRIVE_BEGINS");
        assertEquals("the fixes seen before the start go with it", 2, before.size());
    }

    @Test
    public void onFootOrAutoRecordOffStartsNothing() {
        // On foot, nothing starts even at 40 km/h.
        recognize(DetectedActivity.ON_FOOT);
        fix(40);
        assertNull(startedDrive());

        AppPreferences.getInstance(app).SetAutoStartDrive(false);
        // With auto record off, an in-vehicle report and a fast fix still start nothing. Switching
        // it back on lets the same steps start a drive.
        recognize(DetectedActivity.IN_VEHICLE);
        fix(40);
        assertNull("auto record off", startedDrive());
        AppPreferences.getInstance(app).SetAutoStartDrive(true);
        recognize(DetectedActivity.IN_VEHICLE);
        fix(40);
        assertEquals("START_RECORDING_TRIP", startedDrive().getStringExtra("INTENT_ACTION"));
    }

    @Test
    public void aSnoozeChosenInTheDrawerKeepsAutoRecordFromStartingADrive() {
        recognize(DetectedActivity.IN_VEHICLE);
        // Lets MainActivity's bind to the snooze service connect inside the test.
        TestApp.bindSnoozeService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView snoozeRow = (TextView) home.findViewById(R.id.txtSnoozeTimer);
        // Drops the starts made while the activity was set up, so the next snooze start is the one
        // from the picker.
        Services.dropStarted();
        snoozeRow.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent snooze = Services.started(AutoRecordSnoozeService.class);
        assertEquals("the second duration, 30 minutes", 30 * 60, snooze.getIntExtra("AUTO_RECORD_SNOOZE_DURATION_IN_SECONDS", 0));
        // The service is run with the picker's intent as start id 1, and its countdown then
        // updates the drawer row.
        AutoRecordSnoozeService service = Robolectric.buildService(AutoRecordSnoozeService.class, snooze).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        // the countdown, which may already have ticked: "Auto record snoozed: 30:00 mins", then 29:59, ...
        assertTrue(snoozeRow.getText().toString(), snoozeRow.getText().toString().matches(
                home.getString(R.string.ongoing_snoozed_auto_record_notification_title) + " (30:00|29:[0-5][0-9]) mins"));

        // A fast fix after the in-vehicle report would otherwise start a drive, but the snooze
        // holds it back.
        fix(40);
        assertNull("no drive while snoozed", startedDrive());
        // a tap on the countdown ends the snooze
        snoozeRow.performClick();
        // The tap queued a second start of the snooze service. Handling it as start id 2 ends the
        // snooze, and the row shows its plain label again.
        service.onStartCommand(Services.started(AutoRecordSnoozeService.class), 0, 2);
        assertEquals(home.getString(R.string.snooze_auto_record), snoozeRow.getText().toString());
    }
}
