package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The framework's seek bar, the base of its seek bars that draw more over the plain one.
 */
public class ControllableSeekBar extends SeekBar {

    public ControllableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
