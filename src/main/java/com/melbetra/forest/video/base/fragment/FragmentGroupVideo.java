/*
 * Shows one page of a grouped video grid. The page has four slots, or nine when the slot count is
 * anything other than four, and each slot has a surface view, a frame layout, a channel-number
 * text and a device-name text. newInstance stores the page number, a map from channel key to slot
 * index and the slot count as arguments. onCreate reads them with the saved video scale,
 * bindLayout picks the layout and the slot id arrays, and initViews wires up only the slots named
 * in the map. Later calls for names, focus frames and video size change those slot views through
 * View.post, and a double tap posts an event asking for the single-channel view.
 */
package com.melbetra.forest.video.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.listener.OnScaleListener;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.utils.VideoUtils;
import com.melbetra.forest.video.base.view.VideoSurfaceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分组的
 */

public class FragmentGroupVideo extends BasePageFragment implements OnScaleListener{

    private static final String TAG = "FragmentGroupVideo";

    /**
     * This and the three id arrays below are indexed by slot; these four-entry defaults serve the
     * four-slot layout, and bindLayout swaps in nine-entry arrays for any other slot count.
     */
    private int[] mVideoViewIds = {
            R.id.video_img_ch1,
            R.id.video_img_ch2,
            R.id.video_img_ch3,
            R.id.video_img_ch4,
    };
    private int[] mVideoLayIds = {
            R.id.lay_channle1,
            R.id.lay_channle2,
            R.id.lay_channle3,
            R.id.lay_channle4,
    };
    private int[] mChannelTextIds = {
            R.id.tv_group_channel1,
            R.id.tv_group_channel2,
            R.id.tv_group_channel3,
            R.id.tv_group_channel4,
    };
    private int[] mChannelNameTextIds = {
            R.id.tv_group_devicename1,
            R.id.tv_group_devicename2,
            R.id.tv_group_devicename3,
            R.id.tv_group_devicename4,
    };

    /**
     * View arrays are sized to the slot count in initViews; a slot absent from the channel map
     * keeps a null entry, which later methods test through mVideoSurfaceViews before use.
     */
    private VideoSurfaceView[] mVideoSurfaceViews;
    private LinearLayout[] mFrameLayouts;
    private TextView[] mChannelNameTextViews;
    private TextView[] mChannelTextViews;

    /**
     * Argument keys written by newInstance and read back by initArguments.
     */
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_CHANNEL_LIST = "channelList";
    private static final String PARAM_MAX_CHANNEL = "maxChannelByPage";

    /**
     * Keys of mChannelsMap in the key set's iteration order; a key's position here numbers its
     * channel text in initViews and is the position onChangeVideoSize takes.
     */
    private List<Integer> mChannelsIndexList;
    // map的key表示通道索引,value表示在第几个位置
    private Map<Integer, Integer> mChannelsMap;

    /**
     * Read from preferences in onCreate and replaced by onChangeVideoSize; initViews sizes each
     * slot with it.
     */
    private int mVideoScale = VideoUtils.SCALE_ORIGINAL;
    private int mCurrentPage = 0; // 0表示第一个page
    /**
     * Each shown surface view, keyed by channel key modulo the slot count, in the order initViews
     * added them.
     */
    private Map<Integer, VideoSurfaceView> mVideoViewMap = new LinkedHashMap<>();
    // 每一页中有多少个channel要显示的, 可能大于当前要展示的channel数
    private int mMaxChannelsBypage = 4;

