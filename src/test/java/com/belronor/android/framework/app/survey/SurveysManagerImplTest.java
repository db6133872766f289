/*
 * Runs the app against the stub survey service and watches the survey panel and the survey details
 * screen. One test moves the main looper's clock to show the panel does not change between polls
 * and updates once the configured interval has passed. The other makes the service fail ten times
 * in a row, both before the first load and before an answer is submitted. Both the panel and the
 * toast still appear.
 */
package com.belronor.android.framework.app.survey;

import com.belronor.android.framework.app.ui.widget.panels.SurveyPanelTest;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.fragment.SurveyDetailsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;
import stubs.SurveyService;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SurveysManagerImplTest {

    @Test
    public void whileTheAppShowsTheSurveysArePolledAtTheConfiguredInterval() throws Exception {
        StubServer.start();
        SurveyService.reset();
        final MasterActivity activity = AppTestSupport.launch();
        SurveyPanelTest.waitForPanel(activity, Arrays.asList("Your Say", "3 new questions"));
        // Withdrawing one survey on the server only shows after the next poll.
        SurveyService.withdraw("season");

        // At 19 minutes no poll has run yet, so the panel still counts three questions.
        ShadowLooper.idleMainLooper(19, TimeUnit.MINUTES);
        AppTestSupport.settle();
        assertEquals(Arrays.asList("Your Say", "3 new questions"), AppTestSupport.visibleTexts(
                SurveyPanelTest.surveyPanel(activity)));
        // The config's 1200 seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        SurveyPanelTest.waitForPanel(activity, Arrays.asList("Your Say", "2 new questions"));
    }

    @Test
    public void failedLoadsAndSubmitsAreTriedAgainTenTimes() throws Exception {
        StubServer.start();
        SurveyService.reset();
        // Ten failures in a row, after which the load still succeeds.
        SurveyService.failNext(10);
        final MasterActivity activity = AppTestSupport.launch();
        SurveyPanelTest.waitForPanel(activity, Arrays.asList("Your Say", "3 new questions"));

        SurveyDetailsFragmentTest.openSurvey(activity, "Did it snow where you are today?");
        SurveyDetailsFragmentTest.pick(activity, 1);
        // The submit also fails ten times before it gets through and shows the confirmation toast.
        SurveyService.failNext(10);
        SurveyDetailsFragmentTest.button(activity).performClick();
        SurveyDetailsFragmentTest.waitForToast("Your answer was sent.");
        assertEquals(Arrays.asList("Yes 36%", "No 64%"), SurveyDetailsFragmentTest.responses(activity));
    }
}
