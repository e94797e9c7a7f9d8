/*
 * Puts a 10dp gap above every item, including the first; for example, at a density of 2.0 the top
 * offset is 20 pixels.
 */
package com.belnevia.wisedu.plus.ui.teacher.work.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the task cards: a gap above each card.
 */
public class TaskDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converts 10dp to pixels at the device density and truncates to an int.
        int space = (int) (10 * view.getResources().getDisplayMetrics().density);
        outRect.set(0, space, 0, 0);
    }
}
