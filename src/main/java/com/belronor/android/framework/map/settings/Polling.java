/*
 * Pairs a number with a unit and gets milliseconds from the unit, so SEC with 30 gives 30000.
 */
package com.belronor.android.framework.map.settings;

/**
 * How often a data source is polled.
 */
public class Polling {

    private final PollingUnit mUnit;
    private final int mValue;

    public Polling(PollingUnit unit, int value) {
        mUnit = unit;
        mValue = value;
    }

    public long getPollingIntervalInMilliseconds() {
        return mUnit.toMilliseconds(mValue);
    }
}
