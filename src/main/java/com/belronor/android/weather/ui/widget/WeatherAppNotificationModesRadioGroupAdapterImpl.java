/*
 * Builds one radio button per weather-alert notification mode for a settings radio group. Each
 * button is labelled with a localized name. The button matching the mode stored in the
 * notification settings is checked. For each position, doGetView takes the element from the base
 * adapter, names it through getDisplayName and compares it with the settings.
 */
package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.notification.WeatherAlertNotificationMode;
import com.belronor.android.framework.app.ui.widget.AbstractWSIRadioGroupAdapter;

import java.util.List;

public class WeatherAppNotificationModesRadioGroupAdapterImpl extends AbstractWSIRadioGroupAdapter<WeatherAlertNotificationMode>
{
    private final WSIAppNotificationSettings mSettings;

    public WeatherAppNotificationModesRadioGroupAdapterImpl( WSIAppNotificationSettings settings, Context context, List<WeatherAlertNotificationMode> elements )
    {
        super( context, elements );
        this.mSettings = settings;
    }

    @Override
    public View doGetView( int position, View convertView, ViewGroup parent )
    {
        // Inflating with no parent returns the button itself as the root view, which the cast
        // depends on; convertView is never reused.
        final RadioButton button = ( RadioButton ) mLayoutInflater.inflate( R.layout.wsi_horizontal_radio_button, null );
        
        final WeatherAlertNotificationMode mode = getItem( position );
        button.setText( getDisplayName( mode ) );
        // Only a mode identical to the stored constant is checked, so a list without the stored
        // mode shows no selection.
        button.setChecked( mSettings.getWeatherAlertNotificationMode() == mode );

        return button;
    }

    @Override
    protected String getDisplayName( WeatherAlertNotificationMode element )
    {
        String displayName = null;
        // Only ALL and CRITICAL have labels; any other constant returns null, and a null element
        // throws NullPointerException here.
        switch ( element )
        {
        case ALL:
            displayName = getContext().getString( R.string.status_bar_alerts_all );
            break;
        case CRITICAL:
            displayName = getContext().getString( R.string.status_bar_alerts_critical );
            break;
        }

        return displayName;
    }
}
