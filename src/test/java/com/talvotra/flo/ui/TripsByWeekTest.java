/*
 * Drives the trip-history screen through Robolectric for a signed-in user who signed up 20 days
 * ago with a goal of 100. Each test opens the screen with open(), which builds the activity and
 * then calls Services.runAll(). It reads the result through pager() and shownPage(), which find
 * the week pager and the page marked visible. Trips go straight into the app's database through
 * storeTrip before the screen opens, and expected week starts come from monday(), so they follow
 * the default time zone. The two tests that store trips use different weeks, since the database is
 * shared.
 */
package com.talvotra.flo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.AllTripsActivity;
import com.talvotra.flo.adapters.TripsExpandableListAdapter;
import com.talvotra.flo.customwidgets.ScoreWidget;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.fragments.ScoreWidgetFragmentBase;
import com.talvotra.flo.fragments.WeekDaysFragment;
import com.talvotra.flo.fragments.WeekSelectionFragment;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.Week;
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
import java.util.UUID;

/**
 * The trips by week as the home screen opens them: the week pager of the week summary, the
 * trips list grouped by day, and the score rings of the week.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsByWeekTest {

    /**
     * One day in milliseconds, taken as 24 hours; near a daylight-saving change a sum of DAYs can
     * be an hour off local midnight, which is why the week loop re-snaps with monday().
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    private Date signUp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Calendar calendar = Calendar.getInstance();
        // Twenty days back puts the sign-up at least two whole weeks before the current week, so
        // the pager has at least three pages and weeks - 2 in the first test is a valid page.
        calendar.add(Calendar.DAY_OF_MONTH, -20);
        signUp = calendar.getTime();
        User user = TestApp.user("dana@example.com", "Dana");
        user.setCreatedOn(signUp);
        // The goal becomes the rings' maximum: assertRing expects getMax() to be 100.
        user.setGoal(100);
        TestApp.signIn(user, null);
    }

    @Test
    public void weekPagerRunsFromTheSignUpWeekToTheCurrentWeekWhichIsSelected() {
        AllTripsActivity screen = open(new Intent(app, AllTripsActivity.class));
        ViewPager pager = pager(screen);

        int weeks = 1;
        // Counts the Mondays from the sign-up week to this one. Each step adds eight days and
        // snaps back with monday(), which lands on the next Monday even when a daylight-saving
        // change makes a week an hour long; seven days could snap back to the same Monday and
        // never end. Example: today is a Wednesday, the sign-up falls on the Thursday three weeks
        // back, the loop runs three times and weeks is 4.
        for (long monday = monday(signUp); monday < monday(new Date()); monday = monday(new Date(monday + 8 * DAY))) {
            weeks++;
        }
        assertEquals("one page per week from the sign-up week to this week", weeks, pager.getAdapter().getCount());
        // The last page, weeks - 1, is the current week.
        assertEquals("the current week is selected", weeks - 1, pager.getCurrentItem());
        WeekDaysFragment page = shownPage(screen);
        Week week = page.getArguments().getParcelable("selectedWeek");
        assertEquals(monday(new Date()), week.getStartDate().getTime());
        // The shown week has one card per day, Monday first.
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            // Day cards are child fragments tagged with the week number, "frgScoreDay" and the day
            // 1 to 7; dayCard() builds the same tag.
            Fragment card = page.getChildFragmentManager().findFragmentByTag(week.getWeekNumber() + "frgScoreDay" + day);
            days.append(((TextView) card.getView().findViewById(R.id.txtTitle)).getText());
        }
        assertEquals("MTWTFSS", days.toString());

        // Swiping back a week selects that week in the screen's week list too.
        pager.setCurrentItem(weeks - 2);
        Services.runAll();
        // The test expects the action bar's week list in the same order as the pager, so its index
        // follows the pager's.
        assertEquals(weeks - 2, screen.getActionBar().getSelectedNavigationIndex());
        Week previous = shownPage(screen).getArguments().getParcelable("selectedWeek");
        // monday() of one day before this Monday is the Monday of the week before.
        assertEquals(monday(new Date(monday(new Date()) - DAY)), previous.getStartDate().getTime());
    }

    @Test
    public void tripsOfAWeekAreGroupedPerDayWithTheDaysScores() {
        // Last week's Monday: one day before this Monday is last week's Sunday, which monday()
        // takes back six days.
        long monday = monday(new Date(monday(new Date()) - DAY));
        // Two trips on last week's Tuesday, at 09:00 and 17:00, and one on Thursday at 08:00,
        // scoring 90, 50 and 30 of the goal 100.
        storeTrip(new Date(monday + DAY + 9 * 3600000L), 90, "Dorpsstraat", "Kerkweg");
        storeTrip(new Date(monday + DAY + 17 * 3600000L), 50, "Kerkweg", "Dorpsstraat");
        storeTrip(new Date(monday + 3 * DAY + 8 * 3600000L), 30, "Dorpsstraat", "Stationsplein");

        // The home screen opens the list on a day it shows.
        AllTripsActivity screen = open(new Intent(app, AllTripsActivity.class)
                .putExtra("SELECTED_DATE", monday + DAY));
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elvTrips);
        TripsExpandableListAdapter adapter = (TripsExpandableListAdapter) list.getExpandableListAdapter();

        assertEquals("two days with trips, the latest first", 2, adapter.getGroupCount());
        // Groups run latest day first, so group 0 is Thursday with one trip and group 1 is Tuesday
        // with two.
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        View tuesday = adapter.getGroupView(1, true, null, list);
        // The day header is the weekday name, month name and day number in US English.
        assertEquals(new java.text.SimpleDateFormat("EEEE, MMMM d", java.util.Locale.US).format(new Date(monday + DAY)),
                ((TextView) tuesday.findViewById(R.id.txtTitle)).getText().toString());

        // Within a day the latest trip comes first too: child 0 of Tuesday is the 17:00 trip,
        // child 1 the 09:00 one.
        View evening = adapter.getChildView(1, 0, false, null, list);
        View morning = adapter.getChildView(1, 1, true, null, list);
        View thursday = adapter.getChildView(0, 0, true, null, list);
        // Colours follow the ring's bands: 50 is above 30% and below 80%, so yellow; 90 is green;
        // 30 is at most 30%, so red.
        assertScore(evening, "50", R.color.scorewidget_yellow_text);
        assertScore(morning, "90", R.color.scorewidget_green_text);
        assertScore(thursday, "30", R.color.scorewidget_red_text);
        // The evening trip starts where the morning trip ended: that place is drawn once.
        assertEquals(View.VISIBLE, evening.findViewById(R.id.txtCommonTripStart).getVisibility());
        assertEquals("", ((TextView) evening.findViewById(R.id.txtTripStartTime)).getText().toString());
        assertEquals(View.GONE, morning.findViewById(R.id.llEndLocationContainer).getVisibility());
        // Thursday's trip has no later trip to share its end with, so its end place stays shown.
        assertEquals(View.VISIBLE, thursday.findViewById(R.id.llEndLocationContainer).getVisibility());

        // The week's rings: its average (57 of 100) and each day's average on the day cards; 30% is red.
        assertEquals(monday, ((Week) shownPage(screen).getArguments().getParcelable("selectedWeek")).getStartDate().getTime());
        // The week average rounds (90 + 50 + 30) / 3 = 56.67 up to 57; truncating would give 56.
        assertRing((ScoreWidgetFragmentBase) screen.getFragmentManager().findFragmentById(R.id.fragmentAvgScoreThisWeek),
                57, R.drawable.score_widget_yellow_thin);
        WeekDaysFragment page = shownPage(screen);
        Week week = page.getArguments().getParcelable("selectedWeek");
        // Tuesday, day 2, averages (90 + 50) / 2 = 70; Thursday, day 4, has one trip of 30, which
        // sits on the 30% bound and so is red.
        assertRing(dayCard(page, week, 2), 70, R.drawable.score_widget_yellow_withlightbg);
        assertRing(dayCard(page, week, 4), 30, R.drawable.score_widget_red_withlightbg);
    }

    @Test
    public void pagingBackFromTheDayTheHomeScreenOpenedShowsEarlierWeeksTrips() {
        // two weeks back, since the other tests' trips of last week stay in the app's database
        long earlierMonday = monday(new Date(monday(new Date()) - 8 * DAY));
        // A single Tuesday trip two weeks back; earlierMonday is the Monday of the Sunday eight
        // days before this Monday.
        storeTrip(new Date(earlierMonday + DAY + 9 * 3600000L), 90, "Dorpsstraat", "Kerkweg");
        AllTripsActivity screen = open(new Intent(app, AllTripsActivity.class)
                .putExtra("SELECTED_DATE", System.currentTimeMillis()));
        ViewPager pager = pager(screen);

        // Pages back one week at a time from the week of the selected date, now, running
        // Services.runAll() after each change.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        Services.runAll();
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        Services.runAll();
        assertEquals(earlierMonday, ((Week) shownPage(screen).getArguments().getParcelable("selectedWeek")).getStartDate().getTime());
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elvTrips);
        // The list follows the shown week, so only that week's one trip day is grouped.
        assertEquals("that week's trip day", 1, list.getExpandableListAdapter().getGroupCount());
    }

    private static ScoreWidgetFragmentBase dayCard(WeekDaysFragment page, Week week, int day) {
        return (ScoreWidgetFragmentBase) page.getChildFragmentManager().findFragmentByTag(week.getWeekNumber() + "frgScoreDay" + day);
    }

    /**
     * Reads the ring inside a score fragment's view: progress is the score, the maximum is the
     * goal, and the drawable is identified by the resource Robolectric's shadow says it was
     * created from.
     */
    private static void assertRing(ScoreWidgetFragmentBase fragment, int score, int ring) {
        ScoreWidget widget = (ScoreWidget) fragment.getView().findViewById(R.id.totalScoreWidget);
        assertEquals(score, widget.getProgress());
        assertEquals(100, widget.getMax());
        assertEquals(ring, shadowOf(widget.getProgressDrawable()).getCreatedFromResId());
    }

    private void assertScore(View row, String score, int color) {
        TextView text = (TextView) row.findViewById(R.id.txtTripScore);
        assertEquals(score, text.getText().toString());
        // Compares resolved colour values, since the text view reports its current colour as an
        // int, not a resource id.
        assertEquals(app.getResources().getColor(color), text.getCurrentTextColor());
    }

    /**
     * Builds a completed 25-minute trip of distance 12 between fixed points in Utrecht with the
     * given start, score and streets and a goal of 100, and stores it through a fresh
     * TripDatabaseHelper that is closed afterwards.
     */
    private void storeTrip(Date start, int score, String from, String to) {
        Trip trip = new Trip();
        trip.setUniqueId(UUID.randomUUID().toString());
        trip.setStatus("Completed");
        trip.setStartTime(start);
        trip.setEndTime(new Date(start.getTime() + 25 * 60000L));
        trip.setStartLocation(new Location(52.0, 4.0));
        trip.setEndLocation(new Location(52.1, 4.0));
        trip.setStartLocationStreet(from);
        trip.setStartLocationCity("Utrecht");
        trip.setEndLocationStreet(to);
        trip.setEndLocationCity("Utrecht");
        trip.setDistanceTravelled(12f);
        trip.setTripScore(score);
        trip.setGoal(100);
        TripDatabaseHelper helper = new TripDatabaseHelper(app);
        helper.UpdateTrip(trip);
        helper.closeDatabase();
    }

    private AllTripsActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume to visible, so its fragments
        // and pager exist before Services.runAll().
        AllTripsActivity screen = Robolectric.buildActivity(AllTripsActivity.class, intent).setup().get();
        Services.runAll();
        return screen;
    }

    private static ViewPager pager(AllTripsActivity screen) {
        // The pager is looked up inside the week-selection fragment's view.
        WeekSelectionFragment selection = (WeekSelectionFragment) screen.getFragmentManager().findFragmentById(R.id.weekSelectionFragment);
        return (ViewPager) selection.getView().findViewById(R.id.pager);
    }

    /** The page the pager shows, as its adapter marks it. */
    private static WeekDaysFragment shownPage(AllTripsActivity screen) {
        ViewPager pager = pager(screen);
        // The adapter gives only its primary page the user-visible hint and clears it on pages it
        // creates, so the first added fragment with the hint is the page shown; isAdded skips
        // pages that were removed.
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (fragment instanceof WeekDaysFragment && fragment.getUserVisibleHint() && fragment.isAdded()) {
                return (WeekDaysFragment) fragment;
            }
        }
        // Finding no visible page fails the test and reports the pager's current index.
        throw new AssertionError("no week page shown at " + pager.getCurrentItem());
    }

    /** Midnight of the Monday of the date's week. */
    private static long monday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The time is zeroed first, then the date steps back a day at a time, at most six steps; a
        // Monday stays as it is. The Calendar uses the default time zone.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTimeInMillis();
    }
}
