/*
 * ButterKnife binding for the parameter-setting fragment: the constructor fills the five
 * SettingParaView fields and the register button field from the given root, and attaches debounced
 * handlers to the register button and the header back icon. unbind, allowed once, nulls those
 * fields and detaches both listeners.
 */
package com.melbetra.forest.register.view;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public final class SettingParaFragment_ViewBinding implements Unbinder {
  private SettingParaFragment target;

  private View settingRegisterView;

  /**
   * The header back icon has no field on the fragment, so this reference is the only way unbind
   * can reach it to remove the listener.
   */
  private View headerLeftView;

  @UiThread
  public SettingParaFragment_ViewBinding(final SettingParaFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a SettingParaView, so a
    // layout mismatch fails at bind time rather than later.
    target.mSpvFleetTree = Utils.findRequiredViewAsType(source, R.id.spv_tree, "field 'mSpvFleetTree'", SettingParaView.class);
    target.mSpvDriverName = Utils.findRequiredViewAsType(source, R.id.spv_drivername, "field 'mSpvDriverName'", SettingParaView.class);
    target.mSpvCarLincense = Utils.findRequiredViewAsType(source, R.id.spv_carlincense, "field 'mSpvCarLincense'", SettingParaView.class);
    target.mSpvCertificate = Utils.findRequiredViewAsType(source, R.id.spv_quacer, "field 'mSpvCertificate'", SettingParaView.class);
    target.mSpvCapResolution = Utils.findRequiredViewAsType(source, R.id.spv_capturereso, "field 'mSpvCapResolution'", SettingParaView.class);
    view = Utils.findRequiredView(source, R.id.btn_setting_para_register, "field 'mSettingRegisterBtn' and method 'settingParaRegister'");
    target.mSettingRegisterBtn = Utils.castView(view, R.id.btn_setting_para_register, "field 'mSettingRegisterBtn'", Button.class);
    settingRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingParaRegister(p0);
      }
    });
    // Only the method appears in the description because this view is bound to a handler, not to a
    // field.
    view = Utils.findRequiredView(source, R.id.header_left_iv, "method 'backPre'");
    headerLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPre(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingParaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpvFleetTree = null;
    target.mSpvDriverName = null;
    target.mSpvCarLincense = null;
    target.mSpvCertificate = null;
    target.mSpvCapResolution = null;
    target.mSettingRegisterBtn = null;

    settingRegisterView.setOnClickListener(null);
    settingRegisterView = null;
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
  }
}
