package com.belronor.android.weather.ui;

/**
 * Hears a group of an expandable list open and close.
 */
public interface ExpandableListViewListener {

    void onCollapse(int groupIndex);

    void onExpand(int groupIndex);
}
