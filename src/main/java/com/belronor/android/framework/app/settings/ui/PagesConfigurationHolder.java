package com.belronor.android.framework.app.settings.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the config, in the order that the app offers them.
 */
public class PagesConfigurationHolder {

    private final List<PageConfiguration> mPages = new ArrayList<PageConfiguration>();

    void add(PageConfiguration page) {
        mPages.add(page);
    }

    public List<PageConfiguration> getPagesConfiguration() {
        return mPages;
    }

    /** The page whose screen has the string id, or null when the config has none. */
    public PageConfiguration getPageConfiguration(String strId) {
        for (PageConfiguration page : mPages) {
            if (page.getPageEndPoint().getStrID().equals(strId)) {
                return page;
            }
        }
        return null;
    }
}
