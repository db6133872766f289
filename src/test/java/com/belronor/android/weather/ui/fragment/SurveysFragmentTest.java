package com.belronor.android.weather.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerItem;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;
import stubs.SurveyService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveysFragmentTest {

    /**
     * Set at the start of every test; screen, list and rows read it, so they work only after the
     * app is launched.
     */
    private MasterActivity mActivity;

    /** Starts the app with the survey service as its data file has it. */
    public static MasterActivity startApp() throws Exception {
        StubServer.start();
        // Resetting comes before the launch so that the app's first fetch sees the service as its
        // data file has it, not as an earlier test left it.
        SurveyService.reset();
        return AppTestSupport.launch();
    }

    private View screen() {
        // The screen must already be shown under the tag "SURVEYS", or findFragmentByTag gives
        // null.
        return mActivity.getFragmentManager().findFragmentByTag("SURVEYS").getView();
    }

    private ListView list(int id) {
        return (ListView) screen().findViewById(id);
    }

    /** Each row's title, after "*" where the new-survey icon shows and "x" where the closed one does. */
    private List<String> rows(int id) {
        final ListView list = list(id);
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row through the adapter with no view to reuse, so rows not laid out on
            // screen are read too.
            final View row = list.getAdapter().getView(i, null, list);
            final ImageView icon = (ImageView) row.findViewById(R.id.survey_indicator);
            // A visible icon made from newquestionindicator gives "* Which season do you like
            // best?", any other visible icon gives "x ", and a hidden icon leaves the bare title.
            rows.add((icon.getVisibility() != View.VISIBLE ? "" : shadowOf(icon.getDrawable()).getCreatedFromResId()
                    == R.drawable.newquestionindicator ? "* " : "x ") + ((TextView) row.findViewById(R.id.survey_title)).getText());
        }
        return rows;
    }

    /** Waits until the list shows these rows. */
    private void assertRows(final int id, final List<String> expected) throws Exception {
        try {
            AppTestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows(id).equals(expected);
                }
            });
        } catch (AssertionError e) {
            // When the wait gives up with an AssertionError, the comparison is repeated so that
            // the failure shows both lists.
            assertEquals(expected, rows(id));
        }
    }

    /**
     * The open list as first served, soonest to close first, every survey still marked new.
     */
    private static final List<String> NEW_SURVEYS = Arrays.asList("* Which season do you like best?",
            "* Did it snow where you are today?", "* How did you hear about the storm warning?");

    @Test
    public void yourSayFromTheDrawerListsTheOpenSurveysNewFirstAndTheClosedApart() throws Exception {
        mActivity = startApp();
        mActivity.findViewById(R.id.menu_button).performClick();
        final ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        // Clicks each drawer item named "Your Say"; if none has that name, the next assertion
        // fails.
        for (int i = 0; i < drawer.getCount(); i++) {
            if ("Your Say".equals(((NavigationDrawerItem) drawer.getItemAtPosition(i)).getName())) {
                drawer.performItemClick(null, i, 0);
            }
        }
        assertEquals(DestinationEndPoint.SURVEYS, mActivity.getNavigator().getCurrentDestination());
        assertEquals("Your Say", ((TextView) screen().findViewById(R.id.surveys_screen_title)).getText().toString());
        // Soonest to close first.
        assertRows(R.id.unanswered_surveys_list, NEW_SURVEYS);
        // Closed ones, the latest closed first.
        assertRows(R.id.answered_surveys_list, Arrays.asList("x Was last week's forecast right?",
                "x Do you carry an umbrella every day?"));

        // Index 1 is "Did it snow where you are today?", the title the details header must then
        // show.
        list(R.id.unanswered_surveys_list).performItemClick(null, 1, 0);
        assertEquals(DestinationEndPoint.SURVEY_DETAILS, mActivity.getNavigator().getCurrentDestination());
        assertEquals("Did it snow where you are today?", ((TextView) mActivity.getFragmentManager()
                .findFragmentByTag("SURVEY_DETAILS").getView().findViewById(R.id.surveys_list_header)).getText());
    }

    @Test
    public void aViewedSurveyGoesAfterTheNewOnesAndAnAnsweredOneBeforeTheClosedOnes() throws Exception {
        mActivity = startApp();
        mActivity.getNavigator().navigateTo(DestinationEndPoint.SURVEYS, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        assertRows(R.id.unanswered_surveys_list, NEW_SURVEYS);
        // Looking at the survey that closes first makes it viewed.
        list(R.id.unanswered_surveys_list).performItemClick(null, 0, 0);
        mActivity.onBackPressed();
        assertRows(R.id.unanswered_surveys_list, Arrays.asList("* Did it snow where you are today?",
                "* How did you hear about the storm warning?", "Which season do you like best?"));

        // Answering it moves it to the results, before the closed ones.
        list(R.id.unanswered_surveys_list).performItemClick(null, 2, 0);
        final View details = mActivity.getFragmentManager().findFragmentByTag("SURVEY_DETAILS").getView();
        ((ListView) details.findViewById(R.id.survey_responses_list_view)).performItemClick(null, 1, 0);
        details.findViewById(R.id.survey_details_bottom_done).performClick();
        // The same details view turns into the results, so the wait polls its title until it reads
        // "Results".
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.screen_title)).getText().toString().equals("Results");
            }
        });
        mActivity.onBackPressed();
        assertRows(R.id.answered_surveys_list, Arrays.asList("Which season do you like best?",
                "x Was last week's forecast right?", "x Do you carry an umbrella every day?"));
    }

    @Test
    public void withTheServiceDownTheListTellsThatTheUpdateFailed() throws Exception {
        // Stopped before the launch so that the first fetch fails; finally starts it again even
        // when an assertion fails.
        StubServer.stop();
        try {
            mActivity = AppTestSupport.launch();
            mActivity.getNavigator().navigateTo(DestinationEndPoint.SURVEYS, null,
                    Navigator.NavigationAction.OPEN_VIA_PAGE);
            AppTestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The open list's empty label carries the failure text, while the answered
                    // list only says it has no results.
                    return ((TextView) screen().findViewById(R.id.unanswered_surveys_empty_list_label)).getText()
                            .toString().equals("The questions could not be updated.");
                }
            });
            assertEquals(View.VISIBLE, screen().findViewById(R.id.unanswered_surveys_empty_list_label).getVisibility());
            assertEquals("No results yet.", ((TextView) screen().findViewById(R.id.answered_surveys_empty_list_label))
                    .getText().toString());
        } finally {
            StubServer.start();
        }
    }
}
