/*
 * Parses MRSS feeds that carry Brightcove extension elements. It builds on the base SAX parser,
 * whose handler map is keyed by qualified tag name. Brightcove handlers are registered only when a
 * prefix is mapped to the Brightcove namespace, so those elements are recognised only under a
 * declared prefix. Each handler gathers text in the shared superclass buffer. On the end tag it
 * writes the converted value into the current item and does nothing outside an item. createItem
 * makes every item a BrightcoveMRSSItem, which is what getItem's cast depends on.
 */
package com.belronor.android.framework.app.rss;

import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class BrightcoveMRSSParser extends MRSSParser {
    /**
     * Compared by exact string equality with the URI declared in the feed.
     */
    public static final String BRIGHTCOVE_MRSS_NS = "http://www.brightcove.tv/link";

    public static final String E_BC_PLAYER_ID = "playerid";

    public static final String E_BC_LINEUP_ID = "lineupid";

    public static final String E_BC_TITLE_ID = "titleid";

    public static final String E_BC_DURATION = "duration";

    public static final String E_BC_EMBEDDABLE = "embeddable";

    public static final String E_BC_VIEW_COUNT = "viewcount";

    public static final String A_PERIOD = "period";

    public static final String E_BC_ERROR_CODE = "code";

    public static final String E_BC_ERROR_MESSAGE = "message";

    /**
     * Each handler writes into the same buffer inherited from the base parser, so it reads its
     * text only at its own end tag.
     */
    private final TagHandler playerIdHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                item.setPlayerId(getBufferedString());
            }
        }
    };

    private final TagHandler lineupIdHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                item.setPlaylistId(getBufferedString());
            }
        }
    };

    private final TagHandler titleIdHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                // Text is converted with 0 passed as the default value; duration and the view
                // count use the same pattern.
                item.setTitleId(ParserUtils.longValue(getBufferedString(), 0));
            }
        }
    };

    private final TagHandler durationHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                item.setDuration(ParserUtils.longValue(getBufferedString(), 0));
            }
        }
    };

    private final TagHandler embeddableHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                // The raw text is passed to ParserUtils.booleanValue, and its result is stored as
                // the embeddable flag.
                item.setEmbeddable(ParserUtils.booleanValue(getBufferedString()));
            }
        }
    };

    private final TagHandler viewCountHandler = new BufferableTagHandler(buffer) {
        // Attributes are available only at the start tag, so the period is kept here until the
        // matching end tag builds the view count.
        private BrightcoveViewCountPeriod period;

        @Override
        public void start(final String nsURI, final String localName, final String qname, final Attributes attributes) {
            super.start(nsURI, localName, qname, attributes);
            // A missing attribute or any value other than "all-time" or "trailing-week" becomes
            // UNDEFINED.
            this.period = BrightcoveViewCountPeriod.getPeriodFromString(ParserUtils.stringValue(attributes, A_PERIOD));
        }

        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                // Each viewcount element creates a new object, so a later one replaces an earlier
                // one on the same item.
                item.setViewCount(new BrightcoveViewCount(ParserUtils.intValue(getBufferedString(), 0), this.period));
            }
        }
    };

    private final TagHandler errorCodeHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                BrightcoveError error = item.getError();
                // The error record is created on demand, so the code and message elements can
                // appear in either order and still fill one object.
                if (error == null) {
                    error = new BrightcoveError();
                    item.setError(error);
                }
                error.setCode(ParserUtils.intValue(getBufferedString(), 0));
            }
        }
    };

    private final TagHandler errorMessageHandler = new BufferableTagHandler(buffer) {
        @Override
        public void end(final String nsURI, final String localName, final String qname) {
            final BrightcoveMRSSItem item = getItem();
            if (item != null) {
                BrightcoveError error = item.getError();
                if (error == null) {
                    error = new BrightcoveError();
                    item.setError(error);
                }
                error.setMessage(getBufferedString());
            }
        }
    };

    public BrightcoveMRSSParser(final String requiredMediaType) {
        super(requiredMediaType);
    }

    /**
     * The handlers are keyed by prefix plus local name, so the prefix "bc" gives keys such as
     * "bc:playerid" and "bc:code". This keeps "duration" and "code" apart from unprefixed MRSS
     * tags. Declaring the namespace under a second prefix adds a second set of keys.
     */
    @Override
    public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
        super.startPrefixMapping(prefix, uri);
        if (BRIGHTCOVE_MRSS_NS.equals(uri)) {
            this.handlers.put(prefix + ":" + E_BC_PLAYER_ID, this.playerIdHandler);
            this.handlers.put(prefix + ":" + E_BC_LINEUP_ID, this.lineupIdHandler);
            this.handlers.put(prefix + ":" + E_BC_TITLE_ID, this.titleIdHandler);
            this.handlers.put(prefix + ":" + E_BC_DURATION, this.durationHandler);
            this.handlers.put(prefix + ":" + E_BC_EMBEDDABLE, this.embeddableHandler);
            this.handlers.put(prefix + ":" + E_BC_VIEW_COUNT, this.viewCountHandler);
            this.handlers.put(prefix + ":" + E_BC_ERROR_CODE, this.errorCodeHandler);
            this.handlers.put(prefix + ":" + E_BC_ERROR_MESSAGE, this.errorMessageHandler);
        }
    }

    @Override
    protected BrightcoveMRSSItem createItem() {
        return new BrightcoveMRSSItem();
    }

    @Override
    protected BrightcoveMRSSItem getItem() {
        // The cast holds only because createItem above creates every item of this parser.
        return (BrightcoveMRSSItem) mItem;
    }
}
