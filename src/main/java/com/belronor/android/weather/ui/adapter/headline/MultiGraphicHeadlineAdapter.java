/*
 * Shows feed items as video rows, each with a title, a duration label, a thumbnail and a marker
 * for the one selected position. getView reuses recycled rows through a ViewHolder tag and hands
 * each row to populateView. populateView converts the item with asMRSSItem and sets every child
 * view. The selected position is shared state: setSelectedItem and clear change it and call
 * notifyDataSetChanged so the list redraws and the marker moves. After clear, getCount returns
 * zero until a new adapter is made.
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
import com.belronor.android.framework.app.rss.MRSSItem;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.rss.RSSThumbnail;
import com.belronor.android.framework.app.utils.WSIPicasso;

import java.util.ArrayList;
import java.util.List;

public class MultiGraphicHeadlineAdapter extends BaseAdapter {

    private List<RSSItem> mActiveHeadlineItems;

    /**
     * Starts at zero, so the first row shows as selected until setSelectedItem is called. It is
     * not checked against the list size.
     */
    private int mSelectedItemPosition;

    private LayoutInflater mInflater;

    public MultiGraphicHeadlineAdapter(Context context, List<RSSItem> activeHeadlineItems) {
        super();
        mInflater = LayoutInflater.from(context);
        mActiveHeadlineItems = activeHeadlineItems;
    }

    @Override
    public int getCount() {
        return mActiveHeadlineItems.size();
    }

    @Override
    public RSSItem getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.multi_graphic_headline_list_item, null);
            holder.mHeadlineTitle = (TextView) convertView.findViewById(R.id.headline_item_title);
            holder.mHeadlineDuration = (TextView) convertView.findViewById(R.id.headline_item_duration);
            holder.mHeadlineIcon = (ImageView) convertView.findViewById(R.id.headline_item_icon);
            holder.mSelectedIndicator = convertView.findViewById(R.id.headline_list_item_selector_indicator);
            // The row root is kept so populateView can change its background.
            holder.mBGView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        populateView(position, holder);
        return convertView;
    }

    public void setSelectedItem(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
        notifyDataSetChanged();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * Replaces the list with a new empty one and leaves the caller's list untouched. Selection
     * goes back to the first position, and the list view hears of the change.
     */
    public void clear() {
        mActiveHeadlineItems = new ArrayList<>();
        mSelectedItemPosition = 0;
        notifyDataSetChanged();
    }

    private void populateView(int position, ViewHolder holder) {
        final MRSSItem headlineItem = getItem(position).asMRSSItem();
        holder.mHeadlineTitle.setText(headlineItem.getTitle());
        // An empty string means there is no duration, and the label is then hidden with GONE.
        String duration = getVideoDuration(headlineItem);
        if (TextUtils.isEmpty(duration)) {
            holder.mHeadlineDuration.setVisibility(View.GONE);
        } else {
            holder.mHeadlineDuration.setText(duration);
            holder.mHeadlineDuration.setVisibility(View.VISIBLE);
        }

        RSSThumbnail mediaThumbnail = headlineItem.getThumbnail();
        // A thumbnail with a URL is loaded, falling back to the video_missing drawable if loading
        // fails. Without a URL, that drawable is set at once.
        if( mediaThumbnail != null && !TextUtils.isEmpty(mediaThumbnail.getUrl()) ) {
            WSIPicasso.with(mInflater.getContext())
                    .load(mediaThumbnail.getUrl())
                    .error(mInflater.getContext().getResources().getDrawable(R.drawable.video_missing))
                    .into(holder.mHeadlineIcon);
        } else {
            holder.mHeadlineIcon.setImageResource(R.drawable.video_missing);
        }

        // Both branches set the indicator and the background because rows are recycled. INVISIBLE
        // keeps the marker's space, so selected and plain rows lay out alike.
        if (mSelectedItemPosition == position) {
            holder.mSelectedIndicator.setVisibility(View.VISIBLE);
            holder.mBGView.setBackgroundResource(R.color.wsi_multi_graphic_headline_item_bg);
        } else {
            holder.mSelectedIndicator.setVisibility(View.INVISIBLE);
            holder.mBGView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Returns an empty string when the item or its video content is null or the duration is zero.
     * Otherwise it builds h:mm:ss, m:ss or 0:ss.
     */
    private String getVideoDuration(MRSSItem item) {
        String duration = "";
        if (item != null && item.getVideoContent(mInflater.getContext()) != null) {
            final int videoDuration = item.getVideoContent(mInflater.getContext()).getDuration();
            if (videoDuration != 0) {
                // The duration is split as seconds by integer division. 3725 gives 1 hour, 2
                // minutes, 5 seconds and "1:02:05"; 125 gives "2:05"; 45 gives "0:45".
                final int hours = (int) Math.floor(videoDuration / 3600);
                final int minutes = (int) Math.floor((videoDuration % 3600) / 60);
                final int seconds = (int) Math.floor((videoDuration % 3600) % 60);
                if (hours > 0) {
                    duration = String.format("%d:%02d:%02d", hours, minutes, seconds);
                } else if (minutes > 0) {
                    duration = String.format("%d:%02d", minutes, seconds);
                } else {
                    duration = String.format("0:%02d", seconds);
                }
            }
        }
        return duration;
    }

    /**
     * Child views of one row, stored in the row's tag.
     */
    private static class ViewHolder {
        private TextView mHeadlineTitle;
        private TextView mHeadlineDuration;
        private ImageView mHeadlineIcon;
        private View mSelectedIndicator;
        private View mBGView;
    }

}
