package com.talvotra.flo.background;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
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
 * A local HTTP server on 127.0.0.1 standing in for the backend: the mobile service through the
 * MOBILE_SERVICE_URL preference, and the REST hosts that the helpers name (https://*.example), whose
 * connections are sent here instead. Each request is kept as "METHOD /path?query", its Authorization header and its body; the
 * answer is the one set for the first path part it contains, else 200 with "{}".
 */
final class LocalBackend implements AutoCloseable {

    /** Shared with the social tests' server, so that whichever installs the redirect serves both. */
    private static final String PORT_PROPERTY = "flo.test.localBackendPort";

    final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    LocalBackend(Context context) throws IOException {
        installRedirect();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String target = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            requests.add(target + "\nAuthorization: " + exchange.getRequestHeaders().getFirst("Authorization") + "\n" + body);
            Object[] answer = {200, "{}"};
            for (Map.Entry<String, Object[]> entry : answers.entrySet()) {
                if (target.contains(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] out = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders((Integer) answer[0], out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty(PORT_PROPERTY, port);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("MOBILE_SERVICE_URL", "http://127.0.0.1:" + port + "/").commit();
    }

    LocalBackend answer(String pathPart, int status, String body) {
        answers.put(pathPart, new Object[]{status, body});
        return this;
    }

    /** The first request whose line contains the given text, or null. */
    String request(String part) {
        for (String request : requests) {
            if (request.contains(part)) {
                return request;
            }
        }
        return null;
    }

    @Override
    public void close() {
        System.clearProperty(PORT_PROPERTY);
        server.stop(0);
    }

    /**
     * Once per JVM: https URLs of *.example hosts open a connection to this server while one runs;
     * other https URLs keep the JDK's own handler (taken from a URL made before the factory).
     */
    private static void installRedirect() throws IOException {
        synchronized (System.class) {
            if (System.getProperty(PORT_PROPERTY + ".routed") != null) {
                return;
            }
            final URL probe = new URL("https://probe.invalid/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String port = System.getProperty(PORT_PROPERTY);
                    if (port != null && u.getHost().endsWith(".example")) {
                        return new URL("http", "127.0.0.1", Integer.parseInt(port), u.getFile()).openConnection();
                    }
                    return new URL(probe, u.toExternalForm()).openConnection();
                }
            });
            System.setProperty(PORT_PROPERTY + ".routed", "true");
        }
    }
}
