// Plain stand-in for com.google.android.gms.maps.CameraUpdate: a camera change made by
// CameraUpdateFactory, either a whole new position or a new zoom around the current target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    /** The position this update leads to from {@code current}, before the map clamps the zoom. */
    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position
                : new CameraPosition.Builder().target(current.target).zoom(zoom).build();
    }
}
