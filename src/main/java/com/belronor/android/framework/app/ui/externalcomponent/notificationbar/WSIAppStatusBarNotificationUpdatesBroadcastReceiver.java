/*
 * Builds and posts the app's ongoing status-bar notification for the home location. Inputs are
 * weather updates, lightning, precipitation and ad hoc push events, and acknowledge or refresh
 * broadcasts. onReceive checks settings, the home location and the network, then passes one of
 * four initializer objects to an update method. The update method fills a RemoteViews layout and
 * reaches updateNotification, which builds a Notification and queues it on mUIHandler for one
 * second. handleMessage then posts it under the app's single notification id, so the newest
 * message replaces what is shown. mWsiApp, mHomeLocation and mNotificationManager are set at the
 * start of each onReceive, and the other methods depend on them.
 */
package com.belronor.android.framework.app.ui.externalcomponent.notificationbar;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.weather.AdHocPushInfo;
import com.belronor.android.framework.app.weather.AlertType;
import com.belronor.android.framework.app.weather.LightningPushInfo;
import com.belronor.android.framework.app.weather.PrecipitationPushInfo;
import com.belronor.android.framework.app.weather.WeatherAlert;
import com.belronor.android.framework.app.weather.WeatherAlertPushInfo;
import com.belronor.android.framework.app.weather.WeatherForecastObservation;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.ServerConnectivityUtils;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.WSIAppUtilConstants;

/**
 * The receiver is also its own Handler.Callback, so delayed posts and re-broadcasts come back to
 * handleMessage on the handler's thread. Calls to newer APIs are guarded by SDK_INT checks.
 */
@SuppressLint("NewApi")
public class WSIAppStatusBarNotificationUpdatesBroadcastReceiver extends BroadcastReceiver implements Handler.Callback{
	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();


	protected static final int MESSAGE_SUCCESSFUL_UPDATE = 104;

	/**
	 * Both delays are in milliseconds, as Handler.sendMessageDelayed expects.
	 */
	private static final int MSG_RESEND_INTENT_DELAY = 1000;
	private static final int MSG_UPDATE_NOTIFICATION_DELAY = 1000;

	/**
	 * Message "what" codes. Each kind of notification has its own code, so removeMessages in
	 * updateNotification drops only pending posts of the same kind. MSG_RESEND_INTENT carries an
	 * Intent in obj, while the other three carry a Notification.
	 */
	private static final int MSG_UPDATE_REGULAR_NOTIFICATION = 1;
	private static final int MSG_UPDATE_ADHOC_NOTIFICATION = 2;
	private static final int MSG_RESEND_INTENT = 4;
	private static final int MSG_UPDATE_PUSH_NOTIFICATION = 3;

	/**
	 * Text sizes in sp for the location label. The smaller size is used whenever the alert row
	 * below it is visible.
	 */
	private static final float LOCATION_SIZE_DEFAULT = 16.5f;
  	private static final float LOCATION_SIZE_WITH_ALERT = 15.5f;

	/**
	 * The options int packs two values: the low byte holds Notification.DEFAULT_* flags, and the
	 * bits above it hold an LED RGB color shifted left by this amount.
	 */
	private static final int RGB_BITWISE_SHIFT = 8;
	private static final int LED_LIGHT_COLOR_ALPHA = 0xff000000;
	private static final int NOTIFICATION_DEFAULTS_MASK = 0xff;

	/**
	 * The handler calls back into this object, so a queued message needs mWsiApp and
	 * mNotificationManager, which onReceive set earlier.
	 */
	private Handler mUIHandler = new Handler(this);
	private WSIApp mWsiApp;
	private Location mHomeLocation;
	private NotificationManager mNotificationManager;

	/**
	 * Lazily built and cached for the life of this receiver instance, one without and one with the
	 * alert extra.
	 */
	private PendingIntent mAcknowledgementActivityIntent;
	private PendingIntent mAcknowledgementActivityIntentWithAlert;
	

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if (AppConfigInfo.DEBUG) Log.d(TAG, "onReceive :: action = "+ action);


		// Every later method reads these fields, so they are refreshed on each broadcast before
		// anything else runs.
		mWsiApp = (WSIApp)context.getApplicationContext();
		mNotificationManager = (NotificationManager)mWsiApp.getSystemService(Context.NOTIFICATION_SERVICE);


