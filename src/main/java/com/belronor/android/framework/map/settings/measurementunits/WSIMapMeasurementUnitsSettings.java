package com.belronor.android.framework.map.settings.measurementunits;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * The units the user shows temperatures and speeds in, kept in SharedPreferences; °F and mph until
 * the user picks others.
 */
public class WSIMapMeasurementUnitsSettings extends AbstractWSIAppSettingsImpl {

    private static final String KEY_TEMPERATURE_UNITS = "temperature_units";
    private static final String KEY_SPEED_UNITS = "speed_units";

    public WSIMapMeasurementUnitsSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager,
            SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public TemperatureUnit getCurrentTemperatureUnits() {
        return TemperatureUnit.valueOf(mPrefs.getString(KEY_TEMPERATURE_UNITS, TemperatureUnit.F.name()));
    }

    public void setCurrentTemperatureUnits(TemperatureUnit unit) {
        mPrefs.edit().putString(KEY_TEMPERATURE_UNITS, unit.name()).commit();
    }

    public SpeedUnit getCurrentSpeedUnits() {
        return SpeedUnit.valueOf(mPrefs.getString(KEY_SPEED_UNITS, SpeedUnit.MPH.name()));
    }

    public void setCurrentSpeedUnits(SpeedUnit unit) {
        mPrefs.edit().putString(KEY_SPEED_UNITS, unit.name()).commit();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        // The units are the user's choice; the config has no section for them.
        return null;
    }
}
