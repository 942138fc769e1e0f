/*
 * Draws the recorded ranges of one day as bars over a SeekBar's track, and hands the SeekBar's
 * change events on to its own listener with an XSeekBar argument. setTimeRange keeps a copy of the
 * ranges and asks for a redraw; onDraw then maps each range's start and end seconds onto the
 * padded width. getMaxSeconds reads the same list.
 */
package com.melbetra.forest.video.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.melbetra.forest.video.base.utils.Timestamp;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback time bar: a seek bar that also shows the day's recorded ranges (drawn over the
 * whole day) and reports drags to its own listener.
 */
public class XSeekBar extends SeekBar {
    /**
     * Seconds in a day, 86400: onDraw maps a second of the day to a fraction of the track width.
     */
    private static final int DAY_SECONDS = 24 * 3600;
    private final Paint mRangePaint = new Paint();
    /**
     * Never null: setTimeRange turns null into an empty list, so onDraw and getMaxSeconds need no
     * check.
     */
    private List<Timestamp> mTimeRange = new ArrayList<>();
    private OnSeekBarChangeListener mListener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(XSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(XSeekBar seekBar);

        void onStopTrackingTouch(XSeekBar seekBar);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRangePaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        // The base class's listener slot holds this forwarder. The public setter below takes the
        // XSeekBar interface, so a caller registers there. Passing a plain
        // SeekBar.OnSeekBarChangeListener still reaches this base method and would replace the
        // forwarder.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(XSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(XSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(XSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** The recorded ranges to show, in seconds of the day. */
    public void setTimeRange(List<Timestamp> timeRange) {
        // Copying means later changes to the caller's list are not drawn until the next call.
        mTimeRange = timeRange == null ? new ArrayList<>() : new ArrayList<>(timeRange);
        invalidate();
    }

    /** The end of the last recorded range, in seconds of the day; 0 without ranges. */
    public int getMaxSeconds() {
        int max = 0;
        for (Timestamp range : mTimeRange) {
            // The ranges need not be sorted: for [0, 600] and [3600, 4000] in either order the
            // result is 4000.
            max = Math.max(max, range.getEnd());
        }
        return max;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        // Half the bar's thickness is 2 dp; with a density of 3 that is 6 px, so the bar is 12 px
        // tall around the middle.
        float half = getResources().getDisplayMetrics().density * 2;
        float middle = getHeight() / 2f;
        for (Timestamp range : mTimeRange) {
            // Drawn after super.onDraw, so the bars lie over the track and thumb. Width is a
            // float, so width * start is not integer math. For example, a width of 1000 and a
            // start of 43200 gives left + 500.
            canvas.drawRect(left + width * range.getStart() / DAY_SECONDS, middle - half,
                    left + width * range.getEnd() / DAY_SECONDS, middle + half, mRangePaint);
        }
    }
}
