/*
 * A badge button that shows the number of unclaimed achievements and hides itself when
 * gamification is switched off in settings. While attached to a window it listens to both the
 * gamification provider and the gamification settings, reached through the WSIApp from the
 * application context, and it removes both listeners on detach. The button is its own click
 * listener: a listener set from outside is stored and called first, then the provider is told the
 * achievements screen was launched.
 */
package com.belronor.android.framework.app.ui.widget.gamification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.gamification.WSIGamificationAction;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationAchievementsListener;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettings;
import com.belronor.android.framework.app.settings.gamification.WSIAppGamificationSettingsChangeListener;
import com.belronor.android.framework.app.ui.widget.BadgeButton;

public class GamificationBadgeButton extends BadgeButton
                                     implements WSIAppGamificationAchievementsListener,
                                                View.OnClickListener,
                                                WSIAppGamificationSettingsChangeListener {

    /**
     * Holds the listener callers pass to setOnClickListener, and stays null until one is set.
     */
    private View.OnClickListener mInternalOnClickListener;

    public GamificationBadgeButton(Context context) {
        this(context, null);
    }

    public GamificationBadgeButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly because this class's setOnClickListener only stores the listener
        // and would never register the button with the view.
        super.setOnClickListener(this);
    }

    @Override
    public void onUnclaimedAchievementCountChanged(int count) {
        // A count of 0 hides the badge, and any other value shows it with that number as text; for
        // example 3 shows "3".
        setDisplayBadgeEnabled(count != 0);
        setBadgeText(String.valueOf(count));
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Stores the listener without replacing the view's real click listener, which stays this
        // button.
        mInternalOnClickListener = onClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final WSIApp wsiApp = getWSIApp();
        // Registration here pairs with removal in onDetachedFromWindow, so the provider and
        // settings hold this view only while it is on screen.
        wsiApp.getGamificationProvider().registerWSIAppGamificiationAchievementsListener(this);
        wsiApp.getSettingsManager().getSettings(WSIAppGamificationSettings.class)
                                   .addWSIAppGamificationSettingsChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        final WSIApp wsiApp = getWSIApp();
        wsiApp.getGamificationProvider().unregisterWSIAppGamificiationAchievementsListener(this);
        wsiApp.getSettingsManager().getSettings(WSIAppGamificationSettings.class)
                                   .removeWSIAppGamificationSettingsChangeListener(this);
        // Both listeners are removed before the superclass detach runs.
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        if (mInternalOnClickListener != null) {
            mInternalOnClickListener.onClick(view);
        }
        // This action is reported on every click, after the external listener has run.
        getWSIApp().getGamificationProvider()
                   .onAction(WSIGamificationAction.FIRST_TIME_LAUNCHING_GAMIFICATION_ACHIEVEMENTS_SCREEN);
    }

    @Override
    public void onGamificationSettingsChanged(WSIAppGamificationSettings gamificationSettings) {
        setVisibility(gamificationSettings.isGamificationEnabled() ? View.VISIBLE : View.GONE);
    }

    private  WSIApp getWSIApp() {
        // The application context must be a WSIApp, or this cast throws ClassCastException.
        return (WSIApp)getContext().getApplicationContext();
    }
}
