/*
 * Asks the user for a survey location and hands the answer back to the previous screen through the
 * navigator's back stack. The user can take the current GPS position, pick a location on the
 * locations screen, or refuse, and each path ends in closeFragment with a result bundle. The GPS
 * path sets mRequestedGpsLocation and asks the shared location settings for an update. It then
 * reacts to the pre-get, failed and obtained callbacks only while that flag is set, showing and
 * dismissing progress dialog 10030 around the lookup. A result from the locations screen comes
 * back in the fragment arguments and is read in handleScreenStart, which runs from both onStart
 * and onNavigation.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welbetro.android.weather.R;
import com.belronor.android.framework.app.settings.location.GPSLocationStateListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.ProgressDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

public class RequestLocationForSurveyFragment extends WSIAppFragment implements GPSLocationStateListener, Navigator.OnNavigationListener {
    
    /**
     * True only between a GPS request made by this screen and its outcome: success, failure or a
     * cancelled dialog. GPS callbacks that arrive while it is false are ignored.
     */
    private boolean mRequestedGpsLocation;
    
    /**
     * Fetched in onStart, so it is null before the first start. The cancel listener checks for
     * null, while onStop and the GPS methods rely on onStart having run.
     */
    private WSIAppLocationsSettings mLocationsSettings;
    
    /**
     * Runs when the user cancels the progress dialog. It stops the pending GPS update and clears
     * the flag, so a late obtained or failed callback neither closes the screen nor shows a toast.
     */
    private final DialogFragmentBuilder.OnDialogCanceledListener mGpsLocationLookupDialogOnCanceledListener = new DialogFragmentBuilder.OnDialogCanceledListener() {
        @Override
        public void onDialogCanceled() {
            if (mLocationsSettings != null) {
                mLocationsSettings.cancelGPSLocationUpdate();
            }
            mRequestedGpsLocation = false;
        }
    };
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered from attach to detach, independent of start and stop, so onNavigation hears
        // navigation events for as long as the fragment is attached.
        mComponentsProvider.getNavigator().registerNavigationListener(this);
    }
    
    @Override
    public void onDetach() {
        mComponentsProvider.getNavigator().unregisterNavigationListener(this);
        super.onDetach();
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY;
    }
    
    @Override
    protected void initDialogBuilders() {
        // Shared dialog builders are set up first. Then the GPS progress dialog is registered for
        // this screen under id 10030, the id used by showGpsLocationLookupDialog and by both
        // dismiss calls.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
        mComponentsProvider.getNavigator().addDialogBuilder(createGPSLocationLookupDialog(), 10030,
                getScreenId());
    }
    
    public void onStart() {
        super.onStart();
        mLocationsSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        // Paired with the unregister call in onStop, so the pre-get, failed and obtained callbacks
        // are hooked up only while the screen is started.
        mLocationsSettings.registerGPSLocationStateListener(this, true);
        // Also called from onNavigation; whichever runs first handles a result placed in the
        // arguments, and takes it out of them.
        handleScreenStart();
    }
    
    public void onStop() {
        super.onStop();
        mLocationsSettings.unregisterGPSLocationStateListener(this);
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
    protected int getLayout() {
        return R.layout.fragment_survey_location;
    }

    @Override
    protected int getViewForBackground() {
        return R.id.fragment_survey_location_details_content;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        initUseCurrentLocationButton(content);
        initSelectLocationButton(content);
        initRefuseProvidingLocationButton(content);
        initExplanationLabel(content);
        initBackButton(content);
    }
    
    @Override
    public void onNavigation(DestinationEndPoint destination) {
        // Only navigation to this screen's own id is acted on.
        if (getScreenId() == destination) {
            handleScreenStart();
        }
    }
    
    @Override
    public void onGPSLocationPreGet(boolean isGPSSelected) {
        // The progress dialog appears only for lookups this screen asked for.
        if (mRequestedGpsLocation) {
            showGpsLocationLookupDialog();
        }
    }
    
    @Override
    public void onGPSLocationFailedObtain(boolean isGPSSelected) {
        if (mRequestedGpsLocation) {
            // Dismisses the dialog, reports the failure and clears the flag, so a repeated failure
            // callback does nothing.
            mComponentsProvider.getNavigator().dismissDialog(10030);
            Toast.makeText(getActivity(), getString(R.string.current_location_request_failed),
                    Toast.LENGTH_LONG).show();
            mRequestedGpsLocation = false;
        }
    }
    
    @Override
    public void onGPSLocationObtained(boolean isGPSSelected) {
        if (mRequestedGpsLocation) {
            final Location location = mLocationsSettings.getGPSLocation();
            // The result carries outcome 1, type 1 and the GPS point. handleScreenStart builds a
            // type 2 result with the same keys, so both kinds share one format.
            final Bundle params = new Bundle(4);
            params.putInt("location_search_outcome", 1);
            params.putInt("location_type", 1);
            params.putParcelable("location_lat_lng", location.getGeoPoint());

            // Dismissing the dialog and clearing the flag before closeFragment means a repeated
            // obtained callback cannot pop the back stack a second time.
            mComponentsProvider.getNavigator().dismissDialog(10030);
            mRequestedGpsLocation = false;

            closeFragment(params);
        }
    }

    private void initExplanationLabel(View content) {
        final TextView label = (TextView) content.findViewById(R.id.survey_location_screen_bottom_label);
        // The label text holds a %@ placeholder, which is swapped for the app name with a plain
        // string replace rather than a format call.
        label.setText(getString(R.string.survey_location_explanation_label).replace("%@", mWsiApp.getAppName()));
    }
    
    private void initUseCurrentLocationButton(View content) {
        final Button useCurrentLocationBtn = (Button)content.findViewById(R.id.survey_location_use_current_button);
        useCurrentLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGpsLocation();
            }
        });
    }
    
    private void initSelectLocationButton(View content) {
        final Button selectLocationBtn = (Button)content.findViewById(R.id.survey_location_select_button);
        selectLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                // Tags the request with this screen's id under location_extorter before opening
                // the locations screen with the CLICK_VIA_SURVEY action.
                params.putSerializable("location_extorter", DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY);
                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.LOCATIONS, params, Navigator.NavigationAction.CLICK_VIA_SURVEY);
            }
        });
    }
    
    private void initRefuseProvidingLocationButton(View content) {
        final Button thanksButton = (Button) content.findViewById(R.id.refuse_providing_location_button);
        thanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle params = new Bundle(1);
                // Refusing closes with outcome 3 and no location keys.
                params.putInt("location_search_outcome", 3);
                closeFragment(params);
            }
        });
    }

    private void updateGpsLocation() {
        // The flag is set before the request, so any callback triggered by checkUpdateGPSLocation
        // is already treated as this screen's lookup.
        mRequestedGpsLocation = true;
        mLocationsSettings.checkUpdateGPSLocation(true);
    }

    private void closeFragment(Bundle params) {
        // Pops this screen and hands the bundle to the navigator as its result.
        mComponentsProvider.getNavigator().popBackStack(params);
    }
    
    private DialogFragmentBuilder createGPSLocationLookupDialog() {
        final ProgressDialogFragmentBuilder builder = DialogBuildersFactory
                .createProgressDialogFragmentBuilder(getActivity(), mComponentsProvider.getNavigator(),
                        10030);
        builder.setMessage(getString(R.string.getting_current_location_mes));
        // Cancellable so the user can back out of a slow lookup; cancelling runs
        // mGpsLocationLookupDialogOnCanceledListener.
        builder.setCancelable(true);
        builder.setOnDialogCanceledListener(mGpsLocationLookupDialogOnCanceledListener);
        return builder;
    }
    
    private void showGpsLocationLookupDialog() {
        mComponentsProvider.getNavigator().showDialog(10030);
    }
    
    private void initBackButton(View content) {
        final View backButton = content.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain back press with no result bundle, unlike the other exits.
                mComponentsProvider.getNavigator().popBackStack();
            }
        });
    }
    
    // Handles the result delivered back from the locations screen: a selected location
    // closes this screen at once, a GPS-based one triggers a location update first.
    private void handleScreenStart() {
        // getInt returns 0 for a missing key, so without screen_result 1001 nothing happens. The
        // key is removed at once, so a later call from onStart or onNavigation does not handle the
        // same result twice. If location_type is missing it reads as -1 and the method throws.
        if (getArguments() != null && getArguments().getInt("screen_result") == 1001) {
            getArguments().remove("screen_result");
            final int locationType = getArguments().getInt("location_type", -1);
            if (2 == locationType) {
                final Bundle params = new Bundle(4);
                params.putInt("location_search_outcome", 1);
                params.putInt("location_type", locationType);
                params.putParcelable("location_lat_lng", getArguments().getParcelable("location_lat_lng"));
                closeFragment(params);
            } else if (1 == locationType) {
                updateGpsLocation();
            } else {
                throw new IllegalArgumentException("If survey location selected then location type should be defined");
            }
        }
    }
}
