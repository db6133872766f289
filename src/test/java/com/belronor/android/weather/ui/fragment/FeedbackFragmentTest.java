/*
 * Opens the feedback screen and checks its three actions and its close button. The mail action is
 * read from the activity Robolectric records as started next, whose EXTRA_INTENT holds the send
 * intent, so the app wraps the mail in another intent. The UserVoice actions are checked through
 * the last launched name that the UserVoice class keeps.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.uservoice.uservoicesdk.UserVoice;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void mailsTheConfiguredAddressOpensUserVoiceAndCloses() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        activity.getNavigator().navigateTo(DestinationEndPoint.FEEDBACK, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        final View content = activity.getFragmentManager().findFragmentByTag("FEEDBACK").getView();

        final TextView email = (TextView) content.findViewById(R.id.feedback_email_name);
        assertEquals("Email us", email.getText().toString());
        email.performClick();
        // The recorded intent is the wrapper; the mail itself sits in its EXTRA_INTENT.
        final Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Recipient and subject come from the app's configuration, so changing those values breaks
        // these checks.
        assertArrayEquals(new String[] {"feedback@weather.localhost"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Weather", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        content.findViewById(R.id.feedback_suggest_idea).performClick();
        assertEquals("forum", UserVoice.sLastLaunched);
        content.findViewById(R.id.feedback_view_knowledge_base).performClick();
        assertEquals("knowledge_base", UserVoice.sLastLaunched);

        // Close returns to Home, the screen beneath Feedback.
        content.findViewById(R.id.configuration_screen_header_close_button).performClick();
        assertEquals(DestinationEndPoint.HOME, activity.getNavigator().getCurrentDestination());
    }
}
