package com.belronor.android.weather.ui.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.analytics.AdobeNBCUAnalyticsProvider;
import com.belronor.android.framework.app.rss.RSSDataType;
import com.belronor.android.framework.app.rss.RSSDataUpdatesListener;
import com.belronor.android.framework.app.rss.RSSFeed;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    private MasterActivity mActivity;

    private ListView openVideos(DestinationEndPoint destination) throws Exception {
        mActivity.getNavigator().navigateTo(destination, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        // The fragment's tag is the destination's enum name, such as "VIDEO".
        final ListView list = (ListView) mActivity.getFragmentManager().findFragmentByTag(destination.name()).getView()
                .findViewById(R.id.rss_screen_list);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts laid-out child views, not adapter items, so a feed giving more or fewer
                // visible rows never satisfies the wait.
                return list.getChildCount() == 3;
            }
        });
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheVideosWithDurationsAndDatesAndTheTrafficVideosAsTrafficData() throws Exception {
        mActivity = AppTestSupport.startApp();
        final ListView list = openVideos(DestinationEndPoint.VIDEO);
        assertEquals("Morning forecast", text(list.getChildAt(0), R.id.video_title_text));
        // Durations read as minutes and seconds, "2:05" for 125 seconds, or with hours, "1:02:05"
        // for 3725 seconds, before the date.
        assertTrue(text(list.getChildAt(0), R.id.video_date_text).startsWith("2:05 | "));
        assertTrue(text(list.getChildAt(1), R.id.video_date_text).startsWith("1:02:05 | "));
        // The image has no duration, only its date.
        assertTrue(!text(list.getChildAt(2), R.id.video_date_text).contains("|"));
        // The second row's play button is the live video drawable.
        assertEquals(R.drawable.video_live, shadowOf(((ImageView) list.getChildAt(1)
                .findViewById(R.id.video_play_button)).getDrawable()).getCreatedFromResId());

        // Traffic's video page is the videos screen for the traffic data.
        final List<RSSDataType> heard = new ArrayList<RSSDataType>();
        // Registered before the traffic page opens, so heard holds only the updates that follow;
        // any second update or other type fails the equality.
        mActivity.getWSIApp().getGlobalRSSDataProvider().registerListener(new RSSDataUpdatesListener() {
            @Override
            public void onPreUpdate(RSSDataType rssDataType) {
            }

            @Override
            public void onUpdated(RSSDataType rssDataType, Map<RSSFeedConfigInfo, RSSFeed> rssData) {
                heard.add(rssDataType);
            }

            @Override
            public void onUpdateFailed(RSSDataType rssDataType) {
            }
        });
        openVideos(DestinationEndPoint.VIDEO_TRAFFIC);
        assertEquals(java.util.Collections.singletonList(RSSDataType.MRSS_TRAFFIC), heard);
    }

    @Test
    public void aVideoPlaysWithoutAnAdAndReportsItsStartAndQuartersWhileAnImageOpensItsPage() throws Exception {
        mActivity = AppTestSupport.startApp();
        ListView list = openVideos(DestinationEndPoint.VIDEO);
        // Row 2 is the image: clicking it opens the details page with the image's address as its
        // "rss_details_url" argument.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(DestinationEndPoint.RSS_DETAILS, mActivity.getNavigator().getCurrentDestination());
        assertEquals("http://localhost:8765/thumbnails/radar.png",
                mActivity.getFragmentManager().findFragmentByTag("RSS_DETAILS").getArguments().getString("rss_details_url"));
        mActivity.getNavigator().popBackStack();

        // The list is looked up again after going back rather than reusing the earlier reference.
        list = openVideos(DestinationEndPoint.VIDEO);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(DestinationEndPoint.VIDEO_PLAYER, mActivity.getNavigator().getCurrentDestination());
        final View player = mActivity.getFragmentManager().findFragmentByTag("VIDEO_PLAYER").getView()
                .findViewById(R.id.video_player);
        // The shadow records the player's state and path so that playback can be checked without a
        // real decoder.
        final ShadowVideoView video = shadowOf((android.widget.VideoView) player);
        // The ad tag answers no ad: the content plays.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.getCurrentVideoState() == ShadowVideoView.START;
            }
        });
        assertTrue(video.getVideoPath().startsWith("http://localhost:8765/videos/morning_"));
        // mPageDic holds the values of the last analytics report: "event74" with the title in
        // "v37" when playback starts.
        final Map<String, Object> analytics = ((AdobeNBCUAnalyticsProvider) mActivity.getWSIApp()
                .getAnalyticsProvider()).mPageDic;
        assertEquals("event74", analytics.get("event"));
        assertEquals("Morning forecast", analytics.get("v37"));

        // Once prepared, the player reports each quarter that the content reaches.
        analytics.clear();
        video.setDuration(125000);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // On every poll the player is prepared with 125000 ms and moved to 40000 ms, 32%
                // of the content and past the first quarter at 31250 ms, until a report names the
                // video again.
                video.getOnPreparedListener().onPrepared(new MediaPlayer() {
                    @Override
                    public int getDuration() {
                        return 125000;
                    }
                });
                ((android.widget.VideoView) player).seekTo(40000);
                return "Morning forecast".equals(analytics.get("v37"));
            }
        });
    }

    @Test
    public void theTrafficVideosFailureOffersRetryAgainUntilTheServerIsBack() throws Exception {
        mActivity = AppTestSupport.startApp();
        // The traffic page opens while the server is up; only then is it stopped, so it is the
        // fetch of the traffic videos that fails.
        mActivity.getNavigator().navigateTo(DestinationEndPoint.TRAFFIC, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        StubServer.stop();
        mActivity.getFragmentManager().findFragmentByTag("TRAFFIC").getView().findViewById(R.id.open_video_traffic_page)
                .performClick();
        // Two rounds: the first retry runs with the server still down, so the dialog comes back;
        // in the second the server is started before the positive button is pressed, so that retry
        // succeeds.
        for (int retry = 0; retry < 2; retry++) {
            AppTestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    final DialogFragment dialog = (DialogFragment) mActivity.getFragmentManager()
                            .findFragmentByTag("dialog_10008");
                    // The dialog fragment can exist before its dialog is made or shown, so all
                    // three are checked.
                    return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
                }
            });
            if (retry == 1) {
                StubServer.start();
            }
            ((AlertDialog) ((DialogFragment) mActivity.getFragmentManager().findFragmentByTag("dialog_10008"))
                    .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // After the successful retry the traffic videos page is shown; the wait ends when one of
        // the traffic feed's titles is visible.
        final View videos = mActivity.getFragmentManager().findFragmentByTag("VIDEO_TRAFFIC").getView();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.visibleTexts(videos).contains("Rush hour on the expressway");
            }
        });
    }
}
