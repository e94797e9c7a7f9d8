// Stand-in for lcodecore's TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout): pull down to
// refresh and pull up (or scroll to the end, with auto load-more) to load more, around one
// scrolling child, with a progress indicator at the top or bottom while busy.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int triggerDistance;
    private final int maxDrag;
    /**
     * The header and footer here are plain ProgressBars laid over the content, unlike the library,
     * whose default header and footer are its own animated views.
     */
    private ProgressBar header;
    private ProgressBar footer;
    private View targetView;
    private RefreshListenerAdapter listener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean enableOverScroll = true;
    private boolean overScrollBottomShow = true;

    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = getTarget();
            if (autoLoadMore && target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * density);
        maxDrag = (int) (120 * density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addIndicators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addIndicators();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    private void addIndicators() {
        if (header != null) {
            return;
        }
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(getContext());
        header.setVisibility(GONE);
        addView(header, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footer = new ProgressBar(getContext());
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The view whose scroll position decides when pulling starts: the one set, else the content. */
    private View getTarget() {
        return targetView != null ? targetView : getContent();
    }

    /** The first child that is not one of the indicators. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !target.canScrollVertically(-1) && (enableRefresh || enableOverScroll)) {
                    dragging = true;
                } else if (dy < -touchSlop && !target.canScrollVertically(1)
                        && (enableLoadmore || (enableOverScroll && overScrollBottomShow))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(-maxDrag, Math.min(maxDrag, (ev.getY() - downY) * DRAG_RATE));
                if ((offset > 0 && !enableRefresh && !enableOverScroll)
                        || (offset < 0 && !enableLoadmore && !(enableOverScroll && overScrollBottomShow))) {
                    offset = 0;
                }
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float released = content.getTranslationY();
                // The content springs back to its place on every release, even when a refresh
                // starts. The library instead holds the content pulled open by the header's height
                // until finishRefreshing.
                content.animate().translationY(0).setDuration(200).start();
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (released >= triggerDistance && enableRefresh) {
                        startRefresh();
                    } else if (released <= -triggerDistance && enableLoadmore) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Shows the refresh indicator and calls the listener's onRefresh (also with pulling disabled). */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        addIndicators();
        header.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    /**
     * This is private here, and only a pull or auto load-more reaches it. In the library,
     * startLoadMore is public, like startRefresh.
     */
    private void startLoadMore() {
        if (loadingMore || refreshing || !enableLoadmore) {
            return;
        }
        loadingMore = true;
        addIndicators();
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Sets the scrolling view that decides when pulling starts, when it is not the direct child. */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** Loads more as soon as the list is scrolled to its end, without a pull. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Lets the content follow the finger past its ends even where nothing is triggered. */
    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
    }

    /** Whether the over-scroll past the bottom end shows. */
    public void setOverScrollBottomShow(boolean overScrollBottomShow) {
        this.overScrollBottomShow = overScrollBottomShow;
    }
}
