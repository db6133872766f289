package com.belronor.android.framework.map;

import android.sax.Element;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Base of the section parsers: the section is the root's child named by getTargetElementName().
 *
 * @param <T> the kind of value the section's text carries
 */
public abstract class AbstractWSIAppSettingsParser<T> implements WSIAppSettingsParser {

    /** Languages that localized names in the config are given in, one attribute each. */
    protected static final String[] SUPPORTED_LOCALES = {"en", "es"};

    protected abstract String getTargetElementName();

    protected abstract void initSettingsElement(Element element);

    /** Called when the section starts, before any of its children. */
    protected void onParseElementStart(Attributes attributes) {
    }

    @Override
    public void attachTo(Element configRoot) {
        final Element element = configRoot.getChild(getTargetElementName());
        element.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                onParseElementStart(attributes);
            }
        });
        initSettingsElement(element);
    }
}
