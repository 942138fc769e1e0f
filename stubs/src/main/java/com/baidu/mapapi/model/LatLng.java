// Plain stand-in for the map SDK's LatLng: an immutable latitude/longitude pair in degrees.
package com.baidu.mapapi.model;

import java.io.Serializable;

/** Serializable so that app entities holding a LatLng can still be serialized. */
public class LatLng implements Serializable {

    private static final long serialVersionUID = 1L;

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
