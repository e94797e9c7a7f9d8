// Stand-in for Android-PickerView's WheelView (com.bigkoo.pickerview.lib): a vertical wheel of
// text items (from the layout's android:entries) that the user drags; when the finger lifts it
// settles on the nearest item and posts the app's WheelViewSelectionNotifier, which reports
// getCurrentItem() to onItemSelectedListener.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import unnamed.WheelViewSelectionNotifier;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final long SELECTED_DELAY = 200;

    public OnItemSelectedListener onItemSelectedListener;

    private final CharSequence[] items;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private int currentItem;
    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items come only from the layout's android:entries here. Android-PickerView's WheelView
        // takes its items from a WheelAdapter passed to setAdapter.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        items = entries == null ? new CharSequence[0] : entries;
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#2A2A2A"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(Color.parseColor("#A8A8A8"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < items.length; i++) {
            float itemCenter = centerY + (i - currentItem) * itemHeight + dragOffset;
            if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items[i].toString(), x, baseline, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger only rounds the drag to the nearest item and clamps it to the
                // first or last item. Android-PickerView's WheelView also flings on with the
                // finger's speed before it settles.
                int moved = Math.round(-dragOffset / itemHeight);
                currentItem = Math.max(0, Math.min(items.length - 1, currentItem + moved));
                dragOffset = 0;
                invalidate();
                if (onItemSelectedListener != null && items.length > 0) {
                    postDelayed(new WheelViewSelectionNotifier(this), SELECTED_DELAY);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
