/*
 * Builds a popup menu as a LinearLayout of text rows inside a focusable PopupWindow, shown below
 * an anchor view. Each addActionItem call appends the item, its row and an optional one-pixel
 * divider. Tapping a row dismisses the popup, then reports the item's position and action id to
 * the listener.
 */
package com.belronor.android.framework.app.ui.widget.popover;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small menu that pops up at a view: one row per action item, a divider after the items added
 * with one. Tapping a row closes the menu and tells the listener.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private final LinearLayout mContent;
    private final PopupWindow mPopupWindow;
    private OnActionItemClickListener mListener;

    /**
     * @param orientation the rows' LinearLayout orientation
     */
    public QuickAction(Context context, int orientation) {
        mContent = new LinearLayout(context);
        mContent.setOrientation(orientation);
        // The window is focusable, so it takes key input while it is shown.
        mPopupWindow = new PopupWindow(mContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xff263238));
    }

    public void addActionItem(final ActionItem actionItem, boolean withDivider) {
        // The position counts action items only, not dividers, so it matches getActionItem even
        // when dividers sit between rows.
        final int pos = mActionItems.size();
        mActionItems.add(actionItem);
        final TextView row = new TextView(mContent.getContext());
        row.setText(actionItem.getTitle());
        row.setTextColor(0xffffffff);
        // Padding values are in pixels.
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs; with no listener set, a tap still
                // closes it.
                mPopupWindow.dismiss();
                if (mListener != null) {
                    mListener.onItemClick(QuickAction.this, pos, actionItem.getActionId());
                }
            }
        });
        mContent.addView(row);
        if (withDivider) {
            final View divider = new View(mContent.getContext());
            divider.setBackgroundColor(0xff90a4ae);
            mContent.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The positions here are the ones passed to the listener; an index outside the items added
     * throws.
     */
    public ActionItem getActionItem(int pos) {
        return mActionItems.get(pos);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }
}
