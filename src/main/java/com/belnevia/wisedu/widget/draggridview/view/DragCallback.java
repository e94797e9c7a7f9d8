package com.belnevia.wisedu.widget.draggridview.view;

/**
 * Told when a DragGridView drag starts and ends, with the item's position at that moment.
 */
public interface DragCallback {
    void startDrag(int position);

    void endDrag(int position);
}
