/*
 * Builds one radio button per speed unit for a settings radio group. Each button is labelled with
 * a localized unit name. The button matching the unit currently stored in the measurement-unit
 * settings is checked. doGetView ties together the base adapter's item lookup, getDisplayName and
 * the settings query for each position.
 */
package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.ui.widget.AbstractWSIRadioGroupAdapter;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

import java.util.List;

public class WeatherAppSpeedUnitsRadioGroupAdapterImpl extends AbstractWSIRadioGroupAdapter<SpeedUnit>
{
    private final WSIMapMeasurementUnitsSettings mSettings;

    public WeatherAppSpeedUnitsRadioGroupAdapterImpl( WSIMapMeasurementUnitsSettings settings, Context context, List<SpeedUnit> elements )
    {
        super( context, elements );
        this.mSettings = settings;
    }

    @Override
    public View doGetView( int position, View convertView, ViewGroup parent )
    {
        // Each call inflates a new button rather than recycling convertView, so its text and
        // checked state are rebuilt from current data.
        final RadioButton button = ( RadioButton ) mLayoutInflater.inflate(
                R.layout.wsi_horizontal_radio_button, null );

        final SpeedUnit units = getItem( position );
        button.setText( getDisplayName( units ) );
        // The comparison is by enum identity, so with KPH stored only the KPH button is checked.
        button.setChecked( mSettings.getCurrentSpeedUnits() == units );

        return button;
    }

    @Override
    protected String getDisplayName( SpeedUnit element )
    {
        String name = null;
        // Knots, miles per hour and kilometres per hour are labelled; any other constant yields a
        // null name.
        switch ( element )
        {
        case KNOTS:
            name = getContext().getString( R.string.settings_speed_unit_knots );
            break;
        case MPH:
            name = getContext().getString( R.string.settings_speed_unit_mph );
            break;
        case KPH:
            name = getContext().getString( R.string.settings_speed_unit_kph );
            break;
        }

        return name;
    }

}
