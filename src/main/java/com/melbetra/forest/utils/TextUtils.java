package com.melbetra.forest.utils;

import android.content.Context;

/**
 * Text and locale helpers.
 */
public class TextUtils {

    /** The mask of the first n channels: 2^n - 1. */
    public static int int2Bits(int n) {
        // For example, n = 3 gives 0b111 = 7, which covers channels 0 to 2.
        return (1 << n) - 1;
    }

    /** Whether the app shows Chinese. */
    public static boolean isChinese(Context context) {
        // Only the first locale in the list counts.
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
