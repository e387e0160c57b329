package com.talvotra.flo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotra.flo.activities.AppTourActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.User;
import com.talvotra.flo.services.AutoRecordSnoozeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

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
            User user = new User();
            user.setEmail(email);
            user.setFirstName(email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length()));
            AppPreferences.getInstance(app).SetCurrentUser(user);
        }
        // As on a device, binding the app's own snooze service (drawer screens do) hands its LocalBinder;
        // Robolectric hands null unless told which binder the service gives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AutoRecordSnoozeService.class),
                Robolectric.setupService(AutoRecordSnoozeService.class).onBind(null));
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
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("shows: " + texts);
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

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
