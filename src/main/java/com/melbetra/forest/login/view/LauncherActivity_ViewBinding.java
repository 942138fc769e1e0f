/*
 * Finds the splash image in the activity's view tree and stores it in the activity's field, then
 * clears that field again on unbind.
 */
package com.melbetra.forest.login.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

/**
 * Binds the splash screen's image into LauncherActivity.
 */
public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    @UiThread
    public LauncherActivity_ViewBinding(LauncherActivity target) {
        // Without a given root, the search starts at the window's decor view, so the activity's
        // content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        this.target = target;

        target.mLacuncherImageView = Utils.findRequiredViewAsType(source, R.id.launcher_image, "field 'mLacuncherImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LauncherActivity target = this.target;
        // Because target is cleared on the first unbind, a second call throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLacuncherImageView = null;
    }
}
