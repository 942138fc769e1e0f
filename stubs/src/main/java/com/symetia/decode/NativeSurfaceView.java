// Plain stand-in for the decoder's render view: shows the last decoded picture scaled to the
// view. It is ready for a decoder (getNativePoint() != 0) while it is attached and has a size.
package com.symetia.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

public class NativeSurfaceView extends View {
    private static final AtomicLong sNextPoint = new AtomicLong(1);
    private static final int[] CHANNEL_COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A,
            0xFFEF6C00, 0xFF00838F, 0xFF4E342E, 0xFF37474F};
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mBounds = new Rect();
    private volatile long mNativePoint;
    private volatile Bitmap mFrame;

    public NativeSurfaceView(Context context) {
        super(context);
    }

    public NativeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 while the view cannot be rendered into. */
    public long getNativePoint() {
        return mNativePoint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updatePoint();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePoint();
    }

    @Override
    protected void onDetachedFromWindow() {
        mNativePoint = 0;
        super.onDetachedFromWindow();
    }

    private void updatePoint() {
        boolean ready = isAttachedToWindow() && getWidth() > 0 && getHeight() > 0;
        mNativePoint = !ready ? 0 : mNativePoint != 0 ? mNativePoint : sNextPoint.getAndIncrement();
    }

    /** Decodes one picture of the given size: the channel's colour with the lines of text on it. */
    public void showFrame(int width, int height, int channel, String... lines) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(CHANNEL_COLORS[channel % CHANNEL_COLORS.length]);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(height / 8f);
        Canvas canvas = new Canvas(frame);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], width / 16f, height * (i + 2) / 8f, text);
        }
        mFrame = frame;
        postInvalidate();
    }

    public void clearFrame() {
        mFrame = null;
        postInvalidate();
    }

    /** The picture on show, or null. */
    public Bitmap getFrame() {
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = mFrame;
        if (frame == null) {
            canvas.drawColor(Color.BLACK);
            return;
        }
        mBounds.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(frame, null, mBounds, mPaint);
    }
}
