// Plain stand-in for the map SDK's Projection: Web-Mercator conversion between LatLng and view
// pixels for the stand-in map (256-pixel tiles, view centre = map target).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Always uses the map's current status and view size. */
public final class Projection {

    private static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** View pixel of a point (may lie outside the view); null gives null. */
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        MapStatus s = map.status;
        double world = worldSize(s.zoom);
        double x = (mercatorX(latLng.longitude) - mercatorX(s.target.longitude)) * world
                + map.viewWidth() / 2.0;
        double y = (mercatorY(latLng.latitude) - mercatorY(s.target.latitude)) * world
                + map.viewHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** Point shown at a view pixel; null gives null. */
    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        return fromScreen(map.status, map.viewWidth(), map.viewHeight(), point.x, point.y);
    }

    static LatLng fromScreen(MapStatus s, int width, int height, double x, double y) {
        double world = worldSize(s.zoom);
        double mx = mercatorX(s.target.longitude) + (x - width / 2.0) / world;
        double my = mercatorY(s.target.latitude) + (y - height / 2.0) / world;
        return new LatLng(latitudeOf(my), longitudeOf(mx));
    }

    /** Width of the whole world in pixels at a zoom level. */
    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world width, 0 at 180 W. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world height, 0 at the top. */
    static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double mercatorX) {
        return mercatorX * 360.0 - 180.0;
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
