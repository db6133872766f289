package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.sax.RootElement;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.WSIAppInitializationGuardian;
import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.framework.app.security.SecurityGuardian;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.features.WSIMapFeaturesSettings;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes every settings object, fills each from its section of the bundled config, and gives them
 * by type. Map screens push the settings mode they show the map in and pop it when they hide.
 */
public class WSIAppSettingsManager implements WSIMapSettingsHolder {

    private final Map<Class<?>, AbstractWSIAppSettingsImpl> mSettings = new LinkedHashMap<Class<?>, AbstractWSIAppSettingsImpl>();
    private final Deque<Integer> mSettingsModes = new ArrayDeque<Integer>();

    public WSIAppSettingsManager(WSIApp wsiApp) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(wsiApp);
        addSettings(ConfigParameters.class, new ConfigParameters(wsiApp, this, prefs));
        addSettings(WSIMapFeaturesSettings.class, new WSIMapFeaturesSettings(wsiApp, this, prefs));
        addSettings(WSIAppUiSettings.class, new WSIAppUiSettings(wsiApp, this, prefs));
        addSettings(WSIAppSurveySettings.class, new WSIAppSurveySettingsImpl(wsiApp, this, prefs));
        addSettings(WSIAppGamificationSettings.class, new WSIAppGamificationSettingsImpl(wsiApp, this, prefs));
        addSettings(WSIAppMrssSettings.class, new WSIAppMrssSettingsImpl(wsiApp, this, prefs));
        addSettings(WSIAppRssSettings.class, new WSIAppRssSettings(wsiApp, this, prefs));
        addSettings(WSIAppFeedbackSettings.class, new WSIAppFeedbackSettings(wsiApp, this, prefs));
        addSettings(WSIAppSocialNetworkSettings.class, new WSIAppSocialNetworkSettings(wsiApp, this, prefs));
        addSettings(WSIAppLocationsSettings.class, new WSIAppLocationsSettings(wsiApp, this, prefs));
        addSettings(WSIMapMeasurementUnitsSettings.class, new WSIMapMeasurementUnitsSettings(wsiApp, this, prefs));
        addSettings(WSIAppNotificationSettings.class, new WSIAppNotificationSettings(wsiApp, this, prefs));
        addSettings(SecurityGuardian.class, new SecurityGuardian(wsiApp, this, prefs));
        addSettings(WSIAppInitializationGuardian.class, new WSIAppInitializationGuardian(wsiApp, this, prefs));
    }

    /** Adds a settings object of the app's own, to be filled by parseConfig. */
    public void addSettings(Class<?> settingsClass, AbstractWSIAppSettingsImpl settings) {
        mSettings.put(settingsClass, settings);
    }

    /**
     * Fills the settings from the config: each settings object's parser reads its own section of
     * the root element "Config".
     */
    public void parseConfig(InputStream config) throws IOException, SAXException {
        final RootElement root = new RootElement("Config");
        for (AbstractWSIAppSettingsImpl settings : mSettings.values()) {
            final WSIAppSettingsParser parser = settings.createParser();
            if (parser != null) {
                parser.attachTo(root);
            }
        }
        ParserUtils.parse(new InputSource(config), root.getContentHandler());
        // The surveys feature is on when the config offers the surveys page.
        ((WSIAppSurveySettingsImpl) getSettings(WSIAppSurveySettings.class)).updateSurveyFeatureEnabledFlag(
                getSettings(WSIAppUiSettings.class).getPagesConfiguration()
                        .getPageConfiguration(DestinationEndPoint.SURVEYS.getStrID()) != null);
    }

    @Override
    public <T> T getSettings(Class<T> settingsClass) {
        return settingsClass.cast(mSettings.get(settingsClass));
    }

    public void pushSettingsMode(int mode) {
        mSettingsModes.push(mode);
    }

    public void popSettingsMode() {
        mSettingsModes.poll();
    }
}
