package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * The parts of the host activity that its screens use.
 */
public interface WSIAppComponentsProvider {

    Navigator getNavigator();
}
