package com.belronor.android.framework.app.ui.fragment;

/**
 * A screen that shows the app's map: it takes the map as it comes into view and gives it back as
 * it leaves.
 */
public abstract class WeatherAppFragmentWithMap extends WeatherFragment {

    @Override
    protected void doPerformShow() {
        super.doPerformShow();
        doStartFragment();
    }

    @Override
    protected void doPerformHide() {
        doStopFragment();
        super.doPerformHide();
    }

    /** Takes the map, unless another screen that shows it is current. */
    protected abstract void doStartFragment();

    /** Gives the map back. */
    protected abstract void doStopFragment();
}
