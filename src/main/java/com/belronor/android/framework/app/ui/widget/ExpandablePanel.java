/*
 * Grows and shrinks a content child between a collapsed start height and its full measured height.
 * The change is driven by taps and vertical drags on the panel, by clicks on a handle child, and
 * by drags on the handle once expanded. onFinishInflate finds the handle, content and shadow
 * children named by XML attributes, and onMeasure works out the full content height. toggle
 * animates the content height with ExpandAnimation and notifies listeners through
 * DefaultOnExpandListener, which also wires the shadow's click. The shadow's background alpha
 * follows how far the content is open. Expansion, heights and shadow colour are saved and restored
 * through ExpandablePanelState, and setVisibilityWithAnimation slides the whole panel in or out
 * with FadeInOutAnimation.
 */
package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welbetro.android.weather.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class ExpandablePanel extends LinearLayout {
    /**
     * Callback told about touch phases: this class passes FOCUS_UP when a gesture ends or is
     * cancelled, and FOCUS_MOVE on each drag step.
     */
    public interface ExpandablePanelFocusChanged {
        public static int FOCUS_UP = 1;
        public static int FOCUS_DOWN = 2;
        public static int FOCUS_MOVE = 3;

        void onFocusChanged(int focusUpOrDown);
    }

    /*
     * 펼치기, 접기 애니메이션 생성
     */
    private class ExpandAnimation extends Animation {
        private final int mStartHeight;
        private final int mDeltaHeight;

        /**
         * Stores the start and the difference so applyTransformation can interpolate linearly. For
         * example, start 100 and end 400 give a delta of 300, and at interpolatedTime 0.5 the
         * content height is 250. A negative delta shrinks the content.
         */
        public ExpandAnimation(int startHeight, int endHeight) {
            mStartHeight = startHeight;
            mDeltaHeight = endHeight - startHeight;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Writes the interpolated height straight into the content's layout params on every
            // frame, then recolours the shadow so its alpha follows the new height.
            final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            lp.height = (int)(mStartHeight + mDeltaHeight * interpolatedTime);
            mContent.setLayoutParams(lp);
            initShadow();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Animates a view's height from 0 up to an end height (EXPAND) or from the end height down to
     * 0 (COLLAPSE). At the end it leaves the view at wrap_content or GONE. The view's layout
     * params are cast to RelativeLayout.LayoutParams, so the view must be laid out inside a
     * RelativeLayout or the constructor throws ClassCastException.
     */
    private static class FadeInOutAnimation extends Animation {
        private static final int EXPAND = 0;
        private static final int COLLAPSE = 1;

        private int mEndHeight;
        private RelativeLayout.LayoutParams mLayoutParams;
        private View mView;
        private int mType;

        /**
         * Captures the view's current height as the default end height before touching the params;
         * setHeight can replace it. For EXPAND the height is zeroed at once so the first frame
         * starts closed. The view is made VISIBLE in both modes so the animation can be seen.
         */
        public FadeInOutAnimation(View view, int type) {
            this.setDuration(ExpandablePanel.EXPANDABLE_PANEL_VISIBILITY_DURATION);
            mView = view;
            mEndHeight = mView.getHeight();
            mLayoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
            mType = type;

            if (mType == EXPAND) {
                mLayoutParams.height = 0;
            } else {
                mLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            view.setVisibility(VISIBLE);
        }

        public void setHeight(final int height){
            mEndHeight = height;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Before the end, the height is a fraction of mEndHeight. For example, with mEndHeight
            // 200 at time 0.25, expanding gives 50 and collapsing gives 150.
            if (interpolatedTime < 1.0f) {
                if (mType == EXPAND) {
                    mLayoutParams.height = (int)(mEndHeight * interpolatedTime);
                } else {
                    mLayoutParams.height = (int)(mEndHeight * (1 - interpolatedTime));
                }

                mView.requestLayout();
            } else {
                // On the final frame an expanded view goes back to wrap_content so it can size
                // freely afterwards. A collapsed view is hidden with GONE, keeping its last
                // computed height.
                if (mType == EXPAND) {
                    mLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mView.requestLayout();
                } else {
                    mView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Forwards each event to every registered listener, skipping null entries because
     * setOnExpandListener accepts null, then adjusts the shadow. toggle calls these methods before
     * the animation starts and before mExpanded flips, so listeners hear of the change at its
     * beginning.
     */
    private class DefaultOnExpandListener implements OnExpandListener {

        public void onCollapse(View handle, View content) {
            for (OnExpandListener eachOnExpandListener : mListeners) {
                if (eachOnExpandListener != null) {
                    eachOnExpandListener.onCollapse(handle, content);
                }
            }

            // This runs before the animation's first frame, so the shadow colour here reflects the
            // pre-toggle height; ExpandAnimation recolours it on every frame after.
            initShadow();
            mShadow.setClickable(false);
        }

        public void onExpand(View handle, View content) {
            for (OnExpandListener eachOnExpandListener : mListeners) {
                if (eachOnExpandListener != null) {
                    eachOnExpandListener.onExpand(handle, content);
                }
            }

            // A fresh click listener is set on every expand, replacing the previous one.
            // setOnClickListener also makes the view clickable, so the setClickable call after it
            // decides the final state from mIsShadowInteractive.
            mShadow.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    toggle();
                }
            });
            mShadow.setClickable(mIsShadowInteractive);
        }
    }

    /**
     * 펼치기, 접기 onExpandListener. 다양한 이벤트를 통지 받습니다.
     */
    public static interface OnExpandListener {
        /**
         * Fired when the panel is collapsed.
         * 
         * @param handle
         *        The View that the user drags.
         * @param content
         *        The View that is revealed when the panel is expanded.
         */
        void onCollapse(View handle, View content);

        /**
         * Fired when the content area of this view is expanded.
         * 
         * @param handle
         *        The View that the user drags.
         * @param content
         *        The View that is revealed when the panel is expanded.
         */
        void onExpand(View handle, View content);
    }

    public interface VisibilityChangeListener {
        /**
         * Fired when the visibility is changed..
         * 
         * @param visibility
         *        change visibilty state.
         */
        void onVisibilityChanged(int visibility);
    }

    /**
     * Saved state for the panel. The Parcel-reading constructor and writeToParcel must keep the
     * same field order: expanded byte, drag flag byte, start height, collapsed height, shadow
     * colour, then the children's state array.
     */
    public static class ExpandablePanelState extends BaseSavedState {
        private boolean mExpanded;
        private boolean mIsUsingDragViewTouchEvents;
        private int mCollapsedHeightStart;
        private int mCollapsedHeight;
        private int mShadowColor;
        private SparseArray childrenStates;
        /**
         * A ClassLoaderCreator, so the supplied loader reaches readSparseArray when unparcelling
         * the children's states; the plain overload passes a null loader.
         */
        public static final ClassLoaderCreator<ExpandablePanelState> CREATOR = new ClassLoaderCreator<ExpandablePanelState>() {
            @Override
            public ExpandablePanelState createFromParcel(Parcel in, ClassLoader loader) {
                return new ExpandablePanelState(in, loader);
            }

            @Override
            public ExpandablePanelState createFromParcel(Parcel in) {
                return createFromParcel(in, null);
            }

            @Override
            public ExpandablePanelState[] newArray(int size) {
                return new ExpandablePanelState[size];
            }
        };

        ExpandablePanelState(Parcelable superState) {
            super(superState);
        }

        private ExpandablePanelState(Parcel in, ClassLoader loader) {
            super(in);
            // Booleans travel as single bytes, and any non-zero byte reads back as true.
            mExpanded = (in.readByte() != 0);
            mIsUsingDragViewTouchEvents = (in.readByte() != 0);
            mCollapsedHeightStart = in.readInt();
            mCollapsedHeight = in.readInt();
            mShadowColor = in.readInt();
            childrenStates = in.readSparseArray(loader);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte)(mExpanded ? 1 : 0));
            out.writeByte((byte)(mIsUsingDragViewTouchEvents == false ? 0 : 1));
            out.writeInt(mCollapsedHeightStart);
            out.writeInt(mCollapsedHeight);
            out.writeInt(mShadowColor);
            out.writeSparseArray(childrenStates);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ExpandablePanelState [");
            sb.append("mExpanded=");
            sb.append(mExpanded);
            sb.append("] ");
            sb.append(Integer.toHexString(System.identityHashCode(this)));
            return sb.toString();
        }
    }

    /**
     * 클릭으로 인식하는 최대 시간
     */
    private static final int MAX_CLICK_DURATION = 300;

    /**
     * 드래그로 인식하는 최소 이동 거리
     */
    private static final int MOVE_THRESHOLD = 30;

    /**
     * Tap Event 를 인식시키기 위한 값
     */
    private static final int TAP_THRESHOLD = 50;

    /**
     * 보이기, 숨기기 애니메이션 시간
     */
    public static final int EXPANDABLE_PANEL_VISIBILITY_DURATION = 400;

    /**
     * Tap distance in pixels, converted from TAP_THRESHOLD in the constructor using the display
     * density.
     */
    private final int mHandleId;
    private final int mContentId;
    private final int mTapThreshold;

    /**
     * mHandle, mContent and mShadow are null until onFinishInflate resolves them, so methods that
     * touch them (initHeaderSize, updateContentView, initShadow, onRestoreInstanceState) need
     * inflation to have finished.
     */
    private View mHandle;
    private View mContent;
    private View mShadow;
    private ExpandablePanelFocusChanged mExpandablePanelFocusChanged;
    /**
     * Last visibility animation started; stays null until setVisibilityWithAnimation first changes
     * visibility.
     */
    private FadeInOutAnimation mFadeInOutAnimation;

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent later measures the whole gesture
     * against it.
     */
    private int mInitialMotionY;
    private long mStartClickTime;

    private static final int DEFAULT_FADE_COLOR = 0x99000000;
    /**
     * Only the alpha byte is scaled by mSlideOffset in getShadowColor; the RGB part is used as is.
     */
    private int mCoveredFadeColor = DEFAULT_FADE_COLOR;
    private boolean mExpanded = false;
    /**
     * Set to true by onRestoreInstanceState and cleared when a toggle animation ends.
     */
    private boolean mExpandablePanelRestore = false;
    private boolean mIsShadowInteractive = true;
    private boolean mIsUsingDragViewTouchEvents;

    private int mCollapsedHeight = 0;
    /**
     * Lower bound for drags and the target of a collapse. mContentHeight is the upper bound and
     * the target of an expand.
     */
    private int mCollapsedHeightStart = 0;
    private int mCollapsedBottomPadding = 0;
    private int mContentHeight = 0;
    private int mAnimationDuration = 0;
    private int mShadowId;

    private boolean mIsTouchEventEnable = true;
    private DefaultOnExpandListener mDefaultOnExpandListener = new DefaultOnExpandListener();
    private Set<OnExpandListener> mListeners = new HashSet<OnExpandListener>();
    private Set<VisibilityChangeListener> mVisibilityChangeListener = new HashSet<ExpandablePanel.VisibilityChangeListener>();

    /**
     * Float.MIN_VALUE marks "no earlier move in this gesture", so the first MOVE only records a
     * position and does not resize.
     */
    private float mLastY = Float.MIN_VALUE;
    /**
     * 0 at the start height and 1 at the full content height; drives the shadow alpha.
     */
    private float mSlideOffset = 1;
    /**
     * Set once a drag on the handle passes MOVE_THRESHOLD, and cleared on UP or CANCEL.
     */
    private boolean isHandleButtomEnable = false;
    private float mHandleButtonInitialMotionY;

    /**
     * Constructor used when inflating views from XML.
     */
    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandablePanel, 0, 0);

        // styleable 인덱스: 0 handle, 1 content, 2 shadow, 3 collapsedHeight, 4 animationDuration, 5 collapsedBottomPadding
        mCollapsedHeight = (int)a.getDimension(R.styleable.ExpandablePanel_expandable_panel_collapsedHeight, 0);
        // The start height begins equal to the collapsed height and is the floor that drags and
        // collapses return to.
        mCollapsedHeightStart = mCollapsedHeight;
        // Falls back to 300 ms when the attribute is absent.
        mAnimationDuration = a.getInteger(R.styleable.ExpandablePanel_expandable_panel_animationDuration, 300);
        mCollapsedBottomPadding = a.getDimensionPixelSize(R.styleable.ExpandablePanel_expandable_panel_collapsed_bottom_padding, 0);

        // 터치 이벤트 인식크기로 조정
        final float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, density 2.0 gives
        // 100.5, which becomes 100.
        mTapThreshold = (int)((TAP_THRESHOLD * density) + 0.5f);

        int handleId = a.getResourceId(R.styleable.ExpandablePanel_expandable_panel_handle, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException("The handle attribute is required and must refer "
                    + "to a valid child.");
        }

        int contentId = a.getResourceId(R.styleable.ExpandablePanel_expandable_panel_content, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException("The content attribute is required and must refer "
                    + "to a valid child.");
        }

        int shadowId = a.getResourceId(R.styleable.ExpandablePanel_expandable_panel_shadow, 0);
        if (shadowId == 0) {
            throw new IllegalArgumentException("The shadow attribute is required and must refer "
                    + "to a valid child.");
        }

        mHandleId = handleId;
        mContentId = contentId;
        mShadowId = shadowId;
        // With dispatchSaveInstanceState and dispatchRestoreInstanceState limited to this view,
        // the children's states travel inside ExpandablePanelState instead of being saved by the
        // framework.
        setSaveEnabled(true);
        a.recycle();
    }

    public void setTouchEventEnable(boolean isEnable) {
        // When false, both touch handlers defer entirely to LinearLayout's defaults.
        this.mIsTouchEventEnable = isEnable;
    }

    /**
     * 드래그 가능한 뷰에서 터치 이벤트를 다루도록 펼치기에 통지합니다. True:드래그 가능한 뷰 터치 이벤트 사용 False:
     * 펼치기 레이아웃 터치 이벤트 사용
     * 
     * @param enabled
     *        터치 이벤트
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        // When true, MOVE events in onInterceptTouchEvent go to the superclass so children can
        // keep drags. A drag on the handle while expanded sets it back to false.
        mIsUsingDragViewTouchEvents = enabled;
    }

    /**
     * 그림자 클릭 수락상태를 설정합니다. 클릭 가능한 True 그림자 배경이 클릭되는 경우에, 펼치기는 접혀집니다. 클릭
     * 가능치 않은 False, 그림자 배경이 클릭되는 경우, 아무 일도 일어나지 않습니다.
     * 
     * @param isShadowInteractive
     *        isShadowInteractive value.
     */
    public void setShadowInteractive(boolean isShadowInteractive) {
        // Read only when the panel expands, so a change takes effect at the next expand.
        // onRestoreInstanceState makes the shadow clickable whenever expanded, regardless of this
        // value.
        this.mIsShadowInteractive = isShadowInteractive;
    }

    /**
     * 드래그 가능한 배경을 가리고 있는 여백의 색을 설정합니다. 펼친 정도에 따라 이 색의 투명도가 정해집니다.
     * 
     * @param color
     *        color
     */
    public void setCoveredFadeColor(int color) {
        // The shadow child's background is only recomputed in initShadow, so the new colour shows
        // on the next drag, toggle frame, collapse or save.
        mCoveredFadeColor = color;
        invalidate();
    }

    /**
     * 펼치기, 접기 변경을 통지 받기 위한 리스너를 설정합니다.
     * 
     * @param onExpandListener
     *        {@link OnExpandListener}
     */
    public void setOnExpandListener(OnExpandListener onExpandListener) {
        // Listeners live in a HashSet: the same listener added twice is registered once, and the
        // call order is not defined.
        mListeners.add(onExpandListener);
    }

    /**
     * 초기 높이 설정 Use when you want to adjust the height to the static content
     */
    public void setStartCollapsedHeight(int collapsedHeight) {
        // Snaps the content to the new start height at once, without animation and without
        // changing mExpanded.
        this.mCollapsedHeightStart = collapsedHeight;
        initHeaderSize();
        requestLayout();
    }

    /**
     * Use when you want to adjust the height to the static content
     * 
     * @param collapsedHeight
     *        collapsedHeight
     */
    public void setCollapsedHeight(int collapsedHeight) {
        // Stored and kept in saved state; drags also overwrite it with the latest content height.
        this.mCollapsedHeight = collapsedHeight;
        requestLayout();
    }

    /**
     * Use when you want to adjust the content view's height to the static size
     */
    public void updateContentView() {
        // Sets the content to the full height from the last onMeasure, without animation and
        // without changing mExpanded.
        final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        lp.height = mContentHeight;
        mContent.setLayoutParams(lp);
    }

    /**
     * Animation 을 표시하는 시간을 설정합니다.
     * 
     * @param animationDuration
     *        animationDuration
     */
    public void setAnimationDuration(int animationDuration) {
        // Applies only to toggles started after this call.
        this.mAnimationDuration = animationDuration;
    }

    /**
     * 접혔을때 bottom padding 을 설정합니다.
     * 
     * @param bottomPadding
     *        bottomPadding
     */
    public void setCollapsedBottomPadding(int bottomPadding) {
        // Read in onMeasure, so it changes the full content height on the next measure pass.
        this.mCollapsedBottomPadding = bottomPadding;
        invalidate();
    }

    /**
     * 펼쳐졌는지 확인합니다.
     * 
     * @return True:펼쳐진상태 False:접힌 상태
     */
    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * ExpandablePanel 이 저장상태로부터 다시 복구되어야 하는 것인지 검사한다.
     * 
     * @return True:복구중 False:복구중이지 않음
     */
    public boolean isExpandablePanelRestored() {
        return mExpandablePanelRestore;
    }

    /**
     * 저장상태로부터 복구중인지 여부를 설정한다.
     * 
     * @param reset
     *        reset value.
     */
    public void setExpandablePanelRestore(boolean reset) {
        mExpandablePanelRestore = reset;
    }

    public void setExpandablePanelFocusChanged(
            ExpandablePanelFocusChanged expandablePanelFocusChanged) {
        this.mExpandablePanelFocusChanged = expandablePanelFocusChanged;
    }

    /**
     * 펼치기, 접기 애니메이션 실행
     */
    public synchronized void toggle() {
        Animation anim;
        if (mExpanded) {
            anim = new ExpandAnimation(mContent.getLayoutParams().height, mCollapsedHeightStart);
            mDefaultOnExpandListener.onCollapse(mHandle, mContent);
        } else {
            anim = new ExpandAnimation(mContent.getLayoutParams().height, mContentHeight);
            mDefaultOnExpandListener.onExpand(mHandle, mContent);

        }

        anim.setDuration(mAnimationDuration);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Ends the restore phase that onRestoreInstanceState began.
                mExpandablePanelRestore = false;
            }
        });

        mContent.startAnimation(anim);
        mExpanded = !mExpanded;
    }

    /**
     * 애니메이션과 함께 visibility 를 변경한다.
     * 
     * @param visibility
     *        visibility
     */
    public void setVisibilityWithAnimation(int visibility) {
        // Does nothing when the visibility already matches. Any value other than VISIBLE,
        // including INVISIBLE, runs the collapse, which ends in GONE. Expanding forces the end
        // height to the start height, not the view's current height.
        if (visibility != getVisibility()) {
            if (visibility == VISIBLE) {
                mFadeInOutAnimation = new FadeInOutAnimation(this, FadeInOutAnimation.EXPAND);
                mFadeInOutAnimation.setHeight(mCollapsedHeightStart);
            } else {
                mFadeInOutAnimation = new FadeInOutAnimation(this, FadeInOutAnimation.COLLAPSE);
            }

            startAnimation(mFadeInOutAnimation);
        }
    }

    public boolean isVisibilityAnimationEnded() {
        // True if no visibility animation has ever started.
        return mFadeInOutAnimation == null ? true : mFadeInOutAnimation.hasEnded();
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        mVisibilityChangeListener.add(listener);
    }

    public boolean isExpandedHeightEqualsWithStartHeight() {
        // True when the content cannot open beyond its start height; for example, content measured
        // at 120 with a start height of 120. mContentHeight comes from the last onMeasure.
        return mContentHeight == mCollapsedHeightStart;
    }

    /**
     * Visibility 변경 된 상위View에서 Child View 도 Visibiilty 변경된경우 전달됨
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Also fires when an ancestor's visibility changes. Listeners receive only the visibility
        // value, so they cannot tell which view changed.
        super.onVisibilityChanged(changedView, visibility);
        if (mVisibilityChangeListener != null) {
            for (VisibilityChangeListener eachChangeListener : mVisibilityChangeListener) {
                eachChangeListener.onVisibilityChanged(visibility);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ExpandablePanelState stateToSave = new ExpandablePanelState(superState);
        stateToSave.mExpanded = this.mExpanded;
        stateToSave.mIsUsingDragViewTouchEvents = this.mIsUsingDragViewTouchEvents;
        stateToSave.mCollapsedHeightStart = this.mCollapsedHeightStart;
        stateToSave.mCollapsedHeight = this.mCollapsedHeight;
        // 그림자 색 저장
        initShadow();
        stateToSave.mShadowColor = getShadowColor();
        // Each child writes its hierarchy into this fresh array, keyed by view id; this pairs with
        // dispatchFreezeSelfOnly below.
        stateToSave.childrenStates = new SparseArray();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(stateToSave.childrenStates);
        }

        return stateToSave;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the parcelable is the ExpandablePanelState built by onSaveInstanceState; any
        // other type throws ClassCastException.
        ExpandablePanelState savedState = (ExpandablePanelState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.childrenStates);
        }
        this.mExpanded = savedState.mExpanded;
        mExpandablePanelRestore = true;
        this.mIsUsingDragViewTouchEvents = savedState.mIsUsingDragViewTouchEvents;
        this.mCollapsedHeightStart = savedState.mCollapsedHeightStart;
        this.mCollapsedHeight = savedState.mCollapsedHeight;
        // 그림자 상태 복구
        mShadow.setBackgroundColor(savedState.mShadowColor);
        // The shadow takes clicks whenever the restored state is expanded, and a click collapses
        // the panel through toggle.
        mShadow.setClickable(this.mExpanded);
        if (mExpanded) {
            mShadow.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezes only this view, so the framework does not save the children separately; they are
        // saved inside ExpandablePanelState instead.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Mirrors the save side, because the children are restored from ExpandablePanelState in
        // onRestoreInstanceState.
        super.dispatchThawSelfOnly(container);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // Searches the panel's descendants by the id read in the constructor; an id that matches
        // no view throws here.
        mHandle = findViewById(mHandleId);
        if (mHandle == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an"
                            + " existing child.");
        }

        // A plain click on the handle toggles the panel.
        mHandle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggle();
            }
        });

        // Tracks vertical drags on the handle. Until a drag passes MOVE_THRESHOLD, or while
        // collapsed, events go to the handle's own onTouchEvent so its click still fires. Once
        // expanded and dragged past the threshold, events are forwarded to the panel's
        // onTouchEvent. mLastY starts as the sentinel, so the first forwarded move only records a
        // position.
        mHandle.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final float y = event.getY();
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        mHandleButtonInitialMotionY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The threshold is in raw pixels with no density scaling, unlike the tap
                        // threshold.
                        final float yDiff = y - mHandleButtonInitialMotionY;
                        if (Math.abs(yDiff) > MOVE_THRESHOLD) {
                            isHandleButtomEnable = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mHandleButtonInitialMotionY = Float.MIN_VALUE;
                        isHandleButtomEnable = false;
                        break;
                }

                // 펼쳐진 상태에서 핸들을 드래그하면 패널이 터치 이벤트를 처리한다.
                if (mExpanded && isHandleButtomEnable) {
                    // Once the handle starts a drag, the panel handles later moves itself instead
                    // of deferring to child views. The panel reads the event in its own
                    // coordinates, as it does the press.
                    mIsUsingDragViewTouchEvents = false;
                    event.offsetLocation(0, v.getTop());
                    final boolean handled = onTouchEvent(event);
                    // Removes the offset again, so the same event object carries the handle's
                    // coordinates after this listener returns.
                    event.offsetLocation(0, -v.getTop());
                    return handled;
                } else {
                    return mHandle.onTouchEvent(event);
                }
            }
        });

        mContent = findViewById(mContentId);
        if (mContent == null) {
            throw new IllegalArgumentException(
                    "The content attribute must refer to an"
                            + " existing child.");
        }

        mShadow = findViewById(mShadowId);
        mShadow.setClickable(false);
        // Puts the content at the start height so the panel begins collapsed, matching mExpanded
        // being false.
        initHeaderSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the content with an unspecified height to get its natural height.
        this.mContent.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);

        // getHeight() is the panel's size from the previous layout pass. The full height is capped
        // to leave the bottom padding. For example, with panel 800 and padding 50, content of 1000
        // caps to 750, while content of 600 stays 600.
        if (this.getHeight() < mContent.getMeasuredHeight() + mCollapsedBottomPadding) {
            this.mContentHeight = this.getHeight() - mCollapsedBottomPadding;
        } else {
            this.mContentHeight = mContent.getMeasuredHeight();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Intercepts only when a non-drag-view MOVE passes MOVE_THRESHOLD; for example, a press at y
     * 100 moving to 135 differs by 35 and is claimed, sending the rest of the gesture to
     * onTouchEvent. DOWN records the start point and time. Every other path returns false. The
     * cases rely on falling through from one to the next.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        if (mIsTouchEventEnable) {
            final int action = MotionEventCompat.getActionMasked(ev);
            final float y = ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mInitialMotionY = (int)y;
                    mStartClickTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsUsingDragViewTouchEvents) {
                        // Children keep the gesture, and the superclass decides on interception.
                        return super.onInterceptTouchEvent(ev);
                    }

                    final float yDiff = y - mInitialMotionY;
                    if (Math.abs(yDiff) > MOVE_THRESHOLD) {
                        return true;
                    }
                    // 임계값 이하의 이동은 UP 과 같이 처리된다.
                case MotionEvent.ACTION_UP:
                    // A press longer than MAX_CLICK_DURATION skips the early return, falls into
                    // the CANCEL case, reports FOCUS_UP again and still returns false.
                    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
                    // 짧은 클릭이면 가로채지 않는다.
                    if (Calendar.getInstance().getTimeInMillis() - mStartClickTime < MAX_CLICK_DURATION) {
                        return false;
                    }
                case MotionEvent.ACTION_CANCEL:
                    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
                    break;
                default:
                    break;
            }
        } else {
            isIntercept = super.onInterceptTouchEvent(ev);
        }

        return isIntercept;
    }

    /**
     * ACTION_DOWN falls to the default case and returns false. The panel therefore receives a
     * gesture's later events only after onInterceptTouchEvent claims it or the handle forwards
     * them. Any drag longer than the tap threshold ends in a toggle whichever way it moved.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isTouchEvent = false;
        if (mIsTouchEventEnable) {
            final int action = MotionEventCompat.getActionMasked(ev);
            final float y = ev.getY();

            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
                    break;
                case MotionEvent.ACTION_UP:
                    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
                    // Measures from the DOWN point to the last MOVE. Below the tap threshold,
                    // mExpanded is flipped first so the toggle that follows flips it back and
                    // animates to the state the panel was already in. For example, with an
                    // expanded panel and a 60 px drag against a 100 px threshold, the content
                    // animates back to full height.
                    final float totalYDiff = this.mLastY - mInitialMotionY;
                    // Tab 하는 이벤트와,move 이벤트 분기
                    if (Math.abs(totalYDiff) < mTapThreshold) {
                        mExpanded = !mExpanded;
                    }

                    toggle();
                    // Resets the sentinel so the next gesture's first move does not use this
                    // gesture's last position.
                    mLastY = Float.MIN_VALUE;
                    isTouchEvent = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mLastY != Float.MIN_VALUE) {
                        final float yDiff = y - this.mLastY;
                        final ViewGroup.LayoutParams lp = mContent
                                .getLayoutParams();
                        // The overall direction comes from the gesture's start against the last
                        // position. When the start lies below it, the step may not take the height
                        // under the start height. Otherwise the step must stay below the full
                        // height. For example, with full height 500, a height of 480 and a +30
                        // step, 510 is refused and the height stays 480.
                        if (mInitialMotionY > mLastY) {
                            if (!(lp.height + yDiff < mCollapsedHeightStart)) {
                                lp.height = (int)(lp.height + yDiff);
                            }
                        } else {
                            if (mContentHeight > lp.height + yDiff) {
                                lp.height = (int)(lp.height + yDiff);
                            }
                        }

                        // Clamps the result to the range from the start height to the full height,
                        // whatever the step did.
                        if (lp.height > mContentHeight) {
                            lp.height = mContentHeight;
                        } else if (lp.height < mCollapsedHeightStart) {
                            lp.height = mCollapsedHeightStart;
                        }

                        // The new height, mCollapsedHeight and the shadow colour are applied in a
                        // runnable queued on the view's message queue, not during this dispatch.
                        this.post(new Runnable() {
                            public void run() {
                                mCollapsedHeight = lp.height;
                                mContent.setLayoutParams(lp);
                                initShadow();
                            }
                        });
                        onFocusChanged(ExpandablePanelFocusChanged.FOCUS_MOVE);

                        invalidate();
                    }

                    // Recorded on every MOVE, including the first, so the next step is relative to
                    // this one.
                    mLastY = y;
                    isTouchEvent = true;
                    break;
                default:
                    isTouchEvent = false;
                    break;
            }
        } else {
            isTouchEvent = super.onTouchEvent(ev);
        }

        return isTouchEvent;
    }

    private void onFocusChanged(int focus) {
        // Does nothing when no callback is set.
        if (mExpandablePanelFocusChanged != null) {
            mExpandablePanelFocusChanged.onFocusChanged(focus);
        }
    }

    /*
     * 펼쳐진 상태에, 그림자 색을 설정한다.
     */
    private void initShadow() {
        // The offset must be updated before the colour is read, because getShadowColor scales by
        // mSlideOffset.
        updateSlideOffset();
        mShadow.setBackgroundColor(getShadowColor());
    }

    /**
     * 현재 펼쳐진 화면에 SlideOffset 정보 업데이트 슬레이드 오프셋은 펼쳐진 페이지가 얼마나 화면을 채웠는지를 나타냅니다. 0.0-1.0
     * 사이의 수를 얻습니다.
     */
    private void updateSlideOffset() {
        final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        // Where the content sits between start and full height. For example, start 100, full 500
        // and current 300 give 200 / 400 = 0.5.
        final float heightRange = mContentHeight - mCollapsedHeightStart;
        final float heightSlide = lp.height - mCollapsedHeightStart;
        mSlideOffset = heightSlide / heightRange;
    }

    /**
     * Returns the covered fade color with its alpha scaled by the current
     * slide offset.
     * 
     * @return Returns an ARGB color that should be used as the shadow color
     *         which is used in SlideOffset
     */
    private int getShadowColor() {
        // The unsigned shift keeps alpha values above 127 from sign-extending. For example, alpha
        // 200 at offset 0.5 gives 100, with the RGB bits kept.
        final int baseAlpha = (mCoveredFadeColor & 0xff000000) >>> 24;
        final int alpha = (int)(baseAlpha * mSlideOffset);
        final int color = alpha << 24 | (mCoveredFadeColor & 0xffffff);
        return color;
    }

    /**
     * 초기 높이 사이즈를 설정한다.
     */
    private void initHeaderSize() {
        final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        // Sets the content height directly, without animation and without changing mExpanded.
        lp.height = this.mCollapsedHeightStart;
        mContent.setLayoutParams(lp);
    }
}
