package com.belronor.android.framework.map;

import android.sax.Element;

/**
 * Reads one section of the bundled config into its settings object.
 */
public interface WSIAppSettingsParser {

    /**
     * Sets the listeners that read this parser's section, a child of the config's root element.
     */
    void attachTo(Element configRoot);
}
