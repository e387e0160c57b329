/*
 * Drives the challenge screens under Robolectric against a LocalBackend rule that serves canned
 * HTTP answers and records what was sent. Each UI test builds an activity and executes the
 * ChallengeService work it queued with Services.run, asserting how many runs there were. It then
 * waits with TestApp.await for the views to fill before checking them or the recorded request
 * bodies. Profile country and network state are set per test to steer the join path. The last test
 * calls ChallengesActivity.getChallengeCategory directly on bare Challenge objects against a given
 * now.
 */
package com.talvotra.flo.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AboutAppActivity;
import com.talvotra.flo.activities.ChallengeOverviewActivity;
import com.talvotra.flo.activities.ChallengesActivity;
import com.talvotra.flo.activities.ProfileActivity;
import com.talvotra.flo.commonhelpers.TripTiming;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.services.ChallengeService;
import com.talvotra.flo.testsupport.DeviceResultReceiver;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Challenges from the drawer, a challenge's overview with its leaderboard, joining, and
 * the rules and error paths these rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceResultReceiver.class)
public class ChallengesTest {

    /**
     * One day in milliseconds, so the category test can move a start or expiry by whole days
     * relative to now.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * The challenge as the list endpoint returns it: not yet a participant, and its apiName
     * matches the path the overview later requests, GET /api/menvswomen.
     */
    private static final String CHALLENGE = "{\"id\":\"c1\",\"name\":\"Men vs women\",\"totalparticipants\":2,"
            + "\"isparticipant\":false,\"__apiName\":\"menvswomen\",\"startdate\":\"2020-01-01T00:00:00.000Z\"}";
    /**
     * Leaderboard JSON spliced into both the overview and the join answers: two aggregate entries,
     * one for user id 7 and one for another user, with the other two boards empty.
     */
    private static final String LEADERS = "\"aggregateLeaderBoard\":[{\"rank\":1,\"userid\":\"7\",\"name\":\"Ann\",\"score\":91,\"totaltrips\":4},"
            + "{\"rank\":2,\"userid\":\"8\",\"name\":\"Bob\",\"score\":80,\"totaltrips\":3}],"
            + "\"bestScoreLeaderBoard\":[],\"averageScoreLeaderBoard\":[]";

    /**
     * A fresh backend for each test: answers are registered by method and path, and request(...)
     * returns the recorded body, or null when that call was never made.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    @Before
    public void setUp() {
        // Shared social setup, run before any activity in these tests is built.
        SocialSupport.start();
    }

    /**
     * Reaches the challenge list as a user would, from another activity's drawer. The click at
     * position 3 must start ChallengesActivity. The intent is checked and then reused to build the
     * real activity, so a drawer that starts another screen fails here.
     */
    private ChallengesActivity openChallengesFromDrawer() {
        TestApp.bindSnoozeService();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        ListView drawer = (ListView) about.findViewById(R.id.lvBaseDrawer);
        drawer.performItemClick(null, 3, 3);
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(ChallengesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChallengesActivity.class, intent).setup().get();
    }

    /**
     * Builds the intent ChallengeOverviewActivity reads: a Bundle holding the parcelable challenge
     * under CHALLENGE_ITEM_KEY, itself put in the CHALLENGE_BUNDLE_KEY extra; participant false
     * leads the overview into the join path.
     */
    private static Intent overviewIntent(boolean participant) {
        Challenge challenge = new Challenge();
        challenge.setServerId("c1");
        challenge.setName("Men vs women");
        challenge.setApiName("menvswomen");
        challenge.setIsParticipant(participant);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("CHALLENGE_ITEM_KEY", challenge);
        return new Intent(RuntimeEnvironment.getApplication(), ChallengeOverviewActivity.class)
                .putExtra("CHALLENGE_BUNDLE_KEY", bundle);
    }

