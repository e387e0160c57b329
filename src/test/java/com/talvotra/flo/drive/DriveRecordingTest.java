/*
 * Runs whole drives against the services themselves in Robolectric. startRecording starts a trip
 * through TripServiceHelper and builds DriveService from the intent it queued. drive moves a
 * simulated car north, one fix per second at the given speeds, and command sends pause, resume,
 * stop or finish intents along with the source that asked. Ending a drive queues TripService; the
 * tests handle its intent and read the Trip back from the database with its segments and events.
 * Drive state is read straight from SaveDriveApplication's static tripActive and pauseState.
 */
package com.talvotra.flo.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.NewDriveActivity;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.application.SaveDriveApplication.PauseState;
import com.talvotra.flo.commonhelpers.EnumTypes.EventType;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.models.SegmentEvent;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.services.DriveService;
import com.talvotra.flo.services.GPSChangeListenerService;
import com.talvotra.flo.services.LocationService;
import com.talvotra.flo.services.TripService;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;
import com.talvotra.flo.trips.TripServiceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drive recording: the trip is started through TripServiceHelper, DriveService's location tracker
 * receives fixes from the GPS provider (the fused-location stand-in hands on to LocationManager), and
 * TripProcessor turns them into segments, driving events and a trip score that end up in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveRecordingTest {

    private Application app;
    private ShadowLocationManager gps;
    private ServiceController<DriveService> drive;
    /**
     * Moves north with each fix, by the distance covered in one second.
     */
    private double latitude = 52.0;
    // Fix times lie ahead of the wall clock, so DriveService's one-second timer never sees a GPS outage.
    private long firstFix = System.currentTimeMillis() + 60000L;
    /**
     * Number of fixes fed so far, used to set each fix's time and elapsed realtime.
     */
    private int fixes;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        gps = TestApp.gps();
        // Offline: the trip start and end are logged without an address lookup.
        TestApp.offline();
        // DriveService binds to GPSChangeListenerService, and giving the shadow a binder from a
        // built service makes that bind connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPSChangeListenerService.class),
                Robolectric.buildService(GPSChangeListenerService.class).create().get().onBind(null));
        // Discards starts queued during setup, so the tests see only the service starts they
        // cause.
        Services.dropStarted();
    }

    @After
    public void tearDown() {
        // drive is set only by startRecording. Destroying the service stops its timer and
        // listeners before the next test.
        if (drive != null) {
            drive.destroy();
        }
    }

    /** Starts recording as the app does and runs the service that TripServiceHelper asked for. */
    private DriveService startRecording() {
        TripServiceHelper.getInstance().startRecordingTrip(app);
        Intent start = Services.started(DriveService.class);
        // The service is built with the helper's own intent as start id 1, so it sees the start
        // just as the app sends it.
        drive = Robolectric.buildService(DriveService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return drive.get();
    }

    /** Feeds one GPS fix a second heading north, each at the given speed in km/h. */
    private void drive(double... kmh) {
        for (double speed : kmh) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Divides m/s by about 111320 metres per degree of latitude. At 46 km/h a fix advances
            // about 12.8 m, roughly 0.000115 degrees.
            latitude += speed / 3.6 / 111320.0;
            fix.setLatitude(latitude);
            fix.setLongitude(4.0);
            fix.setSpeed((float) (speed / 3.6));
            fix.setAccuracy(5f);
            // Wall-clock times are one second apart, and elapsed realtime starts at 1 s and grows
            // in step.
            fix.setTime(firstFix + fixes * 1000L);
            fix.setElapsedRealtimeNanos((fixes + 1) * 1000000000L);
            fixes++;
            gps.simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
    }

    private void command(String action, String source) {
        // withIntent replaces the service's intent, and every command reaches the same running
        // instance as start id 2.
        drive.withIntent(new Intent(app, DriveService.class).putExtra("INTENT_ACTION", action).putExtra("INTENT_SOURCE", source))
                .startCommand(0, 2);
        ShadowLooper.idleMainLooper();
    }

    private static double[] repeat(double kmh, int count) {
        double[] speeds = new double[count];
        java.util.Arrays.fill(speeds, kmh);
        return speeds;
    }

    @Test
    public void locationsFedToTheDriveYieldStoredSegmentsEventsAndScore() {
        startRecording();
        // Ten fixes from 10 to 46 km/h cover 280/3.6, about 78 m.
        drive(10, 14, 18, 22, 26, 30, 34, 38, 42, 46);
        drive(repeat(46, 170));                 // about 2.2 km in town: one 10 km-weighted segment
        drive(31, 16, 12, 12, 12, 12);          // 46 -> 16 km/h in two seconds: -4.2 m/s2
        // Adding the 99/3.6, about 27.5 m, of the slow-down to about 2172 m at 46 km/h gives about
        // 2.28 km, the 2.27 km checked below within 0.05.
        command("ACTION_FINISH_TRIP", null);
        Intent stop = Services.started(TripService.class);
        // TripService is only queued, and handling it stores the finished trip.
        Services.handle(stop);

        assertFalse(SaveDriveApplication.tripActive);
        // The trip is looked up by the local id carried in the TripService intent.
        int localId = ((Trip) stop.getParcelableExtra("TRIP_ITEM")).getLocalId();
        Trip trip = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app).GetTripWithLocalId(localId);
        assertEquals("Completed", trip.getStatus());
        assertEquals(2.27, trip.getDistanceTravelled(), 0.05);
        TripSegment[] segments = BaseDatabaseHelper.GetHelper(TripSegmentDb.class, app).getTripSegments(trip);
        // The segment ends at 2 km, and the remaining 0.27 km or so forms a second segment.
        assertEquals(2, segments.length);
        assertEquals(2f, segments[0].getEndKMS(), 0f);
        SegmentEventTable events = BaseDatabaseHelper.GetHelper(SegmentEventTable.class, app);
        List<EventType> first = types(events.getSegmentEvents(segments[0]));
        List<EventType> second = types(events.getSegmentEvents(segments[1]));
        // two whole kilometres in town score 10 each; the hard braking (-15) falls in the second segment,
        // whose score cannot go below 0
        assertEquals(List.of(EventType.TYPE_DISTANCE_COMPLETED, EventType.TYPE_DISTANCE_COMPLETED), first);
        assertEquals(List.of(EventType.TYPE_HARD_BRAKING), second);
        assertEquals(20, segments[0].getScore());
        assertEquals(0, segments[1].getScore());
        // The trip score equals the first segment's 20, while the short second segment scores 0.
        assertEquals(20, trip.getTripScore());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 300 is the finished-trip notification, while the screen test reads id
        // 200 during the drive.
        assertNotNull("finished-trip notification", shadowOf(notifications).getNotification(300));
    }

    @Test
    public void readingTheDriveKeepsTheOpenSegmentScoreThatTheScreenShows() {
        DriveService service = startRecording();
        drive(10, 14, 18, 22, 26, 30, 34, 38, 42, 46);
        drive(repeat(46, 270));                 // about 3.5 km: a whole segment and 1.5 km of the next
        // Read while the open segment, about 1.5 km long, is still being scored.
        int shown = service.getSegmentScore();
        // the drive screen reads the trip on every resume and bind, then once more at Finish
        service.getCurrentTrip();
        service.getCurrentTrip();
        // Reading the trip must not change the open segment's score, or the stored score would
        // differ from what the screen showed.
        assertEquals(shown, service.getSegmentScore());
        command("ACTION_FINISH_TRIP", null);
        Intent stop = Services.started(TripService.class);
        Services.handle(stop);

        Trip trip = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app)
                .GetTripWithLocalId(((Trip) stop.getParcelableExtra("TRIP_ITEM")).getLocalId());
        TripSegment[] segments = BaseDatabaseHelper.GetHelper(TripSegmentDb.class, app).getTripSegments(trip);
        // The open segment becomes the second stored segment, with the score that was shown.
        assertEquals(shown, segments[1].getScore());
    }

    private static List<EventType> types(SegmentEvent[] events) {
        // Keeps the stored order of the events so the lists compare exactly.
        List<EventType> types = new ArrayList<>();
        for (SegmentEvent event : events) {
            types.add(event.getEventType());
        }
        return types;
    }

    @Test
    public void pauseResumeAndStopIntentsFollowWhoAskedAndTheSpeed() {
        DriveService service = startRecording();
        // The last fixes run at 46 km/h, above the auto-stop speed.
        drive(20, 30, 40, 46, 46);
        // activity recognition may not pause or stop a car that is still above the auto-stop speed
        command("ACTION_PAUSE_TRIP", "SOURCE_ACTIVITY_RECOGNITION");
        assertEquals(PauseState.PAUSED_BY_NONE, SaveDriveApplication.pauseState);
        // A stop with no source is refused too while the car is that fast.
        command("ACTION_STOP_DRIVE", null);
        assertTrue(SaveDriveApplication.tripActive);

        command("ACTION_PAUSE_TRIP", "SOURCE_MANUAL");
        assertEquals(PauseState.PAUSED_BY_USER, SaveDriveApplication.pauseState);
        // Taken while paused, and the two fixes below must leave it unchanged.
        float meters = service.getTotalMetersTravelled();
        drive(46, 46);
        assertEquals("a paused drive takes no fixes", meters, service.getTotalMetersTravelled(), 0f);
        // detected motion does not lift a pause the user chose
        command("ACTION_RESUME_TRIP", "SOURCE_ACTIVITY_RECOGNITION");
        assertEquals(PauseState.PAUSED_BY_USER, SaveDriveApplication.pauseState);
        command("ACTION_RESUME_TRIP", "SOURCE_MANUAL");
        assertEquals(PauseState.PAUSED_BY_NONE, SaveDriveApplication.pauseState);
        drive(46, 46);
        assertTrue("fixes count again after resume", service.getTotalMetersTravelled() > meters);

        // Once the car slows to 10 km/h, the same stop command ends the trip.
        drive(12, 10, 10);
        command("ACTION_STOP_DRIVE", null);
        assertFalse(SaveDriveApplication.tripActive);
        // A drive of only about a hundred metres is stored as ShortTrip, not Completed.
        Trip stopped = (Trip) Services.started(TripService.class).getParcelableExtra("TRIP_ITEM");
        assertEquals("a short drive is kept as a short trip", "ShortTrip", stopped.getStatus());
    }

    @Test
    public void driveStoppedOnlineWhereNoAddressIsFoundIsStillStoppedOnTheServer() {
        startRecording();
        drive(20, 30, 40, 46, 46, 12, 10, 10);
        // Going online before the stop makes it queue an address lookup in LocationService before
        // TripService.
        TestApp.online(ConnectivityManager.TYPE_WIFI);
        command("ACTION_STOP_DRIVE", null);
        // The test geocoder finds no address.
        Services.handle(Services.started(LocationService.class));
        // TripService is still queued after the lookup finds nothing, and the trip keeps its
        // ShortTrip status.
        Trip stopped = (Trip) Services.started(TripService.class).getParcelableExtra("TRIP_ITEM");
        assertEquals("ShortTrip", stopped.getStatus());
    }

    @Test
    public void driveScreenControlsPauseAndFinishTheDrive() {
        DriveService service = startRecording();
        drive(20, 30, 40, 46, 46);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the intent behind the ongoing-drive notification, id 200, to open the screen as a
        // tap would.
        Intent open = shadowOf(shadowOf(notifications).getNotification(200).contentIntent).getSavedIntent();
        // Binding DriveService to the running instance's binder lets the screen talk to the
        // service under test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DriveService.class), service.onBind(open));
        NewDriveActivity screen = Robolectric.buildActivity(NewDriveActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        // The pause item toggles: the first click is a pause by the user, the second a resume.
        shadowOf(screen).clickMenuItem(R.id.pause_option);
        assertEquals(PauseState.PAUSED_BY_USER, SaveDriveApplication.pauseState);
        shadowOf(screen).clickMenuItem(R.id.pause_option);
        assertEquals(PauseState.PAUSED_BY_NONE, SaveDriveApplication.pauseState);

        shadowOf(screen).clickMenuItem(R.id.done_option);
        // Because the drive is short, Done asks for confirmation first, and the positive button
        // ends the trip.
        AlertDialog smallTrip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("a short drive asks first", smallTrip);
        smallTrip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SaveDriveApplication.tripActive);
        // Handling TripService stores the trip, and the screen is expected to be finishing after
        // that.
        Services.handle(Services.started(TripService.class));
        assertTrue("the drive screen closes when the trip is stored", screen.isFinishing());
    }
}
