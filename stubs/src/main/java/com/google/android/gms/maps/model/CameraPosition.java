// Plain stand-in for com.google.android.gms.maps.model.CameraPosition: the camera target (shown at
// the view centre) and zoom level.
package com.google.android.gms.maps.model;

import java.util.Objects;

/**
 * Unlike the Maps SDK class, this stub keeps no tilt or bearing.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng location) {
            target = location;
            return this;
        }

        public Builder zoom(float zoomLevel) {
            zoom = zoomLevel;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(Objects.requireNonNull(target, "target"), zoom);
        }
    }
}
