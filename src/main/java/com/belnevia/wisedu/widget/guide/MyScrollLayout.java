/*
 * Holds pages side by side and pages between them by dragging: onTouchEvent scrolls the content
 * with the finger, and on release a fast fling moves one page while a slower one settles on the
 * nearest page. snapToScreen starts a Scroller animation that computeScroll plays out frame by
 * frame, records the page in mCurScreen and tells the listener. The page count is mPageSize when
 * positive, else the child count.
 */
package com.belnevia.wisedu.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：子视图各占一屏，左右滑动翻页，翻页后通知 OnViewChangeListener
 */
public class MyScrollLayout extends ViewGroup {

    /**
     * Fling threshold in pixels per second, the unit set by computeCurrentVelocity(1000) below.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private int mCurScreen;
    private int mPageSize;
    private OnViewChangeListener mOnViewChangeListener;

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    /**
     * 记录当前页
     */
    public void setPosition(int position) {
        mCurScreen = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Children get this layout's own specs, so with an exact width each page is as wide as
            // the layout, which snapToScreen relies on when it multiplies the page by getWidth().
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta, which scrolls the content toward
                // the next page.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // A positive velocity is a rightward fling and goes back a page: 800 px/s on page
                // 2 snaps to page 1, while 400 px/s falls through to snapToDestination.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getPageCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private int getPageCount() {
        return mPageSize > 0 ? mPageSize : getChildCount();
    }

    private void snapToDestination() {
        int width = getWidth();
        // Rounds to the nearest page: width 1000 and scrollX 1600 give (1600 + 500) / 1000 = 2. A
        // zero width, before layout, keeps the current page and avoids dividing by zero.
        snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
    }

    /**
     * 滚动到指定页并通知翻页
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getPageCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration is twice the distance in milliseconds, so 300 px takes 600 ms; the listener
        // is told at once, before the animation ends.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        mCurScreen = whichScreen;
        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.OnViewChange(whichScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
