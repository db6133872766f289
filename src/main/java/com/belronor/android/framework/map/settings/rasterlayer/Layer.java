package com.belronor.android.framework.map.settings.rasterlayer;

/**
 * A weather layer that the map can show over the base map, with the name the user sees and the
 * image of its legend (0 for none).
 */
public class Layer {

    /** The identifier that the config, the headlines and the settings name the layer by. */
    public static class LayerID {

        private final String mIdentifier;

        LayerID(String identifier) {
            mIdentifier = identifier;
        }

        public String getLayerIdentifier() {
            return mIdentifier;
        }
    }

    private final LayerID mLayerID;
    private final String mName;
    private final int mLegendResourceId;

    Layer(String identifier, String name, int legendResourceId) {
        mLayerID = new LayerID(identifier);
        mName = name;
        mLegendResourceId = legendResourceId;
    }

    public LayerID getLayerID() {
        return mLayerID;
    }

    public String getName() {
        return mName;
    }

    public int getLegendResourceId() {
        return mLegendResourceId;
    }
}
