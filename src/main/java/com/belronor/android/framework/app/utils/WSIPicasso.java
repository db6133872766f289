/*
 * Hands out the Picasso instance for a context through one static method; the class is never
 * instantiated.
 */
package com.belronor.android.framework.app.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one image loader.
 */
public final class WSIPicasso {

    private WSIPicasso() {
    }

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
