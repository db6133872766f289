package com.belronor.android.framework.app.survey;

import android.os.Handler;
import android.os.Looper;

/**
 * Polls the surveys on the UI thread. An interval that is not positive polls only when forced.
 */
class SurveysPollingControllerImpl implements SurveysPollingController, Runnable {

    private final SurveysManagerImpl mManager;
    private final long mIntervalMs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    SurveysPollingControllerImpl(SurveysManagerImpl manager, long intervalMs) {
        mManager = manager;
        mIntervalMs = intervalMs;
    }

    @Override
    public void startPolling() {
        mStarted = true;
        forcePolling();
    }

    @Override
    public void stopPolling() {
        mStarted = false;
        mHandler.removeCallbacks(this);
        mManager.stopCurrentSurveysUpdate();
    }

    @Override
    public void forcePolling() {
        mHandler.removeCallbacks(this);
        mManager.stopCurrentSurveysUpdate();
        run();
    }

    /** Updates, and comes back at the interval while started. */
    @Override
    public void run() {
        mManager.updateSurveys();
        if (mStarted && mIntervalMs > 0) {
            mHandler.postDelayed(this, mIntervalMs);
        }
    }
}
