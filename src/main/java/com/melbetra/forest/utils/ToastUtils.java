/*
 * A single shared instance that shows the given text as a short toast in the given context.
 */
package com.melbetra.forest.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastUtils {
    private static final ToastUtils sInstance = new ToastUtils();

    public static ToastUtils getInstance() {
        return sInstance;
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
