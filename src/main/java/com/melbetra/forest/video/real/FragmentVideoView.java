/*
 * Plays live video of one car, with one stream per selected channel. The base fragment builds the
 * tile pager, and each tile posts a PlayChannelEvent on EventBus once its surface exists.
 * surfaceCreated then plays the channels: in the grid it waits until every tile has reported and
 * uses sub streams; in the single view it plays only the focused channel on its main stream.
 * isOpenStreamTag is shared by all methods and mirrored into mGlobalDataUtils. A channel flagged
 * open gets its surface moved, while an unflagged one is opened on an io thread. After most focus,
 * page and open changes, setFocusChannel moves the sound to mFocusChannel.
 */
package com.melbetra.forest.video.real;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.biz.IPreviewBiz;
import com.melbetra.forest.biz.PreviewBizImpl;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.video.base.entity.Account;
import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.fragment.BaseVideoFragment;
import com.melbetra.forest.video.base.view.VideoSurfaceView;
import com.symetia.common.STEnumType;
import com.symetia.netstream.STNetStreamCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live video of one car: a stream per selected channel (sub stream in the grid, main stream in
 * the single view), drawn on the tiles of the video base, with the focused channel's sound.
 */
public class FragmentVideoView extends BaseVideoFragment implements STNetStreamCallback {

    private static final String TAG = "FragmentVideoView";

    /**
     * Taken from PreviewBizImpl.getInstance in onCreate, after super.onCreate, using mChannelCount
     * as it stands then.
     */
    private IPreviewBiz mPreviewBiz;

