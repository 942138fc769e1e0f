// Plain stand-in for the map SDK's ReverseGeoCodeResult: the name found for a position, or an
// error code when none was found.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final String address;

    ReverseGeoCodeResult(ERRORNO error, String address) {
        super(error);
        this.address = address;
    }

    /** Name of the place found; null when error is not NO_ERROR. */
    public String getAddress() {
        return address;
    }
}
