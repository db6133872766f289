package com.belronor.android.framework.map.settings;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the settings that a map shows: the maps that show them hear of each change.
 */
public abstract class AbstractWSIMapSettings extends AbstractWSIAppSettingsImpl {

    /** Hears that a map settings object changed. */
    public interface ChangeListener {
        void onMapSettingsChanged();
    }

    private final Set<ChangeListener> mListeners = new LinkedHashSet<ChangeListener>();

    protected AbstractWSIMapSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public void addChangeListener(ChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        mListeners.remove(listener);
    }

    protected void notifyChanged() {
        for (ChangeListener listener : new ArrayList<ChangeListener>(mListeners)) {
            listener.onMapSettingsChanged();
        }
    }
}
