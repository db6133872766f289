/*
 * Holds survey service settings parsed from the SurveySettings XML element, together with two
 * preference-backed flags. The parser splits the configured get-surveys URL into a base URL and an
 * auth key, stores the answer URL and polling interval, and records a default for survey
 * notifications. The feature counts as enabled only when the key and both URLs are non-empty and a
 * separately stored flag, written through updateSurveyFeatureEnabledFlag, is true. Notification
 * alerts depend on that check and on a preference seeded from the parsed default the first time it
 * is read while the feature is enabled.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;
import android.text.TextUtils;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.Polling;
import com.belronor.android.framework.map.settings.PollingUnit;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;

class WSIAppSurveySettingsImpl extends AbstractWSIAppSettingsImpl implements
        WSIAppSurveySettings {

    /**
     * 20 * 60 = 1200 seconds between polls until the configuration supplies an interval.
     */
    private Polling mPolling = new Polling(PollingUnit.SEC, 20 * 60);

    private String mGetSurveysUrl;
    private String mAnswerSurveysUrl;
    private String mAuthKey;
    /**
     * Parsed default, used only to seed the notification preference while that preference does not
     * yet exist.
     */
    private boolean mSurveyNotificationsEnabledByDefault;

    private final String mShowSurveysNotificationsKey;
    private final String mIsSurveysFeatureEnabledKey;

    WSIAppSurveySettingsImpl(WSIApp wsiApp,
            final WSIMapSettingsHolder settingsManager,
            final SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
        mShowSurveysNotificationsKey = wsiApp
                .getString(R.string.show_survey_notification);
        mIsSurveysFeatureEnabledKey = wsiApp
                .getString(R.string.surveys_feature_enabled);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new WSISurveySettingsParser();
    }

    @Override
    public String getGetSurveysUrl() {
        return mGetSurveysUrl;
    }

    @Override
    public String getAnswerSurveysUrl() {
        return mAnswerSurveysUrl;
    }

    @Override
    public String getSurveysServiceAuthKey() {
        return mAuthKey;
    }

    @Override
    public Polling getSurveysPolling() {
        return mPolling;
    }

    @Override
    public boolean showSurveysNotificationAlert() {
        boolean showSurveysNotififcations = false;
        // With the feature disabled the result is false, and the preference is neither read nor
        // seeded.
        if (isSurveysFeatureEnabled()) {
            // The parsed default is written only while the key is absent. Once a value is stored,
            // later changes to NotificationsEnabled in the configuration no longer affect it; only
            // setShowSurveysNotificationAlert does.
            if (!mPrefs.contains(mShowSurveysNotificationsKey)) {
                mPrefs.edit()
                        .putBoolean(mShowSurveysNotificationsKey,
                                mSurveyNotificationsEnabledByDefault).commit();
            }
            showSurveysNotififcations = mPrefs.getBoolean(
                    mShowSurveysNotificationsKey, false);
        }
        return showSurveysNotififcations;
    }

    @Override
    public void setShowSurveysNotificationAlert(
            final boolean showSurveysNotififcation) {
        mPrefs.edit()
                .putBoolean(mShowSurveysNotificationsKey,
                        showSurveysNotififcation).commit();
    }

    @Override
    public boolean isSurveysFeatureEnabled() {
        // All four conditions must hold, and the stored flag defaults to false, so the feature
        // stays off until updateSurveyFeatureEnabledFlag(true) has been called.
        return !TextUtils.isEmpty(mAuthKey)
                && !TextUtils.isEmpty(mGetSurveysUrl)
                && !TextUtils.isEmpty(mAnswerSurveysUrl)
                && mPrefs.getBoolean(mIsSurveysFeatureEnabledKey, false);
    }

    @Override
    public String getSurveysFeatureName() {
        // Reads the long page name configured for the SURVEYS destination in the UI settings, so
        // the name follows the page configuration rather than this class.
        return mWsiApp.getSettingsManager()
                .getSettings(WSIAppUiSettings.class).getPagesConfiguration()
                .getPageConfiguration(DestinationEndPoint.SURVEYS.getStrID())
                .getLongPageName();
    }

    /**
     * Package-private writer for the flag read by isSurveysFeatureEnabled; commit() makes the new
     * value visible to the next check at once.
     */
    void updateSurveyFeatureEnabledFlag(boolean surveysFeatureEnabled) {
        mPrefs.edit()
                .putBoolean(mIsSurveysFeatureEnabledKey, surveysFeatureEnabled)
                .commit();
    }

    private class WSISurveySettingsParser extends
            AbstractWSIAppSettingsParser<String> {
        private static final String E_YOUR_SAY_SETTINGS = "SurveySettings";
        private static final String E_GET_URL = "GetURL";
        private static final String E_ANSWER_URL = "AnswerURL";
        private static final String E_NOTIFICATIONS_ENABLED = "NotificationsEnabled";

        @Override
        protected void initSettingsElement(final Element elementRoot) {
            initSurveys(elementRoot);
        }

        @Override
        protected String getTargetElementName() {
            return E_YOUR_SAY_SETTINGS;
        }

        private void initSurveys(Element surveySettingsElem) {
            surveySettingsElem.getChild(E_GET_URL)
                    .setEndTextElementListener(new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            // The last path segment of the configured URL is the service auth key
                            final int lastSlashPosition = body.lastIndexOf("/");
                            // For example, body "a/b/key" gives lastSlashPosition 3, URL "a/b" and
                            // key "key". The body must contain a '/', because -1 would make
                            // substring(0, -1) throw. A trailing '/' leaves an empty key, which
                            // keeps isSurveysFeatureEnabled false.
                            mGetSurveysUrl = body.substring(0,
                                    lastSlashPosition);
                            mAuthKey = body.substring(lastSlashPosition + 1,
                                    body.length());
                        }
                    });
            surveySettingsElem.getChild(E_ANSWER_URL)
                    .setEndTextElementListener(new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            mAnswerSurveysUrl = body;
                        }
                    });

            surveySettingsElem.getChild("PollingIntervalSeconds")
                    .setTextElementListener(new TextElementListener() {

                        @Override
                        public void end(String body) {
                            // The interval is read with 0 as the second argument of
                            // ParserUtils.intValue; the empty start() only satisfies the
                            // TextElementListener interface.
                            mPolling = new Polling(PollingUnit.SEC, ParserUtils.intValue(
                                    body, 0));
                        }

                        @Override
                        public void start(Attributes attributes) {
                        }
                    });

            surveySettingsElem.getChild(E_NOTIFICATIONS_ENABLED)
                    .setEndTextElementListener(new EndTextElementListener() {

                        @Override
                        public void end(String body) {
                            // Only sets the seed value; showSurveysNotificationAlert decides when
                            // it takes effect.
                            mSurveyNotificationsEnabledByDefault = ParserUtils.getBooleanValue(body);

                        }
                    });

        }
    }
}
