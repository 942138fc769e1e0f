// Plain stand-in for com.google.android.gms.maps.model.Marker: a marker on one GoogleMap, its icon's
// bottom centre at its position (a red dot when no icon was given). The constructor, getScreenBounds
// and draw are what GoogleMap uses to keep, hit-test and paint it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.Projection;

import java.util.List;
import java.util.Objects;

public final class Marker {
    private static final int DEFAULT_ICON_SIZE = 28;
    private static Bitmap defaultIcon;

    private final List<Marker> layer;
    private final Runnable onChange;
    private final Bitmap icon;
    private LatLng position;

    /** Made by GoogleMap.addMarker; {@code layer} is the map's marker list, {@code onChange} redraws it. */
    public Marker(MarkerOptions options, List<Marker> layer, Runnable onChange) {
        if (options.position == null) {
            throw new IllegalArgumentException("MarkerOptions has no position");
        }
        this.layer = layer;
        this.onChange = onChange;
        // With no icon this stub draws a red dot, where Google Maps draws its default red pin.
        this.icon = options.icon != null ? options.icon.bitmap : defaultIcon();
        this.position = options.position;
    }

    public void remove() {
        if (layer.remove(this)) {
            onChange.run();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = Objects.requireNonNull(latLng, "latLng");
        onChange.run();
    }

    /** The icon's rectangle in view pixels under {@code projection}. */
    public Rect getScreenBounds(Projection projection) {
        Point anchor = projection.toScreenLocation(position);
        int left = anchor.x - icon.getWidth() / 2;
        return new Rect(left, anchor.y - icon.getHeight(), left + icon.getWidth(), anchor.y);
    }

    public void draw(Canvas canvas, Projection projection) {
        Rect bounds = getScreenBounds(projection);
        canvas.drawBitmap(icon, bounds.left, bounds.top, null);
    }

    private static synchronized Bitmap defaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = Bitmap.createBitmap(DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(defaultIcon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float half = DEFAULT_ICON_SIZE / 2f;
            paint.setColor(0xFFE53935);
            canvas.drawCircle(half, half, half - 1, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(half, half, half / 3, paint);
        }
        return defaultIcon;
    }
}
