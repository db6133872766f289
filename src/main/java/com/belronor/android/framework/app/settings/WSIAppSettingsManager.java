package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.sax.Element;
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
import com.belronor.android.framework.map.WSIAppMapLocationBasedOverlaySettingsImpl;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.features.WSIMapFeaturesSettings;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Makes every settings object, fills each from its section of the bundled config, and gives them
 * by type. Map screens push the settings mode they show the map in and pop it when they hide; the
 * map settings of the mode on top answer for their types, those of mode 1 when none is pushed.
 */
public class WSIAppSettingsManager implements WSIMapSettingsHolder {

    /** The map config's element of each settings mode: 1 the map screen, 2 traffic, 3 the headline map. */
    private static final String[] MAP_CONFIG_MODE_ELEMENTS = {"Map", "Traffic", "HeadlineMap"};

    private final Map<Class<?>, AbstractWSIAppSettingsImpl> mSettings = new LinkedHashMap<Class<?>, AbstractWSIAppSettingsImpl>();
    private final Deque<Integer> mSettingsModes = new ArrayDeque<Integer>();
    private final Map<Integer, Map<Class<?>, AbstractWSIAppSettingsImpl>> mModeSettings =
            new LinkedHashMap<Integer, Map<Class<?>, AbstractWSIAppSettingsImpl>>();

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
        addSettings(WSIMapSkinSettings.class, new WSIMapSkinSettings(wsiApp, this, prefs));
        addSettings(WSIAppMapLocationBasedOverlaySettingsImpl.class, new WSIAppLocationBasedOverlaySettingsImpl(wsiApp, this, prefs));
        for (int mode = 1; mode <= MAP_CONFIG_MODE_ELEMENTS.length; mode++) {
            addSettings(mode, WSIMapRasterLayerOverlaySettings.class, new WSIMapRasterLayerOverlaySettings(wsiApp, this, prefs, mode));
            addSettings(mode, WSIMapGeoDataOverlaySettings.class, new WSIMapGeoDataOverlaySettings(wsiApp, this, prefs, mode));
        }
        final WSIAppTrafficSettingsImpl trafficSettings = new WSIAppTrafficSettingsImpl(wsiApp, this, prefs,
                getSettings(2, WSIMapGeoDataOverlaySettings.class));
        addSettings(2, WSIAppTrafficSettings.class, trafficSettings);
        // The traffic map's videos are the videos of its settings mode.
        addSettings(2, WSIAppMrssSettings.class, trafficSettings);
    }

    /** Adds a settings object of the app's own, to be filled by parseConfig. */
    public void addSettings(Class<?> settingsClass, AbstractWSIAppSettingsImpl settings) {
        mSettings.put(settingsClass, settings);
    }

    /** Adds a settings object that answers for its type while the settings mode is on top. */
    public void addSettings(int settingsMode, Class<?> settingsClass, AbstractWSIAppSettingsImpl settings) {
        if (!mModeSettings.containsKey(settingsMode)) {
            mModeSettings.put(settingsMode, new LinkedHashMap<Class<?>, AbstractWSIAppSettingsImpl>());
        }
        mModeSettings.get(settingsMode).put(settingsClass, settings);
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

    /**
     * Fills the settings of each settings mode from the map config: their parsers read the sections
     * of the mode's element under the root element "MapConfig".
     */
    public void parseMapConfig(InputStream config) throws IOException, SAXException {
        final RootElement root = new RootElement("MapConfig");
        for (Map.Entry<Integer, Map<Class<?>, AbstractWSIAppSettingsImpl>> mode : mModeSettings.entrySet()) {
            final Element element = root.getChild(MAP_CONFIG_MODE_ELEMENTS[mode.getKey() - 1]);
            // One object may answer for several types.
            for (AbstractWSIAppSettingsImpl settings : new LinkedHashSet<AbstractWSIAppSettingsImpl>(mode.getValue().values())) {
                final WSIAppSettingsParser parser = settings.createParser();
                if (parser != null) {
                    parser.attachTo(element);
                }
            }
        }
        ParserUtils.parse(new InputSource(config), root.getContentHandler());
    }

    @Override
    public <T> T getSettings(Class<T> settingsClass) {
        return getSettings(mSettingsModes.isEmpty() ? 1 : mSettingsModes.peek(), settingsClass);
    }

    /** The settings object of the type in the settings mode; most types have one for every mode. */
    public <T> T getSettings(int settingsMode, Class<T> settingsClass) {
        final Map<Class<?>, AbstractWSIAppSettingsImpl> modeSettings = mModeSettings.get(settingsMode);
        return settingsClass.cast(modeSettings != null && modeSettings.containsKey(settingsClass)
                ? modeSettings.get(settingsClass) : mSettings.get(settingsClass));
    }

    public void pushSettingsMode(int mode) {
        mSettingsModes.push(mode);
    }

    public void popSettingsMode() {
        mSettingsModes.poll();
    }
}
