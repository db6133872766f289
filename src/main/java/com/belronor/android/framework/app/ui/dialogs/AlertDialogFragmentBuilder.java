package com.belronor.android.framework.app.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * An alert with a title, a message and buttons; a button closes the alert after its listener ran.
 */
public class AlertDialogFragmentBuilder extends DialogFragmentBuilder {

    private int mTitle;
    private int mMessage;
    private int mPositiveButtonText;
    private View.OnClickListener mPositiveButtonListener;
    private int mNegativeButtonText;
    private View.OnClickListener mNegativeButtonListener;

    public AlertDialogFragmentBuilder setTitle(int title) {
        mTitle = title;
        return this;
    }

    public AlertDialogFragmentBuilder setMessage(int message) {
        mMessage = message;
        return this;
    }

    /** The listener may be null: the button then only closes the alert. */
    public AlertDialogFragmentBuilder setPositiveButton(int text, View.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    /** The listener may be null: the button then only closes the alert. */
    public AlertDialogFragmentBuilder setNegativeButton(int text, View.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (mTitle != 0) {
            builder.setTitle(mTitle);
        }
        if (mMessage != 0) {
            builder.setMessage(mMessage);
        }
        if (mPositiveButtonText != 0) {
            builder.setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            });
        }
        if (mNegativeButtonText != 0) {
            builder.setNegativeButton(mNegativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            });
        }
        return builder.create();
    }
}
