/*
 * Builds the secondary settings screen and ties each section to values held by the app settings
 * manager: push alerts, status-bar notification options, surveys, station and login reset, speed
 * and temperature units, map type, radar grid and, for one theme, the start panel. Most controls
 * write their setting the moment they change. The four push-alert toggles only update fields of
 * the fragment, and onDestroyView compares those fields with the stored values and writes just the
 * differences. The two reset actions open confirmation dialogs registered under fixed IDs and,
 * when confirmed, bring MasterActivity back with a custom action. initializeContent must run
 * before onDestroyView can save anything, because it loads mSettings and the alert fields.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIAppInitializationGuardian;
import com.belronor.android.framework.app.security.SecurityGuardian;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppPushAlertsSettings;
import com.belronor.android.framework.app.settings.notification.WeatherAlertNotificationMode;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.PagesConfigurationHolder;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.widget.Switch;
import com.belronor.android.framework.app.ui.widget.WSIRadioGroup;
import com.belronor.android.framework.app.ui.widget.popover.ActionItem;
import com.belronor.android.framework.app.ui.widget.popover.QuickAction;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.rasterlayer.SweepingRadarGrid;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppPanel;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.widget.WeatherAppMapTypesRadioGroupAdapterImpl;
import com.belronor.android.weather.ui.widget.WeatherAppNotificationModesRadioGroupAdapterImpl;
import com.belronor.android.weather.ui.widget.WeatherAppSpeedUnitsRadioGroupAdapterImpl;
import com.belronor.android.weather.ui.widget.WeatherAppSweepingRadarGridTypesRadioGroupAdapterImpl;
import com.belronor.android.weather.ui.widget.WeatherAppTemperatureUnitsRadioGroupAdapterImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as its own click listener only for the header close button; every other control gets its
 * own listener.
 */
public class OtherSettingsFragment extends WSIAppFragment implements OnClickListener {

	// ------------------------------------
	// Internal Logic
	// ------------------------------------

	private WeatherAppTemperatureUnitsRadioGroupAdapterImpl mTemperatureUnitsRadioGroupAdapter = null;
	/**
	 * The adapters are kept in fields because the listeners look them up at callback time to turn
	 * a checked view index back into a unit, mode, map type or grid.
	 */
	private WeatherAppSpeedUnitsRadioGroupAdapterImpl mSpeedUnitsRadioGroupAdapter = null;
	private WeatherAppNotificationModesRadioGroupAdapterImpl mNotificationModesRadioGroupAdapter = null;
	private WeatherAppMapTypesRadioGroupAdapterImpl mMapTypesRadioGroupAdapter = null;
	private WeatherAppSweepingRadarGridTypesRadioGroupAdapterImpl mSweepingRadarGridTypesRadioGroupAdapter = null;
	/**
	 * Created with the fragment, before any adapter exists. Each is attached only after setAdapter
	 * has run, so a callback always finds its adapter assigned.
	 */
	private final RadioGroup.OnCheckedChangeListener mTemperaturesUnitsSwitchListener = new TemperatureUnitsSwitchListener();
	private final RadioGroup.OnCheckedChangeListener mSpeedUnitsSwitchListener = new SpeedUnitsSwitchListener();

	/**
	 * Loaded in initNotificationSettings. It stays null if the content was never initialized, and
	 * onDestroyView then skips saving entirely.
	 */
	private WSIAppNotificationSettings mSettings = null;
	/**
	 * Working copies of the four push-alert flags. The switches change them, and they are written
	 * back to storage only in onDestroyView.
	 */
	private boolean mWatchWarningEnabled = false;
	private boolean mLightningEnabled = false;
	private boolean mPrecipEnabled = false;
	private boolean mAdHocEnabled = false;

