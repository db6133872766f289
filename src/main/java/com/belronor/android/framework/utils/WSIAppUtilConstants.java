/*
 * Defines the shared constants that the app's components use to talk to each other through
 * intents: action names, extra keys, reason codes, MIME types, icon resources, and location and
 * timing thresholds. There are no methods and no state beyond these static fields. A sender and a
 * receiver agree only when both use the same string value, because intent matching compares
 * values, not field names. Most action and extra strings share one namespace prefix, and extra
 * keys add an extra segment. Two fields are not final, so any code can reassign them at runtime
 * and every reader then sees the new value.
 */
package com.belronor.android.framework.utils;

import com.welbetro.android.weather.R;

import java.util.TimeZone;

public class WSIAppUtilConstants {

	/**
	 * Despite the EXTRA name, this value has no ".extra." segment and sits directly under the
	 * action namespace like the action strings do.
	 */
	public static final String WSI_APP_EXTRA_LOCATION = "wsi.intent.action.framework.app.LOCATION";

	public static final String WSI_APP_ACTION_FORECAST_DATA_UPDATED = "wsi.intent.action.framework.app.FORECAST_DATA_UPDATED";

	public static final String WSI_APP_ACTION_PERFORM_HEADLINES_UPDATE = "wsi.intent.action.framework.app.PERFORM_HEADLINES_UPDATE";

	public static final String WSI_APP_ACTION_UPDATE_HS_DATA = "wsi.intent.action.framework.app.UPDATE_HS_DATA";
	public static final String WSI_APP_ACTION_HS_DATA_UPDATED = "wsi.intent.action.framework.app.HS_DATA_UPDATED";

	public static final String WSI_APP_ACTION_START_HS_DATA_UPDATES = "wsi.intent.action.framework.app.START_HS_DATA_UPDATES";

	public static final String WSI_APP_ACTION_STOP_HS_DATA_UPDATES = "wsi.intent.action.framework.app.STOP_HS_DATA_UPDATES";

	/**
	 * This key and the next are bare lowercase names without the namespace prefix, so they can
	 * only collide with other bare keys in the same bundle.
	 */
	public static final String PARAM_HEADLINE_ITEM_RASTER_OVERLAYS = "headline_item_raster_overlays";

	public static final String PARAM_HEADLINE_ITEM_GEO_OVERLAYS = "headline_item_geo_overlays";

	public static final String WSI_APP_ACTION_UPDATE_EXTERNAL_COMPONENT = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT";

	/**
	 * The value ends in CONFIG_CHANGED, without the EXTERNAL_COMPONENT part of the field name, so
	 * anything filtering by string must use this shorter form.
	 */
	public static final String WSI_APP_ACTION_EXTERNAL_COMPONENT_CONFIG_CHANGED = "wsi.intent.action.framework.app.CONFIG_CHANGED";

	/**
	 * The string value says MOBILE_LOCATION_CHANGED even though the field says GPS, so logs and
	 * intent filters show the MOBILE form.
	 */
	public static final String WSI_APP_ACTION_GPS_LOCATION_CHANGED = "wsi.intent.action.framework.app.MOBILE_LOCATION_CHANGED";

	public static final String WSI_APP_ACTION_ON_USER_STARTS_APPLICATION = "wsi.intent.action.framework.app.USER_STARTS_APPLICATION";
	public static final String WSI_APP_ACTION_ON_USER_STOPS_APPLICATION = "wsi.intent.action.framework.app.USER_STOPS_APPLICATION";

	public static final String WSI_APP_ACTION_ON_EXTERNAL_COMPONENT_ENABLED = "wsi.intent.action.framework.app.EXTERNAL_COMPONENT_ENABLED";

	public static final String WSI_APP_ACTION_ON_STATUS_BAR_NOTIFICATIONS_ENABLED = "wsi.intent.action.framework.app.STATUS_BAR_NOTIFICATIONS_ENABLED";

	public static final String WSI_APP_ACTION_ON_STATUS_BAR_NOTIFICATIONS_DISABLED = "wsi.intent.action.framework.app.STATUS_BAR_NOTIFICATIONS_DISABLED";

