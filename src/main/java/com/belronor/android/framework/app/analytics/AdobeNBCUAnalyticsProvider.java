/*
 * Reports app page views, transitions, video starts and form submissions to Adobe Mobile Analytics
 * as context-data maps. On construction it loads the static page-name and transition tables once,
 * updates the persisted visit counters, and builds a global map of device, app and station values.
 * Each page open goes through trackState, which picks the page names, copies the global map into a
 * fresh page map through buildDic, and sends either a state or an action. The static tables, the
 * SharedPreferences counters and the previous page and action fields are shared across calls, so
 * the order of page opens decides what is reported.
 */
package com.belronor.android.framework.app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator.NavigationAction;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the provider callbacks the app fires on session, page, video and error events; only
 * page opens, two event types and video starts produce Analytics calls.
 */
public class AdobeNBCUAnalyticsProvider implements IAnalyticsProvider {

    static final String HEADLINE = "headline";
    static final String TENDAY_FORECAST = "10 day: 10 day forecast";
    static final String ABOUT = "about";
    static final String BOTTOM_NAV = "Bottom Nav";
    static final String CURRENT_WEATHER = "current weather";
    static final String MAP_MAIN_MAP = "map: main map";
    static final String DAILY_FORECAST = "daily forecast";
    static final String FORECAST_TAP = "forecast tap";
    static final String FORECASE_TAP = "Forecast Tap";
    static final String TOP_NAV = "Top Nav";
    static final String HELP_LANDING = "Help Landing";
    static final String CONTENT_WELL = "Content Well";
    static final String HELP = "help";
    static final String HELP_HELP_LANDING = "help: help landing";
    static final String NEWS_LANDING = "news: landing";
    static final String PREVIOUS_PAGE = "previousPage";

    /**
     * Also used as the prefix for every SharedPreferences key this class writes, so changing it
     * resets all stored visit metrics.
     */
    protected static String sTAG = "AdobeNBCUAnalyticsProvider";

    /**
     * Each array lists context-data keys that receive the same value through putTo, so one value
     * fills every key in the group.
     */
    final static String[] TIME_KEYS = { "c12", "v12" };
    final static String[] DAY_KEYS = { "c13", "v13" };
    final static String[] REPEAT_KEYS = { "c15", "v15" };
    final static String[] VISITS_KEYS = { "c16", "v16" };
    final static SimpleDateFormat DAYOFWEEK_FMT = new SimpleDateFormat("EEEE");

    final static String DATE_VISITED = "dateVisited";
    final static String TIMES_VISITED = "timesVisted";

    final static String[] SINCE_KEYS = { "c17", "v17" };
    final static String[] PAGE_NAME_KEYS = { "ch", "c4", "v4", "v5", "h1", "c14", "v55" };
    final static String[] SHORT_NAME_KEYS = { "c1", "v1" };
    final static String[] PAGE_TYPE_KEYS = { "c23", "v23" };
    final static String[] LONG_NAME_KEYS = { "c3", "v3" };
    final static String[] LOCATION_KEYS = { "c22", "v22" };
    final static String[] PAGE_TITLE_KEYS = { "c49", "v49" };
    final static String[] SERVER_LOWER_KEYS = { "server", "v54" };
    final static String[] BUSINESS_UNIT_KEYS = { "c9", "v9" };
    final static String[] STATION_NAME_KEYS = { "c10", "v10" };
    final static String[] DIVISON_KEYS = { "c8", "v8" };
    final static String[] NOT_SPONSORED_KEYS = { "c74", "v74" };
    final static String[] SITE_CATALYST_KEYS = { "c75", "v75" };

    final static SimpleDateFormat TIME_HHMMSSAM_FMT = new SimpleDateFormat("hh:mm:ssa");
    final static SimpleDateFormat TIME_HHMMAM_FMT = new SimpleDateFormat("hh:mma");
    final static SimpleDateFormat DATE_MMDDYYYY = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Fixed origin for day counting; only the difference between two day counts derived from it is
     * used, so its exact position cancels out.
     */
    final static Date REF_DATE = new Date(2000, 0, 1);

