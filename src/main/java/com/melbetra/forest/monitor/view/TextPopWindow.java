/*
 * Shows a bottom popup for typing a text message to one connected vehicle, or picking it from a
 * saved template list. The constructor loads the saved templates, builds the views and adapter,
 * then logs in to the device server on an IO thread. The isKeyBoard flag switches between send
 * mode, where the edit box is shown and the right button sends, and template mode, where the list
 * fills the keyboard's space and the right button opens a template editor. Soft keyboard show and
 * hide callbacks swap the list's visibility and, in send mode, close the popup. Template edits are
 * saved straight back to SharedPreferencesUtil.
 */
package com.melbetra.forest.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melbetra.forest.activesafe.entity.HandleType;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.biz.ILoginBiz;
import com.melbetra.forest.biz.IMarkBiz;
import com.melbetra.forest.biz.LoginBizImpl;
import com.melbetra.forest.biz.MarkBizImpl;
import com.melbetra.forest.listener.OnDealListener;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.monitor.TextPopAdapter;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.InputMethodManagerUtils;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.SoftKeyBoardListener;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.utils.ToastUtils;
import com.symetia.common.STResponseData;
import com.symetia.netdevice.STNetDeviceCallback;
import com.symetia.netdevice.devtype.STNetDevMsgType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 消息弹框
 */
