package com.talvotra.flo.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.UserCarDb;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.services.AutoRecordSnoozeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: the application under test as the tests set it up (its process-wide singletons,
 * the signed-in user and their cars, the network, the snooze service of the drawer screens, GPS,
 * alarms), the main looper, and the screens and texts it shows.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come back from other threads); fails after 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The app's database helper is a process-wide singleton that keeps the database of the test
     * that opened it first: dropped, the next use opens this test's own (fresh) database.
     */
    public static void freshDatabase() {
        drop("com.talvotra.flo.database.SaveDriveDatabaseHelper");
    }

    /** As freshDatabase, and the preferences helper starts from its defaults too. */
    public static void freshDatabaseAndPreferences() {
        freshDatabase();
        drop(AppPreferences.class.getName());
    }

    private static void drop(String singleton) {
        try {
            ReflectionHelpers.setStaticField(Class.forName(singleton), "instance", null);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static User user(String email, String firstName) {
        User user = new User();
        user.setEmail(email);
        user.setFirstName(firstName);
        return user;
    }

    /** Stores the user as the signed-in one, and the access token unless null; returns the stored user. */
    public static User signIn(User user, String token) {
        AppPreferences preferences = AppPreferences.getInstance(app());
        preferences.SetCurrentUser(user);
        if (token != null) {
            accessToken(token);
        }
        return preferences.GetCurrentUser();
    }

    public static void accessToken(String token) {
        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(token);
        AppPreferences.getInstance(app()).setAccessToken(accessToken);
    }

    public static UserCar car(String serverId, String brand, String vehicle, int year, boolean primary) {
        UserCar car = new UserCar();
        car.setServerId(serverId);
        car.setBrandName(brand);
        car.setVehicleName(vehicle);
        car.setManufacturingYear(year);
        car.setPrimary(primary);
        return car;
    }

    /** Stores the user's cars in the local database, in place of those stored before. */
    public static void storeCars(UserCar... cars) {
        BaseDatabaseHelper.GetHelper(UserCarDb.class, app()).insertUserCars(cars);
    }

    /**
     * Drawer screens bind the app's snooze service; on a device that hands its LocalBinder, under
     * Robolectric only when told which binder the service gives.
     */
    public static void bindSnoozeService() {
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AutoRecordSnoozeService.class),
                Robolectric.setupService(AutoRecordSnoozeService.class).onBind(null));
    }

    public static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Connected through a network of the given ConnectivityManager type. */
    public static void online(int type) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** The location manager, with its GPS provider on. */
    public static ShadowLocationManager gps() {
        ShadowLocationManager gps = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    /** Fires the alarm the app scheduled for the given broadcast action, as the alarm manager would. */
    public static void fireAlarm(String action) throws PendingIntent.CanceledException {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
                idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** Builds the screen the opener started last, from that very Intent. */
    public static <T extends Activity> T openStarted(Activity opener, Class<T> type) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull(opener.getClass().getSimpleName() + " started a screen", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The non-empty texts of the visible text views in the view and below it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
