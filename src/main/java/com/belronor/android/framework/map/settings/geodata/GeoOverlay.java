package com.belronor.android.framework.map.settings.geodata;

/**
 * A layer of map features (storm tracks, lightning, traffic incidents...) that the map can show,
 * with the category of features it shows at first and whether it shows at first.
 */
public class GeoOverlay {

    private final String mId;
    private final String mDefaultCategory;
    private final boolean mEnabledByDefault;

    GeoOverlay(String id, String defaultCategory, boolean enabledByDefault) {
        mId = id;
        mDefaultCategory = defaultCategory;
        mEnabledByDefault = enabledByDefault;
    }

    public String getId() {
        return mId;
    }

    String getDefaultCategory() {
        return mDefaultCategory;
    }

    boolean isEnabledByDefault() {
        return mEnabledByDefault;
    }
}
