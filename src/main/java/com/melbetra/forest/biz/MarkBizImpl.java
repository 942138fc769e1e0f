/*
 * Passes talk and text commands for the device to mNetDevice and returns its results unchanged;
 * callers reach the one instance through getInstance.
 */
package com.melbetra.forest.biz;

import com.melbetra.forest.base.entity.NetDevice;
import com.symetia.common.STResponseData;

/**
 * Talk and text to the device that LoginBizImpl logged in, over the shared NetDevice.
 */
public class MarkBizImpl extends BaseBiz implements IMarkBiz {

    private static volatile MarkBizImpl instance;
    private final NetDevice mNetDevice = NetDevice.newSingletonInstance();

    private MarkBizImpl() {
    }

    public static MarkBizImpl getInstance() {
        // The volatile field lets the unlocked first check see a fully built object, and the
        // second check under the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (MarkBizImpl.class) {
                if (instance == null) {
                    instance = new MarkBizImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public int openTalk(boolean saveRecording) {
        return mNetDevice.startTalk(saveRecording);
    }

    @Override
    public int closeTalk() {
        return mNetDevice.stopTalk();
    }

    @Override
    public STResponseData sendSMSToDevice(String text) {
        return mNetDevice.sendText(text);
    }
}
