package com.belronor.android.framework.app.ui;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the activity's progress indicator while any piece of work that started it runs: each
 * piece starts and stops it under a key of its own.
 */
public class ProgressIndicatorController {

    private final View mIndicator;
    private final Set<Object> mRunning = new HashSet<Object>();

    public ProgressIndicatorController(View indicator) {
        mIndicator = indicator;
        mIndicator.setVisibility(View.GONE);
    }

    public void startProgress(Object key) {
        mRunning.add(key);
        mIndicator.setVisibility(View.VISIBLE);
    }

    /** Stopping a key that does not run does nothing. */
    public void stopProgress(Object key) {
        mRunning.remove(key);
        if (mRunning.isEmpty()) {
            mIndicator.setVisibility(View.GONE);
        }
    }
}
