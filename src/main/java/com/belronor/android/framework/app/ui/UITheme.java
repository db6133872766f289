package com.belronor.android.framework.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.belronor.android.framework.app.settings.skin.BackgroundImage;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * How the app lays out its screens, named by the config's "UITheme". CAROUSEL shows a row of
 * panels on the main screen and lets the user pick the panel the app starts on.
 */
public enum UITheme {
    CAROUSEL;

    private static final Set<DestinationEndPoint> DESTINATIONS_WITH_MAP = Collections.unmodifiableSet(
            EnumSet.of(DestinationEndPoint.MAP, DestinationEndPoint.TRAFFIC, DestinationEndPoint.HEADLINE_MAP));

    /** The screens that show the one map view of the app while they are current. */
    public Set<DestinationEndPoint> getDestinationsWithMap() {
        return DESTINATIONS_WITH_MAP;
    }

    /** The image of the screens' background, or null when the theme shows the color alone. */
    public BackgroundImage getMainBackgroundImageInfo(Context context) {
        return null;
    }

    /** The screens' background: the image, -1 for none, over the color. */
    public Drawable getMainBackgroundDrawable(Resources resources, int imageResId, int backgroundColor) {
        final Drawable color = new ColorDrawable(backgroundColor);
        return imageResId == -1 ? color : new LayerDrawable(new Drawable[] {color, resources.getDrawable(imageResId)});
    }
}
