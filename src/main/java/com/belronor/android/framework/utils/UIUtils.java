package com.belronor.android.framework.utils;

import android.graphics.Color;

/**
 * Helpers for views and colors.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Mixes two colors channel by channel: ratio 1 gives the first, 0 the second.
     */
    public static int blendColors(int first, int second, float ratio) {
        final float inverse = 1f - ratio;
        return Color.argb((int) (Color.alpha(first) * ratio + Color.alpha(second) * inverse),
                (int) (Color.red(first) * ratio + Color.red(second) * inverse),
                (int) (Color.green(first) * ratio + Color.green(second) * inverse),
                (int) (Color.blue(first) * ratio + Color.blue(second) * inverse));
    }
}
