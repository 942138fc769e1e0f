package com.melbetra.forest.video.base.fragment;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.fragment.BaseFragment;
import com.melbetra.forest.listener.OnScaleListener;
import com.melbetra.forest.video.base.view.VideoSurfaceView;

/**
 * One page of video tiles. A tile's surface being created posts PlayChannelEvent and a tap on a
 * tile posts FocusEvent, both with the tile's channel as the page set it.
 */
public abstract class BasePageFragment extends BaseFragment implements OnScaleListener,
        VideoSurfaceView.OnSurfaceViewListener, VideoSurfaceView.OnVideoFrameDoubleTapListener,
        VideoSurfaceView.OnVideoFrameFocusListener {

    /** The page's VideoSurfaceView[] (grid) or VideoSurfaceView (single). */
    public abstract Object getVideoSurfaceViews();

    /** The page's TextView[] (grid) or TextView (single) of channel names. */
    public abstract Object getChannelNameTextViews();

    public abstract void resetChannelName(String name, int channel, int position);

    public abstract void setCheckedChannelFrameColor(int channel);

    public abstract void restoreCheckedChannelFrameColor(int channel);

    @Override
    public void onSurfaceCreated(int channel) {
        // Each tile posts this when its surface first gets a size. The channel is whatever
        // setChannel last gave that view.
        eventPostMsg(new MessageEvent.PlayChannelEvent(channel));
    }

    @Override
    public void onVideoFrameFocusListener(int channel) {
        // The first argument of FocusEvent is always 0 here; only the channel varies.
        eventPostMsg(new MessageEvent.FocusEvent(0, channel));
    }

    /** Each page says what a double tap switches to. */
    @Override
    public void onVideoFrameDoubleTapListener(int channel) {
    }
}
