package com.talvotra.flo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.User;
import com.talvotra.flo.services.AutoRecordSnoozeService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Small shared steps of the start-path tests. */
final class StartSupport {

    private StartSupport() {
    }

    /**
     * Drawer screens bind the app's snooze service; on a device that hands its LocalBinder, under
     * Robolectric only when told which binder the service gives.
     */
    static void bindSnoozeServiceAsDevice(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AutoRecordSnoozeService.class),
                Robolectric.setupService(AutoRecordSnoozeService.class).onBind(null));
    }

    static User storeUser(Application app, String email) {
        User user = new User();
        user.setEmail(email);
        user.setFirstName("Dana");
        AppPreferences.getInstance(app).SetCurrentUser(user);
        return user;
    }

    /** The next started service of the given class, skipping others; null when none. */
    static Intent nextStartedService(Application app, Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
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
