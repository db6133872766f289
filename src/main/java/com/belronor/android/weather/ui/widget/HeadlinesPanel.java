/*
 * The panel listens to the headlines manager only while it is attached to a window, and each
 * update rebuilds its title, list and swipe bar from the set of active headlines. A tapped list
 * row runs its headline with this panel as the context, and the bar's item adapters are given the
 * panel too. That context hands out the app, the activity and the components provider by casting
 * the view's own context. Whether the bar starts with the impact-day page depends only on the
 * first headline in the set's iteration order.
 */
package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.Location;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.widget.ExpandablePanel;
import com.belronor.android.framework.app.ui.widget.HeadlineAdapter;
import com.belronor.android.framework.app.ui.widget.HeadlineItemAdapter;
import com.belronor.android.framework.app.ui.widget.HeadlineItemAdapterImpl;
import com.belronor.android.framework.app.ui.widget.ImpactDayHeadlineItemAdapterImpl;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.ui.adapter.headline.HeadlinesAdapter;
import com.welbetro.android.weather.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The headline panel of the home screen: a bar of the current location's headlines to swipe
 * through, and a handle that opens the list of them. On a day with a high-priority headline the
 * bar starts with the impact-day page. Tapping a headline runs it. Without headlines the panel is
 * hidden.
 */
public class HeadlinesPanel extends ExpandablePanel implements HeadlinesUpdatesListener,
        HeadlineItem.HeadlinesContext {

    /** A headline of this priority or less makes an impact day. */
    private static final int MAX_HIGH_PRIORITY = 99;

    public HeadlinesPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow come in pairs, so the manager
        // holds the panel only while it is in a window.
        getWSIApp().getHeadlinesManager().registerHeadlinesUpdatesListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getWSIApp().getHeadlinesManager().unregisterHeadlinesUpdatesListener(this);
        super.onDetachedFromWindow();
    }

    /** The panel opens its list as high as it was at its last layout: it is measured again at a new height. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onSizeChanged is called during a layout pass, so the new layout request is posted to run
        // after that pass ends.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public void onHeadlineUpdated(Location location, Set<HeadlineItem> activeHeadlineItems) {
        // The set is copied into a list so headlines can be taken by position; their order is
        // whatever order the set iterates in.
        final List<HeadlineItem> headlines = new ArrayList<HeadlineItem>(activeHeadlineItems);
        setVisibility(headlines.isEmpty() ? View.GONE : View.VISIBLE);
        // With no headlines the panel is hidden and nothing is rebuilt, so the last adapters stay
        // set on the hidden views.
        if (headlines.isEmpty()) {
            return;
        }
        ((TextView) findViewById(R.id.headline_panel_title)).setText(
                getResources().getString(R.string.headline_panel_title_text, headlines.size()));

        final ListView list = (ListView) findViewById(R.id.headline_panel_listview);
        list.setAdapter(new HeadlinesAdapter(getContext(), headlines));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((HeadlineItem) parent.getItemAtPosition(position)).performInteraction(HeadlinesPanel.this);
            }
        });

        final HeadlineItemAdapter itemAdapter;
        // Only the first headline decides: a first headline of priority 50 gives the impact-day
        // page, while one of priority 100 gives plain pages even if a later headline has priority
        // 10.
        if (headlines.get(0).getPriority() <= MAX_HIGH_PRIORITY) {
            final View impactDayView = LayoutInflater.from(getContext()).inflate(R.layout.impact_day_page, null);
            itemAdapter = new ImpactDayHeadlineItemAdapterImpl(getContext(), this, impactDayView);
            impactDayView.setVisibility(View.VISIBLE);
        } else {
            itemAdapter = new HeadlineItemAdapterImpl(getContext(), this);
        }
        ((ViewPager) findViewById(R.id.headline_bar)).setAdapter(new HeadlineAdapter(headlines, itemAdapter));
    }

    @Override
    public WSIApp getWSIApp() {
        // The application context must be a WSIApp, or this cast throws ClassCastException.
        return (WSIApp) getContext().getApplicationContext();
    }

    @Override
    public WSIAppFragmentActivity getTargetActivity() {
        // The panel must sit in an activity that is both a WSIAppFragmentActivity and a
        // WSIAppComponentsProvider, or this cast and the one below throw ClassCastException.
        return (WSIAppFragmentActivity) getContext();
    }

    @Override
    public WSIAppComponentsProvider getComponentsProvider() {
        return (WSIAppComponentsProvider) getContext();
    }
}
