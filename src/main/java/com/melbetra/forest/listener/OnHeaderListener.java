package com.melbetra.forest.listener;

/**
 * Taps on a screen's header: the left (back) image and the right image.
 */
public interface OnHeaderListener {
    /**
     * Each tap passes its params as given, which may be none.
     */
    void onLeftListener(Object... params);

    void onRightListener(Object... params);
}
