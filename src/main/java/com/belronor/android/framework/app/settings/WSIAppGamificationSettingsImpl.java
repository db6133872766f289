/*
 * Exposes gamification settings by combining a server feature flag, read from
 * WSIMapFeaturesSettings under the "Gamification" key, with a user on/off choice kept in
 * SharedPreferences under a key taken from string resources. Changing the user choice commits the
 * preference and then calls every registered change listener. A listener also gets one call at the
 * moment it is first registered. No XML parser is supplied, so all state comes from the feature
 * settings and the preferences.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.gamification.WSIAppGamificationType;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettingsChangeListener;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.features.WSIMapFeaturesSettings;

import java.util.LinkedHashSet;
import java.util.Set;

class WSIAppGamificationSettingsImpl extends AbstractWSIAppSettingsImpl implements
        WSIAppGamificationSettings {

    private static final boolean GAMIFICATION_ENABLED_DEFAULT_VALUE = true;
    private static final String GAMIFICATION_FEATURE_KEY = "Gamification";

    /**
     * Preference key resolved once from resources in the constructor and shared by the getter and
     * the setter.
     */
    private final String mGamificationEnabledKey;

    private Set<WSIAppGamificationSettingsChangeListener> mWSIAppGamificationSettingsChangeListeners = new LinkedHashSet<WSIAppGamificationSettingsChangeListener>();

    protected WSIAppGamificationSettingsImpl(WSIApp wsiApp,
            WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
        mGamificationEnabledKey = mContext
                .getString(R.string.gamification_enabled_key);
    }

    @Override
    public boolean isGamificationFeatureEnabled() {
        // Server-side flag, read independently of the user preference below; neither method
        // consults the other.
        return mSettingsManager
                .getSettings(WSIMapFeaturesSettings.class).isFeatureEnabled(
                        GAMIFICATION_FEATURE_KEY);
    }

    @Override
    public WSIAppGamificationType getGamificationType() {
        // The type is fixed at NONE whatever either flag says.
        return WSIAppGamificationType.NONE;
    }

    @Override
    public boolean isGamificationEnabled() {
        // A missing preference reads as true, so gamification counts as enabled until the user
        // turns it off.
        return mPrefs.getBoolean(mGamificationEnabledKey,
                GAMIFICATION_ENABLED_DEFAULT_VALUE);
    }

    @Override
    public void setGamificationEnabled(boolean enable) {
        // commit() writes synchronously, so listeners notified on the next line already read the
        // new value through isGamificationEnabled.
        mPrefs.edit().putBoolean(mGamificationEnabledKey, enable).commit();
        notifyWSIAppGamificationSettingsChanged();
    }

    @Override
    public void addWSIAppGamificationSettingsChangeListener(
            final WSIAppGamificationSettingsChangeListener listener) {
        synchronized (mWSIAppGamificationSettingsChangeListeners) {
            // Set.add returns false for a listener already present, so re-adding one neither
            // duplicates it nor triggers a second immediate callback.
            if (mWSIAppGamificationSettingsChangeListeners.add(listener)) {
                listener.onGamificationSettingsChanged(this);
            }
        }
    }

    @Override
    public void removeWSIAppGamificationSettingsChangeListener(
            final WSIAppGamificationSettingsChangeListener listener) {
        synchronized (mWSIAppGamificationSettingsChangeListeners) {
            mWSIAppGamificationSettingsChangeListeners.remove(listener);
        }
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return null;
    }

    private void notifyWSIAppGamificationSettingsChanged() {
        synchronized (mWSIAppGamificationSettingsChangeListeners) {
            // Listeners run while the set's lock is held and the set is being iterated, so a
            // callback must not add or remove listeners on this thread.
            for (final WSIAppGamificationSettingsChangeListener listener : mWSIAppGamificationSettingsChangeListeners) {
                listener.onGamificationSettingsChanged(this);
            }
        }
    }
}
