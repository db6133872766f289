/*
 * Checks that the weather provider answers from the data it keeps and otherwise fetches in the
 * background, announcing each finished fetch with a forecast-updated broadcast that carries the
 * location id. listen starts the server and records the location extra of every such broadcast in
 * mUpdated, and waitForUpdates polls the list's size. Each test must therefore call listen before
 * asking for weather.
 */
package com.belronor.android.framework.app.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.utils.WSIAppUtilConstants;
import com.belronor.android.weather.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataProviderTest {

    private final WSIApp mApp = (WSIApp) RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver in the order the broadcasts arrive.
     */
    private final List<String> mUpdated = new ArrayList<String>();

    private void listen() throws Exception {
        StubServer.start();
        // Registered on the application itself, so it hears broadcasts without any activity
        // running.
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mUpdated.add(intent.getStringExtra(WSIAppUtilConstants.WSI_APP_EXTRA_LOCATION));
            }
        }, new IntentFilter(WSIAppUtilConstants.WSI_APP_ACTION_FORECAST_DATA_UPDATED));
    }

    private void waitForUpdates(final int count) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact size, so an extra broadcast makes the wait fail rather than
                // pass.
                return mUpdated.size() == count;
            }
        });
    }

    @Test
    public void fetchesAndKeepsThePlacesWeatherThenTellsTheApp() throws Exception {
        listen();
        final Location newYork = mApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class)
                .getCurrentLocation();
        final WeatherDataProvider provider = mApp.getWeatherDataProvider();
        // The first request has nothing kept, so it returns null and starts a fetch; the end of
        // that fetch is the first broadcast.
        assertNull(provider.getWeatherInfoForLocation(newYork, false));
        waitForUpdates(1);

        // The same request with false is now answered from the kept data.
        final WeatherInfo weather = provider.getWeatherInfoForLocation(newYork, false);
        assertEquals("USNY0996", mUpdated.get(0));
        assertEquals(-5f, weather.getTimeZoneOffset(), 0f);
        assertEquals(48, weather.getHourlyForecasts().size());
        // The daily forecasts form a sorted map keyed from 1 to 10.
        assertEquals(Integer.valueOf(1), weather.getDailyForecasts().firstKey());
        assertEquals(Integer.valueOf(10), weather.getDailyForecasts().lastKey());
        assertEquals(36, weather.getCurrentForecastObs().getTempF());
    }

    @Test
    public void anUnknownPlaceHasNoWeather() throws Exception {
        listen();
        final Location nowhere = new Location("NOWHERE", "Nowhere", 0, 0, "", "", "", "", "");
        // true forces a fetch. It still ends in a broadcast carrying the id, even though the place
        // is unknown.
        mApp.getWeatherDataProvider().getWeatherInfoForLocation(nowhere, true);
        waitForUpdates(1);
        assertEquals("NOWHERE", mUpdated.get(0));
        // No weather is kept, so asking again fetches again.
        assertNull(mApp.getWeatherDataProvider().getWeatherInfoForLocation(nowhere, false));
        // The second request starts its own fetch, which brings the count to 2.
        waitForUpdates(2);
    }
}
