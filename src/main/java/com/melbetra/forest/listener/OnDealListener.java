package com.melbetra.forest.listener;

import com.melbetra.forest.activesafe.entity.HandleType;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;

/**
 * Told when the user starts dealing with a car by talk or text.
 */
public interface OnDealListener {
    /**
     * Called as dealing with entity starts. type tells whether it is by talk or by text.
     */
    void onStartDeal(ConnectedCarInfoEntity entity, HandleType type);
}
