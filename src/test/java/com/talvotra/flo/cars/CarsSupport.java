package com.talvotra.flo.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.UserCarDb;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.services.AutoRecordSnoozeService;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

/**
 * Test support for the garage, car and partner screens: a signed-in user, cars in the local database,
 * screens opened from the Intent their opener started, and the IntentServices those screens start,
 * run by hand as their worker thread would. The car and partner clients call fixed hosts, so the
 * tests run them offline; where a screen needs the server's answer to go on, the test sends it
 * through the result receiver that the manager handed to the service.
 */
final class CarsSupport {

    private CarsSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * No cars (the database helper outlives a test, so they are cleared); screens must be in the
     * manifest to open; drawer screens get the snooze service's binder.
     */
    static void start() {
        shadowOf(app()).checkActivities(true);
        bindSnoozeServiceAsDevice();
        storeCars();
    }

    static User signIn() {
        start();
        User user = new User();
        user.setEmail("anna@mail.example");
        user.setFirstName("Anna");
        user.setLastName("Berg");
        user.setCity("Utrecht");
        user.setCountry("NL");
        AppPreferences preferences = AppPreferences.getInstance(app());
        preferences.SetCurrentUser(user);
        AccessToken token = new Gson().fromJson("{\"access_token\":\"t0k3n\"}", AccessToken.class);
        preferences.setAccessToken(token);
        return preferences.GetCurrentUser();
    }

    /** Drawer screens bind the app's snooze service; on a device that hands its LocalBinder. */
    static void bindSnoozeServiceAsDevice() {
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AutoRecordSnoozeService.class),
                Robolectric.setupService(AutoRecordSnoozeService.class).onBind(null));
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void online() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static UserCar car(String serverId, String brand, String vehicle, int year, boolean primary) {
        UserCar car = new UserCar();
        car.setServerId(serverId);
        car.setBrandName(brand);
        car.setVehicleName(vehicle);
        car.setManufacturingYear(year);
        car.setPrimary(primary);
        return car;
    }

    static void storeCars(UserCar... cars) {
        BaseDatabaseHelper.GetHelper(UserCarDb.class, app()).insertUserCars(cars);
    }

    /** Builds the screen the opener started last, from that very Intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openStarted(Activity opener, Class<T> type) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull(opener.getClass().getSimpleName() + " started a screen", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next started service Intent of the given service class (others are dropped). */
    static Intent nextService(Class<?> type) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Runs the service's work on the Intent as its worker thread would, then delivers the reply. */
    @SuppressWarnings("unchecked")
    static void run(Intent intent) {
        try {
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService service = Robolectric.buildIntentService(type, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Answers a service Intent through its result receiver, as the service does after the server's reply. */
    static void answer(Intent intent, int resultCode, Bundle reply) {
        reply.putInt("INTENT_METHOD", intent.getIntExtra("INTENT_METHOD", 0));
        ((ResultReceiver) intent.getParcelableExtra("RESULT_RECEIVER")).send(resultCode, reply);
        idle();
    }

    static Bundle reply(String key, Parcelable[] values) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(key, values);
        return bundle;
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Hands the finished screen's result to its opener, as the system does. */
    static void returnTo(Activity opener, Activity screen) {
        assertTrue(screen.getClass().getSimpleName() + " finished", screen.isFinishing());
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
