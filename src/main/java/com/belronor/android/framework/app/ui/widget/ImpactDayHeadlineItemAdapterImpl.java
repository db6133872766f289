/*
 * Reuses the base headline row but swaps its background for the item's opaque color blended with a
 * fixed impact color resource. It also hands back a caller-supplied impact-day view as the default
 * view, and that view is hidden as soon as the adapter is built.
 */
package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.view.View;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.utils.UIUtils;

public class ImpactDayHeadlineItemAdapterImpl extends HeadlineItemAdapterImpl {

    private View mImpactDayView;

    public ImpactDayHeadlineItemAdapterImpl(Context context, HeadlineItem.HeadlinesContext headlinesContext, View impactDayView) {
        super(context, headlinesContext);
        mImpactDayView = impactDayView;
        // The impact view starts invisible but keeps its layout space, and any later showing of it
        // is left to callers of getDefaultView.
        mImpactDayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView(final HeadlineItem headlineItem) {
        View view = super.getView(headlineItem);
        // Replaces the opaque background that the base getView already set.
        view.setBackgroundColor(getColorForHeadlineItemContentSection(headlineItem));
        return view;
    }

    @Override
    public View getDefaultView(HeadlineItem headlineItem) {
        return mImpactDayView;
    }

    private int getColorForHeadlineItemContentSection(HeadlineItem headlineItem) {
        int mainColor = clearHeadlineColor(headlineItem);
        int impactHeadlineColor = mImpactDayView.getContext()
                .getResources()
                .getColor(R.color.impact_headline_item_color);
        // The opaque item color and the impact color resource are mixed by UIUtils.blendColors
        // with a ratio of 0.85, and the argument order decides which color that ratio applies to.
        return UIUtils.blendColors(mainColor, impactHeadlineColor, 0.85f);
    }

    private int clearHeadlineColor(HeadlineItem headlineItem) {
        // Uses the same alpha forcing as the base adapter, so a color such as 0x00112233 enters
        // the blend as 0xff112233.
        return 0xff000000 | headlineItem.getBackgroundColor();
    }
}
