package com.belronor.android.framework.app.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;

/**
 * Base of the app's screens: a screen names its layout and its destination, registers its dialogs
 * and fills its content once the layout is inflated. Its activity provides the app's components.
 */
public abstract class WSIAppFragment extends Fragment {

    protected WSIApp mWsiApp;
    protected WSIAppComponentsProvider mComponentsProvider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mWsiApp = (WSIApp) activity.getApplication();
        mComponentsProvider = (WSIAppComponentsProvider) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogBuilders();
        final View content = inflater.inflate(getLayout(), container, false);
        initializeContent(inflater, content);
        return content;
    }

    protected abstract int getLayout();

    protected abstract DestinationEndPoint getScreenId();

    /** Registers the screen's dialogs with the Navigator; runs before the content is made. */
    protected void initDialogBuilders() {
    }

    /** Fills the content inflated from getLayout(). */
    protected void initializeContent(LayoutInflater inflater, View content) {
    }
}
