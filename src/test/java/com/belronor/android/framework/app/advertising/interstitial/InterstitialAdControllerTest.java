/*
 * These tests check the interstitial ad controller against the daily forecast screen. When the
 * network has no ad, requesting one leaves the daily list's adapter as it was, while an ad closing
 * replaces that adapter with a rebuilt one of ten groups. Each provider type makes its own
 * provider class, and a controller built from the default preferences has no provider.
 */
package com.belronor.android.framework.app.advertising.interstitial;

import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdControllerTest {

    private MasterActivity mActivity;

    /**
     * The DAILY fragment's view is the list itself. The helper waits for ten groups, so callers
     * compare adapters only after the data has loaded.
     */
    private ExpandableListView openDaily() throws Exception {
        mActivity.getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        final ExpandableListView list = (ExpandableListView) mActivity.getFragmentManager().findFragmentByTag("DAILY")
                .getView();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() == 10;
            }
        });
        return list;
    }

    @Test
    public void theStartAsksTheConfiguredProviderAndNoFillLeavesDailyAsItWas() throws Exception {
        mActivity = AppTestSupport.startApp();
        final InterstitialAdController controller = mActivity.getWSIApp().getInterstitialAdController();
        // mProvider is read directly, so this test relies on the field being reachable from this
        // package.
        assertTrue(controller.mProvider instanceof IntersititalDFPAdProvider);
        // The ad network had no ad: none shows.
        assertFalse(controller.mProvider.isAdExist());

        final ExpandableListView daily = openDaily();
        final ExpandableListAdapter adapter = daily.getExpandableListAdapter();
        controller.requestAd();
        AppTestSupport.settle();
        // The same adapter instance means the screen was not rebuilt.
        assertTrue(adapter == daily.getExpandableListAdapter());
    }

    @Test
    public void anAdClosingRebuildsDailyAndHourly() throws Exception {
        mActivity = AppTestSupport.startApp();
        final ExpandableListView daily = openDaily();
        final ExpandableListAdapter adapter = daily.getExpandableListAdapter();
        final AbstractInterstitialAdProvider provider = mActivity.getWSIApp().getInterstitialAdController().mProvider;
        // The listener is created as an inner instance of the live provider, so its open and close
        // calls act on that provider as the ad network's events would.
        final AbstractInterstitialAdProvider.InterstitialAdListener network = provider.new InterstitialAdListener();

        network.onAdOpened();
        network.onAdClosed();

        // A different adapter shows the screen was rebuilt, and the group count shows it was
        // filled again.
        assertNotSame(adapter, daily.getExpandableListAdapter());
        assertTrue(daily.getExpandableListAdapter().getGroupCount() == 10);
    }

    @Test
    public void theTypeMakesItsProviderAndNoTypeMeansNoAds() throws Exception {
        mActivity = AppTestSupport.startApp();
        // The "unit" and 5 arguments only feed the factory; the assertions check the returned
        // class alone.
        assertTrue(InterstitialAdProviderType.ADMOB.createProvider(mActivity, "unit", 5) instanceof InterstitialAdMovAdProvider);
        assertTrue(InterstitialAdProviderType.DFP.createProvider(mActivity, "unit", 5) instanceof IntersititalDFPAdProvider);
        final InterstitialAdController none = new InterstitialAdController(mActivity,
                new ConfigParameters(mActivity.getWSIApp(), mActivity.getWSIApp().getSettingsManager(),
                        android.preference.PreferenceManager.getDefaultSharedPreferences(mActivity)));
        assertNull(none.mProvider);
        // With no provider, requestAd must return without throwing, and the test passes if it
        // does.
        none.requestAd();
    }
}
