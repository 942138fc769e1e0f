/*
 * ButterKnife binding that fills the settings fragment's button and three text fields from the
 * given root and routes debounced logout clicks to its logout method. unbind, which throws if
 * called twice, nulls those fields and detaches the listener.
 */
package com.melbetra.forest.setting.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

/**
 * Not final, and unbind is marked CallSuper, so a subclass that overrides unbind must call this
 * one.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's button field has been
   * cleared.
   */
  private View logoutView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_setting_logout, "field 'mLogoutButton' and method 'logout'");
    target.mLogoutButton = Utils.castView(view, R.id.btn_setting_logout, "field 'mLogoutButton'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout(p0);
      }
    });
    // These text views get no listeners, so unbind only nulls them.
    target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_setting_user, "field 'mUserNameTextView'", TextView.class);
    target.mServerAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_setting_server, "field 'mServerAddressTextView'", TextView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'mVersionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoutButton = null;
    target.mUserNameTextView = null;
    target.mServerAddressTextView = null;
    target.mVersionTextView = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
