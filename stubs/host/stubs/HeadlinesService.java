/*
 * Part of the stand-in for the app's servers: "GET /headlines?id=<locationId>", the headlines of a
 * place, from stubs/data/headlines.json. In the answer a headline's "bindDay": d becomes
 * "bindToDate" (00:00 UTC on the place's date today plus d days) and "bindHour": h becomes
 * "bindToDateAndTime" (the current whole hour, UTC, plus h hours), in epoch milliseconds; and
 * every string that starts with "/" becomes an address on this server, "http://localhost:<port>/...".
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Iterator;

final class HeadlinesService extends LocationService {

    HeadlinesService() {
        super("/headlines", "headlines.json");
    }

    @Override
    Object answer(Object place, ZoneId zone, Instant now, HttpExchange exchange) throws JSONException {
        final String origin = "http://localhost:" + exchange.getLocalAddress().getPort();
        final JSONArray answer = new JSONArray(place.toString());
        for (int i = 0; i < answer.length(); i++) {
            final JSONObject headline = answer.getJSONObject(i);
            if (headline.has("bindDay")) {
                headline.put("bindToDate", day(zone, now, headline.getLong("bindDay"))).remove("bindDay");
            }
            if (headline.has("bindHour")) {
                headline.put("bindToDateAndTime", hour(now, headline.getLong("bindHour"))).remove("bindHour");
            }
            local(headline, origin);
        }
        return answer;
    }

    /** Prefixes each string in the object, at any depth, that starts with "/" by the origin. */
    private static void local(JSONObject object, String origin) throws JSONException {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            final Object value = object.get(key);
            if (value instanceof String && ((String) value).startsWith("/")) {
                object.put(key, origin + value);
            } else if (value instanceof JSONObject) {
                local((JSONObject) value, origin);
            }
        }
    }
}
