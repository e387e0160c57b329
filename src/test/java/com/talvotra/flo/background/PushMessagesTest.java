/*
 * Feeds Firebase-style intents to FCMMessagingService and FCMInstanceIDService under Robolectric
 * and checks what follows: the notification shown and the screen its tap opens, the
 * FCMIntentService start a token refresh causes, and the request that service sends to the local
 * backend. A rejected registration must come back as a FloConnectionException in the service's
 * result bundle.
 */
package com.talvotra.flo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvotra.flo.activities.AppTourActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.services.FCMInstanceIDService;
import com.talvotra.flo.services.FCMIntentService;
import com.talvotra.flo.services.FCMMessagingService;
import com.talvotra.flo.testsupport.LocalBackend;
import com.talvotra.flo.testsupport.Services;
import com.talvotra.flo.testsupport.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Push messages: a data message raises the app's notification, and a token refresh
 * registers the device with the backend (a local server) through FCMIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private Application app;
    /**
     * A JUnit rule, so the local server is started and stopped around each test; any request with
     * no specific answer gets 200 and {}.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend().otherwise(200, "{}");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Services.dropStarted();
    }

    @Test
    public void dataMessageShowsItsTextAndOpensTheRightScreen() {
        // A message with only a notification body raises nothing from the service.
        assertNull("a notification-only message is shown by the system", receive(new Intent().putExtra("gcm.notification.body", "x")));
        Notification shown = receive(new Intent().putExtra("from", "sender").putExtra("message", "Drive safe today"));
        assertEquals("Drive safe today", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppTourActivity.class.getName(), opens.getComponent().getClassName());
        // With no user signed in, the tap opens AppTourActivity with REQUEST_SCREEN 6; once a user
        // is signed in, it opens MainActivity.
        assertEquals(6, opens.getIntExtra("REQUEST_SCREEN", 0));

        TestApp.signIn(TestApp.user("driver@mail.example", null), null);
        Notification forUser = receive(new Intent().putExtra("message", "Welcome back"));
        assertEquals(MainActivity.class.getName(), shadowOf(forUser.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshRegistersTheDeviceWithTheBackend() throws Exception {
        TestApp.accessToken("token-2");
        Robolectric.buildService(FCMInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String uniqueId = AppPreferences.getInstance(app).getFCMUniqueId();
        assertNotNull(uniqueId);

        // The FCMIntentService start is expected only after the main looper runs.
        ShadowLooper.idleMainLooper();
        Intent upload = Services.started(FCMIntentService.class);
        assertEquals(1, upload.getIntExtra("INTENT_METHOD", 0));
        Services.handle(upload);
        String registration = backend.request("POST /api/v1/notifications/register");
        // On failure, the message lists every request the server saw.
        assertNotNull(backend.requests.toString(), registration);
        assertTrue(registration, registration.contains("Bearer token-2") && registration.contains("\"InstGUID\":\"" + uniqueId + "\"")
                && registration.contains("\"Platform\":\"Gcm\""));
    }

    @Test
    public void rejectedRegistrationAnswersWithTheServerError() throws Exception {
        // A 400 reply with a server message must reach the caller as a FloConnectionException
        // under EXCEPTION_OBJECT.
        backend.answer("/notifications/register", 400, "{\"Message\":\"bad handle\"}");
        Object error = Services.call(FCMIntentService.class, new Intent().putExtra("INTENT_METHOD", 1), 3)
                .getSerializable("EXCEPTION_OBJECT");
        assertTrue(String.valueOf(error), error instanceof FloConnectionException);
    }

    /** Hands the message to FCMMessagingService as Firebase does; returns the notification it shows, or null. */
    private Notification receive(Intent message) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first, so notification 0 is the one this message raised, or null if it raised
        // none.
        notifications.cancelAll();
        Robolectric.buildService(FCMMessagingService.class, message.setAction("com.google.firebase.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
        return shadowOf(notifications).getNotification(0);
    }
}
