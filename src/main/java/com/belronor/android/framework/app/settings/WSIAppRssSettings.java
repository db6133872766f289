/*
 * Holds the news feed settings with their defaults and replaces them as the News section is
 * parsed. createParser returns a parser whose android.sax listeners set each field when its child
 * element closes. Each RSS child fills one shared builder, whose result is added to the feed set
 * when the element ends. A field whose element is missing keeps its default or, on a later parse,
 * the value read before.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSPresentationType;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.Polling;
import com.belronor.android.framework.map.settings.PollingUnit;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Settings of the news (RSS) feeds, parsed from the "News" section, which is laid out as the
 * "Videos" section: its "RSS" feeds (Name per language, URL, MaxAgeHours), NumberOfLines,
 * MaxElements, PollingIntervalSeconds and Presentation.
 */
public class WSIAppRssSettings extends AbstractWSIAppSettingsImpl {

    private static final int DEFAULT_NUMBER_OF_LINES = 4;
    private static final int DEFAULT_MAX_NUMBER_OF_ELEMENTS = 20;
    /**
     * 86400 seconds a day divided by 288 gives 300 seconds, a five-minute poll.
     */
    private static final int DEFAULT_POLLING_INTERVAL_SEC = 24 * 60 * 60 / 288;

    /**
     * Keeps feeds in config order; a feed equal to one already held is not added again.
     */
    private Set<RSSFeedConfigInfo> mRSSFeedsConfiguration = new LinkedHashSet<RSSFeedConfigInfo>();
    private RSSPresentationType mPresentationType = RSSPresentationType.UNSORTED;
    private int mNumberOfLines = DEFAULT_NUMBER_OF_LINES;
    private int mMaxElementsCount = DEFAULT_MAX_NUMBER_OF_ELEMENTS;
    private Polling mPolling = new Polling(PollingUnit.SEC, DEFAULT_POLLING_INTERVAL_SEC);

    public WSIAppRssSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public Set<RSSFeedConfigInfo> getRSSFeedsConfiguration() {
        return mRSSFeedsConfiguration;
    }

    public RSSPresentationType getRSSFeedsPresentationType() {
        return mPresentationType;
    }

    public int getNumberOfLines() {
        return mNumberOfLines;
    }

    public int getMaxElementsCount() {
        return mMaxElementsCount;
    }

    public Polling getRssPolling() {
        return mPolling;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "News";
            }

            @Override
            protected void onParseElementStart(Attributes attributes) {
                // A new set rather than clear(), so a set handed out by the getter before this
                // parse keeps its old feeds; the lines, limit, polling and presentation fields are
                // not reset here.
                mRSSFeedsConfiguration = new LinkedHashSet<RSSFeedConfigInfo>();
            }

            @Override
            protected void initSettingsElement(Element element) {
                initFeedElement(element.getChild("RSS"));
                element.getChild("NumberOfLines").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // The default is passed to ParserUtils.intValue as its fallback value.
                        mNumberOfLines = ParserUtils.intValue(body, DEFAULT_NUMBER_OF_LINES);
                    }
                });
                element.getChild("MaxElements").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        mMaxElementsCount = ParserUtils.intValue(body, DEFAULT_MAX_NUMBER_OF_ELEMENTS);
                    }
                });
                element.getChild("PollingIntervalSeconds").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // The value is always taken as seconds.
                        mPolling = new Polling(PollingUnit.SEC, ParserUtils.intValue(body, DEFAULT_POLLING_INTERVAL_SEC));
                    }
                });
                element.getChild("Presentation").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // fromName trims and ignores case, so " tabbed " gives TABBED; an unknown
                        // or missing name gives UNSORTED.
                        mPresentationType = RSSPresentationType.fromName(body);
                    }
                });
            }

            private void initFeedElement(Element feed) {
                // One builder serves every RSS element, reset at its start and built at its end,
                // so feeds are read one at a time and must not nest.
                final RSSFeedConfigInfo.Builder builder = new RSSFeedConfigInfo.Builder();
                feed.setElementListener(new ElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        builder.reset();
                    }

                    @Override
                    public void end() {
                        mRSSFeedsConfiguration.add(builder.build());
                    }
                });
                feed.getChild("Name").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        // For each locale code in SUPPORTED_LOCALES, the Name attribute of that
                        // name in no namespace is passed on; a missing attribute passes null.
                        for (String locale : SUPPORTED_LOCALES) {
                            builder.addRSSFeedName(locale, attributes.getValue("", locale));
                        }
                    }
                });
                feed.getChild("URL").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        builder.url(body.trim());
                    }
                });
                feed.getChild("MaxAgeHours").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // A missing or empty MaxAgeHours is handed to intValue with 0 as its
                        // fallback.
                        builder.maxAgeHours(ParserUtils.intValue(body, 0));
                    }
                });
            }
        };
    }
}
