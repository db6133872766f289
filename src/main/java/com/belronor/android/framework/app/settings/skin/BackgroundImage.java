package com.belronor.android.framework.app.settings.skin;

/**
 * An image that a screen's background shows.
 */
public class BackgroundImage {

    public final int imageResourceId;

    public BackgroundImage(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}
