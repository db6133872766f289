/*
 * Turns a feed string into a list of items through SAX callbacks. startElement and endElement look
 * up a TagHandler by the element's qualified name and pass the event on. characters appends all
 * text to one shared buffer, which the text handlers read when their element ends. The item
 * handler creates an item at its start, the other handlers fill mItem while it is set, and the
 * item's end appends it to mItems in document order. Media RSS handlers are added when the feed
 * declares that namespace, which SAX reports before the element that carries the declaration.
 */
package com.belronor.android.framework.app.rss;

import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the items of an RSS 2.0 feed: title, description, link, pubDate and the Media RSS
 * thumbnail. Elements are handled by their qualified name, so a namespace's handlers are added
 * under the prefix the feed declares for it.
 */
class RSSParser extends DefaultHandler {

    /**
     * Compared exactly with each declared namespace URI; only this one turns on thumbnail
     * handling.
     */
    static final String MEDIA_RSS_NS = "http://search.yahoo.com/mrss/";

    /** RFC 822, as RSS dates are written. */
    private static final String PUB_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    /**
     * Gets every text event, inside or outside handled elements; each BufferableTagHandler is
     * given it and reads its text from it.
     */
    protected final StringBuilder buffer = new StringBuilder();
    /**
     * Keyed by qualified name, so "title" matches only an unprefixed title element.
     */
    protected final Map<String, TagHandler> handlers = new HashMap<String, TagHandler>();
    /** The item being read; null outside an "item" element. */
    protected AbstractRSSItem mItem;

    private final List<RSSItem> mItems = new ArrayList<RSSItem>();

    RSSParser() {
        handlers.put("item", new TagHandler() {
            @Override
            public void start(String nsURI, String localName, String qname, Attributes attributes) {
                // createItem lets a subclass choose the item kind; that item then takes every
                // field until the item's end tag.
                mItem = createItem();
            }

            @Override
            public void end(String nsURI, String localName, String qname) {
                mItems.add(mItem);
                // Cleared so that a channel-level title, description or date after the item is
                // ignored.
                mItem = null;
            }
        });
        handlers.put("title", new BufferableTagHandler(buffer) {
            @Override
            public void end(String nsURI, String localName, String qname) {
                if (getItem() != null) {
                    getItem().setTitle(getBufferedString());
                }
            }
        });
        handlers.put("description", new BufferableTagHandler(buffer) {
            @Override
            public void end(String nsURI, String localName, String qname) {
                if (getItem() != null) {
                    getItem().setDescription(getBufferedString());
                }
            }
        });
        handlers.put("link", new BufferableTagHandler(buffer) {
            @Override
            public void end(String nsURI, String localName, String qname) {
                // Only the news item kind has a link; for any other kind that createItem returns,
                // the link is dropped.
                if (getItem() instanceof SimpleRSSItemImpl) {
                    ((SimpleRSSItemImpl) getItem()).setLink(getBufferedString());
                }
            }
        });
        handlers.put("pubDate", new BufferableTagHandler(buffer) {
            @Override
            public void end(String nsURI, String localName, String qname) {
                if (getItem() != null) {
                    // A fresh formatter for each date, in Locale.US so that English day and month
                    // names parse whatever the device locale is; what a failed parse gives is up
                    // to ParserUtils.dateValue.
                    getItem().setPubDate(ParserUtils.dateValue(getBufferedString(),
                            new SimpleDateFormat(PUB_DATE_FORMAT, Locale.US)));
                }
            }
        });
    }

    /** The items of the feed, in its order. */
    List<RSSItem> parse(String feed) throws IOException, SAXException {
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // With namespace awareness on, SAX may leave qName empty; this feature has it
            // reported, which every lookup by qName needs.
            factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            factory.newSAXParser().parse(new InputSource(new StringReader(feed)), this);
        } catch (ParserConfigurationException e) {
            // Wrapped so that callers handle a single checked type for both parser setup and parse
            // errors.
            throw new SAXException(e);
        }
        // The parser's own list, the same object on each call.
        return mItems;
    }

    protected AbstractRSSItem createItem() {
        return new SimpleRSSItemImpl();
    }

    protected AbstractRSSItem getItem() {
        return mItem;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        super.startPrefixMapping(prefix, uri);
        if (MEDIA_RSS_NS.equals(uri)) {
            // The first thumbnail of an item is its thumbnail.
            handlers.put(prefix + ":thumbnail", new TagHandler() {
                @Override
                public void start(String nsURI, String localName, String qname, Attributes attributes) {
                    // A null item means a thumbnail outside any item, which is ignored; a later
                    // thumbnail of the same item is skipped.
                    if (getItem() != null && getItem().getThumbnail() == null) {
                        getItem().setThumbnail(new RSSThumbnail(attributes.getValue("url")));
                    }
                }

                @Override
                public void end(String nsURI, String localName, String qname) {
                }
            });
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // An element with no handler is skipped, but its text still reaches the buffer.
        final TagHandler handler = handlers.get(qName);
        if (handler != null) {
            handler.start(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        final TagHandler handler = handlers.get(qName);
        if (handler != null) {
            handler.end(uri, localName, qName);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);
    }
}
