package com.belronor.android.framework.app;

import android.app.Application;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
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

    @Override
    public void onCreate() {
        super.onCreate();
        final WSIAppSettingsManager settingsManager = new WSIAppSettingsManager(this);
        onCreateSettings(settingsManager);
        final InputStream config = getResources().openRawResource(R.raw.app_config);
        try {
            settingsManager.parseConfig(config);
            config.close();
        } catch (IOException | SAXException e) {
            throw new IllegalStateException("The bundled config can not be read", e);
        }
        mSettingsManager = settingsManager;
    }

    /** Adds the app's own settings objects before the config is read. */
    protected abstract void onCreateSettings(WSIAppSettingsManager settingsManager);

    /** Null until the config has been read. */
    public WSIAppSettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public String getAppName() {
        return getString(getApplicationInfo().labelRes);
    }

    /** The receiver that schedules the periodic data updates. */
    public Class<?> getAppDataUpdatesSchedulerReceiverClass() {
        return WSIAppDataUpdatesSchedulerReceiver.class;
    }
}
