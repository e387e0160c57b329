/*
 * Checks the home screen's figures against trips written straight into the trip database, and the
 * drawer's routing. Before each test a user is signed in and the snooze service bound. The figures
 * test stores two completed trips for today and reads the week summary at once. It then hands the
 * queued TripService request with method code 15 to Services.handle so that the latest-trip and
 * day panels fill in. The drawer test clicks every item, checks the activity each one starts and
 * that it builds with its own drawer, and then checks that choosing home from another screen
 * brings MainActivity back with CLEAR_TOP.
 */
package com.talvotra.flo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AboutAppActivity;
import com.talvotra.flo.activities.ChallengesActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.SettingsActivity;
import com.talvotra.flo.activities.TagSearchActivity;
import com.talvotra.flo.activities.UserProfileActivity;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.services.TripService;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The home screen's figures from stored trips, and its navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storedUser() {
        TestApp.bindSnoozeService();
        TestApp.signIn(TestApp.user("driver@example.com", "Dana"), null);
    }

    @Test
    public void homeShowsLatestTripTodayAndWeekFromStoredTrips() throws Exception {
        // One minute past midnight today, so both trips fall on today on whatever day the test
        // runs; seconds and milliseconds are kept from the current time.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        TripDatabaseHelper trips = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app);
        trips.UpdateTrip(trip("morning", today.getTimeInMillis(), 20, 70, 4f, 30f));
        // The second trip starts one hour after the first, which makes it the latest trip; its
        // score of 90 is what the last-trip panel must show.
        trips.UpdateTrip(trip("later", today.getTimeInMillis() + 60 * 60 * 1000L, 30, 90, 6f, 40f));
        trips.closeDatabase();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The week summary is read from the stored trips at once: average score, distance, minutes.
        List<String> week = TestApp.texts(main.findViewById(R.id.fragmentWeekSumary));
        // Scores 70 and 90 average to 80, distances 4 + 6 give 10, minutes 20 + 30 give 50, and
        // speeds 30 and 40 average to 35; on failure the list itself is the message.
        assertTrue(week.toString(), week.containsAll(List.of("80", "10", "50", "35")));

        // The latest trip comes back from the trip service's local query.
        Services.handle(tripServiceIntent(15));
        assertTrue(TestApp.texts(main.findViewById(R.id.fragmentLastTripScore)).contains("90"));
        // The day average is also 80, because both trips are today.
        assertTrue(TestApp.texts(main.findViewById(R.id.fragmentDayAverageScore)).contains("80"));
        // These fields show 50, 10 and 35, the figures for both trips together, not the latest
        // trip's 30, 6 and 40.
        assertEquals("50", TestApp.text(main, R.id.txtTripDuration));
        assertEquals("10", TestApp.text(main, R.id.txtTripDistance));
        assertEquals("35", TestApp.text(main, R.id.txtTripAverageSpeed));
    }

    @Test
    public void drawerOpensEachOfItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.lvBaseDrawer);
        // Index i of this array is the screen that the drawer item at position i must open, with
        // home at position 0.
        Class<?>[] screens = {MainActivity.class, TagSearchActivity.class, UserProfileActivity.class,
                ChallengesActivity.class, SettingsActivity.class, AboutAppActivity.class};
        // The drawer must hold exactly one item per listed screen.
        assertEquals(screens.length, drawer.getAdapter().getCount());

        // Home from home stays; each other item opens its screen, and the screen opens.
        drawer.performItemClick(null, 0, 0);
        // Choosing home while already on home starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        for (int i = 1; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertNotNull(screen.findViewById(R.id.lvBaseDrawer));
        }
        // Opening the other screens leaves home running.
        assertTrue(!main.isFinishing());

        // From another drawer screen, home is brought back to the top and that screen closes.
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        ((ListView) about.findViewById(R.id.lvBaseDrawer)).performItemClick(null, 0, 0);
        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings the existing home back to the top instead of stacking a second copy,
        // and the screen that launched it finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(about.isFinishing());
    }

    /**
     * Builds a completed trip whose end is start plus minutes × 60,000 ms, so 20 minutes ends
     * 1,200,000 ms after the start; the goal is fixed at 75.
     */
    private static Trip trip(String id, long start, int minutes, int score, float distance, float speed) {
        Trip trip = new Trip();
        trip.setUniqueId(id);
        trip.setStatus("Completed");
        trip.setStartTime(new Date(start));
        // The 1000L makes the product a long, so a large number of minutes cannot overflow an int.
        trip.setEndTime(new Date(start + minutes * 60 * 1000L));
        trip.setTripScore(score);
        trip.setGoal(75);
        trip.setDistanceTravelled(distance);
        trip.setAverageSpeed(speed);
        return trip;
    }

    private Intent tripServiceIntent(int method) {
        // Drains the TripService queue until a request with the wanted method code turns up; any
        // requests before it are consumed, and an empty queue fails the test.
        for (Intent intent; (intent = Services.next(TripService.class)) != null; ) {
            if (intent.getIntExtra("INTENT_METHOD", 0) == method) {
                return intent;
            }
        }
        throw new AssertionError("no TripService request " + method);
    }

}
