/*
 * Shows a traffic map screen with a bar of four square toggles: radar and road-weather layers that
 * exclude each other, an incidents overlay, and a find-me button that centres the map on the
 * device location. Setup runs in stages because the view and the map become ready at different
 * times. initializeContent builds the toggles and queues a message to match them to the saved
 * layer. doStartFragment adds the map and queues its camera setup, and each orientation lays out
 * the bar and later sets a map margin. doStopFragment cancels what is still pending and saves the
 * camera for the next start.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppTrafficSettings;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.LocationUtilities;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.skin.SkinTraffic;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.CheckableRelativeLayout;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WeatherAppFragmentWithMap;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.WSIMap;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.UnitsConvertor;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.ApplicationRootViewHolder;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.util.Set;

/**
 * Handles its own handler messages through handleMessage, and is the checked-change listener for
 * the radar, roads and incidents toggles; the find-me toggle uses a click listener instead.
 */
public class TrafficFragment extends WeatherAppFragmentWithMap implements
    CheckableRelativeLayout.OnCheckedChangeListener
{

  /**
   * View ids given to the four inflated toggles by initTrafficControl; findViewById with these ids
   * works only after initTrafficLayerControlBar has run.
   */
  private final static int TRAFFIC_RADAR_ID = 0x1003;
  private final static int TRAFFIC_ROADS_ID = TRAFFIC_RADAR_ID + 1;
  private final static int TRAFFIC_INCIDENTS_ID = TRAFFIC_RADAR_ID + 2;
  private final static int TRAFFIC_FIND_ME_ID = TRAFFIC_RADAR_ID + 3;

  /**
   * Settings mode pushed in initializeContent, popped in onDestroyView and also passed to the map
   * fragment, so the settings read here and by the map come from the same mode.
   */
  private final static int SETTINGS_MODE = 2;

  /**
   * Message codes for mUIHandler; doStopFragment removes all three, so none of them runs after a
   * stop.
   */
  private final static int MSG_INIT_TRAFFIC_MAP = 0x1001;
  private final static int MSG_INIT_TRAFFIC_CONTROL_LAYER = MSG_INIT_TRAFFIC_MAP
      + 1;
  private final static int MSG_INIT_TRAFFIC_MAP_MARGIN = MSG_INIT_TRAFFIC_CONTROL_LAYER
      + 1;

  /**
   * Zoom used when no zoom was saved; getMapZoomLevel treats a saved 0 as "none".
   */
  private final static int MAP_ZOOM_STREET_LEVEL = 14;
  /**
   * Delay in milliseconds before the margin setup is retried when the map fragment has no view
   * yet.
   */
  private final static int DELAY_BETWEEN_CHECKING_WHETHER_MAP_IS_LOADED = 4100;

  private WSIAppTrafficSettings mTrafficSettings;
  private WSIAppLocationsSettings mLocationSettings;
  private WSIMapRasterLayerOverlaySettings mRasterLayerOverlaySettings;

  /**
   * Set by doStartFragment; stays null if the start condition there was never met, which guards
   * the configuration-change and find-me paths.
   */
  private WSIMapAuxiliaryFragment mMapFragment = null;

  /**
   * The host activity, cast in onAttach; supplies the root view whose control bar holder 1 sizes
   * the portrait margin.
   */
  private ApplicationRootViewHolder mRootViewProvider;

  /**
   * Container of the four toggles; its height (portrait) or width (landscape) becomes the map
   * margin.
   */
  private View mTrafficLayerControlsHolder;

  /**
   * Set only by initFragmentMap's posted find-me click, so that first click uses the saved or
   * street-level zoom instead of the current camera zoom; the click clears it again.
   */
  private boolean mUseDefaultZoomLevel;

  /**
   * Built with this fragment as callback, so messages sent here are handled by handleMessage
   * below.
   */
  private final Handler mUIHandler = new Handler(this);

  // Location pin shown on the traffic map.
  private Marker mPinMarker = null;

  // The margin listener last added, which stop removes.
  private ViewTreeObserver.OnGlobalLayoutListener mMapMarginsListener;

  @Override
  public void onStop()
  {
    super.onStop();
    // Turned back on once the screen stops; it stays off for as long as this screen is started.
    mLocationSettings.setUpdateMapCameraPossition(true);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    mLocationSettings.setUpdateMapCameraPossition(false);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The host activity must implement ApplicationRootViewHolder; any other activity fails here
    // with a ClassCastException.
    mRootViewProvider = (ApplicationRootViewHolder) activity;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    // The layout follows the orientation only while this screen has its map; its next start lays
    // it out again.
    if (mMapFragment != null)
    {
      initLayoutForScreenOrientation(newConfig.orientation);
    }
    super.onConfigurationChanged(newConfig);
    // The event names the new orientation; any orientation other than landscape is reported as
    // portrait.
    mWsiApp.getAnalyticsProvider().onEvent(
        newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? AnalyticEvent.ROTATED_TO_LANDSCAPE
            : AnalyticEvent.ROTATED_TO_PORTRAIT,
        new String[] { getScreenId().getEventName() });
  }

  @Override
  protected DestinationEndPoint getScreenId()
  {
    return DestinationEndPoint.TRAFFIC;
  }

  @Override
  protected int getLayout()
  {
    return R.layout.fragment_traffic;
  }

  @Override
  protected void initializeContent(LayoutInflater inflater, View content)
  {
    super.initializeContent(inflater, content);

    // Must come before the settings reads below so they return the values for SETTINGS_MODE;
    // onDestroyView pops it again.
    mWsiApp.getSettingsManager().pushSettingsMode(SETTINGS_MODE);
    mTrafficSettings = mWsiApp.getSettingsManager().getSettings(
        WSIAppTrafficSettings.class);
    mRasterLayerOverlaySettings = mWsiApp.getSettingsManager().getSettings(
        WSIMapRasterLayerOverlaySettings.class);
    mLocationSettings = mWsiApp.getSettingsManager().getSettings(
        WSIAppLocationsSettings.class);
    
    mTrafficLayerControlsHolder = content
        .findViewById(R.id.traffic_layer_controls_holder);

    // Builds the toggles first, because initCheckedLayoutSize and the queued message both look
    // them up by their assigned ids.
    initTrafficLayerControlBar(content);
    initCheckedLayoutSize(content);

    // getView() is not yet set while content is being initialized, so the toggles are matched to
    // the saved layer later, from the handler.
    mUIHandler.sendEmptyMessage(MSG_INIT_TRAFFIC_CONTROL_LAYER);

    // if MRSS settings are initialized the button opens the video traffic page
    if (mTrafficSettings.mrssSettingsInititalized())
    {
      // Without MRSS settings the button gets no click listener here, so tapping it does nothing.
      content.findViewById(R.id.open_video_traffic_page).setOnClickListener(
          new View.OnClickListener()
          {

            @Override
            public void onClick(View v)
            {
              mComponentsProvider.getNavigator().navigateTo(
                  DestinationEndPoint.VIDEO_TRAFFIC, null,
                  Navigator.NavigationAction.OPEN_VIA_PAGE);
            }
          });
    }
  }

  @Override
  public void onDestroyView()
  {
    mWsiApp.getSettingsManager().popSettingsMode();
    super.onDestroyView();
  }

  @Override
  protected void doStartFragment()
  {
    // The map is added only when this screen is the current destination, or the current
    // destination has no map of its own. For example, with traffic current, the map is added; with
    // another map screen current, the fragment is left as it is.
    Set<DestinationEndPoint> destinationWithMap = mWsiApp
        .getSettingsManager().getSettings(WSIAppUiSettings.class)
        .getUITheme().getDestinationsWithMap();
    DestinationEndPoint curDestination = mComponentsProvider.getNavigator()
        .getCurrentDestination();
    
    if (curDestination == getScreenId()
        || !destinationWithMap.contains(curDestination))
    {
      mFragmentView.setVisibility(View.VISIBLE);
      mMapFragment = WSIMapAuxiliaryFragment.addMapFragment(getActivity(),
          getChildFragmentManager(), R.id.traffic_map_view_container,
          getScreenId(), SETTINGS_MODE);
      // The traffic toggles replace the map's own control bar.
      mMapFragment.setMapControlBarVisibility(View.GONE);
      // Camera and pin setup is queued, not run now, because the map fragment was only just added.
      mUIHandler.sendEmptyMessage(MSG_INIT_TRAFFIC_MAP);
      // Lays out the bar for the current orientation; the map margin itself waits for layout
      // through the runnables below.
      initLayoutForScreenOrientation(getResources().getConfiguration().orientation);
    }
  }

  @Override
  protected void doStopFragment()
  {
    mUIHandler.removeMessages(MSG_INIT_TRAFFIC_CONTROL_LAYER);
    mUIHandler.removeMessages(MSG_INIT_TRAFFIC_MAP);
    mUIHandler.removeMessages(MSG_INIT_TRAFFIC_MAP_MARGIN);
    // So are the margin tasks and the listener still waiting for layout; start adds them again.
    mRootViewProvider.getRootView().removeCallbacks(mApplyMapViewPortraitMarginsRunnable);
    mRootViewProvider.getRootView().removeCallbacks(mApplyMapViewLandscapeMarginsRunnable);
    UIUtils.removeOnGlobalLayoutListener(mTrafficLayerControlsHolder, mMapMarginsListener);
    mFragmentView.setVisibility(View.GONE);
    mRootViewProvider.getRootView()
        .setContentHolderOverlappedByControlBarHolder(1, false);

    // The camera is saved before removeMapFragment below, while the map can still be read;
    // initFragmentMap restores it on the next start.
    if (isMapFragmentInitialized())
    {
      mTrafficSettings.saveMapZoomLevel(mMapFragment.getWSIMap()
          .getCameraPosition().zoom);
      mTrafficSettings.saveMapLatLng(mMapFragment.getWSIMap()
          .getCameraPosition().target);
    }

    // The field keeps the removed marker; every later use replaces it before adding a new pin.
    removePinIfNeeded(mPinMarker);

    /*
     * When traffic fragment is closed, the map location pin should be visible
     * again
     */
    if (isMapFragmentInitialized())
    {
      mMapFragment.getWSIMap().setMapLocationPinVisibility(true);
    }

    // Called even when mMapFragment is null, and the field is not cleared afterwards.
    WSIMapAuxiliaryFragment.removeMapFragment(getActivity(),
        getChildFragmentManager(), mMapFragment);
  }

  @Override
  protected WeatherViewAdapter initWeatherViewAdapter(View content)
  {
    return null;
  }

  @Override
  protected boolean isWeatherUpdatesEnabled()
  {
    return false;
  }

  @Override
  protected void initDialogBuilders()
  {
    // The GPS warning is registered under key 10041, the same key the find-me button passes to
    // showDialog.
    WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider,
        getActivity()).initDialogFragmentBuilders(getScreenId());
    mComponentsProvider.getNavigator().addDialogBuilder(
        createGPSWarningDialog(), 10041,
        getScreenId());
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case MSG_INIT_TRAFFIC_MAP:
      initFragmentMap();
      return true;

    case MSG_INIT_TRAFFIC_CONTROL_LAYER:
      // While the fragment has no view the message is sent again at once, so it keeps re-queuing
      // until the view exists or doStopFragment removes it.
      if (getView() == null)
      {
        mUIHandler.sendEmptyMessage(MSG_INIT_TRAFFIC_CONTROL_LAYER);
      }
      else
      {
        initTrafficMapLayer();
      }
      return true;

    case MSG_INIT_TRAFFIC_MAP_MARGIN:
      // Re-runs the whole orientation layout, which adds a fresh margin listener, after the map
      // fragment had no view.
      initLayoutForScreenOrientation(getResources().getConfiguration().orientation);
      return true;
    }
    return super.handleMessage(msg);
  }

  @Override
  public void onCheckedChanged(CheckableRelativeLayout chechedLayout,
      boolean isChecked)
  {
    // Stays null for the incidents toggle, so only radar and roads changes report a layer
    // selection at the end.
    Layer layer = null;
    switch (chechedLayout.getId())
    {
    case TRAFFIC_RADAR_ID:
      // Radar and roads exclude each other: checking one unchecks the other, and unchecking either
      // falls back to the plain traffic-flow layer.
      if (isChecked)
      {

        ((CheckableRelativeLayout) getView().findViewById(TRAFFIC_ROADS_ID))
            .setChecked(false);
        // The other toggle is unchecked before this layer is chosen and set, so if unchecking
        // reports its own change and sets the flow layer, this layer replaces it.
        layer = mTrafficSettings
            .getTrafficFlowAndRadarLayer(mRasterLayerOverlaySettings);
      }
      else
      {
        layer = mTrafficSettings
            .getTrafficFlowLayer(mRasterLayerOverlaySettings);
      }
      mRasterLayerOverlaySettings.setCurrentMapLayer(layer);
      break;

    case TRAFFIC_ROADS_ID:
      if (isChecked)
      {

        ((CheckableRelativeLayout) getView().findViewById(TRAFFIC_RADAR_ID))
            .setChecked(false);
        layer = mTrafficSettings
            .getTrafficFlowAndRoadsLayer(mRasterLayerOverlaySettings);
      }
      else
      {
        layer = mTrafficSettings
            .getTrafficFlowLayer(mRasterLayerOverlaySettings);
      }
      mRasterLayerOverlaySettings.setCurrentMapLayer(layer);
      break;

    case TRAFFIC_INCIDENTS_ID:
      // The incidents overlay is a separate switch and leaves the current raster layer as it is.
      mTrafficSettings.setTrafficIncidentOverlayEnabled(isChecked);
      mWsiApp.getAnalyticsProvider().onLayerSelection("Incident", isChecked);
      break;
    }
    
    if (layer != null)
    {
      // Always reported as selected, even when the choice came from unchecking and is the flow
      // fallback.
      mWsiApp.getAnalyticsProvider().onLayerSelection(layer.getName(), true);
    }
  }

  /**
   * Reflects the saved settings onto the toggles: the current layer's identifier, compared
   * case-insensitively against two names per toggle, checks radar or roads, and the incident flag
   * sets the incidents toggle. A layer matching neither pair, or no layer, leaves both unchanged.
   */
  private void initTrafficMapLayer()
  {
    View rootView = getView();

    Layer lay = mRasterLayerOverlaySettings.getCurrentLayer();
    if (lay != null)
    {
      String currentLayerId = lay.getLayerID().getLayerIdentifier();

      if ("TrafficFlowAndRadar".equalsIgnoreCase(currentLayerId)
          || "RadarAndTrafficFlow".equalsIgnoreCase(currentLayerId))
      {
        ((CheckableRelativeLayout) rootView.findViewById(TRAFFIC_RADAR_ID))
            .setChecked(true);
      }
      else if ("TrafficOverRoadWeather".equalsIgnoreCase(currentLayerId)
          || "RoadWeatherOverTraffic".equalsIgnoreCase(currentLayerId))
      {
        ((CheckableRelativeLayout) rootView.findViewById(TRAFFIC_ROADS_ID))
            .setChecked(true);
      }
    }

    ((CheckableRelativeLayout) rootView.findViewById(TRAFFIC_INCIDENTS_ID))
        .setChecked(mTrafficSettings.isTrafficIncidentOverlayEnabled());
  }

  /**
   * Sizes every toggle as a square of one fifth or so of the shorter screen side, kept between the
   * min and max dimens. For example, a 1080×1920 screen gives 1080 / 4.9 = 220.4, cast to 220,
   * then clamped; if the min dimen exceeds the max, the max wins.
   */
  private void initCheckedLayoutSize(View view)
  {
    final int minItemWidht = getResources().getDimensionPixelSize(
        R.dimen.settings_screen_checkable_item_width);
    final int maxItemWidht = getResources().getDimensionPixelSize(
        R.dimen.settings_screen_checkable_item_max_width);

    Display display = ((WindowManager) getContext().getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);

    final int unclampedItemSize = (int) (Math.min(size.x, size.y) / 4.9);

    int itemSize = Math.max(minItemWidht, unclampedItemSize);
    itemSize = Math.min(itemSize, maxItemWidht);

    // The radar toggle's LayoutParams object is reused for all four toggles, so they share one
    // instance and any later edit to it changes all four.
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
        .findViewById(TRAFFIC_RADAR_ID).getLayoutParams();
    lp.width = itemSize;
    lp.height = itemSize;

    view.findViewById(TRAFFIC_RADAR_ID).setLayoutParams(lp);
    view.findViewById(TRAFFIC_ROADS_ID).setLayoutParams(lp);
    view.findViewById(TRAFFIC_INCIDENTS_ID).setLayoutParams(lp);
    view.findViewById(TRAFFIC_FIND_ME_ID).setLayoutParams(lp);
  }

  /**
   * Runs only when the map exists and the view is attached; otherwise it returns and is not
   * retried. It hides the map's general pin, pins the current location, then either restores the
   * saved camera or, with nothing saved, fakes a find-me click.
   */
  private void initFragmentMap()
  {
    if (isMapFragmentInitialized())
    {
      if (getView() == null)
      {
        return;
      }
      /*
       * Traffic fragment shows its own location pin, so the general map
       * location pin is hidden here
       */
      mMapFragment.getWSIMap().setMapLocationPinVisibility(false);
      Pair<LatLng, Boolean> locationPair = mTrafficSettings.getMapLatLng();

      if (mLocationSettings.getCurrentLocation() != null)
      {
        Location currentLocation = mLocationSettings.getCurrentLocation();
        // The GPS pinhead marks a GPS location, and a separate icon marks a chosen location.
        mPinMarker = addPin(currentLocation.getGeoCoordinates(),
            mLocationSettings.isGPSLocationSetAsCurrent() ? R.drawable.pinhead
                : R.drawable.currently_selected_location);
      }
      
      if (locationPair == null)
      {
        // Posted on the find-me toggle so the click runs on the UI thread after the handler
        // message has finished.
        getView().findViewById(TRAFFIC_FIND_ME_ID).post(new Runnable()
        {
          @Override
          public void run()
          {
            mUseDefaultZoomLevel = true;
            getView().findViewById(TRAFFIC_FIND_ME_ID).performClick();
          }
        });
      }
      else
      {
        // A true flag replaces the current-location pin with a GPS pinhead at the saved point.
        if (locationPair.second.booleanValue())
        {
          removePinIfNeeded(mPinMarker);
          mPinMarker = addPin(locationPair.first, R.drawable.pinhead);
        }

        // Example: saved zoom 0 and target T animate to T at zoom 14; saved zoom 11 animates to T
        // at 11.
        mMapFragment
            .getWSIMap()
            .animateCamera(
                CameraUpdateFactory.newLatLngZoom(locationPair.first,
                    getMapZoomLevel()));
      }
    }
  }

  private void sendAnalyticEvent(AnalyticEvent event, String label)
  {
    // A null label sends the event with no label array.
    mWsiApp.getAnalyticsProvider().onEvent(event,
        label != null ? new String[] { label } : null);
  }

  private boolean isMapFragmentInitialized()
  {
    // True only when the map fragment exists and its map object is ready; pins and camera calls
    // all need the map.
    return mMapFragment != null && mMapFragment.getWSIMap() != null;
  }

  /**
   * Portrait measures the margin from the root view's control bar holder 1, landscape from this
   * screen's traffic_control_bar. Any other orientation value changes nothing.
   */
  private void initLayoutForScreenOrientation(int screenOrientation)
  {
    switch (screenOrientation)
    {
    case Configuration.ORIENTATION_PORTRAIT:
      if (AppConfigInfo.DEBUG)
      {
        Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_PORTRAIT");
      }
      initPortraitView();
      applyMapViewMargins(
          mRootViewProvider.getRootView().getControlBarHolder(1),
          mApplyMapViewPortraitMarginsRunnable);
      break;

    case Configuration.ORIENTATION_LANDSCAPE:
      if (AppConfigInfo.DEBUG)
      {
        Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_LANDSCAPE");
      }
      initLandscapeView();

      applyMapViewMargins(getView().findViewById(R.id.traffic_control_bar),
          mApplyMapViewLandscapeMarginsRunnable);

      break;
    }
  }

  /**
   * Lets the content holder sit under control bar holder 1 in portrait, then waits for the layer
   * controls to lay out and sets a bottom map margin equal to their height.
   */
  private final Runnable mApplyMapViewPortraitMarginsRunnable = new Runnable()
  {

    @Override
    public void run()
    {
      mRootViewProvider.getRootView()
          .setContentHolderOverlappedByControlBarHolder(1, true);

      // wait for the layer controls holder layout before applying the margin

      mTrafficLayerControlsHolder.getViewTreeObserver()
          .addOnGlobalLayoutListener(mMapMarginsListener = new ViewTreeObserver.OnGlobalLayoutListener()
          {

            @Override
            public void onGlobalLayout()
            {
              // If the map fragment has no view yet, the listener is removed and the whole
              // orientation layout, which adds a new one, is retried after the delay.
              if (mMapFragment.getView() == null)
              {
                UIUtils.removeOnGlobalLayoutListener(
                    mTrafficLayerControlsHolder, this);
                mUIHandler.sendEmptyMessageDelayed(
                    MSG_INIT_TRAFFIC_MAP_MARGIN,
                    DELAY_BETWEEN_CHECKING_WHETHER_MAP_IS_LOADED);
              }
              else
              {
                // The same legend alignment flags are used in both orientations.
                mMapFragment.setLegendAlignPatern(false, false, false, true);
                mMapFragment.setMapViewMargin(0, 0, 0,
                    mTrafficLayerControlsHolder.getHeight());

                UIUtils.removeOnGlobalLayoutListener(
                    mTrafficLayerControlsHolder, this);
              }
            }
          });

    }
  };

  /**
   * The landscape twin of the portrait runnable: the margin goes on the right and equals the
   * controls' width, since in landscape the bar is a column at the right edge.
   */
  private final Runnable mApplyMapViewLandscapeMarginsRunnable = new Runnable()
  {

    @Override
    public void run()
    {
      mRootViewProvider.getRootView()
          .setContentHolderOverlappedByControlBarHolder(1, true);

      // wait for the layer controls holder layout before applying the margin

      mTrafficLayerControlsHolder.getViewTreeObserver()
          .addOnGlobalLayoutListener(mMapMarginsListener = new ViewTreeObserver.OnGlobalLayoutListener()
          {

            @Override
            public void onGlobalLayout()
            {
              if (mMapFragment.getView() == null)
              {
                UIUtils.removeOnGlobalLayoutListener(
                    mTrafficLayerControlsHolder, this);
                mUIHandler.sendEmptyMessageDelayed(
                    MSG_INIT_TRAFFIC_MAP_MARGIN,
                    DELAY_BETWEEN_CHECKING_WHETHER_MAP_IS_LOADED);
              }
              else
              {
                mMapFragment.setLegendAlignPatern(false, false, false, true);
                mMapFragment.setMapViewMargin(0, 0,
                    mTrafficLayerControlsHolder.getWidth(), 0);

                UIUtils.removeOnGlobalLayoutListener(
                    mTrafficLayerControlsHolder, this);
              }
            }
          });

    }
  };

  /**
   * Turns the control bar into a full-height column on the right: the bottom rule is cleared by
   * passing 0, the toggles stack vertically and the separator becomes a 1 dp vertical line.
   */
  private void initLandscapeView()
  {
    if (getView() != null)
    {
      View controlBar = getView().findViewById(R.id.traffic_control_bar);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
      lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
      lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
      ((LinearLayout) controlBar).setOrientation(LinearLayout.HORIZONTAL);
      
      LinearLayout controlsLayout = (LinearLayout) getView().findViewById(R.id.traffic_layer_controls_holder);
      LinearLayout.LayoutParams controlsLayoutParams = (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
      controlsLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
      controlsLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
      controlsLayout.setLayoutParams(controlsLayoutParams);
      controlsLayout.setOrientation(LinearLayout.VERTICAL);
      
      View separator = getView().findViewById(R.id.traffic_layer_control_bar_separator);
      LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
      separatorParams.width = UnitsConvertor.convertDipToPx(1);
      separatorParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
      separator.setLayoutParams(separatorParams);

      // Also sent by each orientation layout, including the one at start, so an actual rotation
      // also produces onConfigurationChanged's event.
      sendAnalyticEvent(AnalyticEvent.ROTATED_TO_LANDSCAPE, "Traffic");
    }
  }

  /**
   * The mirror of initLandscapeView: a full-width bar at the bottom, the toggles in a row and the
   * separator as a 1 dp horizontal line.
   */
  private void initPortraitView()
  {
    if (getView() != null)
    {
      View controlBar = getView().findViewById(R.id.traffic_control_bar);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
      lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
      lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      
      ((LinearLayout) controlBar).setOrientation(LinearLayout.VERTICAL);
      
      LinearLayout controlsLayout = (LinearLayout) getView().findViewById(R.id.traffic_layer_controls_holder);
      LinearLayout.LayoutParams controlsLayoutParams = (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
      controlsLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
      controlsLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
      controlsLayout.setLayoutParams(controlsLayoutParams);
      controlsLayout.setOrientation(LinearLayout.HORIZONTAL);
      
      ((LinearLayout) controlBar).setOrientation(LinearLayout.VERTICAL);

      View separator = getView().findViewById(R.id.traffic_layer_control_bar_separator);
      LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
      separatorParams.height = UnitsConvertor.convertDipToPx(1);
      separatorParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
      separator.setLayoutParams(separatorParams);
      
      sendAnalyticEvent(AnalyticEvent.ROTATED_TO_PORTRAIT, "Traffic");
    }
  }

  /**
   * A height of 0 is taken as "not measured yet", so the callback is posted to run after the next
   * layout; otherwise it runs now. A view measured at height 0 also goes the posted way.
   */
  private void applyMapViewMargins(View view, Runnable margineApplyCallback)
  {
    int viewHeight = view.getHeight();
    if (viewHeight == 0)
    { // height - 0 means that the view wasn't measured yet.
      // So we wait for view to measured
      view.post(margineApplyCallback);
    }
    else
    {
      margineApplyCallback.run();
    }
  }

  /**
   * Inflates the shared item layout four times and gives each one its own id, icon and title.
   * Radar, roads and incidents report to onCheckedChanged, and find-me gets only a click listener.
   */
  private void initTrafficLayerControlBar(View rootView)
  {
    ViewGroup controlsHolder = (ViewGroup) rootView
        .findViewById(R.id.traffic_layer_controls_holder);
    LayoutInflater inflater = LayoutInflater.from(mWsiApp);

    View view = inflater.inflate(R.layout.traffic_layer_control_item, null);
    initTrafficControl(view, TRAFFIC_RADAR_ID, R.string.traffic_radar,
        R.drawable.mapsettingsiconprecipradar, this);
    controlsHolder.addView(view);

    view = inflater.inflate(R.layout.traffic_layer_control_item, null);
    initTrafficControl(view, TRAFFIC_ROADS_ID, R.string.traffic_roads,
        R.drawable.mapsettingsiconroadwxindex, this);
    controlsHolder.addView(view);

    view = inflater.inflate(R.layout.traffic_layer_control_item, null);
    initTrafficControl(view, TRAFFIC_INCIDENTS_ID, R.string.traffic_incidents,
        R.drawable.mapsettingsicontrafficincident, this);
    controlsHolder.addView(view);

    view = inflater.inflate(R.layout.traffic_layer_control_item, null);
    initTrafficControl(view, TRAFFIC_FIND_ME_ID, R.string.traffic_find_me,
        R.drawable.trafficlayersfindme, null);
    controlsHolder.addView(view);

    // After initTrafficControl the find-me item's inner layout carries TRAFFIC_FIND_ME_ID, so this
    // finds it inside the just-inflated view.
    view.findViewById(TRAFFIC_FIND_ME_ID).setOnClickListener(
        new View.OnClickListener()
        {

          @Override
          public void onClick(View v)
          {
            ((CheckableRelativeLayout) v).setChecked(false);

            if (!LocationUtilities.isAnyLocationProviderEnabled(mWsiApp))
            {
              // With no location provider on, it shows the GPS warning registered in
              // initDialogBuilders and does not move the camera.
              mComponentsProvider.getNavigator().showDialog(10041);
            } else
            {
              if (mMapFragment != null)
              {
                // The default zoom is used on the first automatic click, or when the map is not
                // ready; after that a click keeps the zoom the user is at.
                float zoomLevel = getMapZoomLevel();
                if (!mUseDefaultZoomLevel && isMapFragmentInitialized())
                {
                  zoomLevel = mMapFragment.getWSIMap().getCameraPosition().zoom;
                }
                else
                {
                  mUseDefaultZoomLevel = false;
                }
                
                mMapFragment
                .moveCameraToCurrentLocation(
                    zoomLevel,
                    new WSIMapAuxiliaryFragment.CurrentLocationResolvedCallback()
                    {

                      @Override
                      public void onCurrentLocationResolved()
                      {
                        WSIAppLocationsSettings locationsSettings = mWsiApp
                            .getSettingsManager().getSettings(
                                WSIAppLocationsSettings.class);
                        
                        // Once the location is resolved, the pin is replaced with a GPS pinhead,
                        // but only if a GPS location exists; otherwise the old pin stays.
                        if (locationsSettings.getGPSLocation() != null)
                        {
                          removePinIfNeeded(mPinMarker);
                          mPinMarker = addPin(
                              locationsSettings.getGPSLocation()
                                  .getGeoCoordinates(),
                              R.drawable.pinhead);
                        }
                      }

                    }, true);
              }
            
              // Sent whenever a provider is enabled, even when there is no map fragment to move.
              sendAnalyticEvent(AnalyticEvent.TRAFFIC_FIND_ME, null);
            }
          }

        });

    View separator = rootView.findViewById(R.id.traffic_layer_control_bar_separator);
    SkinTraffic skinTraffic = mWsiApp.getSettingsManager()
        .getSettings(WeatherAppSkinSettings.class).getTrafficSkin();

    // Without a traffic skin, the holder and separator keep their layout colours.
    if (skinTraffic != null)
    {
      controlsHolder.setBackgroundColor(skinTraffic.controls.color);
      separator.setBackgroundColor(skinTraffic.controls.separatorColor);
    }
  }

  /**
   * A saved zoom of 0 counts as unset and gives 14; any other saved value, such as 9.5, is
   * returned as it is.
   */
  private float getMapZoomLevel()
  {
    float zoomLevel = mTrafficSettings.getMapZoomLevel();
    if (0f == mTrafficSettings.getMapZoomLevel())
    {
      zoomLevel = MAP_ZOOM_STREET_LEVEL;
    }
    return zoomLevel;
  }

  /**
   * The item's checkable layout is found by its layout id and then given the new id. Afterwards
   * the layout id no longer finds it, and the four copies become distinct for findViewById.
   */
  private void initTrafficControl(
      View view,
      int id,
      int titleID,
      int drawableId,
      CheckableRelativeLayout.OnCheckedChangeListener onCheckedChangeListener)
  {
    ((TextView) view.findViewById(R.id.traffic_layer_control_item_text))
        .setText(titleID);
    ((ImageView) view.findViewById(R.id.traffic_layer_control_item_image))
        .setImageResource(drawableId);
    ((CheckableRelativeLayout) view.findViewById(R.id.traffic_layer_control))
        .setOnCheckedChangeListener(onCheckedChangeListener);
    ((CheckableRelativeLayout) view.findViewById(R.id.traffic_layer_control))
        .setId(id);
  }

  private DialogFragmentBuilder createGPSWarningDialog()
  {
    AlertDialogFragmentBuilder builder = DialogBuildersFactory
        .createAlertDialogFragmentBuilder(mWsiApp,
            mComponentsProvider.getNavigator(),
            10041);

    // The confirm-exit dialog dimens are reused as the minimum size.
    builder.setMinSize(mWsiApp.getResources().getDimensionPixelSize(
        R.dimen.confirm_exit_dialog_width), mWsiApp.getResources()
        .getDimensionPixelSize(R.dimen.confirm_exit_dialog_height));

    builder.setTitle(R.string.traffic_gps_warning_title);
    builder.setMessage(R.string.traffic_gps_warning_message);
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.button_ok, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // OK opens the system location-source settings so the user can enable a provider.
        getActivity().startActivity(
            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      }
    });

    // Cancel only closes the dialog, just as dismissing it does when cancelable.
    builder.setNegativeButton(R.string.button_cancel, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
      }
    });

    return builder;
  }

  /**
   * Needs a ready map; it anchors the icon at its centre, not the default bottom-centre, so the
   * icon's middle sits on the coordinate.
   */
  private Marker addPin(LatLng position, int bitmapRes)
  {
    WSIMap map = mMapFragment.getWSIMap();

    return map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
        .position(position)
        .icon(BitmapDescriptorFactory.fromResource(bitmapRes)));
  }

  /**
   * Null-safe; the caller's field still refers to the removed marker afterwards.
   */
  private void removePinIfNeeded(Marker marker)
  {
    if (marker != null)
    {
      marker.remove();
    }
  }
  
}
