/*
 * Extends the RSS parser with Media RSS handlers that are registered only when the feed declares
 * the Media RSS namespace, under whatever prefix the feed uses, so "m:content" works as well as
 * "media:content". Items are created as MRSSItemImpl, and each kept content and the keywords are
 * set on the item being read.
 */
package com.belronor.android.framework.app.rss;

import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the items of a Media RSS feed: besides the RSS parts, each "media:content" of the
 * required media type and the "media:keywords".
 */
class MRSSParser extends RSSParser {

    private final String mRequiredMediaType;

    private final TagHandler mContentHandler = new TagHandler() {
        @Override
        public void start(String nsURI, String localName, String qname, Attributes a) {
            // A content outside an item is ignored.
            if (getItem() == null) {
                return;
            }
            // Numeric attributes are read with 0 as the default value.
            final MRSSContent content = new MRSSContent(a.getValue("url"),
                    ParserUtils.longValue(a.getValue("fileSize"), 0), a.getValue("type"), a.getValue("medium"),
                    ParserUtils.booleanValue(a.getValue("isDefault")), a.getValue("expression"),
                    ParserUtils.intValue(a.getValue("bitrate"), 0), ParserUtils.intValue(a.getValue("framerate"), 0),
                    ParserUtils.intValue(a.getValue("samplingrate"), 0), ParserUtils.intValue(a.getValue("channels"), 0),
                    ParserUtils.intValue(a.getValue("duration"), 0), ParserUtils.intValue(a.getValue("height"), 0),
                    ParserUtils.intValue(a.getValue("width"), 0), a.getValue("lang"));
            // With "video" required, a content with no medium and type "video/mp4" is kept, while
            // medium "image" is dropped unless its type starts with "video".
            if (content.isOfType(mRequiredMediaType)) {
                getItem().setContent(content);
            }
        }

        @Override
        public void end(String nsURI, String localName, String qname) {
        }
    };

    /**
     * Shares the parent's buffer, which start clears, so end reads only the keywords' trimmed
     * text.
     */
    private final TagHandler mKeywordsHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(String nsURI, String localName, String qname) {
            if (getItem() != null) {
                getItem().setKeywords(getBufferedString());
            }
        }
    };

    /**
     * @param requiredMediaType the media type, such as "video", whose contents are kept; empty or
     *        null keeps every content
     */
    MRSSParser(String requiredMediaType) {
        mRequiredMediaType = requiredMediaType;
    }

    @Override
    protected MRSSItemImpl createItem() {
        return new MRSSItemImpl();
    }

    @Override
    protected MRSSItemImpl getItem() {
        // The cast holds because createItem here makes MRSSItemImpl.
        return (MRSSItemImpl) mItem;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // The parent's handling of the mapping runs first.
        super.startPrefixMapping(prefix, uri);
        if (MEDIA_RSS_NS.equals(uri)) {
            handlers.put(prefix + ":content", mContentHandler);
            handlers.put(prefix + ":keywords", mKeywordsHandler);
        }
    }
}
