/*
 * Converts dip to pixels using the display density, read once into a lazily created singleton.
 */
package com.by.yuquan.base;

import android.content.Context;

public class ScreenTools {
    private static ScreenTools instance;
    private final float density;

    private ScreenTools(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static ScreenTools instance(Context context) {
        if (instance == null) {
            instance = new ScreenTools(context.getApplicationContext());
        }
        return instance;
    }

    public int dip2px(int dip) {
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 2.75 gives 8.25 + 0.5,
        // truncated to 8.
        return (int) (dip * density + 0.5f);
    }
}
