package com.belronor.android.framework.app.weather;

import org.json.JSONObject;

import com.belronor.android.framework.utils.WSIAppConstants;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * The forecast for one day at a place.
 */
public class DailyForecast implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Date mValidDateUtc;
    private final int mHighF;
    private final int mHighC;
    private final int mLowF;
    private final int mLowC;
    private final String mIconCode;
    private final String mPhrase;
    private final String mNarrative;
    private final int mPrecipChance;
    private final int mWndSpdMph;
    private final String mWndDirCardinal;

    DailyForecast(JSONObject json) {
        mValidDateUtc = new Date(json.optLong("validTimeUtc"));
        mHighF = json.optInt("highF");
        mHighC = json.optInt("highC");
        mLowF = json.optInt("lowF");
        mLowC = json.optInt("lowC");
        mIconCode = json.optString("iconCode");
        mPhrase = json.optString("phrase");
        mNarrative = json.optString("narrative");
        mPrecipChance = json.optInt("precipChance");
        mWndSpdMph = json.optInt("wndSpdMph");
        mWndDirCardinal = json.optString("wndDirCardinal");
    }

    /** The day: 00:00 UTC of its date at the place. */
    public Date getValidDateUtc() {
        return mValidDateUtc;
    }

    /** The day of the week, as Calendar.DAY_OF_WEEK gives it. */
    public int getDayOfWeek() {
        final Calendar day = Calendar.getInstance(WSIAppConstants.GMT);
        day.setTime(mValidDateUtc);
        return day.get(Calendar.DAY_OF_WEEK);
    }

    public int getHighF() {
        return mHighF;
    }

    public int getHighC() {
        return mHighC;
    }

    public int getLowF() {
        return mLowF;
    }

    public int getLowC() {
        return mLowC;
    }

    /** The code of the weather icon: the drawable wx_&lt;code&gt;. */
    public String getIconCode() {
        return mIconCode;
    }

    /** A short phrase, such as "Snow Showers". */
    public String getPhrase() {
        return mPhrase;
    }

    /** A sentence about the day. */
    public String getNarrative() {
        return mNarrative;
    }

    public int getPrecipChance() {
        return mPrecipChance;
    }

    public int getWndSpdMph() {
        return mWndSpdMph;
    }

    public String getWndDirCardinal() {
        return mWndDirCardinal;
    }
}
