package com.belronor.android.framework.app.settings.location;

import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.StartElementListener;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's places: the saved (stationary) places in the user's order, the home place and the
 * current one, which the app shows. Either may instead be the device's place (GPS), looked up from
 * the LocationManager's fix and named by the location search service. The home place is the saved
 * place marked default; none marked means that GPS is home. The saved places start as the config's
 * "Locations/DefaultLocation" and are kept in the preferences. Called on the UI thread.
 */
public class WSIAppLocationsSettings extends AbstractWSIAppSettingsImpl {

    private static final String TAG = WSIAppLocationsSettings.class.getSimpleName();
    private static final String KEY_LOCATIONS = "stationary_locations";
    private static final String KEY_PRECISE_LOCATIONS = "precise_stationary_locations";
    private static final String KEY_CURRENT_LOCATION = "current_location_index";
    /** The current location index that stands for GPS. */
    private static final int GPS_INDEX = -1;

    private final Set<CurrentLocationChangeListener> mCurrentLocationChangeListeners =
            new LinkedHashSet<CurrentLocationChangeListener>();
    private final Set<GPSLocationStateListener> mGPSLocationStateListeners = new LinkedHashSet<GPSLocationStateListener>();
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());
    private List<Location> mLocations = new ArrayList<Location>();
    private Location mConfigLocation;
    private Location mCurrentLocation;
    private boolean mGPSLocationIsCurrent;
    private GPSLocation mGPSLocation;
    private long mGPSLocationTime;
    /** Counts the GPS lookups, so that the answer of a cancelled one is dropped. */
    private int mGPSLookup;
    private boolean mGPSLookupRunning;
    private boolean mInitialized;
    private boolean mUpdateMapCameraPosition = true;

    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location fix) {
            onFix(fix);
        }
    };

    private final Runnable mFixTimeout = new Runnable() {
        @Override
        public void run() {
            cancelGPSLocationUpdate();
            notifyGPSLookupEnd(false);
        }
    };

    public WSIAppLocationsSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    /** Whether the places have been read. */
    public boolean isInitialized() {
        return mInitialized;
    }

    /** The place the app shows: a saved place, or the device's place, null until it is found. */
    public Location getCurrentLocation() {
        return mGPSLocationIsCurrent ? mGPSLocation : mCurrentLocation;
    }

    public WSIMapLocation getCurrentWSIMapLocation() {
        return getCurrentLocation();
    }

    public boolean isGPSLocationSetAsCurrent() {
        return mGPSLocationIsCurrent;
    }

    /** Whether the place is the current one; null stands for the device's place. */
    public boolean isCurrentLocation(Location location) {
        return location == null ? mGPSLocationIsCurrent : location == getCurrentLocation();
    }

    /** Makes a saved place current; null makes the home place current. */
    public void setStationaryLocationAsCurrent(Location location) {
        if (location == null) {
            setHomeLocationAsCurrent();
        } else if (mLocations.contains(location)) {
            mGPSLocationIsCurrent = false;
            mCurrentLocation = mLocations.get(mLocations.indexOf(location));
            save();
            notifyCurrentLocationChanged();
        }
    }

    /** Makes the device's place current and looks it up unless a recent one is known. */
    public void setGPSLocationAsCurrent() {
        mGPSLocationIsCurrent = true;
        save();
        notifyCurrentLocationChanged();
        checkUpdateGPSLocation(false);
    }

    /** The home place: the saved place marked default, or the device's place when GPS is home. */
    public Location getHomeLocation() {
        for (Location location : mLocations) {
            if (location.isDefaultLocation()) {
                return location;
            }
        }
        return mGPSLocation;
    }

    public boolean isGPSLocationSetAsHome() {
        for (Location location : mLocations) {
            if (location.isDefaultLocation()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes a saved place home; null makes the device's place home.
     *
     * @return whether the home place changed
     */
    public boolean setHomeLocation(Location location) {
        final int index = location == null ? GPS_INDEX : mLocations.indexOf(location);
        if (location == null ? isGPSLocationSetAsHome() : index < 0 || mLocations.get(index).isDefaultLocation()) {
            return false;
        }
        for (int i = 0; i < mLocations.size(); i++) {
            mLocations.get(i).setDefaultLocation(i == index);
        }
        save();
        if (location == null) {
            checkUpdateGPSLocation(false);
        }
        return true;
    }

    /** A new list of the saved places, in the user's order. */
    public List<Location> getStationaryLocations() {
        return new ArrayList<Location>(mLocations);
    }

    public void addStationaryLocation(Location location) {
        mLocations.add(location);
        save();
    }

    /**
     * Deletes a saved place. When it was current, the home place becomes current; when it was home,
     * GPS becomes home.
     *
     * @return false when the place is not saved
     */
    public boolean deleteStationaryLocation(Location location) {
        final int index = mLocations.indexOf(location);
        if (index < 0) {
            return false;
        }
        final Location deleted = mLocations.remove(index);
        if (deleted == mCurrentLocation && !mGPSLocationIsCurrent) {
            setHomeLocationAsCurrent();
        } else {
            save();
        }
        return true;
    }

    /**
     * Moves a saved place to the index at which the Locations list shows it. That list shows the
     * "current location" row first and leaves out the home place unless GPS is home; the home place
     * keeps its index in the saved order.
     */
    public void fixLocationPosition(Location location, int newIndex) {
        final Location home = isGPSLocationSetAsHome() ? null : getHomeLocation();
        final int homeIndex = mLocations.indexOf(home);
        final List<Location> shown = new ArrayList<Location>(mLocations);
        shown.remove(home);
        shown.remove(location);
        shown.add(home == null ? newIndex : newIndex - 1, location);
        if (home != null) {
            shown.add(homeIndex, home);
        }
        mLocations = shown;
        save();
    }

    /** Gives a place its nickname, and keeps it when the place is saved. */
    public void setLocationAlias(Location location, String alias) {
        final int index = mLocations.indexOf(location);
        location.setAlias(alias);
        if (index >= 0) {
            mLocations.get(index).setAlias(alias);
            save();
            if (mLocations.get(index) == getCurrentLocation()) {
                notifyCurrentLocationChanged();
            }
        }
    }

    /** Puts the replacement where the saved place stands; a place that is not saved is left alone. */
    public void updateLocation(Location location, Location replacement) {
        final int index = mLocations.indexOf(location);
        if (index >= 0) {
            final boolean current = mLocations.get(index) == mCurrentLocation;
            mLocations.set(index, replacement);
            if (current) {
                mCurrentLocation = replacement;
            }
            save();
            if (current && !mGPSLocationIsCurrent) {
                notifyCurrentLocationChanged();
            }
        }
    }

    /** The device's place, null until a lookup found it. */
    public GPSLocation getGPSLocation() {
        return mGPSLocation;
    }

    /**
     * Looks up the device's place: from the last fix when it is recent, else from the next fix of
     * the enabled providers. The listeners hear the lookup start and end.
     *
     * @param forced whether to look up again although the known place is recent
     */
    public void checkUpdateGPSLocation(boolean forced) {
        if (mGPSLookupRunning || !forced && mGPSLocation != null
                && System.currentTimeMillis() - mGPSLocationTime < WSIAppUtilConstants.TIME_TO_CACHE_GPS_LOCATION) {
            return;
        }
        for (GPSLocationStateListener listener : new ArrayList<GPSLocationStateListener>(mGPSLocationStateListeners)) {
            listener.onGPSLocationPreGet(mGPSLocationIsCurrent);
        }
        if (!LocationUtilities.isAnyLocationProviderEnabled(mContext)) {
            notifyGPSLookupEnd(false);
            return;
        }
        mGPSLookupRunning = true;
        android.location.Location fix = LocationUtilities.getCurrentGpsLocation(mContext);
        if (fix == null) {
            fix = LocationUtilities.getCurrentNetworkLocation(mContext);
        }
        if (fix != null && System.currentTimeMillis() - fix.getTime() < WSIAppUtilConstants.TIME_TO_CACHE_GPS_LOCATION) {
            onFix(fix);
        } else {
            LocationUtilities.requestEnabledLocationProvidersUpdates(mContext, mFixListener, 0,
                    WSIAppUtilConstants.MIN_LOCATION_UPDATES_DISTANCE);
            mUiThreadHandler.postDelayed(mFixTimeout, WSIAppUtilConstants.LOCATION_UPDATE_TIMEOUT);
        }
    }

    /** Stops a running lookup; its listeners hear no end. */
    public void cancelGPSLocationUpdate() {
        LocationUtilities.discardLocationUpdates(mContext, mFixListener);
        mUiThreadHandler.removeCallbacks(mFixTimeout);
        mGPSLookupRunning = false;
        mGPSLookup++;
    }

    /**
     * @param notifyNow whether the listener hears the current location at once
     */
    public void registerCurrentLocationChangeListener(CurrentLocationChangeListener listener, boolean notifyNow) {
        mCurrentLocationChangeListeners.add(listener);
        if (notifyNow) {
            listener.onCurrentLocationChanged(getCurrentLocation());
        }
    }

    public void unregisterCurrentLocationChangeListener(CurrentLocationChangeListener listener) {
        mCurrentLocationChangeListeners.remove(listener);
    }

    /**
     * @param notifyNow whether the listener hears at once of a lookup that runs
     */
    public void registerGPSLocationStateListener(GPSLocationStateListener listener, boolean notifyNow) {
        mGPSLocationStateListeners.add(listener);
        if (notifyNow && mGPSLookupRunning) {
            listener.onGPSLocationPreGet(mGPSLocationIsCurrent);
        }
    }

    public void unregisterGPSLocationStateListener(GPSLocationStateListener listener) {
        mGPSLocationStateListeners.remove(listener);
    }

    /** Whether a map moves its camera to the current location when it changes. */
    public boolean isUpdateMapCameraPossition() {
        return mUpdateMapCameraPosition;
    }

    public void setUpdateMapCameraPossition(boolean update) {
        mUpdateMapCameraPosition = update;
    }

    private void setHomeLocationAsCurrent() {
        mGPSLocationIsCurrent = isGPSLocationSetAsHome();
        mCurrentLocation = mGPSLocationIsCurrent ? null : getHomeLocation();
        save();
        notifyCurrentLocationChanged();
        if (mGPSLocationIsCurrent) {
            checkUpdateGPSLocation(false);
        }
    }

    /** Names the fix by the nearest place that the search service knows. */
    private void onFix(final android.location.Location fix) {
        LocationUtilities.discardLocationUpdates(mContext, mFixListener);
        mUiThreadHandler.removeCallbacks(mFixTimeout);
        final int lookup = ++mGPSLookup;
        new AsyncTask<Void, Void, GPSLocation>() {
            @Override
            protected GPSLocation doInBackground(Void... params) {
                try {
                    final List<Location> places = mWsiApp.getLocationSearchProvider()
                            .searchLocationByCoordinates(fix.getLatitude(), fix.getLongitude());
                    return places.isEmpty() ? null : new GPSLocation(places.get(0), fix.getLatitude(), fix.getLongitude());
                } catch (Exception e) {
                    if (AppConfigInfo.DEBUG) {
                        Log.w(TAG, "onFix :: the fix can not be named", e);
                    }
                    return null;
                }
            }

            @Override
            protected void onPostExecute(GPSLocation location) {
                if (lookup == mGPSLookup) {
                    mGPSLookupRunning = false;
                    if (location != null) {
                        mGPSLocation = location;
                        mGPSLocationTime = System.currentTimeMillis();
                    }
                    notifyGPSLookupEnd(location != null);
                    if (location != null && mGPSLocationIsCurrent) {
                        notifyCurrentLocationChanged();
                    }
                }
            }
        }.execute();
    }

    private void notifyGPSLookupEnd(boolean obtained) {
        for (GPSLocationStateListener listener : new ArrayList<GPSLocationStateListener>(mGPSLocationStateListeners)) {
            if (obtained) {
                listener.onGPSLocationObtained(mGPSLocationIsCurrent);
            } else {
                listener.onGPSLocationFailedObtain(mGPSLocationIsCurrent);
            }
        }
    }

    private void notifyCurrentLocationChanged() {
        final Location current = getCurrentLocation();
        for (CurrentLocationChangeListener listener :
                new ArrayList<CurrentLocationChangeListener>(mCurrentLocationChangeListeners)) {
            listener.onCurrentLocationChanged(current);
        }
    }

    /** Reads the saved places, or starts with the config's place. */
    private void load() {
        final String saved = mPrefs.getString(KEY_LOCATIONS, null);
        mLocations = new ArrayList<Location>();
        try {
            if (saved != null) {
                final JSONArray locations = new JSONArray(saved);
                final JSONArray precise = new JSONArray(mPrefs.getString(KEY_PRECISE_LOCATIONS, "[]"));
                for (int i = 0; i < locations.length(); i++) {
                    final Location location = new Location(locations.getJSONArray(i));
                    mLocations.add(precise.optBoolean(i) ? new PreciseLocation(location,
                            location.getGeoPoint().latitude, location.getGeoPoint().longitude) : location);
                }
            }
        } catch (JSONException e) {
            if (AppConfigInfo.DEBUG) {
                Log.w(TAG, "load :: the saved places can not be read", e);
            }
            mLocations.clear();
        }
        if (mLocations.isEmpty() && mConfigLocation != null) {
            mLocations.add(mConfigLocation);
        }
        final int current = mPrefs.getInt(KEY_CURRENT_LOCATION, 0);
        mGPSLocationIsCurrent = current == GPS_INDEX || current >= mLocations.size();
        mCurrentLocation = mGPSLocationIsCurrent ? null : mLocations.get(current);
        mInitialized = true;
        if (mGPSLocationIsCurrent || isGPSLocationSetAsHome()) {
            checkUpdateGPSLocation(false);
        }
    }

    private void save() {
        final JSONArray locations = new JSONArray();
        final JSONArray precise = new JSONArray();
        try {
            for (Location location : mLocations) {
                locations.put(location.toJsonArray());
                precise.put(location.isPreciseLocation());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mPrefs.edit().putString(KEY_LOCATIONS, locations.toString())
                .putString(KEY_PRECISE_LOCATIONS, precise.toString())
                .putInt(KEY_CURRENT_LOCATION, mGPSLocationIsCurrent ? GPS_INDEX : mLocations.indexOf(mCurrentLocation))
                .apply();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Locations";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("DefaultLocation").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        mConfigLocation = LocationSearchProvider.readLocation(attributes, true);
                    }
                });
                element.setEndElementListener(new EndElementListener() {
                    @Override
                    public void end() {
                        load();
                    }
                });
            }
        };
    }
}
