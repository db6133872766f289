package com.belronor.android.framework.app.settings.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * Static helpers around the system LocationManager. Each method does nothing, or returns false or
 * null, when the service or the listener is missing.
 */
public class LocationUtilities {

    /**
     * Request updates from GPS provider
     * @param context application context
     * @param locationListener listener to handle location updates
     * @param minTime minimum time interval between location updates
     * @param minDistance minimum distance between location updates
     */
    public static void requestGpsUpdates(final Context context, final LocationListener locationListener, final long minTime, final float minDistance) {
        // requestLocationUpdates needs location permission (otherwise SecurityException) and a
        // Looper on the calling thread to deliver callbacks. minTime is in milliseconds and
        // minDistance in meters.
        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationListener != null) {

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                    minDistance, locationListener);
        }

    }
    
    /**
     * Request updates from network provider
     * @param context application context
     * @param locationListener listener to handle location updates
     * @param minTime minimum time interval between location updates
     * @param minDistance minimum distance between location updates
     */
    public static void requestNetworkLocationUpdates(final Context context, final LocationListener locationListener, final long minTime, final float minDistance) {
        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationListener != null) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
                    minDistance, locationListener);
        }

    }
    
    /**
     * Request updates from all enabled providers
     * @param context application context
     * @param locationListener listener to handle location updates
     * @param minTime minimum time interval between location updates
     * @param minDistance minimum distance between location updates
     */
    public static void requestEnabledLocationProvidersUpdates(final Context context, final LocationListener locationListener, final long minTime, final float minDistance) {
        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationListener != null) {
            // Returns only enabled providers, possibly including the passive one. The same
            // listener is registered with each, so one discardLocationUpdates call removes them
            // all.
            List<String> enabledProvidersList = locationManager.getProviders(true);
            for (String providerName : enabledProvidersList) {
                locationManager.requestLocationUpdates(providerName, minTime,
                        minDistance, locationListener);
            }
        }

    }
    
 
    /**
     * Discard updates
     * @param context application context
     * @param locationListener listener to handle location updates
     */
    public static void discardLocationUpdates(final Context context, final LocationListener locationListener) {
        final LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationListener != null) {
            // Unregisters the listener from every provider it was registered with.
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Returns the last cached fix, which may be old, or null if the provider has none or the
     * service is unavailable.
     */
    public static android.location.Location getCurrentGpsLocation(final Context context) {

        android.location.Location res = null;

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            res = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        return res;
    }

    public static android.location.Location getCurrentNetworkLocation(final Context context) {

        android.location.Location res = null;

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            res = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return res;
    }

    public static boolean isGpsEnabled(final Context context) {
        boolean res = false;
        
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This setting may be null or empty. GPS counts as enabled only if the provider is on and
        // this setting also lists something.
        String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED );
        
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !TextUtils.isEmpty(locationProviders)) {
            res = true;
        }

        return res;
    }

    public static boolean isNetworkProviderEnabled(final Context context) {
        boolean res = false;

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            res = true;
        }

        return res;
    }

    public static boolean isAnyLocationProviderEnabled(final Context context) {
        boolean res = false;

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final List<String> providers = locationManager != null? locationManager.getProviders(true) : null;
        if (providers != null && !providers.isEmpty()) {
            // A lone passive provider does not count: ["passive"] gives false,
            // ["passive","network"] gives true, and an empty list gives false.
            res = providers.size() == 1? !providers.get(0).equals(LocationManager.PASSIVE_PROVIDER) : true;
        }

        return res;
    }
}
