package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Makes the dialog builders of the screens.
 */
public final class DialogBuildersFactory {

    private DialogBuildersFactory() {
    }

    public static AlertDialogFragmentBuilder createAlertDialogFragmentBuilder(Context context, Navigator navigator,
            int dialogId) {
        return new AlertDialogFragmentBuilder(context, navigator, dialogId);
    }

    public static ProgressDialogFragmentBuilder createProgressDialogFragmentBuilder(Context context,
            Navigator navigator, int dialogId) {
        return new ProgressDialogFragmentBuilder(context, navigator, dialogId);
    }
}
