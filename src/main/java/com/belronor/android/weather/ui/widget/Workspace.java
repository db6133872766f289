package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A row of screens side by side that scrolls sideways; its one child holds the screens.
 */
public class Workspace extends HorizontalScrollView {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the screen at once, at the left edge. */
    public void setCurrentScreenNow(int screen) {
        scrollTo(((ViewGroup) getChildAt(0)).getChildAt(screen).getLeft(), 0);
    }
}
