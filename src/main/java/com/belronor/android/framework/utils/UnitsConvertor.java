/*
 * Converts speeds from mph to kph or knots, rounded to whole units, and density-independent pixels
 * to pixels using the system display density.
 */
package com.belronor.android.framework.utils;

import android.content.res.Resources;

/**
 * Converts between measurement units, and density-independent pixels to the screen's pixels.
 */
public final class UnitsConvertor {

    private static final double KPH_PER_MPH = 1.609344;
    private static final double KNOTS_PER_MPH = 0.868976;

    private UnitsConvertor() {
    }

    public static int convertMphToKph(int mph) {
        // 10 mph gives 16.09344, which rounds to 16.
        return (int) Math.round(mph * KPH_PER_MPH);
    }

    public static int convertMphToKnots(int mph) {
        return (int) Math.round(mph * KNOTS_PER_MPH);
    }

    public static int convertDipToPx(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
