// Plain stand-in for com.google.android.gms.maps.model.VisibleRegion: the lat/lng box a Projection
// sees, made by Projection.getVisibleRegion from the view size.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng southwest, LatLng northeast) {
        // Only the bounds; Google Maps' VisibleRegion also holds the four corner points.
        this.latLngBounds = new LatLngBounds(southwest, northeast);
    }
}
