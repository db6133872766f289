package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 *  Media controller with some extended functionality
 */
class WSIMediaController extends MediaController {

    /** View that containing all the views associated with media controller. */
    private View mMediaControllerView;

    /**
     * @param context - application environment.
     * @param mediaControllerView - {@link View containing al the views associated with media controller.}
     */
    WSIMediaController(Context context, View mediaControllerView) {
        // Starts hidden and not clickable, so nothing is visible until the attached player calls
        // show().
        super(context);
        mMediaControllerView = mediaControllerView;
        setVisibility(View.GONE);
        setClickable(false);
        hide();
    }

    /**
     * Set view that containing all the views associated with media controller.
     * @param mediaControllerView - view that containing all the views associated with media controller.
     */
    void setMediaControllerView(View mediaControllerView) {
        // The new view keeps its current visibility until the next show() or hide().
        mMediaControllerView = mediaControllerView;
    }

    /**{@inheritDoc} */
    public void show() {
        super.show();
        showMediaControllerView();
    }

    /**{@inheritDoc} */
    public void hide() {
        super.hide();
        hideMediaControllerView();
    }

    /** Show {@link View} that containing all the views associated with media controller. */
    private void showMediaControllerView() {
        // Stays null until a view is set, so show and hide then affect only the standard
        // controller.
        if(mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }
    }

    /** Hide {@link View} that containing all the views associated with media controller. */
    private void hideMediaControllerView() {
        if(mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.GONE);
        }
    }
}
