// Plain stand-in for com.google.android.gms.maps.GoogleMap: keeps the markers, polylines, camera,
// map type and listeners of one MapView, draws them on a plain background and turns taps into
// marker, info-window and map clicks.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int INFO_WINDOW_PADDING = 8;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final View view;
    private final Runnable redraw;
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private boolean infoWindowFramed;

    GoogleMap(View view) {
        this.view = view;
        this.redraw = view::postInvalidate;
        this.uiSettings = new UiSettings(redraw);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once (zoom clamped to 2..21) and reports the new position. */
    public void animateCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(camera);
        camera = new CameraPosition.Builder().target(next.target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom))).build();
        redraw.run();
        reportCamera();
    }

    /** Tells the camera listener the current position (after a move, or once the view has a size). */
    void reportCamera() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public void setMapType(int type) {
        mapType = type;
        redraw.run();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, redraw);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Background by map type, then polylines, markers, the shown info window and zoom controls. */
    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFFDDE3D5
                : mapType == MAP_TYPE_NONE ? 0xFFFAFAFA : 0xFFF2EFE9);
        Projection projection = getProjection();
        for (Polyline polyline : polylines) {
            polyline.draw(canvas, projection);
        }
        for (Marker marker : markers) {
            marker.draw(canvas, projection);
        }
        Rect window = infoWindowBounds(projection);
        if (window != null) {
            if (infoWindowFramed) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(window, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(Color.GRAY);
                canvas.drawRect(window, paint);
            }
            int pad = infoWindowFramed ? INFO_WINDOW_PADDING : 0;
            canvas.save();
            canvas.translate(window.left + pad, window.top + pad);
            infoWindowView.draw(canvas);
            canvas.restore();
        }
        if (uiSettings.zoomControlsEnabled) {
            drawZoomButton(canvas, zoomButton(true), "+");
            drawZoomButton(canvas, zoomButton(false), "-");
        }
    }

    /** A tap at view pixel (x, y): zoom buttons, then the info window, markers top first, then the map. */
    void onTap(float x, float y) {
        int px = Math.round(x);
        int py = Math.round(y);
        if (uiSettings.zoomControlsEnabled) {
            for (boolean zoomIn : new boolean[] {true, false}) {
                if (zoomButton(zoomIn).contains(px, py)) {
                    animateCamera(CameraUpdateFactory.zoomTo(camera.zoom + (zoomIn ? 1 : -1)));
                    return;
                }
            }
        }
        Projection projection = getProjection();
        Rect window = infoWindowBounds(projection);
        if (window != null && window.contains(px, py)) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            }
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getScreenBounds(projection).contains(px, py)) {
                // When the listener returns false, this stub only opens the info window and leaves
                // the camera where it is, while Google Maps also moves the camera to the marker by
                // default.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        if (infoWindowView != null) {
            infoWindowMarker = null;
            infoWindowView = null;
            redraw.run();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(px, py)));
        }
    }

    /** Asks the adapter for the marker's window (or framed contents); without a view none is shown. */
    private void showInfoWindow(Marker marker) {
        // With no adapter, or when both adapter methods return null, no window is shown at all,
        // whereas Google Maps shows its default window with the marker's title and snippet.
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        View contents = window == null && infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
        infoWindowMarker = window != null || contents != null ? marker : null;
        infoWindowView = window != null ? window : contents;
        infoWindowFramed = window == null;
        redraw.run();
    }

    /** Where the shown info window sits, centred above its marker's icon; null if none is shown. */
    private Rect infoWindowBounds(Projection projection) {
        if (infoWindowView == null || !markers.contains(infoWindowMarker)) {
            return null;
        }
        // The adapter's view is measured and laid out again on every draw, so later changes to it
        // show at once; Google Maps renders the info window to an image when it is opened and
        // shows later changes only after the window is opened again.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        infoWindowView.measure(unspecified, unspecified);
        infoWindowView.layout(0, 0, infoWindowView.getMeasuredWidth(), infoWindowView.getMeasuredHeight());
        int pad = infoWindowFramed ? INFO_WINDOW_PADDING : 0;
        int width = infoWindowView.getMeasuredWidth() + 2 * pad;
        int height = infoWindowView.getMeasuredHeight() + 2 * pad;
        Rect icon = infoWindowMarker.getScreenBounds(projection);
        int left = icon.centerX() - width / 2;
        return new Rect(left, icon.top - height, left + width, icon.top);
    }

    /** The "+" (zoomIn) or "-" button, 40 dp squares stacked at the bottom right. */
    private Rect zoomButton(boolean zoomIn) {
        float density = view.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * density);
        int margin = Math.round(12 * density);
        int right = view.getWidth() - margin;
        int bottom = view.getHeight() - margin - (zoomIn ? size : 0);
        return new Rect(right - size, bottom - size, right, bottom);
    }

    private void drawZoomButton(Canvas canvas, Rect button, String label) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(button, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        canvas.drawRect(button, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(button.height() * 0.6f);
        canvas.drawText(label, button.exactCenterX(), button.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
