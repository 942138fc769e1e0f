/*
 * Binds a PlaybackFragment_back to the views under a root view. The constructor looks up each
 * required view by id and stores five of them in the target's fields. It also attaches debounced
 * click listeners to four views, which forward to the target's handler methods. unbind undoes this
 * by clearing the fields and listeners. It can succeed once per binding.
 */
package com.melbetra.forest.video.back.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;
import com.symetia.calendar.view.CalendarView;

public class PlaybackFragment_back_ViewBinding implements Unbinder {
  private PlaybackFragment_back target;

  /**
   * These four views are kept so unbind can remove their listeners. The header view has no target
   * field, so mHeaderLeftView is its only reference here.
   */
  private View mDateButtonView;

  private View mPlayButtonView;

  private View mGpsPlayButtonView;

  private View mHeaderLeftView;

  @UiThread
  public PlaybackFragment_back_ViewBinding(final PlaybackFragment_back target, View source) {
    this.target = target;

    View view;
    target.mCalendarGridView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarGridView'", CalendarView.class);
    // The view is taken first as a plain View so it can receive a listener, then cast to Button
    // for the field. The cast fails if the layout puts a different widget type under this id.
    view = Utils.findRequiredView(source, R.id.btn_playback_current_date, "field 'mDateButton' and method 'playBackSelectDate'");
    target.mDateButton = Utils.castView(view, R.id.btn_playback_current_date, "field 'mDateButton'", Button.class);
    mDateButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier one is still being
    // debounced, so a quick double tap calls playBackSelectDate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBackSelectDate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_palyback_video, "field 'mPlayButton' and method 'playBackVideo'");
    target.mPlayButton = Utils.castView(view, R.id.btn_palyback_video, "field 'mPlayButton'", Button.class);
    mPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBackVideo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_palyback_gps, "field 'mGpsPlayButton' and method 'playBackGps'");
    target.mGpsPlayButton = Utils.castView(view, R.id.btn_palyback_gps, "field 'mGpsPlayButton'", Button.class);
    mGpsPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBackGps(p0);
      }
    });
    target.mDeviceNameText = Utils.findRequiredViewAsType(source, R.id.tv_playback_device_name, "field 'mDeviceNameText'", TextView.class);
    // This view is bound only for its click, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.header_left_iv, "method 'toggleMenu'");
    mHeaderLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleMenu(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackFragment_back target = this.target;
    // target doubles as the bound flag. After the first unbind it is null, so a second call throws
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarGridView = null;
    target.mDateButton = null;
    target.mPlayButton = null;
    target.mGpsPlayButton = null;
    target.mDeviceNameText = null;

    // Removing each listener drops the anonymous class that captured the old target, so the views
    // no longer reach it.
    mDateButtonView.setOnClickListener(null);
    mDateButtonView = null;
    mPlayButtonView.setOnClickListener(null);
    mPlayButtonView = null;
    mGpsPlayButtonView.setOnClickListener(null);
    mGpsPlayButtonView = null;
    mHeaderLeftView.setOnClickListener(null);
    mHeaderLeftView = null;
  }
}
