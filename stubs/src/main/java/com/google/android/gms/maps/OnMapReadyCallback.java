// Plain stand-in for com.google.android.gms.maps.OnMapReadyCallback: MapView.getMapAsync calls it on
// the main looper with the view's GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
