package com.belronor.android.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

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

    /** Hides the keyboard that types into the view's window. */
    public static void hideSoftKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
