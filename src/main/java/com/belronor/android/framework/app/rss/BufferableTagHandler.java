package com.belronor.android.framework.app.rss;

import org.xml.sax.Attributes;

/**
 * Reads an element's text: the parser's text buffer is emptied when the element starts, so at its
 * end it holds the element's text.
 */
abstract class BufferableTagHandler implements TagHandler {

    private final StringBuilder mBuffer;

    BufferableTagHandler(StringBuilder buffer) {
        mBuffer = buffer;
    }

    @Override
    public void start(String nsURI, String localName, String qname, Attributes attributes) {
        mBuffer.setLength(0);
    }

    String getBufferedString() {
        return mBuffer.toString().trim();
    }
}
