package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Makes the dialog builders of the screens. A dialog is built in the activity that shows it, so
 * the context, Navigator and id that the screens pass are not kept.
 */
public final class DialogBuildersFactory {

    private DialogBuildersFactory() {
    }

    public static AlertDialogFragmentBuilder createAlertDialogFragmentBuilder(Context context, Navigator navigator,
            int dialogId) {
        return new AlertDialogFragmentBuilder();
    }

    public static ProgressDialogFragmentBuilder createProgressDialogFragmentBuilder(Context context,
            Navigator navigator, int dialogId) {
        return new ProgressDialogFragmentBuilder();
    }
}
