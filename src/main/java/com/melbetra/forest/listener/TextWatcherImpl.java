/*
 * Text-change listener that only logs the name of each callback at debug level, ignoring the text
 * and positions it receives; subclasses override the callbacks they need.
 */
package com.melbetra.forest.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.melbetra.forest.utils.LogManager;

public class TextWatcherImpl implements TextWatcher {
    private static final String TAG = TextWatcherImpl.class.getSimpleName();
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogManager.d(TAG, "beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogManager.d(TAG, "onTextChanged");
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogManager.d(TAG, "afterTextChanged");
    }
}
