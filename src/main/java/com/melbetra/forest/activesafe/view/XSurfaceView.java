/*
 * A surface view that sends every touch to a gesture detector and broadcasts a double tap as an
 * event carrying this view's channel number. All three constructors run init, so the detector
 * exists before any touch arrives. Down, single-tap, scroll and fling callbacks only log or return
 * the default result. The channel is 0 until setChannel is called, so a view whose channel was
 * never set reports channel 0.
 */
package com.melbetra.forest.activesafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.utils.LogManager;

import org.greenrobot.eventbus.EventBus;

public class XSurfaceView extends SurfaceView {

    private static final String TAG = "XSurfaceView";

    private int mChannel;

    private GestureDetector mGestureDetector;

    public XSurfaceView(Context context) {
        super(context);

        init();
    }

    public XSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public XSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new MySimpleOnGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogManager.d(TAG, "onTouchEvent(" + event + ")");

        mGestureDetector.onTouchEvent(event);

        // Returning true consumes the down event. That keeps the rest of the gesture coming to
        // this view, so the detector can see the second tap.
        return true;
    }

    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogManager.d(TAG, "onDoubleTap()");

            // Subscribers on the default EventBus learn from the event which channel was
            // double-tapped.
            EventBus.getDefault().post(new MessageEvent.ActivesafeDoubleEvent(mChannel));


            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogManager.d(TAG, "onScroll(" + distanceX + "," + distanceY + ")");

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogManager.d(TAG, "onFling()");

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Call this before the user can double-tap, or the event carries the previous or default
     * channel.
     */
    public void setChannel(int channel) {
        mChannel = channel;
    }
}
