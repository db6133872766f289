package com.belronor.android.framework.app.ui.widget.popover;

/**
 * An entry of a QuickAction menu: its title and the id that the menu's listener hears.
 */
public class ActionItem {

    private final int mActionId;
    private final String mTitle;

    public ActionItem(int actionId, String title) {
        mActionId = actionId;
        mTitle = title;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getTitle() {
        return mTitle;
    }
}
