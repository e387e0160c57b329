package com.talvotra.flo.trips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.sun.net.httpserver.HttpServer;
import com.talvotra.flo.R;
import com.talvotra.flo.activities.AllTripsActivity;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.User;
import com.talvotra.flo.services.AutoRecordSnoozeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test support for the trip, tag and favourite screens: stores a trip the way the drive path does,
 * runs the IntentServices the screens start (as their worker thread would), and stands a local
 * HTTP server in for the mobile service (MOBILE_SERVICE_URL).
 */
final class TripFixtures {

    private TripFixtures() {
    }

    /**
     * A signed-up user, and the snooze service the drawer screens bind to. The app's database and
     * preferences helpers are process-wide singletons, so each test first drops them to start on
     * its own (fresh) database and preferences.
     */
    static void signIn() {
        for (String type : new String[]{"com.talvotra.flo.database.SaveDriveDatabaseHelper", "com.talvotra.flo.commonhelpers.AppPreferences"}) {
            try {
                Field instance = Class.forName(type).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        User user = new User();
        user.setEmail("driver@mail.example");
        user.setFirstName("driver");
        user.setCreatedOn(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        AppPreferences.getInstance(app()).SetCurrentUser(user);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AutoRecordSnoozeService.class),
                Robolectric.setupService(AutoRecordSnoozeService.class).onBind(null));
    }

    /** Today at 00:01, so a trip started then falls in the current week whatever the time of the run. */
    static Date earlyToday() {
        return new Date(Utilities.formatToStartDate(new Date()) + 60000L);
    }

    /** All trips as the home screen opens it for a clicked day. */
    static AllTripsActivity openAllTrips(Date day) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app()).clearStartedServices();
        main.onDayClicked(day);
        return openStarted(main, AllTripsActivity.class);
    }

    /** Clicks the first trip of the first day in a trip list and opens the overview it starts. */
    static TripOverviewActivity openFirstTrip(Activity list) {
        ExpandableListView trips = (ExpandableListView) list.findViewById(R.id.elvTrips);
        View row = trips.getExpandableListAdapter().getChildView(0, 0, true, null, trips);
        trips.performItemClick(row, trips.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        return openStarted(list, TripOverviewActivity.class);
    }

    /** The stand-in map of a screen's map fragment (it keeps the markers and lines drawn). */
    static GoogleMap mapOf(Activity screen) {
        runServices();
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * A finished drive as DriveService leaves it: the trip started through TripServiceHelper, one
     * segment with its route points, then stopped through TripService (method 2).
     */
    static Trip recordTrip(Date start, int score, float km, boolean notMyTrip) {
        runServices(); // the app start's work (trip recovery) is done before a drive begins
        TripServiceHelper helper = TripServiceHelper.getInstance();
        Location from = new Location(52.0, 4.0);
        Location to = new Location(52.0 + km / 111.0, 4.0);
        Trip trip = helper.StartTrip(app(), from);
        trip.setStartTime(start);
        TripSegment segment = TripSegmentManager.getInstance().CreateTripSegment(app(), trip, from, 0f);
        TripRoute[] routes = new TripRoute[5];
        for (int i = 0; i < routes.length; i++) {
            routes[i] = new TripRoute(trip.getLocalId());
            routes[i].setSegmentId(segment.getLocalId());
            routes[i].setTimeStamp(new Date(start.getTime() + i * 60000L));
            routes[i].setLocation(new Location(52.0 + i * km / 444.0, 4.0));
            routes[i].setSpeed(13f);
        }
        TripRouteManager.getInstance().LogTripRoute(app(), routes);
        segment.setEndLocation(to);
        segment.setEndKMS(km);
        segment.setScore(score);
        TripSegmentManager.getInstance().UpdateTripSegment(app(), segment);
        trip.setEndLocation(to);
        trip.setStartLocationStreet("Dorpsstraat");
        trip.setEndLocationStreet("Kerkweg");
        trip.setEndTime(new Date(start.getTime() + 20 * 60000L));
        trip.setDistanceTravelled(km);
        trip.setTripScore(score);
        trip.setNotMyTrip(notMyTrip);
        final Trip[] stopped = new Trip[1];
        helper.StopTrip(app(), trip, new TaskCallback<Trip>() {
            @Override
            public void onTaskComplete(Trip result) {
                stopped[0] = result;
            }

            @Override
            public void onException(Exception e) {
                throw new AssertionError(e);
            }
        });
        runServices();
        return stopped[0];
    }

    /**
     * Runs every started IntentService of the app through onHandleIntent, and what they start in
     * turn, idling the main looper between (results are posted there). Other services are dropped.
     */
    static int runServices() {
        int count = 0;
        idle();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; idle()) {
            Class<?> type;
            try {
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (!IntentService.class.isAssignableFrom(type)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            IntentService service = Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().get();
            try {
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            count++;
        }
        return count;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs services and the main looper until the condition holds (backend answers come from other threads). */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            runServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen the activity started last, from that Intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openStarted(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        runServices();
        return screen;
    }

    /** A local stand-in for the mobile service: answers by "METHOD /path" and records the requests. */
    static final class Backend implements AutoCloseable {
        final List<String> requests = new CopyOnWriteArrayList<>();
        private final Map<String, String> answers = new ConcurrentHashMap<>();
        private final HttpServer server;

        Backend() throws java.io.IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(body);
                }
                String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
                requests.add(key + " " + body.toString("UTF-8"));
                String answer = answers.get(key);
                byte[] reply = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            });
            server.start();
            PreferenceManager.getDefaultSharedPreferences(app()).edit()
                    .putString("MOBILE_SERVICE_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        }

        Backend answer(String methodAndPath, String json) {
            answers.put(methodAndPath, json);
            return this;
        }

        String request(String prefix) {
            for (String request : requests) {
                if (request.startsWith(prefix)) {
                    return request;
                }
            }
            return null;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
