/*
 * Shows headline items in a list view, one row per item, reading straight from the list passed to
 * the constructor. getView inflates a row only when no recycled view is offered and caches the
 * row's child views in a ViewHolder tag. It then fills the title, description, icon and
 * background. Items whose priority is at or below the high-priority limit take their own
 * background color.
 */
package com.belronor.android.weather.ui.adapter.headline;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.utils.WSIPicasso;

import java.util.List;

/**
 * Headlines adapter. Used to display headlines items in list view.
 */
public class HeadlinesAdapter extends BaseAdapter {
    /**
     * Headline priority value. Each headline with priority <= {@value #MAX_HIGH_PRIORITY} will have special background to highlight it.
     */
    private final static int MAX_HIGH_PRIORITY = 99;

    /**
     * Count and rows read this list on every call, so changes the caller makes to it appear in
     * later calls.
     */
    private List<HeadlineItem> mActiveHeadlineItems;

    private LayoutInflater mInflater;

    public HeadlinesAdapter(Context context, List<HeadlineItem> activeHeadlineItems) {
        mInflater = LayoutInflater.from(context);
        mActiveHeadlineItems = activeHeadlineItems;
    }

    @Override
    public int getCount() {
        return mActiveHeadlineItems.size();
    }

    @Override
    public HeadlineItem getItem(int position) {
        return mActiveHeadlineItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.headline_list_item, null);
            holder.mHeadlineTitle = (TextView) convertView.findViewById(R.id.headline_item_title);
            holder.mHeadlineDescription = (TextView) convertView.findViewById(R.id.headline_item_description);
            holder.mHeadlineIcon = (ImageView) convertView.findViewById(R.id.headline_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HeadlineItem headlineItem = getItem(position);

        holder.mHeadlineTitle.setText(headlineItem.getTitle());

        // An empty or null description is hidden with GONE so it takes no space. The else branch
        // sets VISIBLE again because a recycled row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(headlineItem.getDescription())) {
            holder.mHeadlineDescription.setVisibility(View.GONE);
        } else {
            holder.mHeadlineDescription.setText(headlineItem.getDescription());
            holder.mHeadlineDescription.setVisibility(View.VISIBLE);
        }

        try {
            // The item's icon is the placeholder shown until the thumbnail loads.
            WSIPicasso.with(mInflater.getContext())
                    .load(headlineItem.getThumbnailUrl())
                    .placeholder(headlineItem.getIcon(mInflater.getContext()))
                    .into(holder.mHeadlineIcon);
        } catch (Exception e) {
            // Icon loading failures are ignored
        }

        // Both branches set the background so a recycled row never keeps an earlier item's
        // highlight. For example, priority 50 gets the item's color and priority 100 gets
        // transparent.
        if (headlineItem.getPriority() <= MAX_HIGH_PRIORITY) {
            convertView.setBackgroundColor(headlineItem.getBackgroundColor());
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private TextView mHeadlineTitle;
        private TextView mHeadlineDescription;
        private ImageView mHeadlineIcon;
    }
}
