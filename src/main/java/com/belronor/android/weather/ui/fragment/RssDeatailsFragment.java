/*
 * Shows an RSS item's page in a WebView, taking the URL and title from the fragment arguments.
 * onStart loads the page and reports the open to analytics; onStop stops any unfinished load and
 * blanks the view; onResume and onPause forward to the WebView and its timers. A WebViewClient
 * counts page starts and finishes to drive the progress bar, and it sends links clicked while no
 * load is under way to a confirm dialog. That dialog opens the link in an external app. A
 * WebChromeClient moves full-screen content into a separate container, and the back button closes
 * that content before it leaves the screen.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;
import com.belronor.android.weather.ui.widget.ScreenTitleView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RssDeatailsFragment extends WSIAppFragment {

    public static final String TAG = RssDeatailsFragment.class.getSimpleName();
    
    /**
     * Saving the pending dialog URL under this key keeps a URL available to the OK button after
     * the fragment is recreated.
     */
    private static final String KEY_OPEN_PAGE_DIALOG_URL = "key_open_page_dialog_url";
    
    /**
     * The URL the open-page dialog will open. It is set each time the dialog is prepared and read
     * by the positive button listener when clicked.
     */
    private String mOpenPageDialogUrl;
    
    private WebView mDetailsView;
    /**
     * Non-null exactly while web content is shown full screen; isCustomViewShown and
     * onShowCustomView test it.
     */
    private View mCustomDetailsView;
    private RSSDetailsWebViewClient mWebViewClient;
    private RSSDetailsWebChromeClient mWebChromeClient;
    private FrameLayout mFullScreenViewContainer;

    private ProgressBar mDetailsLoadingIndicator;
    
    /**
     * mFinished is set by onPageFinished and cleared by onPageStarted. mStopped records that
     * onStop cut off an unfinished load, so the next onStart shows the progress bar again.
     */
    protected boolean mFinished;
    private boolean mStopped;
    
    private WebChromeClient.CustomViewCallback mFullScreenViewCallback;

    private String mLastTitle;
    private String mLastUrl;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the saved dialog URL. On first creation the bundle is null and the field
        // stays null.
        onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OPEN_PAGE_DIALOG_URL, mOpenPageDialogUrl);
    }
    
    @Override
    protected void initDialogBuilders() {
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
        // The open-page dialog is built with the current URL, which may be a restored one;
        // showOpenPageDialog later rebinds it to the clicked link.
        mComponentsProvider.getNavigator().addDialogBuilder(createOpenPageDialogBuider(mOpenPageDialogUrl),
                10015, getScreenId());
    }
    
    @Override
    protected int getLayout() {
        return R.layout.fragment_rss_details;
    }
    
    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.RSS_DETAILS;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mOpenPageDialogUrl = savedInstanceState.getString(KEY_OPEN_PAGE_DIALOG_URL);
        }
    }

    @Override
    protected int getViewForBackground() {
        return R.id.fragment_rss_details_content;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        mDetailsView = (WebView)content.findViewById(R.id.rss_details_view);
        mFullScreenViewContainer = (FrameLayout)content.findViewById(R.id.customViewContainer);
        mDetailsLoadingIndicator = (ProgressBar) content.findViewById(R.id.rss_details_loading_indicator);

        configureWebView();
        initBackButton(content);
        initScreenTitleView(content);
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The session reset runs on every start, but content loads only when the arguments carry a
        // URL. Each start therefore reloads the page and logs another analytics open.
        startRssDetailSession();
        if (getRssDetailsUrl() != null) {
            initRssContent();
            onRssItemOpened();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        stopRssDetailSession();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The WebView itself is resumed reflectively, while resumeTimers acts on every WebView in
        // the process.
        callHiddenWebViewMethod("onResume");
        mDetailsView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        callHiddenWebViewMethod("onPause");
        mDetailsView.pauseTimers();
    }
    
    @Override
    public int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }
    
    @Override
    public int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The title bar is shown in portrait and hidden in landscape; any other orientation value
        // leaves it as it is.
        initLayoutForScreenOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }
    
    private void initLayoutForScreenOrientation(int screenOrientation) {
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_PORTRAIT");
                }
                // getView is null before the view exists, and in that case the title is left
                // alone.
                if (getView() != null) {
                    getView().findViewById(R.id.detailed_rss_title).setVisibility(View.VISIBLE);
                }
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_LANDSCAPE");
                }
                if (getView() != null) {
                    getView().findViewById(R.id.detailed_rss_title).setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private void initScreenTitleView(View content) {
        // Header colours come from the skin settings for this screen id. Without them the layout's
        // own colours stay.
        final SkinColors skinColors = getScreenId().getHeaderSkinSettings(mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class));
        if (skinColors != null) {
            final ScreenTitleView rssDetailsHeaderTitle = (ScreenTitleView) content.findViewById(R.id.detailed_rss_title);
            rssDetailsHeaderTitle.setBackgroundColor(skinColors.color);
            content.findViewById(R.id.rss_details_screen_title_divider).setBackgroundColor(skinColors.separatorColor);
        }
    }

    private void initBackButton(View content) {
        View backButton = content.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first back press leaves full-screen content, and only the next one leaves
                // the screen.
                if (isCustomViewShown()) {
                    hideCustomView();
                } else {
                    mComponentsProvider.getNavigator().popBackStack();
                }
            }
        });
    }
    
    private void initRssContent() {
        mLastUrl = getRssDetailsUrl();
        // Reached only after getRssDetailsUrl returned a non-null URL, so the arguments exist
        // here.
        mLastTitle = getArguments().getString("rss_details_title");
        prepareDetailsView(mLastUrl);
    }
    
    private void configureWebView() {
        mWebViewClient = new RSSDetailsWebViewClient();
        mDetailsView.setWebViewClient(mWebViewClient);
        
        mWebChromeClient = new RSSDetailsWebChromeClient();
        mDetailsView.setWebChromeClient(mWebChromeClient);
        mDetailsView.getSettings().setJavaScriptEnabled(true);
        mDetailsView.getSettings().setAppCacheEnabled(true);
        mDetailsView.getSettings().setBuiltInZoomControls(true);
        mDetailsView.getSettings().setSaveFormData(true);
        mDetailsView.getSettings().setDomStorageEnabled(true);
        mDetailsView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mDetailsView.getSettings().setAllowFileAccess(true);
        mDetailsView.getSettings().setUseWideViewPort(true);
        mDetailsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private boolean isCustomViewShown() {
        return mCustomDetailsView != null;
    }

    private void hideCustomView() {
        mWebChromeClient.onHideCustomView(); 
    }
    
    private void hideProgress() {
        mDetailsLoadingIndicator.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        mDetailsLoadingIndicator.setVisibility(View.VISIBLE);
    }
    
    private void prepareDetailsView(String url) {

        // Loading about:blank first clears the previous page before the new URL starts loading.
        mDetailsView.loadUrl("about:blank");
        mDetailsView.loadUrl(url);
    }
    
    private void onRssItemOpened() {
        final IAnalyticsProvider analyticsProvider = mWsiApp.getAnalyticsProvider();
        // Analytics is optional; without a provider nothing is reported.
        if (analyticsProvider != null){
            analyticsProvider.onRSSItemOpened(mLastUrl, mLastTitle);
        }
    }

    private String getRssDetailsUrl() {
        return getArguments().getString("rss_details_url");
    }
    
    private void startRssDetailSession() {
        // This runs only after onStop cut off a load. The progress bar is shown and both flags are
        // reset because onStart is about to load the page again.
        if (mStopped) {
            showProgress();
            mFinished = false;
            mStopped = false;
        }
    }
    
    private void stopRssDetailSession() {
        // An unfinished load is stopped and marked as interrupted, while a finished page is left
        // as it is. Either way the view is then blanked, and the next onStart loads the URL again.
        if (!mFinished) {
            mStopped = true;
            mDetailsView.stopLoading();
        }
        mDetailsView.loadUrl("about:blank");
    }
    
    private void showOpenPageDialog(String url) {
        final DialogFragmentBuilder builder = mComponentsProvider.getNavigator().getBuilder(
                10015, getScreenId());
        // The dialog is shown only when the builder under 10015 exists and is an alert builder.
        // Otherwise the tapped link is neither shown nor loaded, since shouldOverrideUrlLoading
        // has already returned true.
        if (builder != null && builder.isAlertDialogFragmentBuilder()) {
            updateOpenPageDialogBuildParams(builder.asAlertDialogFragmentBuilder(), url);
            mComponentsProvider.getNavigator().showDialog(10015);
        }
    }
    
    private DialogFragmentBuilder createOpenPageDialogBuider(String url) {
        final AlertDialogFragmentBuilder builder = DialogBuildersFactory
                .createAlertDialogFragmentBuilder(mWsiApp, mComponentsProvider.getNavigator(),
                        10015);
        builder.setMessage(R.string.rss_dialog_open_link_in_browser);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.button_cancel, null);
        updateOpenPageDialogBuildParams(builder, url);
        return builder;
    }
    
    private void updateOpenPageDialogBuildParams(AlertDialogFragmentBuilder builder, String url) {
        mOpenPageDialogUrl = url;
        // The positive listener reads mOpenPageDialogUrl at click time, so it always opens the
        // most recently prepared URL.
        builder.setPositiveButton(R.string.button_ok, mOpenPageDialogPositiveBtnClickListener);
    }
    
    private final View.OnClickListener mOpenPageDialogPositiveBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A link that no installed app opens stays unopened.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(mOpenPageDialogUrl)));
            } catch (ActivityNotFoundException e) {
            }
        }
    };
    
    class RSSDetailsWebViewClient extends WebViewClient {

        /**
         * Counts onPageStarted calls since the last onPageFinished, so 0 means no load is under
         * way. For example, a load that has started once stands at 1, and navigations during it go
         * to the WebView. After the finish it drops to 0, and a tapped link goes to the dialog.
         */
        private int mPageStarted = 0;

        @Override
        public void onPageFinished(WebView view, String url) {
            mFinished = true;
            hideProgress();
            mPageStarted = 0;
        }
        
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            mFinished = false;
            showProgress();
            mPageStarted++;
        }  
        
        // Links clicked after the page finished loading are offered to open in an external browser.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mPageStarted == 0) {
                showOpenPageDialog(url);
                // Returning true keeps the WebView on the current page.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    class RSSDetailsWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored and the call is handled like the two-argument
            // form.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Only one custom view is shown at a time; a second request is turned down at once
            // through its own callback.
            if (mCustomDetailsView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomDetailsView = view;
            mDetailsView.setVisibility(View.GONE);
            mFullScreenViewContainer.setVisibility(View.VISIBLE);
            mFullScreenViewContainer.addView(view);
            mFullScreenViewCallback = callback;
            // Full screen lets the sensor rotate the activity, and hiding sets it back to
            // portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and reused for every later video load.
            if (mVideoProgressView == null) {
                mVideoProgressView = LayoutInflater.from(getActivity()).inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The null check turns a repeat hide into a no-op, for example when the page has
            // already hidden the view before the back button is pressed.
            if (mCustomDetailsView == null) {
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mDetailsView.setVisibility(View.VISIBLE);
            mDetailsView.onResume();
            mFullScreenViewContainer.setVisibility(View.GONE);
            mCustomDetailsView.setVisibility(View.GONE);
            mFullScreenViewContainer.removeView(mCustomDetailsView);
            // The callback is notified before the field is cleared, which marks the custom view as
            // gone for isCustomViewShown.
            mFullScreenViewCallback.onCustomViewHidden();
            mCustomDetailsView = null;
        }
    }
    
    // WebView.onResume/onPause are invoked reflectively as they are hidden on older platform versions.
    private void callHiddenWebViewMethod(String name) {
        if (mDetailsView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mDetailsView);
            } catch (NoSuchMethodException e) {
                Log.d("callHiddenWebViewMethod :: No such method: " + name + e, "");
            } catch (IllegalAccessException e) {
                Log.d("callHiddenWebViewMethod :: Illegal Access: " + name + e, "");
            } catch (InvocationTargetException e) {
                Log.d("callHiddenWebViewMethod :: Invocation Target Exception: " + name + e, "");
            }

        }
    }
}
