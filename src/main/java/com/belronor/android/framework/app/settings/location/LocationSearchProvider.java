/*
 * Both public searches only build a query string and pass it to one private search. That search
 * fetches the service's whole answer as a string, then runs an android.sax RootElement over it, so
 * that each Location start tag adds one place to a list in document order. Fetch failures leave as
 * ConnectionException and parse failures as XmlParseException. WSIAppLocationsSettings also calls
 * readLocation to read the config's default place.
 */
package com.belronor.android.framework.app.settings.location;

import android.content.Context;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.ServerConnectivityUtils;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds places through the location search service at the config's "LocationSearchURL": by the
 * text the user types ("?q=") and by coordinates ("?lat=&lon="). The service answers
 * {@code <Locations>} with one {@code <Location>} element a place, its fields as attributes.
 * Called off the UI thread.
 */
public class LocationSearchProvider {

    private final ConfigParameters mConfigParameters;

    public LocationSearchProvider(ConfigParameters configParameters) {
        mConfigParameters = configParameters;
    }

    /**
     * The text is URL-encoded as UTF-8 so that spaces and symbols survive in the URL; for example
     * "New York" is sent as "?q=New+York".
     */
    public List<Location> searchLocation(String query, Context context) throws ConnectionException, XmlParseException {
        return search("?q=" + encode(query));
    }

    public List<Location> searchLocationByCoordinates(double latitude, double longitude)
            throws ConnectionException, XmlParseException {
        // The coordinates are written in Java's double form, so 40.5 and -74.0 give
        // "?lat=40.5&lon=-74.0".
        return search("?lat=" + latitude + "&lon=" + longitude);
    }

    private List<Location> search(String query) throws ConnectionException, XmlParseException {
        final String answer;
        try {
            // The config value is used as the URL prefix, with the query appended directly. An
            // IllegalArgumentException from the fetch is wrapped like an IOException.
            answer = ServerConnectivityUtils.getString(mConfigParameters.get("LocationSearchURL") + query);
        } catch (IOException | IllegalArgumentException e) {
            throw new ConnectionException(e);
        }
        final List<Location> locations = new ArrayList<Location>();
        final RootElement root = new RootElement("Locations");
        root.getChild("Location").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                locations.add(readLocation(attributes, false));
            }
        });
        try {
            ParserUtils.parse(new InputSource(new StringReader(answer)), root.getContentHandler());
        } catch (IOException | SAXException | RuntimeException e) {
            throw new XmlParseException(e);
        }
        return locations;
    }

    /** A place from the attributes of a {@code <Location>} element, as the service and the config give it. */
    static Location readLocation(Attributes attributes, boolean defaultLocation) {
        // Attributes are looked up with an empty namespace URI, and a missing text attribute comes
        // out as null. The alias always starts null.
        return new Location(attributes.getValue("", "id"), attributes.getValue("", "city"),
                Double.parseDouble(attributes.getValue("", "latitude")),
                Double.parseDouble(attributes.getValue("", "longitude")),
                attributes.getValue("", "state"), attributes.getValue("", "stateAbbreviation"),
                attributes.getValue("", "country"), attributes.getValue("", "county"),
                attributes.getValue("", "zipCode"), null, defaultLocation);
    }

    private static String encode(String text) {
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
