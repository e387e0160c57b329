/*
 * Exercises AppPreferences and ScoreCalculator with values the server could send. The score test
 * stores AppSetting entries, reloads the preferences and then re-initialises ScoreCalculator, in
 * that order, because the calculator reads the preference values. The version test calls the
 * application's private initSettings by reflection, before and after faking an older last-run
 * version. The seven-day test clears cached static figures to show they are reloaded from
 * SharedPreferences. restoreDefaults puts back every value the tests override.
 */
package com.talvotra.flo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes.EventType;
import com.talvotra.flo.commonhelpers.ScoreCalculator;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.AppSetting;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings that every job reads: the server's score model as ScoreCalculator applies it, the settings kept
 * or reset when the app version changes, and the seven-day figures that the friends' list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndScoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(app);

    /** AppPreferences is one instance for the process: put back what these tests changed in it. */
    @After
    public void restoreDefaults() {
        prefs.SetLongValue("HARD_BRAKE_SCORE_IN_CITY", -15L);
        prefs.SetLongValue("KILOMETER_END_SCORE_IN_CITY", 10L);
        prefs.SetCityKilometerRange(2f);
        prefs.SetUserPreferredUOM(1);
        prefs.setGoalPerTrip(75);
        prefs.updateLastSevenDaysBestScore(0);
        prefs.updateLastSevenDaysTripCount(0);
    }

    @Test
    public void serverScoreModelDecidesEventScoresAndTheShareOfAnOpenSegment() {
        // Gson accepts this lenient JSON with unquoted keys. DataType is written in both upper and
        // lower case, and the lower-case long entry still takes effect, as the 48 below shows.
        prefs.SetAppSettings(new Gson().fromJson("[{Key:HARD_BRAKE_SCORE_IN_CITY,Value:'-20',DataType:LONG},"
                + "{Key:KILOMETER_END_SCORE_IN_CITY,Value:'12',DataType:long},"
                + "{Key:CITY_KILOMETER_RANGE,Value:'4',DataType:FLOAT}]", AppSetting[].class));
        prefs.initPreferences();
        // This must follow initPreferences, because the calculator takes its scores from the
        // preferences as they then stand.
        ScoreCalculator.initScoreModelHelper(app);

        // The variable names give segment type 1 as city and 3 as highway; type 0, used below,
        // matches neither.
        int city = 1, highway = 3;
        int clean = 0;
        // Four city kilometres at the server's 12 each make 48.
        for (int km = 0; km < 4; km++) {
            clean += ScoreCalculator.GetEventScore(EventType.TYPE_DISTANCE_COMPLETED.getValue(), city);
        }
        assertEquals(48, clean);
        int rough = clean + ScoreCalculator.GetEventScore(EventType.TYPE_HARD_BRAKING.getValue(), city)
                + ScoreCalculator.GetEventScore(EventType.TYPE_HARD_ACCELERATION.getValue(), city);
        // The server's -20 for city hard braking replaces the -15 that restoreDefaults writes
        // back, while city hard acceleration scores -15.
        assertEquals(48 - 20 - 15, rough);
        assertEquals(-10, ScoreCalculator.GetEventScore(EventType.TYPE_HARD_BRAKING.getValue(), highway));
        assertEquals(15, ScoreCalculator.GetEventScore(EventType.TYPE_EASY_BRAKING.getValue(), city));
        // An unknown segment type scores 0 instead of failing.
        assertEquals(0, ScoreCalculator.GetEventScore(EventType.TYPE_HARD_BRAKING.getValue(), 0));
        // Whole-trip events and cornering take no segment.
        assertEquals(-10, ScoreCalculator.GetEventScore(EventType.TYPE_HARD_CORNERING.getValue()));
        assertEquals(20, ScoreCalculator.GetEventScore(EventType.TYPE_SLOW_CONSTANT_SPEED.getValue()));
        assertEquals(-5, ScoreCalculator.GetEventScore(EventType.TYPE_HIGH_CONSTANT_SPEED.getValue()));

        // An open city segment of 1 km out of the 4 km range is a quarter; it counts from half the range on,
        // and only when it holds events.
        assertEquals(0.25f, ScoreCalculator.GetSegmentFraction(1f, city), 1e-6f);
        // Two kilometres is exactly half the 4 km range and counts. 1.9 km falls short, a segment
        // with no events never counts, and type 0 does not count even at 50 km.
        assertTrue(ScoreCalculator.isValidSegmentFraction(2f, 1, city));
        assertFalse(ScoreCalculator.isValidSegmentFraction(1.9f, 1, city));
        assertFalse(ScoreCalculator.isValidSegmentFraction(2f, 0, city));
        assertFalse(ScoreCalculator.isValidSegmentFraction(50f, 1, 0));
    }

    @Test
    public void newAppVersionResetsServerSettingsButKeepsTheUserAndTheirChoices() throws Exception {
        // A signed-in user is stored so the test can show that the version reset keeps it.
        TestApp.signIn(TestApp.user("ann@example.com", null), null);
        prefs.SetUserPreferredUOM(2);
        prefs.setGoalPerTrip(90);
        prefs.SetAppSettings(new Gson().fromJson("[{Key:PROMO_TEXT,Value:'spring',DataType:STRING}]", AppSetting[].class));
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        String version = Utilities.getAppVersionName(app);

        // Same version: the stored settings are only read.
        ReflectionHelpers.callInstanceMethod(app, "initSettings");
        // With the version unchanged, the stored server setting and a sync date above zero are
        // both still there.
        assertEquals("spring", stored.getString("PROMO_TEXT", null));
        assertTrue(prefs.GetLastAppSettingSyncDate() > 0);

        // Writing an older LAST_RUN_VERSION with commit makes the next initSettings see a version
        // change.
        stored.edit().putString("LAST_RUN_VERSION", "0.0.1").commit();
        ReflectionHelpers.callInstanceMethod(app, "initSettings");
        // After the change, the server's setting is gone and the sync date is 0. The current
        // version is recorded, while the user, unit 2 and the per-trip goal of 90 survive.
        assertNull(stored.getString("PROMO_TEXT", null));
        assertEquals(0, prefs.GetLastAppSettingSyncDate());
        assertEquals(version, prefs.GetLastRunVersion());
        assertEquals("ann@example.com", prefs.GetCurrentUser().getEmail());
        assertEquals(2, stored.getInt("USER_PREFERRED_UOM", 0));
        assertEquals(90, prefs.getGoalPerTrip());
    }

    @Test
    public void sevenDayBestScoreAndTripCountAreKeptApart() {
        // Best score and trip count go to separate keys, and writing one must not overwrite the
        // other.
        prefs.updateLastSevenDaysBestScore(91);
        prefs.updateLastSevenDaysTripCount(4);
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(91, stored.getInt("TRIPS_LAST_SEVEN_DAYS_BEST_SCORE", 0));

        // As in a new process: the figures come back from storage.
        ReflectionHelpers.setStaticField(AppPreferences.class, "lastSevenDaysBestScore", 0);
        ReflectionHelpers.setStaticField(AppPreferences.class, "lastSevenDaysTripCount", 0);
        // initPreferences reloads the cleared statics from SharedPreferences, bringing back 91 and
        // 4.
        prefs.initPreferences();
        assertEquals(91, AppPreferences.getLastSevenDaysBestScore());
        assertEquals(4, AppPreferences.getLastSevenDaysTripCount());
    }
}
