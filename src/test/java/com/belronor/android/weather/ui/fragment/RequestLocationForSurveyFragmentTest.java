/*
 * Checks the location step of a survey that asks for one, through the real UI: the answer reaches
 * the stubbed survey service with the device's GPS fix or with a place picked through the
 * Locations search, and a failed location request shows a toast and keeps the screen. Each test
 * first runs answerTheSurveyThatAsksForALocation, which sets mActivity and ends on the location
 * screen. sentAnswer then waits for the sent toast, checks the results and returns the JSON the
 * stub last received.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.SurveyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestLocationForSurveyFragmentTest {

    /**
     * Set by answerTheSurveyThatAsksForALocation at the start of each test.
     */
    private MasterActivity mActivity;

    private View screen(DestinationEndPoint destination) {
        // Fragments are tagged with the enum constant's name, so this finds the screen of any
        // destination; a fragment that is not attached ends in a NullPointerException.
        return mActivity.getFragmentManager().findFragmentByTag(destination.name()).getView();
    }

    /** Picks the first response of the survey that asks for a location, and continues to the location screen. */
    private void answerTheSurveyThatAsksForALocation() throws Exception {
        // Starts the app as the surveys tests do and reuses the helpers of
        // SurveyDetailsFragmentTest.
        mActivity = SurveysFragmentTest.startApp();
        SurveyDetailsFragmentTest.openSurvey(mActivity, "How did you hear about the storm warning?");
        SurveyDetailsFragmentTest.pick(mActivity, 0);
        // In this survey the bottom button reads Continue instead of Submit, and clicking it leads
        // to the location screen, as asserted below.
        assertEquals("Continue", SurveyDetailsFragmentTest.button(mActivity).getText().toString());
        SurveyDetailsFragmentTest.button(mActivity).performClick();
        AppTestSupport.settle();
        assertEquals(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY, mActivity.getNavigator().getCurrentDestination());
    }

    /** Waits for the answer to be sent and shown, and gives it as the service took it. */
    private JSONObject sentAnswer() throws Exception {
        SurveyDetailsFragmentTest.waitForToast("Your answer was sent.");
        // After sending, the app is back on the survey's details, now with results.
        assertEquals(DestinationEndPoint.SURVEY_DETAILS, mActivity.getNavigator().getCurrentDestination());
        // 5, 3 and 2 votes before, and this one.
        assertEquals(Arrays.asList("This app 55%", "TV 27%", "Radio 18%"), SurveyDetailsFragmentTest.responses(mActivity));
        // The JSON body as the stub service took it, so the tests check what was sent rather than
        // what was shown.
        return SurveyService.getLastAnswer();
    }

    @Test
    public void aSurveyThatAsksForALocationIsSentWithTheDevicesPlace() throws Exception {
        answerTheSurveyThatAsksForALocation();
        // The label's text begins with the app's own name.
        assertTrue(((TextView) screen(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY)
                .findViewById(R.id.survey_location_screen_bottom_label)).getText().toString()
                .startsWith(mActivity.getWSIApp().getAppName() + " sends your location"));
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        // The fix is stamped with the current time, so it is as recent as possible when the app
        // reads it.
        fix.setTime(System.currentTimeMillis());
        // Robolectric's shadow LocationManager delivers this fix as a GPS update before the button
        // is clicked.
        shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        screen(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY).findViewById(R.id.survey_location_use_current_button)
                .performClick();

        final JSONObject answer = sentAnswer();
        // GPS marks the device's fix; the coordinates must match the simulated ones within 0.001.
        assertEquals("GPS", answer.getString("locationType"));
        assertEquals(51.5, answer.getDouble("latitude"), 0.001);
        assertEquals(-0.1, answer.getDouble("longitude"), 0.001);
    }

    @Test
    public void aPlaceFoundInTheLocationsSearchIsSentAsLookedUp() throws Exception {
        answerTheSurveyThatAsksForALocation();
        // The select button opens Locations, its add button opens the location search, and each
        // step settles before the next screen is looked up by tag.
        screen(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY).findViewById(R.id.survey_location_select_button)
                .performClick();
        AppTestSupport.settle();
        screen(DestinationEndPoint.LOCATIONS).findViewById(R.id.locations_add).performClick();
        AppTestSupport.settle();
        ((EditText) screen(DestinationEndPoint.LOCATION_SEARCH).findViewById(R.id.location_search_box)).setText("chi");
        final ListView results = (ListView) screen(DestinationEndPoint.LOCATION_SEARCH).findViewById(R.id.new_location_list);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getCount() > 0;
            }
        });
        // Clicks the first result, after which the answer is sent with that place.
        results.performItemClick(null, 0, 0);

        final JSONObject answer = sentAnswer();
        // LOOK_UP marks a searched place; its coordinates are compared within 0.01.
        assertEquals("LOOK_UP", answer.getString("locationType"));
        assertEquals(41.85, answer.getDouble("latitude"), 0.01);
        assertEquals(-87.65, answer.getDouble("longitude"), 0.01);
    }

    @Test
    public void withTheLocationOffTheToastTellsAndNoProgressStays() throws Exception {
        answerTheSurveyThatAsksForALocation();
        // With location turned off in the shadow LocationManager, the current-location request
        // fails.
        shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        screen(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY).findViewById(R.id.survey_location_use_current_button)
                .performClick();
        AppTestSupport.settle();

        assertEquals(mActivity.getString(R.string.current_location_request_failed), ShadowToast.getTextOfLatestToast());
        // The fragment tagged dialog_10030 must be absent or detached, so a failed request leaves
        // no progress dialog behind.
        final Fragment progress = mActivity.getFragmentManager().findFragmentByTag("dialog_10030");
        assertTrue(progress == null || !progress.isAdded());
        assertEquals(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY, mActivity.getNavigator().getCurrentDestination());

        // Current Location picked in Locations is asked for once.
        final int toasts = ShadowToast.shownToastCount();
        screen(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY).findViewById(R.id.survey_location_select_button)
                .performClick();
        AppTestSupport.settle();
        ((ViewGroup) screen(DestinationEndPoint.LOCATIONS).findViewById(R.id.locations_list)).getChildAt(0).performClick();
        AppTestSupport.settle();
        // One more toast means the failure is reported once, and the app stays on the location
        // screen instead of sending.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(DestinationEndPoint.REQUEST_LOCATION_FOR_SURVEY, mActivity.getNavigator().getCurrentDestination());
    }
}
