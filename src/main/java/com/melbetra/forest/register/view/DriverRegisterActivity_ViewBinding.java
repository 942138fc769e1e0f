/*
 * ButterKnife binding that looks up the progress view in the activity's view tree, stores it in
 * the activity's field, and clears that field on unbind, which may run only once per instance.
 */
package com.melbetra.forest.register.view;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public final class DriverRegisterActivity_ViewBinding implements Unbinder {
  private DriverRegisterActivity target;

  @UiThread
  public DriverRegisterActivity_ViewBinding(DriverRegisterActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverRegisterActivity_ViewBinding(DriverRegisterActivity target, View source) {
    this.target = target;

    target.mProgressView = Utils.findRequiredView(source, R.id.driver_progress_view, "field 'mProgressView'");
  }

  @Override
  public void unbind() {
    DriverRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
  }
}
