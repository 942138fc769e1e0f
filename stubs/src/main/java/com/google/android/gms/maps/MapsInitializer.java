// Plain stand-in for com.google.android.gms.maps.MapsInitializer: there is nothing to start here, so
// it only keeps the application Context that BitmapDescriptorFactory.fromResource decodes with.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static Context appContext;

    private MapsInitializer() {
    }

    /** Keeps the application Context; always succeeds and returns 0. */
    public static synchronized int initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return 0;
    }

    /** The Context kept by initialize or by the first MapView, or null before either. */
    public static synchronized Context getContext() {
        return appContext;
    }
}
