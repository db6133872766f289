/*
 * Screen for finding a location by typed text. Each text change posts a search message on the UI
 * handler, first removing any still queued. handleMessage then cancels the previous background
 * task and starts a new one, which queries the app's location search provider. The result fills
 * the list, or an empty list brings back the keyboard. Tapping a result either hands its geo point
 * back to the caller when opened for a survey, or opens the nickname screen for it.
 * mVirtualKeyboardOn follows the show and hide calls and decides how touches on the list are
 * treated.
 */
package com.belronor.android.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.ProgressDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.LocationSearchEditText;
import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.List;

public class LocationSearchFragment extends WSIAppFragment implements Navigator.OnNavigationListener {

    /**
     * The only message id handleMessage acts on; removeMessages uses it to drop a search that has
     * not been handled yet.
     */
    private static final int MSG_LOCATION_SEARCH = 1001;
    // delay in ms before the virtual keyboard is raised
    private static final int VIRTUAL_KEYBOARD_SHOW_DELAY = 300;

    private InputMethodManager mInputManager;

    private LocationSearchEditText mSearchBox;
    private String mInputFieldValue;
    private ImageView mSearchButton;
    private ListView mLocationListView;

    private LocationSearchTask mLocationSearchTask;
    private ListAdapter mEmptyLocationListAdapter;

    /*
     * Flag indicates when VirtualKeyboard is showed. Controlled by
     * show/hideVirtualKeyboard methods.
     */
    private boolean mVirtualKeyboardOn;
    /**
     * Read from the "location_extorter" argument in onStart; it chooses what a tap on a result
     * does, and null means the nickname screen.
     */
    private DestinationEndPoint mLocationExtorter;

    @Override
    public DestinationEndPoint getScreenId() {
        return DestinationEndPoint.LOCATION_SEARCH;
    }

    @Override
    protected int getLayout() {
        return R.layout.location_search_view;
    }

