/*
 * Checks shared helpers behind the trip lists and syncing against fixed inputs. DistanceFormatter
 * turns kilometres, metres and km/h into the unit chosen in AppPreferences. Utilities and
 * DateUtils compute day bounds, Monday-first weeks and minute differences. ValidationUtils judges
 * e-mail text, and NetworkHelper decides on syncing from the signed-in user, the connection type
 * and the Wi-Fi-only setting. The tests change process-wide preferences, so the unit and the
 * Wi-Fi-only flag are restored after each one.
 */
package com.talvotra.flo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.commonhelpers.ValidationUtils;
import com.talvotra.flo.models.Week;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** Distances in the user's unit, the day and week bounds of the trip lists, e-mail checks and when to sync. */
@RunWith(RobolectricTestRunner.class)
public class FormatsAndRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(app);

    /**
     * Every test in the process shares one AppPreferences, so unit 1 and the Wi-Fi-only flag are
     * put back; otherwise a finished or failed test would change the next one's expectations.
     */
    @After
    public void restoreDefaults() {
        prefs.SetUserPreferredUOM(1);
        prefs.SetUseSyncOverWifi(true);
    }

    @Test
    public void distancesFollowTheUnitSettingOnceTheFormatterIsRefreshed() {
        DistanceFormatter formatter = new DistanceFormatter(app);
        // Under unit 1 (kilometres) the expected strings cut 3.456 to 3.4 rather than rounding it,
        // while 12.5 becomes the whole number 13 and zero shows with no decimal.
        assertEquals("3.4", formatter.getDistanceString(3.456));
        assertEquals("13", formatter.getDistanceString(12.5));
        assertEquals("0", formatter.getDistanceString(0));
        // getFormattedDistance takes metres: 1234 m is 1.234 km, shown as 1.2, and 15500 m is 15.5
        // km, shown as 16.
        assertEquals(1.2f, formatter.getFormattedDistance(1234f), 1e-6f);
        assertEquals(16f, formatter.getFormattedDistance(15500f), 1e-6f);
        assertEquals(app.getString(R.string.distance_kms), formatter.getDistanceUnit());

        prefs.SetUserPreferredUOM(2);
        // The formatter reads the unit when it is built, and a new setting counts only after
        // refreshPreferences, so a long-lived formatter must be refreshed when the user changes
        // units.
        assertEquals("the formatter keeps its unit until refreshed", "13", formatter.getDistanceString(12.5));
        formatter.refreshPreferences();
        // In miles, 10 km is about 6.2137, shown as 6.2, and 100 km/h gives about 62.1371 mph.
        assertEquals("6.2", formatter.getDistanceString(10));
        assertEquals(6.2f, formatter.getFormattedDistance(10000f), 1e-6f);
        assertEquals(62.1371f, formatter.getSpeed(100f), 1e-3f);
        assertEquals(app.getString(R.string.distance_miles), formatter.getDistanceUnit());
        assertEquals(app.getString(R.string.speed_mileserhour), formatter.getSpeedUnit());
    }

    @Test
    public void dayBoundsAndMondayWeeksOfTheTripLists() {
        Date wednesday = at(2024, Calendar.MARCH, 13, 13, 45);
        // The day starts at local midnight and ends at 23:59:59 with zero milliseconds, which is
        // why 59 seconds are added to the 23:59 value.
        assertEquals(at(2024, Calendar.MARCH, 13, 0, 0).getTime(), Utilities.formatToStartDate(wednesday));
        assertEquals(at(2024, Calendar.MARCH, 13, 23, 59).getTime() + 59000L, Utilities.formatToEndDate(wednesday));

        // A Sunday yields the Monday before it through that Sunday, at the same clock time, so a
        // Sunday ends its week rather than starting one.
        Date[] week = Utilities.getWeekDates(at(2024, Calendar.MARCH, 17, 13, 45));
        assertEquals(7, week.length);
        assertEquals(at(2024, Calendar.MARCH, 11, 13, 45), week[0]);
        assertEquals(at(2024, Calendar.MARCH, 17, 13, 45), week[6]);
        // Both range helpers include the end day, giving seven dates from Monday to Sunday.
        assertEquals(7, Utilities.getIntermediateDates(week[0], week[6]).length);
        assertEquals(7, Utilities.getDatesBetween(week[0], week[6]).length);

        // From a Tuesday, the first week starts at midnight on the Monday before, and a range
        // running into a new year carries only the year of its last day.
        Week[] weeks = Utilities.getAllWeeksFromDate(at(2024, Calendar.DECEMBER, 31, 9, 0));
        assertEquals("Dec 30 - Jan 5, 2025", weeks[0].getWeekRange());
        assertEquals(at(2024, Calendar.DECEMBER, 30, 0, 0), weeks[0].getStartDate());
        assertEquals("Jan 6 - 12, 2025", weeks[1].getWeekRange());

        assertEquals("1970-01-01T00:00:00.000Z", DateUtils.getUTCDate(new Date(0)));
        // Dates 90000 ms apart, later date first, give 1.5 minutes as a float.
        // GetTimeDifferenceInMinutes drops the spare 59 seconds of 12 min 59 s and returns 12.
        assertEquals(1.5f, DateUtils.getDeltaMinutes(new Date(90000), new Date(0)), 1e-6f);
        assertEquals(12, Utilities.GetTimeDifferenceInMinutes(wednesday, new Date(wednesday.getTime() + 12 * 60000L + 59000L)));
    }

    @Test
    public void emailCheckOfSignUpAndLogIn() {
        // A plus sign and a subdomain are accepted. Empty text, a domain without a dot, a space
        // and a one-letter top-level domain are rejected.
        assertTrue(ValidationUtils.isEmailValid("ann.lee+flo@mail.example.com"));
        assertFalse(ValidationUtils.isEmailValid(""));
        assertFalse(ValidationUtils.isEmailValid("ann@example"));
        assertFalse(ValidationUtils.isEmailValid("ann example@mail.com"));
        assertFalse(ValidationUtils.isEmailValid("ann@mail.c"));
    }

    @Test
    public void syncNeedsAUserAndAConnectionAndOnMobileTheWifiOnlySettingOff() {
        TestApp.online(ConnectivityManager.TYPE_WIFI);
        // Even on Wi-Fi, nothing syncs until a user is signed in.
        assertFalse("no user", NetworkHelper.ShouldSync(app));

        TestApp.signIn(TestApp.user("ann@example.com", null), null);
        assertTrue(NetworkHelper.ShouldSync(app));

        // On mobile data the connection counts as available, yet sync waits while Wi-Fi-only is
        // on.
        TestApp.online(ConnectivityManager.TYPE_MOBILE);
        prefs.SetUseSyncOverWifi(true);
        assertTrue(NetworkHelper.IsInternetAvailable(app));
        assertFalse(NetworkHelper.ShouldSync(app));
        prefs.SetUseSyncOverWifi(false);
        assertTrue(NetworkHelper.ShouldSync(app));

        TestApp.offline();
        assertFalse(NetworkHelper.IsInternetAvailable(app));
        assertFalse(NetworkHelper.ShouldSync(app));
    }

    /**
     * Builds a Date in local time; clear() first zeroes the seconds, milliseconds and other fields
     * taken from now, so the dates compare exactly.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, 0);
        return c.getTime();
    }
}
