// Plain stand-in for com.google.android.gms.maps.model.BitmapDescriptor: wraps the Bitmap a marker
// draws as its icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
