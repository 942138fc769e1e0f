// Plain stand-in for the device SDK's device message callback.
package com.symetia.netdevice;

import com.symetia.netdevice.devtype.STNetDevMsgType;

public interface STNetDeviceCallback {
    void deviceMsgCallback(STNetDevMsgType type, byte[] data, int arg1, int arg2);
}