    private final String mAppVersion;
    private final String mAppPackage;
    private final WSIApp mWxApp;

    private final String mStationName;
    private final String mServerLower;
    private final String mBusinessUnit;
    private String mStationSuite;
    private String mVideoProgram;

    /**
     * Minus one means no page has been tracked as a state yet, which stops the transition fallback
     * in trackState from reusing a previous page.
     */
    private int mPreviousEventID = -1;
    private NavigationAction mPreviousAction = NavigationAction.NONE;

    /**
     * Holds the five names reported for one page; the shorter constructors fill the missing fields
     * from the ones given.
     */
    class AdobePageNames {
        public String mEventName;
        public String mShortName;
        public String mTitle;
        public String mLongName;
        public String mType;

        public AdobePageNames(String eventName, String shortName, String title, String longName, String type) {
            mEventName = eventName;
            mShortName = shortName;
            mTitle = title;
            mLongName = longName;
            mType = type;
        }

        /**
         * Reuses the event name as the long name and the short name as the type, so home reports
         * type "home".
         */
        public AdobePageNames(String eventPage, String shortName, String title) {
            mEventName = eventPage;
            mShortName = shortName;
            mTitle = title;
            mLongName = eventPage;
            mType = shortName;
        }

        public AdobePageNames(String eventPage) {
            mEventName = eventPage;
            mShortName = eventPage;
            mTitle    = eventPage;
            mLongName = eventPage;
            mType = eventPage;
        }
        
        public AdobePageNames() {
            mType = "Unknown";
            mLongName = "Unknown";
            mTitle = "Unknown";
            mShortName = "Unknown";
            mEventName = "Unknown"; 
        }
    }

    /**
     * Static so the tables and preference handle are built once and shared by every instance; init
     * fills them only while they are null.
     */
    private static SharedPreferences sPreferences;
    private static SparseArray<AdobePageNames> sEventNames;
    /**
     * Maps transitory screens to the transition label reported with the previous page's names
     * instead of a page of their own.
     */
    private static SparseArray<String> sTransition;

    /**
     * Both are set by init from persisted values before buildDic reads them.
     */
    long mDaysSinceLastVisit = 0L;
    long mTimesVisited = 0L;

    private Map<String, Object> mGlobalDic;
    public Map<String, Object> mPageDic;

    /**
     * Writes the same value under every key in the array, replacing any value already there.
     */
    private static void putTo(final String[] array, final Object value, Map<String, Object> dic) {
        for (String k : array)
            dic.put(k, value);
    }

