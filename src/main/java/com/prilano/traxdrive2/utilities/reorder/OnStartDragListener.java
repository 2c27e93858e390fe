package com.prilano.traxdrive2.utilities.reorder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of a row, for example when its handle is touched.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