	/**
	 * Positive button of the auth reset dialog, registered under ID 10026.
	 */
	private final View.OnClickListener mAuthResetConfirmationDialogPositiveBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Credentials are cleared first, before MasterActivity is brought back with the splash
			// action.
			mWsiApp.getSecurity().resetAuthCredentials();
			final Intent intent = new Intent(mWsiApp, MasterActivity.class);
			intent.setAction("com.welbetro.android.weather.SHOW_SPLASH");
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MasterActivity in
			// the task, so this screen does not stay on the stack behind it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	/**
	 * Positive button of the station reset dialog (ID 10027). Unlike the auth reset, it leaves
	 * credentials alone and only sends the reset action to MasterActivity.
	 */
	private final View.OnClickListener mStationResetConfirmationDialogPositiveBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Intent intent = new Intent(mWsiApp, MasterActivity.class);
			intent.setAction("com.welbetro.android.weather.RESET_STATION");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	/**
	 * Saves the push-alert choices made on this screen. Each of the four working flags is compared
	 * with the stored value, and only the types that differ are written.
	 */
	@Override
	public void onDestroyView() {
		if (mSettings != null) {
			// Becomes true when at least one type differs, so the extra call at the end runs at
			// most once per teardown.
			boolean notify = false;
			WSIAppPushAlertsSettings pushAlertSettings = mSettings.getPushAlerstSettings();
			if (mWatchWarningEnabled != pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.WATCH_WARNINGS)){
				notify = true;
				// The single watch-warning switch drives two stored types, WATCH_WARNINGS and
				// GCM_SPATIAL, and both get the same value. Only WATCH_WARNINGS is used in the
				// comparison.
				pushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.WATCH_WARNINGS, mWatchWarningEnabled,false);
				pushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.GCM_SPATIAL, mWatchWarningEnabled,false);
			}
			if (mLightningEnabled != pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING)){
				notify = true;
				pushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.LIGHTNING, mLightningEnabled,false);
			}
			if (mPrecipEnabled != pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.PRECIPITATION)){
				notify = true;
				pushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.PRECIPITATION, mPrecipEnabled,false);
			}
			if (mAdHocEnabled != pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.ADHOC)){
				notify = true;
				pushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.ADHOC, mAdHocEnabled,false);
			}
			// Each per-type write passes false as its last argument. This call repeats the ADHOC
			// write with true, and only after something changed. For example, if only lightning
			// was toggled, LIGHTNING is written with false, then ADHOC is written again with its
			// unchanged value and true.
			if(notify){
				pushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.ADHOC, mAdHocEnabled,true);
			}
		}
		super.onDestroyView();
	}

	// ------------------------------------
	// Implementation of WSIAppFragment APIs
	// ------------------------------------

	@Override
	protected DestinationEndPoint getScreenId() {
		// Also used as the owner key when the two confirmation dialogs are registered with the
		// navigator.
		return DestinationEndPoint.SETTINGS_OTHER;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_other_settings;
	}

	@Override
	protected void initializeContent(LayoutInflater inflater, View content) {
		super.initializeContent(inflater, content);
		// Must run first. It loads mSettings and the four alert fields, which the push-alert
		// switches read and onDestroyView writes back.
		initNotificationSettings(content);
        initStationResetSettings(content);
        initAuthResetSettings(content);
		initTemperatureUnitsSwitch(content);
		initSpeedUnitsSwitch(content);
		initMapTypesSwitch(content);
		initSweepingRadarGridTypesSwitch(content);
		initSettingsTitleBar(content);

		// Start panel settings are only shown for the Carousel UI theme
		final UITheme uiTheme = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getUITheme();
		switch (uiTheme){
			case CAROUSEL:
				initStartPanelSettings(content);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initDialogBuilders() {
		// These IDs must match the ones given to the builder factory and to showDialog: 10026 is
		// the auth reset dialog and 10027 the station reset dialog.
		mComponentsProvider.getNavigator().addDialogBuilder(createAuthResetConfirmationDialogBuilder(),
				10026, getScreenId());
		mComponentsProvider.getNavigator().addDialogBuilder(createStationResetConfirmationDialogBuilder(),
				10027, getScreenId());
	}

	private DialogFragmentBuilder createAuthResetConfirmationDialogBuilder() {
		final AlertDialogFragmentBuilder b = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
				mComponentsProvider.getNavigator(), 10026);
		b.setMessage(R.string.authentication_reset_alert_text);
		b.setPositiveButton(R.string.button_reset, mAuthResetConfirmationDialogPositiveBtnClickListener);
		// Cancel has no listener of its own, so dismissing the dialog resets nothing.
		b.setNegativeButton(R.string.button_cancel, null);
		return b;
	}

	private DialogFragmentBuilder createStationResetConfirmationDialogBuilder() {
		final AlertDialogFragmentBuilder b = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
				mComponentsProvider.getNavigator(), 10027);
		b.setTitle(R.string.gas_reset_alert_title);
		b.setMessage(R.string.gas_reset_are_you_sure_text);
		// Only "yes" triggers the station reset intent; "no" carries a null listener.
		b.setPositiveButton(R.string.button_yes, mStationResetConfirmationDialogPositiveBtnClickListener);
		b.setNegativeButton(R.string.button_no, null);
		return b;
	}

	// ------------------------------------
	// Implementation of OnClickListener APIs
	// ------------------------------------

	@Override
	public void onClick(View v) {
		// Only the header close button is registered with this listener, so any click here means
		// close. Leaving the back stack normally destroys the view, which runs the alert save in
		// onDestroyView.
		mComponentsProvider.getNavigator().popBackStack();
	}

	// ------------------------------------
	// Helper Methods
	// ------------------------------------

	private void initSettingsTitleBar(View content) {
		final ImageView closeButton = (ImageView) content.findViewById(R.id.configuration_screen_header_close_button);
		// Routes to onClick, which pops the back stack.
		closeButton.setOnClickListener(this);

		final TextView titleView = (TextView) content.findViewById(R.id.configuration_screen_header_title);
		titleView.setText(R.string.settings_screen_title);
	}

    private void showAuthResetConfirmationDialog() {
		// Shows the dialog registered under 10026 in initDialogBuilders.
		mComponentsProvider.getNavigator().showDialog(10026);
    }

    private void showStationResetConfirmationDialog() {
		// Shows the dialog registered under 10027 in initDialogBuilders.
		mComponentsProvider.getNavigator().showDialog(10027);
    }

	private void initStartPanelSettings(View content) {
		// The container becomes visible only here, so the start panel row appears only when
		// initializeContent picks the Carousel theme.
		content.findViewById(R.id.default_panel_content_container).setVisibility(View.VISIBLE);

		final PagesConfigurationHolder pagesConfigurationHolder = mWsiApp.getSettingsManager()
				.getSettings(WSIAppUiSettings.class).getPagesConfiguration();
		// Vertical popover filled from the pages configuration. The label's click handler and the
		// item handler below share it.
		final QuickAction quickAction = new QuickAction(getActivity(), LinearLayout.VERTICAL);

		initQuickActionMenu(quickAction, pagesConfigurationHolder);

		final TextView defaultStartPanel = (TextView)content.findViewById(R.id.selected_start_panel);
		// The label starts as the stored default panel's name, resolved against the same pages
		// configuration that supplies the menu item titles.
		defaultStartPanel.setText(mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getDefaultPanel().getPanelName(pagesConfigurationHolder));
		defaultStartPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The action ID was set to the panel's ordinal in initQuickActionMenu, so indexing
				// values() with it returns the same panel. For example, a panel at ordinal 2 gives
				// item ID 2 and values()[2]. The ID must stay an ordinal for this to hold.
				mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).setDefaultPanel(WSIAppPanel.values()[quickAction.getActionItem(pos).getActionId()]);
				// The label takes the item title, which is the panel name computed when the menu
				// was built, so it matches what the user picked.
				defaultStartPanel.setText(quickAction.getActionItem(pos).getTitle());
			}
		});
	}

	private void initQuickActionMenu(QuickAction quickAction, PagesConfigurationHolder pagesConfigurationHolder) {
		// Walks the configured pages in order, so menu items keep the page order.
		for (int i = 0; i < pagesConfigurationHolder.getPagesConfiguration().size(); i++) {
			final PageConfiguration pageConfiguration = pagesConfigurationHolder.getPagesConfiguration().get(i);
			final WSIAppPanel panel = WSIAppPanel.fromDestinationEndPoint(pageConfiguration.getPageEndPoint());
			// Pages whose end point maps to no panel are skipped, so the menu can have fewer items
			// than the configuration has pages.
			if (WSIAppPanel.INVALID != panel) {
				final ActionItem actionItem = new ActionItem(panel.ordinal(), panel.getPanelName(pagesConfigurationHolder));
				// The second argument is false only for the last configuration index. With four
				// pages, indexes 0 to 2 pass true and index 3 passes false.
				quickAction.addActionItem(actionItem, i != (pagesConfigurationHolder.getPagesConfiguration().size() - 1));
			}
		}
	}

    private void initAuthResetSettings(View content) {
        final SecurityGuardian securityGuardian = mWsiApp.getSecurity();

		final View resetButton =
			content.findViewById(R.id.settings_other_auth_reset);

		// The username and reset button are set up only when the app requires authentication.
		// Otherwise the button and its section header are hidden and the username view is left
		// untouched.
		if (securityGuardian.requiresAuthentication()) {
			final TextView userName =
				(TextView)content.findViewById(R.id.settings_other_username);
			userName.setText(securityGuardian.getUserName());

			resetButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showAuthResetConfirmationDialog();
				}
			});
		} else {
			resetButton.setVisibility(View.GONE);
			content.findViewById(R.id.settings_other_auth_reset_header).setVisibility(View.GONE);
		}
    }

    private void initStationResetSettings(View content) {
        final WSIAppInitializationGuardian initGuardian = mWsiApp.getInitGuardian();

		final View resetLayoutHolder =
			content.findViewById(R.id.settings_other_staion_reset);
		final TextView resetLayoutButton =
			(TextView)content.findViewById(R.id.settings_other_staion_reset_button);

        // Without stations, the whole reset row and its header are hidden. With stations, the
        // click listener goes on the inner button, while visibility is controlled on the outer
        // holder.
        if (initGuardian.hasStations()) {
            final TextView station =
				(TextView)content.findViewById(R.id.settings_other_station_name);
            station.setText(mWsiApp.getStationConfig().name);

			resetLayoutButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showStationResetConfirmationDialog();
				}
			});
        } else {
			resetLayoutHolder.setVisibility(View.GONE);
			content.findViewById(R.id.settings_other_station_reset_header).setVisibility(View.GONE);
        }
    }

	private void initNotificationSettings(View content) {
		// mSettings must be assigned here before initNotificationModesSwitch and onDestroyView use
		// it.
		mSettings = mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class);
		WSIAppPushAlertsSettings pushAlertSettings = mSettings.getPushAlerstSettings();
		// Snapshot of the stored flags. The push-alert switches start from these values, and
		// onDestroyView later compares the edited copies against the store.
		mWatchWarningEnabled = pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.WATCH_WARNINGS);
		mLightningEnabled = pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING);
		mPrecipEnabled = pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.PRECIPITATION);
		mAdHocEnabled = pushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.ADHOC);

		initSurveysNotificationSettings(content, mWsiApp.getSettingsManager());
		// Runs after the snapshot above because it seeds its switches from the four fields.
		initPushAlertNotificationSettings(content, mSettings);
		initNotificationSettingsWithAlerts(content, mSettings);
		initNotificationModesSwitch(content);
	}

	private void initNotificationModesSwitch(View content) {
		final WSIRadioGroup radioGroup = (WSIRadioGroup) content.findViewById(R.id.settings_other_switch_alerts_mode);
		mNotificationModesRadioGroupAdapter = new WeatherAppNotificationModesRadioGroupAdapterImpl(mSettings,
				content.getContext(), Arrays.asList(WeatherAlertNotificationMode.values()));
		// The adapter is set before the listener so the group is populated when the listener is
		// attached.
		radioGroup.setAdapter(mNotificationModesRadioGroupAdapter);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The mode is written immediately, unlike the push-alert toggles. The group's view
				// index selects the item, in the order of WeatherAlertNotificationMode.values().
				mSettings.setWeatherAlertNotificationMode(mNotificationModesRadioGroupAdapter
						.getItem(((WSIRadioGroup) group).getViewIndex(checkedId)));
			}
		});
	}

	private void initMapTypesSwitch(View content) {
		final WSIRadioGroup radioGroup = (WSIRadioGroup) content.findViewById(R.id.settings_other_map_type_type_switch);
		final WSIMapSkinSettings settings = mWsiApp.getSettingsManager().getSettings(WSIMapSkinSettings.class);
		mMapTypesRadioGroupAdapter = new WeatherAppMapTypesRadioGroupAdapterImpl(settings, content.getContext(),
				Arrays.asList(WSIMapType.values()));
		radioGroup.setAdapter(mMapTypesRadioGroupAdapter);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Saved to the skin settings as soon as the selection changes.
				settings.setMapViewType(mMapTypesRadioGroupAdapter.getItem(((WSIRadioGroup) group).getViewIndex(checkedId)));
			}
		});
	}

	private void initSweepingRadarGridTypesSwitch(View content) {
		final WSIRadioGroup radioGroup = (WSIRadioGroup) content.findViewById(R.id.settings_other_sweeping_radar_grid_switch);
		final WSIMapRasterLayerOverlaySettings settings = mWsiApp.getSettingsManager()
				.getSettings(WSIMapRasterLayerOverlaySettings.class);
		mSweepingRadarGridTypesRadioGroupAdapter = new WeatherAppSweepingRadarGridTypesRadioGroupAdapterImpl(settings,
				content.getContext(), Arrays.asList(SweepingRadarGrid.values()));
		radioGroup.setAdapter(mSweepingRadarGridTypesRadioGroupAdapter);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				settings.setCurrentSweepingRadarGrid(mSweepingRadarGridTypesRadioGroupAdapter
						.getItem(((WSIRadioGroup) group).getViewIndex(checkedId)));
			}
		});
	}

	private void initSurveysNotificationSettings(final View content, final WSIAppSettingsManager settingsManager){
		// When the surveys feature is off, the switch is not touched at all, including its
		// visibility.
		if (settingsManager.getSettings(WSIAppSurveySettings.class).isSurveysFeatureEnabled()) {
			final Switch surveysNotificationSwitcher = (Switch)content
					.findViewById(R.id.settings_other_surveys_notification_switch);
			// The string's "%@" placeholder is replaced with the configured feature name.
			// replaceAll treats it as a pattern, which here matches those two literal characters.
			surveysNotificationSwitcher
					.setText(getString(R.string.settings_new_survey_notifications).replaceAll("%@",
							mWsiApp.getSettingsManager().getSettings(WSIAppSurveySettings.class).getSurveysFeatureName()));
			surveysNotificationSwitcher.setVisibility(View.VISIBLE);
			// The initial state is set before the listener is attached, so restoring it does not
			// write the setting back.
			surveysNotificationSwitcher.setChecked(settingsManager.getSettings(WSIAppSurveySettings.class).showSurveysNotificationAlert());
			surveysNotificationSwitcher
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							surveysNotificationSwitcher.setChecked(isChecked);
							// Saved on every change, reading the switch state back after it has
							// been set.
							settingsManager.getSettings(WSIAppSurveySettings.class).
									setShowSurveysNotificationAlert(surveysNotificationSwitcher
											.isChecked());
						}

					});
		}
	}

    private void initNotificationSettingsWithAlerts(
        final View content, final WSIAppNotificationSettings settings)
    {
        final Switch sbNotSoundSwitcher =
            (Switch)content
                .findViewById(R.id.settings_other_sb_not_sound_switch);
        // Same order as the other switches: restore first, then listen, so startup does not write
        // the setting.
        sbNotSoundSwitcher.setChecked(settings.useNotificationSounds());
        sbNotSoundSwitcher.setOnCheckedChangeListener(
            new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes its own setting right away; these three are independent
                    // of one another.
                    sbNotSoundSwitcher.setChecked(isChecked);
                    settings.setUseNotificationSound(
                        sbNotSoundSwitcher.isChecked());
                }
        });

        final Switch sbNotLEDSwitcher =
            (Switch)content
                .findViewById(R.id.settings_other_sb_not_led_switch);
        sbNotLEDSwitcher.setChecked(settings.useNotificationLedLights());
        sbNotLEDSwitcher.setOnCheckedChangeListener(
            new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sbNotLEDSwitcher.setChecked(isChecked);
                    settings.setUseNotificationLedLights(
                        sbNotLEDSwitcher.isChecked());
                }
        });

        final Switch sbNotVibroSwitcher =
            (Switch)content
                .findViewById(R.id.settings_other_sb_not_vibro_switch);
        sbNotVibroSwitcher.setChecked(settings.useNotificationVibro());
        sbNotVibroSwitcher.setOnCheckedChangeListener(
            new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sbNotVibroSwitcher.setChecked(isChecked);
                    settings.setUseNotificationVibro(
                        sbNotVibroSwitcher.isChecked());
                }
        });

        final Switch sbNotSwitcher =
            (Switch)content.findViewById(R.id.settings_other_sb_not_switch);

        // The master status-bar switch is restored before its listener exists, so the enabled
        // state of the three dependent switches is set separately after this block.
        sbNotSwitcher.setChecked(settings.useStatusBarNotification());
        sbNotSwitcher.setOnCheckedChangeListener(
            new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning status-bar notifications off disables, but does not uncheck, the
                    // sound, LED and vibration switches. Their stored settings keep their values.
                    sbNotSwitcher.setChecked(isChecked);
                    final boolean checked = sbNotSwitcher.isChecked();
                    sbNotSoundSwitcher.setEnabled(checked);
                    sbNotLEDSwitcher.setEnabled(checked);
                    sbNotVibroSwitcher.setEnabled(checked);
                    settings.setUseStatusBarNotification(checked);
                }
            });

        // The listener above was attached after setChecked, so it never ran for the initial value.
        // This applies the matching enabled state once at startup.
        boolean checked = sbNotSwitcher.isChecked();
        sbNotSoundSwitcher.setEnabled(checked);
        sbNotLEDSwitcher.setEnabled(checked);
        sbNotVibroSwitcher.setEnabled(checked);
    }

    private void initSpeedUnitsSwitch(View content) {
        final WSIRadioGroup radioGroup = (WSIRadioGroup) content.findViewById(R.id.settings_other_switch_speed);

        final List<SpeedUnit> speedUnits = new ArrayList<SpeedUnit>();
        // Only two speed units are offered, MPH at index 0 and KPH at index 1. The listener maps
        // the checked index through the adapter, so index 1 sets KPH.
        speedUnits.add(SpeedUnit.MPH);
        speedUnits.add(SpeedUnit.KPH);
        mSpeedUnitsRadioGroupAdapter = new WeatherAppSpeedUnitsRadioGroupAdapterImpl(
            mWsiApp.getSettingsManager().getSettings(
                WSIMapMeasurementUnitsSettings.class),
            content.getContext(),
            speedUnits
        );

        radioGroup.setAdapter(mSpeedUnitsRadioGroupAdapter);
        // The shared listener field resolves the unit at click time through
        // mSpeedUnitsRadioGroupAdapter, which is assigned just above.
        radioGroup.setOnCheckedChangeListener(mSpeedUnitsSwitchListener);
    }

    private void initTemperatureUnitsSwitch(View content) {
        final WSIRadioGroup radioGroup = (WSIRadioGroup) content.findViewById(R.id.settings_other_switch_temperature);

        final List<TemperatureUnit> temperatureUnits = new ArrayList<TemperatureUnit>();
        // Fahrenheit sits at index 0 and Celsius at index 1, so a checked index of 0 stores F.
        temperatureUnits.add(TemperatureUnit.F);
        temperatureUnits.add(TemperatureUnit.C);
        mTemperatureUnitsRadioGroupAdapter =
            new WeatherAppTemperatureUnitsRadioGroupAdapterImpl(
                mWsiApp.getSettingsManager().getSettings(
                    WSIMapMeasurementUnitsSettings.class),
                content.getContext(),
                temperatureUnits
            );

        radioGroup.setAdapter(mTemperatureUnitsRadioGroupAdapter);
        radioGroup.setOnCheckedChangeListener(mTemperaturesUnitsSwitchListener);
    }

	private void initPushAlertNotificationSettings(final View content, final WSIAppNotificationSettings settings) {
		WSIAppPushAlertsSettings pushAlertSettings = settings.getPushAlerstSettings();
		// Becomes false as soon as any of the four alert switches is shown. If none is, the alerts
		// section title is hidden at the end.
		boolean isNeedHideTitle = true;
		final Switch nwsAlertsSwitcher =
				(Switch)content
						.findViewById(R.id.settings_other_nws_alerts_switch);
		// The watch-warning switch is shown if either WATCH_WARNINGS or GCM_SPATIAL is supported,
		// matching onDestroyView, which writes both types from one flag.
		if( !pushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.WATCH_WARNINGS) &&
				!pushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.GCM_SPATIAL)){
			nwsAlertsSwitcher.setVisibility(View.GONE);
		}else{
			isNeedHideTitle = false;
			nwsAlertsSwitcher.setChecked(mWatchWarningEnabled);
			nwsAlertsSwitcher.setOnCheckedChangeListener(
					new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							nwsAlertsSwitcher.setChecked(isChecked);
							// Only the working flag changes here; storage waits for onDestroyView.
							mWatchWarningEnabled = isChecked;
						}
					});
		}

		final Switch lightningsSwitcher =
				(Switch)content
						.findViewById(R.id.settings_other_lightning_alerts_switch);
		if( pushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.LIGHTNING)){
			isNeedHideTitle = false;
			lightningsSwitcher.setChecked(mLightningEnabled);
			lightningsSwitcher.setOnCheckedChangeListener(
					new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							lightningsSwitcher.setChecked(isChecked);
							mLightningEnabled = isChecked;
						}
					});
		}else{
			// When lightning is unsupported, its explanatory note is hidden along with the switch.
			lightningsSwitcher.setVisibility(View.GONE);
			content.findViewById(R.id.settings_other_lightning_alerts_note).setVisibility(View.GONE);
		}

		final Switch precipSwitcher =
				(Switch)content
						.findViewById(R.id.settings_other_precip_alerts_switch);
		if( pushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.PRECIPITATION)){
			isNeedHideTitle = false;
			precipSwitcher.setChecked(mPrecipEnabled);
			precipSwitcher.setOnCheckedChangeListener(
					new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							precipSwitcher.setChecked(isChecked);
							mPrecipEnabled = isChecked;
						}
					});
		}else{
			precipSwitcher.setVisibility(View.GONE);
			// The precipitation note is hidden with its switch. The headline switch below has no
			// note to hide.
			content.findViewById(R.id.settings_other_precip_alerts_note).setVisibility(View.GONE);
		}

		final Switch headlineSwitcher =
				(Switch)content
						.findViewById(R.id.settings_other_headline_alerts_switch);
		if( pushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.ADHOC)){
			isNeedHideTitle = false;
			headlineSwitcher.setChecked(mAdHocEnabled);
			headlineSwitcher.setOnCheckedChangeListener(
					new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							headlineSwitcher.setChecked(isChecked);
							// As with the other alert switches, this only updates the working
							// flag, which onDestroyView saves as ADHOC.
							mAdHocEnabled = isChecked;
						}
					});
		}else{
			headlineSwitcher.setVisibility(View.GONE);
		}

		if(isNeedHideTitle){
			// Reached only when none of the four alert switches passed its support check.
			content.findViewById(R.id.settings_screen_alerts_title).setVisibility(View.GONE);
		}
	}

	// ------------------------------------
	// Helper
	// ------------------------------------
	private class SpeedUnitsSwitchListener implements RadioGroup.OnCheckedChangeListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged
		 * (android.widget.RadioGroup, int)
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The settings object is fetched again on each change instead of being cached. The
			// checked view id is then turned into an index and resolved to a unit through the
			// adapter.
			final WSIMapMeasurementUnitsSettings settings = mWsiApp
					.getSettingsManager().getSettings(
							WSIMapMeasurementUnitsSettings.class);
			settings.setCurrentSpeedUnits(mSpeedUnitsRadioGroupAdapter
					.getItem(((WSIRadioGroup) group).getViewIndex(checkedId)));
		}
	}

	/**
	 * Counterpart of the speed listener for temperature. It resolves the checked index to a unit
	 * and stores it at once.
	 */
	private class TemperatureUnitsSwitchListener implements RadioGroup.OnCheckedChangeListener {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged
		 * (android.widget.RadioGroup, int)
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Uses the same lookup as the speed listener, but through
			// mTemperatureUnitsRadioGroupAdapter, so index 1 stores C.
			final WSIMapMeasurementUnitsSettings settings = mWsiApp
					.getSettingsManager().getSettings(
							WSIMapMeasurementUnitsSettings.class);
			settings.setCurrentTemperatureUnits(mTemperatureUnitsRadioGroupAdapter
					.getItem(((WSIRadioGroup) group).getViewIndex(checkedId)));
		}
	}

}
