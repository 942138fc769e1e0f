package com.melbetra.forest.video.base.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Video screen helpers.
 */
public class VideoUtils {

    /** True while the screen is in portrait orientation. */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
