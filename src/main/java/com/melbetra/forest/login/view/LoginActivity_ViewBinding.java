/*
 * Looks up each view of the login screen in a layout root, stores it in the matching LoginActivity
 * field, and routes clicks on six of those views to the activity's handler methods. A binding is
 * made on the UI thread once the layout is in place. unbind must then be called once to drop every
 * field and listener; a second call throws. The six clickable views are also kept in fields of
 * this object, so unbind can still remove their listeners after the activity's fields are cleared.
 */
package com.melbetra.forest.login.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetra.forest.redforest.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind sets it to null, and that null is how a second
     * unbind is detected.
     */
    private LoginActivity target;

    /**
     * Each clickable view is kept here only so unbind can clear its listener. Each one is assigned
     * in the constructor just before its listener is set.
     */
    private View view2131165408;
    private View view2131165406;
    private View view2131165411;
    private View view2131165410;
    private View view2131165413;
    private View view2131165404;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming this field and method, when the id
        // is not found under source. A missing view therefore fails here at bind time rather than
        // later as a null field.
        view = Utils.findRequiredView(source, R.id.login_server_indicator, "field 'mServerIndicator' and method 'loginServerIndicatorClick'");
        // castView throws if the found view is not a CheckBox, and puts the field name in the
        // message.
        target.mServerIndicator = Utils.castView(view, R.id.login_server_indicator, "field 'mServerIndicator'", CheckBox.class);
        view2131165408 = view;
        // The debouncing listener drops a click that arrives while an earlier click on a bound
        // view is still being handled, so a double tap does not call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginServerIndicatorClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_pwd_indicator, "field 'mPwdIndicator' and method 'loginPwdIndicatorClick'");
        target.mPwdIndicator = Utils.castView(view, R.id.login_pwd_indicator, "field 'mPwdIndicator'", CheckBox.class);
        view2131165406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginPwdIndicatorClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_user_indicator, "field 'mUserIndicator' and method 'loginUserIndicatorClick'");
        target.mUserIndicator = Utils.castView(view, R.id.login_user_indicator, "field 'mUserIndicator'", CheckBox.class);
        view2131165411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginUserIndicatorClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_serveraddress, "field 'mServerAddressEdit' and method 'loginServerAddress'");
        target.mServerAddressEdit = Utils.castView(view, R.id.login_serveraddress, "field 'mServerAddressEdit'", EditText.class);
        view2131165410 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginServerAddress(p0);
            }
        });
        // Stored as a plain View, so there is no cast and any view type passes.
        target.mServerLay = Utils.findRequiredView(source, R.id.relativelayout_serveraddress, "field 'mServerLay'");
        view = Utils.findRequiredView(source, R.id.login_username, "field 'mUserNameEdit' and method 'loginServerAddress'");
        target.mUserNameEdit = Utils.castView(view, R.id.login_username, "field 'mUserNameEdit'", EditText.class);
        view2131165413 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginServerAddress(p0);
            }
        });
        // findRequiredViewAsType does the lookup and the cast in one call. These views get no
        // click handler.
        target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_userpassword, "field 'mPasswordEdit'", EditText.class);
        target.mServerRecordListView = Utils.findRequiredViewAsType(source, R.id.login_server_list, "field 'mServerRecordListView'", ListView.class);
        target.mUserRecordListView = Utils.findRequiredViewAsType(source, R.id.login_user_list, "field 'mUserRecordListView'", ListView.class);
        target.mProgressView = Utils.findRequiredView(source, com.test.lakemvspplus.redforest.R.id.progress_view, "field 'mProgressView'");
        target.mGlobalContainerLayout = Utils.findRequiredViewAsType(source, R.id.fragment_login, "field 'mGlobalContainerLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.login_connect, "field 'mLoginBtn' and method 'login'");
        target.mLoginBtn = Utils.castView(view, R.id.login_connect, "field 'mLoginBtn'", Button.class);
        view2131165404 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login(p0);
            }
        });
        target.mBodyLayout = Utils.findRequiredViewAsType(source, R.id.login_body_layout, "field 'mBodyLayout'", RelativeLayout.class);
        target.mLoginBtnLayout = Utils.findRequiredViewAsType(source, R.id.relativelayout_loginbtn, "field 'mLoginBtnLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A cleared binding cannot be reused; binding again needs a new instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so this object no longer references the activity
        // even if a later step throws.
        this.target = null;

        target.mServerIndicator = null;
        target.mPwdIndicator = null;
        target.mUserIndicator = null;
        target.mServerAddressEdit = null;
        target.mServerLay = null;
        target.mUserNameEdit = null;
        target.mPasswordEdit = null;
        target.mServerRecordListView = null;
        target.mUserRecordListView = null;
        target.mProgressView = null;
        target.mGlobalContainerLayout = null;
        target.mLoginBtn = null;
        target.mBodyLayout = null;
        target.mLoginBtnLayout = null;

        // Removing the listeners drops the anonymous classes that hold the target, so the views no
        // longer keep the activity reachable.
        view2131165408.setOnClickListener(null);
        view2131165408 = null;
        view2131165406.setOnClickListener(null);
        view2131165406 = null;
        view2131165411.setOnClickListener(null);
        view2131165411 = null;
        view2131165410.setOnClickListener(null);
        view2131165410 = null;
        view2131165413.setOnClickListener(null);
        view2131165413 = null;
        view2131165404.setOnClickListener(null);
        view2131165404 = null;
    }
}
