/*
 * Plays a multi-video headline end to end on a 360 by 800 dp screen. It checks which videos play,
 * in what order, and what the analytics provider hears about each. The test swaps WSIApp's private
 * analytics provider for a dynamic proxy that records only onVideoPlayed calls, then opens the
 * fourth headline on Home. waitForVideo polls the shadow VideoView until the expected file is set
 * and started. Playback is moved along by firing the completion listener, pausing and resuming the
 * activity, and tapping a row.
 */
package com.belronor.android.weather.ui.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MultiGraphicHeadlineFragmentTest {

    /**
     * Both conditions must hold in the same poll: the path is the test server's videos folder plus
     * the name, and the state is START.
     */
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
        // Each video that plays reports its start, then its quarters, under its own address.
        final List<String> played = new ArrayList<String>();
        // Reflection swaps the private field after Home's list is ready and before the headline
        // opens, so every play is recorded.
        final Field analytics = WSIApp.class.getDeclaredField("mAnalyticsProvider");
        analytics.setAccessible(true);
        analytics.set(activity.getWSIApp(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAnalyticsProvider.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onVideoPlayed")) {
                            // Each entry joins the address's last path segment with the third
                            // argument, for example storm_timeline.mp4 -1.
                            played.add(Uri.parse((String) args[0]).getLastPathSegment() + " " + args[2]);
                        }
                        // A proxy that returns null from a method with a boolean result makes that
                        // call throw NullPointerException, so boolean methods get false instead.
                        return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
        // Position 3 is the fourth headline, the one that opens MULTI_GRAPHIC_HEADLINE.
        headlines.performItemClick(null, 3, 0);
        assertEquals(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, activity.getNavigator().getCurrentDestination());

        final View content = activity.getFragmentManager().findFragmentByTag("MULTI_GRAPHIC_HEADLINE").getView();
        final ListView videos = (ListView) content.findViewById(R.id.multi_graphic_headline_view);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows, one per video, each showing a title and a length.
                return videos.getChildCount() == 3;
            }
        });
        final java.util.List<String> texts = AppTestSupport.visibleTexts(videos);
        assertTrue(texts.containsAll(Arrays.asList("Storm timeline", "1:35", "Road conditions", "1:02",
                "Snow totals", "0:48")));
        assertTrue(AppTestSupport.visibleTexts(content).contains("Winter storm coverage"));

        final ShadowVideoView video = shadowOf((VideoView) content.findViewById(R.id.video_player));
        waitForVideo(video, "storm_timeline.mp4");
        AppTestSupport.settle();
        // Firing completion with a throwaway MediaPlayer makes the screen move on to the second
        // video.
        video.getOnCompletionListener().onCompletion(new MediaPlayer());
        waitForVideo(video, "road_conditions.mp4");
        AppTestSupport.settle();
        // Paused under a window that leaves it in sight, the screen plays on when it resumes.
        final Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        ((ActivityController<?>) controller.get(shadowOf(activity))).pause().resume();
        waitForVideo(video, "road_conditions.mp4");
        // A row tapped while a video plays; the player's progress ticks before the next one starts.
        videos.performItemClick(null, 2, 0);
        // Advances the main looper by one second so the progress tick runs before the wait for the
        // tapped video.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForVideo(video, "snow_totals.mp4");
        AppTestSupport.settle();
        // Storm timeline ran to its end and reports -1, 0 and 100. Road conditions was cut short
        // by the tap after -1 and 0. Snow totals has reached -1 and 0.
        assertEquals(Arrays.asList("storm_timeline.mp4 -1", "storm_timeline.mp4 0", "storm_timeline.mp4 100",
                "road_conditions.mp4 -1", "road_conditions.mp4 0", "snow_totals.mp4 -1", "snow_totals.mp4 0"), played);
    }
}
