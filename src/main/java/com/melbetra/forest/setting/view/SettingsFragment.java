/*
 * Settings screen that shows the stored user name, the server address and a fixed version string,
 * and handles sign-out. Tapping the logout button shows a confirmation dialog with this fragment
 * as its listener. Confirming dismisses the dialog, shows a loading indicator and asks
 * SettingViewModel to log out. The LiveData observer set up in onCreate then hides the indicator
 * and posts a Logout event on the default EventBus. Cancelling only dismisses the dialog.
 */
package com.melbetra.forest.setting.view;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.base.fragment.FragmentCommonDialog;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.setting.viewmodel.SettingViewModel;

import org.greenrobot.eventbus.EventBus;

public class SettingsFragment extends BaseFragment implements
        FragmentCommonDialog.OnSelectListener {
    private static final String TAG = "SettingsFragment";
    private static final String VERSION = "MVSP 3.0 (2019\u201305\u201310)";

    @BindView(R.id.btn_setting_logout)
    public Button mLogoutButton;

    @BindView(R.id.tv_setting_user)
    public TextView mUserNameTextView;
    @BindView(R.id.tv_setting_server)
    public TextView mServerAddressTextView;
    @BindView(R.id.tv_setting_version)
    public TextView mVersionTextView;
    private SettingViewModel mSettingViewModel;

    private FragmentCommonDialog mFragmentCommonDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created once per fragment instance and reused for every logout tap.
        mFragmentCommonDialog = FragmentCommonDialog
                .getInstance(getString(R.string.setting_signout_suresignout));
        initViewModel();
    }

    private void initViewModel() {

        mSettingViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        // Observed with the fragment as owner, so the observer stays registered from onCreate
        // until the fragment is destroyed. It acts on every emission without reading the value.
        mSettingViewModel.getLogoutLiveData().observe(this, result -> {
            // 注销成功，退到登陆页面
            dismissLoading();
            EventBus.getDefault().post(new MessageEvent.Logout());

        });
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick(R.id.btn_setting_logout)
    public void logout(View view) {
        // The listener is set on each tap before showing, so onOkClick and onCancle reach this
        // fragment.
        mFragmentCommonDialog.setOnSelectListener(this);
        mFragmentCommonDialog.show(getFragmentManager(), TAG);
    }


    @Override
    public void doBusiness(Context context) {
        String userNameString = mGlobalDataUtils.getUserName();
        String serverAddressString = mGlobalDataUtils.getServerIP();
        mUserNameTextView.setText(userNameString);
        mServerAddressTextView.setText(serverAddressString);

        mVersionTextView.setText(VERSION);
    }


    @Override
    public void onOkClick() {
        mFragmentCommonDialog.dismiss();
        showLoading();
        mSettingViewModel.logoutServer();
    }

    @Override
    public void onCancle() {
        mFragmentCommonDialog.dismiss();
    }
}
