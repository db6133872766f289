package com.belronor.android.framework.app.weather;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A weather alert in effect at a place: its id, which alert pushes name, its severity and its
 * description. Alerts of different fetches are equal when all three are.
 */
public class WeatherAlert implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mId;
    private final AlertType mType;
    private final String mDescription;

    /**
     * @throws JSONException when the alert lacks its id or has no known type
     */
    public WeatherAlert(JSONObject json) throws JSONException {
        mId = json.getString("id");
        try {
            mType = AlertType.valueOf(json.getString("type"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown alert type " + json.getString("type"));
        }
        mDescription = json.optString("description");
    }

    public String getId() {
        return mId;
    }

    public AlertType getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    /** The alert as the weather service gives it. */
    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("id", mId).put("type", mType.name()).put("description", mDescription);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeatherAlert)) {
            return false;
        }
        final WeatherAlert other = (WeatherAlert) o;
        return mId.equals(other.mId) && mType == other.mType && mDescription.equals(other.mDescription);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
