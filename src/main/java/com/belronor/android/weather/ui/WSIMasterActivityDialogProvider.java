/*
 * Registers, for one screen, the navigator's builders of two dialogs that the master activity can
 * show over it: a progress dialog with the snapshot progress message, and a title-less dialog
 * holding the active surveys notice. getInstance makes a provider that holds the app and its
 * components provider, and initDialogFragmentBuilders then adds both builders under the screen it
 * is given. The survey dialog is put together inside createDialog, so its view reads the surveys
 * manager and survey settings each time a dialog is made.
 */
package com.belronor.android.weather.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.ui.SnapshotManager;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.ui.dialogs.survey.ActiveSurveysNotificationDialogView;
import com.welbetro.android.weather.R;

/**
 * Registers the dialogs of the master activity, which any screen may show, for a screen.
 */
public class WSIMasterActivityDialogProvider {

    /** The dialog that tells of new surveys. */
    public static final int ACTIVE_SURVEYS_NOTIFICATION_DIALOG_ID = 10032;

    private final WSIApp mWsiApp;
    private final WSIAppComponentsProvider mComponentsProvider;

    private WSIMasterActivityDialogProvider(WSIApp wsiApp, WSIAppComponentsProvider componentsProvider) {
        mWsiApp = wsiApp;
        mComponentsProvider = componentsProvider;
    }

    /**
     * Each call returns a new provider rather than a shared one.
     */
    public static WSIMasterActivityDialogProvider getInstance(WSIApp wsiApp, WSIAppComponentsProvider componentsProvider,
            Activity activity) {
        return new WSIMasterActivityDialogProvider(wsiApp, componentsProvider);
    }

    /**
     * Both builders are added under the given screen; it is final because the anonymous builder
     * captures it and hands it to the survey view.
     */
    public void initDialogFragmentBuilders(final DestinationEndPoint screen) {
        // The progress builder is made with the snapshot dialog id and added under that same id,
        // so asking the navigator for that id on this screen gives this progress dialog.
        mComponentsProvider.getNavigator().addDialogBuilder(
                DialogBuildersFactory.createProgressDialogFragmentBuilder(mWsiApp, mComponentsProvider.getNavigator(),
                        SnapshotManager.SNAPSHOT_DIALOG_ID).setMessage(R.string.snapshot_progress_message),
                SnapshotManager.SNAPSHOT_DIALOG_ID, screen);
        mComponentsProvider.getNavigator().addDialogBuilder(new DialogFragmentBuilder() {
            @Override
            protected Dialog createDialog(Activity activity) {
                final Dialog dialog = new Dialog(activity);
                // The title feature has to be requested before setContentView, because Android
                // rejects window features requested after content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The view gets the navigator, its own dialog id and the screen, along with the
                // surveys manager and the survey settings read at this moment.
                dialog.setContentView(new ActiveSurveysNotificationDialogView(activity,
                        mComponentsProvider.getSurveysManager(),
                        mWsiApp.getSettingsManager().getSettings(WSIAppSurveySettings.class),
                        mComponentsProvider.getNavigator(), ACTIVE_SURVEYS_NOTIFICATION_DIALOG_ID, screen));
                return dialog;
            }
        }, ACTIVE_SURVEYS_NOTIFICATION_DIALOG_ID, screen);
    }
}
