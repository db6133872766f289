/*
 * Checks, after the app starts under Robolectric, what the Adobe analytics provider last stored in
 * its page dictionary. At the home page it should hold the channel and the place. After a map
 * click opens the daily panel it should hold the page name and the action value. Both reads go
 * through the same `mPageDic` field, so each one sees only the most recent report.
 */
package com.belronor.android.framework.app.analytics;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdobeNBCUAnalyticsProviderTest {

    @Test
    public void aPageReportsThePlaceAndClosingTheDailyDetailIsAnAction() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final Map<String, Object> page = ((AdobeNBCUAnalyticsProvider) activity.getWSIApp()
                .getAnalyticsProvider()).mPageDic;
        assertEquals("home: main home", page.get("ch"));
        assertEquals("New York, NY", page.get("c22"));

        activity.getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.CLICK_VIA_MAP);
        final Map<String, Object> action = ((AdobeNBCUAnalyticsProvider) activity.getWSIApp()
                .getAnalyticsProvider()).mPageDic;
        assertEquals("daily: daily forecast", action.get("pageName"));
        // The c54 value is the page name, a pipe, then the name of the action's target.
        assertEquals("daily: daily forecast|daily forecast", action.get("c54"));
    }
}
