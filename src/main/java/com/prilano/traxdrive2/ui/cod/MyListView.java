/*
 * A ListView that measures itself tall enough for all of its rows instead of scrolling within a
 * fixed height.
 */
package com.prilano.traxdrive2.ui.cod;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public MyListView(Context context) {
        super(context);

    }

    public MyListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

    }

    // Measures with an effectively unbounded height so every row is laid out.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size within a MeasureSpec's size bits, because its top two
        // bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
