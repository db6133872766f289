/*
 * Builds one clickable row view per headline item: it inflates a row layout, fills the icon and
 * title, shows the thumbnail area only when the item has a thumbnail URL, and paints the
 * background with the item's color made fully opaque. Clicks go back to the item together with the
 * headlines context given at construction. getDefaultView yields null here, and subclasses may
 * supply a fallback view instead.
 */
package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.squareup.picasso.Callback;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.utils.WSIPicasso;

public class HeadlineItemAdapterImpl implements HeadlineItemAdapter {

    private Context mContext;

    private HeadlineItem.HeadlinesContext mHeadlinesContext;

    public HeadlineItemAdapterImpl(Context context, HeadlineItem.HeadlinesContext headlinesContext) {
        mContext = context;
        mHeadlinesContext = headlinesContext;
    }

    @Override
    public View getView(final HeadlineItem headlineItem) {
        // Inflated with a null parent, so the XML root's layout params are not applied until the
        // caller adds the view to a container.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.headline_bar_item, null);
        TextView headlineTitle = (TextView) view.findViewById(R.id.headline_item_title);
        ImageView headlineIcon = (ImageView) view.findViewById(R.id.headline_item_icon);
        final ImageView headlineThumbnail = (ImageView) view.findViewById(R.id.headline_item_thumbnail);
        final View headlineVideoHolder = view.findViewById(R.id.headline_item_video_holder);

        headlineIcon.setImageResource(headlineItem.getIcon(mContext));
        headlineTitle.setText(headlineItem.getTitle());

        // Video
        if (TextUtils.isEmpty(headlineItem.getThumbnailUrl())) {
            // With no thumbnail URL the whole video holder is removed from layout, and the title
            // keeps its layout-defined line limit.
            headlineVideoHolder.setVisibility(View.GONE);
        } else {
            // A thumbnail takes space beside the title, so the title is held to one line.
            headlineTitle.setMaxLines(1);
            headlineVideoHolder.setVisibility(View.VISIBLE);
            headlineThumbnail.setVisibility((!TextUtils.isEmpty(headlineItem.getThumbnailUrl()) ? View.VISIBLE : View.GONE));
            WSIPicasso.with(mContext)
                    .load(headlineItem.getThumbnailUrl())
                    .into(headlineThumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // If Picasso cannot load the thumbnail, the whole holder is hidden
                            // rather than left as an empty box.
                            headlineVideoHolder.setVisibility(View.GONE);
                        } }
                    );
        }
        // OR-ing with 0xff000000 forces the alpha byte to full, so the item's color always draws
        // opaque; for example 0x00336699 becomes 0xff336699.
        view.setBackgroundColor(0xff000000 | headlineItem.getBackgroundColor());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The headlines context stored at construction is what the item receives on every
                // click.
                headlineItem.performInteraction(mHeadlinesContext);
            }
        });

        return view;
    }

    @Override
    public View getDefaultView(HeadlineItem headlineItem) {
        return null;
    }
}
