package com.belnevia.wisedu.widget.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items are moved by dragging: after startDrag the item follows the finger, each cell
 * it enters makes the adapter move it there, and lifting the finger ends the drag. Its adapter
 * implements DragAdapter, which also shows the delete marks that clicked() acts on. With any
 * other adapter it is a plain grid that shows all its rows.
 */
public class DragGridView extends GridView {

    public interface DragAdapter {
        /**
         * Moves the item at from to position to.
         */
        void reorder(int from, int to);

        boolean isDeleteViewVisible();

        /**
         * A click on the item's delete mark.
         */
        void onDeleteClick(int position);
    }

    private DragCallback dragCallback;
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The grid sits in a scrolling page, so it takes the height of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    private DragAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragAdapter ? (DragAdapter) adapter : null;
    }

    public boolean isDeleteViewVisible() {
        DragAdapter adapter = getDragAdapter();
        return adapter != null && adapter.isDeleteViewVisible();
    }

    public void clicked(int position) {
        DragAdapter adapter = getDragAdapter();
        if (adapter != null) {
            adapter.onDeleteClick(position);
        }
    }

    public void startDrag(int position) {
        if (position == INVALID_POSITION || getDragAdapter() == null) {
            return;
        }
        dragPosition = position;
        if (dragCallback != null) {
            dragCallback.startDrag(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    getDragAdapter().reorder(dragPosition, target);
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The grid's own gesture is cancelled, so the lift does not also count as a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                int end = dragPosition;
                dragPosition = INVALID_POSITION;
                if (dragCallback != null) {
                    dragCallback.endDrag(end);
                }
                return true;
            default:
                return true;
        }
    }
}
