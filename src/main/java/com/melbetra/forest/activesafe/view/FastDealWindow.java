/*
 * Shows a small popup with two action buttons for one connected-car entry and passes the tapped
 * action back to a listener. The constructor stores the Activity and the entity. init then
 * inflates the layout, sizes and styles the window, and initViews wires both buttons. Each button
 * closes the popup before calling the optional OnFastDealListener with the entity given at
 * construction, so one window serves one entity. showPopupWindow opens or closes the same
 * instance.
 */
package com.melbetra.forest.activesafe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.redforest.R;

public class FastDealWindow extends PopupWindow {

    private static final String TAG = "FastDealWindow";
    private Activity mContext;
    private View mFastDealView;
    private ConnectedCarInfoEntity mInfoEntity;

    private OnFastDealListener onFastDealListener;

    /**
     * Callback for the two buttons. The intercom variant also gets the talk button view that was
     * tapped.
     */
    public interface OnFastDealListener {
        void onSendText(ConnectedCarInfoEntity infoEntity);
        void onInterCom(View talkButton,ConnectedCarInfoEntity infoEntity);
    }

    public FastDealWindow(Context context, ConnectedCarInfoEntity infoEntity) {
        // The cast needs an Activity, because init reads the screen width through its window
        // manager.
        mContext = (Activity) context;
        mInfoEntity = infoEntity;
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFastDealView = inflater.inflate(R.layout.pop_window_fastdeal, null);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The dimension is cut to an int before it is doubled, so 45.5 px becomes 45 and gives a
        // height of 90.
        int height = (int) mContext.getResources().getDimension(R.dimen.alarm_all_height) * 2;

        // 设置弹出窗体的View
        this.setContentView(mFastDealView);
        // 设置弹出窗体的宽
        this.setWidth(width / 4);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体可点击
        this.setTouchable(true);

        // With the background drawable set below, a touch outside the popup can close it.
        this.setOutsideTouchable(true);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.markPopWindow);
        // 刷新状态
        this.update();

        initViews();
    }

    private void initViews(){
        Button textButton = mFastDealView.findViewById(R.id.btn_fastdeal_text);
        Button talkButton = mFastDealView.findViewById(R.id.btn_fastdeal_talk);
        textButton.setOnClickListener(v -> {
            // Closing first means the popup is gone before the listener acts, and with no listener
            // set a tap only closes it.
            dismiss();

            if (onFastDealListener != null) {
                onFastDealListener.onSendText(mInfoEntity);
            }
        });

        talkButton.setOnClickListener(v -> {
            dismiss();

            if (onFastDealListener != null) {
                onFastDealListener.onInterCom(v,mInfoEntity);
            }
        });
    }

    public void setOnFastDealListener(OnFastDealListener onFastDealListener) {
        this.onFastDealListener = onFastDealListener;
    }

    /**
     * Works as a toggle. A closed popup opens 20 px right of and 20 px below the anchor's
     * lower-left corner, and an open one closes.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent,20,20);
        } else {
            this.dismiss();
        }
    }
}
