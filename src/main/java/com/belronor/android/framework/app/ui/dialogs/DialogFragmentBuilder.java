package com.belronor.android.framework.app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Describes a dialog of a screen; the Navigator shows it by its id.
 */
public abstract class DialogFragmentBuilder {

    protected final Context mContext;
    protected final Navigator mNavigator;
    protected final int mDialogId;

    protected DialogFragmentBuilder(Context context, Navigator navigator, int dialogId) {
        mContext = context;
        mNavigator = navigator;
        mDialogId = dialogId;
    }

    protected abstract Dialog createDialog(Activity activity);

    /** A new fragment that shows this builder's dialog. */
    public DialogFragment build() {
        final WSIDialogFragment fragment = new WSIDialogFragment();
        fragment.mBuilder = this;
        return fragment;
    }

    /**
     * The fragment that holds a built dialog. A fragment that the system restores without its
     * builder closes itself.
     */
    public static class WSIDialogFragment extends DialogFragment {
        private DialogFragmentBuilder mBuilder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (mBuilder == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            return mBuilder.createDialog(getActivity());
        }
    }
}
