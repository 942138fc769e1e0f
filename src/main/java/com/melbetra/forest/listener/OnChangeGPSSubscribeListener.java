/*
 * Single-method callback that receives the Node whose GPS subscription changed.
 */
package com.melbetra.forest.listener;

import com.melbetra.forest.base.entity.Node;

public interface OnChangeGPSSubscribeListener {
    void onChangeGPSSubscribe(Node node);
}
