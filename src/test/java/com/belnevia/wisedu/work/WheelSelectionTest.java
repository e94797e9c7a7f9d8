/*
 * Builds a wheel in the Robolectric application, moves it after the notifier exists, and checks
 * which index reaches the listener.
 */
package com.belnevia.wisedu.work;

import com.bigkoo.pickerview.lib.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.WheelViewSelectionNotifier;

import static org.junit.Assert.assertEquals;

/** WheelViewSelectionNotifier reports the item the wheel is on when it runs. */
@RunWith(RobolectricTestRunner.class)
public class WheelSelectionTest {

    @Test
    public void notifierReportsTheWheelsItemWhenItRuns() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the index; -1 shows that the listener never
        // ran.
        final int[] selected = {-1};
        wheel.onItemSelectedListener = index -> selected[0] = index;
        wheel.setCurrentItem(1);
        Runnable notifier = new WheelViewSelectionNotifier(wheel);
        // The move from 1 to 2 comes after construction, so a notifier that kept the item from
        // construction would report 1.
        wheel.setCurrentItem(2);
        notifier.run();
        assertEquals(2, selected[0]);
    }
}
