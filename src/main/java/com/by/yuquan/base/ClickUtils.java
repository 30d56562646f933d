package com.by.yuquan.base;

/**
 * Drops repeated taps: a click may go ahead only when the last one that went ahead is at least
 * MIN_DELAY_TIME ms ago.
 */
public class ClickUtils {
    private static final int MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }
}
