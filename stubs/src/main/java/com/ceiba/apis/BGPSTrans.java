// Plain stand-in for the platform SDK's coordinate conversion: GPS (WGS-84) to the map's BD-09
// coordinates, through the national GCJ-02 offset (not applied outside China).
package com.ceiba.apis;

public final class BGPSTrans {
    private static final double AXIS = 6378245.0;
    private static final double ECCENTRICITY2 = 0.00669342162296594323;
    private static final double BD_FACTOR = Math.PI * 3000.0 / 180.0;

    private BGPSTrans() {
    }

    /** Converts one WGS-84 position; the results go into outLat[0] and outLng[0]. */
    public static void TransBDGPS(double lat, double lng, double[] outLat, double[] outLng) {
        double gcjLat = lat;
        double gcjLng = lng;
        if (lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
            double radLat = lat / 180.0 * Math.PI;
            double magic = 1 - ECCENTRICITY2 * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            gcjLat += offsetLat(lng - 105.0, lat - 35.0) * 180.0
                    / ((AXIS * (1 - ECCENTRICITY2)) / (magic * sqrtMagic) * Math.PI);
            gcjLng += offsetLng(lng - 105.0, lat - 35.0) * 180.0
                    / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        }
        double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * BD_FACTOR);
        double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * BD_FACTOR);
        outLng[0] = z * Math.cos(theta) + 0.0065;
        outLat[0] = z * Math.sin(theta) + 0.006;
    }

    private static double offsetLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
