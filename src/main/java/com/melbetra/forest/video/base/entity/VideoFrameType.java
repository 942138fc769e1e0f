package com.melbetra.forest.video.base.entity;

/**
 * How many video tiles a page shows; get() is the tile count.
 */
public enum VideoFrameType {
    SINGLE(1),
    GROUP_FOUR(4);

    private final int mCount;

    VideoFrameType(int count) {
        mCount = count;
    }

    /**
     * The tile count of one page, for example 4 for GROUP_FOUR.
     */
    public int get() {
        return mCount;
    }
}
