/*
 * Robolectric tests of tagging a trip and finding it again by tag. tagTrip drives the path the app
 * takes: overview, then AddTagsActivity, wait for the loaded tag list, add a tag, wait for it to
 * be listed, press back, and hand the result to the overview with receiveResult, because
 * Robolectric does not deliver results to the opening screen by itself. The offline tests work
 * only against local storage. The online test scripts a LocalBackend's answers first and then
 * checks the requests the app sent and the server id it kept.
 */
package com.talvotra.flo.trips;

import static com.talvotra.flo.testsupport.Services.runAll;
import static com.talvotra.flo.testsupport.Services.runUntil;
import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.trips.TripFixtures.earlyToday;
import static com.talvotra.flo.trips.TripFixtures.open;
import static com.talvotra.flo.trips.TripFixtures.openAllTrips;
import static com.talvotra.flo.trips.TripFixtures.openFirstTrip;
import static com.talvotra.flo.trips.TripFixtures.recordTrip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AddTagsActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.TagSearchActivity;
import com.talvotra.flo.activities.TagTripsActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.adapters.SpellSuggestionAdapter;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.UserTagDatabaseHelper;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.testsupport.DeviceResultReceiver;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceResultReceiver.class)
public class TagsTest {

    @Before
    public void signedIn() {
        TripFixtures.signIn();
    }

    /**
     * Adds a tag to the trip in the overview's tags screen (once the user's tags have loaded, and
     * waiting for the new one to be listed) and returns there with the result.
     */
    private static TripOverviewActivity tagTrip(Trip trip, String tag, int userTags) {
        TripOverviewActivity overview = openFirstTrip(openAllTrips(trip.getStartTime()));
        overview.findViewById(R.id.llTagsContainer).performClick();
        AddTagsActivity addTags = open(overview, AddTagsActivity.class);
        final ListView list = (ListView) addTags.findViewById(R.id.lvTripTags);
        // userTags is the number of tags the list must show before adding, so the check after
        // adding compares against a loaded list and not an empty one still loading. The online
        // test passes 1 because the backend answers one tag, "work"; the offline tests pass 0.
        runUntil("the user's tags", () -> list.getAdapter().getCount() == userTags);
        ((TextView) addTags.findViewById(R.id.edAddTripTags)).setText(tag);
        addTags.findViewById(R.id.btnAddTag).performClick();
        runUntil("the new tag listed", () -> list.getAdapter().getCount() == userTags + 1);
        // Back finishes the tags screen with its result; the result is then handed to the
        // overview, and runAll runs whatever work that result starts.
        addTags.onBackPressed();
        runAll();
        shadowOf(overview).receiveResult(addTags.getIntent(), shadowOf(addTags).getResultCode(), shadowOf(addTags).getResultIntent());
        runAll();
        return overview;
    }

    /** The spelling suggestions for a new word replace those for the word before. */
    @Test
    public void tagSuggestionsForANewWordReplaceTheEarlierOnes() {
        TestApp.offline();
        Trip trip = recordTrip(earlyToday(), 80, 9f, false);
        TripOverviewActivity overview = openFirstTrip(openAllTrips(trip.getStartTime()));
        overview.findViewById(R.id.llTagsContainer).performClick();
        AddTagsActivity addTags = open(overview, AddTagsActivity.class);
        SpellSuggestionAdapter suggestions = (SpellSuggestionAdapter) ((AutoCompleteTextView) addTags.findViewById(R.id.edAddTripTags)).getAdapter();
        // Two suggestion callbacks arrive in a row, the second for a different word.
        suggestions.onGetSentenceSuggestions(suggested("commute", "compute"));
        suggestions.onGetSentenceSuggestions(suggested("work"));
        // If the entries piled up instead of being replaced, the count would be 3 ("commute",
        // "compute", "work"), not 1.
        assertEquals(1, suggestions.getCount());
        assertEquals("work", suggestions.getItem(0));
    }

    private static SentenceSuggestionsInfo[] suggested(String... words) {
        // One sentence holding one SuggestionsInfo with attributes 0, covering the first word from
        // offset 0 for its length; for "commute" that length is 7. At least one word must be
        // given, since words[0] is read.
        return new SentenceSuggestionsInfo[]{new SentenceSuggestionsInfo(
                new SuggestionsInfo[]{new SuggestionsInfo(0, words)}, new int[]{0}, new int[]{words[0].length()})};
    }

