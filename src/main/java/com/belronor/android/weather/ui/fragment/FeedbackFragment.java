/*
 * Shows the feedback screen. A close button, an email row and three help entries all use this
 * fragment as their click listener, and onClick dispatches by view id. The email row and its
 * description show only when the feedback settings give them non-empty text. Tapping the email row
 * shares to the configured address with the app name. The help entries open UserVoice screens, and
 * close pops the back stack.
 */
package com.belronor.android.weather.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.belronor.android.framework.app.settings.WSIAppFeedbackSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ShareUtils;

/**
 * Fragment which represent Feedback Screen
 * 
 */
public class FeedbackFragment extends WSIAppFragment implements
		View.OnClickListener {

	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.FEEDBACK;
	}

	@Override
	protected int getLayout() {
		return R.layout.feedback_fragment;
	}

	@Override
	protected void initializeContent(LayoutInflater inflater, View content) {
		super.initializeContent(inflater, content);
		// initView runs after the superclass has set up the content, so mWsiApp and the inflated
		// views are ready.
		initView(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_email_name:{
			// Settings are read again on each tap, so the address used is the one current at that
			// moment.
			WSIAppFeedbackSettings feedbackSettings = mWsiApp.getSettingsManager().getSettings(
					WSIAppFeedbackSettings.class);
			ShareUtils.share(getActivity(), feedbackSettings.getEmailAddress(), mWsiApp.getAppName(), "");
		} break;
		case R.id.feedback_report_app_problem:
			UserVoice.launchContactUs(getActivity());
			break;
		case R.id.feedback_suggest_idea:
			UserVoice.launchForum(getActivity());
			break;
		case R.id.feedback_view_knowledge_base:
			UserVoice.launchKnowledgeBase(getActivity());
			break;
		// As the last case, it needs no break.
		case R.id.configuration_screen_header_close_button:
			mComponentsProvider.getNavigator().popBackStack();
		}
	}

	private void initView(View content) {
		content.findViewById(R.id.configuration_screen_header_close_button)
				.setOnClickListener(this);
		((TextView)content.findViewById(R.id.configuration_screen_header_title)).setText(R.string.feedback_title);
		TextView emailView = (TextView) content.findViewById(R.id.feedback_email_name);
		emailView.setOnClickListener(this);
		content.findViewById(R.id.feedback_report_app_problem).setOnClickListener(this);
		content.findViewById(R.id.feedback_suggest_idea).setOnClickListener(this);
		content.findViewById(R.id.feedback_view_knowledge_base).setOnClickListener(this);
		WSIAppFeedbackSettings feedbackSettings = mWsiApp.getSettingsManager().getSettings(
				WSIAppFeedbackSettings.class);
		// TextUtils.isEmpty is true for both null and "", and either leaves the view with the
		// visibility set in its layout.
		if(!TextUtils.isEmpty(feedbackSettings.getEmailName())) {
			emailView.setVisibility(View.VISIBLE);
			emailView.setText(feedbackSettings.getEmailName());
		}
		// The description view is looked up only when there is text for it.
		if(!TextUtils.isEmpty(feedbackSettings.getEmailDescription())) {
			TextView emailDescription = (TextView) content.findViewById(R.id.feedback_email_description);
			emailDescription.setVisibility(View.VISIBLE);
			emailDescription.setText(feedbackSettings.getEmailDescription());
		}
	}
}
