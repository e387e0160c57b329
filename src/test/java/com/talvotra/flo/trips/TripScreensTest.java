/*
 * Robolectric tests of the trip screens over a trip stored by recordTrip: its listing in all
 * trips, the overview and detail maps, "not my trip", car selection, and trip removal. Each test
 * starts from signIn's fresh database and preferences, so the recorded trip is the only one
 * present. Screens are opened from the intent the previous screen started. Results come back
 * through receiveResult, followed by runAll, so the receiving screen reloads before the assertions
 * run.
 */
package com.talvotra.flo.trips;

import static com.talvotra.flo.testsupport.Services.runAll;
import static com.talvotra.flo.testsupport.Services.runUntil;
import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.testsupport.TestApp.text;
import static com.talvotra.flo.testsupport.TestApp.texts;
import static com.talvotra.flo.trips.TripFixtures.earlyToday;
import static com.talvotra.flo.trips.TripFixtures.mapOf;
import static com.talvotra.flo.trips.TripFixtures.open;
import static com.talvotra.flo.trips.TripFixtures.openAllTrips;
import static com.talvotra.flo.trips.TripFixtures.openFirstTrip;
import static com.talvotra.flo.trips.TripFixtures.recordTrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.talvotra.flo.R;
import com.talvotra.flo.activities.AllTripsActivity;
import com.talvotra.flo.activities.CarSelectionActivity;
import com.talvotra.flo.activities.OtherTripsActivity;
import com.talvotra.flo.activities.TripDetailActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.adapters.UserCarAdapter;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.testsupport.DeviceResultReceiver;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceResultReceiver.class)
public class TripScreensTest {

    @Before
    public void signedIn() {
        TripFixtures.signIn();
    }

    /** A recorded trip shows under its day in all trips with its score, then in its overview and detail. */
    @Test
    public void recordedTripShowsInAllTripsOverviewAndDetail() {
        Date start = earlyToday();
        Trip trip = recordTrip(start, 85, 12f, false);
        // recordTrip returns null when StopTrip's callback has not completed.
        assertNotNull("the drive path stored the trip", trip);

        AllTripsActivity allTrips = openAllTrips(start);
        ExpandableListView list = (ExpandableListView) allTrips.findViewById(R.id.elvTrips);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A single day group, since this is the only stored trip.
        assertEquals("one day", 1, adapter.getGroupCount());
        assertEquals("one trip that day", 1, adapter.getChildrenCount(0));
        View row = adapter.getChildView(0, 0, true, null, list);
        assertEquals("85", ((TextView) row.findViewById(R.id.txtTripScore)).getText().toString());

        TripOverviewActivity overview = openFirstTrip(allTrips);
        final GoogleMap overviewMap = mapOf(overview);
        // The map draws asynchronously, so the test waits for the start and end markers and at
        // least one route line.
        runUntil("the route on the overview map", () -> overviewMap.getMarkers().size() == 2 && !overviewMap.getPolylines().isEmpty());
        assertTrue(texts(overview.getWindow().getDecorView()).contains("Dorpsstraat"));

        overview.findViewById(R.id.llMapView).performClick();
        TripDetailActivity detail = open(overview, TripDetailActivity.class);
        final GoogleMap detailMap = mapOf(detail);
        runUntil("the route on the detail map", () -> detailMap.getMarkers().size() == 2);
        assertEquals("the segment's score", "85", ((TextView) detail.findViewById(R.id.txtSegmentScore)).getText().toString());
    }

    /** "not my trip" in the overview moves the trip out of all trips into the week's other trips. */
    @Test
    public void notMyTripMovesToOtherTrips() {
        Date start = earlyToday();
        recordTrip(start, 70, 8f, false);
        AllTripsActivity allTrips = openAllTrips(start);
        TripOverviewActivity overview = openFirstTrip(allTrips);

        // The switch only marks the trip; pressing back saves the trip and finishes the overview.
        overview.findViewById(R.id.swIsMyTrip).performClick();
        overview.onBackPressed();
        runAll();
        assertTrue("the overview closes once the trip is saved", overview.isFinishing());
        shadowOf(allTrips).receiveResult(overview.getIntent(), shadowOf(overview).getResultCode(), shadowOf(overview).getResultIntent());
        runAll();

        ExpandableListView list = (ExpandableListView) allTrips.findViewById(R.id.elvTrips);
        // Zero groups, because the only trip has left the own trips.
        assertEquals("no own trips left this week", 0, list.getExpandableListAdapter().getGroupCount());
        TextView otherTripsCount = (TextView) allTrips.findViewById(R.id.txtOtherTrips);
        assertEquals("1", otherTripsCount.getText().toString());
        // The count text itself has no click listener, so the loop climbs its parents until it
        // reaches the clickable footer.
        View footer = otherTripsCount;
        while (!footer.hasOnClickListeners()) {
            footer = (View) footer.getParent();
        }
        footer.performClick();
        OtherTripsActivity otherTrips = open(allTrips, OtherTripsActivity.class);
        ExpandableListAdapter others = ((ExpandableListView) otherTrips.findViewById(R.id.elvTrips)).getExpandableListAdapter();
        assertEquals(1, others.getGroupCount());
        assertTrue(((Trip) others.getChild(0, 0)).isNotMyTrip());
    }

