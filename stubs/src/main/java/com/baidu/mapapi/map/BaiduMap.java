// Plain stand-in for the map SDK's BaiduMap: keeps the overlays, camera status, info window and
// listeners of one stand-in MapView, and turns taps on the view into listener calls.
package com.baidu.mapapi.map;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Methods may be called from any thread. Status changes apply at once; listeners are called on
 * the main thread.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapViewBase view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    /** Centre and zoom; the bound is filled in only for copies handed out. */
    volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, null);
    volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean loaded;

    private volatile OnMarkerClickListener markerClickListener;
    private volatile OnMapClickListener mapClickListener;
    private volatile OnMapDoubleClickListener doubleClickListener;
    private volatile OnMapStatusChangeListener statusChangeListener;
    private volatile OnMapLoadedCallback loadedCallback;

    BaiduMap(MapViewBase view) {
        this.view = view;
    }

    /** 1 normal, 2 satellite, 3 blank; the stand-in only tints its background. */
    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** Current centre and zoom, with the bounds of the visible area. */
    public MapStatus getMapStatus() {
        return withBounds(status);
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** Same as setMapStatus: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** Adds a marker (returned as a Marker) or a polyline; null gives null. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        redraw();
    }

    /** Shows the window's view above its position, replacing any shown window. */
    public void showInfoWindow(InfoWindow window) {
        if (window != null) {
            runOnMain(() -> view.showInfoView(window));
        }
    }

    public void hideInfoWindow() {
        runOnMain(view::removeInfoView);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** Called once the view first has a size; at once (posted) if it already has one. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            mainHandler.post(callback::onMapLoaded);
        }
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    void redraw() {
        view.postInvalidate();
    }

    /** Overlays from bottom to top. */
    List<Overlay> drawOrder() {
        List<Overlay> list = new ArrayList<>(overlays);
        list.sort(Overlay.DRAW_ORDER);
        return list;
    }

    synchronized void onViewSized() {
        if (loaded) {
            return;
        }
        loaded = true;
        mainHandler.post(() -> {
            OnMapLoadedCallback callback = loadedCallback;
            if (callback != null) {
                callback.onMapLoaded();
            }
        });
    }

    boolean hasDoubleClickListener() {
        return doubleClickListener != null;
    }

    /** A tap hits the topmost visible marker under it, else the map. */
    void onTap(float x, float y) {
        List<Overlay> order = drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Overlay o = order.get(i);
            if (o instanceof Marker && o.visible) {
                RectF r = ((Marker) o).screenRect(projection);
                if (r != null && r.contains(x, y)) {
                    OnMarkerClickListener listener = markerClickListener;
                    if (listener != null) {
                        listener.onMarkerClick((Marker) o);
                    }
                    return;
                }
            }
        }
        // Taps that miss a marker always reach onMapClick; onMapPoiClick is never called here,
        // unlike the SDK, which reports taps on map POIs through it.
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(Projection.fromScreen(status, viewWidth(), viewHeight(), x, y));
        }
    }

    void onDoubleTap(float x, float y) {
        OnMapDoubleClickListener listener = doubleClickListener;
        if (listener != null) {
            listener.onMapDoubleClick(Projection.fromScreen(status, viewWidth(), viewHeight(), x, y));
        }
    }

    private MapStatus withBounds(MapStatus s) {
        int w = viewWidth();
        int h = viewHeight();
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(Projection.fromScreen(s, w, h, w, 0))
                .include(Projection.fromScreen(s, w, h, 0, h))
                .build();
        return new MapStatus(s.target, s.zoom, bound);
    }

    private synchronized void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus old = status;
        LatLng target = old.target;
        float zoom = old.zoom;
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            double west = Projection.mercatorX(b.southwest.longitude);
            double east = Projection.mercatorX(b.northeast.longitude);
            double north = Projection.mercatorY(b.northeast.latitude);
            double south = Projection.mercatorY(b.southwest.latitude);
            target = new LatLng(Projection.latitudeOf((north + south) / 2),
                    Projection.longitudeOf((west + east) / 2));
            int w = viewWidth();
            int h = viewHeight();
            if (w <= 0 || h <= 0) {
                // Not laid out yet: assume the map fills the screen.
                DisplayMetrics dm = view.getResources().getDisplayMetrics();
                w = dm.widthPixels;
                h = dm.heightPixels;
            }
            double spanX = (east - west) * Projection.worldSize(0);
            double spanY = (south - north) * Projection.worldSize(0);
            zoom = MAX_ZOOM;
            if (spanX > 0) {
                zoom = (float) Math.min(zoom, Math.log(w / spanX) / Math.log(2));
            }
            if (spanY > 0) {
                zoom = (float) Math.min(zoom, Math.log(h / spanY) / Math.log(2));
            }
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
        }
        status = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), null);
        MapStatus before = withBounds(old);
        MapStatus after = getMapStatus();
        mainHandler.post(() -> {
            OnMapStatusChangeListener listener = statusChangeListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(before);
                listener.onMapStatusChange(after);
                listener.onMapStatusChangeFinish(after);
            }
        });
        runOnMain(view::placeInfoView);
        redraw();
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
