package com.melbetra.forest.listener;

/**
 * Resizes video tiles: the channel (-1 = all tiles), the scale mode (3 = original ratio) and the
 * width-to-height ratio for the original mode (0 = not known yet).
 */
public interface OnScaleListener {
    /**
     * A channel of -1 resizes every tile. scaleValue counts only in mode 3, and is 0 until the
     * ratio is known.
     */
    void onChangeVideoSize(int channel, int scaleMode, float scaleValue);
}
