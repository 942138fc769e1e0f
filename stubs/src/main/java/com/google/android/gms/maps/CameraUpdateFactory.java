// Plain stand-in for com.google.android.gms.maps.CameraUpdateFactory: builds the camera updates
// that GoogleMap.animateCamera applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.Objects;

/**
 * Its factory methods work before any map or MapsInitializer exists, unlike Google Maps, where
 * CameraUpdateFactory throws until the maps library has been initialized.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(Objects.requireNonNull(cameraPosition, "cameraPosition"), 0f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
