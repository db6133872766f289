/*
 * Checks StringsHelper's temperature and speed strings against the app's shared unit settings,
 * which each test switches between calls.
 */
package com.belronor.android.framework.utils;

import android.content.res.Resources;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringsHelperTest {

    private final WSIApp mApp = (WSIApp) RuntimeEnvironment.getApplication();
    private final Resources mRes = mApp.getResources();
    /**
     * The app's own settings object, so a unit set before one assertion still holds for the ones
     * after it in the same test.
     */
    private final WSIMapMeasurementUnitsSettings mUnits =
            mApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class);

    @Test
    public void temperaturesShowInTheChosenUnitFahrenheitFirst() {
        // Both a Fahrenheit and a Celsius value are passed in: the default unit picks 41 here, and
        // Celsius picks -3 below. The boolean adds the degree sign, and a non-null unit string is
        // appended after it.
        assertEquals("41°", StringsHelper.getTemperatureString(mRes, 41, 5, true, null, mUnits));
        mUnits.setCurrentTemperatureUnits(TemperatureUnit.C);
        assertEquals("-3°", StringsHelper.getTemperatureString(mRes, 27, -3, true, null, mUnits));
        assertEquals("-3", StringsHelper.getTemperatureString(mRes, 27, -3, false, null, mUnits));
        assertEquals("-3°C", StringsHelper.getTemperatureString(mRes, 27, -3, true, "C", mUnits));
    }

    @Test
    public void speedsAreConvertedFromMph() {
        assertEquals("10 mph", StringsHelper.getSpeedString(mRes, 10, true, mUnits));
        mUnits.setCurrentSpeedUnits(SpeedUnit.KPH);
        // Speeds are passed in mph. 10 mph is about 16.09 kph and 8.69 knots, which round to 16
        // and 9.
        assertEquals("16 kph", StringsHelper.getSpeedString(mRes, 10, true, mUnits));
        mUnits.setCurrentSpeedUnits(SpeedUnit.KNOTS);
        assertEquals("9 knots", StringsHelper.getSpeedString(mRes, 10, true, mUnits));
        // Without the unit flag only the number shows. 40 mph is about 34.76 knots, which rounds
        // to 35.
        assertEquals("35", StringsHelper.getSpeedString(mRes, 40, false, mUnits));
    }
}
