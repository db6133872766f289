package com.belronor.android.framework.app.settings.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A saved location holding place names, coordinates, a default flag and a LocationId with the id
 * and optional alias. Equality and hashing use every field, so setAlias and setDefaultLocation
 * change both; do not call them on an instance held in a hashed collection.
 */
public class Location implements WSIMapLocation {
    private LocationId mLocationId;

    /**
     * Two ids are equal only if both id and alias match, so the same id with and without an alias
     * counts as different.
     */
    public static class LocationId {
        private final String mId;
        private       String mAlias;

        public LocationId(final String locationID, final String locationAlias) {
            mId = locationID;
            mAlias = locationAlias;
        }

        public LocationId(final JSONArray jsonArray) throws JSONException {
            // the response format for the location object which is represented by location ID
            // is a JSONArray here. It includes ID and alias only so far and where ID is the first
            // item in array and it is mandatory data item whereas alias could be null
            mId = jsonArray.getString(0);
            // isNull is also true when index 1 is absent, so a one-element array yields a null
            // alias.
            if (!jsonArray.isNull(1)) {
                mAlias = jsonArray.getString(1);
            }
        }

        public String getId() {
            return mId;
        }

        public String getAlias() {
            return mAlias;
        }

        public JSONArray toJsonArray() throws JSONException {
            final JSONArray array = new JSONArray();

            // The response format for the location object which is represented by location ID
            // is a JSONArray here
            // It includes ID and alias only so far and where ID is the first item in array

            // ID is mandatory so just add it
            array.put(mId);

            // alias is optional so do not put if it is invalid
            if (!TextUtils.isEmpty(mAlias)) {
                // An empty alias is dropped, so an alias of "" written here reads back as null,
                // and the restored id no longer equals the original.
                array.put(mAlias);
            }

            return array;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Uses the same fields as equals, which keeps the hashCode contract.
            result = prime * result + ((mAlias == null) ? 0 : mAlias.hashCode());
            result = prime * result + ((mId != null) ? mId.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final LocationId other = (LocationId) obj;
            if (mAlias == null) {
                if (other.mAlias != null) {
                    return false;
                }
            } else if (!mAlias.equals(other.mAlias)) {
                return false;
            }
            if (mId == null) {
                if (other.mId != null) {
                    return false;
                }
            } else if (!mId.equals(other.mId)) {
                return false;
            }
            return true;
        }

    }

    private final String mCity;
    private final String mStateName;
    private final String mStateAbbreviation;
    private final String mCountryName;
    private final String mCountyName;
    private final String mZipCode;
    private boolean      mDefaultLocation;
    protected LatLng      mGeoPoint;

    /**
     * Constructor
     * 
     * @param id - id for this location
     * @param city - city for this location
     * @param latitude - latitude for this location
     * @param longitude - longitude for this location
     * @param stateName - state name for this location
     * @param stateAbbreviation - state abbreviation for this location
     * @param countryName - country name for this location
     * @param countyName - county name for this location
     * @param zipCode - zipcode for this location
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    public Location(final String id, final String city, final double latitude,
            final double longitude, final String stateName, final String stateAbbreviation,
            final String countryName, final String countyName, final String zipCode) {
        mCity = city;
        mGeoPoint = new LatLng(latitude, longitude);
        mStateName = stateName;
        mStateAbbreviation = stateAbbreviation;
        mCountryName = countryName;
        mCountyName = countyName;
        mZipCode = zipCode;

        // This constructor never sets an alias and leaves the default flag false.
        mLocationId = new LocationId(id, null);
    }

    /**
     * Constructor
     * 
     * @param id - id for this location
     * @param city - city for this location
     * @param latitude - latitude for this location
     * @param longitude - longitude for this location
     * @param stateName - state name for this location
     * @param stateAbbreviation - state abbreviation for this location
     * @param countryName - country name for this location
     * @param countyName - county name for this location
     * @param zipCode - zipcode for this location
     * @param aliasName - alias name for location if any
     * @param defaultLocation - true if this location is default
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    public Location(final String id, final String city, final double latitude,
            final double longitude, final String stateName, final String stateAbbreviation,
            final String countryName, final String countyName, final String zipCode,
            final String aliasName, final boolean defaultLocation) {
        this(id, city, latitude, longitude, stateName, stateAbbreviation, countryName, countyName,
                zipCode);
        mDefaultLocation = defaultLocation;
        // Replaces the alias-less id built by the chained constructor.
        mLocationId = new LocationId(id, aliasName);
    }

    /**
     * Constructor
     * 
     * @param jsonArray - JSONArray with format:
     *            [0] - id
     *            [1] - city
     *            [2] - latitude
     *            [3] - longitude
     *            [4] - stateName
     *            [5] - stateAbbreviation
     *            [6] - countryName
     *            [7] - zipCode
     *            [8] - aliasName - optional parameter so it is OK to be null
     *            [9] - default location
     *            [10] - countyName - optional parameter so it is OK to be null
     */
    public Location(final JSONArray jsonArray) throws JSONException {
        // getString and getDouble throw JSONException when a mandatory index 0 to 7 is missing.
        // The indices must stay in step with toJsonArray.
        final String id = jsonArray.getString(0);
        mCity = jsonArray.getString(1);
        final double latitude = jsonArray.getDouble(2);
        final double longitude = jsonArray.getDouble(3);
        mGeoPoint = new LatLng(latitude, longitude);
        mStateName = jsonArray.getString(4);
        mStateAbbreviation = jsonArray.getString(5);
        mCountryName = jsonArray.getString(6);
        mZipCode = jsonArray.getString(7);
        // optBoolean yields false when index 9 is missing or is not a boolean.
        mDefaultLocation = jsonArray.optBoolean(9);

        // alias is optional so we could have null for it
        String alias = null;
        // Index 8 can hold JSON null, which toJsonArray writes when no alias is set.
        if (!jsonArray.isNull(8)) {
            alias = jsonArray.optString(8, null);
        }

        // Index 10 is optional, so arrays of ten items still parse, with a null county.
        mCountyName = !jsonArray.isNull(10) ? jsonArray.optString(10) : null;

        mLocationId = new LocationId(id, alias);
    }

