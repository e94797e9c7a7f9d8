/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. Every touch passes
 * through onInterceptTouchEvent, which stores the RecyclerView and feeds a GestureDetector. The
 * detector's tap and long-press handlers find the row under the finger and report it with its
 * adapter position.
 */
package com.belnevia.wisedu.plus.ui.teacher.work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into item clicks with the row's adapter
 * position.
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerViewClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap between rows or over padding finds no child and is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerViewClickListener.this.listener != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION for a row whose
                    // position is not yet known, so listeners may receive -1.
                    RecyclerViewClickListener.this.listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerViewClickListener.this.listener != null) {
                    RecyclerViewClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Stored before the event reaches the detector, because the gesture callbacks read this
        // field to look up the child.
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        // Never intercepts, so scrolling and the rows' own touch handling keep working while this
        // class only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
