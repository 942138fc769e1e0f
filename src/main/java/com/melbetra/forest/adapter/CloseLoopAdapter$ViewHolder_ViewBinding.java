/*
 * Binds each view field of a CloseLoopAdapter.ViewHolder to a child of the row view by id, and
 * clears those fields again on unbind. The constructor does every lookup at once, so a missing or
 * wrongly typed view fails while the holder is being built rather than later when a row is filled.
 * A binding can be cleared once; after that the target reference is null and unbind refuses to run
 * again.
 */
package com.melbetra.forest.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.simple.spiderman.R;

public class CloseLoopAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind; a null value marks a binding that has
   * already been cleared.
   */
  private CloseLoopAdapter.ViewHolder target;

  @UiThread
  public CloseLoopAdapter$ViewHolder_ViewBinding(CloseLoopAdapter.ViewHolder target, View source) {
    this.target = target;

    // Here image and tv_time use the R of com.simple.spiderman while the other ids use
    // com.melbetra.forest.redforest.R; each id must resolve in the layout that is bound.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // The quoted field description is used only in the exception message thrown when the id is
    // absent from the row or the found view is not of the requested type.
    target.mAlarmTypeText = Utils.findRequiredViewAsType(source, com.melbetra.forest.redforest.R.id.tv_alarm_type, "field 'mAlarmTypeText'", TextView.class);
    target.tv_deal_status = Utils.findRequiredViewAsType(source, com.melbetra.forest.redforest.R.id.tv_deal_status, "field 'tv_deal_status'", TextView.class);
    target.tv_car_infor = Utils.findRequiredViewAsType(source, com.melbetra.forest.redforest.R.id.tv_car_infor, "field 'tv_car_infor'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_speed = Utils.findRequiredViewAsType(source, com.melbetra.forest.redforest.R.id.tv_speed, "field 'tv_speed'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, com.melbetra.forest.redforest.R.id.tv_address, "field 'tv_address'", TextView.class);
    target.arrowRightImage = Utils.findRequiredViewAsType(source, com.melbetra.forest.redforest.R.id.iv_arrow_right, "field 'arrowRightImage'", ImageView.class);
    // The layout containers are looked up without a type, so they stay plain View; the adapter
    // only sets click listeners on them.
    target.arrowRightLay = Utils.findRequiredView(source, com.melbetra.forest.redforest.R.id.rl_item_arrow_right, "field 'arrowRightLay'");
    target.safeLayView = Utils.findRequiredView(source, com.melbetra.forest.redforest.R.id.lay_sofe_item, "field 'safeLayView'");
    target.fastDealView = Utils.findRequiredViewAsType(source, com.melbetra.forest.redforest.R.id.iv_fast_deal, "field 'fastDealView'", ImageView.class);
    target.fastDealLay = Utils.findRequiredView(source, com.melbetra.forest.redforest.R.id.rl_item_fast_deal, "field 'fastDealLay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CloseLoopAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.image = null;
    target.mAlarmTypeText = null;
    target.tv_deal_status = null;
    target.tv_car_infor = null;
    target.tv_time = null;
    target.tv_speed = null;
    target.tv_address = null;
    target.arrowRightImage = null;
    target.arrowRightLay = null;
    target.safeLayView = null;
    target.fastDealView = null;
    target.fastDealLay = null;
  }
}
