package com.belronor.android.framework.app.settings.location;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import org.xml.sax.Attributes;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The locations of the app: the one it shows now, the current location, starts as the config's
 * default place from the "Locations" section.
 */
public class WSIAppLocationsSettings extends AbstractWSIAppSettingsImpl {

    private final Set<CurrentLocationChangeListener> mCurrentLocationChangeListeners =
            new LinkedHashSet<CurrentLocationChangeListener>();
    private Location mCurrentLocation;

    public WSIAppLocationsSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    /** Null while the config names no place. */
    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * @param notifyNow whether the listener hears the current location at once
     */
    public void registerCurrentLocationChangeListener(CurrentLocationChangeListener listener, boolean notifyNow) {
        mCurrentLocationChangeListeners.add(listener);
        if (notifyNow) {
            listener.onCurrentLocationChanged(mCurrentLocation);
        }
    }

    public void unregisterCurrentLocationChangeListener(CurrentLocationChangeListener listener) {
        mCurrentLocationChangeListeners.remove(listener);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Locations";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("DefaultLocation").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        mCurrentLocation = new Location(attributes.getValue("", "id"),
                                attributes.getValue("", "city"),
                                Double.parseDouble(attributes.getValue("", "latitude")),
                                Double.parseDouble(attributes.getValue("", "longitude")),
                                attributes.getValue("", "state"), attributes.getValue("", "stateAbbreviation"),
                                attributes.getValue("", "country"), attributes.getValue("", "county"),
                                attributes.getValue("", "zipCode"), null, true);
                    }
                });
            }
        };
    }
}
