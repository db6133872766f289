/*
 * Draws a text badge centred over the seek bar thumb after the normal seek bar drawing. Badge
 * colour and size start from resource defaults and are then replaced by the view's XML attributes.
 * setThumb keeps its own reference to the thumb so onDraw can read the thumb bounds, and
 * setBadgeText triggers a redraw.
 */
package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belronor.android.framework.R;

/**
 * SeekBar with a text badge drawn over its thumb.
 */
public class ControllableSeekBarWithBadge extends ControllableSeekBar {

    private final Resources mResources = getResources();

    private final Rect mBadgeBounds;
    private Drawable mInternalThumb;
    private Paint mBadgeTextPaint;
    private String mBadgeText;

    /**
     * Resource default, later replaced by the thumbBadgeTextColor attribute when the layout sets
     * it.
     */
    private int mDefaultTextColor = mResources.getColor(R.color.controllable_seek_bar_with_badge_text_color);
    private float mDefaultTextSize = mResources.getDimension(R.dimen.controllable_seek_bar_with_badge_text_size);


    public ControllableSeekBarWithBadge(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBadgeBounds = new Rect();

        // Must run before the paint setup below, because the paint copies the colour and size that
        // the attributes may have just replaced.
        initFromAttributes(context, attrs);

        mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgeTextPaint.setTextAlign(Paint.Align.CENTER);
        mBadgeTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mBadgeTextPaint.setColor(mDefaultTextColor);
        mBadgeTextPaint.setTextSize(mDefaultTextSize);
    }

    @Override
    public void setThumb(Drawable theThumb) {
        // The stored drawable is the one onDraw reads the badge position from.
        mInternalThumb = theThumb;
        super.setThumb(theThumb);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // A null or empty badge text draws only the plain seek bar.
        if (mBadgeText == null || mBadgeText.length() == 0) {
            return;
        }

        canvas.save();

        //current only way to get (calculate) a bounds of a seek bar drawable
        mInternalThumb.copyBounds(mBadgeBounds);

        int thumbWidth = mBadgeBounds.right - mBadgeBounds.left;

        // Centres the text on the thumb, shifted by padding minus thumb offset; e.g. bounds left
        // 40, right 80, padding 10, offset 8 gives 40 + 20 + 2 = 62.
        int xBadgeTextPosition = mBadgeBounds.left + thumbWidth / 2 + (getPaddingLeft() - getThumbOffset());
        // The text baseline sits 4 pixels above the thumb's bottom edge.
        int yBadgeTextPosition = mBadgeBounds.bottom - 4;

        canvas.drawText(mBadgeText, xBadgeTextPosition, yBadgeTextPosition, mBadgeTextPaint);

        canvas.restore();
    }

    /**
     * Passing null or an empty string hides the badge on the next draw.
     */
    public void setBadgeText(final String theText) {
        mBadgeText = theText;
        invalidate();
    }

    private void initFromAttributes(final Context context, final AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControllableSeekBarWithBadge, 0, 0);

        // index 0: badge text color
        mDefaultTextColor = a.getColor(R.styleable.ControllableSeekBarWithBadge_thumbBadgeTextColor, mDefaultTextColor);

        // index 1: badge text size
        mDefaultTextSize = a.getDimension(R.styleable.ControllableSeekBarWithBadge_thumbBadgeTextSize, mDefaultTextSize);

        // Recycling returns the TypedArray to the framework once both values are read.
        a.recycle();
    }

}
