package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.welbetro.android.weather.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * The home screen's row of panels, shown when the config's UI theme is CAROUSEL: a panel for each
 * page of the config that has one, in the pages' order. Tapping a panel opens its page. The row
 * starts at the panel of the default start panel, where it has one.
 */
public class Carousel extends HorizontalScrollView {

    /** The panel of each page that has one; it is made with the activity as its context. */
    private static final Map<DestinationEndPoint, Class<? extends AbstractPanel>> PANELS =
            new EnumMap<DestinationEndPoint, Class<? extends AbstractPanel>>(DestinationEndPoint.class);

    static {
        PANELS.put(DestinationEndPoint.VIDEO, VideoPanel.class);
        PANELS.put(DestinationEndPoint.SURVEYS, SurveyPanel.class);
    }

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        final WSIAppUiSettings uiSettings = ((WSIApp) context.getApplicationContext()).getSettingsManager()
                .getSettings(WSIAppUiSettings.class);
        final LinearLayout row = new LinearLayout(context);
        addView(row);
        View startPanel = null;
        for (PageConfiguration page : uiSettings.getPagesConfiguration().getPagesConfiguration()) {
            final DestinationEndPoint destination = page.getPageEndPoint();
            if (uiSettings.getUITheme() == UITheme.CAROUSEL && PANELS.containsKey(destination)) {
                final AbstractPanel panel;
                try {
                    panel = PANELS.get(destination).getConstructor(Context.class).newInstance(context);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Can not make the panel of " + destination, e);
                }
                panel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WSIAppComponentsProvider) getContext()).getNavigator().navigateTo(destination, null,
                                Navigator.NavigationAction.PANEL_VIEW);
                    }
                });
                row.addView(panel, new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.carousel_item_holder_wigth),
                        getResources().getDimensionPixelSize(R.dimen.carousel_item_holder_height)));
                if (destination == uiSettings.getDefaultPanel().getDestinationEndPoint()) {
                    startPanel = panel;
                }
            }
        }
        setVisibility(row.getChildCount() == 0 ? GONE : VISIBLE);
        final View start = startPanel;
        if (start != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(start.getLeft(), 0);
                }
            });
        }
    }
}