    /** Offline, local storage: a tag added to a trip is found in tag search and lists the trip in tag trips. */
    @Test
    public void tagAddedToATripFindsTheTripInTagTrips() {
        TestApp.offline();
        Trip trip = recordTrip(earlyToday(), 80, 9f, false);
        TripOverviewActivity overview = tagTrip(trip, "commute", 0);
        // The overview shows the new tag with a "#" in front.
        assertEquals("#commute", ((TextView) overview.findViewById(R.id.txtTags)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.lvBaseDrawer);
        // Position 1 of the drawer opens tag search, as the open call on the next line expects.
        drawer.performItemClick(null, 1, 1);
        TagSearchActivity search = open(main, TagSearchActivity.class);
        ListView tags = (ListView) search.findViewById(R.id.tagsLisView);
        // Only "commute" exists, because signIn starts each test on a fresh database.
        assertEquals(1, tags.getAdapter().getCount());

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("xyz", false);
        assertEquals("the search filters the tags", 0, tags.getAdapter().getCount());
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("COMM", false);
        assertEquals(1, tags.getAdapter().getCount());

        tags.performItemClick(null, 0, 0);
        TagTripsActivity tagTrips = open(search, TagTripsActivity.class);
        ListView trips = (ListView) tagTrips.findViewById(R.id.lvTrips);
        assertEquals(1, trips.getAdapter().getCount());
        trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
        // The test reads the "TRIP_ITEM" extra of the started intent rather than opening the
        // overview.
        Trip opened = shadowOf(tagTrips).getNextStartedActivity().getParcelableExtra("TRIP_ITEM");
        assertEquals("the tag's trip opens in its overview", trip.getLocalId(), opened.getLocalId());
    }

    /**
     * Online: the new tag goes to the mobile service, keeps the id it answers, and the trip's tags follow;
     * its trips are asked of the trip service and the stored trip is listed.
     */
    @Test
    public void tagAddedOnlineIsSentToTheMobileService() throws Exception {
        // try-with-resources closes the backend even when an assertion fails.
        try (LocalBackend backend = new LocalBackend()) {
            // The answers, in order of use: the user's one existing tag, the created tag with its
            // server id tag-42, the trip-tag link, and an empty trip list for tag-42.
            backend.answer("GET /api/usertags", 200, "[{\"id\":\"tag-1\",\"name\":\"work\",\"tripcount\":3}]")
                    .answer("POST /tables/UserTags", 200, "{\"id\":\"tag-42\",\"name\":\"school\",\"tripcount\":0}")
                    .answer("POST /api/triptags", 200, "{}")
                    .answer("GET /api/v1/tags/tag-42/trips", 200, "[]");
            Trip trip = recordTrip(earlyToday(), 80, 9f, false);
            tagTrip(trip, "school", 1);
            // The trip's tags are sent after the tag is created, so the test waits for that
            // request before checking either body.
            runUntil("the trip's tags sent", () -> backend.request("POST /api/triptags") != null);
            assertTrue(backend.request("POST /tables/UserTags").contains("school"));
            assertTrue(backend.request("POST /api/triptags").contains("tag-42"));
            final UserTagDatabaseHelper userTags = BaseDatabaseHelper.GetHelper(UserTagDatabaseHelper.class, app());
            // The server id is written back asynchronously; the loop finds the "school" row and
            // passes only once that row holds tag-42.
            runUntil("the server's id kept with the tag", () -> {
                for (UserTag stored : userTags.getUserTags()) {
                    if ("school".equals(stored.getName())) {
                        return "tag-42".equals(stored.getServerId());
                    }
                }
                return false;
            });

            UserTag school = null;
            // Keeps the last stored tag named "school", or null if there is none.
            for (UserTag stored : userTags.getUserTags()) {
                school = "school".equals(stored.getName()) ? stored : school;
            }
            // The token is set before the screen starts, so its request carries it; the Bearer
            // check below proves this.
            TestApp.accessToken("token-7");
            TagTripsActivity tagTrips = Robolectric.buildActivity(TagTripsActivity.class, new Intent(app(), TagTripsActivity.class)
                    .putExtra(TagTripsActivity.EXTRA_USER_TAGS, school)).setup().get();
            final ListView trips = (ListView) tagTrips.findViewById(R.id.lvTrips);
            // The adapter stays null until the trips load. The count is 1 even though the server
            // answers "[]", because the stored trip is listed.
            runUntil("the tag's trips listed", () -> trips.getAdapter() != null && trips.getAdapter().getCount() == 1);
            assertTrue(backend.request("GET /api/v1/tags/tag-42/trips").contains("Bearer token-7"));
        }
    }
}

