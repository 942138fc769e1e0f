// Plain stand-in for the map SDK's BitmapDescriptorFactory: makes marker icons from a bitmap, an
// app drawable or a view drawn into a bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

import java.lang.reflect.Field;

public final class BitmapDescriptorFactory {

    private static final String TAG = "BitmapDescriptorFactory";
    private static final int DOT_COLOR = 0xFF3385FF;

    /** Context of the latest map view, used to load app resources. */
    private static volatile Context viewContext;

    private BitmapDescriptorFactory() {
    }

    static void rememberContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            viewContext = app != null ? app : context;
        }
    }

    /** The latest map view's context, else the one given to SDKInitializer.initialize. */
    private static Context context() {
        if (viewContext != null) {
            return viewContext;
        }
        try {
            Field f = SDKInitializer.class.getDeclaredField("appContext");
            f.setAccessible(true);
            return (Context) f.get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Wraps a copy of the bitmap, so the caller may recycle its own; null gives null. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap copy = bitmap.copy(config, false);
        return new BitmapDescriptor(copy != null ? copy : bitmap);
    }

    /**
     * Decodes an app drawable (bitmap or any Drawable drawn at its intrinsic size). An id that
     * is no drawable, or no known context, gives a plain dot so the marker still shows.
     */
    public static BitmapDescriptor fromResource(int resId) {
        Context context = context();
        if (context != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap == null) {
                    bitmap = drawableBitmap(context.getDrawable(resId));
                }
                if (bitmap != null) {
                    return new BitmapDescriptor(bitmap);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no drawable for resource 0x" + Integer.toHexString(resId), e);
            }
        }
        return new BitmapDescriptor(plainDot());
    }

    /**
     * Measures the view with unspecified size, lays it out and draws it into a bitmap. A null
     * view, or one that measures to nothing, gives a plain dot.
     */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return new BitmapDescriptor(plainDot());
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return new BitmapDescriptor(plainDot());
        }
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    private static Bitmap drawableBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Marker.DOT_SIZE;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Marker.DOT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A small filled circle with a white rim, as a bitmap. */
    private static Bitmap plainDot() {
        int size = Marker.DOT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawDot(new Canvas(bitmap), size / 2f, size / 2f);
        return bitmap;
    }

    /** Draws the plain dot centred on (cx, cy). */
    static void drawDot(Canvas canvas, float cx, float cy) {
        float radius = Marker.DOT_SIZE / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DOT_COLOR);
        canvas.drawCircle(cx, cy, radius - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius - 2, paint);
    }
}