    /**
     * Integer division truncates toward zero, so two instants 36 hours apart give 1 and 23 hours
     * apart give 0.
     */
    public static int daysBetween(Date one, Date two) {
        return (int) ((two.getTime() - one.getTime()) / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Builds a new page map for one state call, starting from a copy of the global values so every
     * call carries the device and station fields as well.
     */
    private void buildDic(final String pageName, final String shortName,
            final String longName, final String title, final String type, String locationShortDesc) {

        mPageDic = new HashMap<String, Object>();

        mPageDic.putAll(mGlobalDic);

        Date dt = new Date();
        String visitorstate;
        String daysSinceLastVisit;
        // A visit count of 1 or less always reports "First Visit", whatever the day gap, which
        // covers the first launch where the stored day defaults to 0 and the gap is huge.
        if (mTimesVisited > 1 ) {
            daysSinceLastVisit = "First Visit";
            if (mDaysSinceLastVisit < 1)
                daysSinceLastVisit = "Less than 1 day";
            else if (mDaysSinceLastVisit < 7)
                daysSinceLastVisit = "Less than 7 days";
            else if (mDaysSinceLastVisit <= 30)
                daysSinceLastVisit = "More than 7 days";
            else
                daysSinceLastVisit = "More than 30 days";
        }
        else
            daysSinceLastVisit = "First Visit";

        // The new or repeat state uses the same threshold as the day-gap bucket above, so they
        // always agree.
        if (mTimesVisited <= 1)
            visitorstate = "new";
        else
            visitorstate = "repeat";

        // round the minutes down to a multiple of 30
        dt.setMinutes((dt.getMinutes() / 30 ) * 30);
 
        // now that the time ends in ':00' or ':30',
        // the hh:mma format drops the seconds
        putTo(TIME_KEYS, TIME_HHMMAM_FMT.format(dt), mPageDic);
        // Uses the already rounded date, so the day name matches the reported half-hour slot.
        putTo(DAY_KEYS, DAYOFWEEK_FMT.format(dt).toLowerCase(), mPageDic);
        putTo(REPEAT_KEYS, visitorstate, mPageDic);
        // Stored as a Long, not a String, since putTo takes any object.
        putTo(VISITS_KEYS, mTimesVisited, mPageDic);
        putTo(SINCE_KEYS, daysSinceLastVisit, mPageDic);

        putTo(PAGE_NAME_KEYS, pageName, mPageDic);
        putTo(SHORT_NAME_KEYS, shortName, mPageDic);
        putTo(PAGE_TYPE_KEYS, type, mPageDic);
        putTo(LONG_NAME_KEYS, longName, mPageDic);
        putTo(LOCATION_KEYS, locationShortDesc, mPageDic);
        putTo(PAGE_TITLE_KEYS, title, mPageDic);

        // Stores the current page name and reports the one stored before it, so the first state
        // ever sent gets an empty string in v53.
        mPageDic.put("v53", swapStringMetric(PREVIOUS_PAGE, pageName));
    }

    /**
     * Reads the stored count (0 if absent), adds one and writes it back synchronously with commit
     * before returning, so the first call returns 1.
     */
    public static long getIncrementedMetric(final String keyName) {
        String prefKey = sTAG + keyName;

        long cnt = sPreferences.getLong(prefKey, 0) + 1;
        sPreferences.edit().putLong(prefKey, cnt).commit();

        return cnt;
    }

    /**
     * Swaps in the new value and returns the old one, or an empty string if none was stored; this
     * is how the previous page name outlives process restarts.
     */
    public static String swapStringMetric(final String keyName, final String newval) {
        String prefKey = sTAG + keyName;

        String previous = sPreferences.getString(prefKey, "");
        sPreferences.edit().putString(prefKey, newval).commit();

        return previous;
    }

    /**
     * Same swap for longs, with 0 as the default; init uses it to replace the last visit day with
     * today's.
     */
    public static long swapLongMetric(final String keyName, long newval) {
        String prefKey = sTAG + keyName;

        long previous = sPreferences.getLong(prefKey, 0);
        sPreferences.edit().putLong(prefKey, newval).commit();

        return previous;
    }

    /**
     * Fails fast on null parameters before touching any static state or the Adobe configuration.
     */
    public AdobeNBCUAnalyticsProvider(ConfigParameters params, WSIApp ctx) throws NullPointerException {
        if (params == null) {
            throw new NullPointerException(
                    "Failed to instantiate the Omniture Analytics Provider as the argument 'parameters' is null");
        }

        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "AdobeNBCUAnalyicsProvider:");
        }

        // initialize any static objects
        init(ctx);

        // Must run after init, which needs the same ctx, and before Config is set up, which uses
        // the package as the user identifier.
        mAppVersion = ctx.getAppVersion();
        mAppPackage = ctx.getAppPackage();
        mWxApp = ctx;

        // configure the analytics provider.
        Config.setContext(ctx.getApplicationContext());
        Config.setUserIdentifier(mAppPackage);
        Config.setDebugLogging(AppConfigInfo.DEBUG);

        mStationName = params.get("StationName");
        mServerLower = params.get("Server");
        mBusinessUnit = params.get("BusinessUnit");
        
        // A missing or failing StationSuite lookup is swallowed and treated like an empty value,
        // so the default suite name is used instead.
        try {
            mStationSuite = params.get("StationSuite");
        } catch(Exception ex) {        	
        }
        if (TextUtils.isEmpty(mStationSuite)) {
        	mStationSuite = "nbcuotsweatherdev";
        }

        try {
            mVideoProgram = params.get("VideoProgram");
        } catch(Exception ex) {        	
        }
        // With no VideoProgram configured, the station name plus " WSI" is reported, for example
        // "Metro WSI" for a station named "Metro".
        if (TextUtils.isEmpty(mVideoProgram)) {
        	mVideoProgram = mStationName + " WSI";
        }

        // Holds values that do not change per page; buildDic copies them into every page map,
        // while onVideoPlayed and the action paths clear the map and do not send them.
        mGlobalDic = new HashMap<String, Object>();
        mGlobalDic.put("c64", Build.MODEL);
        mGlobalDic.put("c65", "Android");
        mGlobalDic.put("c66", mAppVersion);
        mGlobalDic.put("c67", "Android "+Build.VERSION.RELEASE);
        mGlobalDic.put("event", "event1");

        putTo(SERVER_LOWER_KEYS, mServerLower, mGlobalDic);
        putTo(STATION_NAME_KEYS, mStationName, mGlobalDic);
        putTo(BUSINESS_UNIT_KEYS, mBusinessUnit, mGlobalDic);
        putTo(DIVISON_KEYS, "nbc", mGlobalDic);
        putTo(NOT_SPONSORED_KEYS, "page not sponsored", mGlobalDic);
        putTo(SITE_CATALYST_KEYS, "D=s_vi", mGlobalDic);

        Log.i(sTAG, "AdobeNBCUAnalyticsProvider :: user " + Config.getUserIdentifier());
    }