    public static FragmentVideoView getInstance(Account account, List<ChannelInfo> channelInfos, boolean isMute) {
        FragmentVideoView frg = new FragmentVideoView();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ACCOUNT, account);
        // The list must also be Serializable at run time; an ArrayList is, and any other list type
        // fails this cast with a ClassCastException.
        bundle.putSerializable(CHANNELSTATUS, (Serializable) channelInfos);
        bundle.putBoolean(IS_MUTE, isMute);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the view starts with sound.
        mIsMute = getArguments() != null && getArguments().getBoolean(IS_MUTE);
        mPreviewBiz = PreviewBizImpl.getInstance(mChannelCount);
    }

    @Override
    public void doBusiness(Context context) {
        super.doBusiness(context);
        // Builds the pager from the account, channels and frame type that the base holds.
        addFragment(mVideoFrameType, mAccount, mChannelInfoStates, sMaxChannels);
    }

    @Override
    public void addFragment(VideoFrameType type, Account account, List<ChannelInfo> channelInfoStates, int maxChannels) {
        // The new pager's surfaces are counted from none.
        mCreatedChannels = 0;
        super.addFragment(type, account, channelInfoStates, maxChannels);
        // The rebuilt pager needs the sound routed to the focus channel again.
        setFocusChannel(mFocusChannel);
    }

    @Override
    public void onVideoFrameDoubleTapListener(MessageEvent.DoubleTapEvent event) {
        super.onVideoFrameDoubleTapListener(event);
        // Whatever focus the base left after the double tap gets the sound.
        setFocusChannel(mFocusChannel);
    }

    @Override
    public void onVideoPageChangeListener(MessageEvent.PageChangeEvent event) {
        super.onVideoPageChangeListener(event);
        setFocusChannel(mFocusChannel);
        // In the single view a page change shows another channel, which is played at once if its
        // surface is ready. The grid instead waits for its surfaces to report.
        if (VideoFrameType.SINGLE == event.getVideoFrameType()) {
            singleVideoPlay(mFocusChannel);
        }
    }

    @Override
    public void onVideoFrameFocusListener(MessageEvent.FocusEvent event) {
        super.onVideoFrameFocusListener(event);
        setFocusChannel(mFocusChannel);
    }

    /** The focused channel has the sound, unless muted. */
    @Override
    protected void setFocusChannel(int focusChannel) {
        super.setFocusChannel(focusChannel);
        // Sound is on only when the view is neither muted nor paused.
        setSound(!mIsMute && !isPause);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void surfaceCreated(MessageEvent.PlayChannelEvent event) {
        // Only the view on show plays; one under another screen ignores that screen's tiles.
        if (!isResumed()) {
            return;
        }
        // The grid plays once every channel's tile has its surface.
        if (mVideoFrameType == VideoFrameType.GROUP_FOUR) {
            // With mChannelCount 4, the first three events return here and the fourth resets the
            // count and plays. The reset lets the next pager count from zero.
            mCreatedChannels++;
            if (mCreatedChannels < mChannelCount) {
                return;
            }
            mCreatedChannels = 0;
            groupVideoPlay();
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            // The event's message carries the channel number as text; text that is not a number
            // throws NumberFormatException.
            singleVideoPlay(Integer.valueOf(event.getMsg().toString()));
        }
    }

    private void groupVideoPlay() {
        if (mBaseFragmentViewPager == null) {
            return;
        }
        resetChannelName();
        Map<Integer, VideoSurfaceView> toOpen = new LinkedHashMap<>();
        for (int i = 0; i < mChannelCount; i++) {
            VideoSurfaceView view = getGroupSurfaceView(i);
            // The tile is recorded even when it is null, so the array always reflects the current
            // pager.
            mNativeSurfaceViews[i] = view;
            // Skipped are channels not selected for play and tiles whose native surface is not
            // there yet (a pointer of 0).
            if (!isCanPlay(i) || view == null || view.getNativePoint() == 0) {
                continue;
            }
            // An open stream moves to its new tile; the others are opened together.
            if (isOpenStreamTag[i]) {
                // The open sub stream is re-pointed at this tile and then set paused or playing as
                // isPause says.
                mPreviewBiz.changedSurface(i, view, STEnumType.STStreamType.SUB, true);
                mPreviewBiz.pauseVideo(i, isPause);
            } else {
                toOpen.put(i, view);
            }
        }
        // Focus is set before opening, so the sound follows the focused channel.
        setFocusChannel(mFocusChannel);
        // The LinkedHashMap keeps ascending channel order, so streams open in that order.
        openStreams(toOpen, STEnumType.STStreamType.SUB);
    }

    private void singleVideoPlay(int channel) {
        VideoSurfaceView view = getSingleSurfaceView(channel);
        // Only the focused channel plays in the single view; surfaces of the other pages are
        // ignored.
        if (view == null || view.getNativePoint() == 0 || !isCanPlay(channel) || channel != mFocusChannel) {
            return;
        }
        if (isOpenStreamTag[channel]) {
            // The main stream is moved onto the single tile and gets the current pause state.
            mPreviewBiz.changedSurface(channel, view, STEnumType.STStreamType.MAIN, false);
            mPreviewBiz.pauseVideo(channel, isPause);
            return;
        }
        Map<Integer, VideoSurfaceView> toOpen = new LinkedHashMap<>();
        toOpen.put(channel, view);
        openStreams(toOpen, STEnumType.STStreamType.MAIN);
    }

    /**
     * Opens the streams on an io thread, once a car is chosen; a channel that does not open stays
     * dark and is named in a toast.
     */
    private void openStreams(Map<Integer, VideoSurfaceView> surfaces, STEnumType.STStreamType type) {
        // With no channels or no device name, nothing opens and the flags stay as they are.
        if (surfaces.isEmpty() || StringUtil.isEmpty(mDeviceName)) {
            return;
        }
        for (int channel : surfaces.keySet()) {
            // The flags are set before the background work starts. A play call that arrives in the
            // meantime therefore moves these channels instead of opening them a second time.
            isOpenStreamTag[channel] = true;
        }
        mGlobalDataUtils.setIsOpenStreamTag(isOpenStreamTag);
        showLoading();
        Observable.fromCallable(() -> {
            List<Integer> failed = new ArrayList<>();
            for (Map.Entry<Integer, VideoSurfaceView> entry : surfaces.entrySet()) {
                // A result of 0 means the stream opened; registering the callback then routes its
                // messages to netStreamCallback.
                if (mPreviewBiz.openStream(entry.getKey(), type, entry.getValue(), false) == 0) {
                    mPreviewBiz.registerStreamMsgCallback(entry.getKey(), this);
                } else {
                    failed.add(entry.getKey());
                }
            }
            return failed;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(failed -> {
            StringBuilder channels = new StringBuilder();
            for (int channel : failed) {
                isOpenStreamTag[channel] = false;
                // The failed channels are listed one-based: channels 0 and 2 give "1, 3".
                channels.append(channels.length() == 0 ? "" : ", ").append(channel + 1);
            }
            dismissLoading();
            // The streams just opened can now carry the focused channel's sound.
            setFocusChannel(mFocusChannel);
            // getActivity is null once the fragment is detached; in that case no toast is shown.
            if (!failed.isEmpty() && getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.video_open_failed, mDeviceName, channels),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Resizes a tile to the picture's own ratio when that scale is chosen. */
    @Override
    public void netStreamCallback(int msgType, String json, int channel) {
        try {
            JSONObject object = new JSONObject(json);
            // Only VIDEOPROPERTY messages matter, only with scale 3, and only while a pager
            // exists.
            if (!"VIDEOPROPERTY".equals(object.optString("KEY")) || mCurrentScale != 3 || mBaseFragmentViewPager == null) {
                return;
            }
            JSONObject param = object.getJSONObject("PARAM");
            // This is float division: 1280 by 720 gives about 1.78. A HEIGHT of 0 gives infinity
            // or NaN, not an exception.
            float originalScale = 1.0f * param.getInt("WIDTH") / param.getInt("HEIGHT");
            // The device's CH value is turned into a tile index by its position in
            // mChannelInfoStates.
            mBaseFragmentViewPager.onChangeVideoSize(getChannelIndex(mChannelInfoStates, param.getInt("CH")), 3, originalScale);
        } catch (JSONException e) {
            // Malformed JSON or a missing PARAM, WIDTH, HEIGHT or CH is logged, and the message is
            // dropped.
            LogManager.e(TAG, e.getMessage());
        }
    }

    /** Plays the channels of the mask and closes the others. */
    public void controlAllVideo(int selectMask) {
        // The mask is stored before the loop, which asks isCanPlay for each channel.
        mSelectChannel = selectMask;
        for (int i = 0; i < mChannelCount; i++) {
            // Only streams that are open and no longer allowed close here; newly allowed ones open
            // in the play call below.
            if (isOpenStreamTag[i] && !isCanPlay(i)) {
                closeChannel(i);
            }
        }
        mGlobalDataUtils.setIsOpenStreamTag(isOpenStreamTag);
        if (mVideoFrameType == VideoFrameType.GROUP_FOUR) {
            groupVideoPlay();
        } else {
            singleVideoPlay(mFocusChannel);
        }
    }

    /** One channel was ticked or unticked: the mask says which channels play now. */
    public void switchChannelPlay(int channelIndex, int selectMask, List<ChannelInfo> channelInfos) {
        // The channel list is replaced first, so the replay and the CH lookups use the new states.
        mChannelInfoStates = channelInfos;
        controlAllVideo(selectMask);
    }

    private void closeChannel(int channel) {
        // The callback is unregistered before closing, so no message arrives for a closed channel.
        mPreviewBiz.unRegisterStreamMsgCallback(channel, this);
        mPreviewBiz.closeStream(channel);
        isOpenStreamTag[channel] = false;
    }

    public void setMute(boolean mute) {
        mIsMute = mute;
        setSound(!mute);
    }

    /** Sound on (of the focused channel) or off. */
    public void setSound(boolean on) {
        // Voice is closed first, so at most one channel sounds at a time.
        mPreviewBiz.closeVoice();
        if (on) {
            mPreviewBiz.openVoice(mFocusChannel);
        }
    }

    public void pauseVideo(boolean pause) {
        // The flag is kept so that streams moved or opened later get the same pause state.
        isPause = pause;
        for (int i = 0; i < mChannelCount; i++) {
            if (isOpenStreamTag[i]) {
                mPreviewBiz.pauseVideo(i, pause);
            }
        }
    }

    public void stopVideo() {
        for (int i = 0; i < mChannelCount; i++) {
            if (isOpenStreamTag[i]) {
                closeChannel(i);
            }
        }
        // The cleared flags are mirrored, as in controlAllVideo.
        mGlobalDataUtils.setIsOpenStreamTag(isOpenStreamTag);
    }

    @Override
    public void recycle() {
        // Streams are closed before the base tears down the tiles they draw on.
        stopVideo();
        super.recycle();
    }
}
