/*
 * Shows the status of one clicked vehicle in a bottom popup as wide as the screen and half as
 * tall, built from the constructor's entity and node. updateView fills position, speed, time and
 * alarm rows by posting to each view, and updateLocation replaces only the position text. The
 * playback, send, intercom and live video controls hand their actions to an OnRefreshListener.
 * That listener is stored by setOnRefreshListener after construction, so clicks that come before
 * it is set reach no handler. showPopupWindow toggles the window between shown and dismissed.
 */
package com.melbetra.forest.monitor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.StringUtil;

/**
 * 地图 点击车辆弹窗
 */
public class MarkPopWindow extends PopupWindow {

    private static final String TAG = "MarkPopWindow";
    private Activity mContext;
    private View view;
    private TextView mPositionTextView, speedTextView, timeTextView, alarmTextView;
    private LinearLayout alarmLayout;
    private ConnectedCarInfoEntity mInfoEntity;
    private Node mNode;
    private OnRefreshListener onRefreshListener;

    /**
     * Runs init immediately, so the entity must be non-null before any view exists. Its car name
     * and fields are read while the popup is built.
     */
    public MarkPopWindow(Activity mContext, ConnectedCarInfoEntity mInfoEntity, Node info) {
        this.mContext = mContext;
        this.mInfoEntity = mInfoEntity;
        this.mNode = info;
        init();
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.map_mark_pop_window, null);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is read from the activity's default display. The width fills the screen and
        // the height takes half, so 1920 pixels gives a height of 960.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //设置弹出窗体的View
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(width);
        //设置弹出窗体的高
        this.setHeight((int) (height * 0.5));
        //设置弹出窗体可点击
        this.setTouchable(true);
        // The BitmapDrawable set below gives the popup a background, which PopupWindow needs
        // before touches outside it will dismiss it.
        this.setOutsideTouchable(true);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.markPopWindow);
        //刷新状态
        this.update();

        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        TextView titleTextView = view.findViewById(R.id.pop_title);
        titleTextView.setText(mInfoEntity.getCarName());
        mPositionTextView = view.findViewById(R.id.pop_position_content);
        speedTextView = view.findViewById(R.id.pop_speed_content);
        alarmTextView = view.findViewById(R.id.pop_alarmtype_content);
        alarmLayout = view.findViewById(R.id.alarmtime_layout);
        timeTextView = view.findViewById(R.id.pop_time_content);
        // The row views are assigned just above, so this first fill passes the null guard in
        // updateView.
        updateView(mInfoEntity);

        //视频回看
        LinearLayout playbackLayout = view.findViewById(R.id.lay_pop_playback);

        // The playback row is shown only when the active safety port is not -1.
        if (-1 != ServerUtils.getInstance().getActiveSafetyPort()) {
            playbackLayout.setVisibility(View.VISIBLE);
        } else {
            //安全终端未设置不显示
            playbackLayout.setVisibility(View.GONE);
        }

        playbackLayout.setOnClickListener(v -> onRefreshListener.onPlayBack(this, mNode));

        //下发
        LinearLayout issuedLayout = view.findViewById(R.id.lay_pop_issued);
        // The send and intercom handlers check for a listener first and otherwise ignore the
        // click.
        issuedLayout.setOnClickListener(v -> {
            if (onRefreshListener != null) {
                onRefreshListener.onSendText(mInfoEntity);
            }
        });

        //抓拍
        LinearLayout captureLayout = view.findViewById(R.id.lay_pop_capture);
        // The capture row is always hidden, so nothing in this class calls onCapture.
        captureLayout.setVisibility(View.GONE);

        //对讲
        LinearLayout interCom = view.findViewById(R.id.lay_pop_intercom);
        interCom.setOnClickListener(v -> {
            if (onRefreshListener != null) {
                // The intercom row disables itself before the listener runs and is passed to it,
                // so the listener decides when it becomes clickable again.
                interCom.setEnabled(false);
                onRefreshListener.onInterCom(interCom, mInfoEntity);
            }
        });
        //视频实时
        Button mBtnVideo = view.findViewById(R.id.btn_map_pop_video);
        mBtnVideo.setOnClickListener(v -> {
            // The popup closes before the listener gets the live video request, and it closes even
            // when no listener is set.
            dismiss();
            if (onRefreshListener != null) {
                onRefreshListener.onPlayVideo(this, mInfoEntity);
            }
        });
    }

    /**
     * 更新数据
     *
     * @param entity
     */
    public void updateView(ConnectedCarInfoEntity entity) {
        // Speed is divided by 10 before formatting with %s. With an integer speed, 625 shows as
        // "62 KM/H".
        String speedStr = String.format("%s KM/H", (entity.getSpeed()) / 10);
        // Returns without changes while the row views are unassigned. mPositionTextView is not
        // part of this check.
        if (speedTextView == null || timeTextView == null || alarmLayout == null) {
            return;
        }

        // Each update is posted to its view's message queue, so this method can be called off the
        // main thread. The texts then change when the queue runs, not at return.
        mPositionTextView.post(() -> {
            mPositionTextView.setText(entity.getPosition());
        });
        speedTextView.post(() -> {
            speedTextView.setText(speedStr);
        });
        timeTextView.post(() -> {
            // A time of "0" shows as an empty field.
            timeTextView.setText("0".equals(entity.getTime()) ? "" : entity.getTime());
        });
        alarmLayout.post(() -> {
            // Alarm type -1 means no alarm, which hides the row and clears its text. Any other
            // value is turned into a display name by StringUtil.
            boolean isHasAlarm = !(-1 == entity.getAlarmType());
            alarmLayout.setVisibility(isHasAlarm ? View.VISIBLE : View.GONE);
            alarmTextView.setText(isHasAlarm ? StringUtil.getAlaramName(mContext, entity.getAlarmType()) : "");
        });

    }

    /**
     * 更新位置信息
     *
     * @param result
     */
    public void updateLocation(String result) {
        // Posts like updateView, so it can deliver a position text that arrives later from another
        // thread.
        mPositionTextView.post(() -> {
            mPositionTextView.setText(result);
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // A second call while the popup is showing dismisses it.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        /**
         * 回看
         *
         * @param node
         * @param popWindown
         */
        void onPlayBack(MarkPopWindow popWindown, Node node);

        /**
         * 下发
         *
         * @param entity
         */
        void onSendText(ConnectedCarInfoEntity entity);

        /**
         * 抓拍
         *
         * @param entity
         */
        void onCapture(ConnectedCarInfoEntity entity);

        /**
         * 对讲
         *
         * @param layoutButton 对讲按钮布局
         * @param entity
         */
        void onInterCom(View layoutButton, ConnectedCarInfoEntity entity);


        /**
         * 实时视频
         *
         * @param entity
         */
        void onPlayVideo(MarkPopWindow popWindown, ConnectedCarInfoEntity entity);
    }
}
