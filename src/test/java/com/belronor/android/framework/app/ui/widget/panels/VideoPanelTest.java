/*
 * Checks the first panel of the home carousel, the videos panel. With the server up it shows the
 * first video's title and its thumbnail. After StubServer is stopped and an MRSS update is forced,
 * it reports that no videos are available and hides the thumbnail, yet clicking it still opens the
 * Videos screen.
 */
package com.belronor.android.framework.app.ui.widget.panels;

import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoPanelTest {

    @Test
    public void theHomeCarouselShowsTheFirstVideoOpensTheVideosAndTellsWhenThereAreNone() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final ViewGroup carousel = (ViewGroup) activity.getFragmentManager().findFragmentByTag("HOME").getView()
                .findViewById(R.id.home_carousel_holder);
        // The first panel within the carousel holder's first child; the survey panel sits next to
        // it.
        final View panel = ((ViewGroup) carousel.getChildAt(0)).getChildAt(0);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.visibleTexts(panel).equals(Arrays.asList("Videos", "Morning forecast"));
            }
        });
        assertEquals(View.VISIBLE, panel.findViewById(R.id.video_thumbnail).getVisibility());

        // The videos' update fails while the server is away.
        StubServer.stop();
        // Forces an MRSS fetch with the configured feeds while the server is down, so the failure
        // reaches the panel.
        activity.getWSIApp().getGlobalRSSDataProvider().updateRssData(RSSDataType.MRSS, activity.getWSIApp()
                .getSettingsManager().getSettings(WSIAppMrssSettings.class).getMRSSFeedsConfiguration());
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the message is required here; other texts may still be shown next to it.
                return AppTestSupport.visibleTexts(panel).contains("No videos available.");
            }
        });
        // INVISIBLE, not GONE, so the thumbnail keeps its space in the layout.
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.video_thumbnail).getVisibility());

        // The click navigates even when there are no videos.
        panel.performClick();
        assertEquals(DestinationEndPoint.VIDEO, activity.getNavigator().getCurrentDestination());
    }
}
