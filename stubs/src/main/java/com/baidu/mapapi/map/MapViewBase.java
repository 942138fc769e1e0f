// Plain stand-in for the map SDK's map views (shared code of MapView and TextureMapView): a
// FrameLayout that draws a light background with tile lines, the polylines and markers of its
// BaiduMap, shows the info window's view, and reports taps and double taps to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

abstract class MapViewBase extends FrameLayout {

    private final BaiduMap map;
    private final GestureDetector gestures;
    private final Paint gridPaint = new Paint();
    private InfoWindow shownWindow;
    private boolean destroyed;

    MapViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        BitmapDescriptorFactory.rememberContext(context);
        gridPaint.setColor(0xFFE2DDD3);
        gridPaint.setStrokeWidth(1);
        map = new BaiduMap(this);
        // Only taps and double taps are handled here; unlike the SDK's map view, dragging and
        // pinching neither pan nor zoom this map.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without a double-tap listener a tap need not wait for a possible second tap.
                if (!map.hasDoubleClickListener()) {
                    map.onTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (map.hasDoubleClickListener()) {
                    map.onTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.onDoubleTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    /** The one map of this view. */
    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        BitmapDescriptorFactory.rememberContext(context);
    }

    // Nothing runs in the background, so there is nothing to resume or pause.
    public void onResume() {
    }

    public void onPause() {
    }

    /** Hides the info window and stops drawing overlays and handling touches. */
    public void onDestroy() {
        destroyed = true;
        removeInfoView();
        invalidate();
    }

    /** Takes all the room it is offered, as a real map view does, whatever its children need. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(getDefaultSize(0, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getDefaultSize(0, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onViewSized();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.mapType;
        canvas.drawColor(type == 2 ? 0xFFDCE3D3 : type == 3 ? 0xFFFFFFFF : 0xFFF2EFE9);
        if (destroyed) {
            return;
        }
        drawTileLines(canvas);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.drawOrder()) {
            if (overlay.visible) {
                overlay.draw(canvas, projection);
            }
        }
    }

    /** Faint lines on the 256-pixel tile edges, so moves and zooms show on screen. */
    private void drawTileLines(Canvas canvas) {
        MapStatus s = map.status;
        double world = Projection.worldSize(s.zoom);
        int w = getWidth();
        int h = getHeight();
        double left = Projection.mercatorX(s.target.longitude) * world - w / 2.0;
        double top = Projection.mercatorY(s.target.latitude) * world - h / 2.0;
        for (double x = -Math.floorMod((long) Math.floor(left), 256L); x < w; x += 256) {
            canvas.drawLine((float) x, 0, (float) x, h, gridPaint);
        }
        for (double y = -Math.floorMod((long) Math.floor(top), 256L); y < h; y += 256) {
            canvas.drawLine(0, (float) y, w, (float) y, gridPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        gestures.onTouchEvent(event);
        return true;
    }

    /** Adds the window's view as a child, replacing the shown one. Main thread only. */
    void showInfoView(InfoWindow window) {
        removeInfoView();
        View child = window.view;
        if (child == null || destroyed) {
            return;
        }
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
        shownWindow = window;
        addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoView();
    }

    /** Main thread only. */
    void removeInfoView() {
        if (shownWindow != null) {
            removeView(shownWindow.view);
            shownWindow = null;
        }
    }

    /** Puts the info view's bottom centre at its position, moved by yOffset. Main thread only. */
    void placeInfoView() {
        InfoWindow window = shownWindow;
        if (window == null) {
            return;
        }
        Point p = map.getProjection().toScreenLocation(window.position);
        if (p == null) {
            return;
        }
        View child = window.view;
        child.setTranslationX(p.x - child.getMeasuredWidth() / 2f);
        child.setTranslationY(p.y + window.yOffset - child.getMeasuredHeight());
    }
}
