/*
 * Part of the stand-in for the app's servers: the location search service over the place list of
 * stubs/data/places.json (the places the weather service knows, with the same ids).
 * "GET /locations?q=<text>" lists the places whose city or name ("City, ST", or "City, Country"
 * where there is no state abbreviation) starts with the text, case ignored; an empty text finds
 * none. "GET /locations?lat=<degrees>&lon=<degrees>" lists the nearest place within 50 km, or none.
 * The answer is <Locations> with a <Location> element a place, its fields as attributes.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class LocationSearchService implements HttpHandler {

    private static final double MAX_DISTANCE_KM = 50;
    private static final double EARTH_RADIUS_KM = 6371;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            final JSONArray places = new JSONArray(new String(Files.readAllBytes(
                    new File(StubServer.DATA, "places.json").toPath()), "UTF-8"));
            final String query = LocationService.parameter(exchange, "q");
            final String lat = LocationService.parameter(exchange, "lat");
            final String lon = LocationService.parameter(exchange, "lon");
            final List<JSONObject> found = new ArrayList<JSONObject>();
            if (query != null) {
                final String prefix = query.trim().toLowerCase(Locale.US);
                for (int i = 0; i < places.length() && !prefix.isEmpty(); i++) {
                    final JSONObject place = places.getJSONObject(i);
                    if (place.getString("city").toLowerCase(Locale.US).startsWith(prefix)
                            || name(place).toLowerCase(Locale.US).startsWith(prefix)) {
                        found.add(place);
                    }
                }
            } else if (lat != null && lon != null) {
                JSONObject nearest = null;
                double nearestKm = MAX_DISTANCE_KM;
                for (int i = 0; i < places.length(); i++) {
                    final double km = distanceKm(Double.parseDouble(lat), Double.parseDouble(lon), places.getJSONObject(i));
                    if (km <= nearestKm) {
                        nearest = places.getJSONObject(i);
                        nearestKm = km;
                    }
                }
                if (nearest != null) {
                    found.add(nearest);
                }
            } else {
                StubServer.send(exchange, 400, "<Error>no q, or no lat and lon</Error>".getBytes("UTF-8"));
                return;
            }
            final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Locations>\n");
            for (JSONObject place : found) {
                xml.append("    <Location");
                for (Iterator<String> keys = place.keys(); keys.hasNext(); ) {
                    final String key = keys.next();
                    xml.append(' ').append(key).append("=\"").append(escape(place.getString(key))).append('"');
                }
                xml.append(" />\n");
            }
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            StubServer.send(exchange, 200, xml.append("</Locations>\n").toString().getBytes("UTF-8"));
        } catch (JSONException | NumberFormatException e) {
            StubServer.send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static String name(JSONObject place) throws JSONException {
        final String state = place.getString("stateAbbreviation");
        return place.getString("city") + ", " + (state.isEmpty() ? place.getString("country") : state);
    }

    /** The great-circle distance from the point to the place. */
    private static double distanceKm(double lat, double lon, JSONObject place) throws JSONException {
        final double dLat = Math.toRadians(place.getDouble("latitude") - lat);
        final double dLon = Math.toRadians(place.getDouble("longitude") - lon);
        final double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place.getDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
