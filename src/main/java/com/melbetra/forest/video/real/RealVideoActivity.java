/*
 * Shows live video for the car passed in the extra "ConnectedCarInfoEntity". findViews builds one
 * playing ChannelInfo per channel and an Account, then puts a FragmentVideoView in the container.
 * Back recycles that fragment and resets the global focus channel to 0 and the frame type to the
 * grid before the activity closes.
 */
package com.melbetra.forest.video.real;

import android.content.Context;

import com.melbetra.forest.base.activity.BaseActivity;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.base.view.HeaderView;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.MangroveUtils;
import com.melbetra.forest.video.base.entity.Account;
import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.utils.VideoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Live video of the car handed over in the extra "ConnectedCarInfoEntity": every channel of the
 * car plays in a FragmentVideoView; back stops the streams and leaves the focus channel and the
 * frame type as the video tab starts them.
 */
public class RealVideoActivity extends BaseActivity {
    private static final String VIDEO_TAG = "fragmentvideo";

    private FragmentVideoView mFragmentVideoView;

    @Override
    public int bindLayout() {
        return R.layout.activity_live_video;
    }

    @Override
    public void findViews() {
        // The extra is required: without it, the next use of carInfoEntity throws a
        // NullPointerException.
        ConnectedCarInfoEntity carInfoEntity = (ConnectedCarInfoEntity) getIntent().getSerializableExtra("ConnectedCarInfoEntity");
        HeaderView header = findViewById(R.id.live_video_header);
        header.mTitleText.setText(carInfoEntity.getCarName());
        // The header's back arrow takes the same path as the system back key.
        header.mLeftImageView.setOnClickListener(v -> onBackPressed());

        int channelCount = carInfoEntity.getChannelCount();
        // The value int2Bits gives for the channel count is passed as two of the Account's masks.
        int allChannels = MangroveUtils.getInstance().int2Bits(channelCount);
        Map<Integer, ChannelInfo> channels = new LinkedHashMap<>();
        // Channel numbers run from 0 to channelCount - 1, and every channel starts selected for
        // play.
        for (int i = 0; i < channelCount; i++) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(i);
            channelInfo.setPlay(true);
            channelInfo.setTime(System.currentTimeMillis());
            channels.put(i, channelInfo);
        }
        // The frame type comes from mGlobalDataUtils, so the view opens in the layout stored
        // there.
        Account account = new Account(carInfoEntity.getCarName(), channelCount, allChannels, 0, allChannels,
                mGlobalDataUtils.getVideoFrameType().get());
        // The view starts with sound.
        mFragmentVideoView = FragmentVideoView.getInstance(account, VideoUtils.getInstance().getAllChannels(channels), false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_container, mFragmentVideoView, VIDEO_TAG).commit();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onBackPressed() {
        // Recycling first closes every open stream before the fragment goes away.
        mFragmentVideoView.recycle();
        mGlobalDataUtils.setFocusChannel(0);
        mGlobalDataUtils.setVideoFrameType(VideoFrameType.GROUP_FOUR);
        super.onBackPressed();
    }
}
