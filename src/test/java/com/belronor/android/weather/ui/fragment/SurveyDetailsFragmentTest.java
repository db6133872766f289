/*
 * Checks the survey details screen through the real UI against a stubbed survey service: its
 * responses, submitting and resubmitting a vote with the percentages that follow, a send that
 * fails, a survey the service withdraws and one already closed. The static helpers take the
 * activity as an argument so RequestLocationForSurveyFragmentTest can reuse them: openSurvey opens
 * a survey by its text, and details, responses, pick and button read or act on the open
 * SURVEY_DETAILS screen. waitForToast waits on the text of Robolectric's latest toast, so a test
 * that expects the same text twice resets the toasts in between.
 */
package com.belronor.android.weather.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;
import stubs.SurveyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SurveyDetailsFragmentTest {

    /**
     * Set from SurveysFragmentTest.startApp or AppTestSupport.launch in each test.
     */
    private MasterActivity mActivity;

    /** Opens Your Say and the survey of that text, from the list that holds it. */
    public static void openSurvey(MasterActivity activity, String text) throws Exception {
        // Navigates straight to SURVEYS rather than through the drawer.
        activity.getNavigator().navigateTo(DestinationEndPoint.SURVEYS, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        final View surveys = activity.getFragmentManager().findFragmentByTag("SURVEYS").getView();
        final ListView unanswered = (ListView) surveys.findViewById(R.id.unanswered_surveys_list);
        final ListView answered = (ListView) surveys.findViewById(R.id.answered_surveys_list);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until either list holds a survey, since both fill after the screen opens.
                return unanswered.getCount() + answered.getCount() > 0;
            }
        });
        // Searches the unanswered list before the answered one and clicks the first item whose
        // toString equals the text, then returns at once.
        for (ListView list : Arrays.asList(unanswered, answered)) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i).toString().equals(text)) {
                    list.performItemClick(null, i, 0);
                    return;
                }
            }
        }
        // Reached only when no item in either list matches, failing the test with the missing
        // text.
        throw new AssertionError("No survey " + text);
    }

    public static View details(MasterActivity activity) {
        // Throws a NullPointerException when the details fragment is not attached.
        return activity.getFragmentManager().findFragmentByTag("SURVEY_DETAILS").getView();
    }

    /** The responses' texts, each with its percentage where one shows. */
    public static List<String> responses(MasterActivity activity) {
        final ListView list = (ListView) details(activity).findViewById(R.id.survey_responses_list_view);
        final List<String> responses = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row from the adapter with a null convert view, so every response is
            // read, including ones not laid out as children.
            final View row = list.getAdapter().getView(i, null, list);
            final TextView percents = (TextView) row.findViewById(R.id.survey_response_item_percents);
            responses.add(((TextView) row.findViewById(R.id.survey_response_item_txt)).getText()
                    + (percents.getVisibility() == View.VISIBLE ? " " + percents.getText() : ""));
        }
        return responses;
    }

    /**
     * Clicks the response at that position as a ListView item click with a null view.
     */
    public static void pick(MasterActivity activity, int position) {
        ((ListView) details(activity).findViewById(R.id.survey_responses_list_view)).performItemClick(null, position, 0);
    }

    public static TextView button(MasterActivity activity) {
        // The bottom control whose text the tests see as Submit, Resubmit, Continue or empty.
        return (TextView) details(activity).findViewById(R.id.survey_details_bottom_done);
    }

    public static void waitForToast(final String text) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getTextOfLatestToast keeps the last text shown, so an equal text from an earlier
                // toast satisfies the wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aSurveyOpensWithItsResponsesAndSubmitShowsEachResponsesPercentage() throws Exception {
        mActivity = SurveysFragmentTest.startApp();
        openSurvey(mActivity, "Did it snow where you are today?");

        assertEquals("Question", ((TextView) details(mActivity).findViewById(R.id.screen_title)).getText().toString());
        assertEquals(Arrays.asList("Yes", "No"), responses(mActivity));
        assertEquals("Submit", button(mActivity).getText().toString());
        // Submit stays disabled until a response is picked.
        assertFalse(button(mActivity).isEnabled());
        assertTrue(((TextView) details(mActivity).findViewById(R.id.survey_details_bottom_label)).getText().toString()
                .startsWith("Voting closes "));

        // Picks No, the second response.
        pick(mActivity, 1);
        assertTrue(button(mActivity).isEnabled());
        button(mActivity).performClick();
        waitForToast("Your answer was sent.");

        // 4 and 6 votes before, and this one.
        assertEquals(Arrays.asList("Yes 36%", "No 64%"), responses(mActivity));
        // With the vote for No, Yes has 4 of 11, about 36%, and No 7 of 11, about 64%; the title
        // turns to Results.
        assertEquals("Results", ((TextView) details(mActivity).findViewById(R.id.screen_title)).getText().toString());
        // After submitting, a link to more information shows.
        assertEquals("Read about the storm", ((TextView) details(mActivity)
                .findViewById(R.id.survey_details_more_info_href)).getText().toString());
        assertEquals(View.VISIBLE, details(mActivity).findViewById(R.id.survey_details_more_info_href).getVisibility());
        assertEquals(DestinationEndPoint.SURVEY_DETAILS, mActivity.getNavigator().getCurrentDestination());
    }

    @Test
    public void aChangedAnswerShowsWhereTheVoteGoesAndResubmitMovesIt() throws Exception {
        mActivity = SurveysFragmentTest.startApp();
        openSurvey(mActivity, "Did it snow where you are today?");
        pick(mActivity, 1);
        button(mActivity).performClick();
        waitForToast("Your answer was sent.");

        pick(mActivity, 0);
        // Picking Yes after the vote previews the move before sending: Yes 5 of 11 is about
        // 45.45%, shown as 45%, and No 6 of 11 about 54.55%, shown as 55%.
        assertEquals(Arrays.asList("Yes 45%", "No 55%"), responses(mActivity));
        assertEquals("Resubmit", button(mActivity).getText().toString());
        // The first submit's toast has the same text, so the toasts are cleared to make the wait
        // below see the resubmit's own toast.
        ShadowToast.reset();
        button(mActivity).performClick();
        waitForToast("Your answer was sent.");
        // A resubmit returns to the surveys list.
        assertEquals(DestinationEndPoint.SURVEYS, mActivity.getNavigator().getCurrentDestination());

        // The service counted the moved vote: a new start of the app gets it.
        mActivity = AppTestSupport.launch();
        openSurvey(mActivity, "Did it snow where you are today?");
        assertEquals(Arrays.asList("Yes 45%", "No 55%"), responses(mActivity));
        // After the new start the bottom button of the answered survey shows no text.
        assertEquals("", button(mActivity).getText().toString());
    }

    @Test
    public void aSubmitThatTheServiceDoesNotTakeIsToldAndLeavesTheSurveyUnanswered() throws Exception {
        mActivity = SurveysFragmentTest.startApp();
        openSurvey(mActivity, "Did it snow where you are today?");
        pick(mActivity, 0);
        // The stub server is stopped only around the click; finally starts it again even when the
        // wait fails.
        StubServer.stop();
        try {
            button(mActivity).performClick();
            waitForToast("Your answer could not be sent.");
        } finally {
            StubServer.start();
        }
        // No percentages show, so the survey is still unanswered, and the button still reads
        // Submit.
        assertEquals(Arrays.asList("Yes", "No"), responses(mActivity));
        assertEquals("Submit", button(mActivity).getText().toString());
        // No fragment tagged dialog_10031 is left after the failure.
        assertEquals(null, mActivity.getFragmentManager().findFragmentByTag("dialog_10031"));
    }

    @Test
    public void aSurveyThatTheServiceNoLongerHasIsClosed() throws Exception {
        mActivity = SurveysFragmentTest.startApp();
        openSurvey(mActivity, "Which season do you like best?");
        // The stub service drops the survey with that id while its details are open.
        SurveyService.withdraw("season");
        // The next poll of the surveys.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        waitForToast("This question no longer exists.");
        // After the toast the app leaves the withdrawn survey for the surveys list.
        assertEquals(DestinationEndPoint.SURVEYS, mActivity.getNavigator().getCurrentDestination());
    }

    @Test
    public void aClosedSurveyShowsItsResultsWithBackAlone() throws Exception {
        mActivity = SurveysFragmentTest.startApp();
        openSurvey(mActivity, "Was last week's forecast right?");
        // A closed survey opens straight on its results.
        assertEquals("Results", ((TextView) details(mActivity).findViewById(R.id.screen_title)).getText().toString());
        assertTrue(details(mActivity).findViewById(R.id.back_button).isShown());
        // Only back is shown; the cancel control at the bottom is not.
        assertFalse(details(mActivity).findViewById(R.id.survey_details_bottom_cancel).isShown());
    }
}
