/*
 * Plays back video streams for one channel or for a four-pane group of channels, and exposes
 * playback controls such as pause, speed, seek and capture. Surface-creation events arrive over
 * EventBus and start playback. Channels whose stream is already open only get their new surface
 * switched in. New channels are opened together on an IO thread, with the UI follow-up done on the
 * main thread. The isOpenStreamTag array records which channels are open and is copied into
 * GlobalDataUtils after changes. JSON callbacks from the playback layer resize the picture or move
 * the current playback time.
 */
package com.melbetra.forest.video.back.view;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.service.ServerUtils;
import com.melbetra.forest.biz.IPlaybackVideoBiz;
import com.melbetra.forest.biz.PlaybackVideoImpl;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.video.base.entity.Account;
import com.melbetra.forest.video.base.entity.BackCapture;
import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.fragment.BaseVideoFragment;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.melbetra.forest.video.base.view.VideoSurfaceView;
import com.symetia.common.STEnumType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netplayback.STNetPlaybackCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBackView extends BaseVideoFragment implements STNetPlaybackCallback {

    private static final String TAG = "FragmentBackView";

    /**
     * These tags pick the branch in openStreamTask: OPEN_STREAM opens playback and CLOSE_STREAM
     * stops it.
     */
    private static final int OPEN_STREAM = 0;
    private static final int CLOSE_STREAM = OPEN_STREAM + 1;

    /**
     * Set once in onCreate. It decides whether openPlayBack receives mEndTime (true) or
     * mMvspTimeSegs (false) as its last argument.
     */
    private boolean isS17Device;// 设备的版本

    private IPlaybackVideoBiz mPlaybackVideoBiz;

    private ServerUtils serverUtils = ServerUtils.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The biz is assigned before registerEventBus, so event handlers that reach it through
        // switchSurface or openStreamTask find it already set.
        mPlaybackVideoBiz = PlaybackVideoImpl.getInstance();
        isS17Device = serverUtils.isS17();

        registerEventBus();
    }

    @Override
    public void doBusiness(Context context) {
        super.doBusiness(context);
        addFragment(mVideoFrameType, mAccount, mChannelInfoStates, sMaxChannels);
    }

    /**
     * The channel list is cast to Serializable, so the caller must pass a List implementation that
     * is serializable; otherwise the cast throws ClassCastException.
     */
    public static FragmentBackView getInstance(Account account, List<ChannelInfo> channelInfoList, String startTime, String endTime, String mvspTimeSegs) {
        FragmentBackView frg = new FragmentBackView();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", account);
        bundle.putSerializable("channelstatus", (Serializable) channelInfoList);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putSerializable("mvspTimeSegs", mvspTimeSegs);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void addFragment(VideoFrameType type,
                            Account account,
                            List<ChannelInfo> channelInfoStates,
                            int maxChannels) {
        super.addFragment(type, account, channelInfoStates, maxChannels);
        // After the base class rebuilds the pages, focus is applied again so that audio opens on
        // the focused channel.
        setFocusChannel(mFocusChannel);
    }

    @Override
    public void onVideoFrameDoubleTapListener(MessageEvent.DoubleTapEvent event) {
        super.onVideoFrameDoubleTapListener(event);
        setFocusChannel(mFocusChannel);
    }

    @Override
    public void onVideoPageChangeListener(MessageEvent.PageChangeEvent event) {
        super.onVideoPageChangeListener(event);
        setFocusChannel(mFocusChannel);
        VideoFrameType videoFrameType = event.getVideoFrameType();
        // singleVideoPlay opens a stream only for the focused channel, so a page change in single
        // mode starts the newly focused channel.
        if (VideoFrameType.SINGLE == videoFrameType) {
            singleVideoPlay(mFocusChannel);
        }
    }

    @Override
    public void onVideoFrameFocusListener(MessageEvent.FocusEvent event) {
        super.onVideoFrameFocusListener(event);
        setFocusChannel(mFocusChannel);
    }

    @Override
    protected void setFocusChannel(int focusChannel) {
        super.setFocusChannel(focusChannel);
        if (!mIsMute) {
            // The field mFocusChannel is passed here, not the argument, so the value read after
            // super.setFocusChannel is the one used.
            mPlaybackVideoBiz.openVoice(mFocusChannel);        //开启音频
        }
    }

    /**
     * Opens one batch request for every playable channel not yet open. Each surface is still
     * recorded in mNativeSurfaceViews. Channels that are already open only get their surface
     * switched, and the focused one among them gets its audio reapplied.
     */
    private void groupVideoPlay() {
        boolean isOpenStream = false;
        List<VideoSurfaceView> surfaceViewList = new ArrayList<>();
        if (mBaseFragmentViewPager == null) {
            return;
        }
        resetChannelName();
        for (int i = 0; i < mChannelCount; i++) {
            VideoSurfaceView view = getGroupSurfaceView(i);
            mNativeSurfaceViews[i] = view;
            if (!isCanPlay(i)) {
                continue;
            }
            if (!isOpenStreamTag[i]) {
                surfaceViewList.add(view);
                isOpenStream = true;
                isOpenStreamTag[i] = true;
                // The flag is set before the stream actually opens, so a second surfaceCreated
                // round switches the surface instead of opening the channel twice.
                GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTag);
            } else {
                switchSurface(i, view);
                if (i == mFocusChannel) {
                    setFocusChannel(mFocusChannel);
                }
            }
        }
        // If no new channel was found, the method returns here without calling openStreamTask, so
        // no loading indicator is shown.
        if (!isOpenStream) {
            return;
        }
        // surfaceViewList is in ascending channel order, and mSelectChannel is passed as the
        // channel selection for the whole batch.
        openStreamTask(OPEN_STREAM, mSelectChannel, surfaceViewList);
    }

    private void singleVideoPlay(int channel) {
        VideoSurfaceView view = getSingleSurfaceView(channel);
        if (view == null) {
            return;
        }

        List<VideoSurfaceView> surfaceViewList = new ArrayList<>();
        // The channel selection is a bit mask, for example channel 2 gives 1 << 2 = 4. Only a
        // playable channel that is also focused gets opened.
        if (isCanPlay(channel) && channel == mFocusChannel) {
            if (isOpenStreamTag[channel]) {
                switchSurface(channel, view);
                // This early return skips the GlobalDataUtils update, because the flags did not
                // change.
                return;
            }
            isOpenStreamTag[channel] = true;
            surfaceViewList.add(view);
            openStreamTask(OPEN_STREAM, 1 << channel, surfaceViewList);
        }
        GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTag);
    }

    private void switchSurface(int index, NativeSurfaceView surfaceView) {
        mPlaybackVideoBiz.switchSurface(index, surfaceView);
    }

    private void setVideoSize(JSONObject param) throws JSONException {
        // 调节视频比例
        int channel = param.getInt("CH");
        int height = param.getInt("HEIGHT");
        int width = param.getInt("WIDTH");

        // The ratio uses float division, for example 1920 by 1080 gives about 1.78. A height of 0
        // gives Infinity instead of an exception.
        float originalScale = 1.0f * width / height;
        // The CH value in the callback is a channel number; getChannelIndex maps it to its
        // position in mChannelInfoStates for the pager.
        int index = getChannelIndex(mChannelInfoStates, channel);

        if (mBaseFragmentViewPager != null) {
            mBaseFragmentViewPager.onChangeVideoSize(index, VideoUtils.SCALE_ORIGINAL, originalScale);
        }
    }

    private void refreshBackTime(JSONObject param) throws JSONException {
        // 同步回放时间
        String time = param.getString("TIME");
        // Only TIME strings exactly 14 characters long are used; any other length is ignored
        // without change.
        if (14 != time.length()) {
            return;
        }
        int currentSeconds = DateUtils.dateStr2Seconds(DateUtils.formatDateTime(time));
        // Storing the time in mStartTime means a later openStreamTask reopens playback from this
        // point.
        mStartTime = time;
        if (onPlayBackListener != null) {
            onPlayBackListener.onCallback(currentSeconds);
        }

    }

    // 平台回调数据
    // key固定值: PARAM / KEY
    @Override
    public void netPlaybackCallback(int msgType, String json, int channel) {
        try {
            LogManager.d(TAG, json);
            JSONObject object = new JSONObject(json);
            if (!object.has("KEY")) {
                return;
            }
            String key = object.getString("KEY");
            JSONObject param = object.getJSONObject("PARAM");
            if ("VIDEOPROPERTY".equals(key)) {
                // 调节视频比例
                if (mCurrentScale != VideoUtils.SCALE_ORIGINAL) {
                    return;
                }
                setVideoSize(param);
            } else if ("FRAMEINFO".equals(key)) {
                refreshBackTime(param);
            }
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
    }

    private void openStreamTask(int tag, int selectChannel, List<VideoSurfaceView> surfaceViews) {
        // The loading indicator is shown on the calling thread. The work runs on an IO thread, and
        // the follow-up runs on the main thread, where dismissLoading is called.
        showLoading();
        Observable.create((emitter) -> {
            if (tag == OPEN_STREAM) {
                mPlaybackVideoBiz.openPlayBack(selectChannel,
                        122,
                        STEnumType.STStreamType.MAIN,
                        surfaceViews.toArray(new NativeSurfaceView[surfaceViews.size()]),
                        mStartTime,
                        isS17Device ? mEndTime : mMvspTimeSegs);
                // The current speed is applied again and the callback registered only after
                // openPlayBack returns, so a reopened stream keeps the chosen speed.
                mPlaybackVideoBiz.setSpeed(mPlaybackVideoBiz.getPlaySpeed());
                registerCallback();
            } else {
                mPlaybackVideoBiz.stop();
            }

            emitter.onNext(new Object());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(done -> {
            if (tag == OPEN_STREAM) {
                setFocusChannel(mFocusChannel);
            } else {
                // Closing ends by posting CloseStream, so listeners learn about it only after stop
                // has run.
                EventBus.getDefault().post(new MessageEvent.CloseStream());
            }
            dismissLoading();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    /**
     * Both guards cover calls made before onCreate has assigned the biz.
     */
    public void unRegisterCallback() {
        if (mPlaybackVideoBiz == null) {
            return;
        }
        mPlaybackVideoBiz.unRegisterPlaybackCallback(this);
    }

    public void registerCallback() {
        if (mPlaybackVideoBiz == null) {
            return;
        }
        mPlaybackVideoBiz.registerPlaybackCallback(this);
    }

    public void slowPlay() {
        if (mPlaybackVideoBiz == null) {
            return;
        }

        mPlaybackVideoBiz.slowPlay();
    }

    public void fastPlay() {
        if (mPlaybackVideoBiz == null) {
            return;
        }
        mPlaybackVideoBiz.fastForward();
    }

    public void pausePlay(boolean pause) {
        if (mPlaybackVideoBiz == null) {
            return;
        }
        // The pause state is stored so that onResume can restore it after onPause forces a pause.
        isPause = pause;
        mPlaybackVideoBiz.pause(pause);
    }

    public String getPlaySpeedStr() {
        if (mPlaybackVideoBiz == null) {
            return "";
        }
        return mPlaybackVideoBiz.getPlaySpeedStr();
    }

    /**
     * Returns -1 when no biz exists; otherwise it returns the biz's own result.
     */
    public int seek(String selectTime) {
        if (mPlaybackVideoBiz == null) {
            return -1;
        }
        return mPlaybackVideoBiz.seek(selectTime);
    }

    /**
     * Captures mVisibleChannel, not the focused channel. An empty BackCapture is returned when
     * there is no biz.
     */
    public BackCapture captureImage(String path) {
        if (mPlaybackVideoBiz == null) {
            return new BackCapture();
        }
        return mPlaybackVideoBiz.captureImage(mVisibleChannel, path);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlaybackVideoBiz == null) {
            return;
        }
        // onPause always pauses but leaves isPause unchanged, so the user's own pause choice
        // survives.
        mPlaybackVideoBiz.closeVoice();
        mPlaybackVideoBiz.pause(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlaybackVideoBiz == null) {
            return;
        }
        // The stored pause state and the audio are restored only when isHasPlayChannel() returns
        // false.
        if (!isHasPlayChannel()) {
            mPlaybackVideoBiz.pause(isPause);
            setFocusChannel(mFocusChannel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void surfaceCreated(MessageEvent.PlayChannelEvent event) {
        // In four-pane mode, events are counted until mChannelCount surfaces exist. With four
        // channels, the first three events return, and the fourth resets the counter and starts
        // group playback.
        if (mVideoFrameType == VideoFrameType.GROUP_FOUR) {
            mCreatedChannels++;
            if (mCreatedChannels < mChannelCount) {
                return;
            }
            mCreatedChannels = 0;

            groupVideoPlay();
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            // The event message must be a channel number; text that is not numeric throws
            // NumberFormatException. Frame types other than these two are ignored.
            singleVideoPlay(Integer.valueOf(event.getMsg().toString()));
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        mCurrentSeconds = 0;
        // The callback is removed before the stop runs, so no time or size callbacks reach this
        // fragment during teardown. The null list is accepted because the close branch never reads
        // the surfaces.
        unRegisterCallback();
        openStreamTask(CLOSE_STREAM, 0, null);
    }

}
