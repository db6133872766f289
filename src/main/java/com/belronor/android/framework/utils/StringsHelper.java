package com.belronor.android.framework.utils;

import android.content.res.Resources;

import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.welbetro.android.weather.R;

/**
 * Texts of temperatures and speeds in the units the user picked.
 */
public final class StringsHelper {

    private StringsHelper() {
    }

    /**
     * The temperature in the user's unit: "41°" for 41 °F with the degree sign.
     *
     * @param suffix a text after the number and sign, or null for none
     */
    public static String getTemperatureString(Resources res, int tempF, int tempC, boolean withDegreeSign,
            String suffix, WSIMapMeasurementUnitsSettings units) {
        final int temp = units.getCurrentTemperatureUnits() == TemperatureUnit.C ? tempC : tempF;
        return temp + (withDegreeSign ? "\u00b0" : "") + (suffix == null ? "" : suffix);
    }

    /** The speed in the user's unit: "16 kph" for 10 mph, with the unit's name when asked. */
    public static String getSpeedString(Resources res, int speedMph, boolean withUnits,
            WSIMapMeasurementUnitsSettings units) {
        final int speed;
        final int unitName;
        switch (units.getCurrentSpeedUnits()) {
        case KPH:
            speed = UnitsConvertor.convertMphToKph(speedMph);
            unitName = R.string.settings_speed_unit_kph;
            break;
        case KNOTS:
            speed = UnitsConvertor.convertMphToKnots(speedMph);
            unitName = R.string.settings_speed_unit_knots;
            break;
        default:
            speed = speedMph;
            unitName = R.string.settings_speed_unit_mph;
            break;
        }
        return withUnits ? speed + " " + res.getString(unitName) : String.valueOf(speed);
    }
}
