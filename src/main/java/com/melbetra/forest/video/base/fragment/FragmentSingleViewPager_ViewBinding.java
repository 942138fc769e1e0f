/*
 * Binds mPager of FragmentSingleViewPager to the ViewPager with id pager under the source view;
 * unbind clears it.
 */
package com.melbetra.forest.video.base.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public class FragmentSingleViewPager_ViewBinding implements Unbinder {
  private FragmentSingleViewPager target;

  @UiThread
  public FragmentSingleViewPager_ViewBinding(FragmentSingleViewPager target, View source) {
    this.target = target;

    // Throws when the view is missing or is not a ViewPager, and the message names the field.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSingleViewPager target = this.target;
    // A second unbind throws, since target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
  }
}
