package com.belronor.android.framework.app;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations that the config's "Stations" section offers, and the one the app runs as: the one
 * kept in the preferences, else the config's first, which is then kept. Resetting forgets it, so
 * the app starts again as the config's first station.
 */
public class WSIAppInitializationGuardian extends AbstractWSIAppSettingsImpl {

    private static final String KEY_STATION = "station_name";

    private final List<StationConfig> mStations = new ArrayList<StationConfig>();

    public WSIAppInitializationGuardian(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public boolean hasStations() {
        return !mStations.isEmpty();
    }

    /** The station the app runs as, or null when the config offers none. */
    public StationConfig getStationConfig() {
        final String name = mPrefs.getString(KEY_STATION, null);
        for (StationConfig station : mStations) {
            if (station.name.equals(name)) {
                return station;
            }
        }
        if (mStations.isEmpty()) {
            return null;
        }
        mPrefs.edit().putString(KEY_STATION, mStations.get(0).name).commit();
        return mStations.get(0);
    }

    public void resetStation() {
        mPrefs.edit().remove(KEY_STATION).commit();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Stations";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("Station").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        mStations.add(new StationConfig(attributes.getValue("", "name")));
                    }
                });
            }
        };
    }
}
