/*
 * Shows a map screen for one headline, with a top bar holding the current location's name and a
 * back control. Showing the screen pushes settings mode 3 and applies the raster layer and geo
 * overlays listed in the fragment arguments; hiding it pops that mode. Start and resume add a
 * child map fragment into the content container, and pause and stop remove it, with the
 * mStarted/mStopped pair letting each transition run once per cycle. The map's top margin follows
 * orientation: in portrait it equals the bar's height, measured after layout when needed, and in
 * landscape the bar is GONE and the margin is zero.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;

import java.util.List;

public class HeadlineMapFragment extends WSIAppFragment
						implements CurrentLocationChangeListener, View.OnClickListener {
	
	/**
	 * Set by each doStartFragment and read by the margin methods and by doStopFragment, which
	 * removes it.
	 */
	private WSIMapAuxiliaryFragment mMapFragment = null;
	
	/**
	 * The two flags flip together, so start and stop alternate: onStart then onResume adds the map
	 * once, onPause then onStop removes it once, and a later onResume adds it again.
	 */
	private boolean mStarted;
	private boolean mStopped;
	
	private View mTopBarHolder;
	private TextView mCurLocationLabel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// Register to receive current location changes
        mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).registerCurrentLocationChangeListener(this, true);
        
        return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		startFragmentIfNecessary();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startFragmentIfNecessary();
	}
	
	@Override
	public void onPause() {
		stopFragmentIfNecessary();
		super.onPause();
	}
	
	@Override
	public void onStop() {
		stopFragmentIfNecessary();
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {		
        // Margins are adjusted for the new orientation before the superclass handles the change.
        layoutForScreenOrientation(newConfig.orientation);

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroyView() {
		mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).unregisterCurrentLocationChangeListener(this);
		super.onDestroyView();
	}
	
	@Override
	protected void doPerformShow() {
		// Pushed before the headline's layers are applied, so the layer and overlay changes are
		// made under mode 3; doPerformHide pops it again.
		mWsiApp.getSettingsManager().pushSettingsMode(3);
		
		initHeadlineLayersSettings(getArguments());
	}

	@Override
	protected void doPerformHide() {
		mWsiApp.getSettingsManager().popSettingsMode();
	}
	
	@Override
	protected void initializeContent(final LayoutInflater inflater, final View content) {
		super.initializeContent(inflater, content);
		
		mTopBarHolder = content.findViewById(R.id.fragment_headline_map_top_bar);
		// INVISIBLE rather than GONE keeps the bar in layout so its height can be measured; the
		// margin runnable makes it VISIBLE.
		mTopBarHolder.setVisibility(View.INVISIBLE);
		
		final View separator = content.findViewById(R.id.fragment_headline_map_top_bar_separator);
        final WeatherAppSkinSettings weatherAppSkinSettings = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class);
        final SkinColors colors = this.getScreenId().getHeaderSkinSettings(weatherAppSkinSettings);
        // With no skin colors, the bar and separator keep the backgrounds from the layout.
        if (colors != null) {
        	mTopBarHolder.setBackgroundColor(colors.color);
			separator.setBackgroundColor(colors.separatorColor);
        }
        
        mCurLocationLabel = (TextView)content.findViewById(R.id.fragment_headline_map_top_bar_location_label);
        
        // This back control is the only view given this listener, so onClick pops the back stack
        // without checking which view was clicked.
        content.findViewById(R.id.fragment_headline_map_top_bar_back).setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_headline_map;
	}
	
	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.HEADLINE_MAP;
	}

	@Override
	public void onCurrentLocationChanged(final Location location) {
		// A null location leaves the previous label text in place.
		if (location != null) {
			mCurLocationLabel.setText(location.getShortDescription());
		}
	}
	
	@Override
	public void onClick(final View view) {
		mComponentsProvider.getNavigator().popBackStack();
	}
	
	private void startFragmentIfNecessary() {
		if(!mStarted) {
			doStartFragment();
			mStarted = true;
			mStopped = false;
		}
	}

	private void stopFragmentIfNecessary() {
		if(!mStopped) {
			doStopFragment();
			mStopped = true;
			mStarted = false;
		}
	}

    private void doStartFragment() {
		// Initiate maps fragment inside the container
		mMapFragment = WSIMapAuxiliaryFragment.addMapFragment(getActivity(), getChildFragmentManager(), R.id.fragment_headline_map_content, getScreenId(), 3);
        // No configuration change arrives for the orientation the screen starts in, so the margins
        // are set here right after the map is added.
        layoutForScreenOrientation(getResources().getConfiguration().orientation);
	}
	
	private void doStopFragment() {
		// Remove maps fragment from the container
		WSIMapAuxiliaryFragment.removeMapFragment(getActivity(), getChildFragmentManager(), mMapFragment);
	}
    
    private void layoutForScreenOrientation(final int screenOrientation) {
        switch (screenOrientation) {
        case Configuration.ORIENTATION_PORTRAIT:
        	if(AppConfigInfo.DEBUG) Log.d(getClass().getSimpleName(),
        			"onConfigurationChanged: ORIENTATION_PORTRAIT");
        	applyMapViewMargins();
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
        	if(AppConfigInfo.DEBUG) Log.d(getClass().getSimpleName(),
        			"onConfigurationChanged: ORIENTATION_LANDSCAPE");
        	// Landscape hides the bar and drops the margin; a return to portrait measures the bar
        	// again through applyMapViewMargins.
        	mTopBarHolder.setVisibility(View.GONE);
        	removeMapViewMargins();
            break;
        default:
            break;
        }
	}

    /**
    *  Initializes the geo overlays and map layers
    *  based on the headline's setting
    */
    private void initHeadlineLayersSettings(final Bundle args) {
    	// Either list may be absent from the arguments, and the matching init method then leaves
    	// those settings unchanged.
    	final List<String> rasterOverlays = args.getStringArrayList("headline_item_raster_overlays");
    	initRasterLayers(rasterOverlays);
    	
    	final List<String> geoOverlays = args.getStringArrayList("headline_item_geo_overlays");
    	initGeoOverlays(geoOverlays);
    }

    private void initRasterLayers(final List<String> rasterOverlays) {
    	if (rasterOverlays != null) {
			final WSIMapRasterLayerOverlaySettings rasterLayersSettings = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class);
			// The order of getMapLayers decides the winner: with layers A, B, C and a list of [C,
			// B], B becomes current because it is met first.
			for (final String id : rasterLayersSettings.getMapLayers().keySet()) {
				// Only the first matching layer becomes the current one
				if(rasterOverlays.contains(id)) {
					rasterLayersSettings.setCurrentMapLayer(rasterLayersSettings.getMapLayers().get(id));
					break;
				}
			}
		}
    }
	
	private void initGeoOverlays(final List<String> geoOverlays) {
		if (geoOverlays != null) {
	        final WSIMapGeoDataOverlaySettings geoOverlaySettings = mWsiApp.getSettingsManager().getSettings(WSIMapGeoDataOverlaySettings.class);
	        // Every known overlay is set: listed ones are enabled with their enabled category, all
	        // others are disabled with a null category.
	        for (final String id: geoOverlaySettings.getGeoOverlays().getAllGeoOverlayIdentifiers()) {
	        	final GeoOverlay geoOverlay = geoOverlaySettings.getGeoOverlays().getGeoOverlay(id);
				if(geoOverlays.contains(id)) {
					geoOverlaySettings.setGeoOverlayEnabled(geoOverlay, true, geoOverlaySettings.getEnabledGeoOverlayCategory(geoOverlay));
				} else {
					geoOverlaySettings.setGeoOverlayEnabled(geoOverlay, false, null);
				}
			}
		}
    }
	
	private void applyMapViewMargins() {
		// A height of 0 means the bar has not been laid out yet. Posting defers the margin until
		// after layout, so it uses the real bar height; a bar that landscape made GONE is made
		// INVISIBLE first, so that it is laid out.
		if(mTopBarHolder.getHeight() == 0) {
			mTopBarHolder.setVisibility(View.INVISIBLE);
			mTopBarHolder.post(mApplyMapViewMarginRunnable);
		} else {
			mApplyMapViewMarginRunnable.run();
		}
	}
	
	/**
	 * Reads the bar height at run time, so a posted run gets the laid-out height, and only then
	 * shows the bar.
	 */
	private final Runnable mApplyMapViewMarginRunnable = new Runnable() {
		
		@Override
		public void run() {
			mMapFragment.setMapViewMargin(0, mTopBarHolder.getHeight(), 0, 0);
			mTopBarHolder.setVisibility(View.VISIBLE);
		}
	};
	
	private void removeMapViewMargins() {
		// Landscape has no visible bar, so the map fills the container.
		mMapFragment.setMapViewMargin(0, 0, 0, 0);
	}
}
