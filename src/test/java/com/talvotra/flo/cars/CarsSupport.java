package com.talvotra.flo.cars;

import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.testsupport.TestApp.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.talvotra.flo.models.User;
import com.talvotra.flo.testsupport.TestApp;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test support for the garage, car and partner screens: a signed-in user and the answers that the
 * services hand the screens. The car and partner clients call fixed hosts, so the tests run them offline; where a
 * screen needs the server's answer to go on, the test sends it through the result receiver that
 * the manager handed to the service.
 */
final class CarsSupport {

    private CarsSupport() {
    }

    /** A fresh database (no cars); screens must be in the manifest to open; drawer screens get the snooze service's binder. */
    static void start() {
        TestApp.freshDatabase();
        shadowOf(app()).checkActivities(true);
        TestApp.bindSnoozeService();
    }

    static User signIn() {
        start();
        User user = TestApp.user("anna@mail.example", "Anna");
        user.setLastName("Berg");
        user.setCity("Utrecht");
        user.setCountry("NL");
        return TestApp.signIn(user, "t0k3n");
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
}
