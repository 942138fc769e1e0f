/*
 * Fills four view fields of FragmentSingleVideo from the source view by id, checking each view's
 * type, and clears all four on unbind.
 */
package com.melbetra.forest.video.base.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.base.view.VideoSurfaceView;

public class FragmentSingleVideo_ViewBinding implements Unbinder {
  private FragmentSingleVideo target;

  @UiThread
  public FragmentSingleVideo_ViewBinding(FragmentSingleVideo target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type, so the layout
    // must hold all four views.
    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.video_img_ch, "field 'videoSurfaceView'", VideoSurfaceView.class);
    target.mChannelLay = Utils.findRequiredViewAsType(source, R.id.lay_channle, "field 'mChannelLay'", LinearLayout.class);
    target.mChannelText = Utils.findRequiredViewAsType(source, R.id.tv_single_channel, "field 'mChannelText'", TextView.class);
    target.mChannelNameText = Utils.findRequiredViewAsType(source, R.id.tv_single_channelname, "field 'mChannelNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSingleVideo target = this.target;
    // The nulled target makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoSurfaceView = null;
    target.mChannelLay = null;
    target.mChannelText = null;
    target.mChannelNameText = null;
  }
}
