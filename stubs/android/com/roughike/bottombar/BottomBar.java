// Stand-in for the BottomBar library (com.roughike.bottombar), which no registry serves: a row of
// tabs (its child views) that reports the id of the tab selected.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener onTabSelectListener;
    private int selectedTabId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setOnClickListener(v -> selectTab(v.getId()));
        }
        if (getChildCount() > 0)
            selectedTabId = getChildAt(0).getId();
    }

    /** The listener is told the current tab at once, then each tab tapped. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
        if (listener != null && selectedTabId != View.NO_ID)
            listener.onTabSelected(selectedTabId);
    }

    private void selectTab(int tabId) {
        selectedTabId = tabId;
        if (onTabSelectListener != null)
            onTabSelectListener.onTabSelected(tabId);
    }
}
