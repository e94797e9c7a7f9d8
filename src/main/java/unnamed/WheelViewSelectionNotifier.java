/*
 * Runnable that reports the wheel's current item to the wheel's onItemSelectedListener when it
 * runs. The listener field is read at run time, so it must be set before the runnable executes.
 */
package unnamed;

import com.bigkoo.pickerview.lib.WheelView;

public final class WheelViewSelectionNotifier implements Runnable {
    final WheelView wheelView;

    public WheelViewSelectionNotifier(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void run() {
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getCurrentItem());
    }
}
