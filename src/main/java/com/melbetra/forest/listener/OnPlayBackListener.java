package com.melbetra.forest.listener;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.Node;

/**
 * Hands a car on to recorded playback, and reports the playback position.
 */
public interface OnPlayBackListener {
    void onPlayBack(Node node);

    void onBackListener(ConnectedCarInfoEntity entity);

    /**
     * currentSeconds is the playback position, in seconds.
     */
    void onCallback(int currentSeconds);
}
