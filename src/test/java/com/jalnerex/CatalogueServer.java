/*
 * Runs an HTTP server on a free local port and points every Constant URL at it, so the app under
 * test talks only to it. Tests register a status and body per path with answer. The single handler
 * records each request, then blocks on the hold latch if it is set, then replies, so tests can
 * inspect what was sent and delay the answers. waitFor drives Robolectric's main looper while
 * replies arrive on other threads.
 */
package com.jalnerex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnerex.util.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The catalogue for the tests, on 127.0.0.1: answers each path with what the test gave it (404
 * for any other) and records every request. The app's URLs point at it while it runs.
 */
public class CatalogueServer implements AutoCloseable {

    /**
     * One recorded request: query stays URL-encoded, body is the text sent, and authorization is
     * the first Authorization header or null.
     */
    public static final class Request {
        public final String path, query, body, authorization;

        Request(String path, String query, String body, String authorization) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.authorization = authorization;
        }

        /** The values of one form or query field, in the order sent. */
        public List<String> values(String name) {
            List<String> values = new ArrayList<>();
            // Query and form body are searched together, query first, so a field sent in both
            // appears twice; a null query counts as empty, and empty pairs fail the length check.
            for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
                String[] parts = pair.split("=", 2);
                // Names and values are URL-decoded, so an encoded countries%5B%5D matches
                // "countries[]".
                if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                    values.add(URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
                }
            }
            return values;
        }

        public String value(String name) {
            List<String> values = values(name);
            // null when the field was never sent.
            return values.isEmpty() ? null : values.get(0);
        }
    }

    private final HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Until it is counted down, the server holds back its answers. */
    public volatile CountDownLatch hold = new CountDownLatch(0);

    public CatalogueServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Recorded before waiting on hold, so tests can see a request whose answer is still
            // held back.
            requests.add(new Request(path, exchange.getRequestURI().getRawQuery(), body,
                    exchange.getRequestHeaders().getFirst("Authorization")));
            try {
                // The default latch of zero lets answers go at once; on interrupt the flag is
                // restored and the answer is still sent.
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A path never passed to answer gets 404 with the body "{}".
            byte[] answer = bodies.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(statuses.getOrDefault(path, 404), answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Constant's URLs are only set here, so tests must build the server before reading them.
        Constant.setServerPath("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Answers requests to url with status and body. */
    public CatalogueServer answer(String url, int status, String body) {
        // Only the path is kept, so a query in url is ignored, and a later answer for the same
        // path replaces the earlier one.
        bodies.put(URI.create(url).getPath(), body);
        statuses.put(URI.create(url).getPath(), status);
        return this;
    }

    public List<Request> requestsTo(String url) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            // Matches by path only, whatever the query was.
            if (request.path.equals(URI.create(url).getPath())) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A title as the catalogue sends it, with one genre. */
    public static String title(String id, String name, String filmType, String category) {
        // thumbnailUrl is the relative path images/<id>.png, which the app fetches from this
        // server, and the one genre carries name, nameAr and nameFr.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"filmType\":\"" + filmType + "\",\"category\":\""
                + category + "\",\"thumbnailUrl\":\"images/" + id + ".png\",\"thumbnailUrlLarge\":null,\"description\":\"About "
                + name + "\",\"genres\":[{\"id\":\"2\",\"name\":\"Drama\",\"nameAr\":\"دراما\",\"nameFr\":\"Drame\"}]}";
    }

    public static String array(String... titles) {
        return "[" + String.join(",", titles) + "]";
    }

    public static String items(String... titles) {
        // Wraps titles in an object under "items", the shape the paged list URLs answer with in
        // these tests.
        return "{\"items\":" + array(titles) + "}";
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Gives up after 10 s and returns false instead of failing, so callers that ignore the
        // result carry on to their own asserts.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Runs 50 ms of the main looper's posted work, then sleeps 10 ms of real time so
            // server threads and network callbacks can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }
}
