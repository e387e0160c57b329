package com.talvotra.flo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's intent services as the system would (onCreate, then onHandleIntent with the
 * intent) and collects what they send to the ResultReceiver of the intent.
 */
final class ServiceRunner {

    private ServiceRunner() {
    }

    /** Runs the service on the intent with a receiver, and returns the first answer, which must have the given code. */
    static Bundle call(Application app, Class<? extends IntentService> type, Intent intent, int expectedCode) throws Exception {
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        intent.putExtra("RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(new Object[]{resultCode, resultData});
            }
        });
        handle(app, type, intent);
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(type.getSimpleName() + " answered", answer);
        assertEquals(type.getSimpleName() + " " + answer[1], expectedCode, answer[0]);
        return (Bundle) answer[1];
    }

    static void handle(Application app, Class<? extends IntentService> type, Intent intent) throws Exception {
        intent.setClass(app, type);
        invoke(Robolectric.buildIntentService(type, intent).create().get(), intent);
    }

    /** The service's own onHandleIntent, on this thread, as its worker thread would run it. */
    static void invoke(IntentService service, Intent intent) throws Exception {
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    /** The next service start of the given class (the app's own start also starts services). */
    static Intent started(Application app, Class<?> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition met in time", condition.getAsBoolean());
    }
}
