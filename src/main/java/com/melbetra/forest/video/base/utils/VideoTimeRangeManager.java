package com.melbetra.forest.video.base.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recorded time ranges of the playback on show, by key, shared by the whole app.
 */
public class VideoTimeRangeManager {
    private static final VideoTimeRangeManager sInstance = new VideoTimeRangeManager();
    private Map<Integer, List<Timestamp>> mRanges = new HashMap<>();

    /**
     * This always returns the same shared instance.
     */
    public static VideoTimeRangeManager newInstance() {
        return sInstance;
    }

    public void set(Map<Integer, List<Timestamp>> ranges) {
        // The map passed in is kept itself, so later changes to it show through get().
        mRanges = ranges;
    }

    public Map<Integer, List<Timestamp>> get() {
        return mRanges;
    }
}
