/*
 * Supplies a pager page for each HeadlineItem, building the view through a HeadlineItemAdapter.
 * The built view is added to the pager container and removed again when the pager destroys that
 * page.
 */
package com.belronor.android.framework.app.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.headlines.HeadlineItem;

import java.util.List;

/**
 * Defines headline item adapter.
 */
public class HeadlineAdapter extends PagerAdapter {
    private List<HeadlineItem> mHeadlineItems;
    private HeadlineItemAdapter mHeadlineItemAdapter;

    public HeadlineAdapter(List<HeadlineItem> headlineItems, HeadlineItemAdapter headlineItemAdapter) {
        mHeadlineItems = headlineItems;
        mHeadlineItemAdapter = headlineItemAdapter;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        View inflatedView;

        // Only the first page tries getDefaultView, falling back to getView when that returns
        // null.
        if (position == 0) {
            inflatedView = mHeadlineItemAdapter.getDefaultView(mHeadlineItems.get(position));

            if (inflatedView == null) {
                inflatedView = mHeadlineItemAdapter.getView(mHeadlineItems.get(position));
            }
        } else {
            inflatedView = mHeadlineItemAdapter.getView(mHeadlineItems.get(position));
        }

        // Pages whose layout has a video holder hide it and left-align the title.
        if (inflatedView.findViewById(R.id.headline_item_video_holder) != null) {
            inflatedView.findViewById(R.id.headline_item_video_holder).setVisibility(View.GONE);
            ((TextView)inflatedView.findViewById(R.id.headline_item_title))
                    .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        ((ViewGroup)collection).addView(inflatedView);

        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return inflatedView;
    }

    @Override
    public int getCount() {
        return mHeadlineItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == (View)object);
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager)container).removeView((View)view);
    }

}
