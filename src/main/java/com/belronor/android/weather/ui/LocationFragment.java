/*
 * Shows the user's saved weather locations as a home entry at the top and a list of the other
 * locations below it. When GPS is not the home, a GPS placeholder row (a null entry) comes first
 * in that list. Tapping an entry makes it current and pops the screen with a result bundle; when
 * the screen was opened for the survey request, it instead returns a location type and coordinates
 * under result 1001. An edit mode, held in mInteractionMode and read by both the fragment and its
 * inner LocationAdapter, shows delete, nickname and drag-and-drop controls. Results from the
 * search and nickname screens arrive through onNavigation, which refreshes the home section and
 * rebuilds the list.
 */
package com.belronor.android.weather.ui;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.gamification.WSIGamificationAction;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.UIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as a navigation listener so that results sent back to this screen reach onNavigation while
 * it is registered.
 */
public class LocationFragment extends WSIAppFragment implements Navigator.OnNavigationListener {

    /**
     * Normal browsing mode: tapping a row or the home entry selects it and leaves the screen.
     */
    private static final int INTERACTION_MODE_INITIAL = 0;
    /**
     * Edit mode: row taps are ignored, per-row delete, nickname and drag controls are shown, and
     * back only leaves edit mode.
     */
    private static final int INTERACTION_MODE_EDIT = 1;
    /**
     * Rotation in degrees applied to the delete switcher icon when it flips a row's
     * delete/nickname buttons in or out.
     */
    private static final int DELETE_BUTTON_SWITCHER_ANIMATION_ANGLE = 90;
    /**
     * Duration in milliseconds of that switcher rotation.
     */
    private static final int DELETE_BUTTON_SWITCHER_ANIMATION_DURATION = 200;

    /**
     * Dot beside the home entry, shown when the home location is the current one or GPS was just
     * chosen as home.
     */
    private View mSelectionIndictor;
    /**
     * GPS icon beside the home entry, hidden only when a stationary location is the home.
     */
    private View mGpsIndicator;
    private Button mLocationAdd;
    private TextView mEditBtn;
    private TextView mScreenTitle;
    private TextView mHomeLocationItem;
    private ViewGroup mLocationsList;
    private View mEditHomeLocationNickname;
    private WSIAppLocationsSettings mLocationsSettings;
    /**
     * Destination that asked for a location, read from the "location_extorter" argument; only
     * REQUEST_LOCATION_FOR_SURVEY changes behaviour, switching results to type/coordinates
     * bundles.
     */
    private DestinationEndPoint mLocationExtorter = null;
    /**
     * Rebuilt by every setListAdapter call, and each new adapter replaces all rows in
     * mLocationsList.
     */
    private LocationAdapter mAdapter;
    /**
     * Set only by the set-as-home button when GPS becomes home, so the home indicator shows;
     * cleared again in onStart.
     */
    private boolean mIsCurrentLocationAsHome;

