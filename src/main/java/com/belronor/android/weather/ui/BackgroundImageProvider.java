package com.belronor.android.weather.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Gives the screens a background photo where the app has one. This app ships no photos and takes
 * none, so it gives none, and the screens show their theme's background.
 */
public class BackgroundImageProvider {

    /** Hears of a photo that was made ready after getBackgroundImage returned. */
    public interface BackgroundImageBuildCallback {

        void onCacheImageReady(Bitmap bitmapImage);

        Context getAppContext();
    }

    /** The photo ready now, or null; a photo made ready later goes to the callback. */
    public Drawable getBackgroundImage(Context context, boolean blurred, BackgroundImageBuildCallback callback) {
        return null;
    }
}
