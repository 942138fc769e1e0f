package com.melbetra.forest.listener;

import com.melbetra.forest.video.base.entity.VideoFrameType;

/**
 * Told how many video tiles a page now shows and in which frame type.
 */
public interface OnGroupListener {
    /**
     * channelNums is how many tiles the page now shows, laid out as videoFrameType.
     */
    void updateChannel(int channelNums, VideoFrameType videoFrameType);
}
