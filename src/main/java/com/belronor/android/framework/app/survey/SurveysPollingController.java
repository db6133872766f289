package com.belronor.android.framework.app.survey;

/**
 * Updates the surveys at the configured interval while it is started.
 */
public interface SurveysPollingController {

    /** Updates now, then at the interval. */
    void startPolling();

    void stopPolling();

    /** Updates now; a running update is dropped. */
    void forcePolling();
}
