/*
 * Nudges a page sideways by a thousandth of a pixel only when it sits exactly one full page away;
 * for example, position 1 gives translationX -0.001, and all other positions are left untouched.
 */
package com.melbetra.forest.video.base.fragment;

import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;

public class ScrollOffsetTransformer implements ViewPager.PageTransformer {
    public static final String TAG = "ScrollOffsetTransformer";

    @Override
    public void transformPage(View view, float position) {
        if (position == -1.0F || position == 1.0F) {
            Log.e(TAG, "transformPage");
            view.setTranslationX(-0.001F * position);
        }
    }
}
