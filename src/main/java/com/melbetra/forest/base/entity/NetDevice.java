package com.melbetra.forest.base.entity;

import com.symetia.netdevice.STNetDevice;

/**
 * The one device connection that login, live video and playback share.
 */
public class NetDevice extends STNetDevice {
    private static volatile NetDevice sInstance;

    private NetDevice() {
    }

    public static NetDevice newSingletonInstance() {
        // Double-checked locking: volatile makes other threads see the instance fully constructed.
        if (sInstance == null) {
            synchronized (NetDevice.class) {
                if (sInstance == null) {
                    sInstance = new NetDevice();
                }
            }
        }
        return sInstance;
    }
}
