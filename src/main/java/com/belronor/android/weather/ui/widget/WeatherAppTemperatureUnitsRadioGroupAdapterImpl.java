/*
 * Builds one radio button per temperature unit, Celsius or Fahrenheit, for a settings radio group.
 * Each button carries a localized label. The button matching the unit stored in the
 * measurement-unit settings is checked. For each position, doGetView takes the element from the
 * base adapter, labels it through getDisplayName and compares it with the settings value.
 */
package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.ui.widget.AbstractWSIRadioGroupAdapter;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

import java.util.List;

public class WeatherAppTemperatureUnitsRadioGroupAdapterImpl extends AbstractWSIRadioGroupAdapter<TemperatureUnit>
{
    private final WSIMapMeasurementUnitsSettings mSettings;

    public WeatherAppTemperatureUnitsRadioGroupAdapterImpl( WSIMapMeasurementUnitsSettings settings, Context context, List<TemperatureUnit> elements )
    {
        super( context, elements );
        this.mSettings = settings;
    }

    @Override
    public View doGetView( int position, View convertView, ViewGroup parent )
    {
        // Inflating without a parent yields the button as the root, and a new one is made for
        // every position.
        final RadioButton button = ( RadioButton ) mLayoutInflater.inflate( R.layout.wsi_horizontal_radio_button, null );

        final TemperatureUnit units = getItem( position );
        button.setText( getDisplayName( units ) );
        // If the stored unit is F, only the F button is checked; the check is by enum identity.
        button.setChecked( mSettings.getCurrentTemperatureUnits() == units );

        return button;
    }

    @Override
    protected String getDisplayName( TemperatureUnit element )
    {
        String name = null;
        // Only C and F have labels; any other constant returns null, and a null element throws
        // NullPointerException.
        switch ( element )
        {
        case C:
            name = getContext().getString( R.string.settings_temp_unit_c );
            break;
        case F:
            name = getContext().getString( R.string.settings_temp_unit_f );
            break;
        }

        return name;
    }
}
