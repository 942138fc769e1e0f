/*
 * Lets a list row be dragged left with ViewDragHelper to uncover its background, then snaps it
 * open or closed on release. Touches go from onInterceptTouchEvent and onTouchEvent to the helper,
 * whose callback limits the drag to the foreground and to the background's width. Settling runs
 * frame by frame through computeScroll. When the helper goes idle, the foreground's position
 * decides mOpened, and setOpened reports only real changes to the DragStateListener.
 */
package com.melbetra.forest.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that is swiped left to show what lies under it. The first child is the background
 * (laid out at the end, its width is how far the row opens), the second the foreground.
 */
public class DragView extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private View mBackground;
    private View mForeground;
    /**
     * True while the row is open; onLayout uses it to keep an open row shifted after a new layout.
     */
    private boolean mOpened;
    private DragStateListener mDragStateListener;

    /** Tells the row's owner what happened to it. */
    public interface DragStateListener {
        void onOpened(DragView dragView);

        void onClosed(DragView dragView);

        void onForegroundViewClick(DragView dragView, View foregroundView);

        void onBackgroundViewClick(DragView dragView, View backgroundView);
    }

    /** Tells a list's owner which row's foreground or background was tapped. */
    public interface OnDragListener {
        void onForegroundClick(int position);

        void onBackgroundClick(int position);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mForeground;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the foreground between fully open and closed: with a 120 px background, a
                // drag to -200 stays at -120 and a drag to 30 stays at 0.
                return Math.max(-mBackground.getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a horizontal drag even over a clickable
                // foreground.
                return mBackground.getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // A leftward fling opens the row and a rightward one closes it. With no velocity,
                // the row opens only past half the background width: for 120 px it opens at left
                // -70 but closes at -50.
                boolean open = xvel < 0 || (xvel == 0 && child.getLeft() < -mBackground.getWidth() / 2);
                mDragHelper.settleCapturedViewAt(open ? -mBackground.getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    // The state is read only once settling has ended, so the listener hears about
                    // the final position.
                    setOpened(mForeground.getLeft() < 0);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackground = getChildAt(0);
        mForeground = getChildAt(1);
        // A tap on an open row closes it and is not passed on.
        mForeground.setOnClickListener(v -> {
            if (mOpened) {
                closeAnim();
            } else if (mDragStateListener != null) {
                mDragStateListener.onForegroundViewClick(this, v);
            }
        });
        mBackground.setOnClickListener(v -> {
            if (mDragStateListener != null) {
                mDragStateListener.onBackgroundViewClick(this, v);
            }
        });
    }

    public void setOnDragStateListener(DragStateListener listener) {
        mDragStateListener = listener;
    }

    /** Slides the foreground back over the background. */
    public void closeAnim() {
        // smoothSlideViewTo returns false when the foreground already sits at 0, so no settle runs
        // and the state is set here instead.
        if (mDragHelper.smoothSlideViewTo(mForeground, 0, 0)) {
            postInvalidateOnAnimation();
        } else {
            setOpened(false);
        }
    }

    private void setOpened(boolean opened) {
        if (opened == mOpened) {
            return;
        }
        mOpened = opened;
        if (mDragStateListener == null) {
            return;
        }
        if (opened) {
            mDragStateListener.onOpened(this);
        } else {
            mDragStateListener.onClosed(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOpened) {
            // A new layout puts the foreground back at 0, so an open row is pushed left again.
            mForeground.offsetLeftAndRight(-mBackground.getWidth());
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view so the helper can
        // follow it.
        return true;
    }
}
