package com.belronor.android.weather.ui;

import android.app.Activity;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.SnapshotManager;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.welbetro.android.weather.R;

/**
 * Registers the dialogs of the master activity, which any screen may show, for a screen.
 */
public class WSIMasterActivityDialogProvider {

    private final WSIApp mWsiApp;
    private final WSIAppComponentsProvider mComponentsProvider;

    private WSIMasterActivityDialogProvider(WSIApp wsiApp, WSIAppComponentsProvider componentsProvider) {
        mWsiApp = wsiApp;
        mComponentsProvider = componentsProvider;
    }

    public static WSIMasterActivityDialogProvider getInstance(WSIApp wsiApp, WSIAppComponentsProvider componentsProvider,
            Activity activity) {
        return new WSIMasterActivityDialogProvider(wsiApp, componentsProvider);
    }

    public void initDialogFragmentBuilders(DestinationEndPoint screen) {
        mComponentsProvider.getNavigator().addDialogBuilder(
                DialogBuildersFactory.createProgressDialogFragmentBuilder(mWsiApp, mComponentsProvider.getNavigator(),
                        SnapshotManager.SNAPSHOT_DIALOG_ID).setMessage(R.string.snapshot_progress_message),
                SnapshotManager.SNAPSHOT_DIALOG_ID, screen);
    }
}