    /**
     * Car selection lists the cars with the trip's car marked; the car picked there is shown
     * in the overview and stored with the trip.
     */
    @Test
    public void carPickedForTheTripIsShownAndStored() {
        Date start = earlyToday();
        Trip trip = recordTrip(start, 70, 8f, false);
        // Storing car c1 with the trip is what makes the selection screen mark the Volvo.
        trip.setCarID("c1");
        BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app()).UpdateTrip(trip);
        TestApp.storeCars(TestApp.car("c1", "Volvo", "V70", 2012, true), TestApp.car("c2", "Fiat", "Panda", 2018, false));
        TripOverviewActivity overview = openFirstTrip(openAllTrips(start));

        overview.findViewById(R.id.llCarDetailsContainer).performClick();
        CarSelectionActivity selection = open(overview, CarSelectionActivity.class);
        ListView cars = (ListView) selection.findViewById(R.id.lvCars);
        assertEquals(2, cars.getAdapter().getCount());
        // The test does not rely on list order: it finds the Fiat's row, and the Volvo is the
        // other one. If item 0 is c2, fiat is 0 and the Volvo is row 1.
        int fiat = ((UserCar) cars.getAdapter().getItem(0)).getServerId().equals("c2") ? 0 : 1;
        View volvoRow = cars.getAdapter().getView(1 - fiat, null, cars);
        // Only the selected car's row has a check-mark drawable.
        assertTrue("the trip's car is marked", ((ImageView) volvoRow.findViewById(R.id.ivCheckMark)).getDrawable() != null);
        cars.performItemClick(cars.getAdapter().getView(fiat, null, cars), fiat, fiat);
        selection.onBackPressed();
        assertTrue(selection.isFinishing());
        shadowOf(overview).receiveResult(selection.getIntent(), shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        // The shown name is the make, the string resource and the model, separated by spaces.
        assertEquals("Fiat " + overview.getString(R.string.my_cars_profile_title) + " Panda", text(overview, R.id.tvCarName));

        // The car choice reaches the database only when the overview closes, so the test reads the
        // stored trip after that.
        overview.onBackPressed();
        runAll();
        Trip stored = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app()).GetTripWithLocalId(trip.getLocalId());
        assertEquals("c2", stored.getCarID());
    }

    /** A car list row without a car shows the no-year text and no check mark. */
    @Test
    public void carListRowWithoutACarShowsNoYearAndNoMark() {
        // A single null entry stands for a row without a car.
        UserCarAdapter adapter = new UserCarAdapter(app(), new UserCar[]{null});
        adapter.setSelectedCar(TestApp.car("c1", "Volvo", "V70", 2012, true));
        View row = adapter.getView(0, null, new ListView(app()));
        assertEquals(app().getString(R.string.no_year_available), ((TextView) row.findViewById(R.id.txtCarMFD)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.ivCheckMark)).getDrawable());
    }

    /** Error path: offline, removing a trip is refused with a message and the trip stays. */
    @Test
    public void removingATripOfflineKeepsIt() {
        Date start = earlyToday();
        Trip trip = recordTrip(start, 70, 8f, false);
        TripOverviewActivity overview = openFirstTrip(openAllTrips(start));
        // Going offline after the overview has opened lets the screens load normally, so only the
        // removal meets the offline state.
        TestApp.offline();

        shadowOf(overview).clickMenuItem(R.id.remove_trip_option);
        runAll();
        assertEquals(overview.getString(R.string.message_turn_on_internet_to_modify_trip), ShadowToast.getTextOfLatestToast());
        assertFalse(overview.isFinishing());
        // The refusal leaves the trip in the database.
        assertNotNull(BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app()).GetTripWithLocalId(trip.getLocalId()));
    }

    /** A trip that never reached the server is removed on the device and the overview closes. */
    @Test
    public void removingATripNotYetOnTheServerDeletesItHere() {
        Date start = earlyToday();
        Trip trip = recordTrip(start, 70, 8f, false);
        // A server id of 0 means the trip was never sent to the server.
        assertEquals("the trip has no server id", 0, trip.getServerId());
        TripOverviewActivity overview = openFirstTrip(openAllTrips(start));

        shadowOf(overview).clickMenuItem(R.id.remove_trip_option);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion runs asynchronously, so the test waits for the overview to close before
        // checking the database.
        runUntil("the overview closes", overview::isFinishing);
        assertNull(BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app()).GetTripWithLocalId(trip.getLocalId()));
    }
}
