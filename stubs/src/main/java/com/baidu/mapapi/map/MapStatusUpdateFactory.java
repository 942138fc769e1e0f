// Plain stand-in for the map SDK's MapStatusUpdateFactory: creates the camera changes that the
// stand-in BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Moves to the status's target and zoom; an unset part is kept. */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        if (status == null) {
            return new MapStatusUpdate(null, Float.NaN, null);
        }
        return new MapStatusUpdate(status.target, status.zoom, null);
    }

    /** Centres the map on the point and keeps the zoom. */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN, null);
    }

    /** Changes only the zoom. */
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom, null);
    }

    /** Centres on the box and picks the largest zoom at which it fits in the view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, Float.NaN, bounds);
    }
}
