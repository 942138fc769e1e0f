// Plain stand-in for com.google.android.gms.maps.UiSettings: holds the zoom-controls switch; the map
// draws "+" and "-" buttons at the bottom right while it is on and zooms by one level on a tap.
package com.google.android.gms.maps;

public final class UiSettings {
    private final Runnable onChange;
    boolean zoomControlsEnabled;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        onChange.run();
    }
}
