package com.belronor.android.framework.app.settings.skin;

/**
 * The colors of a part of the skin.
 */
public class SkinColors {

    public int color;
    public int separatorColor;

    public SkinColors(int color, int separatorColor) {
        this.color = color;
        this.separatorColor = separatorColor;
    }
}
