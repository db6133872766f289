/*
 * Draws a circular badge in the button's top right corner, with an outline and a centred text, on
 * top of the button's normal drawing. The three badge paints are set once in the constructor, from
 * the BadgeButton attributes or the resource and colour defaults. The two setters change what
 * onDraw shows and ask for a redraw.
 */
package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.belronor.android.framework.R;

/**
 * A button with a round badge at its top right corner that shows a short text, such as a count,
 * while the badge is on. The badge's colours and text size come from the BadgeButton attributes.
 */
public class BadgeButton extends Button {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Badge radius in pixels. The circle's centre sits one radius in from the top and right edges,
     * so the fill touches both edges.
     */
    private final float mRadius;
    private boolean mDisplayBadge;
    private String mBadgeText;

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = getResources();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton);
        mTextPaint.setColor(a.getColor(R.styleable.BadgeButton_badgeTextColor, Color.WHITE));
        mTextPaint.setTextSize(a.getDimension(R.styleable.BadgeButton_badgeTextSize,
                resources.getDimension(R.dimen.wsi_badge_button_badge_text_size)));
        mBadgePaint.setColor(a.getColor(R.styleable.BadgeButton_badgeBackgroundColor, Color.RED));
        mStrokePaint.setColor(a.getColor(R.styleable.BadgeButton_badgeStrokeColor, Color.WHITE));
        // The typed array is recycled only after every attribute has been read; nothing reads it
        // after this line.
        a.recycle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(resources.getDimension(R.dimen.wsi_badge_button_badge_stroke_width));
        mRadius = resources.getDimension(R.dimen.wsi_badge_button_badge_background_radius);
    }

    public void setDisplayBadgeEnabled(boolean enabled) {
        mDisplayBadge = enabled;
        invalidate();
    }

    public void setBadgeText(String text) {
        mBadgeText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn only while it is enabled and has text, so enabling it with a null or
        // empty text shows nothing.
        if (mDisplayBadge && !TextUtils.isEmpty(mBadgeText)) {
            final float x = getWidth() - mRadius;
            canvas.drawCircle(x, mRadius, mRadius, mBadgePaint);
            canvas.drawCircle(x, mRadius, mRadius, mStrokePaint);
            // The baseline is moved by half of ascent plus descent so the glyphs sit centred on
            // the circle. For example, radius 10, ascent -12 and descent 3 give a baseline at 10 +
            // 4.5 = 14.5.
            canvas.drawText(mBadgeText, x, mRadius - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
