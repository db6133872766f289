/*
 * Part of the stand-in for the app's servers: "GET /weather?id=<locationId>", the current
 * conditions, 48 hours, 10 days and alerts of a place, from stubs/data/weather.json. The answer
 * adds whether daylight saving time is in effect at the place now, and stamps each hour with
 * "validTimeUtc" (the current whole hour, UTC, plus i hours) and each day with "day" (1 for today)
 * and "validTimeUtc" (00:00 UTC on the place's date today, plus i days), all in epoch milliseconds.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneId;

final class WeatherService extends LocationService {

    WeatherService() {
        super("/weather", "weather.json");
    }

    @Override
    Object answer(Object place, ZoneId zone, Instant now, HttpExchange exchange) throws JSONException {
        final JSONObject answer = new JSONObject(place.toString());
        answer.put("daylightSavings", zone.getRules().isDaylightSavings(now));
        final JSONArray hourly = answer.getJSONArray("hourly");
        for (int i = 0; i < hourly.length(); i++) {
            hourly.getJSONObject(i).put("validTimeUtc", hour(now, i));
        }
        final JSONArray daily = answer.getJSONArray("daily");
        for (int i = 0; i < daily.length(); i++) {
            daily.getJSONObject(i).put("day", i + 1).put("validTimeUtc", day(zone, now, i));
        }
        return answer;
    }
}
