// Plain stand-in for the device SDK's login parameters of one device.
package com.symetia.netdevice;

import com.symetia.netdevice.devtype.STLinkType;

public class STNetDeviceInfo {
    public String deviceIP;
    public String username;
    public String password;
    public String proxyServerIP;
    public int proxyServerPort;
    public int plateColorID;
    public String deviceName;
    public String simCardNum;
    public STLinkType linkType;
    public boolean bProxy;

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProxyServerIP(String proxyServerIP) {
        this.proxyServerIP = proxyServerIP;
    }

    public void setProxyServerPort(int proxyServerPort) {
        this.proxyServerPort = proxyServerPort;
    }

    public void setPlateColorID(int plateColorID) {
        this.plateColorID = plateColorID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLinkType(STLinkType linkType) {
        this.linkType = linkType;
    }
}
