/*
 * Stand-in for the Facebook SDK 3 (served only as an AAR): the share dialog. There is no Facebook
 * app on this machine, so the dialog can never be presented.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FacebookDialog {

    public enum ShareDialogFeature {
        SHARE_DIALOG, PHOTOS
    }

    public static class PendingCall {
    }

    private FacebookDialog() {
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    public PendingCall present() {
        throw new IllegalStateException("The Facebook share dialog is not available");
    }

    public abstract static class Builder {
        final List<Bitmap> mPhotos = new ArrayList<Bitmap>();

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }

    public static class PhotoShareDialogBuilder extends Builder {
        public PhotoShareDialogBuilder(Activity activity) {
        }

        public Builder addPhotos(Collection<Bitmap> photos) {
            mPhotos.addAll(photos);
            return this;
        }
    }
}
