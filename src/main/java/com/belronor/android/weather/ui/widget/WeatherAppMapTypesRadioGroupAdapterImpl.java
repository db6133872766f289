/*
 * Builds one radio button per map type for a settings radio group. Each button gets a localized
 * label, and the button whose type matches the map view type stored in the skin settings is
 * checked. The base adapter supplies the element list, context and inflater. doGetView combines
 * getItem, getDisplayName and the settings lookup for each position.
 */
package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.ui.widget.AbstractWSIRadioGroupAdapter;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;

import java.util.List;

public class WeatherAppMapTypesRadioGroupAdapterImpl extends
        AbstractWSIRadioGroupAdapter<WSIMapType>
{
    private final WSIMapSkinSettings mSettings;

    public WeatherAppMapTypesRadioGroupAdapterImpl(
            WSIMapSkinSettings settings, Context context, List<WSIMapType> elements )
    {
        super( context, elements );
        this.mSettings = settings;
    }

    @Override
    public View doGetView( int position, View convertView, ViewGroup parent )
    {
        // A new button is inflated on every call and convertView is not reused, so the checked
        // state reflects the settings at the moment of the call.
        final RadioButton button = ( RadioButton ) mLayoutInflater.inflate( R.layout.wsi_horizontal_radio_button, null );

        final WSIMapType type = getItem( position );
        button.setText( getDisplayName( type ) );
        // Enum constants are compared by identity; a stored type missing from the list leaves
        // every button unchecked.
        button.setChecked( mSettings.getMapViewType() == type );

        return button;
    }

    @Override
    protected String getDisplayName( WSIMapType element )
    {
        String name = null;

        // A constant with no case here leaves the name null, and a null element makes the switch
        // throw NullPointerException.
        switch ( element )
        {
        case HYBRID:
            name = getContext().getString( R.string.android_MapTypeHybrid_B2B );
            break;
        case NORMAL:
            name = getContext().getString( R.string.android_MapTypeNormal_B2B );
            break;
        case SATELLITE:
            name = getContext().getString( R.string.android_MapTypeSatellite_B2B );
            break;
        case TERRAIN:
            name = getContext().getString( R.string.android_MapTypeTerrain_B2B );
            break;
        }

        return name;
    }
}
