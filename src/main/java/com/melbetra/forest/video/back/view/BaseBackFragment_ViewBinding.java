/*
 * Fills the seek bar and time label fields of BaseBackFragment from the layout by id when
 * constructed, and clears them again in unbind.
 */
package com.melbetra.forest.video.back.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.base.view.TextMoveLayout;
import com.melbetra.forest.video.base.view.XSeekBar;

public class BaseBackFragment_ViewBinding implements Unbinder {
  private BaseBackFragment target;

  @UiThread
  public BaseBackFragment_ViewBinding(BaseBackFragment target, View source) {
    this.target = target;

    // A required lookup fails with an exception naming the field when the id is missing or the
    // view is of another type.
    target.mXSeekBar = Utils.findRequiredViewAsType(source, R.id.realback_seekBar, "field 'mXSeekBar'", XSeekBar.class);
    target.mTextMoveLayout = Utils.findRequiredViewAsType(source, R.id.realback_textmovelayout, "field 'mTextMoveLayout'", TextMoveLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseBackFragment target = this.target;
    // Unbinding is allowed once: target is cleared first, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXSeekBar = null;
    target.mTextMoveLayout = null;
  }
}
