/*
 * Records which named features the config's Features section turns on, and isFeatureEnabled
 * answers from that record. The parser's listener reads the enabled attribute of each Feature
 * child and adds the feature's name only when that attribute reads as true. A feature that is
 * missing, disabled or has an unreadable flag therefore stays off.
 */
package com.belronor.android.framework.map.settings.features;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * The features that the "Features" section turns on, by name. A feature it does not name is off.
 */
public class WSIMapFeaturesSettings extends AbstractWSIAppSettingsImpl {

    /**
     * Holds names only, and nothing removes from it, so a name once listed as enabled stays
     * enabled even if a later Feature with that name is disabled.
     */
    private final Set<String> mEnabledFeatures = new HashSet<String>();

    public WSIMapFeaturesSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public boolean isFeatureEnabled(String featureName) {
        return mEnabledFeatures.contains(featureName);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Features";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("Feature").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        // getBooleanValue accepts "true" in any case, or "1"; a missing attribute
                        // gives null, which counts as false.
                        if (ParserUtils.getBooleanValue(attributes.getValue("", "enabled"))) {
                            mEnabledFeatures.add(attributes.getValue("", "name"));
                        }
                    }
                });
            }
        };
    }
}
