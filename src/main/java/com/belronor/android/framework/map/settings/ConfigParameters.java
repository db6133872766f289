/*
 * Holds the name and text pairs read from the config's ConfigParameters section and hands them out
 * by name. The parser from createParser puts a listener on each Parameter child that notes its
 * name attribute when the element starts and stores the trimmed text when it ends, so get finds
 * nothing until that parse has run.
 */
package com.belronor.android.framework.map.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.TextElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values of the "ConfigParameters" section, such as the station's name and the services'
 * addresses.
 */
public class ConfigParameters extends AbstractWSIAppSettingsImpl {

    /**
     * Only the parser fills this; a later Parameter with the same name replaces the earlier value.
     */
    private final Map<String, String> mParameters = new HashMap<String, String>();

    public ConfigParameters(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    /**
     * @throws IllegalArgumentException when the config has no parameter of that name
     */
    public String get(String key) {
        final String value = mParameters.get(key);
        // An unknown name fails here instead of returning null; a Parameter with empty text stores
        // "" and get returns it.
        if (value == null) {
            throw new IllegalArgumentException("No config parameter " + key);
        }
        return value;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "ConfigParameters";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("Parameter").setTextElementListener(new TextElementListener() {
                    // Set at each Parameter's start and read at its end, carrying the name over to
                    // where the text arrives.
                    private String mName;

                    @Override
                    public void start(Attributes attributes) {
                        mName = attributes.getValue("", "name");
                    }

                    @Override
                    public void end(String body) {
                        mParameters.put(mName, body.trim());
                    }
                });
            }
        };
    }
}
