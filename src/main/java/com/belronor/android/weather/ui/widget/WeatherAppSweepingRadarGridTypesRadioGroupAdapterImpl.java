/*
 * Builds one radio button per sweeping-radar grid style (circular, diagonal or none) for a
 * settings radio group. Each button carries a localized label. The button matching the grid stored
 * in the raster-layer overlay settings is checked. doGetView looks up the element by position,
 * names it through getDisplayName and compares it with the settings value.
 */
package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.ui.widget.AbstractWSIRadioGroupAdapter;
import com.belronor.android.framework.map.settings.rasterlayer.SweepingRadarGrid;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;

import java.util.List;

public class WeatherAppSweepingRadarGridTypesRadioGroupAdapterImpl extends
        AbstractWSIRadioGroupAdapter<SweepingRadarGrid>
{
    private final WSIMapRasterLayerOverlaySettings mSettings;

    public WeatherAppSweepingRadarGridTypesRadioGroupAdapterImpl(
            WSIMapRasterLayerOverlaySettings settings, Context context,
            List<SweepingRadarGrid> elements )
    {
        super( context, elements );
        mSettings = settings;
    }

    @Override
    public View doGetView( int position, View convertView, ViewGroup parent )
    {
        // A fresh button is inflated with no parent for every position, and convertView is not
        // reused.
        final RadioButton button = ( RadioButton ) mLayoutInflater.inflate(
                R.layout.wsi_horizontal_radio_button, null );

        final SweepingRadarGrid gridType = getItem( position );
        button.setText( getDisplayName( gridType ) );
        // The current grid is read from settings each time a row is built, so rebuilding the rows
        // after a change moves the check to the new grid.
        button.setChecked( mSettings.getCurrentSweepingRadarGrid() == gridType );

        return button;
    }

    @Override
    protected String getDisplayName( SweepingRadarGrid element )
    {
        String name = null;

        // NONE still gets its own label, so the no-grid choice appears as a normal option; an
        // unlisted constant returns null.
        switch ( element )
        {
        case CIRCLE:
            name = getContext().getString( R.string.sweeping_radar_grid_type_circular );
            break;
        case DIAGONAL:
            name = getContext().getString( R.string.sweeping_radar_grid_type_diagonal );
            break;
        case NONE:
            name = getContext().getString( R.string.sweeping_radar_grid_type_none );
            break;
        }

        return name;
    }
}
