package com.belnevia.wisedu.work;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belnevia.wisedu.AppRunner;
import com.bigkoo.pickerview.lib.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** G8: once a dragged wheel stops, WheelViewSelectionNotifier reports the wheel's current item. */
@RunWith(RobolectricTestRunner.class)
public class WheelSelectionTest {

    @Test
    public void stoppedWheelReportsItsCurrentItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entries, "@android:array/emailAddressTypes").build());
        activity.setContentView(wheel);
        final int[] selected = {-1};
        wheel.onItemSelectedListener = index -> selected[0] = index;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 50, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 50, 0));
        assertEquals(-1, selected[0]);
        AppRunner.waitFor(() -> selected[0] != -1, 2000);
        assertEquals(wheel.getCurrentItem(), selected[0]);
    }
}
