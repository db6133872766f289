/*
 * Holds the current conditions at a place, read from one JSON object of the weather service; the
 * package-private constructor, which WeatherInfo calls, sets each value once, and the getters only
 * read it after that. Being Serializable lets it travel inside a WeatherInfo.
 */
package com.belronor.android.framework.app.weather;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The current conditions at a place.
 */
public class WeatherForecastObservation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int mTempF;
    private final int mTempC;
    private final int mFeelsLikeF;
    private final int mFeelsLikeC;
    private final int mDewPtF;
    private final int mDewPtC;
    private final String mHumidity;
    private final int mWndSpdMph;
    private final String mWndDirCardinal;
    private final String mWeather;
    private final String mSky;
    private final String mIconCode;

    WeatherForecastObservation(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric key, so a reading of 0 here cannot be told
        // from an absent one; the same holds for each int field.
        mTempF = json.optInt("tempF");
        mTempC = json.optInt("tempC");
        mFeelsLikeF = json.optInt("feelsLikeF");
        mFeelsLikeC = json.optInt("feelsLikeC");
        mDewPtF = json.optInt("dewPtF");
        mDewPtC = json.optInt("dewPtC");
        // The explicit null default keeps an absent value null, as getHumidity documents; wind
        // direction, weather and sky do the same.
        mHumidity = json.optString("humidity", null);
        mWndSpdMph = json.optInt("wndSpdMph");
        mWndDirCardinal = json.optString("wndDirCardinal", null);
        mWeather = json.optString("weather", null);
        mSky = json.optString("sky", null);
        // Unlike the four text fields above, a missing icon code yields optString's own default,
        // not null.
        mIconCode = json.optString("iconCode");
    }

    public int getTempF() {
        return mTempF;
    }

    public int getTempC() {
        return mTempC;
    }

    public int getFeelsLikeF() {
        return mFeelsLikeF;
    }

    public int getFeelsLikeC() {
        return mFeelsLikeC;
    }

    public int getDewPtF() {
        return mDewPtF;
    }

    public int getDewPtC() {
        return mDewPtC;
    }

    /** Relative humidity in percent, as digits; null when unknown. */
    public String getHumidity() {
        return mHumidity;
    }

    public int getWndSpdMph() {
        return mWndSpdMph;
    }

    public String getWndDirCardinal() {
        return mWndDirCardinal;
    }

    /** The weather phrase, such as "Light Snow". */
    public String getWeather() {
        return mWeather;
    }

    /** The sky cover, such as "Partly Cloudy". */
    public String getSky() {
        return mSky;
    }

    public String getIconCode() {
        return mIconCode;
    }
}