	public static final String WSI_APP_ACTION_ON_WIDGET_ENABLED = "wsi.intent.action.framework.app.WIDGET_ENABLED";

	public static final String WSI_APP_ACTION_ON_WIDGET_DISABLED = "wsi.intent.action.framework.app.WIDGET_DISABLED";

	public static final String WSI_APP_ACTION_ON_ALL_EXTERNAL_COMPONENTS_DISABLED = "wsi.intent.action.framework.app.ALL_EXTERNAL_COMPONENTS_DISABLED";

	public static final String WSI_APP_ACTION_REFRESH_STATUS_BAR_NOTIFICATION = "wsi.intent.action.framework.app.REFRESH_STATUS_BAR_NOTIFICATION";

	public static final String WSI_APP_ACTION_HOME_LOCATION_CHANGED = "wsi.intent.action.framework.app.HOME_LOCATION_CHANGED";

	public static final String WSI_APP_ACTION_RSS_DATA_UPDATED = "wsi.intent.action.framework.app.RSS_DATA_UPDATED";
	public static final String WSI_APP_ACTION_UPDATE_RSS_DATA = "wsi.intent.action.framework.app.UPDATE_RSS_DATA";
	public static final String WSI_APP_ACTION_CURRENT_LOCATION_CHANGED = "wsi.intent.action.framework.app.CURRENT_LOCATION_CHANGED";
	public static final String WSI_APP_ACTION_MOBILE_LOCATION_UPDATE_FAILED = "wsi.intent.action.framework.app.MOBILE_LOCATION_UPDATE_FAILED";
	
	public static final String WSI_APP_ACTION_UPDATE_WEATHER_FORECAST_DATA_FOR_CURRENT_LOCATION = "wsi.intent.action.framework.app.UPDATE_WEATHER_FORECAST_DATA_FOR_CURRENT_LOCATION";
	public static final String WSI_APP_ACTION_UPDATE_WEATHER_FORECAST_DATA_FOR_HOME_LOCATION = "wsi.intent.action.framework.app.UPDATE_WEATHER_FORECAST_DATA_FOR_HOME_LOCATION";

	public static final String WSI_APP_ACTION_PERFORM_AD_HOC_UPDATE = "wsi.intent.action.framework.app.PERFORM_AD_HOC_UPDATE";

	public static final String WSI_APP_ACTION_CONTINUE_SCHEDULE = "wsi.intent.action.framework.app.CONTINUE_SCHEDULE";

	/**
	 * These three fields say STATUS_BAR, but their values use the UPDATE_EXTERNAL_COMPONENT_WITH_
	 * form. A receiver registered for the status-bar wording would not match them.
	 */
	public static final String WSI_APP_ACTION_UPDATE_STATUS_BAR_WITH_ADHOC_PUSH_NOTIFICATION = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_ADHOC_PUSH_NOTIFICATION";
	public static final String WSI_APP_ACTION_UPDATE_STATUS_BAR_WITH_PRECIPITATION_PUSH_NOTIFICATION = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_PRECIPITATION_PUSH_NOTIFICATION";
	public static final String WSI_APP_ACTION_UPDATE_STATUS_BAR_WITH_LIGHTNING_PUSH_NOTIFICATION = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_LIGHTNING_PUSH_NOTIFICATION";

	/**
	 * The double underscore appears only in the field names; the string values have a single
	 * underscore.
	 */
	public static final String WSI_APP_ACTION_START_RSS_DATA__UPDATES = "wsi.intent.action.framework.app.START_RSS_DATA_UPDATES";
	public static final String WSI_APP_ACTION_STOP_RSS_DATA__UPDATES = "wsi.intent.action.framework.app.STOP_RSS_DATA_UPDATES";

	/**
	 * Zero serves as the "no time recorded" sentinel, so a real stored time of 0 cannot be told
	 * apart from undefined.
	 */
	public static final long TIME_IS_UNDEFINED = 0;
	
	/**
	 * This field is not final, so code elsewhere can change the tolerance for the whole process
	 * after class load.
	 */
	public static long PUSH_REGISTER_TOLERANCE_DAYS = 2;

