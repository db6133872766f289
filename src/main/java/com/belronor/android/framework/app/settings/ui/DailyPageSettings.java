package com.belronor.android.framework.app.settings.ui;

/**
 * Settings of the daily forecast page.
 */
public class DailyPageSettings {

    private final int mDailyPageDaysNumber;

    DailyPageSettings(int dailyPageDaysNumber) {
        mDailyPageDaysNumber = dailyPageDaysNumber;
    }

    /** How many days the daily page lists. */
    public int getDailyPageDaysNumber() {
        return mDailyPageDaysNumber;
    }
}
