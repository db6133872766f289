package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Base of the settings objects that the settings manager makes: each reads its section of the
 * bundled config through the parser it creates, and keeps the user's choices in the preferences.
 */
public abstract class AbstractWSIAppSettingsImpl {

    protected final Context mContext;
    protected final WSIApp mWsiApp;
    protected final WSIMapSettingsHolder mSettingsManager;
    protected final SharedPreferences mPrefs;

    protected AbstractWSIAppSettingsImpl(WSIApp wsiApp, WSIMapSettingsHolder settingsManager,
            SharedPreferences prefs) {
        mContext = wsiApp;
        mWsiApp = wsiApp;
        mSettingsManager = settingsManager;
        mPrefs = prefs;
    }

    /** The parser of this object's config section, or null when it reads none. */
    public abstract WSIAppSettingsParser createParser();
}
