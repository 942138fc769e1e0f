// Plain stand-in for the map SDK's SearchResult: the error code shared by search results.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only two codes here; the SDK's ERRORNO has many more.
     */
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
