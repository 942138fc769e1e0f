/*
 * Implements each animation callback by only writing a debug log line, so a subclass can override
 * just the callbacks it needs while the rest keep logging.
 */
package com.melbetra.forest.listener;

import android.view.animation.Animation;

import com.melbetra.forest.utils.LogManager;

public class AnimationListenerImpl implements Animation.AnimationListener{
    private static final String TAG = AnimationListenerImpl.class.getSimpleName();

    @Override
    public void onAnimationStart(Animation animation) {
        LogManager.d(TAG, "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LogManager.d(TAG, "onAnimationEnd");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        LogManager.d(TAG, "onAnimationRepeat");
    }
}
