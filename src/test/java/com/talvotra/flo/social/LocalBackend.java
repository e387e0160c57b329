package com.talvotra.flo.social;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test support: a local HTTP server on 127.0.0.1 that stands in for the app's backends. The Azure
 * client reaches it through the MOBILE_SERVICE_URL preference; the helpers that name fixed
 * "https://*.example" hosts (partners, purchases, user profile) reach it through a URL handler
 * that sends those hosts, and only those, to this server (any other https host fails at once, so
 * no test reaches outside). Also runs the IntentServices the screens start, and waits for the
 * answers they post to the main thread.
 */
final class LocalBackend implements AutoCloseable {

    /**
     * Shared with the other test packages' local backends (background.LocalBackend), so that
     * whichever installs the one URL handler of the JVM serves both.
     */
    private static final String PORT_PROPERTY = "flo.test.backend.port";
    private static final String ROUTED_PROPERTY = "flo.test.https.redirect";

    /** "METHOD /path" (no query) to {status, body}. */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /** "METHOD /path?query body" of each request, in order. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    LocalBackend() throws IOException {
        // the app's database helper is a process-wide singleton: each test opens its own database
        try {
            java.lang.reflect.Field instance = Class.forName("com.talvotra.flo.database.SaveDriveDatabaseHelper")
                    .getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MOBILE_SERVICE_URL", "http://127.0.0.1:" + port + "/").commit();
        routeExampleHosts();
    }

    /** Stores the signed-in user (id 7, e-mail ann@mail.example) with the given country and an access token. */
    static void storeUser(String country) {
        com.talvotra.flo.models.User user = new com.talvotra.flo.models.User();
        user.setId(7);
        user.setEmail("ann@mail.example");
        user.setFirstName("Ann");
        user.setCountry(country);
        user.setGender(com.talvotra.flo.commonhelpers.EnumTypes.Gender.TYPE_FEMALE);
        user.setCreatedOn(new java.util.Date());
        com.talvotra.flo.commonhelpers.AppPreferences prefs =
                com.talvotra.flo.commonhelpers.AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.SetCurrentUser(user);
        com.talvotra.flo.models.AccessToken token = new com.talvotra.flo.models.AccessToken();
        token.setAccessToken("token-7");
        prefs.setAccessToken(token);
    }

    LocalBackend answer(String methodAndPath, int status, String body) {
        answers.put(methodAndPath, new Object[]{status, body});
        return this;
    }

    /** The first request whose text starts with the given prefix, or null. */
    String request(String prefix) {
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                return request;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        requests.add(key + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery())
                + " " + body.toString("UTF-8"));
        Object[] answer = answers.get(key);
        byte[] reply = (answer == null ? "{\"error\":\"not found\"}" : (String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : (Integer) answer[0], reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    public void close() {
        System.clearProperty(PORT_PROPERTY);
        server.stop(0);
    }

    /** Once per JVM: https URLs of *.example hosts go to the current local server over http. */
    private static void routeExampleHosts() {
        synchronized (System.class) {
            if (System.getProperty(ROUTED_PROPERTY) != null) {
                return;
            }
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String port = System.getProperty(PORT_PROPERTY);
                    if (port == null || !url.getHost().endsWith(".example")) {
                        throw new IOException("tests reach no outside host: " + url.getHost());
                    }
                    return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
                }
            });
            System.setProperty(ROUTED_PROPERTY, "on");
        }
    }

    /**
     * Runs each started service of the given class through onHandleIntent, as its worker thread
     * would; services of other classes that the screens started are dropped.
     */
    static int runServices(Class<? extends IntentService> type) {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!type.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            IntentService service = Robolectric.buildIntentService(type, intent).create().get();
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

    /** Runs the main looper until the condition holds (answers come back from other threads). */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
