/*
 * Builds the rows of an ExpandableListView of weather data with attached headlines. Each group row
 * is a summary built from subclass-supplied start and content views, and its single child holds
 * headline views above a subclass-supplied details view. The inner WeatherHeadlineItemsAdapter
 * inflates and binds rows, colors them by whether their headlines are viewed, and slides
 * backgrounds on first load, expand and collapse. Rows with unviewed headlines get a delayed cube
 * turn, queued as messages on mUIHandler and run from handleMessage. The expanded row lives in
 * mExpandedItem and is reapplied on every data change.
 */
package com.belronor.android.weather.ui.adapter.headline;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.widget.HeadlineItemAdapter;
import com.belronor.android.framework.app.ui.widget.HeadlineItemAdapterImpl;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.ExpandableListViewListener;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Base adapter with headlines support for expandable list view. Has a generic
 * layout with top section that contains headlines bound to this row start,
 * start icon, content and end icon sections.
 */
public abstract class WeatherDataHeadlinesExpandableListAdapter extends WeatherViewAdapter implements
		HeadlinesUpdatesListener, Handler.Callback {

	/** Default layout for row summary low section. */
	private static final int SUMMARY_LAYOUT = R.layout.weather_details_item_with_headlines;

	/** Default layout for row details section. */
	private static final int DETAILS_LAYOUT = R.layout.weather_details_item_with_headlines_details;

	/**
	 * Delay in ms before the first row's cube turn; later rows add to it in getCubeAnimationDelay.
	 */
	private static final int FIRST_CUBE_ANIMATION_DELAY = 5000;

	/**
	 * Duration in ms of every slide-in and slide-out background animation.
	 */
	private static final int IN_OUT_ANIMATION_DURATION = 300;

	/**
	 * Extra wait in ms for each row already scheduled, and also how long the turned switcher stays
	 * up before initCubeAnimation turns back.
	 */
	private static final int SECOND_CUBE_ANIMATION_DELAY = 10000;

	/**
	 * Message code for a pending cube turn; msg.obj carries the row's GroupItemViewHolder, and
	 * removeMessages with this code drops every pending turn at once.
	 */
	private static final int MSG_START_CUDE_ANIMATION = 0x1000;

	/**
	 * Number of rows given a cube turn so far; getCubeAnimationDelay reads it and then adds one,
	 * so rows turn one after another.
	 */
	private int mAnimatedRowCount;
	/**
	 * Set in onGroupExpanded when all of the expanded row's headlines are viewed; the next bind of
	 * that row consumes it to play a single slide-in.
	 */
	private boolean mInAnimationForExpandedItemRequired;
	/**
	 * Set together with mExpandedItemWithRequiredOutAnimationPosition on collapse; the next bind
	 * of that row plays one slide-out and clears both.
	 */
	private boolean mOutAnimationForCollapsedItemRequired;
	/**
	 * Group clicked last, starting at 0; the click listener collapses it before handling the next
	 * click.
	 */
	private int mLastClickedPosition;
	/**
	 * Bound to the constructing thread's looper with this adapter as callback, so delayed cube
	 * messages arrive in handleMessage.
	 */
	private final Handler mUIHandler = new Handler(this);
	/**
	 * Linear evaluators the cube turn uses for rotation (float) and translation (int) values.
	 */
	private final TypeEvaluator<Float> mFloatEval = new FloatEvaluator();
	private final TypeEvaluator<Integer> mIntEval = new IntEvaluator();

	/**
	 * Length in ms of each cube turn; getCubeAnimationDelay adds two of them for every row after
	 * the first.
	 */
	private static final int CUBE_ANIMATION_DURATION = 800;

	/**
	 * Simple name of the concrete subclass, usable as a log tag.
	 */
	protected final String mTag = this.getClass().getSimpleName();

	protected final WSIApp mWsiApp;

	/** Expandable list view. */
	protected final ExpandableListView mExpandableListView;

	/**
	 * May be null; the constructor then leaves mListViewDividerColor at its default.
	 */
	protected final WeatherAppSkinSettings mSkinSettings;

	/** Weather items adapter. */
	protected final WeatherHeadlineItemsAdapter mItemsAdapter;

	protected final LayoutInflater mLayoutInflater;

	/**
	 * Location from the latest headline update, set on the UI thread in onHeadlineUpdated.
	 */
	protected Location mCurrentLocation;

	/** Currently expanded weather item. */
	protected int mExpandedItem = -1;

	/** Currently active headlines. */
	protected Set<HeadlineItem> mActiveHeadlineItems = new HashSet<HeadlineItem>();

	/**
	 * Supplies the current location when asking whether a headline is viewed.
	 */
	protected final WSIAppLocationsSettings mLocationSettings;

	/**
	 * Builds one view per headline for the child row's top section.
	 */
	private HeadlineItemAdapter mHeadlineItemAdapter;

	/**
	 * Registered with in the constructor and unregistered from in release.
	 */
	private HeadlinesManager mHeadlinesManager;

	/**
	 * Turned off through setEnableSlidingAnimation to skip the first-load slide-in of rows with
	 * unviewed headlines.
	 */
	private boolean mIsNeedStartSlidingAnimation = true;

	/**
	 * True until the first first-load slide-in ends or is cancelled, or cancelCubeAnimation runs;
	 * after that, rows with unviewed headlines are colored at once.
	 */
	private boolean mFirstLoading = true;

	/**
	 * Optional; told of each expand and collapse with the group position.
	 */
	private ExpandableListViewListener mExpandableDetailViewListener;

	/**
	 * Row collapsed last and still awaiting its slide-out, -1 when none.
	 */
	private int mExpandedItemWithRequiredOutAnimationPosition = -1;

	/** The expanded row that expandItem last scrolled to, -1 after a collapse. */
	private int mScrolledToItem = -1;

	/**
	 * Divider color for rows without unviewed headlines, from the skin's table separator; stays
	 * -1, which as a color is opaque white 0xFFFFFFFF, when no skin settings are found.
	 */
	private int mListViewDividerColor = -1;

	/**
	 * First-load slide-ins waiting to play; the head is the one running or about to run, and each
	 * one's end removes it and starts the next.
	 */
	private Queue<AnimatorSet> mFirstRunAnimations = new LinkedList<AnimatorSet>();

	/**
	 * Creates new instance of
	 * {@link WeatherDataHeadlinesExpandableListAdapter} with specified headlines
	 * context and handlers.
	 * 
	 * @param wsiApp
	 *            application object.
	 * 
	 * @param expandableListView
	 *            instance of expandable view to be managed by this adapter.
	 * @param headlineContext
	 *            context in which headlines will be displayed with this
	 *            adapter.
	 */
	public WeatherDataHeadlinesExpandableListAdapter(final WSIApp wsiApp,
			final ExpandableListView expandableListView,
			final HeadlineItem.HeadlinesContext headlineContext, ExpandableListViewListener el) {
		// mExpandableListView is assigned before the inflater and WeatherHeadlineItemsAdapter are
		// created, since both take its context.
		mWsiApp = wsiApp;
		mExpandableListView = expandableListView;
		mExpandableDetailViewListener = el;
		mSkinSettings = mWsiApp.getSettingsManager().getSettings(
				WeatherAppSkinSettings.class);
		mLocationSettings = mWsiApp.getSettingsManager().getSettings(
				WSIAppLocationsSettings.class);
		mLayoutInflater = LayoutInflater.from(mExpandableListView.getContext());
		mHeadlineItemAdapter = new HeadlineItemAdapterImpl(mWsiApp,
				headlineContext);
		mHeadlinesManager = mWsiApp.getHeadlinesManager();
		// Registers for headline updates; release undoes this.
		mHeadlinesManager.registerHeadlinesUpdatesListener(this);
		mItemsAdapter = new WeatherHeadlineItemsAdapter(
				mExpandableListView.getContext());
		mExpandableListView.setAdapter(mItemsAdapter);
		// Handles group clicks itself to keep one row open: the last clicked row is collapsed
		// first, then the clicked row is expanded only if it was closed. Clicking an open row only
		// closes it; clicking a closed row while row 2 is open closes 2 and opens the new one.
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(
							ExpandableListView parent, View view,
							int position, long id) {
						// Read before collapsing, since collapsing mLastClickedPosition would
						// change the answer when the clicked row is that same row.
						boolean expandGroup = !mExpandableListView
								.isGroupExpanded(position);

						mExpandableListView
								.collapseGroup(mLastClickedPosition);

						if (expandGroup) {
							mExpandableListView.expandGroup(position);
						}

						mLastClickedPosition = position;
						// Returning true consumes the click so the list's own toggle does not run
						// on top of this one.
						return true;
					}
				});

		if (mSkinSettings != null) {
			SkinColors tableSkin = mSkinSettings.getTableSkin();
			mListViewDividerColor = tableSkin.separatorColor;
		}
	}

	/**
	 * Returns headlines bound to the item with specified position.
	 * 
	 * @param groupPosition
	 *            item position.
	 * 
	 * @return set of headlines bound to the item.
	 */
	protected abstract Set<HeadlineItem> getBoundHeadlines(int groupPosition);

	/**
	 * Returns number of rows in expandable list view.
	 */
	protected abstract int getCount();

	/**
	 * Returns {@link View} that is bound to the row's summary low start
	 * section.
	 * 
	 * @param groupPosition
	 *            group item position.
	 * 
	 * @param convertView
	 *            old view of the summary low section.
	 * 
	 * @param parent
	 *            row view.
	 * 
	 * @param details
	 *            start section container.
	 * 
	 * @return instance of initialized {@link View} that is used as summary low
	 *         start section.
	 */
	protected abstract View getStartView(int groupPosition, View convertView,
			View parent, ViewGroup details);

	/**
	 * Returns {@link View} that is bound to the row's summary low middle
	 * section.
	 * 
	 * @param groupPosition
	 *            group item position.
	 * 
	 * @param convertView
	 *            old view of the summary low section.
	 * 
	 * @param parent
	 *            row view.
	 * 
	 * @return instance of initialized {@link View} that is used as summary low
	 *         middle section.
	 */
	protected abstract View getContentView(int groupPosition,
			View convertView, View parent);

	/**
	 * Returns instance of {@link View} that is used as details section of 
	 * specified expandable list view item.
	 * 
	 * @param groupPosition
	 *            group item position.
	 * 
	 * @param oldDetailsView
	 *            old view of the details section.
	 * 
	 * @return details section {@link View}.
	 */
	protected abstract View getDetailsView(int groupPosition, View oldDetailsView);

	/**
	 * Called each time when item view is created or recycled.
	 * 
	 * @param groupPosition
	 *            group item position.
	 * 
	 * @param convertView
	 *            row view.
	 * 
	 * @param startSection
	 *            start section view.
	 * 
	 * @param contentSection
	 *            content section view.
	 */
	protected abstract void initGroupItem(int groupPosition,
			View convertView, View startSection, View contentSection);

	/**
	 * The platform adapter the list actually uses; it asks the outer class for counts, headlines
	 * and section views, and drives row coloring and slide animations through the outer class's
	 * shared flags.
	 */
	public final class WeatherHeadlineItemsAdapter extends
			BaseExpandableListAdapter {

		/** Composite states of expandable list group. */
		private final int[] EMPTY_STATE_SET = {};
		/**
		 * Drawable states for the group indicator: index 0 is plain and index 1 is expanded,
		 * picked by the expanded flag in getViewForStandardItem.
		 */
		private final int[] GROUP_EXPANDED_STATE_SET = { android.R.attr.state_expanded };
		private final int[][] GROUP_STATE_SETS = { EMPTY_STATE_SET,
				GROUP_EXPANDED_STATE_SET };
		/**
		 * Property animated by every slide; rows slide horizontally by the screen width.
		 */
		private static final String HEADLINE_ITEM_TRANSLATION_AXIS = "translationX";

		/** Layout inflater. */
		private final LayoutInflater mInflater;

		/**
		 * Last slide-in of an expanded row and last slide-out of a collapsed row; a running one is
		 * cancelled before its replacement starts.
		 */
		private AnimatorSet mAnimateExpandedItemBackgrounds;
		private AnimatorSet mAnimateCollaplsedItemBackgrounds;

		/**
		 * Wait in ms before the first queued first-load slide-in starts.
		 */
		private static final long FIRST_IN_ANIMATION_DELAY = 750;

		/**
		 * Creates new instance of {@link WeatherHeadlineItemsAdapter}.
		 * 
		 * @param context
		 *            instance of {@link Context} that is used for inflating
		 *            resources.
		 */
		public WeatherHeadlineItemsAdapter(final Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * All ids are 0 and hasStableIds returns false, so the list cannot track rows by id.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public final View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View itemView = null;

			// Rows with a custom layout skip the standard summary, coloring and cube turn
			// entirely.
			if (isItemHasCustomLayout(groupPosition)) {
				itemView = getItemCustomView(groupPosition);
			} else {
				itemView = getViewForStandardItem(groupPosition, isExpanded,
						convertView, parent,
						getBoundHeadlines(groupPosition));
			}
			return itemView;
		}

		@Override
		public View getChildView(final int groupPosition,
				int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// The child row has headlines on top and the subclass details view below; a recycled
			// view is rebound in place when its tag is a DetailsItemViewHolder.
			View itemView = convertView;

			if (itemView != null && 
					itemView.getTag() != null &&
					itemView.getTag() instanceof DetailsItemViewHolder) {
				// On reuse the old details view goes to getDetailsView and the return value is
				// ignored, so only changes made to that passed view show.
				DetailsItemViewHolder viewHolder = (DetailsItemViewHolder) itemView.getTag();
				// Headlines
				getViewForHeadlines(viewHolder.mTopContainer, getBoundHeadlines(groupPosition));
				// Detail view
				getDetailsView(groupPosition, viewHolder.mBottomContent);
			}else{
				// New child row: the details view is added only if the subclass returns one, and
				// the holder keeps it for later reuse.
				itemView = mInflater.inflate(DETAILS_LAYOUT, parent, false);
				ViewGroup top = (ViewGroup) itemView.findViewById(R.id.weather_details_item_with_headlines_details_top);
				ViewGroup bottom = (ViewGroup) itemView.findViewById(R.id.weather_details_item_with_headlines_details_bottom);
				DetailsItemViewHolder viewHolder = new DetailsItemViewHolder();
				viewHolder.mTopContainer = top;
				viewHolder.mBottomContainer = bottom;
				// Headlines
				getViewForHeadlines(viewHolder.mTopContainer, getBoundHeadlines(groupPosition));
				// Detail view
				viewHolder.mBottomContent = getDetailsView(groupPosition, null);
				if(viewHolder.mBottomContent != null)
					viewHolder.mBottomContainer.addView(viewHolder.mBottomContent);
				itemView.setTag(viewHolder);
			}

			return itemView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has at most one child, the combined headlines-and-details row.
			return isGroupItemHasDetails(groupPosition) ? 1 : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		public int getGroupCount() {
			return getCount();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			// Marks this row for a slide-out on its next bind;
			// initColorOfItemWithViewedHeadlinesAnimated consumes these two fields.
			mOutAnimationForCollapsedItemRequired = true;
			mExpandedItemWithRequiredOutAnimationPosition = groupPosition;
			// Any collapse clears the expanded row, even one that is not the row recorded in
			// mExpandedItem.
			mExpandedItem = -1;
			super.onGroupCollapsed(groupPosition);
			if(mExpandableDetailViewListener != null){
				mExpandableDetailViewListener.onCollapse(groupPosition);
			}
			// Goes through the overridden notifyDataSetChanged, which rebinds rows and reapplies
			// mExpandedItem via expandItem.
			notifyDataSetChanged();
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			// A slide-in is wanted only when every bound headline is already viewed; an empty set
			// leaves it true. A row with any unviewed headline keeps its highlight instead.
			mInAnimationForExpandedItemRequired = true;

			for (HeadlineItem item : getBoundHeadlines(groupPosition)) {
				if (!mWsiApp.getHeadlinesManager().isHeadlineViewed(item,
						mLocationSettings.getCurrentLocation())) {
					mInAnimationForExpandedItemRequired = false;
					break;
				}
			}

			// Expanding a row with unviewed headlines drops all pending cube turns, not only this
			// row's.
			if (!mInAnimationForExpandedItemRequired) {
				removeCubeAnimationMessage();
			}

			// Keeps one row open: a different row expanded before is collapsed first.
			if (groupPosition != mExpandedItem && mExpandedItem != -1) {
				mExpandableListView.collapseGroup(mExpandedItem);
			}
			super.onGroupExpanded(groupPosition);
			// Recorded after super so later rebinds treat this as the expanded row.
			mExpandedItem = groupPosition;
			if(mExpandableDetailViewListener != null){
				mExpandableDetailViewListener.onExpand(groupPosition);
			}
			notifyDataSetChanged();
		}

		public void reset() {
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			// Each data change reapplies mExpandedItem through expandItem. With -1 that only
			// collapses groups; the same row stays expanded without a scroll.
			expandItem(mExpandedItem);
		}

		/**
		 * Binds a standard summary row. Views are inflated and looked up once per new view, where
		 * the subclass start and content views are created with a null convertView; every bind
		 * then updates position, switcher text, subclass state, colors and the indicator. A
		 * recycled view inflated for row 3 and now bound to row 7 keeps mInitPosition 3 and gets
		 * mCurrentPosition 7.
		 */
		private View getViewForStandardItem(final int groupPosition,
				boolean isExpanded, View convertView, ViewGroup parent,
				Set<HeadlineItem> headlines) {
			View itemView = convertView;
			// Item container
			if (itemView == null || 
					itemView.getTag() == null ||
					!(itemView.getTag() instanceof GroupItemViewHolder)){
				GroupItemViewHolder viewHolder = new GroupItemViewHolder();
				itemView = mInflater.inflate(SUMMARY_LAYOUT, parent, false);
				final ViewGroup startContainer = (ViewGroup) itemView
						.findViewById(R.id.weather_details_item_with_headlines_start_container);
				final ViewGroup contentContainer = (ViewGroup) itemView
						.findViewById(R.id.weather_details_item_with_headlines_content_container);

				viewHolder.mEndView = itemView
						.findViewById(R.id.weather_details_item_with_headlines_end_container);

				// Start view
				viewHolder.mStartView = getStartView(
						groupPosition,
						null,
						itemView,
						startContainer);
				// Content view 
				viewHolder.mContentView = getContentView(groupPosition, null,
						itemView);

				viewHolder.mItemContentBackground = (ImageView) itemView
						.findViewById(R.id.weather_details_item_with_headlines_item_content_background);
				viewHolder.mItemBackground.mBackgroundContent = itemView
						.findViewById(R.id.weather_details_item_with_headlines_item_background_content);
				viewHolder.mItemBackground.mTopDivider = itemView
						.findViewById(R.id.weather_details_item_with_headlines_item_background_top_divider);
				viewHolder.mItemBackground.mBottomDivider = itemView
						.findViewById(R.id.weather_details_item_with_headlines_item_background_bottom_divider);
				viewHolder.mWeatherDetailsHeadlineSwitcher = itemView
						.findViewById(R.id.weather_details_headline_switcher);
				viewHolder.mItemEndBackground = (ImageView) itemView
						.findViewById(R.id.weather_details_item_with_headlines_item_end_background);

				viewHolder.mItemStartBackground = (ImageView) itemView
						.findViewById(R.id.weather_details_item_with_headlines_item_start_background);

				viewHolder.mInitPosition = groupPosition;

				final ImageView groupIndicator = (ImageView) itemView
						.findViewById(R.id.weather_details_item_with_headlines_indicator);
				viewHolder.mGroupIndicator = groupIndicator;

				viewHolder.mContentContainer = contentContainer;

				if (viewHolder.mContentView != null) {
					contentContainer
							.addView(viewHolder.mContentView, 0);
				}
				
				// The cube turn is scheduled once per inflated view, at inflation, and only if a
				// headline is unviewed; rebinding a recycled view schedules no further turn.
				if (!headlines.isEmpty()) {
						// Cube animation is scheduled only for rows with not viewed headlines
						if(isContainsNotViedHeadlines(headlines)){
							sendCubeAnimationMessage(viewHolder);
						}
					
				}
				viewHolder.mRootView = itemView;
				itemView.setTag(viewHolder);
			}
			
			final GroupItemViewHolder viewHolder = (GroupItemViewHolder) itemView.getTag();
			
			// Lets initCubeAnimation tell whether the view still shows the row its turn was
			// scheduled for.
			viewHolder.mCurrentPosition = groupPosition;

			// Reset on each bind because a finished cube turn leaves the container filled with the
			// headline color.
			viewHolder.mContentContainer
					.setBackgroundColor(Color.TRANSPARENT);

			// Puts the first unviewed headline, in the set's iteration order, on the switcher,
			// which is the face the cube turn reveals.
			if (!headlines.isEmpty() && isContainsNotViedHeadlines(headlines)) {

				// Show the first not viewed headline in the switcher
				for (HeadlineItem item : headlines) {
					if (!mWsiApp.getHeadlinesManager().isHeadlineViewed(item,
							mLocationSettings.getCurrentLocation())) {
						TextView title = (TextView) viewHolder.mWeatherDetailsHeadlineSwitcher
								.findViewById(R.id.headline_item_title);
						ImageView icon = (ImageView) viewHolder.mWeatherDetailsHeadlineSwitcher
								.findViewById(R.id.headline_item_icon);

						title.setText(item.getTitle());
						icon.setImageResource(item.getIcon(mWsiApp));
						break;
					}
				}

			}

			// The subclass updates its start and content views for this position on every bind,
			// since they were built for the row the view was inflated for.
			initGroupItem(groupPosition, itemView, viewHolder.mStartView, viewHolder.mContentView);
			initializeItemRowColor(groupPosition, isExpanded, headlines, itemView, viewHolder);

			// Expand/collapse indicator
			final boolean isExpandedTemp = isExpanded;
			// Posted to run later on the list's thread, with the expanded flag copied into a final
			// for the runnable. A group with no children hides the indicator but keeps its space;
			// adapters without indicator support hide the whole end section.
			mExpandableListView.post(new Runnable() {
				@Override
				public void run() {
					int baseGroupIndicatorState = 0;
					if (isAdapterSupportDetailsIndicator()) {
						// Showing item details indicator for supported
						// adapters
						int count = getChildrenCount(groupPosition);
						if (count == 0) {
							viewHolder.mGroupIndicator
									.setVisibility(View.INVISIBLE);

						} else {
							viewHolder.mGroupIndicator
									.setVisibility(View.VISIBLE);
							
							baseGroupIndicatorState = isExpandedTemp ? 1 : 0;
							Drawable d = viewHolder.mGroupIndicator
									.getDrawable();
							// State set 1 (expanded) or 0 (plain) selects the indicator drawable's
							// look.
							d.setState(GROUP_STATE_SETS[baseGroupIndicatorState]);

						}
					} else {
						// Hiding item detail indicator for not supported
						// adapters
						viewHolder.mEndView.setVisibility(View.GONE);
					}
				}
			});

			return itemView;
		}

		/**
		 * Queues a cube turn for this holder with a delay that grows per row.
		 */
		private void sendCubeAnimationMessage(final GroupItemViewHolder viewHolder) {
			final Message msg = new Message();
			msg.what = MSG_START_CUDE_ANIMATION;
			msg.obj = viewHolder;
			int delay = getCubeAnimationDelay();
			mUIHandler.sendMessageDelayed(msg, delay);
		}

		/**
		 * Delay is 5000 plus 10000 per row already scheduled, plus 1600 (two turn lengths) after
		 * the first row; then the count grows. Successive calls return 5000, 16600, 26600 and
		 * 36600 ms.
		 */
		private int getCubeAnimationDelay() {
			int result = FIRST_CUBE_ANIMATION_DELAY;
			result += mAnimatedRowCount * SECOND_CUBE_ANIMATION_DELAY;

			if(mAnimatedRowCount != 0)
			{
				result += CUBE_ANIMATION_DURATION * 2;
			}
			
			mAnimatedRowCount++;
			return result;
		}

		/**
		 * Removes every pending cube turn, for all rows.
		 */
		private void removeCubeAnimationMessage() {
			mUIHandler.removeMessages(MSG_START_CUDE_ANIMATION);
		}

		/**
		 * Picks colors by case: no headlines uses the skin divider and getGroupItemColor; any
		 * unviewed headline uses the impact colors with an optional first-load slide-in; all
		 * viewed and expanded uses expanded coloring with an optional slide-in; all viewed and
		 * collapsed goes clear with an optional slide-out. The first headline in iteration order
		 * sets the headline colors.
		 */
		private void initializeItemRowColor(final int groupPosition,boolean isExpanded,
				Set<HeadlineItem> headlines, View itemView, final GroupItemViewHolder holder) {
			boolean containsNotViewedHeadlines = isContainsNotViedHeadlines(headlines);

			// Cleared first because a recycled view may carry another row's colors.
			holder.mItemContentBackground.setBackgroundColor(Color.TRANSPARENT);
			holder.mItemEndBackground.setBackgroundColor(Color.TRANSPARENT);

			if (headlines == null || headlines.isEmpty()) {
				holder.mItemBackground.setDividersColor(mListViewDividerColor);
				holder.mItemBackground.setContentColor(getGroupItemColor(isExpanded));
				holder.mItemStartBackground.setBackgroundColor(Color.TRANSPARENT);
			} else {
				HeadlineItem headlineItem = headlines.iterator().next();
				holder.mItemStartBackground.setBackgroundColor(clearHeadlineColor(headlineItem));

				if (containsNotViewedHeadlines) {
					holder.mItemBackground.setDividersColor(mWsiApp.getResources().getColor(R.color.impact_headline_item_dividers_color));
					holder.mItemBackground.setContentColor(mWsiApp.getResources().getColor(R.color.impact_headline_item_not_active_color));
					initColorOfItemWithNotViewedHeadlinesAnimated(headlines, holder);
				} else {
					if (mExpandedItem == groupPosition) {
						initColorOfExpandedItemWithHeadlinesAnimated(headlines, holder);
					} else {
						holder.mItemBackground.setDividersColor(mListViewDividerColor);
						holder.mItemBackground.setContentColor(Color.TRANSPARENT);
						initColorOfItemWithViewedHeadlinesAnimated(groupPosition, headlines, holder);
					}
				}
			}
		}

		/**
		 * True as soon as one headline is not viewed for the current location; false for an empty
		 * set.
		 */
		private boolean isContainsNotViedHeadlines(Set<HeadlineItem> headlines) {
			boolean containsNotViewedHeadlines = false;

			for (HeadlineItem headline : headlines) {
				if (!mWsiApp.getHeadlinesManager().isHeadlineViewed(headline,
						mLocationSettings.getCurrentLocation())) {
					containsNotViewedHeadlines = true;
					break;
				}
			}
			return containsNotViewedHeadlines;
		}

		/**
		 * On first load with sliding enabled, the content and end backgrounds slide in from one
		 * screen width to the left, and the colors are applied as the slide starts. Slides play
		 * row after row: only the first queued one is posted, after 750 ms, and each end starts
		 * the next.
		 */
		private void initColorOfItemWithNotViewedHeadlinesAnimated(
				final Set<HeadlineItem> headlines,
				final GroupItemViewHolder holder) {
			if (mFirstLoading && mIsNeedStartSlidingAnimation) {
				int widthInPixels = getScreenWidth();
				ObjectAnimator animItemBackground = ObjectAnimator.ofFloat(
						holder.mItemContentBackground, HEADLINE_ITEM_TRANSLATION_AXIS, -widthInPixels,
						0);
				ObjectAnimator animItemEndBackground = ObjectAnimator.ofFloat(
						holder.mItemEndBackground, HEADLINE_ITEM_TRANSLATION_AXIS, -widthInPixels,
						0);

				final AnimatorSet animateBackgrounds = new AnimatorSet();
				animateBackgrounds.playTogether(animItemBackground,
						animItemEndBackground);
				animateBackgrounds.setDuration(IN_OUT_ANIMATION_DURATION);
				animateBackgrounds
						.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								initColorOfItemWithNotViewedHeadlines(headlines,
										holder);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Later binds stop queueing slides, though slides already queued
								// still play in turn.
								mFirstLoading = false;
								mFirstRunAnimations.poll();
								if(!mFirstRunAnimations.isEmpty())
								{
									mFirstRunAnimations.peek().start();
								}

							}

							@Override
							public void onAnimationCancel(Animator animation) {
								mFirstLoading = false;
							}
						});
				mFirstRunAnimations.add(animateBackgrounds);
				// Only the first queued slide is started here; the rest start from the previous
				// slide's end.
				if(mFirstRunAnimations.size() == 1){
					mExpandableListView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							animateBackgrounds.start();
						}
					}, FIRST_IN_ANIMATION_DELAY);
				}
			} else {
				initColorOfItemWithNotViewedHeadlines(headlines, holder);
			}
		}

		/**
		 * Impact divider and content colors, the content section in the blend from
		 * getColorForHeadlineItemContentSection and the end section in the opaque headline color.
		 */
		private void initColorOfItemWithNotViewedHeadlines(
				Set<HeadlineItem> headlines, final GroupItemViewHolder holder) {
			HeadlineItem headlineItem = headlines.iterator().next();

			holder.mItemBackground.setDividersColor(mWsiApp.getResources()
					.getColor(R.color.impact_headline_item_dividers_color));
			holder.mItemBackground.setContentColor(mWsiApp.getResources()
					.getColor(R.color.impact_headline_item_not_active_color));
			holder.mItemContentBackground
					.setBackgroundColor(getColorForHeadlineItemContentSection(headlineItem));
			holder.mItemEndBackground
					.setBackgroundColor(clearHeadlineColor(headlineItem));
		}

		/**
		 * Plays one slide-in of all five background layers when the row was just expanded with all
		 * headlines viewed; otherwise the colors are set directly.
		 */
		private void initColorOfExpandedItemWithHeadlinesAnimated(
				Set<HeadlineItem> headlines, final GroupItemViewHolder holder) {
			if (mInAnimationForExpandedItemRequired) {
				int widthInPixels = getScreenWidth();

				ObjectAnimator animItemContentBackground = ObjectAnimator
						.ofFloat(holder.mItemContentBackground, HEADLINE_ITEM_TRANSLATION_AXIS,
								-widthInPixels, 0);
				ObjectAnimator animItemEndBackground = ObjectAnimator.ofFloat(
						holder.mItemEndBackground, HEADLINE_ITEM_TRANSLATION_AXIS, -widthInPixels, 0);
				ObjectAnimator animItemBackground = ObjectAnimator.ofFloat(
						holder.mItemBackground.mBackgroundContent, HEADLINE_ITEM_TRANSLATION_AXIS,
						-widthInPixels, 0);
				ObjectAnimator animItemTopDividerBackground = ObjectAnimator
						.ofFloat(holder.mItemBackground.mBottomDivider, HEADLINE_ITEM_TRANSLATION_AXIS,
								-widthInPixels, 0);
				ObjectAnimator animItemBottomBackground = ObjectAnimator
						.ofFloat(holder.mItemBackground.mTopDivider, HEADLINE_ITEM_TRANSLATION_AXIS,
								-widthInPixels, 0);
				// Only one expanded-row slide runs at a time.
				if (mAnimateExpandedItemBackgrounds != null
						&& mAnimateExpandedItemBackgrounds.isRunning()) {
					mAnimateExpandedItemBackgrounds.cancel();
				}

				mAnimateExpandedItemBackgrounds = new AnimatorSet();
				mAnimateExpandedItemBackgrounds.playTogether(
						animItemContentBackground, animItemEndBackground,
						animItemBackground, animItemTopDividerBackground,
						animItemBottomBackground);
				mAnimateExpandedItemBackgrounds
						.setDuration(IN_OUT_ANIMATION_DURATION);
				mAnimateExpandedItemBackgrounds
						.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								initColorOfExpandedItemWithHeadlines(headlines,
										holder);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								mInAnimationForExpandedItemRequired = false;
							}

							@Override
							public void onAnimationCancel(Animator animation) {
								mInAnimationForExpandedItemRequired = false;
							}
						});

				// Cleared before start so a rebind during the slide does not play it again.
				mInAnimationForExpandedItemRequired = false;
				mAnimateExpandedItemBackgrounds.start();
			} else {
				initColorOfExpandedItemWithHeadlines(headlines, holder);
			}
		}

		/**
		 * Expanded row with viewed headlines: dividers in the impact divider color, content in the
		 * blend, end section in the opaque headline color.
		 */
		private void initColorOfExpandedItemWithHeadlines(
				Set<HeadlineItem> headlines, final GroupItemViewHolder holder) {
			HeadlineItem headlineItem = headlines.iterator().next();
			holder.mItemBackground.mTopDivider
					.setBackgroundColor(mWsiApp.getResources()
							.getColor(R.color.impact_headline_item_dividers_color));
			holder.mItemBackground.mBottomDivider
					.setBackgroundColor(mWsiApp.getResources()
							.getColor(R.color.impact_headline_item_dividers_color));
			holder.mItemContentBackground
					.setBackgroundColor(getColorForHeadlineItemContentSection(headlineItem));
			holder.mItemEndBackground
					.setBackgroundColor(clearHeadlineColor(headlineItem));
		}

		/**
		 * For the row just collapsed, the five layers slide out to the left while showing the
		 * headline colors; on end they are cleared, the viewed-row colors are applied and the
		 * dividers move back in 1 ms. Any other row is colored directly.
		 */
		private void initColorOfItemWithViewedHeadlinesAnimated(
				int groupPosition, final Set<HeadlineItem> headlines,
				final GroupItemViewHolder holder) {
			if (mExpandedItemWithRequiredOutAnimationPosition == groupPosition
					&& mOutAnimationForCollapsedItemRequired) {
				int widthInPixels = getScreenWidth();
				ObjectAnimator animItemContentBackground = ObjectAnimator
						.ofFloat(holder.mItemContentBackground, HEADLINE_ITEM_TRANSLATION_AXIS, 0,
								-widthInPixels);
				ObjectAnimator animItemEndBackground = ObjectAnimator.ofFloat(
						holder.mItemEndBackground, HEADLINE_ITEM_TRANSLATION_AXIS, 0,
						-widthInPixels);
				ObjectAnimator animItemBackground = ObjectAnimator.ofFloat(
						holder.mItemBackground.mBackgroundContent, HEADLINE_ITEM_TRANSLATION_AXIS,
						0, -widthInPixels);
				ObjectAnimator animItemTopDividerBackground = ObjectAnimator
						.ofFloat(holder.mItemBackground.mBottomDivider, HEADLINE_ITEM_TRANSLATION_AXIS,
								0, -widthInPixels);
				ObjectAnimator animItemBottomBackground = ObjectAnimator
						.ofFloat(holder.mItemBackground.mTopDivider, HEADLINE_ITEM_TRANSLATION_AXIS,
								0, -widthInPixels);
				if (mAnimateCollaplsedItemBackgrounds != null
						&& mAnimateCollaplsedItemBackgrounds.isRunning()) {
					mAnimateCollaplsedItemBackgrounds.cancel();
				}

				mAnimateCollaplsedItemBackgrounds = new AnimatorSet();
				mAnimateCollaplsedItemBackgrounds.playTogether(
						animItemContentBackground, animItemEndBackground,
						animItemBackground, animItemTopDividerBackground,
						animItemBottomBackground);
				mAnimateCollaplsedItemBackgrounds
						.setDuration(IN_OUT_ANIMATION_DURATION);
				mAnimateCollaplsedItemBackgrounds
						.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								HeadlineItem headlineItem = headlines
										.iterator().next();

								holder.mItemContentBackground
										.setBackgroundColor(getColorForHeadlineItemContentSection(headlineItem));
								holder.mItemEndBackground
										.setBackgroundColor(clearHeadlineColor(headlineItem));

								holder.mItemBackground.mTopDivider
										.setBackgroundColor(mWsiApp.getResources()
												.getColor(R.color.impact_headline_item_dividers_color));
								holder.mItemBackground.mBottomDivider
										.setBackgroundColor(mWsiApp.getResources()
												.getColor(R.color.impact_headline_item_dividers_color));

								holder.mItemBackground
										.setContentColor(mWsiApp.getResources()
												.getColor(R.color.impact_headline_item_not_active_color));
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								holder.mItemContentBackground
										.setBackgroundColor(Color.TRANSPARENT);
								holder.mItemEndBackground
										.setBackgroundColor(Color.TRANSPARENT);
								holder.mItemBackground
										.setContentColor(Color.TRANSPARENT);

								initColorOfItemWithViewedHeadlines(headlines,
										holder);

								int widthInPixels = getScreenWidth();

								// Move the dividers back into place almost
								// instantly.
								ObjectAnimator animItemTopDividerBackground = ObjectAnimator
										.ofFloat(holder.mItemBackground.mBottomDivider, HEADLINE_ITEM_TRANSLATION_AXIS,
												-widthInPixels, 0);
								ObjectAnimator animItemBottomBackground = ObjectAnimator
										.ofFloat(holder.mItemBackground.mTopDivider, HEADLINE_ITEM_TRANSLATION_AXIS,
												-widthInPixels, 0);

								AnimatorSet animationSet = new AnimatorSet();
								animationSet.playTogether(
										animItemTopDividerBackground,
										animItemBottomBackground);
								animationSet.setDuration(1);
								animationSet.start();
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
				mAnimateCollaplsedItemBackgrounds.start();
				// Cleared right after start so the slide-out plays once, even if the row is bound
				// again during it.
				mExpandedItemWithRequiredOutAnimationPosition = -1;
				mOutAnimationForCollapsedItemRequired = false;
			} else {
				initColorOfItemWithViewedHeadlines(headlines, holder);
			}
		}

		/**
		 * Collapsed row with viewed headlines: skin dividers, start section in the opaque headline
		 * color, content clear.
		 */
		private void initColorOfItemWithViewedHeadlines(
				Set<HeadlineItem> headlines, final GroupItemViewHolder holder) {

			holder.mItemBackground.setDividersColor(mListViewDividerColor);

			HeadlineItem headlineItem = headlines.iterator().next();
			holder.mItemStartBackground
					.setBackgroundColor(clearHeadlineColor(headlineItem));
			holder.mItemContentBackground
					.setBackgroundColor(Color.TRANSPARENT);

		}

		/**
		 * Mixes the opaque headline color with the base impact color, passing ratio 0.85 to
		 * UIUtils.blendColors.
		 */
		private int getColorForHeadlineItemContentSection(
				HeadlineItem headlineItem) {
			int opaqueHeadlineColor = clearHeadlineColor(headlineItem);
			int baseHeadlineColor = mWsiApp.getResources().getColor(
					R.color.impact_headline_item_color);

			return UIUtils.blendColors(opaqueHeadlineColor, baseHeadlineColor,
					0.85f);
		}

		/**
		 * Pixel width of the default display, used as the slide distance so backgrounds start or
		 * end fully off screen.
		 */
		private int getScreenWidth() {
			Display display = ((WindowManager) mWsiApp
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int widthInPixels = display.getWidth();
			return widthInPixels;
		}
	}

	/**
	 * Methods is called by child instances to determine whether item at
	 * specified position has custom view (provided by child adapters) or not.
	 * 
	 * @param groupPosition
	 *            item position.
	 * 
	 * @return <code>true</code> if item has custom view, <code>false</code> if
	 *         no custom view is specified.
	 */
	protected boolean isItemHasCustomLayout(int groupPosition) {
		// Every row uses the standard layout unless a subclass overrides this.
		return false;
	}

	/**
	 * Returns group item custom view. Method is called only if concrete adapter
	 * returns <code>true</code> in {@link #isItemHasCustomLayout(int)} method
	 * for same item position.
	 * 
	 * @param groupPosition
	 *            item position.
	 */
	protected View getItemCustomView(int groupPosition) {
		return null;
	}

	/**
	 * Used to determine whether specified item has details or not.
	 * 
	 * @param groupPosition
	 *            item position.
	 * 
	 * @return <code>true</code> if specified item has details and
	 *         <code>false</code> otherwise.
	 */
	protected boolean isGroupItemHasDetails(int groupPosition) {
		// Returning false gives a row 0 children, which also hides its indicator.
		return true;
	}

	/**
	 * Method is used by adapter instances to determine whether details
	 * indicator should be show for current adapter or not.
	 * 
	 * @return <code>true</code> is details indicator should be shown and
	 *         <code>false</code> otherwise.
	 */
	protected boolean isAdapterSupportDetailsIndicator() {
		return true;
	}

	/**
	 * Method is used by adapter instances to provide explicit group item color
	 * for correct item view initialization.
	 * 
	 * @return color of specified item.
	 */
	protected int getGroupItemColor(boolean isExpanded) {

		// Used for rows without headlines: the details block background when expanded, otherwise
		// clear.
		if (isExpanded) {
			return mWsiApp.getResources().getColor(
					R.color.expandable_listview_details_block_background);
		} else {
			return Color.TRANSPARENT;
		}
	}

	private int clearHeadlineColor(HeadlineItem item) {
		// Forces full alpha by setting the top byte and keeps the RGB part: 0x40FF0000 becomes
		// 0xFFFF0000.
		return 0xff000000 | item.getBackgroundColor();
	}

	/**
	 * Verifies whether adapter update is required or not for specified
	 * {@link Location}.
	 * 
	 * @param location
	 *            checked {@link Location}.
	 * 
	 * @return <code>true</code> if location should be updated and
	 *         <code>false</code> otherwise.
	 */
	protected boolean adapterUpdateRequired(Location location) {
		// A null location always requires an update; otherwise only the current location does.
		WSIAppLocationsSettings locationsSettings = mWsiApp
				.getSettingsManager().getSettings(
						WSIAppLocationsSettings.class);
		return (location == null || location.equals(locationsSettings
				.getCurrentLocation()));
	}

	public void onHeadlineUpdated(final Location location,
			final Set<HeadlineItem> activeHeadlineItems) {
		// Posted so the fields change and rows rebind on the list view's UI thread, whatever
		// thread delivers the update.
		mExpandableListView.post(new Runnable() {
			@Override
			public void run() {
				mCurrentLocation = location;

				mActiveHeadlineItems = activeHeadlineItems;

				if (mItemsAdapter != null) {
					mItemsAdapter.reset();
					mItemsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private View getViewForHeadlines(ViewGroup topContainer,
			Set<HeadlineItem> headlineItems) {
		LinearLayout headlinesContainer = null;

		// Cleared on every call so a rebind never stacks old headline views; with no headlines the
		// section stays empty and null is returned.
		topContainer.removeAllViews();

		if (!headlineItems.isEmpty()) {
			headlinesContainer = new LinearLayout(topContainer.getContext());
			headlinesContainer.setOrientation(LinearLayout.VERTICAL);
			int childIndex = 0;
			// One view per headline, stacked vertically in the set's iteration order.
			for (HeadlineItem item : headlineItems) {
				View itemView = mHeadlineItemAdapter.getView(item);
				headlinesContainer.addView(itemView, childIndex++);
			}
			topContainer.addView(headlinesContainer);
		}

		return headlinesContainer;
	}

	/**
	 * Stops the headlines manager from calling this adapter; pairs with the registration in the
	 * constructor.
	 */
	public void release() {
		mHeadlinesManager.unregisterHeadlinesUpdatesListener(this);
	}

	/**
	 * Plays one cube turn: animatedView rotates from 0 to -90 degrees about its top edge while
	 * moving down by its height, and animatedBg rotates from 90 to 0 about its bottom edge while
	 * moving from minus its height to 0. The first run turns the content out and the switcher in,
	 * then posts a return run with the two views swapped 10000 ms later.
	 */
	private void initCubeAnimation(final View animatedView, final View animatedBg,
			final boolean isFirstRun, final GroupItemViewHolder holder) {

		// The row is animated only while the position it was built for is on screen, its flat
		// list position counted from the first to the last visible position (both inclusive).
		// Otherwise the content is shown and the switcher is hidden.
		final int flatPosition = mExpandableListView.getFlatListPosition(
				ExpandableListView.getPackedPositionForGroup(holder.mInitPosition));
		if (!(mExpandableListView.getFirstVisiblePosition() <= flatPosition && flatPosition <= mExpandableListView
				.getLastVisiblePosition())) {
			showContentAfterCubeAnimation(isFirstRun, holder);
			return;
		}
		// A recycled view that is now bound to another row must not play the turn scheduled for
		// its first row, nor a row whose headlines are gone.
		final Set<HeadlineItem> headlines = getBoundHeadlines(holder.mInitPosition);
		if(holder.mCurrentPosition != holder.mInitPosition || headlines == null || headlines.isEmpty()){
			showContentAfterCubeAnimation(isFirstRun, holder);
			return;
		}
		// Face color for both faces during the turn, from the first bound headline.
		final int color = mItemsAdapter.getColorForHeadlineItemContentSection(headlines.iterator().next());

		final float END_ROTATION_ANGLE = 90;
		String ROTATION = "RotationX";
		float start1 = 0;
		float start2 = END_ROTATION_ANGLE;
		float endDeltaAngle = -END_ROTATION_ANGLE;
		float pivotSelector = 0.5f;

		String TRANSLATION = "TranslationY";

		animatedBg.setVisibility(View.VISIBLE);
		// With a delta of -90, end1 = 0 - 90 = -90 and end2 = 90 - 90 = 0.
		float end1 = start1 + endDeltaAngle;
		float end2 = start2 + endDeltaAngle;

		// Horizontal pivots sit at the center; the leaving face hinges on its top edge and the
		// arriving face on its bottom edge, so they fold like two sides of a cube.
		float pivotX = animatedView.getWidth() * pivotSelector;
		float pivotX2 = animatedBg.getWidth() * pivotSelector;

		animatedView.setPivotX(pivotX);
		animatedBg.setPivotX(pivotX2);
		animatedView.setPivotY(0);
		animatedBg.setPivotY(animatedBg.getHeight());

		AnimatorSet animSet = new AnimatorSet();
		animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// Transient state keeps the list from recycling the row mid-turn. It stays set
				// after the first run because the return turn follows, and only the second run,
				// played or not, clears it.
				ViewCompat.setHasTransientState(holder.mRootView, true);
				// Both faces take the headline color for the turn, against a black container.
				animatedView.setBackgroundColor(color);
				animatedBg.setBackgroundColor(color);
				holder.mContentContainer.setBackgroundColor(Color.BLACK);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// After the turn the container keeps the headline color and both faces go clear.
				holder.mContentContainer.setBackgroundColor(color);
				animatedView.setBackgroundColor(Color.TRANSPARENT);
				animatedBg.setBackgroundColor(Color.TRANSPARENT);
				if(!isFirstRun){
					ViewCompat.setHasTransientState(holder.mRootView, false);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		animSet.play(
				ObjectAnimator.ofObject(
						animatedView,
						ROTATION,
						mFloatEval, start1,
						end1).setDuration(CUBE_ANIMATION_DURATION))
				.with(ObjectAnimator
						.ofObject(
								animatedView,
								TRANSLATION,
								mIntEval, 0,
								animatedView.getHeight()).setDuration(CUBE_ANIMATION_DURATION))
				.with(ObjectAnimator
						.ofObject(
								animatedBg,
								ROTATION,
								mFloatEval, start2,
								end2)
						.setDuration(CUBE_ANIMATION_DURATION))
				.with(ObjectAnimator
						.ofObject(
								animatedBg,
								TRANSLATION,
								mIntEval,
								-animatedBg.getHeight(), 0).
								setDuration(CUBE_ANIMATION_DURATION));
		
		animSet.start();
		
		// new Handler() binds to the calling thread's looper; the return run swaps the views so
		// the switcher folds away and the content comes back.
		if(isFirstRun){
			// Rotate back to the content view later
			new Handler()
			.postDelayed(new Runnable() {

				@Override
				public void run() {
					initCubeAnimation(animatedBg, animatedView, false, holder);
				}
			}, SECOND_CUBE_ANIMATION_DELAY);
		}
	}

	/**
	 * Ends a turn that does not play: the content shows unturned and the switcher hides; the
	 * return run also lets the list recycle the row again.
	 */
	private void showContentAfterCubeAnimation(boolean isFirstRun, GroupItemViewHolder holder) {
		holder.mWeatherDetailsHeadlineSwitcher.setVisibility(View.INVISIBLE);
		holder.mContentView.setVisibility(View.VISIBLE);
		// Rotation and translation go back to 0 so content left half-turned or shifted shows flat.
		holder.mContentView.setRotationX(0);
		holder.mContentView.setTranslationY(0);
		if (!isFirstRun) {
			ViewCompat.setHasTransientState(holder.mRootView, false);
		}
	}

	/**
	 * Stops first-load and cube scheduling: later binds color at once, queued first-load slides
	 * are dropped and every pending cube message is removed.
	 */
	public void cancelCubeAnimation() {
		mFirstLoading = false;
		if(!mFirstRunAnimations.isEmpty()){
			mFirstRunAnimations.remove();
			mFirstRunAnimations.clear();
		}
		mUIHandler.removeMessages(MSG_START_CUDE_ANIMATION);
	}

	/**
	 * Collapses each group in turn, each one through onGroupCollapsed, then records that no row is
	 * expanded.
	 */
	public void collapseAll() {
		int count = mItemsAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			mExpandableListView.collapseGroup(i);
		}
		mExpandedItem = -1;
	}

	public void setEnableSlidingAnimation(boolean animationEnable) {
		mIsNeedStartSlidingAnimation = animationEnable;
	}

	public void expandItem(int position) {
		// Scrolls a row that newly expands to 35 px below the top over 300 ms; a collapse, or a
		// data change that keeps the same row expanded, leaves the list where the user put it.
		if (position >= 0 && position != mScrolledToItem) {
			mExpandableListView.smoothScrollToPositionFromTop(position, 35, 300);
		}
		mScrolledToItem = position;
		
		// Recorded before the loop; collapsing another open group goes through onGroupCollapsed,
		// which sets it back to -1 until expandGroup below records the row again.
		mExpandedItem = position;
		int count = mItemsAdapter.getGroupCount();

		for (int i = 0; i < count; i++) {
			if (position != i) {
				mExpandableListView.collapseGroup(i);
			}
		}
		// Expands only an in-range position; -1 or a position past the count leaves every group
		// collapsed.
		if (position >= 0 && position < count) {
			mExpandableListView.expandGroup(position);

		}
		
	}

	/**
	 * Resets the base adapter, then the inner adapter, and rebinds all rows.
	 */
	@Override
	public void reset() {
		super.reset();
		mItemsAdapter.reset();
		mItemsAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear int interpolation truncated toward zero: start 0 and end 100 at fraction 0.555 give
	 * 55.5, returned as 55.
	 */
	private class IntEvaluator implements TypeEvaluator<Integer> {
		@Override
		public Integer evaluate(float fraction, Integer startValue,
				Integer endValue) {
			float f = startValue.intValue()
					+ (endValue.intValue() - startValue.intValue())
					* fraction;
			return (int) f;
		}
	}

	/**
	 * Plain linear interpolation: start 0 and end -90 at fraction 0.5 give -45.
	 */
	private class FloatEvaluator implements TypeEvaluator<Float> {
		@Override
		public Float evaluate(float fraction, Float startValue,
				Float endValue) {
			return startValue + (endValue - startValue) * fraction;
		}
	}
	
	/**
	 * Views of one child row; mBottomContent is the subclass details view handed back on reuse.
	 */
	private class DetailsItemViewHolder{
		private ViewGroup mTopContainer;
		private ViewGroup mBottomContainer;
		private View mBottomContent;
		
	}


	/**
	 * Views of one summary row, looked up once at inflation.
	 */
	private class GroupItemViewHolder {

		private View mStartView;
		private View mEndView;
		private View mContentView;
		private View mContentContainer;
		private View mRootView;
		private View mWeatherDetailsHeadlineSwitcher;
		private ItemBackground mItemBackground = new ItemBackground();
		private ImageView mItemContentBackground;
		private ImageView mItemStartBackground;
		private ImageView mItemEndBackground;
		private ImageView mGroupIndicator;
		/**
		 * Row the view was inflated for, fixed for the view's life; the cube turn scheduled at
		 * inflation belongs to it.
		 */
		private int mInitPosition;
		/**
		 * Row the view is bound to now, updated on every bind.
		 */
		private int mCurrentPosition;

	}

	/**
	 * Runs a scheduled cube turn with the content as the leaving face and the switcher as the
	 * arriving one; other message codes return false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		switch (msg.what) {
		case MSG_START_CUDE_ANIMATION:
			final GroupItemViewHolder holder = (GroupItemViewHolder) msg.obj;
			initCubeAnimation(holder.mContentView, holder.mWeatherDetailsHeadlineSwitcher, true, holder);
			handled = true;
			break;
		}
		return handled;
	}

	/**
	 * Background layer behind a summary row: a content fill between top and bottom dividers,
	 * colored together here and slid together by the row animations.
	 */
	private class ItemBackground {

		private View mBackgroundContent;
		private View mTopDivider;
		private View mBottomDivider;

		public void setContentColor(int color) {
			mBackgroundContent.setBackgroundColor(color);
		}

		public void setDividersColor(int color) {
			mTopDivider.setBackgroundColor(color);
			mBottomDivider.setBackgroundColor(color);
		}

	}
}
