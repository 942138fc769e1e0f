/*
 * Extends the native decoder surface with a channel number and three optional listeners. When the
 * view first gets a non-zero size and the native side reports a non-zero pointer, it reports the
 * surface as created. A gesture detector turns confirmed single taps into focus calls and double
 * taps into double-tap calls, each carrying the channel last set. The channel must be set before
 * layout, since the creation call reads it then.
 */
package com.melbetra.forest.video.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.symetia.decode.NativeSurfaceView;

/**
 * One video tile's render surface. Tells its page when the surface is ready to be played into,
 * and when the tile is tapped (focus) or double-tapped (single/grid switch).
 */
public class VideoSurfaceView extends NativeSurfaceView {

    public interface OnSurfaceViewListener {
        void onSurfaceCreated(int channel);
    }

    public interface OnVideoFrameDoubleTapListener {
        void onVideoFrameDoubleTapListener(int channel);
    }

    public interface OnVideoFrameFocusListener {
        void onVideoFrameFocusListener(int channel);
    }

    /**
     * The channel passed to every listener; it stays 0 until setChannel is called.
     */
    private int mChannel;
    private OnSurfaceViewListener mOnSurfaceViewListener;
    private OnVideoFrameDoubleTapListener mDoubleTapListener;
    private OnVideoFrameFocusListener mFocusListener;
    private final GestureDetector mGestureDetector;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector and the view receive the rest of the
                // gesture, so taps can be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mFocusListener != null) {
                    mFocusListener.onVideoFrameFocusListener(mChannel);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null) {
                    mDoubleTapListener.onVideoFrameDoubleTapListener(mChannel);
                }
                return true;
            }
        });
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public void setOnSurfaceViewListener(OnSurfaceViewListener listener) {
        mOnSurfaceViewListener = listener;
    }

    public void setVideoFrameDoubleTapListener(OnVideoFrameDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public void setVideoFrameFocusListener(OnVideoFrameFocusListener listener) {
        mFocusListener = listener;
    }

    /** The surface is created when the view first gets a size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw * oldh is 0 when the old size was empty, as on the first layout (0x0 to 540x405). A
        // resize from 540x405 to 1080x810 does not call the listener again.
        if (oldw * oldh == 0 && getNativePoint() != 0 && mOnSurfaceViewListener != null) {
            mOnSurfaceViewListener.onSurfaceCreated(mChannel);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
