package com.prilano.traxdrive2.utilities.reorder;

/**
 * An adapter whose rows can be dragged to another position.
 */
public interface ItemTouchHelperAdapter {

    /** A row was dragged from one position to the next; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /** The drag has ended. */
    void onItemFinished();
}
