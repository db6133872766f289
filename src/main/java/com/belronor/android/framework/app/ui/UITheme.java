package com.belronor.android.framework.app.ui;

import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * How the app lays out its screens, named by the config's "UITheme". CAROUSEL shows a row of
 * panels on the main screen and lets the user pick the panel the app starts on.
 */
public enum UITheme {
    CAROUSEL;

    private static final Set<DestinationEndPoint> DESTINATIONS_WITH_MAP = Collections.unmodifiableSet(
            EnumSet.of(DestinationEndPoint.MAP, DestinationEndPoint.TRAFFIC, DestinationEndPoint.HEADLINE_MAP));

    /** The screens that show the one map view of the app while they are current. */
    public Set<DestinationEndPoint> getDestinationsWithMap() {
        return DESTINATIONS_WITH_MAP;
    }
}
