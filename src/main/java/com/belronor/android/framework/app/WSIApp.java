package com.belronor.android.framework.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.belronor.android.framework.app.advertising.interstitial.InterstitialAdController;
import com.belronor.android.framework.app.analytics.AdobeNBCUAnalyticsProvider;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.gamification.WSIAppGamificationProvider;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.framework.app.settings.location.LocationSearchProvider;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.weather.WeatherDataProvider;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.welbetro.android.weather.R;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app framework's application: it makes the settings from the bundled config first, then the
 * parts that the screens and receivers share.
 */
public abstract class WSIApp extends Application {

    private WSIAppSettingsManager mSettingsManager;
    private WeatherDataProvider mWeatherDataProvider;
    private HeadlinesManager mHeadlinesManager;
    private IAnalyticsProvider mAnalyticsProvider;
    private InterstitialAdController mInterstitialAdController;
    private WSIAppGamificationProvider mGamificationProvider;
    private LocationSearchProvider mLocationSearchProvider;
    private GlobalRSSDataProvider mGlobalRSSDataProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        final WSIAppSettingsManager settingsManager = new WSIAppSettingsManager(this);
        onCreateSettings(settingsManager);
        // Made first: reading the places may look up the device's place.
        mLocationSearchProvider = new LocationSearchProvider(settingsManager.getSettings(ConfigParameters.class));
        final InputStream config = getResources().openRawResource(R.raw.app_config);
        try {
            settingsManager.parseConfig(config);
            config.close();
        } catch (IOException | SAXException e) {
            throw new IllegalStateException("The bundled config can not be read", e);
        }
        mSettingsManager = settingsManager;
        mWeatherDataProvider = new WeatherDataProvider(this);
        mHeadlinesManager = new HeadlinesManager(this);
        settingsManager.getSettings(WSIAppLocationsSettings.class).registerCurrentLocationChangeListener(
                mHeadlinesManager, false);
        mAnalyticsProvider = new AdobeNBCUAnalyticsProvider(settingsManager.getSettings(ConfigParameters.class), this);
        mInterstitialAdController = new InterstitialAdController();
        mGamificationProvider = settingsManager.getSettings(WSIAppGamificationSettings.class).getGamificationType()
                .createProvider();
        mGlobalRSSDataProvider = new GlobalRSSDataProvider(this);
    }

    /** Adds the app's own settings objects before the config is read. */
    protected abstract void onCreateSettings(WSIAppSettingsManager settingsManager);

    /** Null until the config has been read. */
    public WSIAppSettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public WeatherDataProvider getWeatherDataProvider() {
        return mWeatherDataProvider;
    }

    public HeadlinesManager getHeadlinesManager() {
        return mHeadlinesManager;
    }

    public IAnalyticsProvider getAnalyticsProvider() {
        return mAnalyticsProvider;
    }

    public InterstitialAdController getInterstitialAdController() {
        return mInterstitialAdController;
    }

    /** Finds places by name and by coordinates. */
    public LocationSearchProvider getLocationSearchProvider() {
        return mLocationSearchProvider;
    }

    /** The provider of the configured gamification type. */
    public WSIAppGamificationProvider getGamificationProvider() {
        return mGamificationProvider;
    }

    /** Loads the news and video feeds. */
    public GlobalRSSDataProvider getGlobalRSSDataProvider() {
        return mGlobalRSSDataProvider;
    }

    public String getAppName() {
        return getString(getApplicationInfo().labelRes);
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppPackage() {
        return getPackageName();
    }

    /** The receiver that schedules the periodic data updates. */
    public Class<?> getAppDataUpdatesSchedulerReceiverClass() {
        return WSIAppDataUpdatesSchedulerReceiver.class;
    }
}
