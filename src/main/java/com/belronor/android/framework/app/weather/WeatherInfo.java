package com.belronor.android.framework.app.weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The weather at a place: current conditions, hourly forecasts in time order, daily forecasts by
 * day number from 1 (today) and the alerts in effect. It travels in broadcasts, so it is Serializable.
 */
public class WeatherInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float mTimeZoneOffset;
    private final boolean mDaylightSavings;
    private final WeatherForecastObservation mCurrentForecastObs;
    private final ArrayList<HourlyForecast> mHourlyForecasts = new ArrayList<HourlyForecast>();
    private final TreeMap<Integer, DailyForecast> mDailyForecasts = new TreeMap<Integer, DailyForecast>();
    private final ArrayList<WeatherAlert> mWeatherAlerts = new ArrayList<WeatherAlert>();

    /**
     * Reads the weather service's answer.
     *
     * @throws JSONException when the answer lacks its time zone, or an alert its id or known type
     */
    public WeatherInfo(JSONObject json) throws JSONException {
        mTimeZoneOffset = (float) json.getDouble("timeZoneOffset");
        mDaylightSavings = json.optBoolean("daylightSavings");
        final JSONObject current = json.optJSONObject("current");
        mCurrentForecastObs = current == null ? null : new WeatherForecastObservation(current);
        final JSONArray hourly = json.optJSONArray("hourly");
        for (int i = 0; hourly != null && i < hourly.length(); i++) {
            mHourlyForecasts.add(new HourlyForecast(hourly.getJSONObject(i)));
        }
        final JSONArray daily = json.optJSONArray("daily");
        for (int i = 0; daily != null && i < daily.length(); i++) {
            mDailyForecasts.put(daily.getJSONObject(i).getInt("day"), new DailyForecast(daily.getJSONObject(i)));
        }
        final JSONArray alerts = json.optJSONArray("alerts");
        for (int i = 0; alerts != null && i < alerts.length(); i++) {
            mWeatherAlerts.add(new WeatherAlert(alerts.getJSONObject(i)));
        }
    }

    /** Null when the service gave no current conditions. */
    public WeatherForecastObservation getCurrentForecastObs() {
        return mCurrentForecastObs;
    }

    public List<HourlyForecast> getHourlyForecasts() {
        return mHourlyForecasts;
    }

    public SortedMap<Integer, DailyForecast> getDailyForecasts() {
        return mDailyForecasts;
    }

    /** The alerts in effect at the place. */
    public List<WeatherAlert> getWeatherAlerts() {
        return mWeatherAlerts;
    }

    /** The place's standard-time offset from UTC, in hours. */
    public float getTimeZoneOffset() {
        return mTimeZoneOffset;
    }

    /** Whether daylight saving time is in effect at the place. */
    public boolean isDaylightSavings() {
        return mDaylightSavings;
    }
}
