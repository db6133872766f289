package com.belronor.android.weather.ui;

import com.belronor.android.framework.app.ui.ApplicationRootView;

/**
 * An activity whose content is an ApplicationRootView.
 */
public interface ApplicationRootViewHolder {

    ApplicationRootView getRootView();
}
