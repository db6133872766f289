/*
 * Checks when the gamification badge button appears and how its badge reacts to the count of
 * unclaimed achievements. The feature is switched on by feeding the settings manager a small
 * inline config, after which a fresh launch builds the button; the user's own setting then hides
 * and shows it without a relaunch. Badge drawing is checked by rendering the button into a bitmap
 * and reading one pixel near its top right corner.
 */
package com.belronor.android.framework.app.ui.widget.gamification;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationAchievementsListener;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GamificationBadgeButtonTest {

    /**
     * The Robolectric application, cast to the app class so its settings manager and gamification
     * provider can be reached before any activity starts.
     */
    private final WSIApp mApp = (WSIApp) RuntimeEnvironment.getApplication();

    private void offerGamification() throws Exception {
        // Parses a config that enables only the Gamification feature. The button only exists in
        // activities launched after this, as the first test shows by finding none on the earlier
        // start.
        mApp.getSettingsManager().parseConfig(new ByteArrayInputStream(
                "<Config><Features><Feature name=\"Gamification\" enabled=\"true\" /></Features></Config>".getBytes("UTF-8")));
    }

    /** The colour at the badge's place, the button's top right corner, beside the badge's text. */
    private static int badgeCorner(View button) {
        // ARGB_8888 keeps the exact colour, so the pixel can be compared with Color.RED.
        final Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        final float radius = button.getResources().getDimension(R.dimen.wsi_badge_button_badge_background_radius);
        // The sample point is 1.7 radii in from the right edge and one radius down. For example,
        // with a 10 px radius on a 100 px wide button, the pixel read is (83, 10).
        return bitmap.getPixel((int) (button.getWidth() - 1.7f * radius), (int) radius);
    }

    @Test
    public void theButtonShowsWhileTheFeatureAndTheUsersSettingAreOn() throws Exception {
        // Before the feature is offered there is no button at all, not just a hidden one.
        assertNull(AppTestSupport.startApp().findViewById(R.id.gamification_badge_button));

        offerGamification();
        final MasterActivity activity = AppTestSupport.launch();
        final View button = activity.findViewById(R.id.gamification_badge_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Visibility follows the setting at once, with no relaunch and no looper run in between.
        mApp.getSettingsManager().getSettings(WSIAppGamificationSettings.class).setGamificationEnabled(false);
        assertEquals(View.GONE, button.getVisibility());
        mApp.getSettingsManager().getSettings(WSIAppGamificationSettings.class).setGamificationEnabled(true);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void theNoneProviderReportsNoAchievementsAndTheBadgeHidesAtZero() throws Exception {
        final List<Integer> counts = new ArrayList<Integer>();
        mApp.getGamificationProvider().registerWSIAppGamificiationAchievementsListener(
                new WSIAppGamificationAchievementsListener() {
                    @Override
                    public void onUnclaimedAchievementCountChanged(int count) {
                        counts.add(count);
                    }
                });
        // Registering delivers the current count straight away, and this provider reports 0.
        assertEquals(Collections.singletonList(0), counts);

        offerGamification();
        final GamificationBadgeButton button = (GamificationBadgeButton) AppTestSupport.launch()
                .findViewById(R.id.gamification_badge_button);
        // The corner's colour with no badge, kept as the baseline for the zero case.
        final int background = badgeCorner(button);
        button.onUnclaimedAchievementCountChanged(2);
        assertEquals(Color.RED, badgeCorner(button));
        // A count of zero hides the badge, so the corner returns to its colour from before any
        // count.
        button.onUnclaimedAchievementCountChanged(0);
        assertEquals(background, badgeCorner(button));
    }
}
