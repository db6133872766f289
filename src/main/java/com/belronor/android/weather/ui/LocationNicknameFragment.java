/*
 * Lets the user rename a saved location and drag a map pin to pinpoint it more exactly, then saves
 * the result to the location settings. On start the alias field is filled in and the host
 * activity's shared map view is attached, with two markers at the location: a visible one that can
 * be dragged and a hidden one shown only while dragging. When a drag ends, a UI-handler message
 * starts a background reverse lookup. Its result passes through loadData, getLoadedData and
 * onObtainLoadedData, and a failed or empty lookup moves the pins back. Done or back runs a
 * duplicate-alias check before saving, while Cancel closes without saving. The mStarted/mStopped
 * pair makes map attach and detach alternate.
 */
package com.belronor.android.weather.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.PreciseLocation;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.fragment.WSIMapViewHolder;
import com.belronor.android.framework.map.WSIMap;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ExecuteActionUtils;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.WSIAsyncTasksManager;

import java.util.List;
import java.util.Set;

/**
 * Fragment that contains screen for editing location nicknames
 * 
 */

public class LocationNicknameFragment extends WSIAppFragment 
								implements GoogleMap.OnMarkerDragListener,
								GoogleMap.InfoWindowAdapter, WSIAsyncTasksManager.WSIAsyncTaskDelegate {
	/**
	 * What codes for mUiThreadHandler, handled in handleMessage: a reverse lookup for a dragged
	 * position, and the pinpoint presentation dialog.
	 */
	private static final int     MSG_PINPOINT_LOCATION                 = 1001;
	private static final int MSG_PINPOINT_LOCATION_PRESENTATION_DIALOG = 1002;
	
	// Map zoom level that corresponds to "Street" level.
	private static final int   MAP_ZOOM_STREET_LEVEL    = 14;
	/**
	 * Half-height and half-width of the box moveCameraToDefaultPosition fits around the current
	 * map location; for a centre at 40.0, -75.0 the box spans 39.53..40.47 and -76.08..-73.92.
	 */
	private static final double LATITUDE_BOUND_OFFSET = 0.47;
	private static final double LONGITUDE_BOUND_OFFSET = 1.08;
	
    /**
     * Passed to mActionExecutor as the number of attempts and the delay between them for one
     * lookup.
     */
    private static final int OBTAIN_LOCATION_ATTEMTPS_COUNT    = 5;
    private static final int OBTAIN_LOCATION_ATTEMTPS_DELAY    = 200; 
    
    /**
     * A captured camera aimed exactly at (0, 0) is treated as no usable position and discarded in
     * startMap.
     */
    private static final LatLng MAP_ZERO_POINT = new LatLng(0, 0);
    
	/**
	 * Shared token, so that stopProgress in onLoadSucceed, onLoadFailed and
	 * prepareFragmentForClosing ends the progress that onPreLoad started.
	 */
	private static final Object            PINPOINT_LOCATION_TASK                = new Object();	

	/**
	 * Runs ObtainLocationDetailsAction with retries from loadData.
	 */
	private final ExecuteActionUtils.IActionExecutor  mActionExecutor = ExecuteActionUtils
			                                                             .createActionExecutor(); 	            
	private WSIAppLocationsSettings		   mLocationSettings;
	
	/**
	 * Latest lookup task, kept so that prepareFragmentForClosing can cancel it.
	 */
	private WSIAsyncTasksManager.LoadDataTask mLocationPinpointingTask;
	
	private ViewGroup		     mMapViewContainer;
	private EditLocationFieldController   mEditLocationControl;
	private Location mLocation;
	/**
	 * Scratch bitmap that addPin turns into a marker icon; startMap recreates and redraws it
	 * before each addPin call.
	 */
	private Bitmap mDragInProgressBitmap;
	private WSIMapViewHolder mMapViewHolder;
	private WSIMapView mWSIMapView;
	/**
	 * Position where the last drag ended; read by the lookup action and built into the task key.
	 */
	private LatLng   mLastDraggedPosition;
	/**
	 * Pin position to roll back to; set in startMap and at drag start, and cleared once a lookup
	 * finds a place.
	 */
	private LatLng   mLastValidLocationPosition;
	private boolean  mIsNewLocation;
	private boolean  mIsNeedSetLocationAsHome;
	/**
	 * Both markers sit at the same point: this one, with the focus-on ring, is visible only during
	 * a drag, and mPinMarkerDragDisabled, with the focus-off ring, is visible otherwise.
	 */
	private Marker 	 mPinMarkerDragEnabled;
	private Marker   mPinMarkerDragDisabled;
	/**
	 * Place chosen by the last lookup; when non-null, startMap draws it instead of mLocation and
	 * updateLocation saves it in place of mLocation.
	 */
	private PreciseLocation mPinPointedLocation;
	/** The lookup's result, written on its background thread and handed over by onObtainLoadedData. */
	private PreciseLocation mFoundPinPointedLocation;
	/**
	 * Snapshot of mPinPointedLocation taken at drag start, restored when a lookup fails or finds
	 * nothing.
	 */
	private PreciseLocation mLastValidPinPointedLocation;
	private int mLocationSearchPinPointRingFocusOnSize;
	private int mLocationSearchPinPointRingFocusOffSize;
	/**
	 * Camera as it was before this screen attached the shared map, restored by stopMap.
	 */
	private CameraPosition   mPreservedCameraPosition;
	/**
	 * Text the alias field was last filled with; a field still equal to it counts as unedited.
	 */
	private String mInitialAliasString;
	private boolean mIsLocationDrag;
	private boolean mIsTipShown;
	private boolean mStarted;
	private boolean mStopped;
	/**
	 * True while Done or back still has to validate and save; set on each start and on each Done
	 * click, cleared after a save.
	 */
	private boolean mFragmentStatePreservingNeeded;
	private boolean mAdjustmentLocationDialogWasShown;
	/**
	 * Cleared by Cancel, so popInternalBackStack closes without saving.
	 */
	private boolean mIsNeedSaveLocation = true;	

	public LocationNicknameFragment() {
		super();
		mPinMarkerDragEnabled = null;
		mPinMarkerDragDisabled = null;
		mInitialAliasString = null;
	}
	
	@Override
	protected int getLayout() {
		return R.layout.location_nickname_view;
	}

	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.LOCATION_NICKNAME;
	}
	
	/**
	 * Registers the duplicate-alias and pinpoint presentation dialogs for this screen under ids
	 * 10037 and 10040; showDialog later uses the same ids.
	 */
	@Override
	protected void initDialogBuilders() {		
		WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
		mComponentsProvider.getNavigator().addDialogBuilder(createLocationAliasDuplicationDialogBuilder(), 
				10037, getScreenId());
		mComponentsProvider.getNavigator().addDialogBuilder(createLocationPinpointPresentationDialogBuilder(), 
				10040, getScreenId());
	}   

	@Override
	protected void initializeContent(LayoutInflater inflater, View content) {
		super.initializeContent(inflater, content);
		
		mLocationSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
		mMapViewContainer = (ViewGroup)content.findViewById(R.id.location_nickname_map_holder);
		mEditLocationControl = new EditLocationFieldController(content.findViewById(R.id.location_item_edit_field_holder));
	
		initDoneBtn(content);
		initCancelBtn(content);
    	// Without arguments there is nothing to edit, so the screen pops itself and skips the rest
    	// of setup.
    	if (getArguments() == null) {
			mComponentsProvider.getNavigator().popBackStack();
			return;
		}
		mLocation = getArguments().getParcelable("location_key");
		mIsNewLocation = getArguments().getBoolean("new_location_key", false);
		mIsNeedSetLocationAsHome = getArguments().getBoolean("location_set_as_home_key", false);
				
		if (mLocation == null) {
			mComponentsProvider.getNavigator().popBackStack();
		}
		// Pixel sizes used as the width and height of the two ring bitmaps in startMap.
		mLocationSearchPinPointRingFocusOffSize = getResources().getDimensionPixelSize(R.dimen.location_search_pin_point_ring_focus_off_size);
		mLocationSearchPinPointRingFocusOnSize = getResources().getDimensionPixelSize(R.dimen.location_search_pin_point_ring_focus_on_size);
		mIsLocationDrag = false;
		mIsTipShown = false;
	}

	@Override
	public void onStart() {
		super.onStart();	
		
		// Reset on every start so that a Cancel from an earlier visit doesn't carry over.
		mIsNeedSaveLocation = true;
		mFragmentStatePreservingNeeded = true;
		mAdjustmentLocationDialogWasShown = false;
		if (mLocation != null) {
			// With no stored alias the field shows the short description; for example, alias ""
			// and description "Springfield" show "Springfield".
			if (TextUtils.isEmpty(mLocation.getLocationId().getAlias())) {
				mInitialAliasString = mLocation.getShortDescription();
			} else {
				mInitialAliasString = mLocation.getLocationId().getAlias();
			}
			mEditLocationControl.setText(mInitialAliasString);
		}
		
		startFragmentIfNecessary();
		// Queued rather than shown directly; handleMessage decides whether the dialog applies.
		sendMessageShowLocationPinpointPresentationDialog();
	}

	@Override
	public void onStop() {
		stopFragmentIfNecessary();
		super.onStop();
	}

	@Override
	public void onDetach() {
		// Forces the next startMap to capture the camera again.
		mPreservedCameraPosition = null;
		super.onDetach();
	}
	
	@Override
	public boolean hasInternalBackStack() {
		return true;
	}

	@Override
	public boolean popInternalBackStack(Bundle params) {
		// Returning true keeps the screen open when the duplicate dialog is shown; returning false
		// lets the pop go ahead. On a save, the result code and, for set-as-home, the updated
		// mLocation are written into params.
		if (mIsNeedSaveLocation) {
			if (!handleFragmentStateIfNeeded()) {
				return true;
			}
			if (params != null) {
				params.putInt("screen_result",
						1002);
				if (mIsNeedSetLocationAsHome) {
					params.putBoolean("location_set_as_home_key",
							true);				
					params.putParcelable("location_key", mLocation);
				}
			}
		}
		prepareFragmentForClosing();
		return false;
	}
	
	// Implements InfoWindowAdapter interface
	
	@Override
	public View getInfoContents(Marker marker) {
		// Both hooks inflate the same balloon layout; with getInfoWindow returning a view, the
		// Maps library uses it as the whole window.
		return LayoutInflater.from(getContext()).inflate (R.layout.ballon_overlay, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return LayoutInflater.from(getContext()).inflate(R.layout.ballon_overlay, null);
	}
	
	// Implements OnMarkDragListener interface
	
	@Override
	public void onMarkerDrag(Marker marker) {
		// Keeps the visible drag-enabled pin at the position of the marker being dragged.
		mPinMarkerDragEnabled.setPosition(marker.getPosition());		
	}
	
	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Swaps the pins back and locks dragging until onLoadSucceed or onLoadFailed runs again.
		mPinMarkerDragDisabled.setVisible(true);
		mPinMarkerDragEnabled.setVisible(false);
		mPinMarkerDragDisabled.setDraggable(false);		
		// A pending lookup message is dropped so that only the latest drop position is searched.
		mUiThreadHandler.removeMessages(MSG_PINPOINT_LOCATION);
		Message msg = Message.obtain(mUiThreadHandler,
				                         MSG_PINPOINT_LOCATION,
				                         marker.getPosition());
		mUiThreadHandler.sendMessage(msg);		
		
		mIsLocationDrag = true;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// Remembered so a failed or empty lookup can move both pins, and the place, back.
		mLastValidLocationPosition = mPinMarkerDragDisabled.getPosition();
		// Snapshot taken before the drag so a rollback restores both the pin and the place.
		mLastValidPinPointedLocation = mPinPointedLocation;
		mPinMarkerDragDisabled.setVisible(false);
		mPinMarkerDragEnabled.setVisible(true);
	}
	
	// Implements WSIAsyncTaskDelegate
	
	@Override
	public void onPreLoad() {
	    mComponentsProvider.getProgressIndicatorController().startProgress(PINPOINT_LOCATION_TASK);			
	}

	@Override
	public String getAssociatedAsyncTaskKey() {
		// The dragged position is part of the key, so lookups for different positions have
		// different keys.
		return "WSI_find_pinpoint_location_task_" + mLastDraggedPosition;
	}

	@Override
	public void loadData() throws Throwable {
	    // Each attempt runs ObtainLocationDetailsAction; the error is logged and rethrown so the
	    // task can report the failure.
	    try {	    	
            mActionExecutor.executeAction(new ObtainLocationDetailsAction(),                                       
                                          OBTAIN_LOCATION_ATTEMTPS_COUNT,
                                          OBTAIN_LOCATION_ATTEMTPS_DELAY);           
    	} catch (Throwable thr) {
	        if (MapConfigInfo.DEBUG) Log.e(mTag, "loadData :: failed to obtain location details", thr);
	        
	        throw thr;
	    }
	}

	@Override
	public PreciseLocation getLoadedData() {
		return mFoundPinPointedLocation;
	}

	@Override
	public void onObtainLoadedData(Object data) {
		// The lookup result replaces the field only if the user hasn't edited it: with initial
		// "Springfield" and the field unchanged, a found "Shelbyville" becomes both text and
		// initial, while a typed "Home" is left alone.
		mPinPointedLocation = (PreciseLocation)data;
		if (mEditLocationControl.getText().equals(mInitialAliasString) && mPinPointedLocation != null) {
			mInitialAliasString = mPinPointedLocation.getShortDescription();
			mEditLocationControl.setText(mInitialAliasString);
		}
	}

	@Override
	public void onLoadSucceed() {
		// A successful lookup with no result still rolls back; a found place clears the rollback
		// position.
		if (mPinPointedLocation == null) {
			restoreUIAccordingToLastValidLocation();
		} else {
			mLastValidLocationPosition = null;
		}
		mPinMarkerDragDisabled.setDraggable(true);
		mComponentsProvider.getProgressIndicatorController().stopProgress(PINPOINT_LOCATION_TASK);
	}

	@Override
	public void onLoadFailed() {		
		// Rolls back first, then clears the rollback position and unlocks dragging.
		restoreUIAccordingToLastValidLocation();
		mLastValidLocationPosition = null;
		mPinMarkerDragDisabled.setDraggable(true);
		mComponentsProvider.getProgressIndicatorController().stopProgress(PINPOINT_LOCATION_TASK);
	}
	
	// Implements Handler.Callback
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean messageHandled = true;
		switch(msg.what) {
		case MSG_PINPOINT_LOCATION:			
			mLastDraggedPosition = (LatLng) msg.obj;			
			findLocationAsync();
			break;
		case MSG_PINPOINT_LOCATION_PRESENTATION_DIALOG:			
			if (isNeedShowPinpointPresentationDialog()) {
				showPinpointLocationPresentationDialog();
			}
			break;
		default:
			if (AppConfigInfo.DEBUG)
				Log.w(mTag, "handleMessage :: unknown msg; msg = " + msg.what);		
			// Unknown codes are reported as unhandled.
			messageHandled = false;
		}

		return messageHandled;
	}
	
	/**
	 * Each guard resets the other's flag, so start and stop alternate and repeated onStart calls
	 * don't attach the map twice.
	 */
	private void startFragmentIfNecessary() {
		if (!mStarted) {
			doStartFragment();
			mStarted = true;
			mStopped = false;
		}
	}

	private void stopFragmentIfNecessary() {
		if (!mStopped) {
			doStopFragment();
			mStopped = true;
			mStarted = false;
		}
	}

	/**
	 * The map is attached only when this screen is the current destination or the current
	 * destination shows no map of its own. The host activity must be a WSIMapViewHolder. The
	 * shared view is detached from any previous parent before startMap adds it.
	 */
	private void doStartFragment() {
		Set<DestinationEndPoint> destinationWithMap = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getUITheme()
				.getDestinationsWithMap();
		DestinationEndPoint curDestination = mComponentsProvider.getNavigator().getCurrentDestination();		
		if (curDestination == getScreenId() || !destinationWithMap.contains(curDestination)) {
			mFragmentView.setVisibility(View.VISIBLE);
			// Init map view
			mMapViewHolder = (WSIMapViewHolder)getContext();						
			try {
				mWSIMapView = mMapViewHolder.getMapView(1, false);			
			} catch (GooglePlayServicesNotAvailableException gpsnae) {
				if (MapConfigInfo.DEBUG) Log.e(mTag, "initMap :: Google Play Services error", gpsnae);
				// On a Play Services error the holder handles it, and with no map view startMap is
				// skipped.
				mMapViewHolder.handleGooglePlayServicesError(gpsnae.errorCode);
				mWSIMapView = null;
			}		
			if (mWSIMapView != null) {				
				ViewGroup parent = (ViewGroup)mWSIMapView.getParent();
				if (parent != null) {
					parent.removeView(mWSIMapView);
				}
				startMap();
			}
		}
	}

	/**
	 * Releases the holder reference; the next start fetches it again.
	 */
	private void doStopFragment() {
		if (mWSIMapView != null) {			
			stopMap();
		}
		mMapViewHolder = null;		
	}
	
	private void initCancelBtn(View content) {
        View cancel = content.findViewById(R.id.location_nickname_view_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Clears the save flag before popping, so popInternalBackStack only cleans up.
			    mIsNeedSaveLocation = false;
				mComponentsProvider.getNavigator().popBackStack();
			}
		});
    }

    private void initDoneBtn(View content) {
        View done = content.findViewById(R.id.location_nickname_view_done);
        done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rearms the check; on success the screen pops with an empty Bundle. Because a
				// save clears the flag, a later call of handleFragmentStateIfNeeded returns true
				// without saving twice.
				mFragmentStatePreservingNeeded = true;
				if (handleFragmentStateIfNeeded()) {
				    mComponentsProvider.getNavigator().popBackStack(new Bundle());
				}
			}
		});
    }
    
    private void startMap() {
    	if (mWSIMapView != null) {
    		// Disables the shared map view, hides its overlays and makes this fragment its drag
    		// listener and info-window adapter until stopMap undoes these.
    		mWSIMapView.setEnabled(false);    		
    		mMapViewContainer.addView(mWSIMapView);
    		mWSIMapView.onStart();
    		mWSIMapView.onResume();
    		mWSIMapView.getWSIMap().dismissMapGeoCallout(false);
    		mWSIMapView.getWSIMap().setMapPadding(0, 0, 0, 0);
    		mWSIMapView.getWSIMap().setMapOverlaysVisibility(false);
    		mWSIMapView.getWSIMap().setInfoWindowAdapter(this);
    		mWSIMapView.getWSIMap().setOnMarkerDragListener(this);
    		
    		//add pin at native location
    		final Location locationToRender = mPinPointedLocation == null ? mLocation : mPinPointedLocation;
    		// The camera is captured only the first time after attach or detach, so a restart
    		// keeps the camera from before the screen opened.
    		if (mPreservedCameraPosition == null) {
    			mPreservedCameraPosition  = mWSIMapView.getWSIMap().getCameraPosition();    			
    			if (mPreservedCameraPosition != null && MAP_ZERO_POINT.equals(mPreservedCameraPosition.target)) {
    				mPreservedCameraPosition = null;
    			}
    		}
    		resolveMapCameraPosition(locationToRender);    		    				    		
    		// Order matters: addPin reads mDragInProgressBitmap when it is called, so the focus-on
    		// ring is drawn before the drag-enabled pin is added and a new focus-off bitmap is
    		// drawn before the other pin.
    		mDragInProgressBitmap = Bitmap.createBitmap(mLocationSearchPinPointRingFocusOnSize,
    				                                    mLocationSearchPinPointRingFocusOnSize,
    				                                    Bitmap.Config.ARGB_8888);
    		applyParamsToBitmap(R.drawable.location_search_pin_point_focus_on);
    		// Old markers are removed first so that a restart doesn't leave duplicate pins.
    		removePinIfNeeded(mPinMarkerDragEnabled);
    		mPinMarkerDragEnabled = addPin(locationToRender.getGeoPoint());
    		mPinMarkerDragEnabled.setVisible(false);
    		removePinIfNeeded(mPinMarkerDragDisabled);
    		mDragInProgressBitmap = Bitmap.createBitmap(mLocationSearchPinPointRingFocusOffSize,
                                                        mLocationSearchPinPointRingFocusOffSize,
                                                        Bitmap.Config.ARGB_8888);
    		applyParamsToBitmap(R.drawable.location_search_pin_point_focus_off);
    		mPinMarkerDragDisabled = addPin(locationToRender.getGeoPoint());
    		mPinMarkerDragDisabled.setInfoWindowAnchor(0.5f, 0.5f);
    		mLastValidLocationPosition = locationToRender.getGeoPoint();
    		// The tip balloon opens on the first start after initializeContent only.
    		if (!mIsTipShown) {
    		    mPinMarkerDragDisabled.showInfoWindow();
    		    mIsTipShown = true;
    		}
    	}	
    }
    
    private void stopMap() {
        if (mWSIMapView != null) {    
        	// A preserved camera at minimum zoom is replaced by the box around the current map
        	// location when one exists; otherwise the preserved camera is restored. With nothing
        	// preserved the default box is used.
        	if (mPreservedCameraPosition != null) {
        		if (mPreservedCameraPosition.zoom == mWSIMapView.getWSIMap().getMinZoomLevel()) {
        			WSIAppLocationsSettings locationsSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        			WSIMapLocation mapLocation = locationsSettings.getCurrentWSIMapLocation();
        			
            		if (mapLocation == null || mapLocation.getGeoCoordinates() == null) {
            			mWSIMapView.getWSIMap().animateCamera(CameraUpdateFactory.newCameraPosition(mPreservedCameraPosition),
        			                                          1, null);
            		} else  {
            			moveCameraToDefaultPosition();
            		}
        		} else {
        			mWSIMapView.getWSIMap().animateCamera(CameraUpdateFactory.newCameraPosition(mPreservedCameraPosition),
                                                          1, null);
        		}
        		mPreservedCameraPosition = null;
        	} else {
        		moveCameraToDefaultPosition();
        	}
        	// After the camera, markers are removed and the map is paused, detached and given back
        	// its overlays and listeners.
        	removePinIfNeeded(mPinMarkerDragEnabled);
        	removePinIfNeeded(mPinMarkerDragDisabled);
            mWSIMapView.onPause();
            mWSIMapView.onStop();
            mMapViewContainer.removeView(mWSIMapView);
            mWSIMapView.getWSIMap().setMapOverlaysVisibility(true);
            mWSIMapView.getWSIMap().setOnMarkerDragListener(null);
            mWSIMapView.getWSIMap().setInfoWindowAdapter(null);            
    		mWSIMapView = null;            
        }
    }
    
	/**
	 * Fits the camera to the LATITUDE/LONGITUDE_BOUND_OFFSET box around the current map location;
	 * does nothing when there is no location or it has no coordinates.
	 */
	private void moveCameraToDefaultPosition() {
		WSIAppLocationsSettings locationsSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
		WSIMapLocation mapLocation = locationsSettings.getCurrentWSIMapLocation();
        if (mapLocation != null && mapLocation.getGeoCoordinates() != null) { 			         
            mWSIMapView.getWSIMap().animateCamera(CameraUpdateFactory.newLatLngBounds(
            		LatLngBounds.builder()
            		        .include(new LatLng(mapLocation.getGeoCoordinates().latitude - LATITUDE_BOUND_OFFSET, mapLocation.getGeoCoordinates().longitude - LONGITUDE_BOUND_OFFSET))
            		        .include(new LatLng(mapLocation.getGeoCoordinates().latitude + LATITUDE_BOUND_OFFSET, mapLocation.getGeoCoordinates().longitude + LONGITUDE_BOUND_OFFSET))
            		        .build(), 0)            		
            		, 1, null);
        }
	}
	
    /**
     * Centred, draggable marker whose icon is the current contents of mDragInProgressBitmap.
     */
    private Marker addPin(LatLng geoPoint) {
		WSIMap map = mWSIMapView.getWSIMap();		
		return map.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
			    .position(geoPoint)
			    .icon(BitmapDescriptorFactory.fromBitmap(mDragInProgressBitmap))
			    .draggable(true));		
    }
    
    private void removePinIfNeeded(Marker marker) {
		if (marker != null) {
			marker.remove();			
		}
    }
    
    /**
     * Marks the location as pinpointed only if it isn't marked yet.
     */
    private void setLocationsAsPinpointed(Location location) {
    	if (!LocationUtils.isLocationPinpointed(getActivity(), location)) {
    		LocationUtils.setLocationAsPinPointed(getActivity(), location);
    	}
    }
    
    /**
     * Draws the drawable stretched over the whole of mDragInProgressBitmap.
     */
    private void applyParamsToBitmap(int drawableResId) {
        final Canvas canvas = new Canvas(mDragInProgressBitmap);        
        Drawable d = getContext().getResources().getDrawable(drawableResId);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
    }
    
    /**
     * Posted to the map view so it runs later; the null check covers a map stopped in between.
     * Aims the camera at the target at street zoom 14, and does nothing when mLocation is null.
     */
    private void resolveMapCameraPosition(final Location targetLocation) {
    	if (mLocation != null) {    		
    		mWSIMapView.post(new Runnable() {				
				@Override
				public void run() {					
					// the map may already be stopped when this runs
					if (mWSIMapView != null) {
						LatLng locationCoordinates = targetLocation.getGeoCoordinates();											
						mWSIMapView.getWSIMap().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
								                                          .target(locationCoordinates)
								                                          .zoom(MAP_ZOOM_STREET_LEVEL)
								                                          .build()),
								                              1, null);
					}
				}
			});
    	}
    }
    
    /**
     * Compares the trimmed text with mInitialAliasString. On a duplicate it shows the warning,
     * keeps the flag set and refuses to close, so the next attempt checks again.
     */
    private boolean handleFragmentStateIfNeeded() {
        boolean isClosingAllowed = true;
    	if (mFragmentStatePreservingNeeded) {
        	final String newAlias = mEditLocationControl.getText().trim();
        	boolean isAliasChanged = !newAlias.equals(mInitialAliasString);
        	if (shouldShowDuplicateLocationsDialog(mLocation,
        			                               newAlias,
        			                               isAliasChanged)) {
        		showDuplicateLocationsDialog();
        		isClosingAllowed = false;
        	} else {
        		// An unchanged field saves the stored alias, not the shown text: a field showing
        		// the fallback "Springfield" over an empty alias leaves the alias empty.
        		final String aliasString = isAliasChanged ? newAlias :
        			                                                     mLocation.getLocationId().getAlias();
        		if (isAliasChanged) {
        			mInitialAliasString = newAlias;
        		}
        		mFragmentStatePreservingNeeded = false;        		        		        		        		
        		updateLocation(aliasString);        		
        		// New locations are added to the stationary list only after updateLocation has
        		// run.
        		if (mIsNewLocation) {
        			mLocationSettings.addStationaryLocation(mLocation);
        		}
        	}
    	}
    	return isClosingAllowed;
    }

    private boolean shouldShowDuplicateLocationsDialog(Location editedLocation,
    		                                           String newAliasString,
                                                       boolean isAliasChanged) {
    	boolean showDialog = false;
    	// Only new locations or changed aliases are checked, against the short description of
    	// every other stationary location, case-insensitively; one at the same geo point is
    	// skipped. For example, "home" matches "Home" at a different point.
    	if (mIsNewLocation || isAliasChanged) {
    		// an empty alias is checked against the location's long description
    		final String forwardCheckAliasString = TextUtils.isEmpty(newAliasString) ? editedLocation.getLongDescription(false)
    				                                                                                                  : newAliasString;    		
            for (Location locItem : mLocationSettings.getStationaryLocations()) {
            	if (!locItem.getGeoPoint().equals(editedLocation.getGeoPoint())
            			&& forwardCheckAliasString.equalsIgnoreCase(locItem.getShortDescription())) {
            		showDialog = true;
            		break;
            	}
            }
    	}		
		return showDialog;
    }
    
    private void showDuplicateLocationsDialog() {
    	mComponentsProvider.getNavigator().showDialog(10037);
    }
    
    private void sendMessageShowLocationPinpointPresentationDialog() {
        // Removing a pending message first keeps at most one queued.
        mUiThreadHandler.removeMessages(MSG_PINPOINT_LOCATION_PRESENTATION_DIALOG);
        mUiThreadHandler.sendEmptyMessage(MSG_PINPOINT_LOCATION_PRESENTATION_DIALOG);
    }
    
    private void showPinpointLocationPresentationDialog() {
    	mComponentsProvider.getNavigator().showDialog(10040);
    }
    
    /**
     * True unless both the new and the stored alias are empty.
     */
    private boolean locationAliasReplacingNeeded(Location location, String newAliasString) {
    	return !TextUtils.isEmpty(newAliasString) || !TextUtils.isEmpty(location.getLocationId().getAlias());
    }
    
    private void updateLocation(String aliasString) {    	    	
    	// With a pinpointed place, the alias goes on the new place, settings replace the old
    	// location with it, and mLocation points to it from then on. Otherwise only an alias that
    	// differs from the stored one is written. Both paths then mark the location as pinpointed.
    	if (mPinPointedLocation != null) {
    		mPinPointedLocation.setAlias(aliasString);    		
    		mLocationSettings.updateLocation(mLocation, mPinPointedLocation);    		    		
    		mLocation = mPinPointedLocation;
    	} else if (aliasString != null && !aliasString.equals(mLocation.getLocationId().getAlias())){
    	    mLocationSettings.setLocationAlias(mLocation, aliasString);        	    	
        }
    	
    	setLocationsAsPinpointed(mLocation);
    }
    
    /**
     * Non-cancelable warning for an alias that matches another location, registered under 10037.
     */
    private DialogFragmentBuilder createLocationAliasDuplicationDialogBuilder() {
		AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(mWsiApp,
																									mComponentsProvider.getNavigator(),
																									10037);
		builder.setMinSize(mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_width),
				           mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_height));
		builder.setMessage(R.string.location_adjustment_alias_duplication_warning_text);
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		builder.setBackButtonListener(new DialogFragmentBuilder.BackButtonListener() {			
			@Override
			public boolean onBackButton() {
				return true;
			}
		});
		
		return builder;
	}
    
    /**
     * Non-cancelable introduction to pin adjustment, registered under 10040.
     */
    private DialogFragmentBuilder createLocationPinpointPresentationDialogBuilder() {
		AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(mWsiApp,
																									mComponentsProvider.getNavigator(),
																									10040);
		builder.setMinSize(mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_width),
				           mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_height));
		builder.setTitle(R.string.location_presentation_title);
		builder.setMessage(R.string.location_adjustment_info);
		builder.setCancelable(false);		
		builder.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
				
		return builder;
	}
    
   
    /**
     * Cancels any task already registered for this delegate, then starts a new one and registers
     * it, so only the latest drag's lookup stays active.
     */
    private void findLocationAsync() {
        WSIAsyncTasksManager.LoadDataTask task = WSIAsyncTasksManager.getTask(this);
        if (task != null) {            
            task.cancel(true);
        }
        mLocationPinpointingTask = new WSIAsyncTasksManager.LoadDataTask(this);
        mLocationPinpointingTask.execute();
        WSIAsyncTasksManager.addTask(this, mLocationPinpointingTask);
    }
    
    private void restoreUIAccordingToLastValidLocation() {
		// Moves both pins to the rollback position and restores the place from before the drag.
		Toast.makeText(getActivity(), "Failed to find location!", Toast.LENGTH_SHORT).show();
		mPinMarkerDragDisabled.setPosition(mLastValidLocationPosition);
		mPinMarkerDragEnabled.setPosition(mLastValidLocationPosition);    	
		mPinPointedLocation = mLastValidPinPointedLocation;
    }
    
    /**
     * Hides the keyboard, cancels any lookup and drops the pinpointed place so a later startMap
     * draws mLocation again; the progress is stopped only if the provider and its controller
     * exist.
     */
    private void prepareFragmentForClosing() {
    	UIUtils.hideSoftKeyboard(mFragmentView);        
    	if (mLocationPinpointingTask != null) {    		
	        mLocationPinpointingTask.cancel(true);
	        mLocationPinpointingTask = null;
    	}
    	mPinPointedLocation = null;
    	
    	if (mComponentsProvider != null && mComponentsProvider.getProgressIndicatorController() != null) {
			mComponentsProvider.getProgressIndicatorController().stopProgress(PINPOINT_LOCATION_TASK);
		}
    }
    
    /**
     * The introduction is shown only for an existing, not yet pinpointed location opened for
     * setting as home.
     */
    private boolean isNeedShowPinpointPresentationDialog() {
    	return !LocationUtils.isLocationPinpointed(getActivity(), mLocation) && !mIsNewLocation
    			&& mIsNeedSetLocationAsHome;
    }
    
	/**
	 * Wraps the alias EditText and its clear button; clearing sets the text to empty.
	 */
	private static class EditLocationFieldController {

		private EditText      mEditText;
		private ImageButton   mClearTextButton;

		public EditLocationFieldController(View editLocationFieldHolder) {
			mEditText = (EditText) editLocationFieldHolder.findViewById(R.id.location_item_edit_field);
			mClearTextButton = (ImageButton) editLocationFieldHolder.findViewById(R.id.location_item_edit_field_clear_btn);
			mClearTextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEditText.setText("");
				}
			});
		}

		public String getText() {
			return mEditText.getText().toString();
		}

		public void setText(String text) {
			mEditText.setText(text);
		}
	}
    
    /**
     * Reverse lookup run on the task thread; the result reaches the UI through getLoadedData.
     */
    private class ObtainLocationDetailsAction implements ExecuteActionUtils.IAction {

		@Override
		public void perform() throws Throwable {
			if (mLastDraggedPosition != null) {
				// Reset before searching, so an empty result yields null rather than the previous
				// place. The first match is wrapped with the dragged coordinates, not its own.
				// Without a drag position nothing changes.
				mFoundPinPointedLocation = null;			
				List<Location> locations = mWsiApp
		                .getLocationSearchProvider().searchLocationByCoordinates(mLastDraggedPosition.latitude,
		                															mLastDraggedPosition.longitude);
		        // use the first found location
		        if (locations != null && !locations.isEmpty()) {            	            	
		            mFoundPinPointedLocation = new PreciseLocation(locations.get(0), mLastDraggedPosition.latitude,
		            		                                  mLastDraggedPosition.longitude);
		        }
			}
		}

		@Override
		public void onFailedToPerformAction(Throwable error) throws Throwable {				
		}

		@Override
		public String getActionDescription() {
			return mTag + ":: obtaining location details";
		}    	
    }

}
