// Plain stand-in for the map SDK's BitmapDescriptor: wraps the bitmap a marker is drawn with.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The wrapped bitmap; it may have been recycled. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Recycles the bitmap; markers still using it then draw a plain dot. */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
