/*
 * Screens use this interface to reach parts that their host activity owns: the navigator, ad
 * controllers, snapshot manager, progress indicator, background image provider and surveys
 * manager.
 */
package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.survey.SurveysManager;
import com.belronor.android.framework.app.ui.ProgressIndicatorController;
import com.belronor.android.framework.app.ui.SnapshotManager;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.weather.ui.BackgroundImageProvider;

import java.util.Set;

/**
 * The parts of the host activity that its screens use.
 */
public interface WSIAppComponentsProvider {

    Navigator getNavigator();

    /**
     * MasterActivity returns an empty set here because it shows no ad banners.
     */
    Set<AdViewController> getAdViewContollers();

    SnapshotManager getSnapshotManager();

    ProgressIndicatorController getProgressIndicatorController();

    BackgroundImageProvider getBackgroundImageProvider();

    SurveysManager getSurveysManager();
}
