package com.belronor.android.framework.map;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.overlay.location.WSILocationBasedOverlayFeature;
import com.belronor.android.framework.map.settings.AbstractWSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Which overlays round the current location the map draws; each is off until the user turns it on,
 * and the choice is kept in the preferences.
 */
public class WSIAppMapLocationBasedOverlaySettingsImpl extends AbstractWSIMapSettings {

    private static final String KEY_FEATURE_PREFIX = "location_based_overlay_";

    protected WSIAppMapLocationBasedOverlaySettingsImpl(WSIApp wsiApp, WSIMapSettingsHolder settingsManager,
            SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public boolean isFeatureEnabled(WSILocationBasedOverlayFeature feature) {
        return mPrefs.getBoolean(KEY_FEATURE_PREFIX + feature, false);
    }

    /** Turns the feature on or off; a change is told to onFeatureChanged and to the maps. */
    public void setFeatureEnabled(WSILocationBasedOverlayFeature feature, boolean enabled) {
        if (enabled != isFeatureEnabled(feature)) {
            mPrefs.edit().putBoolean(KEY_FEATURE_PREFIX + feature, enabled).apply();
            onFeatureChanged(feature);
            notifyChanged();
        }
    }

    /** Called when the user turned the feature on or off. */
    protected void onFeatureChanged(WSILocationBasedOverlayFeature feature) {
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return null;
    }
}
