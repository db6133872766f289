package com.belronor.android.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belronor.android.weather.utils.FacebookShareUtils;
import com.facebook.widget.FacebookDialog;

import java.io.IOException;

/**
 * Hands text and pictures to the apps that send them, through the system's chooser.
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

    /**
     * Offers a picture with the signature. When the Facebook SDK is set up and its photo dialog can
     * show, the picture goes to Facebook; else to the apps that send pictures.
     */
    public static void share(Activity activity, String subject, String signature, Uri picture,
            boolean facebookInitialized) {
        if (facebookInitialized
                && FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.PHOTOS)) {
            try {
                FacebookShareUtils.postImage(activity, picture);
                return;
            } catch (IOException e) {
                // The picture can not be read for Facebook; the other apps are offered it.
            }
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(WSIAppUtilConstants.IMAGE_MIME_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, picture);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, signature);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
