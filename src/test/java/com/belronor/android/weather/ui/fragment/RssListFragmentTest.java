/*
 * Checks the news screen through the real UI against a stub server: the items with their text and
 * thumbnails, the details page whose links are offered to the browser after a confirmation, a
 * retry dialog when the feed cannot load, and the three presentations of several feeds set through
 * the config. openNews opens News through the drawer and waits until the list shows a given count,
 * titles reads what its rows show, and dialog finds a dialog fragment by its numbered tag.
 * presentation parses a config with two feeds and the chosen presentation and pops back, so the
 * next openNews shows the feeds that way.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RssListFragmentTest {

    /**
     * Set by each test from AppTestSupport.startApp before any helper uses it.
     */
    private MasterActivity mActivity;

    /** Opens News from the drawer and waits for its list to hold that many items. */
    private ListView openNews(final int count) throws Exception {
        mActivity.findViewById(R.id.menu_button).performClick();
        final ListView drawer = (ListView) mActivity.findViewById(R.id.drawer_list);
        // Clicks drawer position 6 by index, so it relies on News being the seventh row; the
        // assertion below checks that it reached RSS.
        drawer.performItemClick(null, 6, 0);
        assertEquals(DestinationEndPoint.RSS, mActivity.getNavigator().getCurrentDestination());
        final ListView list = (ListView) mActivity.getFragmentManager().findFragmentByTag("RSS").getView()
                .findViewById(R.id.rss_screen_list);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must match: getCount is the adapter's size and getChildCount the
                // rows laid out, and titles reads only the laid-out rows.
                return list.getCount() == count && list.getChildCount() == count;
            }
        });
        return list;
    }

    /**
     * Reads the title of each laid-out row in order; rows not laid out are left out.
     */
    private static List<String> titles(ListView list) {
        final List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.rss_item_title)).getText().toString());
        }
        return titles;
    }

    private DialogFragment dialog(int id) {
        // Dialog fragments are tagged dialog_ plus their id; this returns null when none with that
        // tag is attached.
        return (DialogFragment) mActivity.getFragmentManager().findFragmentByTag("dialog_" + id);
    }

    @Test
    public void listsTheNewsAndOpensAnItemsPageWhoseLinksAreOfferedToTheBrowser() throws Exception {
        mActivity = AppTestSupport.startApp();
        final ListView list = openNews(3);
        assertEquals(Arrays.asList("Holiday travel forecast", "Storm damage cleanup under way",
                "Why the lake snow bands stall"), titles(list));
        final View first = list.getChildAt(0);
        assertEquals("Snow showers Saturday and bitter cold around the Great Lakes: allow extra time on the roads.",
                ((TextView) first.findViewById(R.id.rss_item_details)).getText().toString());
        // The thumbnail loads after the row appears, so the test waits until its ImageView holds a
        // drawable.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) first.findViewById(R.id.rss_thumbnail)).getDrawable() != null;
            }
        });

        // Opens the second item, whose page the details screen loads in a WebView.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(DestinationEndPoint.RSS_DETAILS, mActivity.getNavigator().getCurrentDestination());
        final WebView page = (WebView) mActivity.getFragmentManager().findFragmentByTag("RSS_DETAILS").getView()
                .findViewById(R.id.rss_details_view);
        final ShadowWebView shadowPage = shadowOf(page);
        // The shadow records the last URL passed to loadUrl, so the page address is checked
        // without any real load.
        assertEquals("http://localhost:8765/news/storm.html", shadowPage.getLastLoadedUrl());

        // While the page loads its own addresses stay in the page; a link tapped later is offered
        // to the browser.
        shadowPage.getWebViewClient().onPageStarted(page, "http://localhost:8765/news/storm.html", null);
        // Returning false keeps the load in the WebView: between onPageStarted and onPageFinished
        // the page's own address is not taken over.
        assertTrue(!shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8765/news/storm.html"));
        shadowPage.getWebViewClient().onPageFinished(page, "http://localhost:8765/news/storm.html");
        // After the page finished, another address returns true: the app takes it over and asks
        // first in the dialog tagged dialog_10015.
        assertTrue(shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8765/news/holiday.html"));
        AppTestSupport.settle();
        ((AlertDialog) dialog(10015).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        // Confirming starts a VIEW intent for the tapped address.
        final Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8765/news/holiday.html", browser.getDataString());

        // A link that no installed app opens leaves the page as it was.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, "tel:5550100");
        AppTestSupport.settle();
        ((AlertDialog) dialog(10015).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        // After the confirmation the details screen is still the current destination.
        assertEquals(DestinationEndPoint.RSS_DETAILS, mActivity.getNavigator().getCurrentDestination());
    }

    @Test
    public void aFailedLoadOffersRetryWhichLoadsTheListOnceTheServerIsBack() throws Exception {
        mActivity = AppTestSupport.startApp();
        // The stub server is stopped before News opens, so the first feed load fails.
        StubServer.stop();
        mActivity.getNavigator().navigateTo(DestinationEndPoint.RSS, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the fragment tagged dialog_10009 and for its Dialog, since a
                // DialogFragment can be attached before its dialog is created.
                return dialog(10009) != null && dialog(10009).getDialog() != null;
            }
        });
        final View content = mActivity.getFragmentManager().findFragmentByTag("RSS").getView();
        assertEquals("No news available.",
                ((TextView) content.findViewById(R.id.rss_screen_no_data_label)).getText().toString());

        // A Retry that fails again offers Retry again.
        ((AlertDialog) dialog(10009).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        // The retry fails again while the server is down, and the dialog shows again.
        assertTrue(dialog(10009).getDialog().isShowing());

        // With the server back, the next retry fills the list with three items.
        StubServer.start();
        ((AlertDialog) dialog(10009).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView list = (ListView) content.findViewById(R.id.rss_screen_list);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 3;
            }
        });
    }

    @Test
    public void feedsAreListedOneAfterAnotherInterleavedByDateOrInTabs() throws Exception {
        mActivity = AppTestSupport.startApp();
        // The order matches the tabbed view below: both Local News items first, then the Weather
        // Blog item.
        assertEquals(Arrays.asList("Holiday travel forecast", "Storm damage cleanup under way",
                "Why the lake snow bands stall"), titles(openNews(3)));

        // Interleaving by date places the Weather Blog item between the two Local News items.
        presentation("INTERLEAVED");
        assertEquals(Arrays.asList("Holiday travel forecast", "Why the lake snow bands stall",
                "Storm damage cleanup under way"), titles(openNews(3)));

        presentation("TABBED");
        // Tabbed shows one feed at a time, so the list holds only the first tab's two items.
        final ListView list = openNews(2);
        assertEquals(Arrays.asList("Holiday travel forecast", "Storm damage cleanup under way"), titles(list));
        final View tabs = mActivity.getFragmentManager().findFragmentByTag("RSS").getView()
                .findViewById(R.id.rss_screen_navigation_bar);
        assertEquals(Arrays.asList("Local News", "Weather Blog"), AppTestSupport.visibleTexts(tabs));
        ((android.view.ViewGroup) tabs).getChildAt(1).performClick();
        AppTestSupport.settle();
        assertEquals(Arrays.asList("Why the lake snow bands stall"), titles(list));
    }

    /** Reads the News section of the config again with the presentation, then goes Home. */
    private void presentation(String presentation) throws Exception {
        // The config is given as a UTF-8 byte stream with two RSS feeds and the presentation
        // placed inside the Presentation tags.
        mActivity.getWSIApp().getSettingsManager().parseConfig(new ByteArrayInputStream((
                "<Config><News><RSS><Name en=\"Local News\"/><URL>http://localhost:8765/feeds/news.xml</URL></RSS>"
                + "<RSS><Name en=\"Weather Blog\"/><URL>http://localhost:8765/feeds/weather_blog.xml</URL></RSS>"
                + "<Presentation>" + presentation + "</Presentation></News></Config>").getBytes("UTF-8")));
        // Pops the back stack so the next openNews opens News again under the newly parsed config.
        mActivity.getNavigator().popBackStack();
    }
}
