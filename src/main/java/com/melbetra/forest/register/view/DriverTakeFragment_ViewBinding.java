/*
 * ButterKnife binding for the capture fragment: the constructor looks up six views in the given
 * root, stores them in the fragment's fields, and wires the confirm and retake buttons to the
 * fragment's handlers through debouncing listeners. The two button views are also kept here so
 * that unbind, which may run only once, can detach their listeners after clearing the fragment's
 * fields.
 */
package com.melbetra.forest.register.view;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public final class DriverTakeFragment_ViewBinding implements Unbinder {
  private DriverTakeFragment target;

  /**
   * Held only so unbind can remove the click listener, because the fragment's own button field is
   * nulled first.
   */
  private View takePicOkView;

  private View reTakePicView;

  @UiThread
  public DriverTakeFragment_ViewBinding(final DriverTakeFragment target, View source) {
    this.target = target;

    View view;
    target.mCameraPrewView = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPrewView'", CameraPreview.class);
    target.mCameraView = Utils.findRequiredView(source, R.id.camera_view, "field 'mCameraView'");
    target.mDetectBoxTipText = Utils.findRequiredViewAsType(source, R.id.tv_detect_box_tip, "field 'mDetectBoxTipText'", TextView.class);
    target.mCameraImageView = Utils.findRequiredViewAsType(source, R.id.iv_camera_view, "field 'mCameraImageView'", ImageView.class);
    // The description names both the field and the handler, so a missing id reports both in the
    // exception message.
    view = Utils.findRequiredView(source, R.id.btn_takepic_ok, "field 'mTakePicOkButton' and method 'takePicOk'");
    target.mTakePicOkButton = Utils.castView(view, R.id.btn_takepic_ok, "field 'mTakePicOkButton'", Button.class);
    takePicOkView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed its
    // re-enable message, so a double tap calls takePicOk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicOk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_takepic_retake, "field 'mReTakePicButton' and method 'reTakePic'");
    target.mReTakePicButton = Utils.castView(view, R.id.btn_takepic_retake, "field 'mReTakePicButton'", Button.class);
    reTakePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reTakePic(p0);
      }
    });
    target.mCircleProgressView = Utils.findRequiredViewAsType(source, R.id.circle_progressView, "field 'mCircleProgressView'", CircleProgressView.class);
  }

  @Override
  public void unbind() {
    DriverTakeFragment target = this.target;
    // Clearing target before the fields are reset makes a second unbind hit the null check and
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraPrewView = null;
    target.mCameraView = null;
    target.mDetectBoxTipText = null;
    target.mCameraImageView = null;
    target.mTakePicOkButton = null;
    target.mReTakePicButton = null;
    target.mCircleProgressView = null;

    takePicOkView.setOnClickListener(null);
    takePicOkView = null;
    reTakePicView.setOnClickListener(null);
    reTakePicView = null;
  }
}
