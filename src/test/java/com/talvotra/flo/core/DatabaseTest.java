/*
 * Robolectric tests of the app's SQLite helpers, each fetched through BaseDatabaseHelper.GetHelper
 * with the test application and each run against a database opened fresh for that test. Rows are
 * written through one helper and read back through it or another one, such as trips with tags, or
 * trips with favourites. This checks the columns, the filters and the cross-table queries. Builder
 * methods at the bottom make models with fixed values that the assertions check against. at() pins
 * every date to one fixed week, so the day and week grouping does not depend on the day the tests
 * run.
 */
package com.talvotra.flo.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.ChallengeLeaderboardDatabaseHelper;
import com.talvotra.flo.database.FavoriteLocationTable;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.database.TripRouteDb;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.database.UserCarDb;
import com.talvotra.flo.database.UserTagDatabaseHelper;
import com.talvotra.flo.models.ChallengeLeader;
import com.talvotra.flo.models.ChallengeOverview;
import com.talvotra.flo.models.DayTripStatistics;
import com.talvotra.flo.models.DayWiseTripsContainer;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.SegmentEvent;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.models.WeeklyTripStatistics;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The database helpers that the drive, the trip lists, tags, favourites and the garage store through. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * The Robolectric application is the context for each helper and for reading string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test has its own data folder: the process-wide open helper is dropped so that it opens a fresh database. */
    @Before
    public void freshDatabase() {
        TestApp.freshDatabase();
    }

    @Test
    public void freshInstallCreatesSchema33WithEveryTableAndTheSeedCars() {
        // Fetching the helper is enough to create the database file; the returned helper is not
        // used.
        BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app);
        // The file is opened directly and read-only, so the version and the table list are read as
        // SQLite stored them rather than through the helper's own queries.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("savedrive.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // getVersion reads SQLite's user_version, which is the schema version the helper
            // created.
            assertEquals(33, db.getVersion());
            List<String> tables = new ArrayList<>();
            // sqlite_master lists each table in the file; the failure message below prints the
            // whole list so that a missing name is easy to spot.
            Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null);
            while (c.moveToNext()) tables.add(c.getString(0));
            c.close();
            for (String table : new String[]{"TRIPS", "TRIPROUTE", "SEGMENTEVENTS", "TRIPEVENTS", "TRIPSEGMENTS",
                    "FAVORITELOCATIONS", "CARS", "FRIENDS", "Challenges", "ChallengeLeaderBoard", "UserCar", "USERTAGS",
                    "TRIPTAG", "UsersActivity", "ORDERS"}) {
                assertTrue(table + " in " + tables, tables.contains(table));
            }
            // A fresh install seeds three rows into CARS.
            c = db.rawQuery("select count(*) from CARS", null);
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
            c.close();
        } finally {
            // Closed in finally, so the file is released even when an assertion fails.
            db.close();
        }
    }

    @Test
    public void startedTripIsIncompleteUntilStoppedThenKeepsEveryColumnAndTakesItsSpeedsFromTheRoute() {
        TripDatabaseHelper trips = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app);
        TripRouteDb routes = BaseDatabaseHelper.GetHelper(TripRouteDb.class, app);
        Date start = at(0, 8, 0);
        // Starts 08:00 on the fixed Monday and lasts 30 minutes, with score 81, 12.5 km, and the
        // user's own trip.
        Trip trip = trip("drive-1", start, 30, 81, 12.5f, false);
        trip.setStatus(EnumTypes.TripStatus.TYPE_IN_PROGRESS.getName());
        // StartTrip writes the new local id back into the passed trip, which the later reads by
        // local id depend on.
        trips.StartTrip(trip);
        assertTrue(trip.getLocalId() > 0);
        // While in progress, the trip appears only among the incomplete trips and not in the
        // normal trip list.
        assertEquals(1, trips.GetIncompleteTrips().length);
        assertEquals(0, trips.GetTrips().length);

        // Three route points on segment 1 with speeds 10, 20 and -1; the trip itself sets no max
        // or average speed.
        routes.LogTripRoute(new TripRoute[]{route(trip, 1, 10f), route(trip, 1, 20f), route(trip, 1, -1f)});
        // The status must be set to completed before StopTrip, or the trip would stay among the
        // incomplete ones.
        trip.setStatus(EnumTypes.TripStatus.TYPE_COMPLETED.getName());
        assertNotNull(trips.StopTrip(trip));
        assertEquals(0, trips.GetIncompleteTrips().length);

        Trip stored = trips.GetTripWithLocalId(trip.getLocalId());
        assertEquals("drive-1", stored.getUniqueId());
        assertEquals("Completed", stored.getStatus());
        assertEquals(start, stored.getStartTime());
        assertEquals(81, stored.getTripScore());
        assertEquals(12.5f, stored.getDistanceTravelled(), 0.001f);
        // 52.37, Damrak, car-9, 60 and 7 are the fixed values from the trip builder, so each of
        // these columns survives the round trip.
        assertEquals(52.37, stored.getEndLocation().getLatitude(), 1e-9);
        assertEquals("Damrak", stored.getEndLocationStreet());
        assertEquals("car-9", stored.getCarID());
        assertEquals(60, stored.getTimezoneOffset());
        assertEquals(7, stored.getStartFavoriteLocationId());
        // Max and average speed come from the route when the trip has none; a negative reading is no speed.
        assertEquals(20f, stored.getMaxSpeed(), 0.001f);
        // (10 + 20) / 2 = 15; if the -1 reading were counted the average would be 29 / 3, about
        // 9.67.
        assertEquals(15f, stored.getAverageSpeed(), 0.001f);
        // With only one trip stored, the latest trip must be this one.
        assertEquals(stored.getLocalId(), trips.getLatestTrip().getLocalId());
    }

    @Test
    public void dayAndWeekQueriesOfTheTripListsCountOnlyOwnCompletedTripsOfThatDay() {
        TripDatabaseHelper trips = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app);
        // Monday 07:30 for 20 min at score 80 over 10 km, Monday 18:00 for 60 min at 60 over 30
        // km, and Wednesday 00:00 at 90 over 5 km.
        trips.StartTrip(trip("a", at(0, 7, 30), 20, 80, 10f, false));
        trips.StartTrip(trip("b", at(0, 18, 0), 60, 60, 30f, false));
        trips.StartTrip(trip("c", at(2, 0, 0), 10, 90, 5f, false));
        // The same Monday also gets a trip that is not the user's and a deleted trip, and the
        // previous Monday gets a trip at 23:59; no day or week count below should include them.
        trips.StartTrip(trip("other", at(0, 12, 0), 10, 10, 1f, true));
        Trip deleted = trip("gone", at(0, 13, 0), 10, 10, 1f, false);
        deleted.setIsDeleted(true);
        trips.StartTrip(deleted);
        trips.StartTrip(trip("last week", at(-7, 23, 59), 10, 10, 1f, false));

        // Any time of day selects the whole day; the false flag asks for own trips, while true
        // (checked below) returns only the single not-mine trip.
        DayTripStatistics day = trips.GetDayStatistics(at(0, 12, 0), false);
        assertEquals(2, day.getTotalTrips());
        // Average score (80 + 60) / 2 = 70, distance 10 + 30 = 40 km, and time in car 20 + 60 = 80
        // minutes.
        assertEquals(70f, day.getAverageScore(), 0.001f);
        assertEquals(40f, day.getTotalKMsTravelled(), 0.001f);
        assertEquals(80, day.getMinutesInCar());
        assertEquals(1, trips.GetDayStatistics(at(0, 0, 0), true).getTotalTrips());
        assertEquals(70, trips.GetDayAverage(at(0, 23, 59)));

        // The range runs from Monday 10:00 to Sunday 10:00, yet Monday still holds both trips
        // including the 07:30 one. Days come newest first (Wednesday, then Monday), and each day's
        // trips come latest first (18:00 before 07:30).
        DayWiseTripsContainer[] days = trips.GetDayWiseTripsContainers(at(0, 10, 0), at(6, 10, 0));
        assertEquals(2, days.length);
        assertEquals("c", days[0].getTrips()[0].getUniqueId());
        assertEquals(2, days[1].getTrips().length);
        assertEquals("b", days[1].getTrips()[0].getUniqueId());
        // Only Monday holds a not-mine trip, so the other-trips list has one day.
        assertEquals(1, trips.GetDayWiseOtherTripsContainers(at(0, 10, 0), at(6, 10, 0)).length);

        WeeklyTripStatistics week = trips.GetWeeklyStatistics(at(0, 0, 0), at(6, 0, 0), false);
        assertEquals(3, week.getTotalTrips());
        // One slot per day from Monday: Monday averages 70, Wednesday 90, and the others are 0;
        // the trip on the previous Monday falls outside the range.
        assertArrayEquals(new float[]{70f, 0f, 90f, 0f, 0f, 0f, 0f}, week.getDaywiseAverageScore(), 0.001f);
        assertEquals(3, trips.GetTotalTrips(at(0, 0, 0), at(6, 0, 0)));
        assertEquals(1, trips.GetTotalOtherTrips(at(0, 0, 0), at(6, 0, 0)));
    }

    @Test
    public void segmentsEventsAndRoutePointsOfATripComeBackWithTheirKilometresAndOnlyClosedSegmentsScore() {
        TripDatabaseHelper trips = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app);
        TripSegmentDb segments = BaseDatabaseHelper.GetHelper(TripSegmentDb.class, app);
        SegmentEventTable events = BaseDatabaseHelper.GetHelper(SegmentEventTable.class, app);
        TripRouteDb routes = BaseDatabaseHelper.GetHelper(TripRouteDb.class, app);
        // StartTrip returns the trip with its local id, which the segments, events and route
        // points below refer to.
        Trip trip = trips.StartTrip(trip("seg", at(0, 9, 0), 20, 0, 0f, false));

        TripSegment first = segment(trip, 0f, 2.5f, 40, true);
        TripSegment open = segment(trip, 2.5f, 4.7f, 15, false);
        // Creating a segment assigns its local id, which the event and the route points take
        // afterwards.
        segments.CreateTripSegment(first);
        segments.CreateTripSegment(open);
        SegmentEvent brake = new SegmentEvent(first.getLocalId());
        brake.setLocalTripId(trip.getLocalId());
        brake.setEventType(EnumTypes.EventType.TYPE_HARD_BRAKING);
        brake.setScore(-15);
        brake.setLocation(new Location(52.1, 4.1));
        events.LogSegmentEvents(new SegmentEvent[]{brake});
        routes.LogTripRoute(new TripRoute[]{route(trip, first.getLocalId(), 12f), route(trip, open.getLocalId(), 8f)});

        // Segments come back in insertion order, so stored[1] is the open segment from 2.5 to 4.7
        // km.
        TripSegment[] stored = segments.getTripSegments(trip);
        assertEquals(2, stored.length);
        assertEquals(2.5f, stored[1].getStartKMS(), 0.001f);
        assertEquals(4.7f, stored[1].getEndKMS(), 0.001f);
        // Only the closed segment's 40 counts toward the total; the open segment's 15 is left out.
        assertEquals(40, segments.getTotalTripScore(trip.getLocalId()));
        assertEquals(first.getLocalId(), segments.getLastCompletedTripSegment(trip).getLocalId());
        assertEquals(open.getLocalId(), segments.getLastIncompleteTripSegment(trip).getLocalId());

        // Events are read per segment, so the brake logged on the first segment does not appear on
        // the second.
        SegmentEvent[] read = events.getSegmentEvents(stored[0]);
        assertEquals(1, read.length);
        assertEquals(EnumTypes.EventType.TYPE_HARD_BRAKING, read[0].getEventType());
        assertEquals(-15, read[0].getScore());
        assertEquals(52.1, read[0].getLocation().getLatitude(), 1e-9);
        assertEquals(0, events.getSegmentEvents(stored[1]).length);

        assertEquals(2, routes.getTripRoute(trip).length);
        // The segment route holds only that segment's point, whose speed is 8, while the trip
        // route above returns both points.
        assertEquals(8f, routes.getSegmentRoute(stored[1])[0].getSpeed(), 0.001f);
    }

    @Test
    public void tagsAreUniqueByNameCountTheirTripsAndListTheTripsTheyAreOn() {
        TripDatabaseHelper trips = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app);
        UserTagDatabaseHelper userTags = BaseDatabaseHelper.GetHelper(UserTagDatabaseHelper.class, app);
        TripTagDb tripTags = BaseDatabaseHelper.GetHelper(TripTagDb.class, app);
        Trip trip = trip("tagged", at(0, 9, 0), 20, 70, 3f, false);
        // Server id 501 is the trip id that the TripTag below refers to.
        trip.setServerId(501);
        trips.StartTrip(trip);

        UserTag work = new UserTag();
        work.setName("Dad's car");
        userTags.addUserTag(work);
        UserTag again = new UserTag();
        again.setName("Dad's car");
        // Adding a second tag with the same name adds no row, so the list and the upload list each
        // hold one tag.
        userTags.addUserTag(again);
        assertEquals(1, userTags.getUserTags().length);
        assertEquals(1, userTags.GetUserTagsToUpload().length);

        // The link carries the tag name, the trip's server id 501, the trip's local id and the
        // first tag's local id.
        TripTag onTrip = new TripTag(0, null, "Dad's car", null, 501, trip.getLocalId(), work.getLocalId(), 0);
        // The link is written through both helpers: the trip count is read back through the user
        // tags, and the tag name through the trip tags.
        userTags.associateTags(new TripTag[]{onTrip});
        tripTags.updateTripTags(new TripTag[]{onTrip});
        assertEquals(1, userTags.getUserTags()[0].getTripCount());
        assertEquals("Dad's car", tripTags.getTripTags(trip)[0].getName());
        assertEquals("tagged", trips.getTagTrips("", work.getLocalId())[0].getUniqueId());
        assertEquals(1, trips.GetTripWithLocalId(trip.getLocalId()).getTripTags().length);

        // The tag passed is the one read back, so it carries its stored id. Once marked, the tag
        // leaves the tag list and its trip list but stays among the locally deleted tags.
        assertTrue(userTags.markUserTagDeleted(userTags.getUserTags()[0]));
        assertEquals(0, userTags.getUserTags().length);
        assertEquals(1, userTags.getLocallyDeletedUserTags().length);
        assertEquals(0, trips.getTagTrips("", work.getLocalId()).length);
    }

    @Test
    public void userTagSyncDropsTagsThatTheServerNoLongerHas() {
        UserTagDatabaseHelper userTags = BaseDatabaseHelper.GetHelper(UserTagDatabaseHelper.class, app);
        userTags.syncUserTags(new UserTag[]{userTag("t1", "Work"), userTag("t2", "Gym")});
        assertEquals(2, userTags.getUserTags().length);

        // The second sync leaves out t2, so Gym is dropped and only Work remains.
        userTags.syncUserTags(new UserTag[]{userTag("t1", "Work")});
        UserTag[] stored = userTags.getUserTags();
        assertEquals(1, stored.length);
        assertEquals("Work", stored[0].getName());
    }

    @Test
    public void syncedLeaderboardIsStoredUnderItsChallengeAndGroupedByBoard() {
        ChallengeLeaderboardDatabaseHelper boards = BaseDatabaseHelper.GetHelper(ChallengeLeaderboardDatabaseHelper.class, app);
        ChallengeOverview overview = new ChallengeOverview();
        overview.setChallengeId("c1");
        overview.setAggregateLeaderBoard(new ChallengeLeader[]{leader("7", "Ann", 91), leader("8", "Bob", 80)});
        overview.setBestScoreLeaderBoard(new ChallengeLeader[]{leader("7", "Ann", 99)});
        overview.setAverageScoreLeaderBoard(new ChallengeLeader[0]);
        // All three boards are stored under the challenge id c1, and they are read back by that id
        // below.
        boards.syncLeaderboard(overview);

        Map<EnumTypes.ScoreType, List<ChallengeLeader>> stored = boards.getChallengeLeaders("c1");
        assertNotNull(stored);
        assertEquals(2, stored.get(EnumTypes.ScoreType.TYPE_AGGREGATE_SCORE).size());
        // Leaders keep the order they were synced in, so Bob stays second.
        assertEquals("Bob", stored.get(EnumTypes.ScoreType.TYPE_AGGREGATE_SCORE).get(1).getName());
        assertEquals(1, stored.get(EnumTypes.ScoreType.TYPE_BEST_SCORE).size());
        assertEquals(99, stored.get(EnumTypes.ScoreType.TYPE_BEST_SCORE).get(0).getScore());
        // An empty board still comes back as an empty list, not null.
        assertEquals(0, stored.get(EnumTypes.ScoreType.TYPE_AVERAGE_SCORE).size());
    }

    @Test
    public void favouritesUpsertByNameListHomeAndWorkFirstAndNameTheTripsThatEndThere() {
        FavoriteLocationTable favourites = BaseDatabaseHelper.GetHelper(FavoriteLocationTable.class, app);
        TripDatabaseHelper trips = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, app);
        FavoriteLocation gym = favourite("Joe's gym", 52.2, 4.2);
        favourites.SaveFavoriteLocation(gym);
        FavoriteLocation moved = favourite("Joe's gym", 52.3, 4.3);
        // Saving the same name with a new position updates the stored row; moved gets gym's local
        // id and the new latitude 52.3.
        favourites.SaveFavoriteLocation(moved);
        assertEquals(gym.getLocalId(), moved.getLocalId());

        FavoriteLocation[] all = favourites.getAllFavoriteLocations();
        // Home and work are listed first, followed by the one saved favourite.
        assertEquals(3, all.length);
        assertEquals(app.getString(R.string.favorite_place_home), all[0].getName());
        assertEquals(app.getString(R.string.favorite_place_work), all[1].getName());
        assertEquals("Joe's gym", all[2].getName());
        assertEquals(52.3, all[2].getLocation().getLatitude(), 1e-9);

        Trip trip = trip("to gym", at(0, 9, 0), 20, 70, 3f, false);
        // gym and moved share one local id, so this trip ends at the favourite as it is now
        // stored.
        trip.setEndFavoriteLocationId(gym.getLocalId());
        trips.StartTrip(trip);
        Trip[] list = trips.GetTrips();
        favourites.formatForFavorites(list);
        // formatForFavorites puts the favourite's name in place of the end street and clears the
        // city, which was Amsterdam.
        assertEquals("Joe's gym", list[0].getEndLocationStreet());
        assertNull(list[0].getEndLocationCity());

        favourites.UpdateIsDeletedOfFavoriteLocation(moved);
        // After the delete, only home and work are listed, and the gym moves to the deleted list.
        assertEquals(2, favourites.getAllFavoriteLocations().length);
        assertEquals(1, favourites.getAllDeleted().length);
    }

    @Test
    public void garageReplacesItsCarsKeepsOnePrimaryAndDeletesByServerId() {
        UserCarDb cars = BaseDatabaseHelper.GetHelper(UserCarDb.class, app);
        UserCar golf = car("c1", "Golf", true);
        golf.setManufacturingYear(2014);
        golf.setTotalDistance(1234.5f);
        // Three cars go in, with Golf as the primary one.
        cars.insertUserCars(new UserCar[]{golf, car("c2", "Polo", false), car("c3", "Up", false)});
        assertEquals(3, cars.getUserCars().length);

        UserCar stored = cars.getUserCarWithID("c1");
        assertEquals("Golf", stored.getName());
        assertEquals("VW", stored.getBrandName());
        assertEquals(2014, stored.getManufacturingYear());
        assertEquals(1234.5f, stored.getTotalDistance(), 0.001f);
        assertTrue(stored.isPrimary());

        // Making Polo primary takes that role from Golf, and getUserCars then lists the primary
        // car first.
        cars.updateUserCar(car("c2", "Polo", true));
        assertEquals("c2", cars.getPrimaryCar().getServerId());
        assertEquals("c2", cars.getUserCars()[0].getServerId());

        // Inserting a list replaces the stored set, so c1 is gone and c2 is stored under its new
        // name.
        cars.insertUserCars(new UserCar[]{car("c2", "Polo GTI", true), car("c3", "Up", false)});
        assertNull(cars.getUserCarWithID("c1"));
        assertEquals("Polo GTI", cars.getPrimaryCar().getName());
        // A new object with server id c3 is enough to remove the stored car, so the match is made
        // by server id.
        cars.deleteUserCar(car("c3", "Up", false));
        assertEquals(1, cars.getUserCars().length);
    }

    /**
     * Builds a time on the fixed Monday at the given hour and minute, then shifts it by whole
     * days; for example, at(2, 0, 0) is Wednesday midnight and at(-7, 23, 59) is the last minute
     * of the previous Monday.
     */
    private static Date at(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 11, hour, minute, 0); // a Monday
        // Calendar.getInstance keeps the current milliseconds, which set() does not clear; without
        // this line, two calls would give unequal dates and the start-time check would fail.
        c.set(Calendar.MILLISECOND, 0);
        // add moves across month ends as needed, so negative and large offsets stay valid.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTime();
    }

    /**
     * Fixed street, city, car, timezone offset and favourite ids give the round-trip assertions
     * known values to compare against.
     */
    private static Trip trip(String id, Date start, int minutes, int score, float km, boolean notMine) {
        Trip trip = new Trip();
        trip.setUniqueId(id);
        trip.setStatus(EnumTypes.TripStatus.TYPE_COMPLETED.getName());
        trip.setStartTime(start);
        // The L suffix does the arithmetic in long; for example, 30 minutes gives 1 800 000 ms.
        trip.setEndTime(new Date(start.getTime() + minutes * 60000L));
        trip.setStartLocation(new Location(52.0, 4.0));
        trip.setEndLocation(new Location(52.37, 4.89));
        trip.setEndLocationStreet("Damrak");
        trip.setEndLocationCity("Amsterdam");
        trip.setTripScore(score);
        trip.setDistanceTravelled(km);
        trip.setNotMyTrip(notMine);
        trip.setCarID("car-9");
        trip.setTimezoneOffset(60);
        trip.setStartFavoriteLocationId(7);
        return trip;
    }

    private static TripRoute route(Trip trip, int segmentId, float speed) {
        TripRoute route = new TripRoute(trip.getLocalId());
        route.setSegmentId(segmentId);
        // The timestamp is the current time, which no assertion reads.
        route.setTimeStamp(new Date());
        route.setLocation(new Location(52.0, 4.0));
        route.setSpeed(speed);
        return route;
    }

    private static TripSegment segment(Trip trip, float startKm, float endKm, int score, boolean closed) {
        TripSegment segment = new TripSegment(trip.getLocalId());
        segment.setStartKMS(startKm);
        segment.setEndKMS(endKm);
        segment.setScore(score);
        segment.setStartLocation(new Location(52.0, 4.0));
        // Only a closed segment gets an end location; the tests treat a segment without one as
        // incomplete.
        if (closed) segment.setEndLocation(new Location(52.1, 4.1));
        return segment;
    }

    private static FavoriteLocation favourite(String name, double lat, double lng) {
        FavoriteLocation favourite = new FavoriteLocation();
        favourite.setName(name);
        // Type 100 is used for every custom favourite here, and the name also serves as the unique
        // id.
        favourite.setTypeId((short) 100);
        favourite.setUniqueId(name);
        favourite.setLocation(new Location(lat, lng));
        return favourite;
    }

    private static UserTag userTag(String serverId, String name) {
        UserTag tag = new UserTag();
        // Only the server id and the name are set, which is what the sync compares and the
        // assertions read.
        tag.setServerId(serverId);
        tag.setName(name);
        return tag;
    }

    private static ChallengeLeader leader(String userId, String name, int score) {
        ChallengeLeader leader = new ChallengeLeader();
        leader.setUserId(userId);
        leader.setName(name);
        leader.setScore(score);
        return leader;
    }

    /**
     * Every car gets the brand VW, which the garage test reads back.
     */
    private static UserCar car(String serverId, String name, boolean primary) {
        UserCar car = new UserCar();
        car.setServerId(serverId);
        car.setName(name);
        car.setBrandName("VW");
        car.setPrimary(primary);
        return car;
    }
}
