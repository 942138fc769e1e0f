// Plain stand-in for the map SDK's SDKInitializer: remembers the application context so the
// stand-in bitmap factory can load app resources.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    /** Read by the stand-in map package when no map view has supplied a context yet. */
    private static volatile Context appContext;

    private SDKInitializer() {
    }

    /** Stores the application context (or the given one if it has none). */
    public static void initialize(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }
}
