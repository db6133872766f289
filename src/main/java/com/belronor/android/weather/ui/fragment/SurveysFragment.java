/*
 * Shows the app's surveys in two lists: open unanswered surveys in one, and answered or closed
 * surveys in the other. Tapping a row in either list opens the survey details screen.
 * initializeContent builds both lists, adapters and empty labels. onStart then fills the lists
 * from SurveysManager and registers for its update callbacks until onStop. Those callbacks change
 * the empty-list text while a poll is in progress, refill both lists after a successful update,
 * and report a failure only while nothing is shown.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.survey.WSIAppSurveySettings;
import com.belronor.android.framework.app.survey.SurveysManager;
import com.belronor.android.framework.app.survey.SurveysUpdateListener;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.yoursay.WSIYourSayQuestion;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;
import com.belronor.android.weather.ui.widget.ScreenTitleView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SurveysFragment extends WSIAppFragment implements
		SurveysUpdateListener {
	
	/**
	 * Set in initializeContent; onStart and every callback dereference it, so that method must run
	 * first.
	 */
	private SurveysManager mSurveysManager;

	private SurveysAdapter mUnansweredSurveysListAdapter;
	private SurveysAdapter mAnsweredSurveysListAdapter;
	
	private ListView mUnansweredSurveysListView;
	private ListView mAnsweredSurveysListView;
	
	private TextView mUnansweredSurveysListEmptyLabel;
	private TextView mAnsweredSurveysListEmptyLabel;
	
	/**
	 * One comparator instance per list, reused on every refill.
	 */
	private Comparator<WSIYourSayQuestion> mUnansweredSurveysComparator = new UnansweredSurveysComparator();
	private Comparator<WSIYourSayQuestion> mAnsweredSurveysComparator   = new AnsweredSurveysComparator();
	
	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.SURVEYS;
	}
	
	@Override
	protected void initDialogBuilders() {
		WSIMasterActivityDialogProvider.getInstance(mWsiApp,
                                                    mComponentsProvider,
                                                    getActivity()).initDialogFragmentBuilders(getScreenId());
	}
	
	@Override
	public void onStart() {
		// The adapters and labels used below are created in initializeContent, so it must run
		// before onStart.
		super.onStart();
		
		placeSurveysIntoLists();
		
		mSurveysManager.addSurveysUpdateListener(this);
		
		// With nothing cached, a poll is forced so the screen does not stay empty until the next
		// scheduled poll.
		if (mUnansweredSurveysListAdapter.isEmpty() && mAnsweredSurveysListAdapter.isEmpty()){
			mSurveysManager.getPollingController().forcePolling();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so update callbacks only reach the fragment
		// between onStart and onStop.
		mSurveysManager.removeSurveysUpdateListener(this);
	}
	
	@Override
	protected void initializeContent(LayoutInflater inflater, View content) {
		mSurveysManager = mComponentsProvider.getSurveysManager();
		
		ScreenTitleView titleView = (ScreenTitleView) content.findViewById(R.id.surveys_screen_title);			
		titleView.setTitle( mWsiApp.getSettingsManager()
								.getSettings(WSIAppSurveySettings.class)
								.getSurveysFeatureName());
		
		initUnansweredSurveysListView(content);
		initAnsweredPollListView(content);
	}
	
	@Override
	public void onPreSurveysUpdate() {
		// The unanswered list's empty label is its empty view, so "obtaining data" shows only when
		// neither list has anything to show.
		if (mUnansweredSurveysListAdapter.isEmpty() && mAnsweredSurveysListAdapter.isEmpty()) {
			mUnansweredSurveysListEmptyLabel.setText(R.string.survey_obtaining_data);
		}
	}

	@Override
	public void onSurveysUpdateSucceeded(boolean loadedNewSurveys) {
		// The label is reset before refilling, so an earlier "obtaining" or "failed" text does not
		// remain if the unanswered list ends up empty.
		mUnansweredSurveysListEmptyLabel.setText(R.string.survey_nonew_title);
		placeSurveysIntoLists();
	}

	@Override
	public void onSurveysUpdateFailed() {
		if (mUnansweredSurveysListAdapter.isEmpty() && mAnsweredSurveysListAdapter.isEmpty()){
			mUnansweredSurveysListEmptyLabel.setText(R.string.survey_update_failed);
		}
	}
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_surveys;
	}
	
	/**
	 * Rebuilds both adapters from the manager's current surveys, then sorts them and redraws both
	 * lists.
	 */
	private void placeSurveysIntoLists() {
		// Clearing first lets this run on every start and every update without duplicating rows.
		mUnansweredSurveysListAdapter.clear();
		mAnsweredSurveysListAdapter.clear();

		List<? extends WSIYourSayQuestion> allSurveys = mSurveysManager.getSurveys();
		// A null or empty survey list leaves both adapters empty, so both lists show their empty
		// labels.
		if (allSurveys != null && allSurveys.size()>0){
			for (WSIYourSayQuestion survey : allSurveys){
				// Open and unanswered goes to the unanswered list; open and answered, or closed
				// whether answered or not, goes to the answered list.
				if (survey.isOpen()){
					if (survey.isAnswered()){
						mAnsweredSurveysListAdapter.add(survey);
					} else {
						mUnansweredSurveysListAdapter.add(survey);
					}
				} else {
					mAnsweredSurveysListAdapter.add(survey);
				}
			}
		}
		
		mUnansweredSurveysListAdapter.sort(mUnansweredSurveysComparator);
		mAnsweredSurveysListAdapter.sort(mAnsweredSurveysComparator);
		
		mUnansweredSurveysListAdapter.notifyDataSetChanged();
		mAnsweredSurveysListAdapter.notifyDataSetChanged();
	}
	
	private void initUnansweredSurveysListView(View content) {
		mUnansweredSurveysListView = (ListView) content .findViewById(R.id.unanswered_surveys_list);
		setSkin(mUnansweredSurveysListView);
		
		mUnansweredSurveysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {		
				WSIYourSayQuestion survey = mUnansweredSurveysListAdapter.getItem(position);
				// Marking the survey as viewed before navigating moves it behind unviewed surveys
				// on the next sort and hides its "new" indicator.
				survey.setQuestionViewed();

				Bundle b = new Bundle(1);
				// The details screen receives only the survey's GUID under "survey_guid", not the
				// survey object.
				b.putSerializable("survey_guid", survey.getGuid());
				
				mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.SURVEY_DETAILS,
															  b,
															  Navigator.NavigationAction.OPEN_VIA_PAGE);
			}
		});
		
		RelativeLayout unansweredListHeaderLayout = (RelativeLayout) content.findViewById(R.id.unanswered_surveys_list_header);
		TextView surveyListHeaderTitle = (TextView)unansweredListHeaderLayout.findViewById(R.id.surveys_list_header);
		surveyListHeaderTitle.setText(getString(R.string.survey_main_page_unanswered_label));
		
		mUnansweredSurveysListAdapter = new SurveysAdapter(getActivity());
		mUnansweredSurveysListView.setAdapter(mUnansweredSurveysListAdapter);
		
		mUnansweredSurveysListEmptyLabel = (TextView)content.findViewById(R.id.unanswered_surveys_empty_list_label);  
		mUnansweredSurveysListEmptyLabel.setText(R.string.survey_nonew_title);
		// The ListView shows this label instead of rows whenever its adapter is empty.
		mUnansweredSurveysListView.setEmptyView(mUnansweredSurveysListEmptyLabel);
	}

	private void initAnsweredPollListView(View content) {
		mAnsweredSurveysListView = (ListView) content.findViewById(R.id.answered_surveys_list);
		setSkin(mAnsweredSurveysListView);
		
		mAnsweredSurveysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {		
				WSIYourSayQuestion survey = mAnsweredSurveysListAdapter.getItem(position);
				
				Bundle b = new Bundle(1);
				b.putSerializable("survey_guid", survey.getGuid());
				
				mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.SURVEY_DETAILS,
						                                      b,
						                                      Navigator.NavigationAction.OPEN_VIA_PAGE);
			}
		});
		
		RelativeLayout answeredListHeaderLayout = (RelativeLayout) content.findViewById(R.id.answered_surveys_list_header);
		TextView surveysListHeaderTitle = (TextView)answeredListHeaderLayout.findViewById(R.id.surveys_list_header);
		surveysListHeaderTitle.setText(getString(R.string.survey_main_page_answered_label));
		
		mAnsweredSurveysListAdapter = new SurveysAdapter(getActivity());
		mAnsweredSurveysListView.setAdapter(mAnsweredSurveysListAdapter);
		
		mAnsweredSurveysListEmptyLabel = (TextView) content.findViewById(R.id.answered_surveys_empty_list_label);  
		mAnsweredSurveysListEmptyLabel.setText(R.string.survey_noresults_title); 
		mAnsweredSurveysListView.setEmptyView(mAnsweredSurveysListEmptyLabel);
	}
	
	private void setSkin(ListView listView) {
		WeatherAppSkinSettings skinSettings = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class);
		// Without skin settings the ListView keeps its default divider.
		if (skinSettings != null) {
			listView.setDivider(new ColorDrawable(skinSettings.getSurveySkin().separatorColor));
			// setDividerHeight takes pixels, so the separator is one pixel regardless of screen
			// density.
			listView.setDividerHeight(1);
		} 		
	}
	
	/**
	 * Open surveys come first, the soonest-closing first; closed surveys follow, the most recently
	 * closed first. Example: open ones closing at 100 and 200 order as 100, 200; closed ones that
	 * closed at 100 and 200 order as 200, 100.
	 */
	private static final class AnsweredSurveysComparator implements Comparator<WSIYourSayQuestion> {
		@Override
		public int compare(WSIYourSayQuestion survey1, WSIYourSayQuestion survey2) {
			int result;
			boolean survey1Opened = survey1.isOpen();
			long survey1CloseTime = survey1.getCloseTime();
			
			boolean survey2Opened = survey2.isOpen();
			long survey2CloseTime = survey2.getCloseTime();
			
			if (survey1Opened){
				if (survey2Opened){
					result = Long.signum(survey2CloseTime - survey1CloseTime);
				} else {
					result = 1;
				}
			} else {
				if (survey2Opened){
					result = -1;
				} else {
					result = Long.signum(survey1CloseTime - survey2CloseTime);
				}
			}
			// Negating reverses the branches above, so "open vs closed" yields -1 (open first) and
			// open pairs sort by ascending close time.
			return -result;
		}
	}
	
	/**
	 * Unviewed surveys come first, then viewed ones; each group is ordered by ascending close
	 * time. Example: unviewed closing at 300, and viewed closing at 100 and 200, order as 300,
	 * 100, 200.
	 */
	private static final class UnansweredSurveysComparator implements Comparator<WSIYourSayQuestion> {
		@Override
		public int compare(WSIYourSayQuestion survey1, WSIYourSayQuestion survey2) {
			int result;
			
			boolean survey1Viewed = survey1.isViewed();
			long survey1CloseTime = survey1.getCloseTime();
			
			boolean survey2Viewed = survey2.isViewed();
			long survey2CloseTime = survey2.getCloseTime();
			
			if (survey1Viewed){
				if (survey2Viewed){
					result = Long.signum(survey2CloseTime - survey1CloseTime);
				} else {
					result = -1;
				}
			} else {
				if (survey2Viewed){
					result = 1;
				} else {
					result = Long.signum(survey2CloseTime - survey1CloseTime);
				}
			}
			return -result;
		}
	}
	
	/**
	 * ArrayAdapter backed by its own ArrayList, so add, clear and sort only change this adapter's
	 * copy.
	 */
	private static class SurveysAdapter extends ArrayAdapter<WSIYourSayQuestion> {
		public SurveysAdapter(Context context) {
			super(context, R.layout.surveys_list_item, R.id.survey_title, new ArrayList<WSIYourSayQuestion>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base ArrayAdapter inflates or reuses the row and puts the item's toString() into
			// R.id.survey_title.
			View itemView = super.getView(position, convertView, parent);
			
			WSIYourSayQuestion survey = getItem(position);
			
			ImageView image = (ImageView)itemView.findViewById(R.id.survey_indicator);
			// Open and viewed hides the indicator; open and unviewed shows the "new" indicator;
			// closed shows the closed indicator.
			if (survey.isOpen()){
				if (survey.isViewed()){
					image.setImageResource(R.drawable.questionclosedindicator);
					image.setVisibility(View.INVISIBLE);
				} else {
					image.setImageResource(R.drawable.newquestionindicator);
					image.setVisibility(View.VISIBLE);
				}
			} else {
				image.setImageResource(R.drawable.questionclosedindicator);
				image.setVisibility(View.VISIBLE);
			}
			
			View layout = itemView.findViewById(R.id.surveys_list_item);
			layout.setBackgroundResource(getItemBackgroundResId(position));
			
			return itemView;
		}
		
		private int getItemBackgroundResId(int position){
			// Only the final row gets the "last item" background, so a single-row list uses it for
			// row 0.
			int lastItem = getCount()-1;
			
			return position==lastItem ? R.drawable.survey_responses_list_last_item_bg :
										R.drawable.survey_responses_list_middle_item_bg;
		}
	}
	
}
