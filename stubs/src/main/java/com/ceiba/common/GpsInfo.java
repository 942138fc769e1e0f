// Plain stand-in for the platform SDK's GPS fix: position in millionths of a degree, speed,
// heading, mileage in 0.1 km and the fix time in epoch seconds.
package com.ceiba.common;

public class GpsInfo {
    private final String deviceId;
    private final int gpsTime;
    private final int gpsLat;
    private final int gpsLong;
    private final int speed;
    private final int angle;
    private final int miles;

    public GpsInfo(String deviceId, int gpsTime, int gpsLat, int gpsLong, int speed, int angle, int miles) {
        this.deviceId = deviceId;
        this.gpsTime = gpsTime;
        this.gpsLat = gpsLat;
        this.gpsLong = gpsLong;
        this.speed = speed;
        this.angle = angle;
        this.miles = miles;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getGpsTime() {
        return gpsTime;
    }

    public int getGpsLat() {
        return gpsLat;
    }

    public int getGpsLong() {
        return gpsLong;
    }

    public int getSpeed() {
        return speed;
    }

    public int getAngle() {
        return angle;
    }

    public int getMiles() {
        return miles;
    }
}
