package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field in which the user types the place to search for.
 */
public class LocationSearchEditText extends EditText {

    public LocationSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
