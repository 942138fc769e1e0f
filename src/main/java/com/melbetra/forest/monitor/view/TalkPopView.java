/*
 * Shows a full-screen voice-talk window for one connected vehicle. Building it inflates the
 * layout, starts a one-second counter and logs in on the io scheduler. The start button calls
 * openTalk or closeTalk of the mark business on the io thread, then switches the animation, the
 * button label, the record checkbox and the counter on the main thread. The close button, a
 * dismissal and a second showPopupWindow call each lead to closeTalk and logout. After a logout
 * started by loginTask, the window is dismissed and the counter freed. The mLoggedOut flag, set on
 * the io thread and read on the main thread, keeps the dismiss listener from logging out a second
 * time.
 */
package com.melbetra.forest.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbetra.forest.activesafe.entity.HandleType;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.biz.ILoginBiz;
import com.melbetra.forest.biz.IMarkBiz;
import com.melbetra.forest.biz.LoginBizImpl;
import com.melbetra.forest.biz.MarkBizImpl;
import com.melbetra.forest.listener.OnDealListener;
import com.melbetra.forest.listener.OnLoadListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.LogManager;
import com.symetia.netdevice.STNetDeviceCallback;
import com.symetia.netdevice.devtype.STNetDevMsgType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description:对讲窗口
 */
public class TalkPopView extends PopupWindow implements View.OnClickListener, STNetDeviceCallback {

    private static final String TAG = TalkPopView.class.getSimpleName();
    /**
     * DELAY_TIME is the counter tick in milliseconds. OPEN_TALK and CLOSE_TALK pick the branch in
     * talkTask, and LOGIN and LOGOUT pick the branch in loginTask.
     */
    private static final int DELAY_TIME = 1000, OPEN_TALK = 0, CLOSE_TALK = 1, LOGIN = 2, LOGOUT = 3;
    private View mTalkView;// 对讲view
    private Activity mContext;// 上下文
    private CheckBox mIsRecordCb;
    private Button mStartRecordBtn;
    private GifDrawable mGifDrawable;// 动画
    private IMarkBiz mMarkBiz = MarkBizImpl.getInstance();// 标注业务类
    private ILoginBiz mLoginBiz = LoginBizImpl.getInstance();// 登录业务类
    private ServerUtils mServerUtils = ServerUtils.getInstance();// 服务器工具类
    private TextView mTimeText;// 时间文本
    /**
     * Counts counter ticks, so it holds seconds. freeTimerTask resets it to 0, so every restart
     * shows time from zero.
     */
    private int mStartRecordTime = 0;// 开始对讲的时间(秒)
    private Disposable mUpdateDisposable;// 定时器的disposable
    /**
     * It is volatile because logout() writes it on an io thread while the dismiss listener reads
     * it on the main thread.
     */
    private volatile boolean mLoggedOut;// 已登出
    private OnLoadListener onLoadListener;// 加载回调接口
    private OnDealListener onDealListener;// 对讲处理回调接口
    private ConnectedCarInfoEntity mInfoEntity;// 数据源

