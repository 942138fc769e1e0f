// Plain stand-in for the platform SDK's vehicle state record: which device, and whether it is
// online (0 offline, 1 online, 2 alarm).
package com.ceiba.common;

public class VehicleStatusInfo {
    public String deviceId;
    public int onlineStatus;

    public VehicleStatusInfo(String deviceId, int onlineStatus) {
        this.deviceId = deviceId;
        this.onlineStatus = onlineStatus;
    }
}
