package com.talvotra.flo.testsupport;

import static com.talvotra.flo.testsupport.TestApp.app;
import static com.talvotra.flo.testsupport.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
 * Test support: the services the app starts, run by hand as the system would (onCreate, then the
 * service's own onHandleIntent on this thread, as its worker thread would run it).
 */
public final class Services {

    private Services() {
    }

    /** The next started service of the given class, skipping others; null when none. */
    public static Intent next(Class<?> type) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** As next, but the service must have been started. */
    public static Intent started(Class<?> type) {
        Intent intent = next(type);
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return intent;
    }

    /** Drops the service starts so far (the app's own start asks for some), after the main looper's work. */
    public static void dropStarted() {
        idle();
        shadowOf(app()).clearStartedServices();
    }

    /** Runs the IntentService that the Intent names (or the given class) on it, then the main looper. */
    @SuppressWarnings("unchecked")
    public static void handle(Intent intent) {
        try {
            handle((Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void handle(Class<? extends IntentService> type, Intent intent) {
        intent.setClass(app(), type);
        invoke(Robolectric.buildIntentService(type, intent).create().get(), intent);
        idle();
    }

    /** The service's own onHandleIntent, on this thread. */
    public static void invoke(IntentService service, Intent intent) {
        try {
            Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs each started service of the given class; services of other classes that were started are dropped. */
    public static int run(Class<? extends IntentService> type) {
        int count = 0;
        for (Intent intent; (intent = next(type)) != null; count++) {
            invoke(Robolectric.buildIntentService(type, intent).create().get(), intent);
        }
        return count;
    }

    /**
     * Runs every started IntentService of the app, and what they start in turn, idling the main
     * looper between (results are posted there). Other services are dropped.
     */
    public static int runAll() {
        int count = 0;
        idle();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; idle()) {
            Class<?> type;
            try {
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (IntentService.class.isAssignableFrom(type)) {
                invoke(Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().get(), intent);
                count++;
            }
        }
        return count;
    }

    /** Runs started services and the main looper until the condition holds; fails after 15 s. */
    public static void runUntil(String what, BooleanSupplier condition) {
        TestApp.await(what, () -> {
            runAll();
            return condition.getAsBoolean();
        });
    }

    /** Runs the service on the intent with a receiver, and returns the first answer, which must have the given code. */
    public static Bundle call(Class<? extends IntentService> type, Intent intent, int expectedCode) throws InterruptedException {
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        intent.putExtra("RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(new Object[]{resultCode, resultData});
            }
        });
        handle(type, intent);
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(type.getSimpleName() + " answered", answer);
        assertEquals(type.getSimpleName() + " " + answer[1], expectedCode, answer[0]);
        return (Bundle) answer[1];
    }
}
