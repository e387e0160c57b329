package com.talvotra.flo.trips;

import static com.talvotra.flo.testsupport.Services.runAll;
import static com.talvotra.flo.testsupport.Services.runUntil;
import static com.talvotra.flo.trips.TripFixtures.earlyToday;
import static com.talvotra.flo.trips.TripFixtures.mapOf;
import static com.talvotra.flo.trips.TripFixtures.open;
import static com.talvotra.flo.trips.TripFixtures.openAllTrips;
import static com.talvotra.flo.trips.TripFixtures.openFirstTrip;
import static com.talvotra.flo.trips.TripFixtures.recordTrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.talvotra.flo.R;
import com.talvotra.flo.activities.SetFavoriteLocation;
import com.talvotra.flo.activities.TripDetailActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.testsupport.DeviceResultReceiver;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceResultReceiver.class)
public class FavoriteLocationsTest {

    @Before
    public void signedIn() {
        TripFixtures.signIn();
    }

    /**
     * Offline, local storage: the place picked for the trip's start in the favourite screen
     * (opened from the detail map's start marker) is saved, names that end of the trip back in the
     * detail, and is listed when the other end is set.
     */
    @Test
    public void favouriteSavedForTheTripStartNamesItAndIsListed() {
        TestApp.offline();
        TripDetailActivity detail = openRecordedTripDetail();
        GoogleMap map = mapOf(detail);
        Marker start = map.getMarkers().get(0);

        map.getOnInfoWindowClickListener().onInfoWindowClick(start);
        SetFavoriteLocation favorites = open(detail, SetFavoriteLocation.class);
        EditText search = (EditText) favorites.findViewById(R.id.inputSearch);
        search.setText("Ho");
        assertEquals("the search offers the default place first", "Home", names(favorites).get(0));
        pick(favorites, 0);
        done(detail, favorites);
        assertEquals("the start marker takes the favourite's name", "Home", start.getTitle());

        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(1));
        SetFavoriteLocation endFavorites = open(detail, SetFavoriteLocation.class);
        assertTrue("the saved place is listed (stored, not the default entry)", names(endFavorites).contains("Home#1"));
    }

    /**
     * Offline, local storage: in the favourite screen of a trip start that has a favourite,
     * tapping another place and then the current favourite again selects it again; Done keeps
     * the favourite stored and the start's name.
     */
    @Test
    public void currentFavouritePickedAgainAfterAnotherPlaceStaysSaved() {
        TestApp.offline();
        TripDetailActivity detail = openRecordedTripDetail();
        GoogleMap map = mapOf(detail);
        Marker start = map.getMarkers().get(0);
        map.getOnInfoWindowClickListener().onInfoWindowClick(start);
        SetFavoriteLocation favorites = open(detail, SetFavoriteLocation.class);
        pick(favorites, 0);
        done(detail, favorites);
        assertEquals("Home", start.getTitle());

        map.getOnInfoWindowClickListener().onInfoWindowClick(start);
        SetFavoriteLocation again = open(detail, SetFavoriteLocation.class);
        assertEquals("Home#1", names(again).get(0));
        pick(again, 1);
        pick(again, 0);
        done(detail, again);
        assertEquals("the start keeps its favourite's name", "Home", start.getTitle());

        map.getOnInfoWindowClickListener().onInfoWindowClick(start);
        assertTrue("the favourite is still stored", names(open(detail, SetFavoriteLocation.class)).contains("Home#1"));
    }

    /** Records a trip and opens its detail from the overview's map, once the start and end markers show. */
    private static TripDetailActivity openRecordedTripDetail() {
        Trip trip = recordTrip(earlyToday(), 75, 12f, false);
        TripOverviewActivity overview = openFirstTrip(openAllTrips(trip.getStartTime()));
        overview.findViewById(R.id.llMapView).performClick();
        TripDetailActivity detail = open(overview, TripDetailActivity.class);
        runUntil("the trip's start and end markers", () -> mapOf(detail).getMarkers().size() == 2);
        return detail;
    }

    /** Taps the given place of the favourite screen's first group. */
    private static void pick(SetFavoriteLocation favorites, int child) {
        ExpandableListView list = (ExpandableListView) favorites.findViewById(R.id.elvFavoriteLocations);
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
    }

    /** Presses Done in the favourite screen and hands its result back to the trip detail. */
    private static void done(TripDetailActivity detail, SetFavoriteLocation favorites) {
        favorites.getActionBar().getCustomView().findViewById(R.id.action_done).performClick();
        runAll();
        assertTrue("the favourite screen closes with its result", favorites.isFinishing());
        shadowOf(detail).receiveResult(favorites.getIntent(), shadowOf(favorites).getResultCode(), shadowOf(favorites).getResultIntent());
        runAll();
    }

    /** The names the favourite screen lists; a stored place's name carries "#" and its local id. */
    private static List<String> names(Activity favorites) {
        ExpandableListAdapter adapter = ((ExpandableListView) favorites.findViewById(R.id.elvFavoriteLocations)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                FavoriteLocation place = (FavoriteLocation) adapter.getChild(g, c);
                names.add(place.getLocalId() > 0 ? place.getName() + "#" + place.getLocalId() : place.getName());
            }
        }
        return names;
    }
}

