/*
 * Looks up the activity's progress view by id, stores it in mProgressView, and clears that field
 * again on unbind.
 */
package com.melbetra.forest.video.back.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.test.lakemvspplus.redforest.R;

/**
 * Binds the progress overlay into RealPlaybackActivity.
 */
public class RealPlaybackActivity_ViewBinding implements Unbinder {
    private RealPlaybackActivity target;

    @UiThread
    public RealPlaybackActivity_ViewBinding(RealPlaybackActivity target) {
        // When no source view is given, the activity's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealPlaybackActivity_ViewBinding(RealPlaybackActivity target, View source) {
        this.target = target;

        target.mProgressView = Utils.findRequiredView(source, R.id.progress_view, "field 'mProgressView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RealPlaybackActivity target = this.target;
        // A second unbind throws because the first one nulls target. Nulling it before the fields
        // are cleared marks the binding as used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressView = null;
    }
}
