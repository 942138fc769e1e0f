// Plain stand-in for the map SDK's GeoCoder: answers reverse lookups with the nearest place of a
// small built-in list (PlaceList), on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    /** A place farther than this from the point is not reported. */
    private static final double MAX_DISTANCE_M = 50_000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the position and posts the result to the listener. Returns false, with no
     * result, when the option has no position.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        LatLng point = option.location;
        PlaceList.Place place = PlaceList.nearest(point);
        ReverseGeoCodeResult result = PlaceList.distanceMeters(point, place) <= MAX_DISTANCE_M
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.name())
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        mainHandler.post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (l != null) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
