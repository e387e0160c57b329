package com.talvotra.flo.trips;

import static com.talvotra.flo.testsupport.TestApp.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.talvotra.flo.R;
import com.talvotra.flo.activities.AllTripsActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.User;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.robolectric.Robolectric;

import java.util.Date;

/**
 * Test support for the trip, tag and favourite screens: a signed-up user, a trip stored the way the
 * drive path does, and the trip screens opened as the app opens them, with the services they start run.
 */
final class TripFixtures {

    private TripFixtures() {
    }

    /**
     * A signed-up user, and the snooze service the drawer screens bind to. The app's database and
     * preferences helpers are process-wide singletons, so each test first drops them to start on
     * its own (fresh) database and preferences.
     */
    static void signIn() {
        TestApp.freshDatabaseAndPreferences();
        User user = TestApp.user("driver@mail.example", "driver");
        user.setCreatedOn(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        TestApp.signIn(user, null);
        TestApp.bindSnoozeService();
    }

    /** Today at 00:01, so a trip started then falls in the current week whatever the time of the run. */
    static Date earlyToday() {
        return new Date(Utilities.formatToStartDate(new Date()) + 60000L);
    }

    /** All trips as the home screen opens it for a clicked day. */
    static AllTripsActivity openAllTrips(Date day) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app()).clearStartedServices();
        main.onDayClicked(day);
        return open(main, AllTripsActivity.class);
    }

    /** Clicks the first trip of the first day in a trip list and opens the overview it starts. */
    static TripOverviewActivity openFirstTrip(Activity list) {
        ExpandableListView trips = (ExpandableListView) list.findViewById(R.id.elvTrips);
        View row = trips.getExpandableListAdapter().getChildView(0, 0, true, null, trips);
        trips.performItemClick(row, trips.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        return open(list, TripOverviewActivity.class);
    }

    /** The stand-in map of a screen's map fragment (it keeps the markers and lines drawn). */
    static GoogleMap mapOf(Activity screen) {
        Services.runAll();
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /**
     * A finished drive as DriveService leaves it: the trip started through TripServiceHelper, one
     * segment with its route points, then stopped through TripService (method 2).
     */
    static Trip recordTrip(Date start, int score, float km, boolean notMyTrip) {
        Services.runAll(); // the app start's work (trip recovery) is done before a drive begins
        TripServiceHelper helper = TripServiceHelper.getInstance();
        Location from = new Location(52.0, 4.0);
        Location to = new Location(52.0 + km / 111.0, 4.0);
        Trip trip = helper.StartTrip(app(), from);
        trip.setStartTime(start);
        TripSegment segment = TripSegmentManager.getInstance().CreateTripSegment(app(), trip, from, 0f);
        TripRoute[] routes = new TripRoute[5];
        for (int i = 0; i < routes.length; i++) {
            routes[i] = new TripRoute(trip.getLocalId());
            routes[i].setSegmentId(segment.getLocalId());
            routes[i].setTimeStamp(new Date(start.getTime() + i * 60000L));
            routes[i].setLocation(new Location(52.0 + i * km / 444.0, 4.0));
            routes[i].setSpeed(13f);
        }
        TripRouteManager.getInstance().LogTripRoute(app(), routes);
        segment.setEndLocation(to);
        segment.setEndKMS(km);
        segment.setScore(score);
        TripSegmentManager.getInstance().UpdateTripSegment(app(), segment);
        trip.setEndLocation(to);
        trip.setStartLocationStreet("Dorpsstraat");
        trip.setEndLocationStreet("Kerkweg");
        trip.setEndTime(new Date(start.getTime() + 20 * 60000L));
        trip.setDistanceTravelled(km);
        trip.setTripScore(score);
        trip.setNotMyTrip(notMyTrip);
        final Trip[] stopped = new Trip[1];
        helper.StopTrip(app(), trip, new TaskCallback<Trip>() {
            @Override
            public void onTaskComplete(Trip result) {
                stopped[0] = result;
            }

            @Override
            public void onException(Exception e) {
                throw new AssertionError(e);
            }
        });
        Services.runAll();
        return stopped[0];
    }

    /** Opens the screen the activity started last, from that Intent, and runs the services it starts. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        T screen = TestApp.openStarted(from, type);
        Services.runAll();
        return screen;
    }
}
