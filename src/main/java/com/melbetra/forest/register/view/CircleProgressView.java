/*
 * Draws a light grey ring with a green arc over it, starting at the top and running clockwise,
 * whose sweep is the current value's share of the maximum; each setter redraws the view.
 */
package com.melbetra.forest.register.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circle the driver puts his face in: a grey ring that fills green with the progress.
 */
public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMaxValue = 100;
    private int mCurrentValue;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    public void setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke grows with the view but is at least 4 px, so a 400 px wide view gets 10 px.
        // Insetting the oval by the stroke keeps the whole stroke inside the bounds.
        float stroke = Math.max(4f, getWidth() / 40f);
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mOval, mPaint);
        // With a maximum of 0 or less, or no progress, only the grey ring shows.
        if (mMaxValue > 0 && mCurrentValue > 0) {
            mPaint.setColor(Color.rgb(0x2E, 0xB8, 0x5C));
            // The sweep is 360 times the capped value over the maximum: 30 of 100 gives 108
            // degrees, and values above the maximum draw a full circle.
            canvas.drawArc(mOval, -90, 360f * Math.min(mCurrentValue, mMaxValue) / mMaxValue, false, mPaint);
        }
    }
}
