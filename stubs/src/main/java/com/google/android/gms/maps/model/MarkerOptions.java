// Plain stand-in for com.google.android.gms.maps.model.MarkerOptions: collects a marker's icon,
// position, title and snippet for GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    BitmapDescriptor icon;
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    /**
     * Stored only: this stub shows no info window for title or snippet, unlike Google Maps.
     */
    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }
}