		// Stops quietly when settings are not loaded yet or the user turned the status-bar
		// notification off. Nothing is re-sent in these cases.
		if (null == mWsiApp.getSettingsManager() || 
				null == mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class) ||
				!mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class).useStatusBarNotification()) {
			return;
		}


		final WSIAppLocationsSettings locationSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
		// Locations not ready yet: only push-event actions are retried a second later. Weather
		// updates and acknowledgements are dropped.
		if (null == locationSettings || !locationSettings.isInitialized()) {
			resendIntentIfNeeded(intent);
			return;
		}
		if(!isStatusBarNotificationsEnabled(mWsiApp)){
			return;
		}
		mHomeLocation = locationSettings.getHomeLocation();
		// Without a home location, the failure info line is shown only when the home is not set to
		// follow GPS. Push intents are retried either way.
		if(null == mHomeLocation){
			if(AppConfigInfo.DEBUG) Log.d(TAG, "onReceive :: home location is null");
			if (!locationSettings.isGPSLocationSetAsHome()) {
				locationRetrieveFailedNotification();
			}
			resendIntentIfNeeded(intent);
			return;
		} else if(!ServerConnectivityUtils.isNetworkAvailable(mWsiApp)){
			if (AppConfigInfo.DEBUG) Log.d(TAG, "onReceive :: end network unavailable");
			noWeatherDataNotification(mWsiApp.getStatusBarNotififcationTemperatureRemoteViews(), mHomeLocation.getShortDescription());
			return;
		}
		if (AppConfigInfo.DEBUG) Log.d(TAG, "onReceive :: start handling action = "+ action);
		// A weather update carries either a reason code or the WeatherInfo itself in its extras. A
		// missing reason reads as EXTRA_REASON_UNKNOWN and goes to the data branch.
		if ("wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT".equals(intent.getAction())) {
			
			// reason 11 means the station is not configured
			if(WSIAppUtilConstants.EXTRA_REASON_STATION_NOT_CONFIGURED == intent.getIntExtra("wsi.intent.action.framework.app.extra.REASON", WSIAppUtilConstants.EXTRA_REASON_UNKNOWN)){

				stationNotConfiguredNotification();
				return;

			} else {
				// May be null; updateStatusBarNotificationWithData then shows the no-data layout
				// instead.
				WeatherInfo weatherInfo = (WeatherInfo) intent.getExtras().get("wsi.intent.action.framework.app.extra.WEATHER_INFO");

				updateStatusBarNotificationWithData(weatherInfo, mWeatherAlertStatusBarNotificationComponentsInitializer, intent);

			}
			
		} else if ("wsi.intent.action.framework.app.ACKNOWLEDGE_ALERT".equals(action) ||  
				"wsi.intent.action.framework.app.ACKNOWLEDGE_PUSH_EVENT".equals(action) ||
				"wsi.intent.action.framework.app.ACKNOWLEDGE_ADHOC_PUSH_EVENT".equals(action) ||
				"wsi.intent.action.framework.app.REFRESH_STATUS_BAR_NOTIFICATION".equals(action)) {

			// Acknowledge and refresh actions carry no data of their own, so the home location's
			// weather is fetched from the data provider and the alert view is redrawn.
			WeatherInfo weatherInfo = mWsiApp.getWeatherDataProvider().getWeatherInfoForLocation(mHomeLocation, false);

			updateStatusBarNotificationWithData(weatherInfo, mWeatherAlertStatusBarNotificationComponentsInitializer, intent);

		} else if ("wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_LIGHTNING_PUSH_NOTIFICATION".equals(action)) {

			// Lightning and precipitation pushes first draw the normal weather layout, then their
			// initializer overlays the push phrase and icon in the alert row.
			WeatherInfo weatherInfo = mWsiApp.getWeatherDataProvider().getWeatherInfoForLocation(mHomeLocation, false);

			updateStatusBarNotificationWithData(weatherInfo, mLightningStatusBarNotificationComponentsInitializer, intent);

		} else if ("wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_PRECIPITATION_PUSH_NOTIFICATION".equals(action)) {

			WeatherInfo weatherInfo = mWsiApp.getWeatherDataProvider().getWeatherInfoForLocation(mHomeLocation, false);

			updateStatusBarNotificationWithData(weatherInfo, mPrecipitationStatusBarNotificationComponentsInitializer, intent);

		} else if ("wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_ADHOC_PUSH_NOTIFICATION".equals(action)) {

			// Ad hoc pushes do not fetch weather; the layout is driven only by the push payload.
			updateStatusBarNotificationWithAdhoc(mAdhocStatusBarNotificationComponentsInitializer, intent);

		}
	} 


	@Override
	public boolean handleMessage(Message msg) {
		// Checked again because the setting may have changed during the one-second delay.
		if(!isStatusBarNotificationsEnabled(mWsiApp)){
			return true;
		}
		switch (msg.what) {
		case MSG_UPDATE_ADHOC_NOTIFICATION:
		case MSG_UPDATE_REGULAR_NOTIFICATION: 
		case MSG_UPDATE_PUSH_NOTIFICATION:
			if(AppConfigInfo.DEBUG) Log.d(TAG, "handleMessage :: msg = "+ msg.what);
			// Every notification kind uses the same id, so an ad hoc, push or regular post
			// replaces whichever is currently shown.
			mNotificationManager.notify(mWsiApp.getStatusBarNotificationId(), (Notification) msg.obj);
			return true;
		case MSG_RESEND_INTENT:
			mWsiApp.sendBroadcast((Intent) msg.obj);
			break;
		default:
			break;
		}
		if(AppConfigInfo.DEBUG) Log.w(TAG, "handleMessage :: unknown message");
		return false;
	}


	/**
	 * Re-broadcasts lightning, precipitation and ad hoc intents after MSG_RESEND_INTENT_DELAY. The
	 * intent re-enters onReceive, so it keeps retrying once a second until locations are ready and
	 * a home location exists.
	 */
	private void resendIntentIfNeeded(Intent intent) {
		final String action = intent.getAction();
		final boolean isLightning = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_LIGHTNING_PUSH_NOTIFICATION".equals(action);
		final boolean isPrecip = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_PRECIPITATION_PUSH_NOTIFICATION".equals(action);
		final boolean isAdHoc = "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_ADHOC_PUSH_NOTIFICATION".equals(action);
		if(isLightning || isPrecip || isAdHoc ){
			if(AppConfigInfo.DEBUG ) Log.d(TAG, "resendIntentIfNeeded :: lightning = "+ isLightning + "; precipitation = "+ isPrecip + "; adHoc = "+ isAdHoc);
			mUIHandler.sendMessageDelayed(Message.obtain(mUIHandler, MSG_RESEND_INTENT, intent), MSG_RESEND_INTENT_DELAY);
		}
	}


	/**
	 * Template for the four notification kinds: initNotification logs with the subclass tag and
	 * delegates to doInitNotification, which must end by queuing a Notification.
	 */
	private abstract static class StatusBarNotificationComponentsInitializer {

		public final void initNotification(RemoteViews sbViews, WeatherInfo weatherInfo, Location homeLocation, Intent intent) {
			if (AppConfigInfo.DEBUG) Log.d(getTag(), "initNotification ::  location = " + homeLocation);
			doInitNotification(sbViews, weatherInfo, homeLocation, intent);
		}

		protected abstract void doInitNotification(RemoteViews sbViews, WeatherInfo weatherInfo, Location homeLocation, Intent intent);

		protected abstract String getTag();

	}


	/**
	 * Weather and alert mode: the intent is ignored and everything comes from weatherInfo and the
	 * app's alert state.
	 */
	private final StatusBarNotificationComponentsInitializer mWeatherAlertStatusBarNotificationComponentsInitializer = new StatusBarNotificationComponentsInitializer() {

		@Override
		public void doInitNotification(RemoteViews sbViews, WeatherInfo weatherInfo, Location location, Intent intent) {
			initStatusBarNotificationDetailsForWeatherAlert(sbViews, location, weatherInfo);
		}

		@Override
		protected String getTag() {
			return "StatusBarNotificationInitializer_WeatherAlert";
		}
	};

	/**
	 * The push payload is a nested Intent stored under the INTENT_OBJECT extra. Its phrase and
	 * sound go to the alert row, and the acknowledge action is lightning-specific.
	 */
	private final StatusBarNotificationComponentsInitializer mLightningStatusBarNotificationComponentsInitializer = new StatusBarNotificationComponentsInitializer() {

		@Override
		public void doInitNotification(RemoteViews sbViews, WeatherInfo weatherInfo, Location location, Intent intent) {
			final LightningPushInfo lightningPushInfo = LightningPushInfo.fromPushIntent(mWsiApp, (Intent) intent.getExtras().get("wsi.intent.action.framework.app.extra.INTENT_OBJECT"));
			provideStatusBarNotificationDetailsForPushEvent(sbViews, lightningPushInfo.getPhrase(), lightningPushInfo.getSoundResource(), R.drawable.sb_lightning, "wsi.intent.action.framework.app.ACKNOWLEDGE_LIGHTNING_PUSH_EVENT");
		}

		@Override
		protected String getTag() {
			return "StatusBarNotificationInitializer_Lightning";
		}
	};

	private final StatusBarNotificationComponentsInitializer mPrecipitationStatusBarNotificationComponentsInitializer = new StatusBarNotificationComponentsInitializer() {

		@Override
		public void doInitNotification(RemoteViews sbViews, WeatherInfo weatherInfo, Location location, Intent intent) {
			final PrecipitationPushInfo precipitationPushInfo = PrecipitationPushInfo.fromPushIntent(mWsiApp, (Intent) intent.getExtras().get("wsi.intent.action.framework.app.extra.INTENT_OBJECT"));
			provideStatusBarNotificationDetailsForPushEvent(sbViews, precipitationPushInfo.getPhrase(), precipitationPushInfo.getSoundResource(), R.drawable.sb_precip, "wsi.intent.action.framework.app.ACKNOWLEDGE_PRECIPITATION_PUSH_EVENT");
		}

		@Override
		protected String getTag() {
			return "StatusBarNotificationInitializer_Precipitation";
		}
	};

	/**
	 * Shown with sound and vibration enabled when user settings allow. With no custom sound (-1),
	 * the default sound flag is used.
	 */
	private final StatusBarNotificationComponentsInitializer mAdhocStatusBarNotificationComponentsInitializer = new StatusBarNotificationComponentsInitializer() {

		@Override
		public void doInitNotification(RemoteViews sbViews, WeatherInfo weatherInfo, Location location, Intent intent) {
			final AdHocPushInfo adHocPushInfo = AdHocPushInfo.fromPushIntent(mWsiApp, (Intent) intent.getExtras().get("wsi.intent.action.framework.app.extra.INTENT_OBJECT"));

			// A non-empty unique id gives a PendingIntent that carries the headline id for
			// acknowledgement.
			final PendingIntent pendingIntent = getAcknowledgementAdhocActivityPendingIntent(adHocPushInfo.getUniqueID());

			final int iconRes = ResourceUtils.getDrawableResourceId(adHocPushInfo.getIconName(), mWsiApp, R.drawable.wx_adhoc);
			final int customSoundResID = -1;
			updateNotificationWithMessage(sbViews, adHocPushInfo.getMessage(), customSoundResID, pendingIntent, iconRes, true, true, MSG_UPDATE_ADHOC_NOTIFICATION);
		}

		@Override
		protected String getTag() {
			return "StatusBarNotificationInitializer_AdHoc";
		}

	};



	/**
	 * Chooses the temperature in the user's unit; it stays 0 when there is no observation or the
	 * unit is neither F nor C. It is used only to pick the degree icon. An alert that needs
	 * notifying shows its severity icon and message in the alert row.
	 */
	private void initStatusBarNotificationDetailsForWeatherAlert(RemoteViews sbViews, Location homeLocation, final WeatherInfo weatherInfo) {
		final WeatherForecastObservation conditions = getWeatherForecastObservation(weatherInfo);
		int currentTemp = 0;
		final WeatherForecastObservation forecastObservations = getWeatherForecastObservation(weatherInfo);
		if(forecastObservations != null) {
			switch (mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class).getCurrentTemperatureUnits()) {
			case F:
				currentTemp = forecastObservations.getTempF();
				break;
			case C:
				currentTemp = forecastObservations.getTempC();
				break;
			default:
				break;
			}
		}
		final WeatherAlert currentWeatherAlert = mWsiApp.getWeatherAlertThatRequiresNotification(weatherInfo);
		if(currentWeatherAlert != null){
			sbViews.setImageViewResource(R.id.sb_weather_alert_icon, getStatusBarAlertIcon(currentWeatherAlert.getType()));
			final String message = mWsiApp.getMessageForWeatherAlertThatRequiresNotification(currentWeatherAlert);
			sbViews.setTextViewText(R.id.sb_current_alerts_desc, message);
			sbViews.setViewVisibility(R.id.sb_weather_alert_holder, View.VISIBLE);
			// RemoteViews.setTextViewTextSize exists only from API 16, so older devices keep the
			// layout's size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				sbViews.setTextViewTextSize(R.id.sb_location, TypedValue.COMPLEX_UNIT_SP, LOCATION_SIZE_WITH_ALERT);
			}
		} else {
			sbViews.setViewVisibility(R.id.sb_weather_alert_holder, View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				sbViews.setTextViewTextSize(R.id.sb_location, TypedValue.COMPLEX_UNIT_SP, LOCATION_SIZE_DEFAULT);
			}
		}
		// Alert rendering done; this step decides icon, tap target, sound, lights and vibration,
		// and queues the post.
		updateNotificationForWeatherAlert(homeLocation.toString(), sbViews, conditions, currentTemp, currentWeatherAlert);


	}


	/**
	 * Always shows the alert row with the push icon and phrase. Tapping opens the acknowledgement
	 * activity with the given action. With request code 0 and FLAG_UPDATE_CURRENT, one
	 * PendingIntent exists per action, and each call refreshes its extras.
	 */
	private void provideStatusBarNotificationDetailsForPushEvent(RemoteViews sbViews, String phrase, int soundResID, int iconResID, String action) {
		sbViews.setImageViewResource(R.id.sb_weather_alert_icon, iconResID);
		sbViews.setViewVisibility(R.id.sb_weather_alert_holder, View.VISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			sbViews.setTextViewTextSize(R.id.sb_location, TypedValue.COMPLEX_UNIT_SP, LOCATION_SIZE_WITH_ALERT);
		}
		sbViews.setTextViewText(R.id.sb_current_alerts_desc, phrase);


		Intent intent = new Intent(mWsiApp, mWsiApp.getAcknowledgementActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(action);
		final PendingIntent pendingIntent = PendingIntent.getActivity(mWsiApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		updateNotificationWithMessage(sbViews, phrase, soundResID, pendingIntent, iconResID, true, true, MSG_UPDATE_PUSH_NOTIFICATION);
	}


	/**
	 * Shows the weather data for the home location, or the "no data" notification if weatherInfo is null.
	 */
	private void updateStatusBarNotificationWithData(WeatherInfo weatherInfo, StatusBarNotificationComponentsInitializer componentsInitializer, Intent intent) {
		// Restores the weather layout before filling it. The ad hoc renderer hides temperature and
		// location, shows the notification icon and sets a priority background color.
		final RemoteViews sbViews = mWsiApp.getStatusBarNotififcationTemperatureRemoteViews();
		sbViews.setViewVisibility(R.id.sb_current_temp, View.VISIBLE);
		sbViews.setViewVisibility(R.id.sb_location, View.VISIBLE);
		sbViews.setViewVisibility(R.id.sb_weather_alert_holder, View.GONE);
		sbViews.setViewVisibility(R.id.status_bar_notification_icon, View.GONE);
		sbViews.setInt(R.id.status_bar_notification_container, "setBackgroundColor", mWsiApp.getResources().getColor(R.color.notification_status_bg));
		// With no data the initializer is not run, so a lightning or precipitation payload in the
		// intent is not shown.
		if (weatherInfo == null) {
			 noWeatherDataNotification(sbViews,  mHomeLocation.getShortDescription());

		} else {

			updateWithWeatherData(sbViews, weatherInfo, mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class), mHomeLocation, componentsInitializer, intent);

		}
	}


	/**
	 * Headlines the user already acknowledged are skipped, so a re-sent or repeated ad hoc intent
	 * posts nothing. The initializer gets null weather because the ad hoc path does not use it.
	 */
	private void updateStatusBarNotificationWithAdhoc(StatusBarNotificationComponentsInitializer notificationComponentsInitializer, Intent intent) {
		final String homeLocationName = mHomeLocation.getShortDescription();
		final AdHocPushInfo adHocPushInfo = AdHocPushInfo.fromPushIntent(mWsiApp, (Intent) intent.getExtras().get("wsi.intent.action.framework.app.extra.INTENT_OBJECT"));
		if (!mWsiApp.getHeadlinesManager().isPushHeadlineAcknowledged(adHocPushInfo.getUniqueID())) {
			final RemoteViews sbViews = mWsiApp.getStatusBarNotififcationTemperatureRemoteViews();
			updateStatusBarNotificationViewWithAdhoc(sbViews, homeLocationName, adHocPushInfo);

			notificationComponentsInitializer.initNotification(sbViews, null, mHomeLocation, intent);

		}
	}


	/**
	 * Switches the shared layout to ad hoc mode: the app logo, the push's own icon (wx_adhoc is
	 * passed as the default), a background chosen by priority, and the message in place of the
	 * conditions text.
	 */
	private void updateStatusBarNotificationViewWithAdhoc(RemoteViews sbViews, String homeLocationName, AdHocPushInfo adHocPushInfo) {

		sbViews.setImageViewResource(R.id.sb_weather_icon, R.drawable.icon_logo);
		sbViews.setViewVisibility(R.id.sb_current_temp, View.GONE);
		sbViews.setViewVisibility(R.id.sb_location, View.GONE);
		sbViews.setViewVisibility(R.id.sb_weather_alert_holder, View.GONE);
		sbViews.setViewVisibility(R.id.status_bar_notification_icon, View.VISIBLE);
		sbViews.setImageViewResource(R.id.status_bar_notification_icon, ResourceUtils.getDrawableResourceId(adHocPushInfo.getIconName(), mWsiApp, R.drawable.wx_adhoc));
		sbViews.setInt(R.id.status_bar_notification_container, "setBackgroundColor", HeadlinesManager.getBackgroundPriorityColor(adHocPushInfo.getPriority()));
		sbViews.setViewVisibility(R.id.sb_current_conditions_desc, View.GONE);
		sbViews.setViewVisibility(R.id.sb_ad_hoc_text, View.VISIBLE);
		sbViews.setTextViewText(R.id.sb_ad_hoc_text, adHocPushInfo.getMessage());

	}


	/**
	 * With an observation, it formats the temperature in the chosen units and uses the weather
	 * text, or the sky text when the weather text is empty. The icon comes from the icon code.
	 * Without one, the strings stay empty and the fallback wx_86 icon is used. Then it hands off
	 * to the initializer, which queues the post.
	 */
	private void updateWithWeatherData(RemoteViews sbViews, WeatherInfo weatherInfo, WSIMapMeasurementUnitsSettings unitSettings, Location homeLocation, StatusBarNotificationComponentsInitializer notificationComponentsInitializer, Intent intent) {
		String tempString = "";
		String weatherDescription = "";
		final WeatherForecastObservation forecastObservations = getWeatherForecastObservation(weatherInfo);

		final int currentIconRes;
		if(forecastObservations != null){
			tempString = StringsHelper.getTemperatureString(mWsiApp.getResources(), forecastObservations.getTempF(), forecastObservations.getTempC(), true, null, unitSettings);
			weatherDescription = forecastObservations.getWeather();
			if ("".equals(weatherDescription)) {
				weatherDescription = forecastObservations.getSky();
			}
			currentIconRes = getWeatherIcon(forecastObservations.getIconCode());

		} else {
			currentIconRes = R.drawable.wx_86;
		}
		
		sbViews.setTextViewText(R.id.sb_location, homeLocation.toString());
		
		sbViews.setViewVisibility(R.id.sb_ad_hoc_text, View.GONE);
		sbViews.setViewVisibility(R.id.sb_current_conditions_desc, View.VISIBLE);
		sbViews.setTextViewText(R.id.sb_current_conditions_desc, weatherDescription);

		sbViews.setImageViewResource(R.id.sb_weather_icon, currentIconRes);
		sbViews.setTextViewText(R.id.sb_current_temp, tempString);

		notificationComponentsInitializer.initNotification(sbViews, weatherInfo, homeLocation, intent);

	}


	/**
	 * Options 0 and no custom sound, so this update never rings, vibrates or lights the LED.
	 */
	private void noWeatherDataNotification(RemoteViews sbViews, String homeLocationName) {
		String noTempText = mWsiApp.getString(R.string.no_temp_data);

		sbViews.setTextViewText(R.id.sb_location, homeLocationName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			sbViews.setTextViewTextSize(R.id.sb_location, TypedValue.COMPLEX_UNIT_SP, LOCATION_SIZE_DEFAULT);
		}

		sbViews.setImageViewResource(R.id.sb_weather_icon, R.drawable.wx_86);
		sbViews.setTextViewText(R.id.sb_current_temp, noTempText);
		sbViews.setViewVisibility(R.id.sb_weather_alert_holder, View.GONE);
		sbViews.setTextViewText(R.id.sb_current_conditions_desc, "");
		final int customSoundResID = -1;
		updateNotification(R.drawable.wx_86, homeLocationName, customSoundResID, sbViews, getAcknowledgementAlertActivityPendingIntent(false), 0, MSG_UPDATE_REGULAR_NOTIFICATION);
	}

	
	/**
	 * Uses the single info-line layout. Tapping opens the acknowledgement activity without the
	 * alert extra.
	 */
	private void locationRetrieveFailedNotification() {
		final RemoteViews statusBarLineRemoteViews = mWsiApp.getStatusBarNotificationInfoLineRemoteViews();
		final String infoLine = mWsiApp.getResources().getString(R.string.location_retrieving_failed);
		statusBarLineRemoteViews.setTextViewText(R.id.sb_info_line, infoLine);

		final int customSoundResID = -1;
		updateNotification(R.drawable.wx_86, mWsiApp.getString(R.string.location_retrieve_failed_text),customSoundResID ,statusBarLineRemoteViews, getAcknowledgementAlertActivityPendingIntent(false), 0, MSG_UPDATE_REGULAR_NOTIFICATION);


	}

	/**
	 * Tapping opens the launcher activity so the user can set things up.
	 */
	private void stationNotConfiguredNotification() {
		final RemoteViews statusBarLineRemoteViews = mWsiApp.getStatusBarNotificationInfoLineRemoteViews();
		final String infoLine = mWsiApp.getResources().getString(R.string.station_not_configured_message);
		statusBarLineRemoteViews.setTextViewText(R.id.sb_info_line, infoLine);

		final int customSoundResID = -1;
		updateNotification(R.drawable.wx_86, mWsiApp.getString(R.string.station_not_configured_message), customSoundResID, statusBarLineRemoteViews, getStationConfigureOperation(), 0, MSG_UPDATE_REGULAR_NOTIFICATION);


	}

	/**
	 * No alert, an acknowledged alert, or a type hidden by AlertType.isShowAlerts gives regular
	 * mode: degree icon and plain tap intent. Otherwise the alert icon and the alert tap intent
	 * are used. Sound, lights and vibration apply only when the alert differs from the last active
	 * one. Example: new alert A with last null signals and stores A, and the next refresh with A
	 * posts silently.
	 */
	private void updateNotificationForWeatherAlert(String homeLocationStr, RemoteViews views, WeatherForecastObservation conditions, int currentTemp, WeatherAlert currentAlert) {
		int options = 0;
		boolean regular = true;
		final WeatherAlert lastActiveAlert = mWsiApp.getLastActiveAlert();
    	final boolean curAndLastNotTheSame;

    	//check if current alert should be displayed with sound and led
    	if (currentAlert!=null) {
    		final WeatherAlert acknowledgedAlert = mWsiApp.getAcknowledgedAlert();
    		curAndLastNotTheSame = !currentAlert.equals(lastActiveAlert);
    		regular = currentAlert.equals(acknowledgedAlert) || !AlertType.isShowAlerts(mWsiApp, currentAlert);
    	} else {
    		// The alert disappearing also counts as a change, so the stored last alert is cleared
    		// to null below.
    		curAndLastNotTheSame =  lastActiveAlert!=null;
    	}
    	
    	final int customSoundResID;
		final PendingIntent pendingIntent;
		final int iconRes;
		if(regular){
			pendingIntent = getAcknowledgementAlertActivityPendingIntent(false);
			// Degree icon only when an observation existed; otherwise the fallback wx_86 icon.
			iconRes = conditions!=null?getSbDegreeIconRes(currentTemp):R.drawable.wx_86;
			customSoundResID = -1;
		} else {
			if (curAndLastNotTheSame) {
    			//display current alert in notification bar
				final WSIAppNotificationSettings appSettings = mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class);
				final WeatherAlertPushInfo weatherAlertPushInfo = mWsiApp.getWeatherAlertPushInfo(currentAlert.getId());
				options = getNotificationFlags(appSettings, currentAlert);
    			if (appSettings.useNotificationSounds()) {
    				// Uses the sound registered for this alert's push info when there is one. A
    				// result of -1 falls back to the system default sound flag.
    				customSoundResID = weatherAlertPushInfo != null ? mWsiApp.getWeatherAlertPushInfo(currentAlert.getId()).getSoundResource() : -1;
    				if (-1 == customSoundResID) {
    					options |= Notification.DEFAULT_SOUND;
    				}
    			} else {
    				customSoundResID = -1;
    			}
    		} else {
    			customSoundResID = -1;
    		}
		    pendingIntent = getAcknowledgementAlertActivityPendingIntent(true);
		    iconRes = getStatusBarAlertIcon(currentAlert.getType());
		}
		if (curAndLastNotTheSame) {
			mWsiApp.setLastActiveAlert(currentAlert);
		}
		final int message_type = MSG_UPDATE_REGULAR_NOTIFICATION;
		final AdHocPushInfo lastAdHocPushInfo = mWsiApp.getHeadlinesManager().getLastAdHocAlert();
		// A pending ad hoc headline takes over the display in regular mode only. Options reset to
		// 0 makes the sound flag false and vibration is passed false, so the custom sound becomes
		// -1. The LED can still be set, because updateNotificationWithMessage adds it from
		// settings alone.
		if (lastAdHocPushInfo!=null && regular) {
			updateStatusBarNotificationViewWithAdhoc(views, homeLocationStr.toString(), lastAdHocPushInfo);
			final String message = lastAdHocPushInfo.getMessage();
			final PendingIntent pendingIntentAdHoc = getAcknowledgementAdhocActivityPendingIntent(lastAdHocPushInfo.getUniqueID());
			final int iconResAdHoc = ResourceUtils.getDrawableResourceId(lastAdHocPushInfo.getIconName(), mWsiApp, R.drawable.wx_adhoc);
			options = 0;
			updateNotificationWithMessage(views, message, 0, pendingIntentAdHoc, iconResAdHoc, options != 0, false, message_type);
		} else {
			updateNotification(iconRes, homeLocationStr, customSoundResID, views, pendingIntent, options, message_type);

		}
	}


	/**
	 * Builds the options from user settings. The LED color always comes from the lightning color
	 * resource when LED is on. Sound needs both the setting and useNotificationSounds. Vibration
	 * needs the vibro setting and the second flag, even though that flag is named for LED lights.
	 */
	private void updateNotificationWithMessage(RemoteViews statusBarLineRemoteViews, String infoLine, int customSoundRes, PendingIntent pendingIntent, int iconRes, boolean useNotificationSounds, boolean useNotificationLEDLights, int message_type) {

		int options = 0;

		final WSIAppNotificationSettings appSettings = mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class);
		if (appSettings.useNotificationLedLights()) {
			options |= mWsiApp.getResources().getColor(R.color.alert_led_color_lightning) << RGB_BITWISE_SHIFT;
		}
		if (appSettings.useNotificationSounds() && useNotificationSounds) {
			if(-1 == customSoundRes){
				options |= Notification.DEFAULT_SOUND;
			}
		} else {
			// Sound disabled: drops any custom sound so updateNotification attaches none.
			customSoundRes =  -1;
		}
		if (appSettings.useNotificationVibro() && useNotificationLEDLights) {
			options |= Notification.DEFAULT_VIBRATE;
		}

		
		updateNotification(iconRes, infoLine, customSoundRes, statusBarLineRemoteViews, pendingIntent, options, message_type);

	}

	private void updateNotification(int iconRes, String title, int customSoundResID, RemoteViews statusBarLineRemoteViews, PendingIntent pendingIntent, int options, int message_type) {


		// Built with NotificationCompat, then the public Notification fields are set directly.
		// Those fields are assigned after build, so they are the final values.
		Notification notification = new NotificationCompat.Builder(mWsiApp).setContentTitle(title).setSmallIcon(iconRes).build();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Public visibility lets the full notification show on the lock screen from Lollipop
			// on.
			notification.visibility = Notification.VISIBILITY_PUBLIC;
		}
		notification.contentIntent = pendingIntent;
		// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all.
		notification.flags = Notification.FLAG_NO_CLEAR;

		// options carries the LED color above the low byte of notification defaults
		final int color = options >>> RGB_BITWISE_SHIFT;
		if (color != 0) {
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = LED_LIGHT_COLOR_ALPHA | color;
		}
		// Keeps only the low byte, so color bits never leak into the defaults. Example: 0xFF000002
		// leaves 2, vibrate.
		notification.defaults = options & NOTIFICATION_DEFAULTS_MASK;
		if (-1 != customSoundResID) {
			// A raw resource id in an android.resource URI.
			notification.sound = Uri.parse("android.resource://" + mWsiApp.getPackageName() + "/" + customSoundResID);
		}

		notification.contentView = statusBarLineRemoteViews;
		// Collapses bursts: a post of the same kind still waiting is dropped, and only the newest
		// one is shown after the delay.
		mUIHandler.removeMessages(message_type);
		mUIHandler.sendMessageDelayed(Message.obtain(mUIHandler, message_type, notification), MSG_UPDATE_NOTIFICATION_DELAY);
	}


	/**
	 * LED color by alert severity (0, meaning no lights, for unlisted types) plus vibration, each
	 * only if the user enabled it. Sound is decided by the caller.
	 */
	private int getNotificationFlags(WSIAppNotificationSettings appSettings, WeatherAlert currentAlert) {
		int options = 0;
		if (appSettings.useNotificationLedLights()) {
			options |= getAlertColor(currentAlert.getType()) << RGB_BITWISE_SHIFT;
		}
		if (appSettings.useNotificationVibro()) {
			options |= Notification.DEFAULT_VIBRATE;
		}

		return options;
	}


	private int getWeatherIcon(String iconCode) {
		// The resource name is built from the code, so icon code 12 looks up "wx_12".
		return ResourceUtils.getImageResourceId("wx_"+iconCode, mWsiApp);
	}

	private int getSbDegreeIconRes(int currentTemp) {
		return mWsiApp.getStatusBarDegreeIconResId(currentTemp);
	}

	private int getStatusBarAlertIcon(AlertType severity) {
		// For example, a severity string "warning" looks up "sb_warning".
		return ResourceUtils.getImageResourceId("sb_" + severity.getStrSeverity(), mWsiApp);
	}

	private int getAlertColor(AlertType severity)  {
		switch (severity) {
		case STATEMENT:
			return mWsiApp.getResources().getColor(R.color.alert_led_color_statement);
		case ADVISORY:
			return mWsiApp.getResources().getColor(R.color.alert_led_color_advisory);
		case WATCH:
			return mWsiApp.getResources().getColor(R.color.alert_led_color_watch);
		case WARNING:
			return mWsiApp.getResources().getColor(R.color.alert_led_color_warning);

		// 0 leaves no color bits in options, so updateNotification turns on no lights.
		default:  
			return 0;



		}
	}

	/**
	 * Returns null for null input, which callers treat as no observation.
	 */
	protected WeatherForecastObservation getWeatherForecastObservation(WeatherInfo weatherInfo) {
		WeatherForecastObservation weatherForecastObs = null;
		if (weatherInfo != null) {
			weatherForecastObs = weatherInfo.getCurrentForecastObs();
		}
		return weatherForecastObs;
	}

	private PendingIntent getStationConfigureOperation() {
		return PendingIntent.getActivity(mWsiApp, 0, new Intent(mWsiApp, mWsiApp.getLauncherActivityClass()), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Both PendingIntents share request code 0. Only the alert one has the ACKNOWLEDGE_ALERT
	 * action and the ALERT_VISIBLE extra, which keeps it distinct from the plain one.
	 */
	private PendingIntent getAcknowledgementAlertActivityPendingIntent(boolean haveAlert) {
		if(haveAlert){
			if (mAcknowledgementActivityIntentWithAlert == null) {
				Intent intent = new Intent(mWsiApp, mWsiApp.getAcknowledgementActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("wsi.intent.action.framework.app.ACKNOWLEDGE_ALERT");
				intent.putExtra("wsi.intent.action.framework.app.extra.ALERT_VISIBLE", true);
				mAcknowledgementActivityIntentWithAlert = PendingIntent.getActivity(mWsiApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			return mAcknowledgementActivityIntentWithAlert;
			
		} else {
			if (mAcknowledgementActivityIntent == null) {
				final Intent intent = new Intent(mWsiApp, mWsiApp.getAcknowledgementActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mAcknowledgementActivityIntent = PendingIntent.getActivity(mWsiApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			return mAcknowledgementActivityIntent;
		}
	}

	/**
	 * All ad hoc intents share one action and request code 0. With FLAG_UPDATE_CURRENT, the
	 * existing PendingIntent's headline id is overwritten by the latest one. An empty id falls
	 * back to the cached plain acknowledgement intent.
	 */
	private PendingIntent getAcknowledgementAdhocActivityPendingIntent(String adHocPushInfoUID) {
		if (!TextUtils.isEmpty(adHocPushInfoUID)) {
			Intent intent = new Intent(mWsiApp, mWsiApp.getAcknowledgementActivityClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("wsi.intent.action.framework.app.ACKNOWLEDGE_ADHOC_PUSH_EVENT");
			intent.putExtra("wsi.intent.action.framework.app.extra.PUSH_HEADLINE_ID", adHocPushInfoUID);
			return PendingIntent.getActivity(mWsiApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			if (mAcknowledgementActivityIntent == null) {
				final Intent intent = new Intent(mWsiApp, mWsiApp.getAcknowledgementActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mAcknowledgementActivityIntent = PendingIntent.getActivity(mWsiApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			return mAcknowledgementActivityIntent;
		}
	}

	/**
	 * Unlike the guard in onReceive, this assumes the settings manager and notification settings
	 * are present.
	 */
	private boolean isStatusBarNotificationsEnabled(WSIApp wsiApp){
		return wsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class).useStatusBarNotification();
	}

}
