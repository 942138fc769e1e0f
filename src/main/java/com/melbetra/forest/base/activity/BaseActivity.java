/*
 * Runs a fixed setup sequence for each screen: inflate the subclass's layout, bind the annotated
 * views, then call findViews() and doBusiness() with the activity as context. On destroy it
 * unregisters from EventBus and releases the view bindings. It also offers small helpers for
 * navigation, toasts, view visibility and a permission checker that receives the permission
 * results.
 */
package com.melbetra.forest.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.MangroveUtils;
import com.melbetra.forest.utils.PermissionsChecker;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: sets the layout from bindLayout(), binds the views, then runs
 * findViews() and doBusiness() in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * These shared singletons are fetched when the activity object is created.
     */
    protected ServerUtils mServerUtils = ServerUtils.getInstance();
    protected GlobalDataUtils mGlobalDataUtils = GlobalDataUtils.getInstance();
    protected MangroveUtils mMangroveUtils = MangroveUtils.getInstance();
    private final PermissionsChecker mPermissionsChecker = new PermissionsChecker();
    private Unbinder mUnbinder;

    public abstract int bindLayout();

    public abstract void findViews();

    public abstract void doBusiness(Context mContext);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        // Binding must follow setContentView(), since the views are looked up in the content just
        // set.
        mUnbinder = ButterKnife.bind(this);
        findViews();
        doBusiness(this);
    }

    @Override
    protected void onDestroy() {
        unRegisterEventBus();
        // mUnbinder stays null if onCreate() never reached the bind, and this check avoids a
        // NullPointerException in that case.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    public void push(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void hideView(int id) {
        findViewById(id).setVisibility(View.GONE);
    }

    public void showView(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
    }

    public PermissionsChecker getPermissionsChecker() {
        return mPermissionsChecker;
    }

    public void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so this check makes repeat calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result also reaches the shared checker, after the framework's own
        // handling.
        mPermissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
