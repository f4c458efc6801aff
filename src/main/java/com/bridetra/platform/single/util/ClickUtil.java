/*
 * Detects repeated taps: each call compares SystemClock.elapsedRealtime() with one shared static
 * timestamp, then stores the new time, so even a rejected tap restarts the window.
 */
package com.bridetra.platform.single.util;

import android.os.SystemClock;

/** 防重复点击：上一次调用距今不足 ms 毫秒即为快速点击 */
public class ClickUtil {
    private static final long NO_CLICK = -1;
    private static long lastClickTime = NO_CLICK;

    public static boolean isFastClick() {
        return isFastClick(500L);
    }

    public static boolean isFastClick(long ms) {
        return isClickedWithin(ms);
    }

    public static boolean isClickedWithin(long ms) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        // The first call ever finds NO_CLICK and returns false.
        boolean within = lastClickTime != NO_CLICK && elapsed >= 0 && elapsed < ms;
        lastClickTime = now;
        return within;
    }
}
