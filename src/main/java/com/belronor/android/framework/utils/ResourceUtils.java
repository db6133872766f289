package com.belronor.android.framework.utils;

import android.content.Context;

/**
 * Finds resources by their names, as names that data carries.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The raw resource of that name, or the default when there is none. */
    public static int getRawResourceId(String name, Context context, int defaultId) {
        return getResourceId(name, "raw", context, defaultId);
    }

    /** The view id of that name, or the default when there is none. */
    public static int getViewId(String name, Context context, int defaultId) {
        return getResourceId(name, "id", context, defaultId);
    }

    /** The drawable of that name, or the default when there is none. */
    public static int getDrawableResourceId(String name, Context context, int defaultId) {
        return getResourceId(name, "drawable", context, defaultId);
    }

    /** The drawable of that name, or the "no data" weather icon when there is none. */
    public static int getImageResourceId(String name, Context context) {
        return getDrawableResourceId(name, context, WSIAppUtilConstants.NO_DATA_ICON_ID);
    }

    private static int getResourceId(String name, String type, Context context, int defaultId) {
        final int id = name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? defaultId : id;
    }

    /**
     * Drops one of the suffixes, with the separator before it, from the end of the name: "wx.png"
     * gives "wx". Other names, null included, come back as they are.
     */
    public static String removeSuffix(String name, String separator, String[] suffixes) {
        if (name != null) {
            for (String suffix : suffixes) {
                if (name.endsWith(separator + suffix)) {
                    return name.substring(0, name.length() - separator.length() - suffix.length());
                }
            }
        }
        return name;
    }
}
