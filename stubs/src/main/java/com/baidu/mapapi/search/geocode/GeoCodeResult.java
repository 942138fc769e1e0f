// Plain stand-in for the map SDK's GeoCodeResult: the (address to position) result type. The
// stand-in geocoder only answers reverse lookups, so none is ever created.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private GeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
