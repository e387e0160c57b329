package com.talvotra.flo.testsupport;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: a local HTTP server on 127.0.0.1 that stands in for the app's backends. The Azure
 * client reaches it through the MOBILE_SERVICE_URL preference; the helpers that name fixed
 * "https://*.example" hosts reach it through a URL handler, installed once per JVM, that sends
 * those hosts, and only those, to the running server (any other https host fails at once, so no
 * test reaches outside). Each request is kept as "METHOD /path?query", its Authorization header
 * and its body. As a test's @Rule it is closed after the test.
 */
public final class LocalBackend extends ExternalResource implements AutoCloseable {

    private static final String PORT_PROPERTY = "flo.test.backend.port";
    private static final String ROUTED_PROPERTY = "flo.test.https.redirect";

    /** Each request: "METHOD /path?query\nAuthorization: ...\nbody", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** "METHOD /path" (exact) or "/path part" (contained in path and query) to {status, body}. */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private Object[] otherwise = {404, "{\"error\":\"not found\"}"};
    private final HttpServer server;

    public LocalBackend() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("MOBILE_SERVICE_URL", "http://127.0.0.1:" + port + "/").commit();
        routeExampleHosts();
    }

    /**
     * The answer to requests of "METHOD /path" exactly, or, for a key starting with "/", to each
     * request whose path and query contain it (the longest such key wins).
     */
    public LocalBackend answer(String key, int status, String body) {
        answers.put(key, new Object[]{status, body});
        return this;
    }

    /** The answer to requests no key matches (404 unless set). */
    public LocalBackend otherwise(int status, String body) {
        otherwise = new Object[]{status, body};
        return this;
    }

    /** The first request whose request line contains the text, or null. */
    public String request(String text) {
        for (String request : requests) {
            if (request.substring(0, request.indexOf('\n')).contains(text)) {
                return request;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String target = exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query);
        String methodAndPath = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + target + "\nAuthorization: "
                + exchange.getRequestHeaders().getFirst("Authorization") + "\n" + body);
        Object[] answer = answers.get(methodAndPath);
        if (answer == null) {
            String best = "";
            for (Map.Entry<String, Object[]> entry : answers.entrySet()) {
                if (entry.getKey().startsWith("/") && target.contains(entry.getKey()) && entry.getKey().length() > best.length()) {
                    best = entry.getKey();
                    answer = entry.getValue();
                }
            }
        }
        if (answer == null) {
            answer = otherwise;
        }
        byte[] reply = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) answer[0], reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    protected void after() {
        close();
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
}