    /**
     * Shared with LocationAdapter, whose initView chooses which row controls are visible from this
     * value.
     */
    private int mInteractionMode = INTERACTION_MODE_INITIAL;
    /**
     * Posted to the content view so the hit rect is read after layout; the add button's touch area
     * grows by the padding dimension on every side, e.g. a rect (100,20,140,60) with padding 10
     * becomes (90,10,150,70).
     */
    private final Runnable mLocationAddButtonTouchDeleagate = new Runnable() {
        public void run() {
            Rect delegateArea = new Rect();
            mLocationAdd.getHitRect(delegateArea);
            int delegateAreaExtraPadding = mLocationAdd.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_controls_delegate_area_extra_padding);
            delegateArea.top -= delegateAreaExtraPadding;
            delegateArea.left -= delegateAreaExtraPadding;
            delegateArea.right += delegateAreaExtraPadding;
            delegateArea.bottom += delegateAreaExtraPadding;
            TouchDelegate touchDelegate = new TouchDelegate(delegateArea,
                    mLocationAdd);
            ((View) mLocationAdd.getParent()).setTouchDelegate(touchDelegate);
        }
    };

    @Override
    public DestinationEndPoint getScreenId() {
        return DestinationEndPoint.LOCATIONS;
    }

    @Override
    protected int getLayout() {
        return R.layout.locations_list_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments may be absent, in which case mLocationExtorter stays null and the screen
        // works in normal mode.
        if (getArguments() != null) {
            mLocationExtorter = (DestinationEndPoint) getArguments().getSerializable("location_extorter");
        }
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);

        // Stops the window from resizing for the keyboard while this screen is shown;
        // onDestroyView restores ADJUST_RESIZE.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Typing on this screen starts a local search instead of being dropped.
        getActivity().setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        mLocationsSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        mEditHomeLocationNickname = content.findViewById(R.id.location_edit_nickname_home_location);
        // The home nickname control is shown only in edit mode, and only when a stationary
        // location is home.
        mEditHomeLocationNickname.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startEditNicknameLocationScreen(mLocationsSettings.getHomeLocation(), false, false);
            }
        });

        mSelectionIndictor = content.findViewById(R.id.current_location_selection_indicator);
        mGpsIndicator = content.findViewById(R.id.current_location_gps_indicator);
        mHomeLocationItem = (TextView) content.findViewById(R.id.curent_location_section_value_text);
        // Ignored in edit mode; otherwise it makes the home entry current and closes the screen
        // with a result.
        mHomeLocationItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (INTERACTION_MODE_EDIT != mInteractionMode) {
                    // A stationary home becomes the current location; when GPS is home, or no home
                    // exists, GPS becomes current.
                    if(!mLocationsSettings.isGPSLocationSetAsHome() && mLocationsSettings.getHomeLocation() != null) {
                        mLocationsSettings.setStationaryLocationAsCurrent(mLocationsSettings.getHomeLocation());
                    } else {
                        mLocationsSettings.setGPSLocationAsCurrent();
                    }
                    // For the survey, type 1 means GPS and type 2 means a stationary point whose
                    // coordinates are sent along.
                    if (DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY.equals(mLocationExtorter)) {
                        Bundle params = new Bundle(3);
                        if (mLocationsSettings.isGPSLocationSetAsHome()) {
                            params.putInt("location_type", 1);
                        } else {
                            params.putInt("location_type", 2);
                            params.putParcelable("location_lat_lng",
                                    mLocationsSettings.getHomeLocation().getGeoPoint());
                        }
                        params.putInt("screen_result", 1001);
                        mComponentsProvider.getNavigator().popBackStack(params);
                    } else {
                        Bundle params = new Bundle(1);
                        params.putInt("screen_result", Activity.RESULT_OK);
                        mComponentsProvider.getNavigator().popBackStack(params);
                    }
                }
            }
        });

        mLocationAdd = (Button) content.findViewById(R.id.locations_add);
        if (mLocationAdd != null) {
            mLocationAdd.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    UIUtils.hideSoftKeyboard(mLocationsList);
                    onSearchRequested();
                }
            });
        }
        // Posted rather than run now, because the button has no valid hit rect until the view has
        // been laid out.
        content.post(mLocationAddButtonTouchDeleagate);

        mEditBtn = (TextView) content.findViewById(R.id.locations_edit);
        SpannableString spanString = new SpannableString(getString(R.string.button_edit));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        mEditBtn.setText(spanString);
        if (mEditBtn != null) {
            // Enters edit mode by hiding the edit and add buttons; doDone shows them again when
            // edit mode ends.
            mEditBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    hideView(v, false);
                    hideView(mLocationAdd, false);
                    mScreenTitle.setText(R.string.locations_edit_title);
                    UIUtils.hideSoftKeyboard(mLocationsList);
                    switch (mInteractionMode) {
                        case INTERACTION_MODE_INITIAL: {
                            mInteractionMode = INTERACTION_MODE_EDIT;
                            if (!mLocationsSettings.isGPSLocationSetAsHome()) {
                                showView(mEditHomeLocationNickname);
                            }
                            // Rebinds the existing rows, so each row's controls switch to the edit
                            // layout without being inflated again.
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                        case INTERACTION_MODE_EDIT: {
                            mInteractionMode = INTERACTION_MODE_INITIAL;
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                        default:
                            // do nothing.
                    }
                }
            });
        }

        View done = content.findViewById(R.id.locations_done);
        if (done != null) {
            done.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Passing true lets doDone pop the screen when no edit is in progress; in edit
                    // mode it only leaves edit mode.
                    doDone(true);
                }
            });
        }
        mScreenTitle = (TextView) content.findViewById(R.id.locations_title);
        mLocationsList = (ViewGroup) content.findViewById(R.id.locations_list);
        // True only when the view is rebuilt while this fragment instance is still in edit mode,
        // so the edit-mode header is restored.
        if (INTERACTION_MODE_EDIT == mInteractionMode) {
            hideView(mEditBtn, false);
            hideView(mLocationAdd, false);
            mScreenTitle.setText(R.string.locations_edit_title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister call in onStop, so navigation results are handled only while
        // the screen is started.
        mComponentsProvider.getNavigator().registerNavigationListener(this);
        mIsCurrentLocationAsHome = false;

        // The home section and the list are rebuilt on every start, so changes made on other
        // screens show up here.
        initHomeLocationSection();
        setListAdapter();
    }

    @Override
    public void onStop() {
        mComponentsProvider.getNavigator().unregisterNavigationListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Undoes the ADJUST_NOTHING mode set in initializeContent before the view goes away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onDestroyView();
    }

    @Override
    public boolean hasInternalBackStack() {
        // In edit mode the back key is consumed by popInternalBackStack instead of leaving the
        // screen.
        return mInteractionMode == INTERACTION_MODE_EDIT;
    }

    @Override
    public boolean popInternalBackStack(Bundle params) {
        // Only leaves edit mode; false keeps the screen on the back stack.
        doDone(false);
        return true;
    }

    @Override
    public void onNavigation(DestinationEndPoint destination) {
        // Only results addressed to this screen are handled; the arguments then carry the returned
        // screen_result.
        if (getScreenId() == destination) {
            if (getArguments() != null) {
                // getInt gives 0 when no result was set, so the switch matches no case and only
                // the refresh at the end runs.
                int resultCode = getArguments().getInt("screen_result");
                switch (resultCode) {
                    // This forwards the survey answer up the back stack as a stationary location
                    // (type 2) with its coordinates. That closes this screen, so nothing of it is
                    // refreshed.
                    case 1001: {
                        Bundle params = new Bundle(3);
                        params.putInt("location_type", 2);
                        params.putParcelable("location_lat_lng", getArguments()
                                .getParcelable("location_lat_lng"));
                        params.putInt("screen_result", 1001);
                        mComponentsProvider.getNavigator().popBackStack(params);
                    }
                        return;
                    // Result 1002 comes back from the nickname screen; when it was opened from the
                    // set-as-home button with location_set_as_home_key true, the now pinpointed
                    // location becomes home here.
                    case 1002: {
                        boolean isNeedSetAsHome = getArguments().getBoolean(
                                "location_set_as_home_key", false);
                        if (isNeedSetAsHome) {
                            Location location = getArguments().getParcelable(
                                    "location_key");
                            // The home text changes only when setHomeLocation reports success.
                            if (mLocationsSettings.setHomeLocation(location)) {
                                mHomeLocationItem.setText(location.getLongDescription(true));
                            }

                            mWsiApp.getGamificationProvider().onAction(
                                    WSIGamificationAction.CHANGING_A_DEFAULT_LOCATION);
                            // Setting a home ends edit mode, matching what the set-as-home button
                            // does directly.
                            mInteractionMode = INTERACTION_MODE_INITIAL;
                        }
                    }
                        break;
                }
            }
            // Every result for this screen except 1001 refreshes the home section and rebuilds the
            // list.
            initHomeLocationSection();
            setListAdapter();
        }
    }

    /**
     * Always restores the edit and add buttons and the normal title. It then either closes the
     * screen (normal mode with doPop) or returns from edit mode to normal.
     */
    private void doDone(boolean doPop) {
        showView(mEditBtn);
        showView(mLocationAdd);
        mScreenTitle.setText(R.string.locations_title);
        UIUtils.hideSoftKeyboard(mLocationsList);
        switch (mInteractionMode) {
            case INTERACTION_MODE_INITIAL: {
                if (doPop) {
                    mComponentsProvider.getNavigator().popBackStack();
                }
                break;
            }
            case INTERACTION_MODE_EDIT: {
                mInteractionMode = INTERACTION_MODE_INITIAL;
                // GONE hides the home nickname control and also frees its space, because it exists
                // only in edit mode.
                hideView(mEditHomeLocationNickname, false);
                mAdapter.notifyDataSetChanged();
                break;
            }
            default:
                // do nothing.
        }
    }

    /**
     * Opens the location search page and passes on the survey request, so a location picked there
     * can be returned as a survey answer.
     */
    private boolean onSearchRequested() {
        Bundle params = new Bundle(2);
    
        if (DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY.equals(mLocationExtorter)) {
            params.putSerializable("location_extorter", mLocationExtorter);
        }

        mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.LOCATION_SEARCH,
                params, Navigator.NavigationAction.OPEN_VIA_PAGE);
    
        return false;
    }

    /**
     * Refreshes the home entry from the settings. With no home, or with GPS as home, the entry
     * reads as the current location item and the GPS icon shows; with a stationary home, it shows
     * that location's long description.
     */
    private void initHomeLocationSection() {
        Location homeLocation = mLocationsSettings.getHomeLocation();
        mGpsIndicator.setVisibility(homeLocation != null
                && !mLocationsSettings.isGPSLocationSetAsHome() ? View.GONE : View.VISIBLE);
        // The selection dot shows when the home is the current location or GPS was just set as
        // home from this screen.
        mSelectionIndictor.setVisibility(mLocationsSettings.isCurrentLocation(homeLocation)
                || mIsCurrentLocationAsHome ? View.VISIBLE : View.INVISIBLE);
        if (homeLocation != null) {
            if (mLocationsSettings.isGPSLocationSetAsHome()) {
                mHomeLocationItem.setText(R.string.locations_current_location_item);
            } else {
                mHomeLocationItem.setText(homeLocation.getLongDescription(true));
            }
        } else {
            mHomeLocationItem.setText(R.string.locations_current_location_item);
        }
    }

    /**
     * Builds the list shown under the home entry. When GPS is not home it is [null] + stationary
     * locations − home, e.g. stationary [A,B,C] with home B gives [null,A,C], the null being the
     * GPS row. When GPS is home, the stationary list object from the settings is used directly.
     */
    private void setListAdapter() {
        List<Location> notHomeLocations;
        if (!mLocationsSettings.isGPSLocationSetAsHome()) {
            notHomeLocations = new ArrayList<Location>();
            notHomeLocations.add(null);
            notHomeLocations.addAll(mLocationsSettings.getStationaryLocations());
            // remove uses equals and removes only the first match; a null home here would remove
            // the GPS placeholder itself.
            notHomeLocations.remove(mLocationsSettings.getHomeLocation());
        } else {
            notHomeLocations = mLocationsSettings.getStationaryLocations();
        }
        mAdapter = new LocationAdapter(mLocationsList, notHomeLocations);
    }

    /**
     * gone=true frees the view's layout space, while false keeps it reserved. Both cases also
     * disable the view so it takes no clicks.
     */
    private void hideView(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.INVISIBLE);
        view.setEnabled(false);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setEnabled(true);
    }

    /**
     * Builds the animation that flips a row between its first and second flipper child. From child
     * 0 it slides the next child in from the right and turns the switcher 0→-90°; from any other
     * child it slides back from the left and turns -90→0°.
     */
    private Animation initSwitcherRotateAnimation(final ViewFlipper btnFlipper) {
        final boolean isShowSecondView = btnFlipper.getDisplayedChild() == 0;
        int startAngle;
        int endAngle;
        if (isShowSecondView) {
            btnFlipper.setInAnimation(AnimationUtils.loadAnimation(mWsiApp,
                    R.anim.slide_in_from_right));
            btnFlipper
                    .setOutAnimation(AnimationUtils.loadAnimation(mWsiApp, R.anim.slide_out_to_left));
            startAngle = 0;
            endAngle = -DELETE_BUTTON_SWITCHER_ANIMATION_ANGLE;
        } else {
            btnFlipper.setInAnimation(AnimationUtils.loadAnimation(mWsiApp,
                    R.anim.slide_in_from_left));
            btnFlipper.setOutAnimation(
                    AnimationUtils.loadAnimation(mWsiApp, R.anim.slide_out_to_right));
            startAngle = -DELETE_BUTTON_SWITCHER_ANIMATION_ANGLE;
            endAngle = 0;
        }

        Animation rotateAnimation = new RotateAnimation(startAngle, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(DELETE_BUTTON_SWITCHER_ANIMATION_DURATION);
        // fillAfter keeps the switcher at its end angle after the 200 ms run, so the icon stays
        // turned while the second child is shown.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                if (isShowSecondView) {
                    // The flipper changes at the start of the rotation, so the slide and the turn
                    // run together.
                    btnFlipper.showNext();
                } else {
                    btnFlipper.showPrevious();
                }
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {

            }
        });
        return rotateAnimation;
    }

    /**
     * Opens the nickname screen for the location; nothing happens for null, which is how the GPS
     * row and a missing home are passed. isSetAsHome makes that screen's result (1002) set the
     * location as home in onNavigation.
     */
    private void startEditNicknameLocationScreen(Location location, boolean isNewLocation, boolean isSetAsHome) {
        if (location != null) {
            Bundle params = new Bundle(3);
            params.putParcelable("location_key", location);
            params.putBoolean("new_location_key", isNewLocation);
            params.putBoolean("location_set_as_home_key", isSetAsHome);
            mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.LOCATION_NICKNAME,
                    params, Navigator.NavigationAction.OPEN_VIA_PAGE);
        }
    }

    /**
     * Binds each location to a row inflated into the container, with row order kept equal to
     * mLocations order, which notifyDataSetChanged, drag reordering and deletion all index by. It
     * also handles dragging rows by their handle to reorder them.
     */
    private class LocationAdapter implements View.OnTouchListener, View.OnDragListener {

        private final ViewGroup mContainer;
        private final int mRightDragnDropOffset;
        private final List<Location> mLocations;
        /**
         * Container index of the row being dragged; -1 until a drag starts, then updated as the
         * row moves.
         */
        private int mDraggedChildIndex = -1;
        /**
         * Maps each row's drag handle to the row itself, with the GPS row stored under a null key.
         * Insertion order is kept, so the first value is the first row built.
         */
        private LinkedHashMap<View, View> mDragnDropMapping = new LinkedHashMap<View, View>();
        /**
         * Always false here, so whether a row can be deleted depends only on the list size.
         */
        private boolean mIncludeDeleteAction;

        private LocationAdapter(ViewGroup container, List<Location> locations) {
            mLocations = locations;
            mContainer = container;
            // Offset from the container's right edge to the drag shadow's touch point: the item's
            // right padding plus half the delete switcher size, e.g. 16 + 48/2 = 40 px.
            mRightDragnDropOffset = (mContainer.getResources()
                    .getDimensionPixelSize(R.dimen.location_screen_location_item_paddingRight) + mContainer
                    .getResources().getDimensionPixelSize(
                            R.dimen.location_screen_delete_btn_switcher_size) / 2);
            // The rows from a previous adapter are discarded, so the container holds only this
            // adapter's rows.
            container.removeAllViews();
            mIncludeDeleteAction = false;
            initViews(LayoutInflater.from(getContext()));
        }

        /**
         * Rebinds child i to location i without inflating, which relies on the container still
         * matching mLocations one to one.
         */
        public void notifyDataSetChanged() {
            for (int i = 0; i < mLocations.size(); i++) {
                initView(mContainer.getChildAt(i), mLocations.get(i));
            }

        }

        /**
         * Receives touches on a row's drag handle and starts dragging the row that owns it.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            View viewForDrag = mDragnDropMapping.get(view);
            // Reordering needs at least two stationary rows: [A,B] allows it, while [null,A] or
            // [A] does not, since the GPS row has no handle and cannot move.
            boolean isDragnDropAllow = mLocations.size() > 1
                    && (mLocations.size() != 2 || mLocations.get(0) != null);

            if (isDragnDropAllow && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                mDraggedChildIndex = mContainer.indexOfChild(viewForDrag);
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new CustomShadowBuilder(viewForDrag);
                // The row is passed as local state, so ACTION_DRAG_ENDED can find it and show it
                // again.
                viewForDrag.startDrag(data, shadowBuilder, viewForDrag, 0);
                // INVISIBLE keeps the row's slot, so only the drag shadow appears to move.
                hideView(viewForDrag, false);
                return true;
            }
            return false;
        }

        /**
         * Registered on every row with a drag handle, so the GPS row neither receives drags nor is
         * swapped.
         */
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // When the drag enters another row, that row is moved into the dragged row's
                    // slot, which pushes the dragged row toward it. E.g. [a,D,b] dragging D at 1
                    // onto b at 2 gives [a,b,D], and the drag index becomes 2.
                    int index = mContainer.indexOfChild(v);
                    if (index != mDraggedChildIndex) {
                        mContainer.removeViewAt(index);
                        mContainer.addView(v, mDraggedChildIndex);
                        // Keeps mLocations and the stored order in step with the moved view.
                        fixLocationPosition(index, mDraggedChildIndex);
                        mDraggedChildIndex = index;
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    final View droppedView = (View) event.getLocalState();
                    // Posted so the row is shown again only after the drag dispatch has finished.
                    droppedView.post(new Runnable() {
                        public void run() {
                            showView(droppedView);
                        }
                    });
                    break;
            }
            // Returning true keeps the row receiving events for the rest of the drag, including
            // ENDED.
            return true;
        }

        private void initViews(LayoutInflater inflater) {
            mDragnDropMapping.clear();
            for (int i = 0; i < mLocations.size(); i++) {
                Location location = mLocations.get(i);
                // Inflated without a parent; addView below attaches the row to the container at
                // the end.
                final View view = inflater.inflate(R.layout.locations_list_item, null);
                final View deleteButtonSwitcher = view
                        .findViewById(R.id.location_screen_delete_switcher);
                // Enlarges the delete switcher's touch area after layout, the same way the add
                // button's area is enlarged.
                view.post(new Runnable() {
                    public void run() {
                        Rect delegateArea = new Rect();
                        deleteButtonSwitcher.getHitRect(delegateArea);
                        int delegateAreaExtraPadding = view
                                .getContext()
                                .getResources()
                                .getDimensionPixelSize(
                                        R.dimen.location_screen_delete_switcher_delegate_area_extra_padding);
                        delegateArea.top -= delegateAreaExtraPadding;
                        delegateArea.left -= delegateAreaExtraPadding;
                        delegateArea.right += delegateAreaExtraPadding;
                        delegateArea.bottom += delegateAreaExtraPadding;
                        TouchDelegate touchDelegate = new TouchDelegate(delegateArea,
                                deleteButtonSwitcher);
                        ((View) deleteButtonSwitcher.getParent()).setTouchDelegate(touchDelegate);
                    }
                });
                setOnClickItemListener(view, location, i);
                View dragAndDropView = initView(view, location);
                if (dragAndDropView != null) {
                    dragAndDropView.setOnTouchListener(this);
                    // Only rows with a drag handle become drop targets, which keeps the GPS row
                    // fixed at index 0.
                    view.setOnDragListener(this);
                }
                mDragnDropMapping.put(dragAndDropView, view);
                mContainer.addView(view);
            }
        }

        /**
         * Binds one row for the current mode and returns its drag handle, or null for the GPS row.
         * A null location means the GPS row, shown with the current-location label and never
         * deletable.
         */
        private View initView(View view, Location location) {
            boolean isCurrentLocationGPS = location == null;
            String text;
            boolean isDeleteActionEnabled;
            if (!isCurrentLocationGPS) {
                text = location.getLongDescription(true);
                // The count includes the GPS placeholder, e.g. [null,A] allows deleting A, while a
                // GPS-home list of just [A] does not.
                isDeleteActionEnabled = mIncludeDeleteAction || 1 < mLocations.size();
            } else {
                isDeleteActionEnabled = false;
                text = getString(R.string.locations_current_location_item);
            }
            View selectionIndicator = view.findViewById(R.id.location_selection_indicator);
            if (isCurrentLocationGPS && mLocationsSettings.isGPSLocationSetAsCurrent()) {
                selectionIndicator.setVisibility(View.VISIBLE);
            } else {
                // Reference comparison: the dot shows only when this row holds the same object the
                // settings report as current.
                selectionIndicator.setVisibility(location == mLocationsSettings
                        .getCurrentLocation() ? View.VISIBLE : View.INVISIBLE);
            }
            TextView itemText = ((TextView) view.findViewById(R.id.location_description));
            itemText.setText(text);

            Button setAsHomeButton = ((Button) view.findViewById(R.id.location_set_home));
            setupSetAsHomeButtonAction(location, setAsHomeButton);

            ViewFlipper deleteNicknameBtnFlipper = (ViewFlipper) view
                    .findViewById(R.id.location_delete_nickname_btn_flipper);
            ImageView deleteButtonSwitcher = ((ImageView) view
                    .findViewById(R.id.location_screen_delete_switcher));
            setupLocationDeleteAction(isDeleteActionEnabled, location, deleteNicknameBtnFlipper,
                    deleteButtonSwitcher);

            ImageView dragAndDropButton = (ImageView) view
                    .findViewById(R.id.location_screen_drag_n_drop);
            if (isCurrentLocationGPS) {
                // On the GPS row the switcher slot is reused to show the GPS icon, and neither
                // mode hides it there.
                showView(deleteButtonSwitcher);
                deleteButtonSwitcher.setBackgroundResource(R.drawable.gpslocation);
            }
            switch (mInteractionMode) {
                case INTERACTION_MODE_INITIAL: {
                    // Returns a row left showing its second child back to the first before the
                    // flipper is hidden.
                    clearViewFlipper(deleteNicknameBtnFlipper);
                    hideView(deleteNicknameBtnFlipper, true);
                    if (!isCurrentLocationGPS) {
                        hideView(deleteButtonSwitcher, false);
                        hideView(dragAndDropButton, true);
                    }
                    showView(setAsHomeButton);
                    break;
                }
                case INTERACTION_MODE_EDIT: {
                    if (!isCurrentLocationGPS) {
                        showView(deleteNicknameBtnFlipper);
                        showView(deleteButtonSwitcher);
                        showView(dragAndDropButton);
                    }
                    hideView(setAsHomeButton, true);
                    break;
                }
                default:
                    // do nothing.
            }
            // The GPS row has no drag handle, so no touch listener is attached for it.
            return isCurrentLocationGPS ? null : dragAndDropButton;
        }

        /**
         * Moves the location at oldIndex to newIndex in both the settings and mLocations. The item
         * is read before removal, since remove shifts the later indices.
         */
        private void fixLocationPosition(int oldIndex, int newIndex) {
            mLocationsSettings.fixLocationPosition(mLocations.get(oldIndex), newIndex);
            Location loc = mLocations.get(oldIndex);
            mLocations.remove(loc);
            mLocations.add(newIndex, loc);
        }

        private void setOnClickItemListener(View item, final Location location, final int position) {
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (INTERACTION_MODE_EDIT != mInteractionMode) {
                        if (DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY.equals(mLocationExtorter)) {
                            Bundle params = new Bundle(3);
                            
                            // Index 0 with a null location is the GPS row; any other row is a
                            // stationary location with coordinates.
                            if (location == null && position == 0) {
                                params.putInt("location_type", 1);
                            } else {
                                params.putInt("location_type", 2);
                                params.putParcelable("location_lat_lng", location.getGeoPoint());
                            }
                            
                            params.putInt("screen_result", 1001);
                            mComponentsProvider.getNavigator().popBackStack(params);
                        } else {
                            // Outside the survey, the tapped row becomes current and the screen
                            // closes with RESULT_OK.
                            if (location == null && position == 0) {
                                mLocationsSettings.setGPSLocationAsCurrent();
                            } else {
                                mLocationsSettings.setStationaryLocationAsCurrent(location);
                            }
    
                            Bundle params = new Bundle(1);
                            params.putInt("screen_result", Activity.RESULT_OK);
                            mComponentsProvider.getNavigator().popBackStack(params);
                        }
                    }
                }
            });
        }

        private void setupSetAsHomeButtonAction(final Location location, Button setAsHomeButton) {
            setAsHomeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // A null location comes from the GPS row, so clearing the home makes GPS the
                    // home.
                    if (location == null) {
                        mLocationsSettings.setHomeLocation(null);
                        mHomeLocationItem.setText(R.string.locations_current_location_item);
                        // Read by initHomeLocationSection below, so the home selection indicator
                        // shows for the newly chosen GPS home.
                        mIsCurrentLocationAsHome = true;
                    } else {
                        // A location that is not pinpointed is first sent to the nickname screen
                        // with set-as-home true, and that screen's 1002 result finishes the change
                        // in onNavigation.
                        if (!LocationUtils.isLocationPinpointed(getActivity(), location)) {
                            startEditNicknameLocationScreen(location, false, true);
                            return;
                        }
                        if (mLocationsSettings.setHomeLocation(location)) {
                            mHomeLocationItem.setText(location.getLongDescription(true));
                        }
                    }
                    mSelectionIndictor.setVisibility(mLocationsSettings.isCurrentLocation(location) ? View.VISIBLE : View.INVISIBLE);
                    mGpsIndicator.setVisibility(location == null || location.isGPSLocation() ? View.VISIBLE : View.GONE);
                    mWsiApp.getGamificationProvider().onAction(WSIGamificationAction.CHANGING_A_DEFAULT_LOCATION);
                    // Setting a home ends edit mode, and the list is rebuilt so the old home
                    // returns to it and the new home leaves it.
                    mInteractionMode = INTERACTION_MODE_INITIAL;
                    setListAdapter();
                    initHomeLocationSection();
                }
            });
        }

        private void setupLocationDeleteAction(boolean isDelActionEnabled,
                final Location location, final ViewFlipper btnFlipper, final ImageView deleteBtnSwitcher) {

            // Drops any kept rotation from an earlier flip, so a rebound switcher starts unturned.
            deleteBtnSwitcher.clearAnimation();
            btnFlipper.clearAnimation();
            if (location != null) {
                // The switcher's enabled state follows initView's rule, while its click listener
                // is set on every stationary row.
                deleteBtnSwitcher.setEnabled(isDelActionEnabled);
                deleteBtnSwitcher.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        deleteBtnSwitcher.startAnimation(initSwitcherRotateAnimation(btnFlipper));
                    }
                });
                initDeleteBtn(btnFlipper, location);
                initNicknameBtn(btnFlipper, location);
            } else {
                deleteBtnSwitcher.setEnabled(false);
            }
        }

        /**
         * Returns the flipper one child toward child 0 with animations removed, so the reset is
         * instant.
         */
        private void clearViewFlipper(ViewFlipper btnFlipper) {
            if (btnFlipper.getDisplayedChild() != 0) {
                btnFlipper.setInAnimation(null);
                btnFlipper.setOutAnimation(null);
                btnFlipper.showPrevious();
            }
        }

        private void initDeleteBtn(View container, final Location location) {
            Button deleteButton = (Button) container
                    .findViewById(R.id.location_screen_delete_location_btn);
            deleteButton.setOnClickListener(new LocationDeleteClickListener(location));
        }

        private void initNicknameBtn(View container, final Location location) {
            View nicknameBtn = container.findViewById(R.id.location_edit_nickname);
            nicknameBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    startEditNicknameLocationScreen(location, false, false);
                }
            });
        }

        /**
         * Removes the row at the location's list index before the location itself, since rows and
         * mLocations share indices.
         */
        private void onLocationDeleted(Location location) {
            mContainer.removeViewAt(mLocations.indexOf(location));
            mLocations.remove(location);
            mLocationsSettings.deleteStationaryLocation(location);

        }

        /**
         * Deletes one stationary location and, if that location was current, clears the current
         * stationary location.
         */
        private final class LocationDeleteClickListener implements
                android.view.View.OnClickListener {
            private final Location mLocation;

            protected LocationDeleteClickListener(Location location) {
                mLocation = location;
            }

            public void onClick(View v) {
                // The current location is read before deletion, so it can be compared after the
                // settings have changed.
                Location curLocation = mLocationsSettings.getCurrentLocation();
                onLocationDeleted(mLocation);
                if (mLocationsSettings.deleteStationaryLocation(mLocation)) {
                    if (mLocation.equals(curLocation)) {
                        mLocationsSettings.setStationaryLocationAsCurrent(null);
                    }
                }
            }
        }

        /**
         * Drag shadow as wide as the whole list, held near the drag handle.
         */
        private class CustomShadowBuilder extends View.DragShadowBuilder {

            public CustomShadowBuilder(View view) {
                super(view);
            }

            @Override
            public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
                // Takes the height from the first row built, so the shadow has one row's height
                // whichever row is dragged.
                View targetView = mDragnDropMapping.values().iterator().next();
                shadowSize.set(mContainer.getWidth(), targetView.getHeight());
                // The touch point sits mRightDragnDropOffset px from the right edge and half a row
                // down, so the shadow keeps its place under the finger at the handle.
                shadowTouchPoint.set(mContainer.getWidth() - mRightDragnDropOffset,
                        targetView.getHeight() / 2);
            }
        }
    }
}
