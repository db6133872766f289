/*
 * Keeps update and submission listeners in two insertion-ordered sets and relays each notify call
 * to every listener of the matching set, on the caller's thread. Adding null throws. Adding the
 * same listener twice keeps one entry at its first position, so it is told once per event. Every
 * notify loop walks a snapshot copy of its set.
 */
package com.belronor.android.framework.app.survey;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells each listener once, in the order they were added. A listener may add or remove listeners
 * while it is told.
 */
class SurveyListenersNotificationManagerImpl implements SurveyListenersNotificationManager {

    private final Set<SurveysUpdateListener> mUpdateListeners = new LinkedHashSet<SurveysUpdateListener>();
    private final Set<SurveyResponseSubmissionListener> mSubmissionListeners =
            new LinkedHashSet<SurveyResponseSubmissionListener>();

    @Override
    public void addSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("No listener");
        }
        mUpdateListeners.add(listener);
    }

    @Override
    public void removeSurveysUpdateListener(SurveysUpdateListener listener) throws IllegalArgumentException {
        // Removing null or a listener that was never added changes nothing and throws nothing.
        mUpdateListeners.remove(listener);
    }

    @Override
    public void addSurveySubmissionListener(SurveyResponseSubmissionListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("No listener");
        }
        mSubmissionListeners.add(listener);
    }

    @Override
    public void removeSurveySubmissionListener(SurveyResponseSubmissionListener listener)
            throws IllegalArgumentException {
        mSubmissionListeners.remove(listener);
    }

    @Override
    public void notifyPreSurveysUpdate() {
        // Copying the set first keeps a listener that adds or removes listeners from breaking the
        // live iteration. The copy also fixes who is told this time. With listeners A and B, if A
        // removes B, B is still told this event but not later ones. A listener added during the
        // loop hears only later events.
        for (SurveysUpdateListener listener : new ArrayList<SurveysUpdateListener>(mUpdateListeners)) {
            listener.onPreSurveysUpdate();
        }
    }

    @Override
    public void notifySurveysUpdateSucceeded(boolean loadedNewSurveys) {
        // The flag is passed through unchanged to every update listener.
        for (SurveysUpdateListener listener : new ArrayList<SurveysUpdateListener>(mUpdateListeners)) {
            listener.onSurveysUpdateSucceeded(loadedNewSurveys);
        }
    }

    @Override
    public void notifySurveyUpdateFailed() {
        for (SurveysUpdateListener listener : new ArrayList<SurveysUpdateListener>(mUpdateListeners)) {
            listener.onSurveysUpdateFailed();
        }
    }

    @Override
    public void notifyPreSurveyResponseSubmission() {
        // Submission events use the same snapshot walk, over the separate submission set.
        for (SurveyResponseSubmissionListener listener :
                new ArrayList<SurveyResponseSubmissionListener>(mSubmissionListeners)) {
            listener.onPreSurveyResponseSubmission();
        }
    }

    @Override
    public void notifySurveyResponseSubmissionSucceeded() {
        for (SurveyResponseSubmissionListener listener :
                new ArrayList<SurveyResponseSubmissionListener>(mSubmissionListeners)) {
            listener.onSurveyResponseSubmissionSucceeded();
        }
    }

    @Override
    public void notifySurveyResponseSubmissionFailed() {
        for (SurveyResponseSubmissionListener listener :
                new ArrayList<SurveyResponseSubmissionListener>(mSubmissionListeners)) {
            listener.onSurveyResponseSubmissionFailed();
        }
    }
}
