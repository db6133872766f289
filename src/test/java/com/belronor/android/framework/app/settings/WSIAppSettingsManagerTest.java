/*
 * Checks how the settings manager spreads the config across its settings classes. The app's
 * manager has already parsed the bundled config, and its values are read back class by class. A
 * fresh manager then parses hand-written XML with bad values to show each fallback default. Last,
 * a stack of settings modes is pushed and popped. Lookups answer from the mode on top and fall
 * back to shared settings for classes that do not change with the mode.
 */
package com.belronor.android.framework.app.settings;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSPresentationType;
import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.WSIAppPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class WSIAppSettingsManagerTest {

    private final WSIApp mApp = (WSIApp) RuntimeEnvironment.getApplication();

    @Test
    public void theBundledConfigReachesEachSettingsClass() {
        final WSIAppSettingsManager settings = mApp.getSettingsManager();

        final WSIAppSurveySettings surveys = settings.getSettings(WSIAppSurveySettings.class);
        assertEquals("http://localhost:8765/surveys/get", surveys.getGetSurveysUrl());
        assertEquals("STATIONKEY", surveys.getSurveysServiceAuthKey());
        // The config gives 1200 seconds, stored as milliseconds.
        assertEquals(1200 * 1000L, surveys.getSurveysPolling().getPollingIntervalInMilliseconds());
        // The config offers the surveys page, so the manager turned the feature on.
        assertTrue(surveys.isSurveysFeatureEnabled());
        assertEquals("Your Say", surveys.getSurveysFeatureName());
        assertTrue(surveys.showSurveysNotificationAlert());

        final WSIAppMrssSettings videos = settings.getSettings(WSIAppMrssSettings.class);
        assertTrue(videos.mrssSettingsInititalized());
        // Only the first configured feed is checked.
        final RSSFeedConfigInfo feed = videos.getMRSSFeedsConfiguration().iterator().next();
        assertEquals("http://localhost:8765/feeds/videos.xml", feed.getURL());
        assertEquals("Forecast Videos", feed.getName());
        assertEquals("http://localhost:8765/ads/vast.xml", feed.getAdvertisementURL());
        assertEquals(3, videos.getNumberOfLines());
        assertTrue(videos.isForecastVideoFeatureEnabled());

        assertFalse(settings.getSettings(WSIAppGamificationSettings.class).isGamificationFeatureEnabled());
        assertEquals(WSIAppPanel.HOME, settings.getSettings(WSIAppUiSettings.class).getDefaultPanel());
        assertEquals(10, settings.getSettings(WSIAppUiSettings.class).getDailyPageSettings().getDailyPageDaysNumber());
        assertEquals("Email us", settings.getSettings(WSIAppFeedbackSettings.class).getEmailName());
        assertEquals("Weather", settings.getSettings(ConfigParameters.class).get("StationName"));
    }

    @Test
    public void malformedValuesFallBackToTheirDefaults() throws Exception {
        // A separate manager parses the XML below, so the app's own settings are left untouched.
        final WSIAppSettingsManager settings = new WSIAppSettingsManager(mApp);
        settings.parseConfig(new ByteArrayInputStream(("<Config>"
                + "<UI><DefaultPanel>NOWHERE</DefaultPanel><DailyPageDays>many</DailyPageDays></UI>"
                + "<Videos><NumberOfLines>three</NumberOfLines><PollingIntervalSeconds>soon</PollingIntervalSeconds>"
                + "<Presentation>SIDEWAYS</Presentation></Videos>"
                + "<SurveySettings><GetURL>http://localhost/get/KEY</GetURL>"
                + "<PollingIntervalSeconds>soon</PollingIntervalSeconds></SurveySettings>"
                + "</Config>").getBytes("UTF-8")));

        final WSIAppMrssSettings videos = settings.getSettings(WSIAppMrssSettings.class);
        // "three" is not a number, so the default of 4 lines is kept.
        assertEquals(4, videos.getNumberOfLines());
        // The videos polling falls back to 300 seconds when the value is not a number.
        assertEquals(300 * 1000L, videos.getMrssVideosPolling().getPollingIntervalInMilliseconds());
        // The unknown presentation name SIDEWAYS gives UNSORTED.
        assertEquals(RSSPresentationType.UNSORTED, videos.getMRSSFeedsPresentationType());
        // No feed was given, so the videos are not set up.
        assertFalse(videos.mrssSettingsInititalized());
        // Unlike videos, a bad surveys polling value leaves 0 ms.
        assertEquals(0, settings.getSettings(WSIAppSurveySettings.class).getSurveysPolling()
                .getPollingIntervalInMilliseconds());
        // Without an answer address or the surveys page the feature stays off.
        assertFalse(settings.getSettings(WSIAppSurveySettings.class).isSurveysFeatureEnabled());
        // NOWHERE is not a panel, so HOME is kept; "many" days likewise gives the default of 10.
        assertEquals(WSIAppPanel.HOME, settings.getSettings(WSIAppUiSettings.class).getDefaultPanel());
        assertEquals(10, settings.getSettings(WSIAppUiSettings.class).getDailyPageSettings().getDailyPageDaysNumber());
        // With no feedback section, the email name is null.
        assertNull(settings.getSettings(WSIAppFeedbackSettings.class).getEmailName());
        // Reading a parameter the config lacks throws IllegalArgumentException rather than
        // returning null.
        try {
            settings.getSettings(ConfigParameters.class).get("StationName");
            fail("A parameter that the config lacks has no value");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theMapSettingsOfTheSettingsModeOnTopAnswer() {
        final WSIAppSettingsManager settings = mApp.getSettingsManager();
        assertEquals("Radar", settings.getSettings(WSIMapRasterLayerOverlaySettings.class).getCurrentLayer().getName());

        // Mode 2 switches the map layer to traffic flow and the video feeds to the traffic feed.
        settings.pushSettingsMode(2);
        final WSIAppTrafficSettings traffic = settings.getSettings(WSIAppTrafficSettings.class);
        assertEquals("TrafficFlow", settings.getSettings(WSIMapRasterLayerOverlaySettings.class).getCurrentLayer()
                .getLayerID().getLayerIdentifier());
        // In mode 2 the lookup for MRSS settings returns the same object as the traffic settings.
        assertSame(traffic, settings.getSettings(WSIAppMrssSettings.class));
        assertEquals("http://localhost:8765/feeds/traffic.xml",
                traffic.getMRSSFeedsConfiguration().iterator().next().getURL());
        // Settings that do not change with the mode answer in every mode.
        assertSame(settings.getSettings(1, WSIAppUiSettings.class), settings.getSettings(WSIAppUiSettings.class));

        settings.pushSettingsMode(3);
        final WSIMapRasterLayerOverlaySettings headlineLayers = settings.getSettings(WSIMapRasterLayerOverlaySettings.class);
        // Changing the layer in mode 3 tests that the change stays inside that mode.
        headlineLayers.setCurrentMapLayer(headlineLayers.getMapLayers().get("Satellite"));
        // Mode 3 has no traffic settings, so the lookup returns null.
        assertNull(settings.getSettings(WSIAppTrafficSettings.class));
        settings.popSettingsMode();
        // Popping back to mode 2 returns the very same traffic object as before.
        assertSame(traffic, settings.getSettings(WSIAppTrafficSettings.class));
        settings.popSettingsMode();
        // Back in the base mode, the layer is still Radar and the feeds are the forecast videos
        // again.
        assertEquals("Radar", settings.getSettings(WSIMapRasterLayerOverlaySettings.class).getCurrentLayer().getName());
        assertEquals("Forecast Videos", settings.getSettings(WSIAppMrssSettings.class).getMRSSFeedsConfiguration()
                .iterator().next().getName());
    }
}
