/*
 * Watches each layout of the activity's decor view and compares the visible window height with the
 * previous one: a drop of more than MIN_KEYBOARD_HEIGHT pixels reports the keyboard as shown, and
 * a rise of more than that reports it hidden.
 */
package com.melbetra.forest.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View rootView = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the last height; 0 means no height has been
        // seen yet.
        int[] lastVisibleHeight = {0};
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            int last = lastVisibleHeight[0];
            lastVisibleHeight[0] = visibleHeight;
            // The first layout only records the height. For example, 1800 followed by 1100 calls
            // keyBoardShow(700).
            if (last == 0 || last == visibleHeight) {
                return;
            }
            if (last - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardShow(last - visibleHeight);
            } else if (visibleHeight - last > MIN_KEYBOARD_HEIGHT) {
                listener.keyBoardHide(visibleHeight - last);
            }
        });
    }
}
