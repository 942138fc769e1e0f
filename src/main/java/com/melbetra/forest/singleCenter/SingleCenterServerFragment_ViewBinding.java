/*
 * Connects a SingleCenterServerFragment to views found by id under a given root view. It stores
 * one of them in the fragment's mBackImageView field and sends clicks on six views to matching
 * fragment methods. The constructor must run on the UI thread before any click arrives. unbind
 * undoes the field assignment and every listener, and works only once.
 */
package com.melbetra.forest.singleCenter;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public final class SingleCenterServerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound field and click callbacks; unbind sets it to null, and that
   * null is the marker for bindings that are already cleared.
   */
  private SingleCenterServerFragment target;

  /**
   * Each of these six view fields exists only so unbind can detach that view's click listener,
   * because the fragment keeps no reference to five of the views.
   */
  private View headerLeftView;

  private View btnOpenAllView;

  private View headerRightView;

  private View btnOpenVoiceView;

  private View videoLeftView;

  private View videoRightView;

  @UiThread
  public SingleCenterServerFragment_ViewBinding(final SingleCenterServerFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the quoted text names the field
    // and method to make that error readable.
    view = Utils.findRequiredView(source, R.id.header_left_iv, "field 'mBackImageView' and method 'toggleMenu'");
    target.mBackImageView = Utils.castView(view, R.id.header_left_iv, "field 'mBackImageView'", ImageView.class);
    headerLeftView = view;
    // The debouncing listener drops taps that come in too close together, so a double tap does not
    // call toggleMenu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, com.test.lakemvspplus.redforest.R.id.btn_open_all, "method 'openAllChannel'");
    btnOpenAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAllChannel(p0);
      }
    });
    view = Utils.findRequiredView(source, com.test.lakemvspplus.redforest.R.id.header_right_iv, "method 'videoScale'");
    headerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoScale(p0);
      }
    });
    view = Utils.findRequiredView(source, com.test.lakemvspplus.redforest.R.id.btn_open_voice, "method 'openVoice'");
    btnOpenVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openVoice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_left, "method 'videoLeft'");
    videoLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoLeft(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_right, "method 'videoRight'");
    videoRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoRight(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleCenterServerFragment target = this.target;
    // A second unbind fails here instead of running into null view fields further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call hits the guard above even if this one fails
    // partway.
    this.target = null;

    target.mBackImageView = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // classes after unbind.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    btnOpenAllView.setOnClickListener(null);
    btnOpenAllView = null;
    headerRightView.setOnClickListener(null);
    headerRightView = null;
    btnOpenVoiceView.setOnClickListener(null);
    btnOpenVoiceView = null;
    videoLeftView.setOnClickListener(null);
    videoLeftView = null;
    videoRightView.setOnClickListener(null);
    videoRightView = null;
  }
}
