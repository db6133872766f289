/*
 * Remembers which locations have been pinpointed, in the default shared preferences under a single
 * key. The value is a JSON array whose elements are each location id's own JSON array form.
 * setLocationAsPinPointed appends to it, and isLocationPinpointed searches the stored text for the
 * id's serialized form.
 */
package com.belronor.android.weather.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.Location;

import org.json.JSONArray;
import org.json.JSONException;

class LocationUtils {
    private static final String TAG = LocationUtils.class.getName();

    private static final String KEY_SHOWED_PINPOINT_LOCATIONS = "shown_pinpoint_locations";

    /**
     * Returns false for a null location or a missing or empty stored value. The test is a
     * substring match on the stored text: if an id serializes to ["a","b"], a stored
     * [["x"],["a","b"]] matches.
     */
    static boolean isLocationPinpointed(final Context context, final Location location) {

        boolean result = false;
        if (location != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            final String jsonArrayValue = sp.getString(KEY_SHOWED_PINPOINT_LOCATIONS, null);
            try {
                if (!TextUtils.isEmpty(jsonArrayValue)) {
                    result = jsonArrayValue.contains(location.getLocationId().toJsonArray().toString());
                }
            } catch (JSONException e) {
                // A JSON error only logs in debug builds, and the method returns false.
                if (AppConfigInfo.DEBUG) {
                    Log.e(TAG, "isLocationShow :: failed to deserialize def locations. " + e.getMessage());
                }
            }
        }

        return result;
    }

    static void setLocationAsPinPointed(final Context context, final Location location) {
        if (location != null) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            final String jsonArrayValue = sp.getString(KEY_SHOWED_PINPOINT_LOCATIONS, null);
            try {
                // Starts a new array when nothing is stored, else parses the stored one. The id is
                // appended without checking, so marking the same location twice stores it twice.
                JSONArray jsonArray = new JSONArray();
                if (!TextUtils.isEmpty(jsonArrayValue)) {
                    jsonArray = new JSONArray(jsonArrayValue);
                }
                jsonArray.put(location.getLocationId().toJsonArray());
                // commit writes the updated array synchronously before the method returns.
                sp.edit().putString(KEY_SHOWED_PINPOINT_LOCATIONS, jsonArray.toString()).commit();
            } catch (JSONException e) {
                // On a parse or serialization error the stored value is left unchanged.
                if (AppConfigInfo.DEBUG) {
                    Log.e(TAG, "setLocationAsShown :: failed to save json to preferences. " + e.getMessage());
                }
            }
        }
    }

}
