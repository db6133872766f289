package com.belronor.android.framework.app.weather;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * The forecast for one hour at a place.
 */
public class HourlyForecast implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date mValidDate;
    private final int mTempF;
    private final int mTempC;
    private final String mIconCode;
    private final String mPhrase;
    private final int mPrecipChance;
    private final int mWndSpdMph;
    private final String mWndDirCardinal;

    HourlyForecast(JSONObject json) {
        mValidDate = new Date(json.optLong("validTimeUtc"));
        mTempF = json.optInt("tempF");
        mTempC = json.optInt("tempC");
        mIconCode = json.optString("iconCode");
        mPhrase = json.optString("phrase");
        mPrecipChance = json.optInt("precipChance");
        mWndSpdMph = json.optInt("wndSpdMph");
        mWndDirCardinal = json.optString("wndDirCardinal");
    }

    /** The start of the hour; it is shown in the place's time zone. */
    public Date getValidDateLocal() {
        return mValidDate;
    }

    /** The start of the hour, the same instant as getValidDateLocal(). */
    public Date getValidDateUtc() {
        return mValidDate;
    }

    public int getTempF() {
        return mTempF;
    }

    public int getTempC() {
        return mTempC;
    }

    /** The code of the weather icon: the drawable wx_&lt;code&gt;. */
    public String getIconCode() {
        return mIconCode;
    }

    public String getPhrase() {
        return mPhrase;
    }

    /** Chance of precipitation in percent. */
    public int getPrecipChance() {
        return mPrecipChance;
    }

    public int getWndSpdMph() {
        return mWndSpdMph;
    }

    public String getWndDirCardinal() {
        return mWndDirCardinal;
    }
}
