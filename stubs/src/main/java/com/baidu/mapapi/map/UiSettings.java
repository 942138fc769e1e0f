// Plain stand-in for the map SDK's UiSettings: keeps the gesture switch; the stand-in map has no
// tilt (overlooking) gesture, so the switch changes nothing on screen.
package com.baidu.mapapi.map;

public final class UiSettings {

    private volatile boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
