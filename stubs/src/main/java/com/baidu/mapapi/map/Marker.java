// Plain stand-in for the map SDK's Marker: keeps icon, position, title and extra data, and is
// drawn by the stand-in MapView as its icon bitmap at the projected position.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    /** Size of the plain dot drawn when the marker has no usable icon bitmap. */
    static final int DOT_SIZE = 24;

    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile String title;
    private final float anchorX;
    private final float anchorY;
    private final Bundle extraInfo;

    Marker(MarkerOptions options) {
        super(options.zIndex);
        position = options.position;
        icon = options.icon;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        extraInfo = options.extraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Draws this marker above every other overlay. */
    public void setToTop() {
        topStamp = nextStamp();
        changed();
    }

    /** The Bundle given to MarkerOptions.extraInfo, or null. */
    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** Unique per marker (its creation number), so equal strings mean the same marker. */
    @Override
    public String toString() {
        return "Marker#" + seq + "{title=" + title + ", position=" + position + "}";
    }

    private Bitmap usableBitmap() {
        BitmapDescriptor d = icon;
        Bitmap b = d == null ? null : d.getBitmap();
        return b == null || b.isRecycled() ? null : b;
    }

    /** Screen rectangle of the icon, or null when the marker has no position. */
    RectF screenRect(Projection projection) {
        Point p = projection.toScreenLocation(position);
        if (p == null) {
            return null;
        }
        Bitmap b = usableBitmap();
        float w = b == null ? DOT_SIZE : b.getWidth();
        float h = b == null ? DOT_SIZE : b.getHeight();
        float left = p.x - anchorX * w;
        float top = p.y - anchorY * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        RectF r = screenRect(projection);
        if (r == null) {
            return;
        }
        Bitmap b = usableBitmap();
        if (b != null) {
            canvas.drawBitmap(b, r.left, r.top, null);
            return;
        }
        BitmapDescriptorFactory.drawDot(canvas, r.centerX(), r.centerY());
    }
}
