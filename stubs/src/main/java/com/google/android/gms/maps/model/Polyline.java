// Plain stand-in for com.google.android.gms.maps.model.Polyline: a line through lat/lng points on one
// GoogleMap, drawn as a round-capped stroke while visible. The constructor and draw are what
// GoogleMap uses to keep and paint it.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> layer;
    private final Runnable onChange;
    private final List<LatLng> points;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible = true;

    /** Made by GoogleMap.addPolyline; {@code layer} is the map's polyline list, {@code onChange} redraws it. */
    public Polyline(PolylineOptions options, List<Polyline> layer, Runnable onChange) {
        this.layer = layer;
        this.onChange = onChange;
        this.points = new ArrayList<>(options.points);
        paint.setStyle(Paint.Style.STROKE);
        // Google Maps defaults to butt caps and mitred joints; this stub always rounds both.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(options.width);
        paint.setColor(options.color);
    }

    public void remove() {
        if (layer.remove(this)) {
            onChange.run();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public void draw(Canvas canvas, Projection projection) {
        if (!visible || points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
