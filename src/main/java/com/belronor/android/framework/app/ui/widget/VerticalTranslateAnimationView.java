package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical scroll view whose scrolling can be turned off, as while the text it holds is
 * collapsed to a few lines.
 */
public class VerticalTranslateAnimationView extends ScrollView {

    private boolean mScrollingEnabled;

    public VerticalTranslateAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        mScrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mScrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollingEnabled && super.onTouchEvent(event);
    }
}
