package com.belronor.android.framework.app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Describes a dialog of a screen; the Navigator shows it by its id, in the screen's activity.
 */
public abstract class DialogFragmentBuilder {

    /** Hears the Back key while the dialog shows. */
    public interface BackButtonListener {
        /** @return true when the key is used up, so that the dialog stays */
        boolean onBackButton();
    }

    /** Hears the dialog canceled by Back or a touch outside. */
    public interface OnDialogCanceledListener {
        void onDialogCanceled();
    }

    private boolean mCancelable = true;
    private BackButtonListener mBackButtonListener;
    private OnDialogCanceledListener mOnDialogCanceledListener;

    protected abstract Dialog createDialog(Activity activity);

    /** Whether Back or a touch outside closes the dialog. */
    public DialogFragmentBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public DialogFragmentBuilder setBackButtonListener(BackButtonListener listener) {
        mBackButtonListener = listener;
        return this;
    }

    public DialogFragmentBuilder setOnDialogCanceledListener(OnDialogCanceledListener listener) {
        mOnDialogCanceledListener = listener;
        return this;
    }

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
        fragment.setCancelable(mCancelable);
        return fragment;
    }

    private Dialog createDialogWithKeys(Activity activity) {
        final Dialog dialog = createDialog(activity);
        if (mBackButtonListener != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                            && mBackButtonListener.onBackButton();
                }
            });
        }
        return dialog;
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
            return mBuilder.createDialogWithKeys(getActivity());
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (mBuilder != null && mBuilder.mOnDialogCanceledListener != null) {
                mBuilder.mOnDialogCanceledListener.onDialogCanceled();
            }
        }
    }
}
