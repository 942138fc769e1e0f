// Plain stand-in for the map SDK's PolylineOptions: points, colours and width of a line to add
// to the stand-in map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    List<LatLng> points = new ArrayList<>();
    List<Integer> colors;
    int width = 5;
    int color = 0xFF000000;
    boolean dotted;
    int zIndex;

    /** Copies the points, so a sub-list view of a list changed later is safe to pass. */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
        return this;
    }

    /** Line width in pixels. */
    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    /** ARGB colour of the whole line, used when no per-segment colours are given. */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Per-segment ARGB colours; segment i uses entry i, or the last entry when there are fewer. */
    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colors = colors == null ? null : new ArrayList<>(colors);
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }

    /** Accepted for compatibility; the stand-in draws focused and unfocused lines alike. */
    public PolylineOptions focus(boolean focus) {
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new PolylineOverlay(this);
    }
}
