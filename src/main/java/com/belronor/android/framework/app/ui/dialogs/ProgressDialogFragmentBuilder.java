/*
 * Builds an indeterminate ProgressDialog whose message comes from a resource id or plain text; a
 * non-zero id wins over the text, whatever order the setters ran in.
 */
package com.belronor.android.framework.app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * A spinner with a message, shown while work runs.
 */
public class ProgressDialogFragmentBuilder extends DialogFragmentBuilder {

    private int mMessage;
    private String mMessageText;

    public ProgressDialogFragmentBuilder setMessage(int message) {
        mMessage = message;
        return this;
    }

    public ProgressDialogFragmentBuilder setMessage(String message) {
        mMessageText = message;
        return this;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        // With neither set, the dialog shows the spinner with no message.
        if (mMessage != 0) {
            dialog.setMessage(activity.getString(mMessage));
        } else if (mMessageText != null) {
            dialog.setMessage(mMessageText);
        }
        return dialog;
    }
}
