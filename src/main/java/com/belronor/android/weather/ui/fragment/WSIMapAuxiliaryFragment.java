package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.GPSLocationStateListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.fragment.WSIMapViewHolder;
import com.belronor.android.framework.map.WSIMap;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.map.settings.AbstractWSIMapSettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.welbetro.android.weather.R;

/**
 * Shows the app's one map view inside a screen, with the map settings of the screen's settings
 * mode: the map under its control bar, which names the weather layer, and the layer's legend. The
 * screen may set the map's margins, the control bar's visibility and the legend's place before the
 * view exists; they apply once it does.
 */
public class WSIMapAuxiliaryFragment extends Fragment implements AbstractWSIMapSettings.ChangeListener {

    /** Hears that the camera went to the device's place. */
    public interface CurrentLocationResolvedCallback {
        void onCurrentLocationResolved();
    }

    private static final String ARG_SETTINGS_MODE = "map_settings_mode";

    private final int[] mMargins = new int[4];
    private int mControlBarVisibility = View.VISIBLE;
    /** Which sides of the map the legend keeps to: left, top, right, bottom. */
    private final boolean[] mLegendAlignment = {false, false, true, true};
    private WSIMapView mMapView;
    private WSIMapRasterLayerOverlaySettings mRasterLayerSettings;
    private boolean mRemoved;

    /**
     * Adds a map fragment to the container, tagged by the screen, to show the settings mode.
     */
    public static WSIMapAuxiliaryFragment addMapFragment(Activity activity, FragmentManager fragmentManager,
            int containerId, DestinationEndPoint screen, int settingsMode) {
        final WSIMapAuxiliaryFragment fragment = new WSIMapAuxiliaryFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_SETTINGS_MODE, settingsMode);
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction().add(containerId, fragment, "map:" + screen).commitAllowingStateLoss();
        return fragment;
    }

    /** Removes the map fragment; nothing happens for none, or for one removed already. */
    public static void removeMapFragment(Activity activity, FragmentManager fragmentManager,
            WSIMapAuxiliaryFragment fragment) {
        if (fragment != null && !fragment.mRemoved) {
            fragment.mRemoved = true;
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_map_auxiliary, container, false);
        final int settingsMode = getArguments().getInt(ARG_SETTINGS_MODE);
        final WSIMapViewHolder mapViewHolder = (WSIMapViewHolder) getActivity();
        try {
            mMapView = mapViewHolder.getMapView(settingsMode, true);
        } catch (GooglePlayServicesNotAvailableException e) {
            mapViewHolder.handleGooglePlayServicesError(e.errorCode);
            return view;
        }
        if (mMapView.getParent() != null) {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }
        ((ViewGroup) view.findViewById(R.id.map_view_holder)).addView(mMapView);
        mRasterLayerSettings = getWsiApp().getSettingsManager().getSettings(settingsMode,
                WSIMapRasterLayerOverlaySettings.class);
        mRasterLayerSettings.addChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyLayout();
        onMapSettingsChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ownsMapView()) {
            mMapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ownsMapView()) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (ownsMapView()) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (ownsMapView()) {
            mMapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mRasterLayerSettings != null) {
            mRasterLayerSettings.removeChangeListener(this);
        }
        if (ownsMapView()) {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }
        mMapView = null;
        super.onDestroyView();
    }

    /** The map, while this fragment shows it; null before and after. */
    public WSIMap getWSIMap() {
        return ownsMapView() ? mMapView.getWSIMap() : null;
    }

    /** The control bar names the layer shown, and the legend shows its legend. */
    @Override
    public void onMapSettingsChanged() {
        final Layer layer = mRasterLayerSettings == null ? null : mRasterLayerSettings.getCurrentLayer();
        ((TextView) getView().findViewById(R.id.layer_button)).setText(layer == null ? "" : layer.getName());
        final ImageView legend = (ImageView) getView().findViewById(R.id.legend_image);
        final int legendId = layer == null ? 0 : layer.getLegendResourceId();
        legend.setVisibility(legendId == 0 ? View.GONE : View.VISIBLE);
        if (legendId != 0) {
            legend.setImageResource(legendId);
        }
    }

    public void setMapViewMargin(int left, int top, int right, int bottom) {
        mMargins[0] = left;
        mMargins[1] = top;
        mMargins[2] = right;
        mMargins[3] = bottom;
        applyLayout();
    }

    public void setMapControlBarVisibility(int visibility) {
        mControlBarVisibility = visibility;
        applyLayout();
    }

    /** Keeps the legend to the sides of the map that are true. */
    public void setLegendAlignPatern(boolean left, boolean top, boolean right, boolean bottom) {
        mLegendAlignment[0] = left;
        mLegendAlignment[1] = top;
        mLegendAlignment[2] = right;
        mLegendAlignment[3] = bottom;
        applyLayout();
    }

    /**
     * Looks up the device's place and moves the camera there at the zoom, then tells the callback;
     * nothing moves when the place can not be found.
     *
     * @param forceUpdate whether to look the place up again although a recent one is known
     */
    public void moveCameraToCurrentLocation(final float zoom, final CurrentLocationResolvedCallback callback,
            boolean forceUpdate) {
        final WSIAppLocationsSettings locationsSettings = getWsiApp().getSettingsManager()
                .getSettings(WSIAppLocationsSettings.class);
        final GPSLocationStateListener listener = new GPSLocationStateListener() {
            @Override
            public void onGPSLocationPreGet(boolean isGPSSelected) {
            }

            @Override
            public void onGPSLocationFailedObtain(boolean isGPSSelected) {
                locationsSettings.unregisterGPSLocationStateListener(this);
            }

            @Override
            public void onGPSLocationObtained(boolean isGPSSelected) {
                locationsSettings.unregisterGPSLocationStateListener(this);
                if (getWSIMap() != null) {
                    getWSIMap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                            locationsSettings.getGPSLocation().getGeoCoordinates(), zoom));
                    callback.onCurrentLocationResolved();
                }
            }
        };
        if (!forceUpdate && locationsSettings.getGPSLocation() != null) {
            listener.onGPSLocationObtained(locationsSettings.isGPSLocationSetAsCurrent());
            return;
        }
        locationsSettings.registerGPSLocationStateListener(listener, false);
        locationsSettings.checkUpdateGPSLocation(forceUpdate);
    }

    private WSIApp getWsiApp() {
        return (WSIApp) getActivity().getApplication();
    }

    private boolean ownsMapView() {
        return mMapView != null && getView() != null
                && mMapView.getParent() == getView().findViewById(R.id.map_view_holder);
    }

    private void applyLayout() {
        final View view = getView();
        if (view == null) {
            return;
        }
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(mMargins[0], mMargins[1], mMargins[2], mMargins[3]);
        view.setLayoutParams(params);
        view.findViewById(R.id.map_controls_bar).setVisibility(mControlBarVisibility);
        final View legend = view.findViewById(R.id.legend_image);
        final RelativeLayout.LayoutParams legendParams = (RelativeLayout.LayoutParams) legend.getLayoutParams();
        final int[] rules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM};
        for (int i = 0; i < rules.length; i++) {
            legendParams.addRule(rules[i], mLegendAlignment[i] ? RelativeLayout.TRUE : 0);
        }
        legend.setLayoutParams(legendParams);
    }
}
