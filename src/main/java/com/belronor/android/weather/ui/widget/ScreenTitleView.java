package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title bar of a screen, colored by the skin of the screen's header.
 */
public class ScreenTitleView extends TextView {

    public ScreenTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
