/*
 * Binds the fragment's mPager field to the ViewPager with id pager in the given source view, and
 * clears it again on unbind.
 */
package com.melbetra.forest.video.base.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public class FragmentGroupViewPager_ViewBinding implements Unbinder {
  private FragmentGroupViewPager target;

  @UiThread
  public FragmentGroupViewPager_ViewBinding(FragmentGroupViewPager target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentGroupViewPager target = this.target;
    // Unbinding twice throws, because the first call nulls target before it clears mPager.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
  }
}
