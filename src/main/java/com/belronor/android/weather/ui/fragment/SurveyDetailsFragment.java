/*
 * Shows one survey question, chosen by the "survey_guid" argument, lets the user pick a response
 * and submits it through the survey object, sometimes after a trip to a location request screen.
 * onStart looks the survey up in the surveys manager, fills the header, teaser link and response
 * list, then calls updateControlsState, which sets an interaction state that decides what the
 * bottom button does. Submission callbacks show or hide a progress dialog, then refresh the screen
 * or close it. A location result comes back in the fragment arguments and is consumed once by
 * submitSurveyIfNeeded, from either onStart or onNavigation. The selected response survives
 * recreation through the saved instance state.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.survey.SurveyResponseSubmissionListener;
import com.belronor.android.framework.app.survey.SurveysManager;
import com.belronor.android.framework.app.survey.SurveysUpdateListener;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.ProgressDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ServiceUtils;
import com.belronor.android.framework.yoursay.WSIYourSayQuestion;
import com.belronor.android.framework.yoursay.WSIYourSayResponse;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveyDetailsFragment extends WSIAppFragment implements SurveyResponseSubmissionListener,
		SurveysUpdateListener, Navigator.OnNavigationListener {
	private final static String TAG = SurveyDetailsFragment.class.getSimpleName();

	// Fragment interaction/view states ===========================================
	private static final int STATE_NO_RESPONSE_SELECTED = 1;
	/**
	 * Values for mCurrentInteractionState; the bottom button's click handler and
	 * onSurveyResponseSubmissionSucceeded branch on them.
	 */
	private static final int STATE_SURVEY_NOT_SUBMITTED = 2;
	private static final int STATE_SURVEY_SUBMITTED = 3;
	private static final int STATE_RESUBMIT_SURVEY = 4;
	private static final int STATE_SURVEY_CLOSED = 5;

	/**
	 * Bundle key for the selected response, prefixed with the class's simple name.
	 */
	private static final String KEY_SELECTED_RESPONSE = TAG + "_selected_response";

	// Data members =============================================================
	private SurveysManager mSurveyManager;

	/**
	 * Set on each onStart by matching the GUID argument; if no stored survey matches, the screen
	 * closes instead.
	 */
	private WSIYourSayQuestion mSurvey;

	// response selected for the current survey
	private WSIYourSayResponse mSelectedSurveyResponse;

	// Current screen mode, provides information what to do at button press
	private int mCurrentInteractionState;

	// Indicates whatever fragment was restored by system recreation flow
	private boolean mRestoredState;

	// View references ===========================================================
	private TextView mSurveyHeaderLabel;
	private TextView mSurveyTeaserLabel;
	private TextView mSurveyCloseDateLabel;
	private TextView mSubmitSurveyResponseBtn;

	private ListView mSurveyResponsesListView;
	private SurveyResponsesListViewAdapter mSurveyResponsesAdapter;

	private TextView mScreenHeaderTxt;

	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.SURVEY_DETAILS;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Registered for the whole attachment so onNavigation can react when navigation returns to
		// this screen; onDetach removes it before detaching.
		mComponentsProvider.getNavigator().registerNavigationListener(this);
	}

	@Override
	public void onDetach() {
		mComponentsProvider.getNavigator().unregisterNavigationListener(this);

		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a recreated fragment gets a bundle; mRestoredState tells the next onStart to keep
		// this restored selection instead of replacing it with the stored answer.
		if (null != savedInstanceState) {
			mSelectedSurveyResponse = savedInstanceState.getParcelable(KEY_SELECTED_RESPONSE);
			mRestoredState = true;
		}
	}
	
	@Override
	protected void initDialogBuilders() {
		WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
		// The progress dialog is registered under ID 10031 for this screen;
		// showSubmissionProgress, hideProgressDialog and the builder use the same ID, so all of
		// them must change together.
		mComponentsProvider.getNavigator().addDialogBuilder(createSubmissionProgressDialogBuilder(),
				10031, getScreenId());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(KEY_SELECTED_RESPONSE, mSelectedSurveyResponse);
	}

	@Override
	public void onStart() {
		super.onStart();

		Bundle args = getArguments();
		String openedSurveyGUID = args.getString("survey_guid");
		// Without a GUID there is nothing to show, so the screen pops itself off the back stack.
		if (null == openedSurveyGUID) {
			closeSurveyDetailsFragment();
			return;
		}

		// get stored surveys
		final List<? extends WSIYourSayQuestion> storedSurveys = mSurveyManager.getSurveys();
		// A null or empty stored list means the survey cannot be found, so the user is told it no
		// longer exists.
		if (null == storedSurveys || storedSurveys.isEmpty()) {
			showToast(R.string.survey_no_longer_exist_toast_msg);
			closeSurveyDetailsFragment();
			return;
		}

		// Cleared first so a survey from an earlier start is not reused; the loop does not stop at
		// the first match, so if several surveys share the GUID the last one wins.
		mSurvey = null;

		for (WSIYourSayQuestion survey : storedSurveys) {
			if (openedSurveyGUID.equals(survey.getGuid())) {
				mSurvey = survey;
			}
		}

		if (null == mSurvey) {
			// seems the stored surveys do not contain the required survey
			// return to surveys list
			showToast(R.string.survey_no_longer_exist_toast_msg);
			closeSurveyDetailsFragment();
			return;
		}

		// we've found the required survey by its GUID -> check whatever it still exists
		if (!mSurvey.exists()) {
			showToast(R.string.survey_no_longer_exist_toast_msg);
			closeSurveyDetailsFragment();
			return;
		}

		// -1 means no location lookup result is pending; submitSurveyIfNeeded acts only on 1 and
		// 3.
		int locationSearchOutcome = args.getInt("location_search_outcome", -1);

		// reset selected response only if destination screen not restored savedBundle and 'location service outcome'
		// value is not initialized
		if (mRestoredState) {
			// The restored flag is used once, so only the first start after recreation keeps the
			// saved selection.
			mRestoredState = false;
		} else if (-1 == locationSearchOutcome) {
			// On a fresh open with no pending location result, preselect the survey's stored
			// answer, or keep the current selection when there is none. With a pending result, the
			// selection made before leaving for the location screen is kept so that it is the one
			// submitted.
			mSelectedSurveyResponse = (null != mSurvey.getAnswerForQuestion()) ? mSurvey.getAnswerForQuestion()
					: mSelectedSurveyResponse;
		}

		// initialize view components with data
		mSurveyHeaderLabel.setText(mSurvey.toString());

		// The teaser becomes an underlined HTML anchor; LinkMovementMethod makes the link respond
		// to taps.
		String htmlTxt = "<a href=" + mSurvey.getTeaserUrl() + "><u>" + mSurvey.getTeaserText() + "</u></a>";
		mSurveyTeaserLabel.setText(Html.fromHtml(htmlTxt));
		mSurveyTeaserLabel.setMovementMethod(LinkMovementMethod.getInstance());

		// Cleared before refilling because onStart runs on every return to the screen while the
		// adapter persists.
		mSurveyResponsesAdapter.clear();
		for (WSIYourSayResponse surveyResponse : mSurvey.getResponses()) {
			mSurveyResponsesAdapter.add(surveyResponse);
		}

		updateControlsState();

		// Listeners are added here and removed in onStop, so callbacks reach this fragment only
		// while it is started.
		mSurveyManager.addSurveySubmissionListener(this);
		mSurveyManager.addSurveysUpdateListener(this);

		// Placed after the listeners are registered, so any submission callbacks that follow can
		// reach this fragment.
		submitSurveyIfNeeded(args, locationSearchOutcome);
	}

	@Override
	public void onStop() {
		super.onStop();

		mSurveyManager.removeSurveySubmissionListener(this);
		mSurveyManager.removeSurveysUpdateListener(this);

		// Forces a poll through the manager's polling controller whenever the screen stops.
		mSurveyManager.getPollingController().forcePolling();
	}

	@Override
	public int getEnterAnimation() {
		return R.anim.slide_in_from_right;
	}

	@Override
	public int getExitAnimation() {
		return R.anim.slide_out_to_right;
	}

	@Override
	protected int getViewForBackground() {
		return R.id.fragment_survey_details_content;
	}

	@Override
	public void onNavigation(DestinationEndPoint destination) {
		// Arguments are read fresh; if onStart already consumed the location keys, the outcome
		// reads as -1 and nothing is submitted a second time.
		if (getScreenId() == destination && null != getArguments()) {
			int locationSearchOutcome = getArguments().getInt("location_search_outcome", -1);
			submitSurveyIfNeeded(getArguments(), locationSearchOutcome);
		}
	}

	@Override
	public void onPreSurveyResponseSubmission() {
		showSubmissionProgress();
	}

	@Override
	public void onSurveyResponseSubmissionSucceeded() {
		hideProgressDialog(R.string.survey_submit_completed);

		// A resubmission closes the screen; a first submission keeps it open so the now-answered
		// survey can show its results after the controls and list refresh.
		if (STATE_RESUBMIT_SURVEY == mCurrentInteractionState) {
			closeSurveyDetailsFragment();
		} else {
			updateControlsState();
			mSurveyResponsesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSurveyResponseSubmissionFailed() {
		hideProgressDialog(R.string.survey_submit_failed);
	}

	@Override
	public void onPreSurveysUpdate() {
		// empty
	}

	@Override
	public void onSurveysUpdateSucceeded(boolean loadedNewSurveys) {
		// After a background refresh the shown survey may have been removed; the user is told and
		// the screen closes.
		if (null != mSurvey && !mSurvey.exists()) {
			showToast(R.string.survey_no_longer_exist_toast_msg);
			closeSurveyDetailsFragment();
		}
	}

	@Override
	public void onSurveysUpdateFailed() {
		// empty
	}

	@Override
	protected void initializeContent(LayoutInflater inflater, View rootView) {
		super.initializeContent(inflater, rootView);

		// The manager reference is taken here, before onStart uses it.
		mSurveyManager = mComponentsProvider.getSurveysManager();

		// retrieve references to UI components
		mSubmitSurveyResponseBtn = (TextView) rootView.findViewById(R.id.survey_details_bottom_done);
		mSubmitSurveyResponseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both submit states call submitResponse and both final states close the screen;
				// any other state value does nothing.
				switch (mCurrentInteractionState) {
				case STATE_SURVEY_NOT_SUBMITTED:
					submitResponse();
					break;
				case STATE_SURVEY_SUBMITTED:
					closeSurveyDetailsFragment();
					break;
				case STATE_RESUBMIT_SURVEY:
					// Re-submit
					submitResponse();
					break;
				case STATE_SURVEY_CLOSED:
					closeSurveyDetailsFragment();
					break;
				}
			}
		});
		View cancelBtn = rootView.findViewById(R.id.survey_details_bottom_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel and back both pop the back stack, as closeSurveyDetailsFragment does.
				mComponentsProvider.getNavigator().popBackStack();
			}
		});

		View backBtn = rootView.findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mComponentsProvider.getNavigator().popBackStack();
			}
		});

		mSurveyTeaserLabel = (TextView) rootView.findViewById(R.id.survey_details_more_info_href);
		mSurveyCloseDateLabel = (TextView) rootView.findViewById(R.id.survey_details_bottom_label);
		mSurveyResponsesListView = (ListView) rootView.findViewById(R.id.survey_responses_list_view);

		// Set skin color for list divider
		WeatherAppSkinSettings skinSettings = mWsiApp.getSettingsManager().getSettings(
				WeatherAppSkinSettings.class);
		if (null != skinSettings) {
			// The divider color and its 1-pixel height are set only when skin settings are
			// available; otherwise the list keeps its default divider.
			mSurveyResponsesListView.setDivider(new ColorDrawable(skinSettings.getSurveySkin().separatorColor));
			mSurveyResponsesListView.setDividerHeight(1);
		}

		mSurveyResponsesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row only selects it; the adapter redraws the indicators, and
				// updateControlsState may switch to resubmit mode or enable the submit button.
				mSelectedSurveyResponse = mSurveyResponsesAdapter.getItem(position);
				mSurveyResponsesAdapter.notifyDataSetChanged();
				updateControlsState();
			}
		});

		// The header label is looked up inside the list header container.
		mSurveyHeaderLabel = (TextView) rootView.findViewById(R.id.survey_responses_list_header)
				.findViewById(R.id.surveys_list_header);
		mScreenHeaderTxt = (TextView) rootView.findViewById(R.id.screen_title);

		// instantiate and set adapters
		mSurveyResponsesAdapter = new SurveyResponsesListViewAdapter(getActivity());
		mSurveyResponsesListView.setAdapter(mSurveyResponsesAdapter);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_survey_details;
	}

	private void submitSurveyIfNeeded(Bundle surveyDetailsFragmentArgs, int locationSearchOutcome) {
		// Outcome 1 submits with location and 3 submits without; any other value besides -1 leaves
		// the arguments untouched.
		if (-1 != locationSearchOutcome) {
			if (1 == locationSearchOutcome) {
				// Location found -> include location & submit survey
				WSIYourSayQuestion.LocationType locationType = WSIYourSayQuestion.LocationType.GPS;
				final int locationTypeId = surveyDetailsFragmentArgs.getInt("location_type");
				// A location type of 1 keeps GPS; any other value, including a missing key read as
				// 0, marks the location as looked up.
				if (1 != locationTypeId) {
					// User has manually selected the location
					locationType = WSIYourSayQuestion.LocationType.LOOK_UP;
				}

				LatLng latLng = surveyDetailsFragmentArgs.getParcelable("location_lat_lng");
				mSurvey.submitAnswer(mSelectedSurveyResponse, locationType, latLng.latitude, latLng.longitude);

				// The keys are removed after submitting so a later onStart or onNavigation reads
				// -1 and does not submit again.
				surveyDetailsFragmentArgs.remove("location_search_outcome");
				surveyDetailsFragmentArgs.remove("location_type");
				surveyDetailsFragmentArgs.remove("location_lat_lng");
			} else if (3 == locationSearchOutcome) {
				// Location not found -> submit without location
				mSurvey.submitAnswer(mSelectedSurveyResponse);
				// Only the outcome key is used in this case, so only that key is removed.
				surveyDetailsFragmentArgs.remove("location_search_outcome");
			}
		}
	}

	private void initializeCloseDateLabel() {
		if (mSurvey.isOpen()) {
			// The date pattern comes from a string resource; the close time is passed to Date as
			// epoch milliseconds.
			SimpleDateFormat formatter = new SimpleDateFormat(
					getString(R.string.survey_details_close_date_label_date_ptrn));
			// Answered and unanswered open surveys get different prefixes; the text is prefix, one
			// space, then the formatted close date.
			int labelStringResID = mSurvey.isAnswered() ? R.string.survey_thankyou_closing_label
					: R.string.survey_closing_label;

			mSurveyCloseDateLabel.setText(new StringBuilder().append(getString(labelStringResID)).append(" ")
					.append(formatter.format(new Date(mSurvey.getCloseTime()))).toString());
		} else {
			mSurveyCloseDateLabel.setText(R.string.survey_thankyou_closed_label);
		}
	}

	private void submitResponse() {
		// Only a first answer on a survey that requires location goes to the location screen; the
		// result comes back as arguments handled by submitSurveyIfNeeded. Resubmissions and
		// surveys without that requirement submit at once without location.
		if (!mSurvey.isAnswered() && mSurvey.isLocationRequired()) {
			// Open Location request screen
			mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY, null,
					Navigator.NavigationAction.OPEN_VIA_PAGE);
		} else {
			mSurvey.submitAnswer(mSelectedSurveyResponse);
		}
	}

	private void updateControlsState() {
		// Re-enabled first because only the open, unanswered branch may disable it, and an earlier
		// call may have left it disabled.
		mSubmitSurveyResponseBtn.setEnabled(true);
		initializeCloseDateLabel();

		// Determine what to do when "Done/Submit/Resubmit/Continue" button will be pressed
		if (mSurvey.isOpen()) {
			if (mSurvey.isAnswered()) {
				mSurveyTeaserLabel.setVisibility(View.VISIBLE);
				mScreenHeaderTxt.setText(R.string.survey_results_title);

				// A selection that differs from the stored answer turns the button into resubmit
				// and swaps the back arrow for cancel.
				if ((null != mSelectedSurveyResponse)
						&& !mSurvey.getAnswerForQuestion().equals(mSelectedSurveyResponse)) {
					mSubmitSurveyResponseBtn.setText(R.string.survey_resubmit_button);
					mCurrentInteractionState = STATE_RESUBMIT_SURVEY;

					getView().findViewById(R.id.back_button).setVisibility(View.INVISIBLE);
					getView().findViewById(R.id.survey_details_bottom_cancel).setVisibility(View.VISIBLE);
				} else {
					mCurrentInteractionState = STATE_SURVEY_SUBMITTED;
					// In the submitted state the button keeps its click handler but shows no text;
					// pressing it closes the screen.
					mSubmitSurveyResponseBtn.setText("");

					getView().findViewById(R.id.back_button).setVisibility(View.VISIBLE);
					getView().findViewById(R.id.survey_details_bottom_cancel).setVisibility(View.INVISIBLE);
				}
			} else {
				mSurveyTeaserLabel.setVisibility(View.INVISIBLE);
				mSubmitSurveyResponseBtn
						.setText(mSurvey.isLocationRequired() ? R.string.survey_continue_button 
								: R.string.survey_submit_button);

				// Submit stays disabled until a response is picked.
				mSubmitSurveyResponseBtn.setEnabled(mSelectedSurveyResponse != null);

				mCurrentInteractionState = STATE_SURVEY_NOT_SUBMITTED;
				mScreenHeaderTxt.setText(R.string.android_survey_question_title);

				// if the response has been selected for the active survey -> hide back button and show cancel button
				if ((null != mSelectedSurveyResponse) && mSurvey.getResponses().contains(mSelectedSurveyResponse)) {
					getView().findViewById(R.id.back_button).setVisibility(View.INVISIBLE);
					getView().findViewById(R.id.survey_details_bottom_cancel).setVisibility(View.VISIBLE);
				} else {
					getView().findViewById(R.id.back_button).setVisibility(View.VISIBLE);
					getView().findViewById(R.id.survey_details_bottom_cancel).setVisibility(View.INVISIBLE);
				}
			}

		} else {
			// Closed surveys always show results and a Done button that closes the screen.
			mSubmitSurveyResponseBtn.setText(R.string.button_done);

			mSurveyTeaserLabel.setVisibility(View.VISIBLE);
			mCurrentInteractionState = STATE_SURVEY_CLOSED;

			mScreenHeaderTxt.setText(R.string.survey_results_title);
		}
	}

	private void closeSurveyDetailsFragment() {
		mComponentsProvider.getNavigator().popBackStack();
	}

	/**
	 * Creates the builder for the Survey submission progress dialog.
	 * 
	 */
	private DialogFragmentBuilder createSubmissionProgressDialogBuilder() {

		final int dialogID = 10031;

		ProgressDialogFragmentBuilder progressDialogBuilder = DialogBuildersFactory.createProgressDialogFragmentBuilder(
				getActivity(), mComponentsProvider.getNavigator(), dialogID);
		// Not cancelable, so the dialog stays until a submission callback dismisses it.
		progressDialogBuilder.setCancelable(false);

		// set progress dialog's details
		progressDialogBuilder.setMessage(getString(R.string.survey_answer_submission_msg));

		return progressDialogBuilder;
	}

	private void showSubmissionProgress() {
		mComponentsProvider.getNavigator().showDialog(10031);
	}

	private void hideProgressDialog(int toastMsg) {
		// Success and failure callbacks both end here: the dialog is dismissed, then a toast shows
		// the outcome.
		mComponentsProvider.getNavigator().dismissDialog(10031);

		showToast(toastMsg);
	}

	private void showToast(int msgStrId) {
		Toast t = Toast.makeText(getActivity(), msgStrId, Toast.LENGTH_SHORT);
		// Centered on screen instead of the default toast position.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	// -----------------------------------------------------------------------------------------------------------
	// View Adapters
	// -----------------------------------------------------------------------------------------------------------

	/**
	 * Survey adapter for ListView. <br>
	 * Extends {@link ArrayAdapter} for the survey request responses user can select. <br>
	 * 
	 */
	private class SurveyResponsesListViewAdapter extends ArrayAdapter<WSIYourSayResponse> {

		/**
		 * Backed by an empty list at first; ArrayAdapter writes each item's text into
		 * survey_response_item_txt of the row layout.
		 */
		public SurveyResponsesListViewAdapter(Context context) {
			super(context, R.layout.survey_responses_list_item, R.id.survey_response_item_txt,
					new ArrayList<WSIYourSayResponse>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The base class reuses convertView and fills the text view with the item's string
			// form; the rest of this method resets every other part of the row, because reused
			// rows keep their old state.
			View surveyResponseView = super.getView(position, convertView, parent);
			WSIYourSayResponse surveyResponse = getItem(position);

			ImageView surveyResponseIndicator = (ImageView) surveyResponseView
					.findViewById(R.id.survey_response_item_indicator);
			// Reset for reused rows; only unselected rows of a closed survey become clickable
			// below, so they handle their own taps and the list's item click listener does not
			// change the selection.
			surveyResponseView.setClickable(false);

			View surveyResponseViewBackground = surveyResponseView.findViewById(R.id.survey_response_item_root_view);
			boolean isSurveyAnswered = mSurvey.isAnswered();

			// set appropriate indicator for each response
			if (surveyResponse.equals(mSelectedSurveyResponse)) {
				// Set [e.g.] green checked circle indicator for the selected response
				surveyResponseViewBackground.setEnabled(!isSurveyAnswered);
				// The selected row gets the answer icon; its background is enabled only while the
				// survey is unanswered, and every other row's background is disabled.
				surveyResponseIndicator.setImageResource(R.drawable.answer_survey_ico);

			} else {
				// Set black circle indicator background for not selected response
				surveyResponseViewBackground.setEnabled(false);

				// Open surveys show the plain unselected icon; closed ones show a lock.
				if (mSurvey.isOpen()) {
					surveyResponseIndicator.setImageResource(R.drawable.unanswered_survey_ico);
				} else {
					surveyResponseIndicator.setImageResource(R.drawable.survey_lock);
					surveyResponseView.setClickable(true);
				}
			}

			// display percentage indicator for each survey response if the survey was answered
			ImageView responseRetioIndicator = (ImageView) surveyResponseView
					.findViewById(R.id.survey_response_item_percent_indicator);
			TextView responseRationLabel = (TextView) surveyResponseView.findViewById(R.id.survey_response_item_percents);
			// Result bars and percentages show only once the survey has an answer; otherwise both
			// views are removed from layout.
			if (isSurveyAnswered) {

				TextView surveyResponseText = (TextView) surveyResponseView.findViewById(R.id.survey_response_item_txt);
				// Replaces the text set by the base class with getText().
				surveyResponseText.setText(surveyResponse.getText());
				int addToRatio = 0;

				WSIYourSayResponse submittedResponse = mSurvey.getAnswerForQuestion();
				// When the picked response differs from the stored one, counts are previewed as if
				// resubmitted: the picked one gains one, the stored one loses one, the total
				// stays. E.g. stored B with 6 of 10, picked A with 4: A is passed 5, B is passed
				// 5, total 10.
				if (!submittedResponse.equals(mSelectedSurveyResponse)) {
					if (mSelectedSurveyResponse.equals(surveyResponse)) {
						addToRatio = 1;
					} else if (submittedResponse.equals(surveyResponse)) {
						addToRatio = -1;
					}
				}

				float surveyResponseRatio = ServiceUtils.getRatio(surveyResponse.getTotatResponsesNumber() + addToRatio,
						mSurvey.getTotatResponsesNumber());

				// The bar width is the parent's right edge times the ratio, e.g. a ratio of 0.5
				// with the right edge at 800 px gives a 400 px bar.
				responseRetioIndicator.setBackgroundDrawable(getDrawableForRatio(surveyResponseRatio, position));

				// set percentage indicator width and display it
				responseRetioIndicator.setLayoutParams(new RelativeLayout.LayoutParams(
						(int) (parent.getRight() * surveyResponseRatio), RelativeLayout.LayoutParams.MATCH_PARENT));
				responseRetioIndicator.setVisibility(View.VISIBLE);

				// set percentage string and make it visible
				responseRationLabel.setText(ServiceUtils.formatFloatToPercents(surveyResponseRatio) + "%");
				responseRationLabel.setVisibility(View.VISIBLE);
			} else {
				responseRetioIndicator.setVisibility(View.GONE);
				responseRationLabel.setVisibility(View.GONE);
			}

			// The background is chosen by position, so the last row gets its own drawable.
			surveyResponseViewBackground.setBackgroundDrawable(getItemBackgroundSelector(position));

			return surveyResponseView;
		}

		/**
		 * Get Drawable representing the Survey Response percentage.
		 * 
		 * @param responseRatio
		 * @param position
		 * @return {@link Drawable}
		 */
		private Drawable getDrawableForRatio(float responseRatio, int position) {

			// check whatever item is last
			int lastItem = getCount() - 1;

			// generate Drawable for current response radio bar
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(getResources().getColor(R.color.surveys_response_radio_percent_bar_color));

			// The same pixel value serves as both the x and y radius of each rounded corner.
			int radii = getResources().getDimensionPixelOffset(R.dimen.surveys_response_radio_padding);
			// setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
			// bottom-left, so indices 4-5 are bottom-right and 6-7 are bottom-left.
			float[] radiiArray = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

			// if processed item is last one and ratio is equal to 1.0 (1.0 == 100%) -> round bottom right corner
			if (1.f == responseRatio && lastItem == position) {
				radiiArray[4] = radiiArray[5] = radii;
			}
			if (lastItem == position) {
				radiiArray[6] = radiiArray[7] = radii;
			}

			gd.setCornerRadii(radiiArray);

			return gd;
		}

		/**
		 * Get item selector for response items.
		 * 
		 * @param position
		 * @return {@link Drawable}
		 */
		private Drawable getItemBackgroundSelector(int position) {
			// The last row uses a separate background and all others share the middle one; with a
			// single item, position 0 is the last row.
			int lastItem = getCount() - 1;
			return position == lastItem ? getContext().getResources().getDrawable(
					R.drawable.survey_responses_list_last_item_bg) : getContext().getResources().getDrawable(
					R.drawable.survey_responses_list_middle_item_bg);
		}
	}
}
