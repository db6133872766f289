/*
 * Draws one circle for each page of the attached ViewPager's adapter, as a row centred in the
 * view, and fills the circle of the page last selected. setViewPager makes this view the pager's
 * page change listener. Every callback is then passed on to the listener set here, so callers
 * register their listener with this view rather than with the pager.
 */
package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.welbetro.android.weather.R;

/**
 * A row of circles, one a page of a ViewPager; the page shown has its circle filled. It hears the
 * pager's page changes and hands them on to its own listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getResources();
        mPagePaint.setColor(res.getColor(R.color.default_circle_indicator_page_color));
        mFillPaint.setColor(res.getColor(R.color.default_circle_indicator_fill_color));
        mRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // This takes the pager's single page change listener slot, so any listener set directly on
        // the pager before is replaced.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager or no adapter the count is zero, and nothing is drawn.
        final int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        final float spacing = mRadius * 3;
        // Centres the row. With radius 4, spacing 12 and 3 pages in a 100-pixel-wide view, the
        // first centre is at (100 - 24) / 2 = 38, and the next two are at 50 and 62.
        final float left = (getWidth() - spacing * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, getHeight() / 2f, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled circle; scroll callbacks are passed on but leave the
        // drawing as it is.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
