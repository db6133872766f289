/*
 * Pairs a view count with the period it covers. The Brightcove parser builds it from a viewcount
 * element's text and period attribute. The single-argument constructor starts the count at zero.
 */
package com.belronor.android.framework.app.rss;

class BrightcoveViewCount {
    private int mCount;

    private BrightcoveViewCountPeriod mPeriod;

    public BrightcoveViewCount(final int count, final BrightcoveViewCountPeriod period) {
        this.mCount = count;
        this.mPeriod = period;
    }

    public BrightcoveViewCount(final BrightcoveViewCountPeriod period) {
        this(0, period);
    }

    public int getCount() {
        return mCount;
    }

    public BrightcoveViewCountPeriod getPeriod() {
        return mPeriod;
    }

    void setPeriod(final BrightcoveViewCountPeriod period) {
        this.mPeriod = period;
    }

    void setCount(final int count) {
        this.mCount = count;
    }
}
