package com.melbetra.forest.listener;

import com.ceiba.common.GpsInfo;

/**
 * Progress of a track replay: the fix reached (with the one before it, or null) and the end of a
 * seek. Called on the replay's timer thread.
 */
public interface OnUpdateTrackTimeListener {
    /**
     * Runs on the timer thread, so UI work must be posted to the main thread. previous is null for
     * the first fix.
     */
    void onUpdateTime(GpsInfo previous, GpsInfo current);

    void onSeekFinish();
}
