package com.belronor.android.framework.app.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.skin.BackgroundImage;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;

/**
 * Base of the app's screens: a screen names its layout and its destination, registers its dialogs
 * and fills its content once the layout is inflated. Its activity provides the app's components.
 * Messages posted to mUiThreadHandler reach handleMessage on the UI thread. The screen hears when
 * it comes into view (started and not hidden) and when it leaves it.
 */
public abstract class WSIAppFragment extends Fragment implements Handler.Callback {

    protected final String mTag = getClass().getSimpleName();
    protected final Handler mUiThreadHandler = new Handler(this);
    protected WSIApp mWsiApp;
    protected WSIAppComponentsProvider mComponentsProvider;
    protected View mFragmentView;
    private boolean mStarted;
    private boolean mShown;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mWsiApp = (WSIApp) activity.getApplication();
        mComponentsProvider = (WSIAppComponentsProvider) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogBuilders();
        mFragmentView = inflater.inflate(getLayout(), container, false);
        initializeContent(inflater, mFragmentView);
        if (getViewForBackground() != 0) {
            final UITheme uiTheme = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getUITheme();
            final BackgroundImage image = uiTheme.getMainBackgroundImageInfo(mWsiApp);
            mFragmentView.findViewById(getViewForBackground()).setBackground(uiTheme.getMainBackgroundDrawable(
                    getResources(), image != null ? image.imageResourceId : -1,
                    mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class).getBackgroundColor()));
        }
        return mFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mStarted = true;
        updateShown();
    }

    @Override
    public void onStop() {
        mStarted = false;
        updateShown();
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    private void updateShown() {
        final boolean shown = mStarted && !isHidden();
        if (shown != mShown) {
            mShown = shown;
            if (shown) {
                doPerformShow();
            } else {
                doPerformHide();
            }
        }
    }

    /** Called as the screen comes into view. */
    protected void doPerformShow() {
    }

    /** Called as the screen leaves the view: it stops, or another screen hides it. */
    protected void doPerformHide() {
    }

    protected abstract int getLayout();

    protected abstract DestinationEndPoint getScreenId();

    /** Registers the screen's dialogs with the Navigator; runs before the content is made. */
    protected void initDialogBuilders() {
    }

    /** Fills the content inflated from getLayout(). */
    protected void initializeContent(LayoutInflater inflater, View content) {
    }

    /** The id of the view, in the layout, that shows the theme's background; 0 for none. */
    protected int getViewForBackground() {
        return 0;
    }

    /** Reads back what onSaveInstanceState kept; a screen calls it where it needs its state. */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** The animation the Navigator shows the screen with as it opens; 0 for none. */
    public int getEnterAnimation() {
        return 0;
    }

    /** The animation the Navigator shows the screen with as it closes; 0 for none. */
    public int getExitAnimation() {
        return 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** Whether going back first undoes a step inside this screen, through popInternalBackStack. */
    public boolean hasInternalBackStack() {
        return false;
    }

    /**
     * Undoes a step inside the screen as the user goes back; the screen may put its results into
     * the params, which may be null.
     *
     * @return true when the screen stays, false when it is to close
     */
    public boolean popInternalBackStack(Bundle params) {
        return false;
    }
}
