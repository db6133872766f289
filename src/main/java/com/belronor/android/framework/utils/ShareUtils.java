package com.belronor.android.framework.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands text to the apps that send it, through the system's chooser.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Offers a message to the mail apps.
     *
     * @param to the address, or null to let the user fill it in
     */
    public static void share(Activity activity, String to, String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
