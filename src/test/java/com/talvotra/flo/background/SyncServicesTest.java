/*
 * Runs the background sync services end to end under Robolectric. Each test builds the Intent that
 * an alarm or screen would send and runs the service through the Services helpers. It then checks
 * what reached the LocalBackend rule and what the answer Bundle or the local database holds. The
 * backend gives 200 and an empty JSON object for any path without its own answer, so a test
 * registers only the replies it asserts on. Before each test, setUp gives a fresh database and a
 * signed-in user. The tests cover success and failure paths: server errors, offline mode, an empty
 * server reply and a cleared sign-in.
 */
package com.talvotra.flo.background;

import static com.talvotra.flo.testsupport.Services.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.database.UserActivityDb;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.PlatformProducts;
import com.talvotra.flo.models.SegmentEvent;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.services.FavoriteLocationService;
import com.talvotra.flo.services.PurchaseService;
import com.talvotra.flo.services.SocialPlatformService;
import com.talvotra.flo.services.TripRouteService;
import com.talvotra.flo.services.TripService;
import com.talvotra.flo.services.TripTagService;
import com.talvotra.flo.services.UserActivityService;
import com.talvotra.flo.services.UserCarService;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;
import com.talvotra.flo.trips.TripSegmentManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Date;

/**
 * Sync services: each runs from its Intent to its answer against a local server standing in
 * for the backend (the mobile service and the REST hosts), and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {

    /**
     * Set before each test in setUp; used for databases, preferences and the shadow that records
     * started services.
     */
    private Application app;
    /**
     * As an instance-field rule it is built anew for each test, so registered answers and recorded
     * requests do not carry over between tests.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend().otherwise(200, "{}");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.freshDatabase();
        // The token given here is the one tripUploadAnswersWithTheServerTrip expects to find in
        // the Bearer header of the upload.
        TestApp.signIn(TestApp.user("driver@mail.example", null), "token-1");
    }

    @Test
    public void userActivitySyncAlarmUploadsStoredActivitiesAndClearsThem() throws Exception {
        // Stores one activity row with event id 1004, which the upload body must then contain.
        UserActivityLogger.putUserActivityEvent(app, 1004);
        // Moves the Robolectric clock on a second, so the row's time lies before the current time
        // used by the checks below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Set true here; the test later waits for it to turn false, which marks the end of the
        // service's run.
        prefs().edit().putBoolean("USER_ACTIVITY_SYNC", true).commit();

        // Drops services recorded so far, so the checks below see only what the alarm starts.
        Services.dropStarted();
        TestApp.fireAlarm("com.talvotra.flo.action.USERACTIVITY_SYNC");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UserActivityService.class.getName(), started.getComponent().getClassName());
        // Default 0, so a missing INTENT_METHOD extra fails the check instead of matching.
        assertEquals(1, started.getIntExtra("INTENT_METHOD", 0));
        assertNull("the upload is the only service the alarm starts", shadowOf(app).getNextStartedService());

        Services.handle(started);
        // The service finishes asynchronously, so the test polls the flag instead of asserting at
        // once.
        TestApp.await("the upload", () -> !prefs().getBoolean("USER_ACTIVITY_SYNC", true));
        String upload = backend.request("POST /tables/useractivity");
        // The failure message prints every recorded request, to show what was sent when the
        // expected upload is absent.
        assertNotNull(backend.requests.toString(), upload);
        assertTrue(upload, upload.contains("\"eventid\":1004"));
        // Rows are read up to a second past now, so the row logged above falls in range; null
        // means none remain.
        assertNull("uploaded rows are removed", new UserActivityDb(app).getAll(System.currentTimeMillis() + 1000));
    }

    @Test
    public void failedUserActivityUploadKeepsTheRowsForLater() throws Exception {
        // Overrides the fallback for this path only, so the upload gets a 500 with an error body.
        backend.answer("/tables/useractivity", 500, "{\"error\":\"down\"}");
        UserActivityLogger.putUserActivityEvent(app, 1002);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        prefs().edit().putBoolean("USER_ACTIVITY_SYNC", true).commit();

        // Handles the service directly, without the alarm, with the same INTENT_METHOD as the
        // alarm's Intent.
        Services.handle(UserActivityService.class, new Intent().putExtra("INTENT_METHOD", 1));
        // The flag is cleared on failure too, so waiting on it still marks the end of the run.
        TestApp.await("the failed upload", () -> !prefs().getBoolean("USER_ACTIVITY_SYNC", true));
        // The one row logged above is still there after the failed upload.
        assertEquals(1, new UserActivityDb(app).getAll(System.currentTimeMillis() + 1000).size());
    }

    @Test
    public void tagServiceAnswersWithTheServerTags() throws Exception {
        backend.answer("/api/usertags", 200, "[{\"id\":\"t1\",\"name\":\"Work\",\"tripcount\":2}]");
        Bundle answer = call(TripTagService.class, new Intent().putExtra("INTENT_METHOD", 4), 2);
        // The server's one-element JSON array arrives as one UserTag under USER_TAGS_ITEMS.
        Parcelable[] tags = answer.getParcelableArray("USER_TAGS_ITEMS");
        assertEquals(1, tags.length);
        assertEquals("Work", ((UserTag) tags[0]).getName());
    }

    @Test
    public void serverErrorReachesTheReceiverAsAnException() throws Exception {
        backend.answer("/api/usertags", 500, "{\"error\":\"tag store down\"}");
        Bundle answer = call(TripTagService.class, new Intent().putExtra("INTENT_METHOD", 4), 3);
        Object error = answer.getSerializable("EXCEPTION_OBJECT");
        assertTrue(String.valueOf(error), error instanceof Exception);
        // The error field of the 500 body becomes the message of the exception handed back under
        // EXCEPTION_OBJECT.
        assertEquals("tag store down", ((Exception) error).getMessage());
    }

    @Test
    public void offlineServiceAnswersServerNotAccessible() throws Exception {
        TestApp.offline();
        Bundle answer = call(UserCarService.class, new Intent().putExtra("INTENT_METHOD", 130), 3);
        assertTrue(answer.getSerializable("EXCEPTION_OBJECT") instanceof ServerNotAccessibleException);
        assertNotNull(answer.getString("ERROR_MESSAGE"));
        // Offline, the service answers with the exception and a message without sending any
        // request.
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void favouritesCarsPurchasesAndRoutesAnswerFromTheBackend() throws Exception {
        // One answer per service, each on its own path; answer returns the rule, so the calls
        // chain.
        backend.answer("/tables/FavoriteLocations", 200, "[{\"id\":5,\"Name\":\"Home\",\"Latitude\":52.1,\"Longitude\":4.3,\"TypeId\":1}]")
                .answer("/v1/accounts/userInfo/vehicles", 200, "[{\"Id\":\"c1\",\"Name\":\"Mine\",\"Vehicle\":{\"Id\":3,\"Name\":\"Golf\",\"BrandName\":\"VW\",\"BrandId\":9}}]")
                .answer("/v1/products/android", 200, "[{\"Id\":\"p1\",\"Sku\":\"flo.year\"}]")
                .answer("/v1/trips/77/routes", 200, "[{\"id\":1,\"TripId\":77,\"Latitude\":52.0,\"Longitude\":4.0,\"Timestamp\":\"2024-05-01T10:00:00\"}]");

        Parcelable[] favourites = call(FavoriteLocationService.class, new Intent().putExtra("INTENT_METHOD", 5), 2)
                .getParcelableArray("FAVORITE_LOCATIONS");
        assertEquals("Home", ((FavoriteLocation) favourites[0]).getName());

        Parcelable[] cars = call(UserCarService.class, new Intent().putExtra("INTENT_METHOD", 130), 2).getParcelableArray("USER_CARS");
        assertEquals("VW", ((UserCar) cars[0]).getBrandName());
        // The recorded text includes the method, so this checks that the car list is fetched with
        // GET.
        assertTrue(backend.request("/v1/accounts/userInfo/vehicles").contains("GET"));

        // The platform extra picks the products path, so android must match the answered
        // /v1/products/android.
        Parcelable[] products = call(PurchaseService.class,
                new Intent().putExtra("INTENT_METHOD", 2).putExtra("EXTRA_PLATFORM", "android"), 2).getParcelableArray("PRODUCTS");
        assertEquals("flo.year", ((PlatformProducts) products[0]).getSku());

        Trip trip = completedTrip();
        // The route request is built from this server id, so it must be 77 to hit the answered
        // /v1/trips/77/routes path.
        trip.setServerId(77);
        Parcelable[] routes = call(TripRouteService.class,
                new Intent().putExtra("INTENT_METHOD", 1).putExtra("TRIP_ITEM", trip), 2).getParcelableArray("TRIP_ROUTE_ITEMS");
        assertEquals(77, ((TripRoute) routes[0]).getServerTripId());
    }

    @Test
    public void tripSyncUploadsTheTripThenItsSegmentsWithTheirEvents() throws Exception {
        // StartTrip stores the trip and returns it with its local id, to which the segment and
        // event below refer.
        Trip trip = new TripDatabaseHelper(app).StartTrip(completedTrip());
        TripSegment segment = TripSegmentManager.getInstance().CreateTripSegment(app, trip, new Location(52.0, 4.0), 0f);
        SegmentEvent event = new SegmentEvent(segment.getLocalId());
        event.setLocalTripId(trip.getLocalId());
        event.setLocation(new Location(52.0, 4.0));
        event.setEventType(EnumTypes.EventType.TYPE_HARD_ACCELERATION);
        // One hard-acceleration event for the segment, which the segment upload must send as
        // HardAcceleration.
        new SegmentEventTable(app).LogSegmentEvents(new SegmentEvent[]{event});
        // The master-data answer echoes the trip's unique id and gives server id 77, and the
        // segment answer links its segment to trip 77.
        backend.answer("/v1/trips/masterdata", 200, "{\"Id\":77,\"UniqueId\":\"" + trip.getUniqueId() + "\",\"Status\":\"Completed\",\"StartTime\":\"2024-05-01T10:00:00\"}")
                .answer("/v1/trips/segmentdetails", 200, "{\"Id\":501,\"TripId\":77}");

        // One service instance is built and invoked twice, so both runs share it.
        TripService service = Robolectric.buildIntentService(TripService.class).create().get();
        // The first run uploads the trip itself; the body must carry SegmentCount and the local
        // trip must get server id 77.
        Services.invoke(service, new Intent(app, TripService.class).putExtra("INTENT_METHOD", 11));
        assertTrue(backend.request("POST /api/v1/trips/masterdata").contains("\"SegmentCount\""));
        assertEquals(77, new TripDatabaseHelper(app).GetTripWithLocalId(trip.getLocalId()).getServerId());

        // The second run, with the same INTENT_METHOD, sends the segment with TripId 77, after
        // which no unsynced segments remain.
        Services.invoke(service, new Intent(app, TripService.class).putExtra("INTENT_METHOD", 11));
        String upload = backend.request("POST /api/v1/trips/segmentdetails");
        assertNotNull(backend.requests.toString(), upload);
        assertTrue(upload, upload.contains("\"TripId\":77") && upload.contains("\"Event\":\"HardAcceleration\""));
        assertEquals(0, new TripSegmentDb(app).getUnSyncedTripSegments().length);
    }

    @Test
    public void tripUploadAnswersWithTheServerTrip() throws Exception {
        Trip trip = new TripDatabaseHelper(app).StartTrip(completedTrip());
        backend.answer("/v1/trips/masterdata", 200, "{\"Id\":78,\"Status\":\"Completed\",\"StartTime\":\"2024-05-01T10:00:00\"}");
        // The answer's TRIP_ITEM must carry the server id 78 from the reply.
        Bundle answer = call(TripService.class, new Intent().putExtra("INTENT_METHOD", 6).putExtra("TRIP_ITEM", trip), 2);
        assertEquals(78, ((Trip) answer.getParcelable("TRIP_ITEM")).getServerId());
        assertTrue(backend.request("POST /api/v1/trips/masterdata").contains("Authorization: Bearer token-1"));
    }

    @Test
    public void emptyTripListFromTheServerIsAnErrorAndKeepsTheStoredTrips() throws Exception {
        Trip trip = completedTrip();
        trip.setServerId(77);
        // UpdateTrip stores the trip with server id 77 and returns it with the local id used below
        // to read it back.
        trip = new TripDatabaseHelper(app).UpdateTrip(trip);
        // A 200 with an empty body is the case under test.
        backend.answer("/v1/trips/includeall", 200, "");
        // The range runs one day either side of the trip's start: 86,400,000 ms is 24 × 60 × 60 ×
        // 1000.
        Intent range = new Intent().putExtra("INTENT_METHOD", 12)
                .putExtra("START_DATE", trip.getStartTime().getTime() - 86_400_000L)
                .putExtra("END_DATE", trip.getStartTime().getTime() + 86_400_000L);
        Bundle answer = call(TripService.class, range, 3);
        // Default true, so a missing BOOLEAN_RESULT fails the check.
        assertFalse(answer.getBoolean("BOOLEAN_RESULT", true));
        assertNotNull(backend.request("GET /api/v1/trips/includeall"));
        Trip stored = new TripDatabaseHelper(app).GetTripWithLocalId(trip.getLocalId());
        assertNotNull("the stored trip is kept", stored);
        assertEquals(77, stored.getServerId());
    }

    @Test
    public void socialFriendsAskedBeforeSignInAnswerAnEmptyList() throws Exception {
        // Clears the preferences and resets the store after setUp's sign-in, so the service runs
        // with no signed-in user.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        TestApp.freshDatabaseAndPreferences();
        Bundle answer = call(SocialPlatformService.class, new Intent().putExtra("INTENT_METHOD", 3), 2);
        // The answer must hold an empty array under FRIENDS_ITEM; a missing one would fail here
        // with a NullPointerException.
        assertEquals(0, answer.getParcelableArray("FRIENDS_ITEM").length);
    }

    /**
     * Builds an unsaved completed trip. The start time is passed twice and then the current time.
     * The start is an hour back (3,600,000 ms), and a nanoTime-based unique id keeps trips in one
     * run apart.
     */
    private Trip completedTrip() {
        Date start = new Date(System.currentTimeMillis() - 3_600_000L);
        Trip trip = new Trip(start, start, new Date(), new Location(52.0, 4.0), new Location(52.1, 4.1));
        trip.setStatus(EnumTypes.TripStatus.TYPE_COMPLETED.getName());
        trip.setUniqueId("trip-" + System.nanoTime());
        return trip;
    }

    /**
     * The default shared preferences, where the USER_ACTIVITY_SYNC flag is kept.
     */
    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