    /**
     * Public and called by the constructor, so every call counts as a new visit: it updates the
     * stored visit day and increments the visit count, even when the tables already exist.
     */
    public void init(WSIApp ctx) {
        if (sPreferences == null) {
            sPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        // Pages with no entry here, and not listed in sTransition, are never reported by
        // trackState.
        if (sEventNames == null) {
            sEventNames = new SparseArray<AdobePageNames>();
        
            sEventNames.append(
                    DestinationEndPoint.HOME.getEventID(),
                    new AdobePageNames("home: main home", "home", "Home"));

            sEventNames.append(
                    DestinationEndPoint.HOURLY.getEventID(),
                    new AdobePageNames(
                            "hourly: hourly forecast",
                            "hourly",
                            "Hourly Forecast",
                            "hourly: hourly forecast",
                            "forecast"));

            sEventNames.append(
                    DestinationEndPoint.DAILY.getEventID(),
                    new AdobePageNames(
                            "daily: daily forecast",
                            "Daily",
                            "Daily Forecast",
                            "daily: daily forecast",
                            "forecast"));

            // Opening the daily detail reports the daily names, with its own event name, so it
            // shows as a sub-view of the daily page.
            sEventNames.append(
                    AnalyticEvent.DAILYDETAILOPEN.getEventID(),
                    new AdobePageNames(
                            "daily: daily forecast: daily popup",
                            "Daily",
                            "Daily Forecast",
                            "daily: Daily forecast",
                            "forecast"));

            sEventNames.append(
                    DestinationEndPoint.ALERT_DETAILS.getEventID(),
                    new AdobePageNames(
                            "alerts: current alerts: alert popup",
                            "alerts",
                            "Alerts",
                            "alerts: current alerts",
                            "alerts"));

            sEventNames.append(
                    DestinationEndPoint.VIDEO.getEventID(),
                    new AdobePageNames("video: current video", "video", "Video"));

            // The video page and the video-opened event share one entry; onVideoPlayed reads the
            // latter and only sends data while it exists.
            sEventNames.append(
                    AnalyticEvent.VIDEO_OPENED.getEventID(),
                    new AdobePageNames("video: current video", "video", "Video"));

            sEventNames.append(
                    DestinationEndPoint.HELP.getEventID(),
                    new AdobePageNames(HELP_HELP_LANDING, "help", "Help"));

            sEventNames.append(
                    DestinationEndPoint.HELP_DETAILS.getEventID(),
                    new AdobePageNames("help: help detail", "help", "Help Details"));

            sEventNames.append(
                    DestinationEndPoint.HELP_ABOUT.getEventID(),
                    new AdobePageNames("help: about detail", "help", "About Details"));

            sEventNames.append(
                    DestinationEndPoint.RSS.getEventID(),
                    new AdobePageNames(NEWS_LANDING, "news", "News"));

            sEventNames.append(
                    DestinationEndPoint.UGC.getEventID(),
                    new AdobePageNames(
                            "submit: submit landing",
                            "submit",
                            "Submit",
                            "submit: submit landing",
                            "ugc"));

            sEventNames.append(
                    DestinationEndPoint.UGC_FORM_SUBMISSION.getEventID(),
                    new AdobePageNames(
                            "submit: submit form",
                            "submit",
                            "Submit Form",
                            "submit: submit form",
                            "ugc"));
        
            // These will be tracked with the name of the previous page
            // They don't do state metrics
            // but some can do page changes (like settings)
            // so this is an optional map
            sTransition = new SparseArray<String>();
            // Only these three ids take the previous page's names in trackState; the label becomes
            // the transition name sent in c53.
            sTransition.append(DestinationEndPoint.LOCATIONS.getEventID(), "home");
            sTransition.append(DestinationEndPoint.SETTINGS_OTHER.getEventID(), "settings");
            sTransition.append(AnalyticEvent.LEGEND.getEventID(), "key");
        }

        // With the stored day defaulting to 0, a first launch gives a gap equal to today's full
        // day count; buildDic hides that through the visit-count check.
        Date dt = new Date();
        long thisDay = daysBetween(REF_DATE, dt);
        long lastDay = swapLongMetric(DATE_VISITED, thisDay);
        mDaysSinceLastVisit = thisDay - lastDay;
        mTimesVisited = getIncrementedMetric(TIMES_VISITED);
    }
    
    /**
     * Resolves the page names, fills the page map and sends one state or action; the previous
     * event and action it keeps change how the next call reports.
     */
    private void trackState(final IApplicationEvent event,
            NavigationAction action) {

        String transitionName = null;
        AdobePageNames names = sEventNames.get(event.getEventID());
        // An unmapped transitory screen reuses the last state-tracked page's names, so opening
        // settings from the hourly page reports the hourly names with transition "settings".
        if (names == null && // in this case, transitory views need a state call!
            mPreviousEventID != -1 &&
            (event.getEventID() == DestinationEndPoint.LOCATIONS.getEventID() ||
             event.getEventID() == DestinationEndPoint.SETTINGS_OTHER.getEventID() ||
             event.getEventID() == AnalyticEvent.LEGEND.getEventID())) {
            names = sEventNames.get(mPreviousEventID);
            transitionName = sTransition.get(event.getEventID());
        }

        // Events with no names at all send nothing and leave both previous-event and
        // previous-action fields untouched.
        if (names != null) {
            Location currLoc = mWxApp.getSettingsManager().getSettings(
                    WSIAppLocationsSettings.class).getCurrentLocation();

            String locName = "";
            if (currLoc != null) {
                locName = currLoc.getShortDescription();
            }

            // The location is the current location's short description, or empty when no location
            // is set.
            buildDic(names.mEventName, names.mShortName, names.mLongName,
                    names.mTitle, names.mType, locName);

            String destName = names.mEventName;

            String navigationLink = TOP_NAV;

            // track daily detail views.
            if (action == NavigationAction.NONE &&
                 AnalyticEvent.DAILYDETAILOPEN.getEventID() == event.getEventID() &&
                 mPreviousAction == NavigationAction.CLICK_VIA_MAP) {
                action = NavigationAction.OPEN_VIA_PAGE;
            }

            boolean trackAction = false;

            // Each case may set the transition name, the last-button label sent in c55 and the
            // destination name sent in c52 and c54; the defaults are Top Nav and the page's own
            // event name.
            switch (action) {
            case CLICK_VIA_MAP:
                if (event.getEventID() == DestinationEndPoint.MAP.getEventID()) {
                    transitionName = CURRENT_WEATHER;
                    navigationLink = BOTTOM_NAV;
                    destName       = MAP_MAIN_MAP;
                }

                // Closing the daily detail is the one case sent as an action instead of a state.
                if (event.getEventID() == DestinationEndPoint.DAILY.getEventID()) {
                    // closing the daily detail view
                    transitionName = DAILY_FORECAST;
                    trackAction = true;
                }
                break;

            case OPEN_VIA_PAGE:
                if (event.getEventID() == DestinationEndPoint.DAILY.getEventID()) {
                    transitionName = FORECAST_TAP;

                    navigationLink = FORECASE_TAP;
                    destName = TENDAY_FORECAST;
                } else if (event.getEventID() == AnalyticEvent.DAILYDETAILOPEN.getEventID()) {
                    transitionName = DAILY_FORECAST;

                    navigationLink = BOTTOM_NAV;
                    destName       = MAP_MAIN_MAP;
                }
                break;

            case CLICK_ON_HELP_ABOUT:
                transitionName = ABOUT;
                navigationLink = HELP_LANDING;
                destName       = HELP_HELP_LANDING;
                break;

            case CLICK_ON_HELP_DETAIL:
                transitionName = HELP;
                navigationLink = HELP_LANDING;
                destName       = HELP_HELP_LANDING;
                break;

            default:
                break;
            }

            // A transition adds c52 to c55 to the page map; for an action the map is cleared
            // first, so only those four keys plus pageName are sent.
            if (transitionName != null) {
                if (trackAction)
                    mPageDic.clear();

                // C52: hold the previous page name until a new state call with the current page name
                mPageDic.put("c52", destName);

                // The transition name, C53: describes the transition that was taken to get to previous page
                mPageDic.put("c53", transitionName);

                // C54: is page name | transition name
                mPageDic.put("c54", destName + "|" + transitionName);

                // C55: Is the last button press
                mPageDic.put("c55", navigationLink);

                if (trackAction) {
                    mPageDic.put("pageName", names.mEventName);
                    Analytics.trackAction(
                            names.mEventName,
                            mPageDic);
                }
                else
                    Analytics.trackState(
                            names.mEventName,
                            mPageDic);
            } 
            else
            {
                // Only plain page views update the previous event, so transitory screens never
                // become the page they fall back to.
                Analytics.trackState(
                        names.mEventName,
                        mPageDic);

                // for sub pages of transition names (like settings)
                // you don't want the sub page to be the prev state
                mPreviousEventID = event.getEventID();
            }

            // Saved even for transitions, since the next daily detail open checks whether the
            // action before it was a map click.
            mPreviousAction = action;
        }
    }

    /**
     * Accepts exactly the events that AnalyticEvent reports as public.
     */
    @Override
    public boolean canHandle(final IApplicationEvent applicationEvent) {
        return AnalyticEvent.isPublicEvent(applicationEvent);
    }

    @Override
    public void onStartSession(Context context) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'onStartSession()' method has been invoked.");
        }

