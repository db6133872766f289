/*
 * Stand-in for the Facebook SDK 3 (served only as an AAR): keeps track of a share dialog's pending
 * call. The stand-in's share dialog is never available, so there is never one to track.
 */
package com.facebook;

import android.app.Activity;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private FacebookDialog.PendingCall mPendingCall;

    public UiLifecycleHelper(Activity activity, Object statusCallback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        mPendingCall = pendingCall;
    }
}
