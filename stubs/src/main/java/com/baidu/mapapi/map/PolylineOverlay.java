// Plain stand-in for the map SDK's polyline overlay (package-private here): draws the line's
// segments with their colours, width and dash style.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

final class PolylineOverlay extends Overlay {

    private final List<LatLng> points;
    private final List<Integer> colors;
    private final int width;
    private final int color;
    private final boolean dotted;

    PolylineOverlay(PolylineOptions options) {
        super(options.zIndex);
        points = options.points;
        colors = options.colors;
        width = options.width;
        color = options.color;
        dotted = options.dotted;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        if (points.size() < 2) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, width));
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (dotted) {
            float dash = Math.max(2, width) * 2f;
            paint.setPathEffect(new DashPathEffect(new float[] {dash, dash}, 0));
        }
        Point from = projection.toScreenLocation(points.get(0));
        for (int i = 1; i < points.size(); i++) {
            Point to = projection.toScreenLocation(points.get(i));
            if (from != null && to != null) {
                Integer segment = colors == null || colors.isEmpty()
                        ? null : colors.get(Math.min(i - 1, colors.size() - 1));
                paint.setColor(segment != null ? segment : color);
                canvas.drawLine(from.x, from.y, to.x, to.y, paint);
            }
            from = to;
        }
    }
}
