// Plain stand-in for com.google.android.gms.maps.Projection: a snapshot of the camera and view size
// that converts between lat/lng and view pixels with Web-Mercator on 256-px tiles at the camera
// zoom, the camera target sitting at the view centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        this.centerX = worldX(camera.target.longitude);
        this.centerY = worldY(camera.target.latitude);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location.longitude) - centerX + width / 2.0),
                (int) Math.round(worldY(location.latitude) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitudeAt(point.y), wrap(longitudeAt(point.x)));
    }

    /** The lat/lng box the view shows; a view wider than the whole world spans all longitudes. */
    public VisibleRegion getVisibleRegion() {
        double west = longitudeAt(0);
        double east = longitudeAt(width);
        if (east - west >= 360) {
            west = -180;
            east = 180;
        } else {
            west = wrap(west);
            east = wrap(east);
        }
        return new VisibleRegion(new LatLng(latitudeAt(height), west), new LatLng(latitudeAt(0), east));
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    private double longitudeAt(double x) {
        return (x - width / 2.0 + centerX) / worldSize * 360 - 180;
    }

    private double latitudeAt(double y) {
        double n = Math.PI * (1 - 2 * (y - height / 2.0 + centerY) / worldSize);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /** Brings a longitude into -180..180, keeping +180 for a positive input. */
    private static double wrap(double longitude) {
        double wrapped = ((longitude + 180) % 360 + 360) % 360 - 180;
        return wrapped == -180 && longitude > 0 ? 180 : wrapped;
    }
}