public class TextPopWindow extends PopupWindow implements STNetDeviceCallback, DragView.OnDragListener,
        SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    private static final String TAG = "TextPopWindow";
    /** 键盘高度 */
    private static int sKeyBoardHeight;
    private ILoginBiz mLoginBiz;
    private IMarkBiz mMarkBiz;
    private OnDealListener onDealListener;
    private Activity mContext;
    private ConnectedCarInfoEntity mInfoEntity;
    /** 消息发送界面 */
    private View mIssuedDealView;
    /** 消息编辑对象 */
    private EditText mMessageEditText;
    /** 消息列表View */
    private ListView mMessageListView;
    /** 发送消息 */
    private ImageView mSendTextImageView;
    /** 选择从模板 */
    private ImageView mSelectImageView;
    /**
     * The same list object is handed to the adapter, so any change to it must be followed by
     * notifyDataSetChanged on mMessageAdapter.
     */
    private List<String> mMessageList;
    private TextPopAdapter mMessageAdapter;
    private OnLoadListener onLoadListener;
    /** 当前为发送信息 或 编辑模式 */
    private boolean isKeyBoard = true;

    /**
     * Order matters: the template list must be loaded before init builds the adapter from it, and
     * login starts only once the views exist.
     */
    public TextPopWindow(Activity context, ConnectedCarInfoEntity infoEntity) {
        mContext = context;
        mInfoEntity = infoEntity;
        mMarkBiz = MarkBizImpl.getInstance();
        mLoginBiz = LoginBizImpl.getInstance();
        mMessageList = SharedPreferencesUtil.getInstance().getMessageList();
        init();
        loginTask();
    }

    private void init() {
        // The stored list may be null, so an empty one is put in place before the adapter and the
        // click handlers index into it.
        if (mMessageList == null) {
            mMessageList = new ArrayList<>();
        }
        // Keyboard show and hide events from the activity's window are routed to keyBoardShow and
        // keyBoardHide below.
        SoftKeyBoardListener.setListener(mContext, this);
        initViews();
        setMessageAdapter();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mIssuedDealView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.activity_issoued_message, null);
        RelativeLayout issoued_bkg = mIssuedDealView.findViewById(R.id.issoued_bkg);
        // Tapping the backdrop calls the toggle. Since the popup is already showing, this closes
        // the keyboard and dismisses it.
        issoued_bkg.setOnClickListener(view -> showPopupWindow());
        // 消息编辑
        mMessageEditText = mIssuedDealView.findViewById(R.id.et_issoued_message);
        // 消息列表
        mMessageListView = mIssuedDealView.findViewById(R.id.listview_message);
        // 发送消息
        mSendTextImageView = mIssuedDealView.findViewById(R.id.issoued_send_text);
        // One button with two roles, chosen by the current mode flag.
        mSendTextImageView.setOnClickListener(view -> {
            if (isKeyBoard) {
                sendMsg();
                // The deal listener fires right after sendMsg returns, whether the text was empty
                // or the background send later succeeds.
                if (onDealListener != null) {
                    onDealListener.onStartDeal(mInfoEntity, HandleType.SENDTEXT);
                }
            } else {// 编辑模板
                InputMethodManagerUtils.closeInputMethod(mContext, mMessageEditText);
                // The editor window takes the cached keyboard height, so it can match the space
                // the keyboard used.
                TextEditWindow textEditWindow = new TextEditWindow(mContext, sKeyBoardHeight);
                textEditWindow.showWindow();
                textEditWindow.setOnDismissListener(() -> {
                    List<String> listHistory = SharedPreferencesUtil.getInstance()
                            .getMessageList();
                    // 新增数据
                    if (listHistory.size() > mMessageList.size()) {
                        // Only the last stored entry is appended. For example, with 3 templates in
                        // memory and 4 stored, index 3 is added. If the editor stored several,
                        // only the newest one shows until the popup is rebuilt.
                        mMessageList.add(listHistory.get(listHistory.size()-1));
                        mMessageAdapter.setDatas(mMessageList);
                        mMessageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mSelectImageView = mIssuedDealView.findViewById(R.id.iv_selectmessage);
        mSelectImageView.setOnClickListener(view -> {
            // A visible list means template mode is active, so this button returns to send mode;
            // otherwise it enters template mode.
            if (mMessageListView.getVisibility() == View.VISIBLE) showKeyBoard();
            else hideKeyBoard();
        });
        // 自动打开输入法
        InputMethodManagerUtils.openInputMethod(mContext);
        // 布局弹框宽高
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        setContentView(mIssuedDealView);
        // The popup spans the full screen width and wraps its content height. The screen height
        // read above is not applied.
        setWidth(w_screen);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 激活PopWindow
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable is needed for outside touches and the back key to dismiss a
        // PopupWindow on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        // 设置插入动画
        setAnimationStyle(R.style.markPopWindow);
        // touch事件恢复弹框的Touch事件
        setFocusable(true);
        // Adjust-resize lets the popup's layout shrink so the edit box stays above the soft
        // keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 显示输入框
     */
    private void showKeyBoard() {
        // Setting send mode first means a later keyboard hide will dismiss the popup rather than
        // reveal the list.
        isKeyBoard = true;
        InputMethodManagerUtils.openInputMethod(mContext, mMessageEditText);
        mSendTextImageView.setImageResource(R.drawable.message_send);
        mSelectImageView.setImageResource(R.drawable.message_template);
        mMessageEditText.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏输入框
     */
    private void hideKeyBoard() {
        // The flag is cleared and the list sized before the keyboard closes. This lets
        // keyBoardHide show the list in the keyboard's place instead of dismissing the popup.
        isKeyBoard = false;
        setListViewHeight();
        InputMethodManagerUtils.closeInputMethod(mContext, mMessageEditText);
        mSendTextImageView.setImageResource(R.drawable.message_add);
        mSelectImageView.setImageResource(R.drawable.message_back);
        // INVISIBLE keeps the edit box's space in the layout, unlike GONE, so the bar does not
        // shift.
        mMessageEditText.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置列表View高度
     */
    private void setListViewHeight() {
        ViewGroup.LayoutParams layoutParams = mMessageListView.getLayoutParams();
        layoutParams.width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        // The static cache is filled from preferences only when it is still 0. If no height was
        // ever recorded, the list gets whatever height the preferences return.
        if (sKeyBoardHeight == 0) sKeyBoardHeight = SharedPreferencesUtil.getInstance().getKeyBoardHeight();
        layoutParams.height = sKeyBoardHeight;
        mMessageListView.setLayoutParams(layoutParams);
    }

    public void setOnDealListener(OnDealListener onDealListener) {
        this.onDealListener = onDealListener;
    }

    /**
     * 设置消息适配器
     */
    private void setMessageAdapter() {
        mMessageAdapter = new TextPopAdapter(mContext, mMessageList, R.layout.text_list_item);
        mMessageAdapter.setOnDragListener(this);
        mMessageListView.setAdapter(mMessageAdapter);
    }

    public void showPopupWindow() {
        if (!isShowing()) {
            // Anchored to the bottom edge with no offset, so it sits where the keyboard opens.
            showAtLocation(mIssuedDealView, Gravity.BOTTOM, 0, 0);
        } else {
            InputMethodManagerUtils.closeInputMethod(mContext, mMessageEditText);
            dismiss();
        }
    }

    private void sendMsg() {
        // 获取编辑内容
        String msg = mMessageEditText.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces is treated as empty and nothing
        // is sent.
        if (StringUtil.isEmpty(msg)) {
            ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.message_add_input_content));
            return;
        }
        sendMessageTask(msg);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    private void showLoadDialog() {
        if (onLoadListener != null) onLoadListener.showLoadDialog();
    }

    private void dismissLoadDialog() {
        if (onLoadListener != null) onLoadListener.dismissLoadDialog();
    }

    /**
     * 登陆
     */
    private void loginTask() {
        // The loading dialog is shown before the IO work starts. Both the result and the error
        // callbacks below hide it.
        showLoadDialog();
        // Login runs on an IO thread, and this popup is passed as the device callback. Only the
        // loading dialog depends on the result, which is otherwise ignored; a failed call hides it
        // too.
        Observable.fromCallable(()->
                mLoginBiz.loginServer(mInfoEntity.getVehicleId(),
                        mInfoEntity.getCarName(),
                        mInfoEntity.getRegisterIp(),
                        mInfoEntity.getRegisterPort(),
                        mInfoEntity.getLinkType(),
                        mInfoEntity.getPlateColorID(), this)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    dismissLoadDialog();
                }, (throwable) -> dismissLoadDialog());
    }

    /**
     * 发送消息请求
     */
    private void sendMessageTask(String msg) {
        showLoadDialog();
        // The send runs on an IO thread and its result is handled on the main thread, where the
        // toasts and dismiss are allowed.
        Observable.fromCallable(new Callable<STResponseData>() {
            @Override
            public STResponseData call() throws Exception {
                return mMarkBiz.sendSMSToDevice(msg);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<STResponseData>() {
                    @Override
                    public void accept(STResponseData sendMark) throws Exception {
                        dismissLoadDialog();
                        int error = sendMark.getError();
                        // Error codes 0 and 5 both count as success. The popup closes only on
                        // success, so after a failure the typed text stays for another try.
                        if (error == 0 || error == 5) {
                            dismiss();
                            ToastUtils.getInstance().showToast(mContext,
                                    mContext.getResources().getString(R.string.map_send_success));
                        } else {
                            ToastUtils.getInstance().showToast(mContext,
                                    mContext.getResources().getString(R.string.map_send_fail));
                        }
                    }
                }, throwable -> {
                    dismissLoadDialog();
                    ToastUtils.getInstance().showToast(mContext,
                            mContext.getResources().getString(R.string.map_send_fail));
                });
    }

    /**
     * 点击消息项填入编辑框
     */
    @Override
    public void onForegroundClick(int position) {
        showKeyBoard();
        // The position indexes mMessageList, the same list the adapter shows, so the row and the
        // text match.
        mMessageEditText.setText(mMessageList.get(position));
    }

    /**
     * 背景点击删除此项数据
     *
     * @param position 当前项
     */
    @Override
    public void onBackgroundClick(int position) {
        // The item is removed by index, then the whole list is saved before the view refreshes, so
        // the stored copy matches what is shown.
        mMessageList.remove(position);
        SharedPreferencesUtil.getInstance().putMessageList(mMessageList);
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void keyBoardShow(int height) {
        // Only positive heights are cached and saved, so a zero report does not overwrite a known
        // height.
        if (height > 0) {
            sKeyBoardHeight = height;
            SharedPreferencesUtil.getInstance().setKeyBoardHeight(sKeyBoardHeight);
        }
        // The list always hides while the keyboard is up. In template mode, keyBoardHide shows it
        // again.
        mMessageListView.setVisibility(View.GONE);
    }

    @Override
    public void keyBoardHide(int height) {
        // In send mode, closing the keyboard also closes the popup. In template mode, the list
        // takes the keyboard's place.
        if (isKeyBoard) {
            dismiss();
        } else {
            mMessageListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deviceMsgCallback(STNetDevMsgType type, byte[] data, int arg1, int arg2) {

    }
}
