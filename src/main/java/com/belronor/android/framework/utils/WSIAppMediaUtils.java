package com.belronor.android.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.net.URLConnection;

/**
 * Helpers for the media that feeds name.
 */
public final class WSIAppMediaUtils {

    private WSIAppMediaUtils() {
    }

    /**
     * The MIME type of the media: a content URI's from its provider, any other from the file
     * name's extension, such as "image/png" for ".../a.png"; null when it is not known.
     */
    public static String getMimeTypeFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        return uri.getLastPathSegment() == null ? null : URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }
}
