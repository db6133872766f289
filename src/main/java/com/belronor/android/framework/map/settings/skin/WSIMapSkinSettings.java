/*
 * Keeps the user's base map type in preferences under one key that every settings mode shares,
 * with NORMAL as the default. Setting it stores the name with apply and then tells change
 * listeners. createParser returns null.
 */
package com.belronor.android.framework.map.settings.skin;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.AbstractWSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * The base map that every map shows, NORMAL until the user picks another; kept in the preferences.
 */
public class WSIMapSkinSettings extends AbstractWSIMapSettings {

    private static final String KEY_MAP_TYPE = "map_type";

    public WSIMapSkinSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public WSIMapType getMapViewType() {
        // The stored value is a name that setMapViewType wrote, and valueOf turns it back into the
        // type.
        return WSIMapType.valueOf(mPrefs.getString(KEY_MAP_TYPE, WSIMapType.NORMAL.name()));
    }

    public void setMapViewType(WSIMapType type) {
        mPrefs.edit().putString(KEY_MAP_TYPE, type.name()).apply();
        notifyChanged();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return null;
    }
}