	public static final String WSI_ACTION_CANCEL_UPDATES = "wsi.intent.action.framework.app.CANCEL_UPDATES";

	public static final String WSI_APP_ACTION_UPDATE_MRSS_DATA = "wsi.intent.action.framework.app.UPDATE_MRSS_DATA";
	public static final String WSI_APP_ACTION_MRSS_DATA_UPDATED = "wsi.intent.action.framework.app.MRSS_DATA_UPDATED";

	public static final String WSI_APP_ACTION_START_MRSS_DATA_UPDATES = "wsi.intent.action.framework.app.START_MRSS_DATA_UPDATES";
	public static final String WSI_APP_ACTION_STOP_MRSS_DATA_UPDATES = "wsi.intent.action.framework.app.STOP_MRSS_DATA_UPDATES";

	/**
	 * Both icon ids come from the generated R class and follow the same wx_ naming that
	 * WEATHER_ICON_PREFIX holds below.
	 */
	public static final int NO_DATA_ICON_ID = R.drawable.wx_86;
	public static final int ADHOC_ICON_ID = R.drawable.wx_adhoc;
	/**
	 * The product is computed in int and then widened to long: 1000 * 60 * 2 = 120000. Much larger
	 * factors would overflow before the widening unless one operand is written as a long literal.
	 */
	public static final long LOCATION_UPDATE_TIMEOUT = 1000 * 60 * 2;
	public static final float MIN_LOCATION_UPDATES_DISTANCE = 1000;

	public static final String EXTRA_HOME_LOCATION = "wsi.intent.action.framework.app.extra.HOME_LOCATION";
	public static final String EXTRA_TEMP_UNIT = "wsi.intent.action.framework.app.extra.TEMP_UNIT";
	public static final String EXTRA_WEATHER_INFO = "wsi.intent.action.framework.app.extra.WEATHER_INFO";

	public static final String EXTRA_REASON = "wsi.intent.action.framework.app.extra.REASON";
	public static final String EXTRA_WIDGET_EDIT = "wsi.intent.action.framework.app.extra.EDIT";
	public static final String EXTRA_RETURN_RESULT = "wsi.intent.action.framework.app.extra.RETURN_RESULT";
	public static final String EXTRA_INTENT_OBJECT = "wsi.intent.action.framework.app.extra.INTENT_OBJECT";

	public static final String ACTION_STATION_NOT_CONFIGURED = "wsi.intent.action.framework.app.STATION_NOT_CONFIGURED";
	public static final String ACTION_STATION_CONFIGURED = "wsi.intent.action.framework.app.STATION_CONFIGURED";

	public static final String ACTION_LAUNCH_INIT_SCREEN = "wsi.intent.action.framework.app.LAUNCH_INIT_SCREEN";
	public static final String ACTION_LAUNCH_INIT_SCREEN_FOR_RESULT = "wsi.intent.action.framework.app.LAUNCH_INIT_SCREEN_FOR_RESULT";
	/**
	 * Ends with an underscore, so callers append a suffix to build the full action; the prefix
	 * alone is never a complete action.
	 */
	public static final String ACTION_CONFIGURE_WIDGET_PREFIX = "wsi.intent.action.framework.app.CONFIGURE_WIDGET_";

	/**
	 * The reason codes 9 to 12 are distinct ints carried under EXTRA_REASON. A new code must not
	 * reuse one of these values, or receivers will treat the two reasons alike.
	 */
	public static final int EXTRA_REASON_SB_OR_WIDGET_DISABLED = 9;
	public static final int EXTRA_REASON_DISCONNECTED = 10;
	public static final int EXTRA_REASON_STATION_NOT_CONFIGURED = 11;
	public static final int EXTRA_REASON_UNKNOWN = 12;

	public static final String APPLICATION_LAUNCH_FROM_WIDGET_EXTRA = "application_launch_from_widget";

	/**
	 * This placeholder is not final, so any reassignment changes what every later reader shows for
	 * missing data.
	 */
	public static String NO_DATA = "-";

