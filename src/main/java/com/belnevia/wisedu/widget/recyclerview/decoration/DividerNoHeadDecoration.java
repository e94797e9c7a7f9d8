/*
 * Reserves and paints an 8dp light-grey band below each row whose adapter position is at or past
 * the header count. getItemOffsets makes the room and onDraw fills that same room, and both decide
 * through hasDivider.
 */
package com.belnevia.wisedu.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.module.basis.util.ui.UIUtils;

/**
 * A grey gap under every row after the first headCount header rows; the headers get none.
 */
public class DividerNoHeadDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int headCount;

    public DividerNoHeadDecoration() {
        this(0);
    }

    public DividerNoHeadDecoration(int headCount) {
        this.headCount = headCount;
        paint.setColor(0xFFF4F4F4);
        height = UIUtils.dip2px(8);
    }

    /**
     * NO_POSITION comes back for a child that is being removed or is not yet bound, and such rows
     * get neither space nor paint. With headCount 2, positions 0 and 1 get nothing and 2 onward
     * get the band.
     */
    private boolean hasDivider(int position) {
        return position != RecyclerView.NO_POSITION && position >= headCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view))) {
            // Only the bottom offset is set, so the band sits under the row.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child))) {
                continue;
            }
            // The band starts at the child's bottom edge and spans the parent's width between its
            // left and right padding.
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
