package com.belronor.android.framework.app.ui.widget;

import android.view.View;

import com.belronor.android.framework.app.headlines.HeadlineItem;

/**
 * Makes the views of headlines.
 */
public interface HeadlineItemAdapter {

    View getView(HeadlineItem headlineItem);

    /** The view shown in place of the first headline, or null for its own view. */
    View getDefaultView(HeadlineItem headlineItem);
}
