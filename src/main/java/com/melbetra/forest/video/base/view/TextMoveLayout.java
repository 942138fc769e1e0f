package com.melbetra.forest.video.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The time label above a playback time bar: it moves along with the bar's thumb.
 */
public class TextMoveLayout extends TextView {
    /** The playback time bars run from 0 to this. */
    private static final int MAX_PROGRESS = 10000;
    private int mProgress;

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text where the thumb of a bar at this progress is. */
    public void setProgress(int progress, String text) {
        // Clamping to 0..10000 keeps the text inside the view.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = getPaint().measureText(getText().toString()) + getPaddingLeft() + getPaddingRight();
        canvas.save();
        // The shift is the free width times the progress share. For example, 600 px free at 2500
        // moves the text 150 px. Text wider than the view stays at 0.
        canvas.translate(Math.max(0, getWidth() - textWidth) * mProgress / MAX_PROGRESS, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
