/*
 * Connects the fragment's annotated view fields and click handlers to views in its layout. The
 * constructor looks up each required view and casts it to the field's type. Three buttons also get
 * a debouncing click listener that calls play, addFragment or back. Those three views are kept in
 * fields, so unbind can detach their listeners after it clears the fragment's view fields. The
 * base class binds and unbinds the inherited fields through the super calls.
 */
package com.melbetra.forest.video.back.view;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.melbetra.forest.redforest.R;

public class RealbackTrackFragment_ViewBinding extends BaseBackFragment_ViewBinding {
  /**
   * Set to null by unbind, so a second unbind finds it empty and throws.
   */
  private RealbackTrackFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View view2131165345, view2131165316, view2131165317;

  @UiThread
  public RealbackTrackFragment_ViewBinding(final RealbackTrackFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the layout or the view has another type;
    // the string names the field in that message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.gps_mapview, "field 'mMapView'", TextureMapView.class);
    target.mVehileText = Utils.findRequiredViewAsType(source, R.id.tv_realback_vehile, "field 'mVehileText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.tv_realback_time, "field 'mTimeText'", TextView.class);
    target.mSpeedText = Utils.findRequiredViewAsType(source, R.id.tv_realback_speed, "field 'mSpeedText'", TextView.class);
    target.mMilesText = Utils.findRequiredViewAsType(source, R.id.tv_realback_miles, "field 'mMilesText'", TextView.class);
    target.mDriverText = Utils.findRequiredViewAsType(source, R.id.tv_realback_driver, "field 'mDriverText'", TextView.class);
    target.mSpeedGroup = Utils.findRequiredViewAsType(source, R.id.rg_realback_speed, "field 'mSpeedGroup'", RadioGroup.class);
    // Looked up once and then cast, because the same view serves both a field and a click method.
    view = Utils.findRequiredView(source, R.id.iv_realback_play, "field 'mPlayImageView' and method 'play'");
    target.mPlayImageView = Utils.castView(view, R.id.iv_realback_play, "field 'mPlayImageView'", ImageView.class);
    view2131165345 = view;
    // Forwards taps to play through a debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play(p0);
      }
    });
    target.mStartTimeText = Utils.findRequiredViewAsType(source, R.id.realback_start_time, "field 'mStartTimeText'", TextView.class);
    target.mLastTimeText = Utils.findRequiredViewAsType(source, R.id.realback_end_time, "field 'mLastTimeText'", TextView.class);
    view = Utils.findRequiredView(source, com.test.lakemvspplus.redforest.R.id.header_right_iv, "field 'mRightImageView' and method 'addFragment'");
    target.mRightImageView = Utils.castView(view, com.test.lakemvspplus.redforest.R.id.header_right_iv, "field 'mRightImageView'", ImageView.class);
    view2131165317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFragment(p0);
      }
    });
    target.mTrackLayView = Utils.findRequiredView(source, R.id.lay_track, "field 'mTrackLayView'");
    // The left header button has no field; only its listener is bound, and the view is kept so it
    // can be removed.
    view = Utils.findRequiredView(source, R.id.header_left_iv, "method 'back'");
    view2131165316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RealbackTrackFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mVehileText = null;
    target.mTimeText = null;
    target.mSpeedText = null;
    target.mMilesText = null;
    target.mDriverText = null;
    target.mSpeedGroup = null;
    target.mPlayImageView = null;
    target.mStartTimeText = null;
    target.mLastTimeText = null;
    target.mRightImageView = null;
    target.mTrackLayView = null;

    // Removing the listeners stops these views from reaching the fragment after unbind.
    view2131165345.setOnClickListener(null);
    view2131165345 = null;
    view2131165317.setOnClickListener(null);
    view2131165317 = null;
    view2131165316.setOnClickListener(null);
    view2131165316 = null;

    // The base binding clears its own fields last.
    super.unbind();
  }
}
