package com.belronor.android.framework.app.rss;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppRssSettings;
import com.belronor.android.framework.utils.ServerConnectivityUtils;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads the app's feeds over HTTP: the news (RSS) as plain RSS, the others as Brightcove media
 * feeds. A load fetches each feed of its configs, keeps the items younger than the feed's
 * MaxAgeHours, at most the configured number, and tells the listeners of its type, on the UI
 * thread: before it starts, then with the feeds by their configs in the configs' order, or that it
 * failed when a feed could not be fetched or read.
 */
public class GlobalRSSDataProvider {

    private static final String TAG = GlobalRSSDataProvider.class.getSimpleName();
    private static final long HOUR_MS = 60 * 60 * 1000;

    private final WSIApp mWsiApp;
    /** Each listener with the type it hears, null for every type. */
    private final Map<RSSDataUpdatesListener, RSSDataType> mListeners =
            new LinkedHashMap<RSSDataUpdatesListener, RSSDataType>();
    private final Map<RSSDataType, Map<RSSFeedConfigInfo, RSSFeed>> mLastData =
            new HashMap<RSSDataType, Map<RSSFeedConfigInfo, RSSFeed>>();
    /** The type of each load under way. */
    private final List<RSSDataType> mLoading = new ArrayList<RSSDataType>();
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    public GlobalRSSDataProvider(WSIApp wsiApp) {
        mWsiApp = wsiApp;
    }

    /**
     * The listener hears the loads of the type; while none of them is under way, it hears at once
     * the last one that did not fail.
     */
    public void registerListener(RSSDataUpdatesListener listener, RSSDataType rssDataType) {
        mListeners.put(listener, rssDataType);
        if (mLastData.containsKey(rssDataType) && !mLoading.contains(rssDataType)) {
            listener.onUpdated(rssDataType, mLastData.get(rssDataType));
        }
    }

    /** The listener hears the loads of every type. */
    public void registerListener(RSSDataUpdatesListener listener) {
        mListeners.put(listener, null);
    }

    public void unregisterListener(RSSDataUpdatesListener listener) {
        mListeners.remove(listener);
    }

    /** Loads the feeds of the configs, null meaning none, as data of the type. */
    public void updateRssData(final RSSDataType rssDataType, Set<RSSFeedConfigInfo> configs) {
        final List<RSSFeedConfigInfo> feeds = configs == null ? Collections.<RSSFeedConfigInfo>emptyList()
                : new ArrayList<RSSFeedConfigInfo>(configs);
        final int maxElements = rssDataType == RSSDataType.RSS
                ? mWsiApp.getSettingsManager().getSettings(WSIAppRssSettings.class).getMaxElementsCount()
                : mWsiApp.getSettingsManager().getSettings(WSIAppMrssSettings.class).getMaxElementsCount();
        mLoading.add(rssDataType);
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RSSDataUpdatesListener listener : getListeners(rssDataType)) {
                    listener.onPreUpdate(rssDataType);
                }
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<RSSFeedConfigInfo, RSSFeed> data = load(rssDataType, feeds, maxElements);
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoading.remove(rssDataType);
                        if (data != null) {
                            mLastData.put(rssDataType, data);
                        }
                        for (RSSDataUpdatesListener listener : getListeners(rssDataType)) {
                            if (data == null) {
                                listener.onUpdateFailed(rssDataType);
                            } else {
                                listener.onUpdated(rssDataType, data);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Listeners may unregister while they are told. */
    private Set<RSSDataUpdatesListener> getListeners(RSSDataType rssDataType) {
        final Set<RSSDataUpdatesListener> listeners = new LinkedHashSet<RSSDataUpdatesListener>();
        for (Map.Entry<RSSDataUpdatesListener, RSSDataType> entry : mListeners.entrySet()) {
            if (entry.getValue() == null || entry.getValue() == rssDataType) {
                listeners.add(entry.getKey());
            }
        }
        return listeners;
    }

    /** Null when a feed could not be fetched or read. */
    private static Map<RSSFeedConfigInfo, RSSFeed> load(RSSDataType rssDataType, List<RSSFeedConfigInfo> feeds,
            int maxElements) {
        final Map<RSSFeedConfigInfo, RSSFeed> data = new LinkedHashMap<RSSFeedConfigInfo, RSSFeed>();
        for (RSSFeedConfigInfo feed : feeds) {
            try {
                final RSSParser parser = rssDataType == RSSDataType.RSS ? new RSSParser()
                        : new BrightcoveMRSSParser(feed.getContentType());
                final List<RSSItem> items = parser.parse(ServerConnectivityUtils.getString(feed.getURL()));
                final long oldest = System.currentTimeMillis() - feed.getMaxAgeHours() * HOUR_MS;
                for (Iterator<RSSItem> it = items.iterator(); it.hasNext(); ) {
                    final RSSItem item = it.next();
                    if (feed.getMaxAgeHours() > 0 && item.getPubDate() != null
                            && item.getPubDate().getTime() < oldest) {
                        it.remove();
                    }
                }
                data.put(feed, new RSSFeed(feed.getName(),
                        items.size() > maxElements ? items.subList(0, maxElements) : items));
            } catch (IOException | SAXException e) {
                if (AppConfigInfo.DEBUG) {
                    Log.w(TAG, "load :: feed " + feed.getURL() + " not loaded", e);
                }
                return null;
            }
        }
        return data;
    }
}
