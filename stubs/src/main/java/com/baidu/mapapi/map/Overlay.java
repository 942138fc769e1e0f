// Plain stand-in for the map SDK's Overlay: something drawn on the stand-in map (a marker or a
// polyline) that can be hidden or removed.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Overlay {

    private static final AtomicLong COUNTER = new AtomicLong();

    /** Drawing order: overlays raised with setToTop last, then by zIndex, then by age. */
    static final Comparator<Overlay> DRAW_ORDER = Comparator
            .comparingLong((Overlay o) -> o.topStamp)
            .thenComparingInt(o -> o.zIndex)
            .thenComparingLong(o -> o.seq);

    final long seq = COUNTER.incrementAndGet();
    final int zIndex;
    volatile long topStamp;
    volatile boolean visible = true;
    /** The map showing this overlay; null once removed. */
    volatile BaiduMap map;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    static long nextStamp() {
        return COUNTER.incrementAndGet();
    }

    /** Takes the overlay off its map; later calls do nothing. */
    public void remove() {
        BaiduMap m = map;
        map = null;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    /** Redraws the map after a change. */
    void changed() {
        BaiduMap m = map;
        if (m != null) {
            m.redraw();
        }
    }

    abstract void draw(Canvas canvas, Projection projection);
}