    @Override
    protected void initDialogBuilders() {
        // Registers the progress dialog under id 10006 for this screen, the same id later passed
        // to showDialog and dismissDialog.
        mComponentsProvider.getNavigator().addDialogBuilder(
                createProgressIndicatorDialogBuilder(),
                10006,
                getScreenId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the text fires afterTextChanged and therefore a new search, so it is only
        // restored when it differs from the value saved in onStop.
        if (!mSearchBox.getText().toString().equals(mInputFieldValue)) {
            mSearchBox.setText(mInputFieldValue);
        }
        // Paired with the unregister call in onStop, so navigation events reach this fragment only
        // while it is started.
        mComponentsProvider.getNavigator().registerNavigationListener(this);
        if (getArguments() != null) {
            mLocationExtorter = (DestinationEndPoint) getArguments().getSerializable("location_extorter");
        }
    }

    @Override
    public void onStop() {
        // Saves the typed text so onStart can put it back.
        mInputFieldValue = mSearchBox.getText().toString();
        mComponentsProvider.getNavigator().unregisterNavigationListener(this);
        super.onStop();
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        // Typing in the activity without a focused text field starts a local search.
        getActivity().setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        final View back = content.findViewById(R.id.location_search_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the keyboard before leaving the screen.
                    if (mVirtualKeyboardOn) {
                        hideVirtualKeyboard();
                    }
                    mComponentsProvider.getNavigator().popBackStack();
                }
            });
        }

        mSearchButton = (ImageView) content.findViewById(R.id.location_search_button);
        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchLocations();
                }
            });
        }

        mLocationListView = (ListView) content.findViewById(R.id.new_location_list);
        // While the keyboard is up, every touch on the list is consumed and ACTION_UP hides the
        // keyboard, so the first tap only dismisses it and selects nothing. With the keyboard down
        // it returns false and the list handles the touch normally.
        mLocationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = true;
                if (mVirtualKeyboardOn) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        hideVirtualKeyboard();
                    }
                } else {
                    result = false;
                }
                return result;
            }
        });
        mLocationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Location city = (Location) mLocationListView.getItemAtPosition(position);
                if (city != null) {
                    Bundle args = new Bundle();
                    // Calling equals on the constant also covers a null extorter. Survey requests
                    // return the geo point with screen_result 1001 through popBackStack(args). All
                    // other cases open the nickname screen with the location marked as new.
                    if (DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY.equals(mLocationExtorter)) {
                        args.putParcelable("location_lat_lng", city.getGeoPoint());
                        args.putInt("screen_result", 1001);
                        mComponentsProvider.getNavigator().popBackStack(args);
                    } else {
                        startEditNicknameLocationScreen(city, true);
                    }
                }
            }
        });

        final View btnClear = content.findViewById(R.id.location_item_edit_field_clear_btn);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires afterTextChanged, which posts a search for the empty
                // string.
                mSearchBox.setText("");
            }
        });

        // Must come before isListAdapterEmpty, which reads the list's adapter.
        setListAdapter(getEmptyLocationListAdapter());

        setSearchBox(content, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        mSearchBox.setText("");

        // With the empty adapter just installed, the keyboard is raised through a delayed post on
        // the search box rather than directly.
        if (isListAdapterEmpty()) {
            mSearchBox.postDelayed(new RaiseVirtualKeyboard(), VIRTUAL_KEYBOARD_SHOW_DELAY);
        } else {
            hideVirtualKeyboard();
        }

    }

    @Override
    public void onDestroyView() {
        // A recreated view starts with an empty field instead of the text saved in onStop.
        mInputFieldValue = "";
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Stops any search still running when the fragment leaves its activity.
        cancelLocationSearchTaskIfRunning();
        super.onDetach();
    }

    @Override
    public void onNavigation(DestinationEndPoint screenId) {
        // Acts only on navigation to this screen. A screen_result of 1002 pops this screen as
        // well; a missing value reads as 0 and does nothing.
        if (getScreenId() == screenId && getArguments() != null) {
            int resultCode = getArguments().getInt("screen_result");
            switch (resultCode) {
                case 1002:
                    mComponentsProvider.getNavigator().popBackStack();
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for any other message id so the caller knows it was not handled here.
        boolean handled = true;
        switch (msg.what) {
            case MSG_LOCATION_SEARCH:
                // msg.obj is the text passed to sendSearchLocationMessage.
                searchLocation((String) msg.obj);
                break;
            default:
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "handleMessage :: unknown message [" + msg.what + "]");
                }
                handled = false;
                break;
        }
        return handled;
    }

    private ListAdapter getEmptyLocationListAdapter() {
        // Created once, on the app context, and reused whenever the list must show no results.
        if (mEmptyLocationListAdapter == null) {
            mEmptyLocationListAdapter = new ArrayAdapter<Location>(mWsiApp, R.layout.location_search_item);
        }
        return mEmptyLocationListAdapter;
    }

    /**
     * In landscape the separate hint label is hidden and its text moves into the box's own hint.
     * The listeners route Enter to the search button, hide the keyboard on focus loss, post a
     * search on every edit and mark the keyboard as shown on a tap.
     */
    private void setSearchBox(View content, boolean isInLandscapeMode) {
        mSearchBox = (LocationSearchEditText) content.findViewById(R.id.location_search_box);
        mSearchBox.setText("");
        mInputFieldValue = "";
        if (mSearchBox != null) {
            if (isInLandscapeMode) {
                TextView searchHint = (TextView) content.findViewById(R.id.location_search_hint);
                if (searchHint != null) {
                    searchHint.setVisibility(View.GONE);
                }
                mSearchBox.setHint(R.string.location_search_label);
            }

            mSearchBox.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-up event on the "enter" button
                    boolean result;
                    // Only the key-up of Enter is consumed; it runs searchLocations through the
                    // button's click handler, and all other keys pass on.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP) && (mSearchButton != null)) {
                        // Perform action on key press
                        mSearchButton.performClick();
                        result = true;
                    } else {
                        // Any other keys, no need to do anything (leave them for any other event handlers);
                        result = false;
                    }
                    return result;
                }
            });

            mSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        hideVirtualKeyboard();
                    }
                }
            });
            mSearchBox.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Fires for programmatic setText calls as well as typing, so those also post a
                // search.
                public void afterTextChanged(Editable editable) {
                    sendSearchLocationMessage(editable.toString());
                }

            });

            mSearchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the flag without calling showVirtualKeyboard.
                    mVirtualKeyboardOn = true;
                }
            });
        }
    }

    private synchronized void setListAdapter(final ListAdapter adapter) {

        mLocationListView.setAdapter(adapter);
    }

    /**
     * Requires an adapter to be set on the list.
     */
    private synchronized boolean isListAdapterEmpty() {
        return mLocationListView.getAdapter().isEmpty();
    }

    private synchronized void searchLocations() {
        String search;

        if (mSearchBox != null) {
            search = mSearchBox.getText().toString();
        } else {
            search = null;
        }

        // Empty or missing text only raises the keyboard for input. Otherwise the keyboard is
        // hidden, any running task is cancelled and the progress dialog shown; the new task itself
        // starts later, when handleMessage receives the posted message.
        if ((search == null) || "".equals(search)) {
            // The field is empty -> ask for input
            showVirtualKeyboard();
        } else {

            hideVirtualKeyboard();

            cancelLocationSearchTaskIfRunning();

            showProgressIndicatorDialog();
            sendSearchLocationMessage(search);
        }
    }

    private void showVirtualKeyboard() {
        // The flag changes only when both the box and the input manager exist.
        if (mSearchBox != null && mInputManager != null) {
            mSearchBox.requestFocus();
            mInputManager.showSoftInput(mSearchBox, 0);
            mVirtualKeyboardOn = true;
        }
    }

    private void hideVirtualKeyboard() {
        if (mSearchBox != null && mInputManager != null) {
            mInputManager.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);
            mVirtualKeyboardOn = false;
        }
    }

    private synchronized void showProgressIndicatorDialog() {

        mComponentsProvider.getNavigator().showDialog(10006);
    }

    private synchronized void hideProgressIndicator() {
        mComponentsProvider.getNavigator().dismissDialog(10006);
    }

    private DialogFragmentBuilder createProgressIndicatorDialogBuilder() {
        ProgressDialogFragmentBuilder builder = DialogBuildersFactory.createProgressDialogFragmentBuilder(
                mWsiApp,
                mComponentsProvider.getNavigator(),
                10006);
        builder.setMessage(R.string.location_search_progress_mes);
        builder.setCancelable(true);
        return builder;
    }

    private void sendSearchLocationMessage(final String search) {

        // If "P" and "Pa" are still queued when "Par" arrives, both are dropped and only "Par" is
        // searched.
        mUiThreadHandler.removeMessages(MSG_LOCATION_SEARCH);
        // in any case post new search location request
        mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(MSG_LOCATION_SEARCH, search));
    }

    private void searchLocation(final String search) {
        // At most one task runs at a time; AsyncTask does not pass a cancelled task's result to
        // onPostExecute.
        cancelLocationSearchTaskIfRunning();
        mLocationSearchTask = new LocationSearchTask();
        mLocationSearchTask.execute(search);
    }

    private void cancelLocationSearchTaskIfRunning() {

        // isFinished is set only in onPostExecute, so a task counts as running until its result
        // has been shown.
        if (mLocationSearchTask != null && !mLocationSearchTask.isFinished()) {
            mLocationSearchTask.cancel(true);
        }

    }

    /**
     * Takes one search string and yields the matching locations, or null when skipped or when the
     * query failed.
     */
    private class LocationSearchTask extends AsyncTask<String, Void, List<Location>> {

        private boolean isFinished;

        @Override
        protected List<Location> doInBackground(String... params) {

            List<Location> locations = null;

            // A task cancelled before it starts makes no provider call and returns null.
            if (!isDismissed()) {

                try {

                    locations = mWsiApp.getLocationSearchProvider().searchLocation(params[0], mWsiApp);

                } catch (ConnectionException ce) {
                    // A connection failure is logged and leaves locations null, which
                    // onPostExecute treats as no results.
                    Log.e(mTag, ce.toString());
                } catch (XmlParseException xpe) {
                    // counts as no locations were found
                    Log.e(mTag, xpe.toString());
                }

            }

            return locations;
        }

        @Override
        protected void onPostExecute(List<Location> locations) {

            // When dismissed the list is left unchanged, but the progress dialog is still
            // dismissed and the task marked finished.
            if (!isDismissed()) {

                // A non-empty result gets a new adapter on the activity. Null or empty restores
                // the shared empty adapter and raises the keyboard for a new query.
                if (locations != null && !locations.isEmpty()) {
                    final ListAdapter listAdapter = new ArrayAdapter<Location>(getActivity(), R.layout.location_search_item, locations);
                    setListAdapter(listAdapter);
                } else {
                    // no location found
                    setListAdapter(getEmptyLocationListAdapter());
                    showVirtualKeyboard();
                }

            }

            hideProgressIndicator();

            isFinished = true;
        }

        private boolean isDismissed() {
            return isCancelled() || Thread.currentThread().isInterrupted();
        }

        private boolean isFinished() {
            return isFinished;
        }

    }

    /**
     * Posted with a delay from initializeContent to show the keyboard.
     */
    private class RaiseVirtualKeyboard implements Runnable {
        @Override
        public void run() {
            showVirtualKeyboard();
        }
    }

    /**
     * Does nothing for a null location; otherwise passes the location and the isNew flag as two
     * bundle entries to the nickname screen.
     */
    private void startEditNicknameLocationScreen(final Location locInfo, boolean isNew) {
        if (locInfo != null) {
            Bundle args = new Bundle(2);
            args.putParcelable("location_key", locInfo);
            args.putBoolean("new_location_key", isNew);

            mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.LOCATION_NICKNAME, args, Navigator.NavigationAction.OPEN_VIA_PAGE);
        }
    }

}
