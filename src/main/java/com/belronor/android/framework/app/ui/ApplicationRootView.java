package com.belronor.android.framework.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welbetro.android.weather.R;

/**
 * The root of the app's window content: the control bars and the screens' content.
 */
public class ApplicationRootView extends LinearLayout {

    public ApplicationRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screens' content, without the bars and advertising around it. */
    public View getRootViewContentWithoutAdvertising() {
        return findViewById(R.id.master_activity_root_view_container);
    }
}
