// Plain stand-in for the platform SDK's push listener: the UAP connection hands it the online
// state and GPS fixes of the subscribed vehicles.
package com.ceiba.apis;

import com.ceiba.common.GpsInfo;
import com.ceiba.common.VehicleStatusInfo;

public interface IRegisterIOTCListener {
    void onVehicleStatus(VehicleStatusInfo status);

    void onGpsInfo(GpsInfo gps);
}
