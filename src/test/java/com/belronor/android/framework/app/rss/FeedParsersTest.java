/*
 * Feeds literal RSS strings to the RSS, MRSS and Brightcove parsers and checks the items they
 * build. A last test runs the app's global RSS provider against the stub server's news feed with a
 * 24 hour age limit. The parser tests share the `MEDIA` prefix, which declares the media and bc
 * namespaces and opens a channel. Each feed string closes the channel and the rss element itself.
 */
package com.belronor.android.framework.app.rss;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.weather.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

    /**
     * Only the prefixed elements in these namespaces count. An unprefixed `playerid` further on
     * tests that.
     */
    private static final String MEDIA = "<rss xmlns:media=\"http://search.yahoo.com/mrss/\" "
            + "xmlns:bc=\"http://www.brightcove.tv/link\"><channel><title>Channel</title>";

    @Test
    public void rssItemsHaveTheirLinkDateAndFirstThumbnail() throws Exception {
        // The second item has only a title, which checks that a missing date and thumbnail come
        // back as null.
        final List<RSSItem> items = new RSSParser().parse(MEDIA + "<item><title>A</title><description>About A"
                + "</description><link>http://x/a</link><pubDate>Tue, 17 Dec 2024 10:00:00 -0500</pubDate>"
                + "<media:thumbnail url=\"http://x/a1.png\"/><media:thumbnail url=\"http://x/a2.png\"/></item>"
                + "<item><title>B</title></item></channel></rss>");
        assertEquals(2, items.size());
        final RSSItem a = items.get(0);
        assertTrue(a.isSimpleRSSItem());
        assertEquals("A", a.getTitle());
        assertEquals("About A", a.getDescription());
        assertEquals("http://x/a", a.asSimpleRSSItem().getLinkToRSSContent());
        // The -0500 offset is applied: 10:00 local is 15:00 UTC, which gives 1734447600000 ms
        // since the epoch.
        assertEquals(1734447600000L, a.getPubDate().getTime());
        // Of the two thumbnails, the first one is kept.
        assertEquals("http://x/a1.png", a.getThumbnail().getUrl());
        assertNull(items.get(1).getPubDate());
        assertNull(items.get(1).getThumbnail());
    }

    @Test
    public void mediaItemsKeepTheContentsOfTheRequiredTypeAndTellLiveContent() throws Exception {
        final String feed = MEDIA + "<item><title>V</title><media:keywords>radar, live</media:keywords>"
                + "<media:content url=\"http://x/v1500.mp4\" type=\"video/mp4\" bitrate=\"1500\" duration=\"90\"/>"
                + "<media:content url=\"http://x/v800.mp4\" medium=\"video\" bitrate=\"800\" duration=\"90\"/>"
                + "<media:content url=\"http://x/i.png\" type=\"image/png\" width=\"640\" height=\"360\"/></item>"
                + "</channel></rss>";
        // An empty type string keeps every content. The mp4 is recognised once by its `type`
        // attribute and once by `medium="video"`.
        final MRSSItem all = new MRSSParser("").parse(feed).get(0).asMRSSItem();
        // Off Wi-Fi the lowest bitrate plays.
        assertEquals("http://x/v800.mp4", all.getContentUrl(RuntimeEnvironment.getApplication()));
        assertEquals(90, all.getVideoContent().getDuration());
        assertEquals("http://x/i.png", all.getImageContent().getUrl());
        // The keyword list contains "live", which marks live content. The last item's keyword
        // "news" does not.
        assertTrue(all.isLiveContent());

        // The "image" type filter drops both videos, so the image becomes the content URL.
        final MRSSItem images = new MRSSParser("image").parse(feed).get(0).asMRSSItem();
        assertNull(images.getVideoContent());
        assertEquals("http://x/i.png", images.getContentUrl(RuntimeEnvironment.getApplication()));
        assertFalse(new MRSSParser("").parse(MEDIA + "<item><media:keywords>news</media:keywords></item>"
                + "</channel></rss>").get(0).asMRSSItem().isLiveContent());
    }

    @Test
    public void brightcoveItemsReadTheirElementsInTheirNamespaceOnly() throws Exception {
        // The channel-level bc:playerid of 0 and the unprefixed playerid of 99 are both skipped.
        // Only the item's bc elements count.
        final List<RSSItem> items = new BrightcoveMRSSParser("").parse(MEDIA + "<bc:playerid>0</bc:playerid>"
                + "<item><bc:playerid>11</bc:playerid><bc:lineupid>22</bc:lineupid><bc:titleid>33</bc:titleid>"
                + "<bc:duration>125000</bc:duration><bc:embeddable>true</bc:embeddable>"
                + "<bc:viewcount period=\"trailing-week\">7</bc:viewcount><bc:message>Gone</bc:message>"
                + "<bc:code>404</bc:code><playerid>99</playerid></item></channel></rss>");
        final BrightcoveMRSSItem item = (BrightcoveMRSSItem) items.get(0);
        assertEquals("11", item.getPlayerId());
        assertEquals("22", item.getPlaylistId());
        // The title id and the duration are parsed as numbers; the player and playlist ids stay
        // strings.
        assertEquals(33, item.getTitleId());
        assertEquals(125000, item.getDuration());
        assertTrue(item.isEmbeddable());
        assertEquals(7, item.getViewCount().getCount());
        // The period attribute "trailing-week" maps to the TRAILING_WEEK enum value.
        assertEquals(BrightcoveViewCountPeriod.TRAILING_WEEK, item.getViewCount().getPeriod());
        // The error object is built from the bc:code and bc:message pair.
        assertEquals(404, item.getError().getCode());
        assertEquals("Gone", item.getError().getMessage());
    }

    @Test
    public void theProviderLeavesOutItemsOlderThanTheFeedsMaxAge() throws Exception {
        StubServer.start();
        final WSIApp app = (WSIApp) RuntimeEnvironment.getApplication();
        // A 24 hour maxAge on the stub news feed.
        final RSSFeedConfigInfo day = new RSSFeedConfigInfo.Builder().url("http://localhost:8765/feeds/news.xml")
                .maxAgeHours(24).build();
        final List<RSSFeed> heard = new ArrayList<RSSFeed>();
        app.getGlobalRSSDataProvider().registerListener(new RSSDataUpdatesListener() {
            @Override
            public void onPreUpdate(RSSDataType rssDataType) {
            }

            @Override
            public void onUpdated(RSSDataType rssDataType, Map<RSSFeedConfigInfo, RSSFeed> rssData) {
                // Results are keyed by the config object, so looking them up with `day` finds this
                // feed's result.
                heard.add(rssData.get(day));
            }

            @Override
            public void onUpdateFailed(RSSDataType rssDataType) {
            }
        }, RSSDataType.RSS);
        app.getGlobalRSSDataProvider().updateRssData(RSSDataType.RSS, Collections.singleton(day));
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !heard.isEmpty();
            }
        });
        // Only one item passes the 24 hour limit, and it is the holiday travel item.
        assertEquals(1, heard.get(0).getRssItems().size());
        assertEquals("Holiday travel forecast", heard.get(0).getRssItems().get(0).getTitle());
    }
}
