package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the app's settings: the platform's switch.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
