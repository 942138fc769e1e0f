// Plain stand-in for the device SDK's device message kinds.
package com.symetia.netdevice.devtype;

public enum STNetDevMsgType {
    LOGIN,
    LOGOUT
}
