/*
 * Splash screen that plays an enlarge animation and, when it ends, either logs in again with the
 * first saved account or opens the login screen. An auto-login sends the account to the view
 * model. The result comes back through the observer set up in findViews and reaches attemptLogin,
 * which picks the next screen and closes this one. Either way the launcher finishes, so it does
 * not stay in the back stack.
 */
package com.melbetra.forest.login.view;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.listener.AnimationListenerImpl;
import com.melbetra.forest.login.model.LoginResult;
import com.melbetra.forest.login.model.LoginUtils;
import com.melbetra.forest.login.model.ServerEntity;
import com.melbetra.forest.login.model.UserEntity;
import com.melbetra.forest.login.viewmodel.LoginViewModel;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.register.view.DriverRegisterActivity;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.SharedPreferencesUtil;

public class LauncherActivity extends BaseActivity implements ILogin {

    private static final String TAG = "LauncherActivity";
    @BindView(R.id.launcher_image)
    public ImageView mLacuncherImageView;
    private LoginViewModel loginViewModel;
    private boolean isAutoLogin = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before super.onCreate so the window feature is set ahead of any content the
        // base class adds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private void initViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getLoginResultLiveData()
                .observe(this, msg -> {
                    // A null message is skipped; otherwise its payload is cast to LoginResult.
                    if (msg == null) {
                        return;
                    }
                    attemptLogin((LoginResult) msg.getMsg());
                });
    }

    @Override
    public UserEntity getUserEntity() {
        // Expects at least one saved server holding at least one user; both get(0) calls throw on
        // an empty list.
        ServerEntity serverEntity = SharedPreferencesUtil.getInstance().getServerList().get(0);
        UserEntity userEntity = serverEntity.getUserList().get(0);
        String serverName = serverEntity.getServerName();
        String username = userEntity.getUserName();
        String password = userEntity.getPassWord();
        return LoginUtils.getInstance().getUserEntity(username, password, serverName);
    }

    @Override
    public void attemptLogin(LoginResult loginResult) {
        boolean isLoginSuccess = loginResult.getErrorCode() == LoginResult.SUCCESS;
        if (isLoginSuccess) {
            // Only a successful login turns auto-login on and initializes server addresses; a
            // failure leaves the stored flag untouched.
            SharedPreferencesUtil.getInstance().setAutoLogin(true);
            mServerUtils.initServerdAddress();
        }

        Class activity = null;
        // Driver accounts go to registration on success and other accounts to the main tabs; any
        // failure goes to the login screen.
        if (ServerUtils.getInstance().isDriverLogin) {
            activity = isLoginSuccess ? DriverRegisterActivity.class : LoginActivity.class;
        } else {
            activity = isLoginSuccess ? MainTabActivity.class : LoginActivity.class;
        }

        push(activity);
        finish();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_launcher;
    }

    @Override
    public void findViews() {
        // The view model is created here because onAnimationEnd uses it, so this must run before
        // the animation started in doBusiness ends.
        initViewModel();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Auto-login is read now, but the logout flag is read only when the animation ends.
        isAutoLogin = SharedPreferencesUtil.getInstance().isAutoLogin();
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.enlarge);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                boolean isLogout = SharedPreferencesUtil.getInstance().isLogout();
                if (isAutoLogin && !isLogout) {
                    UserEntity userEntity = getUserEntity();
                    // This branch does not finish; navigation happens later in attemptLogin once
                    // the result is observed.
                    loginViewModel.loginWebServer(userEntity);
                } else {
                    push(LoginActivity.class);
                    overridePendingTransition(R.anim.ap2, R.anim.ap1);
                    finish();
                }
            }
        });
        mLacuncherImageView.startAnimation(animation);
    }
}