    public TalkPopView(Context context, ConnectedCarInfoEntity infoEntity) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mContext = (Activity) context;
        mInfoEntity = infoEntity;
        // onLoadListener can only be set after this constructor returns, so the login started
        // below shows no loading dialog.
        init();
        // 登录
        loginTask(LOGIN);
    }

    private void init() {
        // 窗口
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTalkView = inflater.inflate(R.layout.pop_window_intercom, null);
        // 获取屏幕宽高
        int width, height;
        // The window takes the full pixel size of the Activity's default display.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // 设置
        this.setContentView(mTalkView);
        this.setWidth(width);
        this.setHeight(height);
        this.setTouchable(true);
        this.setOutsideTouchable(true);// 设置点击窗口外可取消
        // A non-null background is set here together with setOutsideTouchable, so that a touch
        // outside the window can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.markPopWindow);
        // However the window goes (a touch outside it too), the talk is closed and the device
        // logged out, which also stops the timer; the close button has logged out already.
        this.setOnDismissListener(() -> {
            if (!mLoggedOut) {
                loginTask(LOGOUT);
            }
        });
        // update() applies the properties set above to the window.
        this.update();
        initViews();
    }

    private void initViews() {
        mStartRecordBtn = mTalkView.findViewById(R.id.btn_start_record);
        mStartRecordBtn.setOnClickListener(this);
        mIsRecordCb = mTalkView.findViewById(R.id.cb_save_intercom);
        // 车辆
        TextView carInfoText = mTalkView.findViewById(R.id.tv_intercom_vehicle);
        carInfoText.setText(mInfoEntity.getCarName());
        // 对讲时间
        mTimeText = mTalkView.findViewById(R.id.tv_intercom_time);
        mTalkView.findViewById(R.id.tv_intercom_close).setOnClickListener(this);
        // 设置gif
        GifImageView gifImageView = mTalkView.findViewById(R.id.sound_imageview_gif);
        try {
            mGifDrawable = new GifDrawable(mContext.getResources(), R.drawable.sound_recording);
        } catch (IOException e) {
            LogManager.e(TAG, e.getMessage());
        }
        gifImageView.setImageDrawable(mGifDrawable);
        // The animation begins stopped. openTalk starts it, while closeTalk and a logout stop it.
        mGifDrawable.stop();
        gifImageView.setFreezesAnimation(false);
        // 启动定时器
        startTimerTask();
    }

    /**
     * 启动定时器
     */
    private void startTimerTask() {
        // Any earlier interval is disposed first, so only one subscription advances the counter,
        // and the count goes back to 0.
        freeTimerTask();
        // The interval ticks on the main thread, first after 1000 ms and then every 1000 ms. After
        // three ticks mStartRecordTime is 3, and DateUtils.second2Date formats it for the label.
        mUpdateDisposable = Observable.interval(DELAY_TIME, DELAY_TIME, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    mStartRecordTime++;
                    mTimeText.setText(DateUtils.second2Date(mStartRecordTime));
                });
    }

    /**
     * 释放定时器
     */
    private void freeTimerTask() {
        // The count is reset even when no timer exists yet.
        mStartRecordTime = 0;
        if (null == mUpdateDisposable) {
            return;
        }
        mUpdateDisposable.dispose();
    }

    /**
     * 显示或更新窗口
     *
     * @param parent 窗口视图控件
     */
    public void showPopupWindow(View parent) {
        // Toggles the window. If hidden, it is centred over the parent's window. If shown, the
        // counter is stopped and the window dismissed, which runs the dismiss listener and so the
        // logout.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            freeTimerTask();
            this.dismiss();
            boolean isPlaying = mGifDrawable.isPlaying();
            if (mGifDrawable != null && isPlaying) {
                mGifDrawable.stop();// 停止动画
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_intercom_close:// 注销
                loginTask(LOGOUT);
                break;
            case R.id.btn_start_record:// 开启或关闭对讲
                // The counter is zeroed before the business call. Only a successful open restarts
                // it through openTalk.
                freeTimerTask();
                // The current state is read from the button label, which openTalk and closeTalk
                // set. The start text means talk is closed, so this opens it; any other text
                // closes it.
                if (mStartRecordBtn.getText().toString().equals(mContext.getString(R.string.talk_btn_start))) {// 打开对讲
                    talkTask(OPEN_TALK);
                } else {// 关闭对讲
                    talkTask(CLOSE_TALK);
                }
                break;
        }
    }

    /**
     * 打开对讲
     */
    private void openTalk() {
        if (null != onDealListener) {
            // Listeners hear of the talk start with this vehicle and HandleType.TALK before the
            // window changes.
            onDealListener.onStartDeal(mInfoEntity, HandleType.TALK);
        }
        mGifDrawable.start();
        mStartRecordBtn.setText(R.string.talk_btn_stop);
        // The checkbox value is read only when the talk opens, so it stays locked until closeTalk
        // enables it again.
        mIsRecordCb.setEnabled(false);
        // 定时器更新时间
        startTimerTask();
    }

    /**
     * 关闭对讲
     */
    private void closeTalk() {
        // Reverses the UI changes of openTalk. No listener is told of the close.
        mGifDrawable.stop();
        mStartRecordBtn.setText(R.string.talk_btn_start);
        mIsRecordCb.setEnabled(true);
        // 停止定时器
        freeTimerTask();
    }


    /**
     * 加载回调监听器
     *
     * @param listener
     */
    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /**
     * 显示加载框
     */
    private void showLoadDialog() {
        if (onLoadListener != null) {
            onLoadListener.showLoadDialog();
        }
    }

    /**
     * 隐藏加载框
     */
    private void dismissLoadDialog() {
        if (onLoadListener != null) {
            onLoadListener.dismissLoadDialog();
        }
    }

    /**
     * 对讲状态监听器
     *
     * @param listener
     */
    public void setOnDealListener(OnDealListener listener) {
        this.onDealListener = listener;
    }


    /**
     * 对讲操作
     *
     * @param status
     */
    private void talkTask(int status) {
        // The mark business call runs on the io scheduler and the UI update on the main thread.
        // The result value is ignored, and the UI switches state whatever it returns. A thrown
        // call only hides the loading dialog.
        showLoadDialog();
        // The checkbox state is read inside the callable, so its value when the call runs decides
        // whether the talk is recorded.
        Observable.fromCallable( () -> {
            int result;
            if (status == OPEN_TALK) {
                result = mMarkBiz.openTalk(mIsRecordCb.isChecked());
            } else {
                result = mMarkBiz.closeTalk();
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    if (status == OPEN_TALK) {
                        openTalk();
                    } else {
                        closeTalk();
                    }
                    dismissLoadDialog();
                }, throwable -> dismissLoadDialog());
    }

    /**
     * 登录操作
     *
     * @param status
     */
    private void loginTask(int status) {
        showLoadDialog();
        if (LOGOUT == status) {// 关闭
            // On logout the animation stops at once on the main thread, before the business call
            // starts.
            mGifDrawable.stop();
        }
        // Logout or login runs on the io scheduler, and the result is delivered on the main
        // thread.
        Observable.fromCallable( () -> {
            int result;
            if (LOGOUT == status) {// 关闭
                result = logout();
            } else {// 登录
                result = loginServer();
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    dismissLoadDialog();
                    if (LOGOUT == status) {
                        // By now logout() has set mLoggedOut, so the dismiss listener this
                        // triggers does not start a second logout. If the logout came from that
                        // listener, the window is already gone.
                        this.dismiss();
                        freeTimerTask();
                    }
                }, throwable -> dismissLoadDialog());
    }

    /**
     * 登出
     *
     * @return 是否成功
     */
    private int logout() {
        // The flag is set before the calls, so it stays true even if closeTalk or logout throws.
        mLoggedOut = true;
        // 关闭对讲
        mMarkBiz.closeTalk();
        // 登出
        return mLoginBiz.logout(this);
    }

    /**
     * 登录
     *
     * @return 是否成功
     */
    private int loginServer() {
        // The server type picks the login. S17 uses the S17 login IP, the transmit port, the plate
        // colour and the SIM number. The other path uses the vehicle id, the register IP and port,
        // and the link type. Both pass this window as the device callback.
        if (mServerUtils.isS17()) {
            return mLoginBiz.loginServerByS17(
                    mInfoEntity.getCarName(),
                    mInfoEntity.getS17LoginIp(),
                    mInfoEntity.getTransmitPort(),
                    mInfoEntity.getPlateColorID(),
                    mInfoEntity.getSimCarNum(), this);
        } else {
            return mLoginBiz.loginServer(
                    mInfoEntity.getVehicleId(),
                    mInfoEntity.getCarName(),
                    mInfoEntity.getRegisterIp(),
                    mInfoEntity.getRegisterPort(),
                    mInfoEntity.getLinkType(),
                    mInfoEntity.getPlateColorID(),
                    this);
        }
    }

    /**
     * Device messages are ignored. The window is passed as a callback only to satisfy the login
     * calls.
     */
    @Override
    public void deviceMsgCallback(STNetDevMsgType type, byte[] data, int arg1, int arg2) {
    }
}
