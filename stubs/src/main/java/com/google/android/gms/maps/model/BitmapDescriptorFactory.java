// Plain stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory: makes marker icons
// from a Bitmap or from a drawable resource, which it renders with the Context that
// MapsInitializer keeps.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.MapsInitializer;

import java.util.Objects;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(Objects.requireNonNull(image, "image"));
    }

    /** Bitmap drawables are used as they are; other drawables are drawn at their intrinsic size (32 dp if none). */
    public static BitmapDescriptor fromResource(int resourceId) {
        Context context = MapsInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("MapsInitializer.initialize(Context) has not run and no MapView exists");
        }
        Drawable drawable = context.getDrawable(resourceId);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new BitmapDescriptor(((BitmapDrawable) drawable).getBitmap());
        }
        // Google Maps' fromResource takes bitmap images only; this stub also renders other
        // drawables.
        int fallback = Math.round(32 * context.getResources().getDisplayMetrics().density);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
