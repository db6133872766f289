/*
 * Reads the weather layers, the default layer and the default radar grid from the RasterLayers
 * section, and keeps the user's picks in preferences under keys prefixed with the settings mode.
 * The parser's element-start hook sets the two defaults, and a listener on each Layer child adds
 * that layer in order. The getters then resolve the stored pick against these values, and the
 * setters store a pick and tell listeners through notifyChanged.
 */
package com.belronor.android.framework.map.settings.rasterlayer;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.AbstractWSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ResourceUtils;

import org.xml.sax.Attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The weather layers of one settings mode, from the map config's "RasterLayers" element: its
 * "Layer" children in order (attributes "id", "name" and "legend", a drawable's name), the layer
 * shown at first ("default") and the sweeping radar grid ("sweepingRadarGrid"). The user's layer and
 * grid are kept in the preferences, per settings mode.
 */
public class WSIMapRasterLayerOverlaySettings extends AbstractWSIMapSettings {

    private final Map<String, Layer> mLayers = new LinkedHashMap<String, Layer>();
    private final String mKeyPrefix;
    /**
     * Null until the parse sets it, and still null if RasterLayers has no default attribute.
     */
    private String mDefaultLayerId;
    private SweepingRadarGrid mDefaultSweepingRadarGrid = SweepingRadarGrid.NONE;

    public WSIMapRasterLayerOverlaySettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager,
            SharedPreferences prefs, int settingsMode) {
        super(wsiApp, settingsManager, prefs);
        // Mode 2 gives keys such as map_mode_2_current_layer, so each mode keeps its own layer and
        // its own grid.
        mKeyPrefix = "map_mode_" + settingsMode + "_";
    }

    /** The layers by their identifiers, in the config's order. */
    public Map<String, Layer> getMapLayers() {
        // Callers get a read-only view, so the layers change only through the parser.
        return Collections.unmodifiableMap(mLayers);
    }

    /** The layer shown, or null when the config names none. */
    public Layer getCurrentLayer() {
        // The stored id is used if there is one, else the config's default; an id that is not
        // among the parsed layers also gives null.
        return mLayers.get(mPrefs.getString(mKeyPrefix + "current_layer", mDefaultLayerId));
    }

    public void setCurrentMapLayer(Layer layer) {
        mPrefs.edit().putString(mKeyPrefix + "current_layer", layer.getLayerID().getLayerIdentifier()).apply();
        notifyChanged();
    }

    public SweepingRadarGrid getCurrentSweepingRadarGrid() {
        return SweepingRadarGrid.valueOf(mPrefs.getString(mKeyPrefix + "sweeping_radar_grid",
                mDefaultSweepingRadarGrid.name()));
    }

    public void setCurrentSweepingRadarGrid(SweepingRadarGrid grid) {
        mPrefs.edit().putString(mKeyPrefix + "sweeping_radar_grid", grid.name()).apply();
        notifyChanged();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "RasterLayers";
            }

            @Override
            protected void onParseElementStart(Attributes attributes) {
                mDefaultLayerId = attributes.getValue("", "default");
                // Without the attribute the grid stays NONE; a value that names no constant makes
                // valueOf throw during the parse.
                if (attributes.getValue("", "sweepingRadarGrid") != null) {
                    mDefaultSweepingRadarGrid = SweepingRadarGrid.valueOf(attributes.getValue("", "sweepingRadarGrid"));
                }
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("Layer").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        final String id = attributes.getValue("", "id");
                        final String legend = attributes.getValue("", "legend");
                        // A missing legend gives 0, which means no legend. A repeated id replaces
                        // the earlier layer but keeps its first position in the order.
                        mLayers.put(id, new Layer(id, attributes.getValue("", "name"),
                                legend == null ? 0 : ResourceUtils.getDrawableResourceId(legend, mContext, 0)));
                    }
                });
            }
        };
    }
}
