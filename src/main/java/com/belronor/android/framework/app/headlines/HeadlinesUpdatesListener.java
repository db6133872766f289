package com.belronor.android.framework.app.headlines;

import com.belronor.android.framework.app.settings.location.Location;

import java.util.Set;

/**
 * Hears the active headlines of the current location; the set is never null.
 */
public interface HeadlinesUpdatesListener {

    void onHeadlineUpdated(Location location, Set<HeadlineItem> activeHeadlineItems);
}
