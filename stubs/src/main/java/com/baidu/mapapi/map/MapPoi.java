// Plain stand-in for the map SDK's MapPoi: the type of a clicked map point of interest. The
// stand-in map shows no points of interest, so none is ever created.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