    @Test
    public void drawerListsChallengesAndOverviewJoinsAndShowsLeaderboard() {
        // Every call the two screens make needs an answer first; the join answer carries the same
        // participant flag and leaderboard as the overview GET.
        backend.answer("GET /api/challenges", 200, "[" + CHALLENGE + "]")
                .answer("GET /api/activechallenges", 200, "[]")
                .answer("GET /api/menvswomen", 200, "{\"id\":\"c1\",\"name\":\"Men vs women\",\"isparticipant\":true," + LEADERS + "}")
                .answer("GET /api/challengefriends", 200, "[]")
                .answer("POST /api/updatechallenge", 200, "{\"id\":\"c1\",\"name\":\"Men vs women\",\"isparticipant\":true," + LEADERS + "}");
        ChallengesActivity challenges = openChallengesFromDrawer();
        // Opening the list is expected to queue two ChallengeService runs; executing them here
        // lets the backend answers reach the adapter.
        assertEquals(2, Services.run(ChallengeService.class));
        RecyclerView list = (RecyclerView) challenges.findViewById(R.id.challengeRecyclerView);
        TestApp.await("the challenge list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates child views only after measure and layout, so the list gets an
        // exact 480x800 size before getChildAt(0) can return the first card.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View card = list.getChildAt(0);
        assertEquals("Men vs women", ((TextView) card.findViewById(R.id.txtTitle)).getText().toString());

        // The card's view button starts the overview; that intent is taken from the shadow and
        // used to build the activity.
        card.findViewById(R.id.btnView).performClick();
        Intent open = shadowOf(challenges).getNextStartedActivity();
        ChallengeOverviewActivity overview = Robolectric.buildActivity(ChallengeOverviewActivity.class, open).setup().get();
        // not yet a participant and the profile has a country: joins at once, then overview and friends
        assertEquals(3, Services.run(ChallengeService.class));
        ListView leaders = (ListView) overview.findViewById(R.id.lvParticipants);
        View you = overview.findViewById(R.id.relCurrentUserDetails);
        TestApp.await("the leaderboard", () -> leaders.getAdapter().getCount() == 2 && you.getVisibility() == View.VISIBLE);
        // The recorded join body shows the join went out with isparticipant true.
        assertTrue(backend.request("POST /api/updatechallenge").contains("\"isparticipant\":true"));
        // the header row, then the others; the user (Ann, id 7) is shown in the panel above the list
        assertEquals("Bob", ((TextView) leaders.getAdapter().getView(1, null, leaders).findViewById(R.id.txtName)).getText().toString());
        // The signed-in user, id 7, is expected in the panel above the list rather than among the
        // rows after the header.
        assertEquals("Ann", ((TextView) you.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void joiningWithoutCountryOpensProfileFirstThenJoinsOnReturn() {
        // With USER_COUNTRY stored as ZZ, the overview is expected to start ProfileActivity for a
        // result instead of joining.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_COUNTRY", "ZZ").commit();
        ChallengeOverviewActivity overview = Robolectric.buildActivity(ChallengeOverviewActivity.class, overviewIntent(false)).setup().get();
        Intent profile = shadowOf(overview).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        Services.run(ChallengeService.class);
        // While the profile is still open, no join may reach the backend.
        assertEquals(null, backend.request("POST /api/updatechallenge"));

        // After sign-in with a country, returning RESULT_OK from the profile resumes the join: one
        // ChallengeService run follows, and the POST is recorded.
        SocialSupport.signIn("NL");
        backend.answer("POST /api/updatechallenge", 200, "{\"id\":\"c1\",\"name\":\"Men vs women\",\"isparticipant\":true}");
        shadowOf(overview).receiveResult(profile, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(1, Services.run(ChallengeService.class));
        TestApp.await("the join", () -> backend.request("POST /api/updatechallenge") != null);
        assertTrue(backend.request("POST /api/updatechallenge").contains("\"isparticipant\":true"));
    }

    @Test
    public void joiningOfflineSaysNoInternet() {
        // Offline, the three runs end in the no-connection toast, and the empty request log shows
        // nothing was sent.
        TestApp.offline();
        Robolectric.buildActivity(ChallengeOverviewActivity.class, overviewIntent(false)).setup();
        assertEquals(3, Services.run(ChallengeService.class));
        TestApp.await("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection_available),
                ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void challengeCategoryComparesCalendarDays() {
        Date now = new Date();
        // Categories compare calendar days, so a challenge expiring at now is still CURRENT.
        assertEquals(TripTiming.CURRENT, category(new Date(now.getTime() - DAY), new Date(now.getTime() + DAY), now));
        // expiring today is not yet expired; an expiry at the epoch means none
        assertEquals(TripTiming.CURRENT, category(new Date(now.getTime() - DAY), now, now));
        // An expiry at the epoch, new Date(0), counts as no expiry, so a started challenge stays
        // CURRENT.
        assertEquals(TripTiming.CURRENT, category(new Date(now.getTime() - DAY), new Date(0), now));
        // A future start, or no start at all, makes a challenge UPCOMING.
        assertEquals(TripTiming.UPCOMING, category(new Date(now.getTime() + DAY), null, now));
        assertEquals(TripTiming.UPCOMING, category(null, null, now));
        assertEquals(TripTiming.PAST, category(new Date(now.getTime() - 10 * DAY), new Date(now.getTime() - DAY), now));
        // An expiry before the start gives UNKNOWN, and so does a null challenge.
        assertEquals(TripTiming.UNKNOWN, category(new Date(now.getTime() + DAY), new Date(now.getTime() - DAY), now));
        assertEquals(TripTiming.UNKNOWN, ChallengesActivity.getChallengeCategory(null, now));
    }

    /**
     * A bare Challenge with only the two dates set, so the category depends on nothing else.
     */
    private static TripTiming category(Date start, Date expiry, Date now) {
        Challenge challenge = new Challenge();
        challenge.setStartDate(start);
        challenge.setExpiryDate(expiry);
        return ChallengesActivity.getChallengeCategory(challenge, now);
    }
}
