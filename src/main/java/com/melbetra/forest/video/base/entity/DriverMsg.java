package com.melbetra.forest.video.base.entity;

/**
 * A driver's sign-in (status 1) or sign-off (status 2) at a time in epoch seconds.
 */
public class DriverMsg {
    private String driverName;
    /**
     * This is in epoch seconds, not milliseconds, so multiply by 1000 before using it as
     * milliseconds.
     */
    private long time;
    /**
     * Only 1 and 2 have a meaning, and this class does not check the value.
     */
    private int status;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
