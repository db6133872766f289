package com.belronor.android.framework.map.settings.geodata;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.AbstractWSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import org.xml.sax.Attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The feature overlays of one settings mode, from the map config's "GeoOverlays" element: its
 * "GeoOverlay" children (attributes "id", "category" and "enabled"). Which ones show, and in which
 * category, the user decides; that is kept in the preferences, per settings mode.
 */
public class WSIMapGeoDataOverlaySettings extends AbstractWSIMapSettings {

    /** The overlays that the config offers, in its order. */
    public static class GeoOverlays {

        private final Map<String, GeoOverlay> mOverlays = new LinkedHashMap<String, GeoOverlay>();

        public Iterable<String> getAllGeoOverlayIdentifiers() {
            return mOverlays.keySet();
        }

        public GeoOverlay getGeoOverlay(String id) {
            return mOverlays.get(id);
        }
    }

    private final GeoOverlays mGeoOverlays = new GeoOverlays();
    private final String mKeyPrefix;

    public WSIMapGeoDataOverlaySettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager,
            SharedPreferences prefs, int settingsMode) {
        super(wsiApp, settingsManager, prefs);
        mKeyPrefix = "map_mode_" + settingsMode + "_geo_overlay_";
    }

    public GeoOverlays getGeoOverlays() {
        return mGeoOverlays;
    }

    public boolean isGeoOverlayEnabled(GeoOverlay overlay) {
        return mPrefs.getBoolean(mKeyPrefix + overlay.getId(), overlay.isEnabledByDefault());
    }

    /** The category that the overlay shows when it is on. */
    public String getEnabledGeoOverlayCategory(GeoOverlay overlay) {
        return mPrefs.getString(mKeyPrefix + overlay.getId() + "_category", overlay.getDefaultCategory());
    }

    /**
     * Shows or hides the overlay; a category, when given, becomes the one it shows.
     */
    public void setGeoOverlayEnabled(GeoOverlay overlay, boolean enabled, String category) {
        final SharedPreferences.Editor editor = mPrefs.edit().putBoolean(mKeyPrefix + overlay.getId(), enabled);
        if (category != null) {
            editor.putString(mKeyPrefix + overlay.getId() + "_category", category);
        }
        editor.apply();
        notifyChanged();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "GeoOverlays";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("GeoOverlay").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        final String id = attributes.getValue("", "id");
                        mGeoOverlays.mOverlays.put(id, new GeoOverlay(id, attributes.getValue("", "category"),
                                Boolean.parseBoolean(attributes.getValue("", "enabled"))));
                    }
                });
            }
        };
    }
}
