// Plain stand-in data for the map SDK's reverse geocoder: a few named places (approximate
// positions) and a nearest-place lookup by great-circle distance.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public final class PlaceList {

    private static final double EARTH_RADIUS_M = 6_371_000;

    public record Place(String name, double latitude, double longitude) {
    }

    /**
     * A fixed table of eight places, so any point, however far from all of them, is named after
     * one; the map SDK's real reverse geocoder asks its online service instead.
     */
    private static final Place[] PLACES = {
        new Place("Futian Civic Center", 22.543, 114.057),
        new Place("Luohu Railway Station", 22.532, 114.118),
        new Place("Shenzhen Bay Park", 22.509, 113.951),
        new Place("Canton Tower", 23.106, 113.324),
        new Place("Guangzhou Baiyun Airport", 23.392, 113.299),
        new Place("Tiananmen Square", 39.903, 116.397),
        new Place("Beijing West Railway Station", 39.895, 116.322),
        new Place("Beijing Capital Airport", 40.080, 116.585),
    };

    private PlaceList() {
    }

    /** The place closest to the point. */
    public static Place nearest(LatLng point) {
        Place best = PLACES[0];
        for (Place p : PLACES) {
            if (distanceMeters(point, p) < distanceMeters(point, best)) {
                best = p;
            }
        }
        return best;
    }

    /** Haversine distance in metres. */
    static double distanceMeters(LatLng point, Place place) {
        double lat1 = Math.toRadians(point.latitude);
        double lat2 = Math.toRadians(place.latitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.longitude() - point.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
