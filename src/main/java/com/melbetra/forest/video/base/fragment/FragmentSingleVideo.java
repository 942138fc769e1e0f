/*
 * Shows one channel in a single video view with its one-based channel number. The channel and its
 * index arrive through newInstance, and onCreate reads them with the saved video scale and
 * registers on EventBus, which onDestroy undoes. A sticky SurfaceStatus event turns the double-tap
 * listener on or off. A double tap asks, by event, for the four-slot group view, except when the
 * current frame type isn't SINGLE and sCurrMaxChannels is 1. The slot-based highlight and rename
 * calls do nothing here.
 */
package com.melbetra.forest.video.base.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.listener.OnScaleListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.melbetra.forest.video.base.view.VideoSurfaceView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单通道界面
 */

public class FragmentSingleVideo extends BasePageFragment implements OnScaleListener{

    private static final String TAG = "FragmentSingleVideo";

    /**
     * The channel goes to the surface view; the channel index only sets the shown number.
     */
    private static String CHANNEL_INDEX = "channelIndex";
    private static String CHANNEL = "channel";

    @BindView(R.id.video_img_ch)
    public VideoSurfaceView videoSurfaceView; // 这里是单通道监控资源
    @BindView(R.id.lay_channle)
    public LinearLayout mChannelLay;
    @BindView(R.id.tv_single_channel)
    public TextView mChannelText;
    @BindView(R.id.tv_single_channelname)
    public TextView mChannelNameText;

    private int mChannelIndex;
    private int mChannel;


    // 当前视频显示的比例类型
    private int mVideoScale = VideoUtils.SCALE_ORIGINAL;
    /**
     * Whether double tap is listened for; true until a SurfaceStatus event sets it.
     */
    private boolean isUseDouble = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoScale = SharedPreferencesUtil.getInstance().getVideoScale();
        initArguments();
        // Registering before views are bound means a sticky SurfaceStatus can arrive while
        // videoSurfaceView is still null, so setSurfaceStatus stores the flag for initViews.
        registerEventBus(); // 注册eventBus
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if(bundle == null)return;
        mChannel = bundle.getInt(CHANNEL);
        mChannelIndex = bundle.getInt(CHANNEL_INDEX);
    }

    public static FragmentSingleVideo newInstance(int channel, int channelIndex) {
        FragmentSingleVideo fragmentSingleVideo = new FragmentSingleVideo();
        Bundle bundle = new Bundle();
        bundle.putInt(CHANNEL, channel);
        bundle.putInt(CHANNEL_INDEX, channelIndex);
        fragmentSingleVideo.setArguments(bundle);
        return fragmentSingleVideo;
    }

    @Override
    public void onChangeVideoSize(int channel, final int videoScale, final float offsetY) {
        // Returns when the view is not bound or no activity is attached; only the single view is
        // resized.
        if(videoSurfaceView == null ||
                getActivity() == null){
            return;
        }
        WindowManager windowManager = getActivity().getWindowManager();
        boolean isNull = windowManager == null;
        if(isNull)return;
        videoSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again since the runnable runs later, possibly after detaching.
                if(getActivity() != null){
                    VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.SINGLE, videoScale, offsetY, videoSurfaceView);
                }
            }
        });
    }

    @Override
    public Object getVideoSurfaceViews() {
        // Unlike the group page, this returns one VideoSurfaceView rather than an array.
        return videoSurfaceView;
    }

    @Override
    public Object getChannelNameTextViews() {
        return mChannelNameText;
    }

    @Override
    public void onVideoFrameDoubleTapListener(int channel) {
        super.onVideoFrameDoubleTapListener(channel);
        // A double tap is ignored when the frame type isn't SINGLE and only one channel is
        // current.
        if(mGlobalDataUtils.getVideoFrameType() != VideoFrameType.SINGLE && GlobalDataUtils.sCurrMaxChannels == 1){
            return;
        }
        // Otherwise the four-slot group view is requested for the tapped channel.
        eventPostMsg(new MessageEvent.DoubleTapEvent(channel, VideoFrameType.GROUP_FOUR));
    }

    @Override
    public int bindLayout() {
        return R.layout.video_view;
    }

    @Override
    public void initViews(View view) {
        // Applies whatever isUseDouble holds now, including a value a sticky event set before the
        // view was bound.
        videoSurfaceView.setVideoFrameDoubleTapListener(isUseDouble ? this : null);
        videoSurfaceView.setVideoFrameFocusListener(this);
        // 通道值
        mChannelText.setText(String.valueOf(mChannelIndex+1));
        // The view gets the channel itself, while the text above shows the index plus one, so
        // index 0 reads 1.
        videoSurfaceView.setChannel(mChannel);
        videoSurfaceView.setOnSurfaceViewListener(this);
    }

    /**
     * Sticky, so the last SurfaceStatus posted before registration is delivered on registering; it
     * runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setSurfaceStatus(MessageEvent.SurfaceStatus status){
        isUseDouble = status.isUseDouble();
        if(videoSurfaceView != null){
            videoSurfaceView.setVideoFrameDoubleTapListener(isUseDouble ? this : null);
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        if(getActivity() != null){
            // First sizing uses the saved scale and no vertical offset.
            VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.SINGLE, mVideoScale, 0f, videoSurfaceView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        unRegisterEventBus();
    }

    /**
     * A single page has no per-slot name texts or frames, so this and the two methods below do
     * nothing.
     */
    @Override
    public void resetChannelName(String name, int channel, int position) {
    }

    @Override
    public void setCheckedChannelFrameColor(int currPosition) {
    }

    @Override
    public void restoreCheckedChannelFrameColor(int currPosition) {
    }

}
