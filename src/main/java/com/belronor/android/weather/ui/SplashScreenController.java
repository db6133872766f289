package com.belronor.android.weather.ui;

/**
 * An activity that shows a splash screen while the app starts.
 */
public interface SplashScreenController {

    void hideSplash();
}
