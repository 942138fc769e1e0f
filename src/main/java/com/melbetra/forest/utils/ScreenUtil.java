/*
 * Reads the screen size in pixels and turns dp into pixels with the display density.
 */
package com.melbetra.forest.utils;

import android.content.Context;

/**
 * Screen size and density conversions.
 */
public class ScreenUtil {

    public static int getScreenWidthPix(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPix(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10.3 dp at density 2 gives 20.6,
        // then 21.1, then 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
