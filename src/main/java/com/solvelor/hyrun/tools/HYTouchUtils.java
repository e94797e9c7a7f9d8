package com.solvelor.hyrun.tools;

import android.os.SystemClock;

/**
 * Debounce for taps that start screens.
 */
public class HYTouchUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastClickTime;

    /**
     * @return true when the tap is allowed, false when it follows the last allowed one within a second
     */
    public static synchronized boolean fastclick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