    public LocationId getLocationId() {
        return mLocationId;
    }

    public String getCity() {
        return mCity;
    }

    public LatLng getGeoPoint() {
        return mGeoPoint;
    }

    public String getStateName() {
        return mStateName;
    }

    public String getStateAbbreviation() {
        return mStateAbbreviation;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public String getCountyName() {
        return mCountyName;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setAlias(final String alias) {
        mLocationId.mAlias = alias;
    }

    public boolean isDefaultLocation() {
        return mDefaultLocation;
    }

    public void setDefaultLocation(final boolean defaultLocation) {
        mDefaultLocation = defaultLocation;
    }

    // countries whose locations are described with the state abbreviation instead of the country name
    private static final String COUNTRY_USES_STATE_ABBR = "|United States|Canada|";

    /**
     * Builds "city, state" for the listed countries and "city, country" otherwise. For example,
     * city "Boston", abbreviation "MA" and country "United States" give "Boston, MA", and with
     * appendAlias and alias "Home" they give "Boston, MA (Home)". City "Lyon" with country
     * "France" gives "Lyon, France". mCity must be non-null because StringBuffer(String) rejects
     * null.
     */
    public String getLongDescription(final boolean appendAlias) {
        final StringBuffer res = new StringBuffer(mCity);

        // The abbreviation is used only when it is non-empty and the country name is one of the
        // pipe-delimited list.
        if (!TextUtils.isEmpty(mStateAbbreviation) && COUNTRY_USES_STATE_ABBR.contains("|" + mCountryName + "|")) {
            res.append(", ").append(mStateAbbreviation);
        } else if (!TextUtils.isEmpty(mCountryName)) {
            res.append(", ").append(mCountryName);
        }
        if (appendAlias && !TextUtils.isEmpty(mLocationId.mAlias)) {
            res.append(" (").append(mLocationId.mAlias).append(")");
        }

        return res.toString();
    }

    /**
     * A non-empty alias replaces the whole description; otherwise the text is the same as
     * getLongDescription(false).
     */
    public String getShortDescription() {
        // +if Location has no alias set generate its description using city, state (country)
        String res;
        if ((mLocationId.mAlias == null) || "".equals(mLocationId.mAlias)) {
            final StringBuffer buffer = new StringBuffer(mCity);

            if (!TextUtils.isEmpty(mStateAbbreviation)
                    && COUNTRY_USES_STATE_ABBR.contains("|" + mCountryName + "|")) {
                buffer.append(", ").append(mStateAbbreviation);
            } else if (!TextUtils.isEmpty(mCountryName)) {
                buffer.append(", ").append(mCountryName);
            }

            res = buffer.toString();

            // -if Location has no alias set generate its description using city, state (country)
        } else {
            res = mLocationId.mAlias;
        }

        return res;
    }

    /**
     * Plain locations are neither GPS nor precise. asGPSLocation and asPreciseLocation throw, so
     * callers must check isGPSLocation or isPreciseLocation first.
     */
    public boolean isPreciseLocation() {
        return false;
    }

    public GPSLocation asGPSLocation() {
        throw new UnsupportedOperationException();
    }

    public PreciseLocation asPreciseLocation() {
        throw new UnsupportedOperationException();
    }

    /**
     * The order must match the indices 0 to 10 read by the JSONArray constructor. put(double)
     * throws JSONException for NaN or infinite coordinates. The alias is written even when null so
     * that county stays at index 10.
     */
    public JSONArray toJsonArray() throws JSONException {
        return new JSONArray()
                .put(mLocationId.mId)
                .put(mCity)
                .put(mGeoPoint.latitude)
                .put(mGeoPoint.longitude)
                .put(mStateName)
                .put(mStateAbbreviation)
                .put(mCountryName)
                .put(mZipCode)
                .put(mLocationId.mAlias)
                .put(mDefaultLocation)
                .put(mCountyName);
    }

    @Override
    public String toString() {
        // Text shown through toString is the alias when one is set.
        return getShortDescription();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCity == null) ? 0 : mCity.hashCode());
        result = prime * result + ((mCountryName == null) ? 0 : mCountryName.hashCode());
        result = prime * result + ((mCountyName == null) ? 0 : mCountyName.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (mDefaultLocation ? 1231 : 1237);
        result = prime * result + ((mGeoPoint == null) ? 0 : mGeoPoint.hashCode());
        result = prime * result + ((mLocationId == null) ? 0 : mLocationId.hashCode());
        result = prime * result + ((mStateAbbreviation == null) ? 0 : mStateAbbreviation.hashCode());
        result = prime * result + ((mStateName == null) ? 0 : mStateName.hashCode());
        result = prime * result + ((mZipCode != null) ? mZipCode.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Location other = (Location) obj;
        if (mCity == null) {
            if (other.mCity != null) {
                return false;
            }
        } else if (!mCity.equals(other.mCity)) {
            return false;
        }
        if (mCountryName == null) {
            if (other.mCountryName != null) {
                return false;
            }
        } else if (!mCountryName.equals(other.mCountryName)) {
            return false;
        }
        if (mCountyName == null) {
            if (other.mCountyName != null) {
                return false;
            }
        } else if (!mCountyName.equals(other.mCountyName)) {
            return false;
        }
        if (mDefaultLocation != other.mDefaultLocation) {
            return false;
        }
        if (mGeoPoint == null) {
            if (other.mGeoPoint != null) {
                return false;
            }
        } else if (!mGeoPoint.equals(other.mGeoPoint)) {
            return false;
        }
        if (mLocationId == null) {
            if (other.mLocationId != null) {
                return false;
            }
        } else if (!mLocationId.equals(other.mLocationId)) {
            return false;
        }
        if (mStateAbbreviation == null) {
            if (other.mStateAbbreviation != null) {
                return false;
            }
        } else if (!mStateAbbreviation.equals(other.mStateAbbreviation)) {
            return false;
        }
        if (mStateName == null) {
            if (other.mStateName != null) {
                return false;
            }
        } else if (!mStateName.equals(other.mStateName)) {
            return false;
        }
        if (mZipCode == null) {
            if (other.mZipCode != null) {
                return false;
            }
        } else if (!mZipCode.equals(other.mZipCode)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isGPSLocation() {
        return false;
    }

    @Override
    public final LatLng getGeoCoordinates() {
        return getGeoPoint();
    }

    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor exactly,
		// because a Parcel carries no field names.
		dest.writeDouble(mGeoPoint.latitude);
		dest.writeDouble(mGeoPoint.longitude);
		
		dest.writeString(mLocationId.mId);
		
		dest.writeString(mCity);
		dest.writeString(mStateName);
		dest.writeString(mStateAbbreviation);
		dest.writeString(mCountryName);
		dest.writeString(mCountyName);
		dest.writeString(mZipCode);
		dest.writeString(mLocationId.mAlias);
		
		dest.writeInt(mDefaultLocation ? 1 : 0);
	}

	 public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
	        public Location createFromParcel(Parcel in) {
	            // Android looks up this public static CREATOR field to rebuild the object from a
	            // Parcel.
	            return new Location(in);
	        }

	        public Location[] newArray(int size) {
	            return new Location[size];
	        }
	    };
	 
	 /**
	  * Protected so that subclasses can chain from their own Parcel constructors.
	  */
	 protected Location(Parcel in) {
	        // Java evaluates arguments left to right, so the first double read is latitude,
	        // matching writeToParcel.
	        mGeoPoint = new LatLng(in.readDouble(), in.readDouble());
	        String id = in.readString();

	        mCity =in.readString();
	    	mStateName = in.readString();
	    	mStateAbbreviation  = in.readString();
	    	mCountryName =in.readString();
	    	mCountyName =in.readString();
	    	mZipCode =in.readString();
	    	String alias = in.readString();
	    	
	    	// The flag is written as int 1 or 0, so any other value reads as false.
	    	mDefaultLocation  = 1 == in.readInt();
	    	
	        mLocationId = new LocationId(id, alias);
	    }
}
