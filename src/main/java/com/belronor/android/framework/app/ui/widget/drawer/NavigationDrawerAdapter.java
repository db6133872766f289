/*
 * A ListView adapter for the navigation drawer that assigns each item one of three row layouts by
 * its destination and name. Rows are recycled through ViewHolder tags, and titles, icons and
 * indicator labels are filled on each bind. Divider rows get the skin's separator color once, when
 * inflated, and take no item data afterwards.
 */
package com.belronor.android.framework.app.ui.widget.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;

import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {

    /**
     * The view type values must stay within 0 to getViewTypeCount() - 1, because the list uses
     * them to sort recycled rows.
     */
    private static final int DRAWER_ITEM_WITH_HEADLINE_BADGE = 0;
    private static final int DRAWER_ITEM_TYPE_SIMPLE = 1;
    private static final int DRAWER_ITEM_TYPE_DIVIDER = 2;

    private List<NavigationDrawerItem> mValues;
    private LayoutInflater mInflater;
    private WeatherAppSkinSettings mSkinSettings;

    public NavigationDrawerAdapter(Context context, List<NavigationDrawerItem> values, WeatherAppSkinSettings skinSettings) {
        mValues = values;
        mInflater = LayoutInflater.from(context);
        mSkinSettings = skinSettings;
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public NavigationDrawerItem getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType can return, which is
        // currently three.
        return 3; // [2 different menu items types] and [separator]
    }

    @Override
    public int getItemViewType(int position) {
        // A HOME item maps to the badge type (0). An INVALID item whose name is exactly "" maps to
        // the divider type (2). Everything else maps to the simple type (1), including an INVALID
        // item that has a non-empty name.
        return (DestinationEndPoint.HOME == getItem(position).getDestinationEndPoint()) ? DRAWER_ITEM_WITH_HEADLINE_BADGE
                : ((DestinationEndPoint.INVALID == getItem(position).getDestinationEndPoint())
                && "".equals(getItem(position).getName())) ? DRAWER_ITEM_TYPE_DIVIDER : DRAWER_ITEM_TYPE_SIMPLE;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // A non-null convertView comes from a row of the same view type, so the holder in its tag
        // matches that layout.
        if (convertView == null) {

            switch (getItemViewType(position)) {
                case DRAWER_ITEM_TYPE_SIMPLE:
                    convertView = mInflater.inflate(R.layout.drawer_list_item, null);
                    break;
                case DRAWER_ITEM_WITH_HEADLINE_BADGE:
                    convertView = mInflater.inflate(R.layout.drawer_list_item_with_headline_badge, null);
                    break;
                case DRAWER_ITEM_TYPE_DIVIDER:
                    // The divider is inflated against the parent without attaching, which keeps
                    // its root layout params, while the other rows use a null parent.
                    convertView = mInflater.inflate(R.layout.drawer_list_separator, parent, false);
                    // The separator color is set only at inflation, and recycled divider rows keep
                    // the color they were given.
                    convertView.findViewById(R.id.drawer_separator_in_list).setBackgroundColor(
                            mSkinSettings.getNavMenuSkin().separatorColor);
                    break;
            }

            // The same three ids are looked up for every layout, and divider rows never read them
            // afterwards.
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.drawer_item_title);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
            viewHolder.mIndicatorLabel = (TextView) convertView.findViewById(R.id.drawer_item_indicator_text);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Divider rows match no case here, so they are returned without any item data bound.
        switch (getItemViewType(position)) {
            case DRAWER_ITEM_TYPE_SIMPLE:
                populateStandardItem(viewHolder, mValues.get(position));
                break;
            case DRAWER_ITEM_WITH_HEADLINE_BADGE:
                // Badge rows bind only the title, and their icon and indicator keep whatever the
                // badge layout defines.
                populateBaseItem(viewHolder, mValues.get(position));
                break;
        }

        return convertView;
    }

    /**
     * A standard row binds the base title first, then adds the icon resource and the indicator
     * label.
     */
    private void populateStandardItem(ViewHolder viewHolder, NavigationDrawerItem navigationDrawerItem) {
        populateBaseItem(viewHolder, navigationDrawerItem);
        viewHolder.mIcon.setImageResource(navigationDrawerItem.getIconId());
        viewHolder.mIndicatorLabel.setText(navigationDrawerItem.getIndicatorLabel());
    }

    private void populateBaseItem(ViewHolder viewHolder, NavigationDrawerItem navigationDrawerItem) {
        viewHolder.mTitle.setText(navigationDrawerItem.getName());
    }

    /**
     * Caches a row's child views in the row's tag, so each rebind skips findViewById.
     */
    private static class ViewHolder {
        private TextView mTitle;
        private ImageView mIcon;
        private TextView  mIndicatorLabel;
    }
}
