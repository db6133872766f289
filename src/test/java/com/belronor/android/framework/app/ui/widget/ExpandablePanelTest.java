/*
 * Checks, on a fixed mdpi screen of 360 by 640 dp, that the headline panel's first drag resizes
 * its content only by the distance moved after the panel took over the touch stream.
 */
package com.belronor.android.framework.app.ui.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belronor.android.weather.AppTestSupport;
import com.belronor.android.weather.ui.MasterActivity;
import com.welbetro.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExpandablePanelTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void theFirstDragOfTheHeadlinePanelMovesItsListByTheDragAlone() throws Exception {
        final MasterActivity activity = AppTestSupport.startApp();
        final View bar = activity.findViewById(R.id.headline_bar);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.isShown();
            }
        });
        final ExpandablePanel panel = (ExpandablePanel) bar.getParent();
        final View content = activity.findViewById(R.id.headline_panel_content);
        // Every event shares one down time and event time. The y values are offsets from a point
        // 10 px inside the bar.
        final long at = SystemClock.uptimeMillis();
        final int y = bar.getTop() + 10;
        // Past the threshold the panel takes the drag; the list follows it from there, 10 px.
        final int[] moves = {MotionEvent.ACTION_DOWN, 0, MotionEvent.ACTION_MOVE, 31, MotionEvent.ACTION_MOVE, 35,
                MotionEvent.ACTION_MOVE, 45};
        // The array holds pairs of action and y offset, so i steps by 2 and moves[i + 1] is the
        // offset. The expected height of 10 is the last move, 45, less 35, so only the final move
        // resizes the content.
        for (int i = 0; i < moves.length; i += 2) {
            panel.dispatchTouchEvent(MotionEvent.obtain(at, at, moves[i], 100, y + moves[i + 1], 0));
        }
        assertEquals(10, content.getLayoutParams().height);
    }
}
