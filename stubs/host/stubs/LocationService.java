/*
 * Part of the stand-in for the app's servers: the common part of the services asked about one
 * place, "GET <path>?id=<locationId>". It reads the place's entry from a data file of stubs/data
 * (an object keyed by location id) on every request and answers JSON built from it, with times
 * stamped relative to now so that the data never ages.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

abstract class LocationService implements HttpHandler {

    /** The time zone of each place that the data files know. */
    private static final Map<String, ZoneId> ZONES;

    static {
        final Map<String, ZoneId> zones = new HashMap<String, ZoneId>();
        zones.put("USNY0996", ZoneId.of("America/New_York"));
        zones.put("USIL0225", ZoneId.of("America/Chicago"));
        zones.put("GBXX0025", ZoneId.of("Europe/London"));
        ZONES = Collections.unmodifiableMap(zones);
    }

    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;

    private final String mPath;
    private final String mFile;

    LocationService(String path, String file) {
        mPath = path;
        mFile = file;
    }

    /** The answer for one place: its entry of the data file, its zone, the time of the request. */
    abstract Object answer(Object place, ZoneId zone, Instant now, HttpExchange exchange) throws JSONException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals(mPath)) {
                StubServer.send(exchange, 404, new byte[0]);
                return;
            }
            final String id = parameter(exchange, "id");
            if (id == null || id.isEmpty()) {
                sendJson(exchange, 400, error("no location"));
                return;
            }
            final Object place = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DATA, mFile).toPath()),
                    "UTF-8")).opt(id);
            if (place == null) {
                sendJson(exchange, 404, error("unknown location"));
                return;
            }
            final ZoneId zone = ZONES.get(id);
            if (zone == null) {
                throw new IOException("No time zone for " + id);
            }
            sendJson(exchange, 200, answer(place, zone, Instant.now(), exchange));
        } catch (IOException | JSONException | RuntimeException e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        }
    }

    /** Epoch milliseconds of now truncated to the whole hour (UTC), plus some hours. */
    static long hour(Instant now, long plusHours) {
        return now.truncatedTo(ChronoUnit.HOURS).toEpochMilli() + plusHours * HOUR;
    }

    /** Epoch milliseconds of 00:00 UTC on today's date in the zone, plus some days. */
    static long day(ZoneId zone, Instant now, long plusDays) {
        return now.atZone(zone).toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                + plusDays * DAY;
    }

    static String parameter(HttpExchange exchange, String name) throws IOException {
        final String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            final int eq = pair.indexOf('=');
            final String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static JSONObject error(String message) {
        return new JSONObject(Collections.singletonMap("error", message));
    }

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.send(exchange, status, body.toString().getBytes("UTF-8"));
    }
}
