// Plain stand-in for the device SDK's link protocols, each with its numeric code.
package com.symetia.netdevice.devtype;

public enum STLinkType {
    LINK_N9M(0),
    LINK_MDVR(1),
    LINK_DVR(2),
    LINK_MVSP(3),
    LINK_808(4);

    private final int value;

    STLinkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
