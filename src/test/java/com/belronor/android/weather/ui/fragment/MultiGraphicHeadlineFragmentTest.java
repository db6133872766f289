package com.belronor.android.weather.ui.fragment;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MultiGraphicHeadlineFragmentTest {

    private static void waitForVideo(final ShadowVideoView video, final String name) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ("http://localhost:8765/videos/" + name).equals(video.getVideoPath())
                        && video.getCurrentVideoState() == ShadowVideoView.START;
            }
        });
    }

    @Test
    public void theHeadlineListsItsVideosAndPlaysTheNextWhenOneEnds() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final ListView headlines = (ListView) activity.getFragmentManager().findFragmentByTag("HOME").getView()
                .findViewById(R.id.headline_panel_listview);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return headlines.getCount() == 5;
            }
        });
        headlines.performItemClick(null, 3, 0);
        assertEquals(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, activity.getNavigator().getCurrentDestination());

        final View content = activity.getFragmentManager().findFragmentByTag("MULTI_GRAPHIC_HEADLINE").getView();
        final ListView videos = (ListView) content.findViewById(R.id.multi_graphic_headline_view);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getChildCount() == 3;
            }
        });
        final java.util.List<String> texts = AppTestSupport.visibleTexts(videos);
        assertTrue(texts.containsAll(Arrays.asList("Storm timeline", "1:35", "Road conditions", "1:02",
                "Snow totals", "0:48")));
        assertTrue(AppTestSupport.visibleTexts(content).contains("Winter storm coverage"));

        final ShadowVideoView video = shadowOf((VideoView) content.findViewById(R.id.video_player));
        waitForVideo(video, "storm_timeline.mp4");
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        waitForVideo(video, "road_conditions.mp4");
    }
}
