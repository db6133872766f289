/*
 * Checks the home carousel's survey panel: it counts new surveys, opens the Surveys screen when
 * clicked, and recounts after one has been opened. Its two static helpers are public so other
 * tests can find and wait on the same panel. The carousel holder's first child holds the panels,
 * and the survey panel is the second of them.
 */
package com.belronor.android.framework.app.ui.widget.panels;

import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.fragment.SurveyDetailsFragmentTest;
import com.belronor.android.weather.ui.fragment.SurveysFragmentTest;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SurveyPanelTest {

    /** The home carousel's survey panel, after the videos panel. */
    public static View surveyPanel(MasterActivity activity) {
        final ViewGroup carousel = (ViewGroup) activity.getFragmentManager().findFragmentByTag("HOME").getView()
                .findViewById(R.id.home_carousel_holder);
        // Index 1 within the first child of the carousel holder, right after the videos panel at
        // index 0.
        return ((ViewGroup) carousel.getChildAt(0)).getChildAt(1);
    }

    /** Waits until the survey panel shows these texts. */
    public static void waitForPanel(final MasterActivity activity, final List<String> texts) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared with the whole list, in order, so any extra visible text keeps the wait
                // going.
                return AppTestSupport.visibleTexts(surveyPanel(activity)).equals(texts);
            }
        });
    }

    @Test
    public void theHomeCarouselShowsTheCountOfNewSurveysAndOpensThem() throws Exception {
        final MasterActivity activity = SurveysFragmentTest.startApp();
        waitForPanel(activity, Arrays.asList("Your Say", "3 new questions"));

        surveyPanel(activity).performClick();
        assertEquals(DestinationEndPoint.SURVEYS, activity.getNavigator().getCurrentDestination());
        SurveyDetailsFragmentTest.openSurvey(activity, "Which season do you like best?");
        // Two backs lead from the opened survey back to home.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(DestinationEndPoint.HOME, activity.getNavigator().getCurrentDestination());
        // Opening one survey lowers the count from 3 to 2.
        waitForPanel(activity, Arrays.asList("Your Say", "2 new questions"));
    }
}
