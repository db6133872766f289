/*
 * Extends the map location-overlay settings so that a change to an overlay feature can be reported
 * to the app's gamification provider.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.gamification.WSIGamificationAction;
import com.belronor.android.framework.map.WSIAppMapLocationBasedOverlaySettingsImpl;
import com.belronor.android.framework.map.overlay.location.WSILocationBasedOverlayFeature;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

class WSIAppLocationBasedOverlaySettingsImpl extends
        WSIAppMapLocationBasedOverlaySettingsImpl {

    protected final WSIApp mWsiApp;

    WSIAppLocationBasedOverlaySettingsImpl(WSIApp wsiApp,
            final WSIMapSettingsHolder settingsManager,
            final SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
        mWsiApp = wsiApp;
    }

    @Override
    protected void onFeatureChanged(final WSILocationBasedOverlayFeature feature) {
        // Only RINGS is reported, as TURNING_ON_RINGS; every other feature falls through the
        // switch and does nothing here.
        switch (feature) {
        case RINGS:
            mWsiApp.getGamificationProvider().onAction(
                    WSIGamificationAction.TURNING_ON_RINGS);
            break;
        }
    }
}
