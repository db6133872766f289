/*
 * Shows the short description of the app's current location in a text view inside this layout, or
 * a searching message while no location is known. Both constructors run init, which inflates the
 * layout into this view and, outside the layout editor, fetches the location settings from the
 * application object and finds the text view. While attached to a window the bar listens for
 * current-location changes. It also re-reads the current location each time its window becomes
 * visible.
 */
package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;

public class LocationBar extends RelativeLayout implements CurrentLocationChangeListener
{
    private TextView mCurrentLocationBtn;

    private WSIAppLocationsSettings mLocationsSettings;

    public LocationBar( Context context )
    {
        super( context, null );
        init();
    }

    public LocationBar( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    @Override
    public void setOnClickListener( OnClickListener listener )
    {
        // Click handlers go to the inner text view, not to the layout, so only taps on that view
        // fire the listener.
        mCurrentLocationBtn.setOnClickListener( listener );
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if ( !isInEditMode() )
        {
            // This is paired with the unregister in onDetachedFromWindow, so the settings object
            // stops calling a view that has left its window.
            mLocationsSettings.registerCurrentLocationChangeListener( this, false );
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The editor preview has no settings object, so every settings call is guarded by this
        // check.
        if ( !isInEditMode() )
        {
            mLocationsSettings.unregisterCurrentLocationChangeListener( this );
        }
    }

    @Override
    protected void onWindowVisibilityChanged( int visibility )
    {
        super.onWindowVisibilityChanged( visibility );
        if ( !isInEditMode() )
        {
            if ( visibility == View.VISIBLE )
            {
                // Reading the location directly here covers changes made while the bar was
                // detached and not listening.
                update( mLocationsSettings.getCurrentLocation() );
            }
        }
    }

    @Override
    public void onCurrentLocationChanged( Location currentLocation )
    {
        update( currentLocation );
    }

    private void init()
    {
        LayoutInflater.from( getContext() ).inflate( R.layout.location_bar, this );
        
        if ( !isInEditMode() )
        {
            // The application context must be a WSIApp, or this cast throws ClassCastException.
            WSIApp wsiApp = ((WSIApp)getContext().getApplicationContext());
            mLocationsSettings = wsiApp.getSettingsManager().getSettings( WSIAppLocationsSettings.class );
    
            mCurrentLocationBtn = ( TextView ) findViewById( R.id.current_location_btn );
        }
    }

    private void update( Location currentLocation )
    {
        // A null location counts as not yet known and shows the searching text instead of a
        // description.
        if ( currentLocation == null )
        {
            mCurrentLocationBtn.setText( R.string.searching );
        }
        else
        {
            mCurrentLocationBtn.setText( currentLocation.getShortDescription() );
        }
    }
}