    /**
     * channelsMap must be a Serializable map such as HashMap or LinkedHashMap, or the cast throws
     * ClassCastException; loc is the zero-based page number.
     */
    public static FragmentGroupVideo newInstance(int loc, Map<Integer, Integer> channelsMap, int maxChannelByPage) {
        FragmentGroupVideo fragmentGrouping = new FragmentGroupVideo();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE, loc);
        bundle.putSerializable(PARAM_CHANNEL_LIST, (Serializable) channelsMap);
        bundle.putInt(PARAM_MAX_CHANNEL, maxChannelByPage);
        fragmentGrouping.setArguments(bundle);
        return fragmentGrouping;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate so the slot count and channel map are set before the view
        // is created.
        initArguments();
        mVideoScale = SharedPreferencesUtil.getInstance().getVideoScale();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default, and mChannelsMap stays null unless
        // setChannelsMap supplies it; initViews needs it.
        if(bundle == null)return;
        mChannelsMap = (Map<Integer, Integer>) bundle.getSerializable(PARAM_CHANNEL_LIST);
        mCurrentPage = bundle.getInt(PARAM_PAGE);
        mMaxChannelsBypage = bundle.getInt(PARAM_MAX_CHANNEL);
    }

    /**
     * Precondition: mChannelsMap is set and, for a nine-slot page, bindLayout has already run,
     * since slot indexes above 3 would overrun the four-entry id arrays. Every map value must be a
     * slot index below mMaxChannelsBypage.
     */
    @Override
    public void initViews(View view) {
        Set<Integer> channelKeys = mChannelsMap.keySet();
        mVideoSurfaceViews = new VideoSurfaceView[mMaxChannelsBypage];
        mChannelNameTextViews = new TextView[mMaxChannelsBypage];
        mChannelTextViews = new TextView[mMaxChannelsBypage];
        mFrameLayouts = new LinearLayout[mMaxChannelsBypage];

        mChannelsIndexList = new ArrayList<>();
        mChannelsIndexList.addAll(channelKeys);

        // i is the key's list position; it becomes the surface view's channel and, together with
        // the page, the shown number.
        for (int i = 0; i < mChannelsIndexList.size(); i++) {
            // The map value chooses the slot, so where a channel appears does not depend on
            // iteration order.
            int index = mChannelsMap.get(mChannelsIndexList.get(i));
            mFrameLayouts[index] = view.findViewById(mVideoLayIds[index]);
            mVideoSurfaceViews[index] = view.findViewById(mVideoViewIds[index]);
            mVideoSurfaceViews[index].setChannel(i);
            mVideoSurfaceViews[index].setOnSurfaceViewListener(this);
            mVideoSurfaceViews[index].setVideoFrameDoubleTapListener(this);
            mVideoSurfaceViews[index].setVideoFrameFocusListener(this);
            // The channel-number text sits in the same slot as the channel's video and name.
            mChannelTextViews[index] = view.findViewById(mChannelTextIds[index]);
            // Numbers run on across pages: page 1 with four slots and i 2 shows 1*4+2+1 = 7.
            mChannelTextViews[index].setText(String.valueOf(mCurrentPage *mMaxChannelsBypage +i + 1));
            mChannelNameTextViews[index] = view.findViewById(mChannelNameTextIds[index]);
            if(getActivity() != null){
                // First sizing uses no vertical offset; onChangeVideoSize resizes later with one.
                VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.GROUP_FOUR, mVideoScale, 0f, mVideoSurfaceViews[index]);
            }
            // 其实key值就是索引值了
            mVideoViewMap.put(mChannelsIndexList.get(i) % mMaxChannelsBypage, mVideoSurfaceViews[index]);
            // Only mapped slots are made visible here; the others are not touched.
            mFrameLayouts[index].setVisibility(View.VISIBLE);
            mVideoSurfaceViews[index].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int bindLayout() {
        int layoutId;
        // Any slot count other than 4 takes the nine-slot layout, and the id arrays are replaced
        // to match its nine slots.
        if(4 == mMaxChannelsBypage){
            layoutId = R.layout.video_group;
        } else {
            layoutId = R.layout.video_group_bynine;

            mVideoViewIds = new int[]{
                    R.id.video_img_ch1,
                    R.id.video_img_ch2,
                    R.id.video_img_ch3,
                    R.id.video_img_ch4,
                    R.id.video_img_ch5,
                    R.id.video_img_ch6,
                    R.id.video_img_ch7,
                    R.id.video_img_ch8,
                    R.id.video_img_ch9,
            };
            mVideoLayIds = new int[]{
                    R.id.lay_channle1,
                    R.id.lay_channle2,
                    R.id.lay_channle3,
                    R.id.lay_channle4,
                    R.id.lay_channle5,
                    R.id.lay_channle6,
                    R.id.lay_channle7,
                    R.id.lay_channle8,
                    R.id.lay_channle9,
            };
            mChannelTextIds = new int[]{
                    R.id.tv_group_channel1,
                    R.id.tv_group_channel2,
                    R.id.tv_group_channel3,
                    R.id.tv_group_channel4,
                    R.id.tv_group_channel5,
                    R.id.tv_group_channel6,
                    R.id.tv_group_channel7,
                    R.id.tv_group_channel8,
                    R.id.tv_group_channel9,
            };
            mChannelNameTextIds = new int[]{
                    R.id.tv_group_devicename1,
                    R.id.tv_group_devicename2,
                    R.id.tv_group_devicename3,
                    R.id.tv_group_devicename4,
                    R.id.tv_group_devicename5,
                    R.id.tv_group_devicename6,
                    R.id.tv_group_devicename7,
                    R.id.tv_group_devicename8,
                    R.id.tv_group_devicename9,
            };
        }
        return layoutId;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void resetChannelName(final String name, final int channel, final int positionAdapter){
        // positionAdapter indexes the slot arrays directly, so it must be below their length; the
        // null checks only cover views not yet built and empty slots.
        if(mChannelNameTextViews == null || mChannelNameTextViews[positionAdapter] == null){
            return;
        }
        // Posted so the change runs on the UI thread whichever thread calls this.
        mChannelNameTextViews[positionAdapter].post(new Runnable() {
            @Override
            public void run() {
                // An empty name clears the text; otherwise the one-based channel is appended, so
                // name "Gate" with channel 2 shows "Gate - 3".
                if (StringUtil.isEmpty(name)) {
                    mChannelNameTextViews[positionAdapter].setText("");
                    return;
                }
                mChannelNameTextViews[positionAdapter].setText(name + " - " + String.valueOf(channel + 1));
            }
        });
    }

    /**
     * 设置当前界面组播的ChannelMap
     *
     * @param channelsMap
     */
    public void setChannelsMap(Map<Integer, Integer> channelsMap) {
        // initViews reads the map, so a new map changes the built slots only if set before
        // initViews; after that it affects the checks in setCheckedChannelFrameColor and the
        // lookup in onChangeVideoSize.
        mChannelsMap = channelsMap;
    }


    @Override
    public VideoSurfaceView[] getVideoSurfaceViews() {
        // Returns the field itself: null before initViews, with null entries for slots not in the
        // map.
        return mVideoSurfaceViews;
    }

    @Override
    public TextView[] getChannelNameTextViews() {
        // Same shape as the surface view array: one entry per slot, null where unused.
        return mChannelNameTextViews;
    }

    @Override
    public void setCheckedChannelFrameColor(final int channelId) {
        // Nothing is highlighted while no channel map is set or it is empty.
        if(mChannelsMap == null || mChannelsMap.size() == 0){
            return;
        }
        LogManager.d(TAG, mChannelsMap.toString());
        // The slot is the channel id modulo the slot count, so channel 6 on a four-slot page gives
        // slot 2.
        final int frameId = channelId % mMaxChannelsBypage;
        if(mVideoSurfaceViews == null || mVideoSurfaceViews[frameId] == null){
            return;
        }

        // The frame layout's background marks focus; restoreCheckedChannelFrameColor puts the
        // plain color back.
        mFrameLayouts[frameId].post(new Runnable() {
            @Override
            public void run() {
                mFrameLayouts[frameId].setBackgroundResource(R.drawable.shape_channel_bg);
            }
        });
    }

    @Override
    public void restoreCheckedChannelFrameColor(final int channelId) {
        // Same slot rule as setCheckedChannelFrameColor, but this runs even with no channel map
        // set.
        final int frameId = channelId % mMaxChannelsBypage;
        if(mVideoSurfaceViews == null || mVideoSurfaceViews[frameId] == null){
            return;
        }

        mFrameLayouts[frameId].post(new Runnable() {
            @Override
            public void run() {
                mFrameLayouts[frameId].setBackgroundResource(R.color.channel_bg_color);
            }
        });
    }

    @Override
    public void onVideoFrameDoubleTapListener(int channel) {
        // The base handling runs first, then a DoubleTapEvent with the SINGLE frame type is posted
        // for the tapped channel.
        super.onVideoFrameDoubleTapListener(channel);
        // 要显示一个界面
        eventPostMsg(new MessageEvent.DoubleTapEvent(channel, VideoFrameType.SINGLE));
    }

    @Override
    public void onChangeVideoSize(final int position, final int videoScale, final float offsetY) {
        // Needs the map, the index list from initViews and an attached activity; if any is missing
        // the call is dropped.
        if(mChannelsMap == null || mChannelsMap.size() == 0 || mChannelsIndexList == null || getActivity() == null){
            return;
        }
        WindowManager windowManager = getActivity().getWindowManager();
        boolean isNull = windowManager == null;
        // Nothing is resized without a window manager.
        if(isNull)return;
        LogManager.d("mChannelsMap ", "isNull is " + isNull);
        // Stored because initViews sizes slots from this value.
        mVideoScale = videoScale;
        // 全部展示
        if(-1 == position){
            for (int i = 0; i < mChannelsIndexList.size(); i++) {
                // Here the slot is the key modulo the slot count, so key 5 with four slots is slot
                // 1.
                final int frameId = mChannelsIndexList.get(i) % mMaxChannelsBypage;
                // Slots not built in initViews are skipped.
                if(mVideoSurfaceViews[frameId] == null)continue;
                    mVideoSurfaceViews[frameId].post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the runnable runs later, when the fragment may
                            // no longer be attached.
                            if(getActivity() != null){
                                VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.GROUP_FOUR, videoScale, offsetY, mVideoSurfaceViews[frameId]);
                            }
                        }
                    });
            }
        }else{ // 局部变化
            // A position past the end of the list is ignored.
            if(mChannelsIndexList.size() <= position || mChannelsIndexList.get(position) == null){
                return;
            }
            // The slot of the channel at that list position, as initViews placed it.
            final int frameId = mChannelsMap.get(mChannelsIndexList.get(position));
            // A slot index outside the array or an empty slot is ignored.
            if(mVideoSurfaceViews.length <= frameId || mVideoSurfaceViews[frameId] == null){
                return;
            }
            mVideoSurfaceViews[frameId].post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null){
                        VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.GROUP_FOUR, videoScale, offsetY, mVideoSurfaceViews[frameId]);
                    }
                }
            });
        }
    }
}
