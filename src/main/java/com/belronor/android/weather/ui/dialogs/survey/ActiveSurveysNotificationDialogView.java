/*
 * Builds the content of the survey notification dialog. The layout is inflated into this
 * LinearLayout, the message gets the configured surveys feature name, and a badge shows how many
 * surveys are unviewed. The close button only dismisses the dialog by its id. The view button
 * dismisses the dialog, then opens the surveys screen with no extra arguments.
 */
package com.belronor.android.weather.ui.dialogs.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.survey.SurveysManager;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * View for active surveys notification dialog
 * 
 */
public class ActiveSurveysNotificationDialogView extends LinearLayout {
	public ActiveSurveysNotificationDialogView(Context context,
			final SurveysManager surveysManager,
			WSIAppSurveySettings wsiAppSurveysSettings,
			final Navigator appScreensNavigator, final int dialogId,
			final DestinationEndPoint screen) {
		super(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls below search them.
		layoutInflater.inflate(R.layout.surveys_notification_dialog, this);
		final TextView messageLabel = (TextView) findViewById(R.id.surveys_notification_dialog_text);
		// Every "%@" in the string resource is replaced by the feature name.
		messageLabel.setText(context
				.getString(R.string.survey_new_question_notification)
				.replaceAll("%@",
						wsiAppSurveysSettings.getSurveysFeatureName()));

		final TextView activeSurveysBadgeLabel = (TextView) findViewById(R.id.surveys_notification_dialog_badge_text);
		// The count is read once, when the view is built, so it does not change while the dialog
		// stays open.
		activeSurveysBadgeLabel.setText(String.valueOf(surveysManager
				.getCountOfUnviewedSurveys()));
		final Button viewActiveSurveysBtn = (Button) findViewById(R.id.surveys_notification_dialog_view_button);
		viewActiveSurveysBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same dialogId passed to the constructor identifies the dialog to dismiss.
				appScreensNavigator.dismissDialog(dialogId);
				appScreensNavigator.navigateTo(DestinationEndPoint.SURVEYS,
						null, Navigator.NavigationAction.OPEN_VIA_PAGE);
			}
		});

		final Button closeDialogBtn = (Button) findViewById(R.id.surveys_notification_dialog_close_button);
		closeDialogBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appScreensNavigator.dismissDialog(dialogId);
			}
		});
	}
}
