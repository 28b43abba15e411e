/*
 * Serves canned HTTP answers on a loopback port for Robolectric tests and lets them poll for
 * asynchronous effects. The handler logs each request's full URI into requests, then picks the
 * answer registered for its path. Tests read that log through requestsTo and wait with await,
 * which also drains the main looper so that main-thread callbacks run.
 */
package com.jalreza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

/** A stand-in of the SDK's server on 127.0.0.1: answers by path, records every request. */
public class LocalServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() later reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            // The lookup uses only the path, so the answer for "/native/" also serves
            // "/native/?app_id=...". An unregistered path gets 404 with an empty body.
            Object[] answer = answers.get(exchange.getRequestURI().getPath());
            int status = answer == null ? 404 : (Integer) answer[0];
            byte[] body = answer == null ? new byte[0] : ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server that no body follows, as a 204 requires. A body such
            // as "ICON" instead gets a fixed Content-Length of 4.
            exchange.sendResponseHeaders(status, status == 204 || body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:4711/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void answer(String path, int status, String body) {
        // A later call for the same path replaces the earlier answer.
        answers.put(path, new Object[] {status, body});
    }

    /** Requests whose URI starts with the path. */
    public List<String> requestsTo(String path) {
        // Returns a fresh copy, so requests that arrive later do not change a list already taken.
        List<String> found = new CopyOnWriteArrayList<>();
        for (String r : requests) {
            if (r.startsWith(path)) found.add(r);
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs callbacks posted to the main thread, which a condition may depend on;
            // the sleep gives server and worker threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
