/*
 * Follows the new-surveys notice from first showing to opt-out. SurveysFragmentTest.startApp
 * launches the app with surveys waiting; the test waits for the dialog, checks its badge and
 * message, and opens the surveys screen through its button. It then turns the notice off on the
 * other-settings screen and relaunches, and checks that the survey panel still reports the new
 * questions while no new dialog appears.
 */
package com.belronor.android.weather.ui.dialogs.survey;

import android.app.Dialog;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.framework.app.ui.widget.panels.SurveyPanelTest;
import com.belronor.android.weather.ui.fragment.SurveysFragmentTest;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ActiveSurveysNotificationDialogViewTest {

    @Test
    public void newSurveysAreToldByADialogThatOpensThemUnlessSwitchedOffInSettings() throws Exception {
        MasterActivity activity = SurveysFragmentTest.startApp();
        // The dialog appears after the app's startup work, so the test polls until the latest
        // dialog is showing instead of checking once.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The badge counts the waiting surveys and matches the 3 new questions the panel reports
        // after the relaunch.
        assertEquals("3", ((TextView) dialog.findViewById(R.id.surveys_notification_dialog_badge_text)).getText());
        assertEquals("There are new questions in Your Say. Tell us what you think!",
                ((TextView) dialog.findViewById(R.id.surveys_notification_dialog_text)).getText().toString());

        dialog.findViewById(R.id.surveys_notification_dialog_view_button).performClick();
        AppTestSupport.settle();
        assertEquals(DestinationEndPoint.SURVEYS, activity.getNavigator().getCurrentDestination());
        assertFalse(dialog.isShowing());

        activity.getNavigator().navigateTo(DestinationEndPoint.SETTINGS_OTHER, null,
                Navigator.NavigationAction.OPEN_VIA_PAGE);
        final TextView notifications = (TextView) activity.getFragmentManager().findFragmentByTag("SETTINGS_OTHER")
                .getView().findViewById(R.id.settings_other_surveys_notification_switch);
        assertEquals("Notify me of new questions in Your Say", notifications.getText().toString());
        // The click toggles the setting; it must have been on before, since the dialog did show.
        notifications.performClick();

        activity = AppTestSupport.launch();
        // Waiting for the panel makes sure the relaunched app has seen the surveys, so a missing
        // dialog is not merely one that has not come yet.
        SurveyPanelTest.waitForPanel(activity, Arrays.asList("Your Say", "3 new questions"));
        AppTestSupport.settle();
        // The latest dialog is still the first one, so no dialog was shown after the relaunch.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
