package com.belronor.android.framework.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.belronor.android.framework.app.advertising.interstitial.InterstitialAdController;
import com.belronor.android.framework.app.analytics.AdobeNBCUAnalyticsProvider;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.gamification.WSIAppGamificationProvider;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.notification.PushNotificationManager;
import com.belronor.android.framework.app.notification.PushNotificationManagerImpl;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.security.SecurityGuardian;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.framework.app.settings.location.LocationSearchProvider;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.externalcomponent.notificationbar.StatusBarNotificationAcknowledgementActivity;
import com.belronor.android.framework.app.weather.WeatherAlert;
import com.belronor.android.framework.app.weather.WeatherAlertPushInfo;
import com.belronor.android.framework.app.weather.WeatherDataProvider;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.ResourceUtils;
import com.welbetro.android.weather.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app framework's application: it makes the settings from the bundled config first, then the
 * parts that the screens and receivers share.
 */
public abstract class WSIApp extends Application {

    private static final int STATUS_BAR_NOTIFICATION_ID = 1;

    private WSIAppSettingsManager mSettingsManager;
    private WeatherDataProvider mWeatherDataProvider;
    private HeadlinesManager mHeadlinesManager;
    private IAnalyticsProvider mAnalyticsProvider;
    private InterstitialAdController mInterstitialAdController;
    private WSIAppGamificationProvider mGamificationProvider;
    private LocationSearchProvider mLocationSearchProvider;
    private GlobalRSSDataProvider mGlobalRSSDataProvider;
    private PushNotificationManager mPushNotificationManager;
    private final Map<String, WeatherAlertPushInfo> mWeatherAlertPushInfos = new HashMap<String, WeatherAlertPushInfo>();
    private WeatherAlert mLastActiveAlert;

    @Override
    public void onCreate() {
        super.onCreate();
        final WSIAppSettingsManager settingsManager = new WSIAppSettingsManager(this);
        onCreateSettings(settingsManager);
        // Made first: reading the places may look up the device's place.
        mLocationSearchProvider = new LocationSearchProvider(settingsManager.getSettings(ConfigParameters.class));
        final InputStream config = getResources().openRawResource(R.raw.app_config);
        final InputStream mapConfig = getResources().openRawResource(R.raw.maplayers_config);
        try {
            settingsManager.parseConfig(config);
            config.close();
            settingsManager.parseMapConfig(mapConfig);
            mapConfig.close();
        } catch (IOException | SAXException e) {
            throw new IllegalStateException("The bundled config can not be read", e);
        }
        mSettingsManager = settingsManager;
        mWeatherDataProvider = new WeatherDataProvider(this);
        mHeadlinesManager = new HeadlinesManager(this);
        settingsManager.getSettings(WSIAppLocationsSettings.class).registerCurrentLocationChangeListener(
                mHeadlinesManager, false);
        mAnalyticsProvider = new AdobeNBCUAnalyticsProvider(settingsManager.getSettings(ConfigParameters.class), this);
        mInterstitialAdController = new InterstitialAdController(this, settingsManager.getSettings(ConfigParameters.class));
        mGamificationProvider = settingsManager.getSettings(WSIAppGamificationSettings.class).getGamificationType()
                .createProvider();
        mGlobalRSSDataProvider = new GlobalRSSDataProvider(this);
        mPushNotificationManager = new PushNotificationManagerImpl(this);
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

    public PushNotificationManager getPushNotificationManager() {
        return mPushNotificationManager;
    }

    public SecurityGuardian getSecurity() {
        return mSettingsManager.getSettings(SecurityGuardian.class);
    }

    public WSIAppInitializationGuardian getInitGuardian() {
        return mSettingsManager.getSettings(WSIAppInitializationGuardian.class);
    }

    /** The station the app runs as, or null when the config offers none. */
    public StationConfig getStationConfig() {
        return getInitGuardian().getStationConfig();
    }

    /** Keeps the alert push's sound for the status bar to play when the weather brings its alert. */
    public void addWeatherAlertPushInfo(WeatherAlertPushInfo weatherAlertPushInfo) {
        mWeatherAlertPushInfos.put(weatherAlertPushInfo.getWeatherAlertId(), weatherAlertPushInfo);
    }

    public WeatherAlertPushInfo getWeatherAlertPushInfo(String weatherAlertId) {
        return mWeatherAlertPushInfos.get(weatherAlertId);
    }

    /** The most severe of the place's alerts, which the status bar shows; null when there is none. */
    public WeatherAlert getWeatherAlertThatRequiresNotification(WeatherInfo weatherInfo) {
        WeatherAlert mostSevere = null;
        for (WeatherAlert alert : weatherInfo.getWeatherAlerts()) {
            if (mostSevere == null || alert.getType().compareTo(mostSevere.getType()) > 0) {
                mostSevere = alert;
            }
        }
        return mostSevere;
    }

    public String getMessageForWeatherAlertThatRequiresNotification(WeatherAlert weatherAlert) {
        return weatherAlert.getDescription();
    }

    /** The alert that the status bar showed last. */
    public WeatherAlert getLastActiveAlert() {
        return mLastActiveAlert;
    }

    public void setLastActiveAlert(WeatherAlert weatherAlert) {
        mLastActiveAlert = weatherAlert;
    }

    /** The alert that the user acknowledged by tapping the status bar, or null. */
    public WeatherAlert getAcknowledgedAlert() {
        try {
            final String alert = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(getString(R.string.acknowledged_alert_key), null);
            return alert == null ? null : new WeatherAlert(new JSONObject(alert));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setAcknowledgedAlert(WeatherAlert weatherAlert) {
        try {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getString(R.string.acknowledged_alert_key),
                    weatherAlert == null ? null : weatherAlert.toJSON().toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The status-bar notification's view of the weather; a new one each time. */
    public RemoteViews getStatusBarNotififcationTemperatureRemoteViews() {
        return new RemoteViews(getPackageName(), R.layout.status_bar_notification);
    }

    /** The status-bar notification's view of one line of text; a new one each time. */
    public RemoteViews getStatusBarNotificationInfoLineRemoteViews() {
        return new RemoteViews(getPackageName(), R.layout.status_bar_notification_info_line);
    }

    public int getStatusBarNotificationId() {
        return STATUS_BAR_NOTIFICATION_ID;
    }

    /** The status-bar icon that shows the temperature, from -99 to 130. */
    public int getStatusBarDegreeIconResId(int temp) {
        final int shown = Math.max(-99, Math.min(130, temp));
        return ResourceUtils.getDrawableResourceId("ic_stat_notify_degree_" + (shown < 0 ? "n" + -shown : shown),
                this, R.drawable.wx_86);
    }

    /** The activity that a tap on the status-bar notification starts. */
    public Class<?> getAcknowledgementActivityClass() {
        return StatusBarNotificationAcknowledgementActivity.class;
    }

    /** The app's launcher activity. */
    public abstract Class<?> getLauncherActivityClass();

    /** The receiver that schedules the periodic data updates. */
    public Class<?> getAppDataUpdatesSchedulerReceiverClass() {
        return WSIAppDataUpdatesSchedulerReceiver.class;
    }
}
