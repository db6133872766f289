package com.belronor.android.framework.app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Describes a dialog of a screen; the Navigator shows it by its id, in the screen's activity.
 */
public abstract class DialogFragmentBuilder {

    protected abstract Dialog createDialog(Activity activity);

    public boolean isAlertDialogFragmentBuilder() {
        return this instanceof AlertDialogFragmentBuilder;
    }

    /** This builder as an alert's; null when it is not one. */
    public AlertDialogFragmentBuilder asAlertDialogFragmentBuilder() {
        return isAlertDialogFragmentBuilder() ? (AlertDialogFragmentBuilder) this : null;
    }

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
