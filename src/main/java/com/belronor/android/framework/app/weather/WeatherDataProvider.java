package com.belronor.android.framework.app.weather;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.ServerConnectivityUtils;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fetches the weather of a location from the weather service named by the config parameter
 * "WeatherServiceURL" and keeps the last answer for each location. When a fetch ends, the app hears
 * FORECAST_DATA_UPDATED with the location's id; a failed fetch keeps what was kept before. The
 * weather fetched for the home location goes to the status-bar notification too.
 */
public class WeatherDataProvider {

    private static final String TAG = WeatherDataProvider.class.getSimpleName();

    private final WSIApp mWsiApp;
    private final Map<String, WeatherInfo> mWeatherInfos = new HashMap<String, WeatherInfo>();
    private final Set<String> mLoadingLocations = new HashSet<String>();
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    public WeatherDataProvider(WSIApp wsiApp) {
        mWsiApp = wsiApp;
    }

    /**
     * The weather last fetched for the location, or null when there is none. Called on the UI
     * thread.
     *
     * @param update whether to fetch it again; it is fetched anyway while there is none
     */
    public WeatherInfo getWeatherInfoForLocation(Location location, boolean update) {
        if (location == null) {
            return null;
        }
        final String locationId = location.getLocationId().getId();
        final WeatherInfo weatherInfo = mWeatherInfos.get(locationId);
        if ((update || weatherInfo == null) && mLoadingLocations.add(locationId)) {
            final String url = mWsiApp.getSettingsManager().getSettings(ConfigParameters.class).get("WeatherServiceURL");
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final WeatherInfo fetched = fetch(url, locationId);
                    mUiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingLocations.remove(locationId);
                            if (fetched != null) {
                                mWeatherInfos.put(locationId, fetched);
                            }
                            mWsiApp.sendBroadcast(new Intent(WSIAppUtilConstants.WSI_APP_ACTION_FORECAST_DATA_UPDATED)
                                    .setPackage(mWsiApp.getPackageName())
                                    .putExtra(WSIAppUtilConstants.WSI_APP_EXTRA_LOCATION, locationId));
                            final Location home = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class)
                                    .getHomeLocation();
                            if (fetched != null && home != null && locationId.equals(home.getLocationId().getId())) {
                                mWsiApp.sendBroadcast(new Intent(WSIAppUtilConstants.WSI_APP_ACTION_UPDATE_EXTERNAL_COMPONENT)
                                        .setPackage(mWsiApp.getPackageName())
                                        .putExtra(WSIAppUtilConstants.EXTRA_WEATHER_INFO, fetched));
                            }
                        }
                    });
                }
            });
        }
        return weatherInfo;
    }

    private static WeatherInfo fetch(String url, String locationId) {
        try {
            return new WeatherInfo(new JSONObject(ServerConnectivityUtils.getString(
                    url + "?id=" + URLEncoder.encode(locationId, "UTF-8"))));
        } catch (IOException | JSONException e) {
            if (AppConfigInfo.DEBUG) {
                Log.w(TAG, "fetch :: no weather for " + locationId, e);
            }
            return null;
        }
    }
}
