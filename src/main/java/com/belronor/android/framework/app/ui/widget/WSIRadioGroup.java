package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A radio group whose buttons an adapter makes, one per element in the adapter's order.
 */
public class WSIRadioGroup extends RadioGroup {

    public WSIRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AbstractWSIRadioGroupAdapter<?> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View button = adapter.getView(i, null, this);
            // The group keeps its checked button by id, and it reads the id as the button is added.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            addView(button);
        }
    }

    /** The position of the button with that id, as the adapter placed it; -1 when there is none. */
    public int getViewIndex(int checkedViewId) {
        return indexOfChild(findViewById(checkedViewId));
    }
}
