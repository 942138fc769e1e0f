// Plain stand-in for the map SDK's MapStatus: the camera of the stand-in map (centre, zoom and,
// when read from the map, the visible bounds).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    /** Map centre. */
    public final LatLng target;
    /** Zoom level; NaN in a built status means "keep the current zoom". */
    public final float zoom;
    /** Visible area; filled in only by BaiduMap.getMapStatus() and status callbacks. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    /** Builds a status; a part left unset keeps the map's current value when applied. */
    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, null);
        }
    }
}
