// Stand-in for the app's customised HighLight (zhy.com.highlight, a guide overlay library), whose
// addHighLight takes the app's TipOffset and TipViewStyle.
// It dims the anchor, cuts a rounded hole around each highlighted view, and shows that view's tip
// layout beside it; in "next" mode the highlights show one at a time.
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.TipOffset;
import unnamed.TipViewStyle;

public class HighLight {

    private static final class Item {
        final View view;
        final int layoutId;
        final int clickId;
        final View.OnClickListener listener;
        final TipOffset offset;
        final TipViewStyle style;

        Item(View view, int layoutId, int clickId, View.OnClickListener listener, TipOffset offset, TipViewStyle style) {
            this.view = view;
            this.layoutId = layoutId;
            this.clickId = clickId;
            this.listener = listener;
            this.offset = offset;
            this.style = style;
        }
    }

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    private ViewGroup anchor;
    private boolean autoRemove = true;
    private boolean intercept = true;
    private boolean next;
    private Overlay overlay;

    public HighLight(Context context) {
        this.context = context;
    }

    /** A tap anywhere on the overlay removes it. */
    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    /** The overlay keeps touches from the views under it. */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /** Shows the highlights one at a time, moving on with next(). */
    public HighLight enableNext() {
        this.next = true;
        return this;
    }

    /** The layout the overlay covers; the highlighted views lie inside it. */
    public HighLight anchor(View anchor) {
        this.anchor = (ViewGroup) anchor;
        return this;
    }

    /** Adds a highlight on view with the tip layout tipLayoutId; a tap on its clickId view calls listener. */
    public HighLight addHighLight(View view, int tipLayoutId, int clickId, View.OnClickListener listener,
                                  TipOffset offset, TipViewStyle style) {
        items.add(new Item(view, tipLayoutId, clickId, listener, offset, style));
        return this;
    }

    /** Whether the highlights show one at a time. */
    public boolean isNext() {
        return next;
    }

    /** Shows the next highlight, or removes the overlay after the last one. */
    public HighLight next() {
        if (overlay != null) {
            if (overlay.current + 1 < items.size()) {
                overlay.showFrom(overlay.current + 1);
            } else {
                remove();
            }
        }
        return this;
    }

    public HighLight show() {
        if (overlay != null || anchor == null || items.isEmpty()) {
            return this;
        }
        overlay = new Overlay(context);
        overlay.setClickable(intercept);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoRemove) {
                    remove();
                }
            }
        });
        anchor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.showFrom(0);
        return this;
    }

    public HighLight remove() {
        if (overlay != null) {
            anchor.removeView(overlay);
            overlay = null;
        }
        return this;
    }

    /** Dims its area, with holes over the shown highlights and their tips beside them. */
    private final class Overlay extends FrameLayout {

        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Item> shown = new ArrayList<>();
        private final List<View> tips = new ArrayList<>();
        int current;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showFrom(int index) {
            current = index;
            removeAllViews();
            shown.clear();
            tips.clear();
            int end = next ? index + 1 : items.size();
            for (int i = index; i < end; i++) {
                final Item item = items.get(i);
                View tip = LayoutInflater.from(getContext()).inflate(item.layoutId, this, false);
                View clickView = tip.findViewById(item.clickId);
                if (clickView != null && item.listener != null) {
                    clickView.setOnClickListener(item.listener);
                }
                addView(tip);
                shown.add(item);
                tips.add(tip);
            }
            requestLayout();
            invalidate();
        }

        private RectF rectOf(View view) {
            int[] mine = new int[2];
            int[] its = new int[2];
            getLocationInWindow(mine);
            view.getLocationInWindow(its);
            float left = its[0] - mine[0];
            float top = its[1] - mine[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < tips.size(); i++) {
                Item item = shown.get(i);
                View tip = tips.get(i);
                RectF rect = rectOf(item.view);
                boolean below = item.style == null || item.style.below;
                int x = (int) rect.left + (item.offset == null ? 0 : item.offset.offsetX);
                int y = (below ? (int) rect.bottom : (int) rect.top - tip.getMeasuredHeight())
                        + (item.offset == null ? 0 : item.offset.offsetY);
                tip.layout(x, y, x + tip.getMeasuredWidth(), y + tip.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xCC000000);
            for (Item item : shown) {
                float radius = item.style == null ? 0 : item.style.cornerRadius;
                canvas.drawRoundRect(rectOf(item.view), radius, radius, clearPaint);
            }
        }
    }
}
