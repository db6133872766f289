package com.belronor.android.framework.app.rss;

import org.xml.sax.Attributes;

/**
 * Reads one element of a feed.
 */
interface TagHandler {

    void start(String nsURI, String localName, String qname, Attributes attributes);

    void end(String nsURI, String localName, String qname);
}
