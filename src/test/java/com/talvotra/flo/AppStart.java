package com.talvotra.flo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talvotra.flo.activities.AppTourActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device would: Robolectric creates the manifest's application, then the launcher
 * intent of the manifest opens its activity, and each screen that it starts is opened in turn. Prints
 * which screen opened and what it shows. With -Dflo.user=E-MAIL a user with that e-mail is stored first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        String email = System.getProperty("flo.user", "");
        if (!email.isEmpty()) {
            TestApp.signIn(TestApp.user(email, email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length())), null);
        }
        TestApp.bindSnoozeService();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has a launcher activity", intent);
        Activity screen = null;
        for (int hop = 0; intent != null && hop < 4; hop++) {
            Class<? extends Activity> type = activityClass(intent);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("opened " + type.getSimpleName() + (screen.isFinishing() ? " (finished at once)" : ""));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("shows: " + TestApp.texts(screen.getWindow().getDecorView()));
        assertEquals(email.isEmpty() ? AppTourActivity.class : MainActivity.class, screen.getClass());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