	public static final String ALERT_VISIBLE_KEY = "wsi.intent.action.framework.app.extra.ALERT_VISIBLE";

	public static final String ADHOC_HEADLINE_ID_KEY = "wsi.intent.action.framework.app.extra.PUSH_HEADLINE_ID";
	public static final String XML_MIME_TYPE = "text/xml";

	/**
	 * Aliases the GMT zone held by WSIAppConstants, so this field takes whatever that class has
	 * set when this class initializes.
	 */
	public static final TimeZone GMT = WSIAppConstants.GMT;

	public static final String ACTION_GPS_UPDATED = "wsi.intent.action.framework.app.GPS_UPDATED";

	public static final String ACTION_GPS_FEATURE_ACTIVATED = "wsi.intent.action.framework.app.GPS_FEATURE_ACTIVATED";

	public static final String ACTION_GPS_FEATURE_DEACTIVATED = "wsi.intent.action.framework.app.GPS_FEATURE_DEACTIVATED";

	public static final long GPS_LOCATION_DISPLACEMENT = 100;
	/**
	 * Per its comment, this tolerance is in kilometres, unlike the unitless 100 in
	 * GPS_LOCATION_DISPLACEMENT above, so the two cannot be swapped without converting.
	 */
	public static final double GPS_LOCATION_TOLERANCE_KM = 1.0; // km

	/**
	 * The int product 28 * 60 * 1000 = 1,680,000 is 28 minutes in milliseconds, which is well
	 * inside int range before it is widened to long.
	 */
	public static final long TIME_TO_CACHE_GPS_LOCATION = 28 * 60 * 1000; // 28 mins

	public static final String WSI_APP_ACTION_UPDATE_GPS_LOCATION = "wsi.intent.action.framework.app.UPDATE_GPS_LOCATION";

	/**
	 * A small fixed count (3) of failed attempts to fetch the override configuration. It is an
	 * int, so code that compares it with a counter needs no cast.
	 */
	public static final int OVERRIDE_CONFIG_GET_FAILED_ATTEMPTS = 3;
	
	public static final String ACTION_NOTIFICATION_ACKNOWLEDGE_ALERT = "wsi.intent.action.framework.app.ACKNOWLEDGE_ALERT";
	public static final String ACTION_NOTIFICATION_ACKNOWLEDGE_PUSH_EVENT = "wsi.intent.action.framework.app.ACKNOWLEDGE_PUSH_EVENT";

	public static final String ACTION_NOTIFICATION_ACKNOWLEDGE_ADHOC_PUSH_EVENT = "wsi.intent.action.framework.app.ACKNOWLEDGE_ADHOC_PUSH_EVENT";
	public static final String ACTION_NOTIFICATION_ACKNOWLEDGE_PRECIPITATION_PUSH_EVENT = "wsi.intent.action.framework.app.ACKNOWLEDGE_PRECIPITATION_PUSH_EVENT";
	public static final String ACTION_NOTIFICATION_ACKNOWLEDGE_LIGHTNING_PUSH_EVENT = "wsi.intent.action.framework.app.ACKNOWLEDGE_LIGHTNING_PUSH_EVENT";
	
	public static final String ACTION_LOCATION_DETERMINATION = "wsi.intent.action.framework.app.LOCATION_DETERMINATION";
	
	public static final String ACTION_LOCATION_DETERMINATION_TIMEOUT = "wsi.intent.action.framework.app.LOCATION_DETERMINATION_TIMEOUT";
	
	/**
	 * Both are wildcard MIME types, so they match any video or image subtype rather than one
	 * specific format.
	 */
	public static final String VIDEO_MIME_TYPE = "video/*";
	public static final String IMAGE_MIME_TYPE = "image/*";
	
	/**
	 * Name prefixes joined with a suffix to form resource names. For example, WEATHER_ICON_PREFIX
	 * joined with "adhoc" gives "wx_adhoc", the drawable used by ADHOC_ICON_ID.
	 */
	public static final String SB_IMAGE_PREFIX = "sb_";
	public static final String WEATHER_ICON_PREFIX = "wx_";
}
