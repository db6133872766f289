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

    private boolean mContentOverlapped;

    public ApplicationRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The control bar holder of the index: 1 is the top bar, the only one. */
    public View getControlBarHolder(int index) {
        return findViewById(R.id.master_top_bar);
    }

    /**
     * Lays the screens' content out under the control bar holder too, or below it again; the bar
     * shows over the content.
     */
    public void setContentHolderOverlappedByControlBarHolder(int index, boolean overlapped) {
        mContentOverlapped = overlapped;
        getControlBarHolder(index).setTranslationZ(overlapped ? 1 : 0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContentOverlapped) {
            final View content = getRootViewContentWithoutAdvertising();
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentOverlapped) {
            final View content = getRootViewContentWithoutAdvertising();
            content.layout(content.getLeft(), 0, content.getRight(), content.getMeasuredHeight());
        }
    }

    /** The screens' content, without the bars and advertising around it. */
    public View getRootViewContentWithoutAdvertising() {
        return findViewById(R.id.master_activity_root_view_container);
    }
}
