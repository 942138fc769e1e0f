/*
 * Runs the login screen: it loads saved server and user records, fills the address, user name and
 * password fields from them, and submits a login through a view model. Two collapsible history
 * lists, each opened by its own check box, hold the server records and the user records of the
 * selected server. Two selection indices, -1 when nothing is chosen, tie each list to the fields;
 * text watchers, item clicks and deletions keep them in step. Deletions are written back at once
 * to SharedPreferences and the shared global login list. A login result arrives through LiveData;
 * on success the record is saved and the next screen opens, on failure a toast explains why.
 */
package com.melbetra.forest.login.view;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melbetra.forest.adapter.LoginListAdapter;
import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.listener.TextWatcherImpl;
import com.melbetra.forest.login.model.LoginResult;
import com.melbetra.forest.login.model.LoginUtils;
import com.melbetra.forest.login.model.ServerEntity;
import com.melbetra.forest.login.model.UserEntity;
import com.melbetra.forest.login.viewmodel.LoginViewModel;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.register.view.DriverRegisterActivity;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.InputMethodManagerUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.MangroveUtils;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.SoftKeyBoardListener;
import com.melbetra.forest.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @name Remote login Activity
 */

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener,
        SoftKeyBoardListener.OnSoftKeyBoardChangeListener, ILogin {
    /**
     * Tag for the debug lines written through LogManager.
     */
    private static final String TAG = "LoginActivity";

    @BindView(R.id.fragment_login)
    public LinearLayout mGlobalContainerLayout;
    @BindView(R.id.relativelayout_serveraddress)
    public View mServerLay;
    @BindView(R.id.login_body_layout)
    public RelativeLayout mBodyLayout;
    @BindView(R.id.relativelayout_loginbtn)
    public RelativeLayout mLoginBtnLayout;

    @BindView(R.id.login_pwd_indicator)
    public CheckBox mPwdIndicator;

    @BindView(R.id.login_server_indicator)
    public CheckBox mServerIndicator;

    @BindView(R.id.login_user_indicator)
    public CheckBox mUserIndicator;

    @BindView(com.test.lakemvspplus.redforest.R.id.progress_view)
    public View mProgressView;

    /**
     * 登录Button
     */
    @BindView(R.id.login_connect)
    public Button mLoginBtn;
    /**
     * Value for both selection indices meaning no history row is chosen; every list access by
     * index is guarded against it.
     */
    private static final int POSITION_INITIALIZE = -1;
    /**
     * Edittext of user
     */
    @BindView(R.id.login_username)
    public EditText mUserNameEdit;
    /**
     * 服务器地址录入框
     */
    @BindView(R.id.login_serveraddress)
    public EditText mServerAddressEdit;

    /**
     * 密码编辑框
     */
    @BindView(R.id.login_userpassword)
    public EditText mPasswordEdit;

    // 服务器登录历史记录Item选中的索引

    private int mServerSelectedPosition = POSITION_INITIALIZE;
    // 用户登录历史记录Item选中的索引
    private int mUserSelectedPosition = POSITION_INITIALIZE;
    /**
     * 服务器登录记录列表
     */
    private List<ServerEntity> mServerRecordList;

    /**
     * 用户登录记录列表
     */
    private List<UserEntity> mUserRecordList;

    /**
     * Shown when the server check box is checked; hidden again by item clicks, focus changes and
     * outside touches.
     */
    @BindView(R.id.login_server_list)
    public ListView mServerRecordListView;

    @BindView(R.id.login_user_list)
    public ListView mUserRecordListView;

    /**
     * 历史用户登陆记录Adapter
     */
    private LoginListAdapter<UserEntity> mUserAdapter;
    /**
     * 历史服务器登录记录Adapter
     */
    private LoginListAdapter<ServerEntity> mServerAdapter;


    /**
     * Its login LiveData is observed in doBusiness, which passes each result to attemptLogin.
     */
    private LoginViewModel mLoginViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Empty lists are set so adapters and watchers never see null; readLoginRecord replaces
        // both later in doBusiness.
        mServerRecordList = new ArrayList<>();
        mUserRecordList = new ArrayList<>();
        mMangroveUtils = MangroveUtils.getInstance();
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        super.onCreate(savedInstanceState);
    }


    /**
     * Prefills the form from the newest record; with no saved server it leaves the form as it is.
     * The server is picked before setUserInfoByServer, which relies on mUserRecordList already
     * holding that server's users (set by readLoginRecord).
     */
    private void initializeLogin() {
        if (mServerRecordList == null || mServerRecordList.size() == 0) {
            return;
        }
        mServerSelectedPosition = 0;
        setServerAddress(mServerRecordList.get(0).getServerName());
        setUserInfoByServer();
        // Puts the cursor after the address text.
        mServerAddressEdit.setSelection(getServerAddress().length());
        mServerAddressEdit.requestFocus();// 将光标定位到地址栏
    }


    /**
     * 地址栏
     */
    private void initServerAddress() {
        mServerAddressEdit.setText("203.0.113.10:6006");
        mServerLay.setVisibility(View.GONE);
    }

    private void startLoginAdapter() {

        setServerAdapter();

        setUserAdapter(mUserRecordList);
    }


    /**
     * The adapter is created and bound only once; later calls give it the current list and refresh
     * it, which is needed because mServerRecordList is reassigned by readLoginRecord and
     * setIndicatorStatus.
     */
    private void setServerAdapter() {
        if (mServerAdapter == null) {
            mServerAdapter = new LoginListAdapter<>(getApplicationContext(), mServerRecordList);
            mServerRecordListView.setAdapter(mServerAdapter);
        } else {
            mServerAdapter.setAdapterlist(mServerRecordList);
            mServerAdapter.notifyDataSetChanged();
        }
    }

    private void setUserAdapter(List<UserEntity> list) {
        if (mUserAdapter == null) {
            mUserAdapter = new LoginListAdapter<>(getApplicationContext(), list);
            mUserRecordListView.setAdapter(mUserAdapter);
        } else {
            mUserAdapter.setAdapterlist(list);
            mUserAdapter.notifyDataSetChanged();
        }
    }


    private void deleteItemListener() {

        // Both adapters get the same callback; the flag passed in, not which adapter fired,
        // chooses the list that is edited.
        this.mServerAdapter.setDeleteItemListener((boolean isServerListView, int position) -> {
            if (isServerListView) {
                deleteServerStatus(position);
            } else {
                deleteUserStatus(position);
            }
        });


        this.mUserAdapter.setDeleteItemListener((boolean isServerListView, int position) -> {
            if (isServerListView) {
                deleteServerStatus(position);
            } else {
                deleteUserStatus(position);
            }
        });
    }

    /**
     * Removes a server record and keeps the selection pointing at the same record. Example:
     * selected 3, delete 1, so the selection becomes 2. Deleting the selected row clears the
     * address, user list and account fields, and closes the server list.
     */
    final void deleteServerStatus(int position) {
        deleteAfterSave(true, position);
        if (position == mServerSelectedPosition) {
            initializeServerSelectedPos();
            initializeUserSelectedPos();
            setServerAddress("");
            mServerIndicator.setChecked(false);
            mUserRecordList.clear();
            setAccountInfo("", "");
            setUserAdapter(mUserRecordList);
        } else if (position < mServerSelectedPosition) {
            mServerSelectedPosition--;
        }
        setServerAdapter();
    }

    private void initializeServerSelectedPos() {
        mServerSelectedPosition = POSITION_INITIALIZE;
    }

    private void initializeUserSelectedPos() {
        mUserSelectedPosition = POSITION_INITIALIZE;
    }

    /**
     * Same shifting rule as deleteServerStatus, for the user list: deleting the selected user
     * empties the name and password fields.
     */
    final void deleteUserStatus(int position) {
        deleteAfterSave(false, position);
        if (position == mUserSelectedPosition) {
            initializeUserSelectedPos();
            setAccountInfo("", "");
        } else if (position < mUserSelectedPosition) {
            mUserSelectedPosition--;
        }
        setUserAdapter(mUserRecordList);
    }

    /**
     * Edits the list and then persists the whole server list, so storage and the global copy match
     * the screen. The user branch needs a selected server, since it reads the users from
     * mServerRecordList at mServerSelectedPosition and stores the shortened list back on that
     * server.
     */
    private void deleteAfterSave(boolean isServer, int position) {
        if (isServer) {
            mServerRecordList.remove(position);
        } else {
            mUserRecordList = mServerRecordList.get(mServerSelectedPosition).getUserList();
            mUserRecordList.remove(position);
            mServerRecordList.get(mServerSelectedPosition).setUserList(mUserRecordList);
        }
        SharedPreferencesUtil.getInstance().putServerList(mServerRecordList);
        mGlobalDataUtils.setLoginList(mServerRecordList);
    }

    /**
     * Setting the name fires the user-name watcher, which drops the user selection when the new
     * text differs from the selected record; callers set mUserSelectedPosition after this call or
     * make the text match.
     */
    private void setAccountInfo(String name, String pwd) {
        mUserNameEdit.setText(name);
        mPasswordEdit.setText(pwd);
    }

    /**
     * 根据选中的Server选择用户信息
     */
    private void setUserInfoByServer() {
        // No users for this server leaves the fields and the user selection as they are.
        if (mUserRecordList == null || mUserRecordList.size() == 0) {
            return;
        }
        UserEntity user = mUserRecordList.get(0);
        mUserSelectedPosition = 0;
        setAccountInfo(user.getUserName(), user.getPassWord());
    }

    /**
     * Setting the text fires the address watcher, which may change mServerSelectedPosition,
     * mUserRecordList and the user adapter.
     */
    private void setServerAddress(String address) {
        mServerAddressEdit.setText(address);
    }

    private String getServerAddress() {
        return mServerAddressEdit.getText().toString().trim(); //server address
    }

    final void onServerRecordItemClick(AdapterView<?> parent, View view, int position, long id) {
        onServerItemClick(position);
    }

    private void onItemClickListener() {
        this.mServerRecordListView.setOnItemClickListener(this::onServerRecordItemClick);
        this.mUserRecordListView.setOnItemClickListener(this::onUserRecordItemClick);
    }


    final void onUserRecordItemClick(AdapterView<?> parent, View view, int position, long id) {
        onUserItemClick(position);
    }

    /**
     * server_history_list Item点击回调
     *
     * @param position 点击item的索引
     */
    private void onServerItemClick(int position) {
        // setServerAddress runs the watcher first; the assignments after it fix the selection to
        // the clicked row and load its users whatever the watcher resolved.
        ServerEntity server = mServerRecordList.get(position);
        setServerAddress(server.getServerName());
        setItemClickStatus(mServerRecordListView, mServerIndicator);
        mServerSelectedPosition = position;
        mUserRecordList = server.getUserList();
        setUserInfoByServer();
        setUserAdapter(mUserRecordList);
    }

    /**
     * Closes a history list and unchecks its box; an unchecked box means the list is closed.
     */
    private void setItemClickStatus(ListView listView, CheckBox checkBox) {
        listView.setVisibility(View.GONE);
        checkBox.setChecked(false);
    }

    /**
     * user_history_list Item点击回调
     */
    private void onUserItemClick(int position) {
        // The index is stored after the fields are filled, so the watcher reaction to the new name
        // cannot clear it.
        UserEntity user = mUserRecordList.get(position);
        setAccountInfo(user.getUserName(), user.getPassWord());
        mUserSelectedPosition = position;
        setItemClickStatus(mUserRecordListView, mUserIndicator);
    }

    private void setEditTextAttributes(EditText editText) {
        editText.addTextChangedListener(new MyTextWatcher(editText));
        editText.setOnFocusChangeListener(this);
    }

    /**
     * Keeps the selection indices in step with typing in the address and user-name fields.
     */
    private class MyTextWatcher extends TextWatcherImpl {

        private EditText mEditText;

        private MyTextWatcher(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String keyword = s.toString();
            if (mEditText.getId() == R.id.login_serveraddress) {
                // A typed address that matches a record selects it and shows its users; no match
                // shows an empty user list but leaves the old server index for the check below.
                int index = LoginUtils.getInstance().isExistInServers(keyword, mServerRecordList);
                if (-1 == index) {
                    setUserAdapter(new ArrayList<>());
                } else {
                    mServerSelectedPosition = index;
                    mUserRecordList = mServerRecordList.get(index).getUserList();
                    initializeUserSelectedPos();
                    setUserAdapter(mUserRecordList);
                }
                if (mServerSelectedPosition == POSITION_INITIALIZE) {
                    return;
                }
                String recordServerName = mServerRecordList.get(mServerSelectedPosition).getServerName();
                // Example: record 2 is "a:1" and the user types "a:12", which matches nothing, so
                // the index is reset to -1 here.
                if (!keyword.equals(recordServerName)) {
                    initializeServerSelectedPos();
                }
            } else if (mEditText.getId() == R.id.login_username) {
                // Without a selected user there is no record to compare, and get(-1) would throw.
                if (mUserSelectedPosition == POSITION_INITIALIZE) {
                    return;
                }
                String recordUserName = mUserRecordList.get(mUserSelectedPosition).getUserName();
                // Editing the name away from the selected record drops the user selection, so a
                // later delete cannot hit the wrong row.
                if (!keyword.equals(recordUserName)) {
                    initializeUserSelectedPos();
                }
            }
            LogManager.d(TAG, s.toString());
        }
    }

    /**
     * 密码编辑框属性
     */
    private void setPwdEditAttributes() {
        // Unlike the other two fields, the password field gets no text watcher, only the focus
        // listener and masked text input.
        mPasswordEdit.setOnFocusChangeListener(this);
        mPasswordEdit.setTypeface(Typeface.DEFAULT);
        mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mPasswordEdit.setOnEditorActionListener(this::onPasswordEditorAction);
    }

    /**
     * Enter in the password field acts like tapping the login button and consumes the key; editor
     * actions that come without a KeyEvent return false and are not handled here.
     */
    final boolean onPasswordEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// the enter key down
            mLoginBtn.performClick();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adapters must exist before deleteItemListener, which dereferences both of them.
     */
    private void initViews() {
        setEditTextAttributes(mServerAddressEdit);
        setEditTextAttributes(mUserNameEdit);
        setPwdEditAttributes();
        startLoginAdapter();
        deleteItemListener();
        onItemClickListener();
    }

    @OnClick(R.id.login_server_indicator)
    public void loginServerIndicatorClick(View view) {
        setIndicatorStatus(true, mServerIndicator, mServerRecordListView);
    }

    /**
     * Server和User Item列表状态展示状态改变后的回调
     */
    private void setIndicatorStatus(boolean isServer, CheckBox checkBox, ListView listView) {
        boolean checked = !checkBox.isChecked();
        listView.setVisibility(checked ? View.GONE : View.VISIBLE);
        if (!checked) {
            if (isServer) {
                mServerRecordList = mGlobalDataUtils.getLoginList();
            } else if (mServerSelectedPosition != POSITION_INITIALIZE) {
                mUserRecordList = mServerRecordList.get(mServerSelectedPosition).getUserList();
            }
            InputMethodManagerUtils.closeInputMethod(getApplicationContext(), mServerAddressEdit);
        }
    }

    @OnClick(R.id.login_user_indicator)
    public void loginUserIndicatorClick(View view) {
        setIndicatorStatus(false, mUserIndicator, mUserRecordListView);
    }

    /**
     * A checked box shows the password as plain text; unchecked masks it again.
     */
    @OnClick(R.id.login_pwd_indicator)
    public void loginPwdIndicatorClick(View view) {
        boolean checked = mPwdIndicator.isChecked();
        mPasswordEdit.setInputType(!checked ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @OnClick({
            R.id.login_serveraddress,
            R.id.login_username
    })
    public void loginServerAddress(View view) {
        // Tapping either input field closes both history lists.
        hideListView();
    }

    @OnClick(R.id.login_connect)
    public void login(View view) {
        // The address is trimmed but name and password are used exactly as typed.
        String address = getServerAddress();
        String userName = mUserNameEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();

        InputMethodManagerUtils.closeInputMethod(LoginActivity.this, view);

        hideListView();

        // Fields are checked in order: address, user name, password; the first empty one shows its
        // hint and stops the login.
        if (StringUtil.isEmpty(address)) {
            showToast(R.string.login_tb_placeholder_server);
            return;
        }
        if (StringUtil.isEmpty(userName)) {
            showToast(R.string.login_tip_input_username);
            return;
        }
        if (StringUtil.isEmpty(password)) {
            showToast(R.string.login_tip_input_password);
            return;
        }
        showProgress(true);

        UserEntity user = getUserEntity();

        // The request is asynchronous; the progress view stays until attemptLogin hides it.
        mLoginViewModel.loginWebServer(user);

    }

    /**
     * Builds the request entity from the current fields and writes the trimmed address back into
     * the field, which fires the address watcher.
     */
    @Override
    public UserEntity getUserEntity() {
        String serverAddr = getServerAddress();
        String userName = mUserNameEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        UserEntity entity = LoginUtils.getInstance().getUserEntity(userName, password, serverAddr);

        setServerAddress(serverAddr);

        return entity;

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        hideListView();
    }

    /**
     * Success stores the login flags, saves the record, opens the driver screen or the main tabs,
     * and finishes this screen; any other code only shows a toast. Progress is hidden in both
     * cases.
     */
    @Override
    public void attemptLogin(LoginResult loginResult) {
        int resCode = loginResult.getErrorCode();
        if (resCode == LoginResult.SUCCESS) {
            saveLoginSuccessStatus();

            dealAndSetServerAddress();

            if (ServerUtils.getInstance().isDriverLogin) {// 如果是司机身份，则优先执行报到操作
                push(DriverRegisterActivity.class);
            } else {
                push(MainTabActivity.class);
            }

            finish();
        } else {
            showToastMsg(resCode);
        }
        showProgress(false);
    }

    /**
     * The saved address has full-width colons replaced by ASCII ones, for example "host：6006"
     * becomes "host:6006". The entity is built before the swap but only its name and password are
     * used.
     */
    private void dealAndSetServerAddress() {
        mServerUtils.initServerdAddress();
        UserEntity entity = getUserEntity();
        String serverAddress = getServerAddress();
        // 将全角冒号替换为半角冒号
        if (serverAddress.contains(":") || serverAddress.contains("：")) {
            serverAddress = serverAddress.replace("：", ":");
        }
        setServerAddress(serverAddress);
        LoginUtils.getInstance().writeLoginList(serverAddress, entity.getUserName(),
                entity.getPassWord());
    }

    private void saveLoginSuccessStatus() {
        SharedPreferencesUtil.getInstance().setLogout(false);
        SharedPreferencesUtil.getInstance().setAutoLogin(true);
    }


    /**
     * On each touch down the open history list is closed, the user list taking precedence when
     * both are open, unless isShouldHideInput returns true, which only logs. The event is always
     * passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 获得当前得到焦点的View,一般情况下就是EditText
            View v = getCurrentFocus();
            boolean isUserListChecked = mUserIndicator.isChecked();
            boolean isServListChecked = mServerIndicator.isChecked();
            if (mMangroveUtils.isShouldHideInput(v, ev)) {
                LogManager.d(TAG, "isShouldHideInput e ev");
            } else if (isUserListChecked) {
                setIndicatorTouchStatus(mUserIndicator, mUserRecordListView);
            } else if (isServListChecked) {
                setIndicatorTouchStatus(mServerIndicator, mServerRecordListView);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setIndicatorTouchStatus(CheckBox checkBox, ListView listView) {
        checkBox.setChecked(false);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void findViews() {
        initViews();
    }

    /**
     * Records are read before initializeLogin, which needs the loaded lists; null LiveData values
     * are skipped.
     */
    @Override
    public void doBusiness(Context mContext) {
        readLoginRecord();
        initializeLogin();
        SoftKeyBoardListener.setListener(this, this);

        mLoginViewModel.getLoginResultLiveData().observe(this, loginResultHttpMsg -> {
            if (loginResultHttpMsg == null) {
                return;
            }
            LoginResult result = (LoginResult) loginResultHttpMsg.getMsg();
            attemptLogin(result);

        });
    }


    @Override
    public void keyBoardShow(int height) {
        LogManager.d(TAG, "keyBoardShow height is " + height);
        setKeyBoardLayoutParams(true, height);
    }

    @Override
    public void keyBoardHide(int height) {
        LogManager.d(TAG, "keyBoardHide height is " + height);
        setKeyBoardLayoutParams(false, height);
    }

    /**
     * 重新设置布局参数
     */
    private void setKeyBoardLayoutParams(boolean isKeyBoardShow, int height) {
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)
                mGlobalContainerLayout.getLayoutParams();
        int topMargin = 0;
        if (isKeyBoardShow) {
            int remainHeight = mBodyLayout.getHeight() - mLoginBtnLayout.getBottom();
            if (remainHeight < height)
                topMargin = 0 - (height - remainHeight + mLoginBtnLayout.getHeight());
        }
        margin.topMargin = topMargin;
        mGlobalContainerLayout.setLayoutParams(margin);
    }

    private void showToastMsg(int returnNo) {
        // Codes other than these four show no message.
        if (returnNo == LoginResult.USERPWD_ERROR) {
            showToast(R.string.login_tip_userpwd_error);
        } else if (returnNo == LoginResult.SERVER_FAILED) {
            showToast(R.string.login_tip_connect_fail);
        } else if (returnNo == LoginResult.USER_DISUSER) {
            showToast(R.string.login_tip_user_disuse);
        } else if (returnNo == LoginResult.USER_EXPIRE) {
            showToast(R.string.login_tip_user_expire);
        }
    }

    /**
     * 隐藏User和Server ListView
     */
    private void hideListView() {
        setItemClickStatus(mUserRecordListView, mUserIndicator);
        setItemClickStatus(mServerRecordListView, mServerIndicator);
    }


    /**
     * 控制进度圈显示或隐藏
     *
     * @param isShow Boolean true为显示，flase为隐藏
     */
    private void showProgress(final boolean isShow) {
        // Missing progress view makes this a no-op.
        if (mProgressView == null)
            return;
        mProgressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 读取历史登录server记录和user记录
     */
    private void readLoginRecord() {
        // Lists start empty, so a missing or empty stored list leaves both empty. Otherwise the
        // first server's users become the current user list, and the loaded list is copied to
        // global data.
        mServerRecordList = new ArrayList<>();
        mUserRecordList = new ArrayList<>();
        List<ServerEntity> tempServerList = SharedPreferencesUtil.getInstance().getServerList();
        if (tempServerList != null && tempServerList.size() > 0) {
            mServerRecordList = tempServerList;
            mUserRecordList = mServerRecordList.get(0).getUserList();
            mGlobalDataUtils.setLoginList(mServerRecordList);
        }
        // Rebinds both adapters to the newly assigned lists.
        startLoginAdapter();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }
}
