package com.belronor.android.framework.map.settings;

/**
 * Units a polling interval is given in.
 */
public enum PollingUnit {
    SEC(1000L);

    private final long mMilliseconds;

    PollingUnit(long milliseconds) {
        mMilliseconds = milliseconds;
    }

    long toMilliseconds(int value) {
        return value * mMilliseconds;
    }
}