        // Starts Adobe lifecycle collection; onEndSession pauses it, so the two are expected to be
        // called in pairs.
        Config.collectLifecycleData();
    }

    @Override
    public void onEndSession(Context context) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'onEndSession()' method has been invoked.");
        }

        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onEvent(final AnalyticEvent analyticEvent,
            String[] attributePairs) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'onEvent(\"" + analyticEvent.getEventName()
                    + "\") method has been invoked.");
        }
        
        // A successful submission replaces the whole page map with only event32 and a fixed page
        // name, dropping the global fields.
        if (analyticEvent.equals(AnalyticEvent.UGC_SUBMIT_SUCCESS)) {
            final String evt = "Submit Successful";

            // mPageDic is created by buildDic, so this path expects at least one page to have been
            // tracked before.
            mPageDic.clear();
            mPageDic.put("event","event32");
            mPageDic.put("pageName", evt);
            Analytics.trackAction(evt, mPageDic);
        } 
        else if (analyticEvent.equals(AnalyticEvent.LEGEND)) {
            // The legend has no page entry, so it goes through the transition fallback and reports
            // the previous page with the label "key".
            trackState(AnalyticEvent.LEGEND, NavigationAction.NONE );
        }
    }

    @Override
    public void onPageOpen(final IApplicationEvent analyticsEvent,
            NavigationAction action) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'onPageOpen(\"" + analyticsEvent.getEventName()
                    + "\")' method has been invoked.");
        }
        
        // Every page open goes through trackState; the navigation action picks which transition
        // fields are sent.
        trackState(analyticsEvent,action);
    }

    @Override
    public void onVideoPlayed(String videoUrl, String videoTitle, int quartile) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'onVideoPlayed(\"" + videoUrl + "\", \""
                    + videoTitle + "\")' method has been invoked.");
        }

        // The entry exists once init has run, so after init this check only guards against a
        // missing table entry.
        AdobePageNames names = sEventNames.get(AnalyticEvent.VIDEO_OPENED.getEventID());
        if (names != null) {
            // Builds a video-start map from scratch, carrying over only the business unit and
            // station from the global values.
            mPageDic.clear();

            mPageDic.put("event","event74"); // video start
            putTo(BUSINESS_UNIT_KEYS, mBusinessUnit, mPageDic);
            putTo(STATION_NAME_KEYS, mStationName, mPageDic);

            Date dt = new Date();

            // Zeroing the seconds makes v11 always end in ":00", for example "02:47:00PM" at
            // 14:47:31.
            dt.setSeconds(0);
            mPageDic.put("v11",TIME_HHMMSSAM_FMT.format(dt));

            // round the minutes down to a multiple of 30
            dt.setMinutes((dt.getMinutes() / 30 ) * 30);
     
            // now that the time ends in ':00' or ':30',
            // the hh:mma format drops the seconds
            mPageDic.put("v12",TIME_HHMMAM_FMT.format(dt));
            mPageDic.put("v13",DAYOFWEEK_FMT.format(dt).toLowerCase());
            mPageDic.put("v14",DATE_MMDDYYYY.format(dt));

            mPageDic.put("c20",mStationSuite);
            mPageDic.put("v27","Android");

            mPageDic.put("v36",mVideoProgram);
            mPageDic.put("v37",videoTitle);

            mPageDic.put("c46","videoStart_shortform");

            mPageDic.put("v48","Android");
            mPageDic.put("pageName", names.mEventName);
            // Sent as an action, not a state, so the video start does not replace the page
            // reported in v53.
            Analytics.trackAction(names.mEventName, mPageDic);
        }
    }

    @Override
    public void onRSSItemOpened(String rssItemUrl, String rssItemTitle) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'onRSSItemOpened(\"" + rssItemUrl + "\", \""
                    + rssItemTitle + "\")' method has been invoked.");
        }

        // CLICK_VIA_HEADLINE falls to the switch default, so this is sent as a plain state, and
        // only if the RSS details id has an entry in the page-name table.
        trackState(
                DestinationEndPoint.RSS_DETAILS,
                NavigationAction.CLICK_VIA_HEADLINE);
    }

    @Override
    public void onLayerSelection(String layerName, boolean enabled) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'onLayerSelection(\"" + layerName
                    + "\")' method has been invoked.");
        }
    }

    @Override
    public void onError(String id, String message, Throwable throwable) {
        if (AppConfigInfo.DEBUG) {
            Log.w(sTAG, "The 'onError(" + id + ", \"" + message + "\", \""
                            + throwable.getMessage()
                            + "\")' method has been invoked.");
        }
    }

    @Override
    public void reportAppAndOSVersion(String appVersion) {
        if (AppConfigInfo.DEBUG) {
            Log.d(sTAG, "The 'reportAppAndOSVersion(\"" + appVersion
                    + "\")' method has been invoked.");
        }
    }

}
