/*
 * Combines three video surfaces and a map into one panel. It plays up to three video channels
 * together, with one shared seek bar and a time label, and lets a double-click enlarge a single
 * panel. setData copies the first-clip and second-clip lists and the GPS points and registers on
 * the EventBus. Then, on an io thread, it reads each channel's metadata to size its surface and
 * record two durations, and starts channel 0 on the main thread. Each finished preparation starts
 * the next channel until all are ready and the play button is enabled. Progress events from the
 * longest channel drive the seek bar and time text until playback is reset near its end.
 */
package com.melbetra.forest.activesafe.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.MangroveUtils;
import com.melbetra.forest.utils.PathMap;
import com.melbetra.forest.utils.Player;
import com.melbetra.forest.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有视频和地图及其它的View一个整体.
 * 用于业务处理video和map的View展示数据.
 *
 */
public class EvidenceVideoAndMapView extends LinearLayout implements View.OnClickListener, Player.PreparedListener {
    private static final String TAG = EvidenceVideoAndMapView.class.getSimpleName();
    /**
     * Surfaces are added in channel order 0, 1, 2, so a channel number from a double-click event
     * works directly as an index here.
     */
    private List<EvidenceSurfaceView> mEvidenceSurfaceViews = new ArrayList<>();
    private View mContentView;
    private EvidenceSurfaceView mEvidenceSurfaceView1, mEvidenceSurfaceView2, mEvidenceSurfaceView3;
    private EvidenceMapView mEvidenceMapView;
    private Context mContext;
    private Activity mActivity;
    //请求的video参数.
    private List<PathMap> mFirstVideo = new ArrayList<>();
    /**
     * Entry i of each list belongs to channel i. The first list decides which channels exist, and
     * the second only adds a follow-on clip, passed as the right path to playUrl.
     */
    private List<PathMap> mSecondVideo = new ArrayList<>();
    private PathMap mPathMapDetail;
    //判断得到的有效视频的个数1，2或3，标识从服务器端得到有几个有效的视频.
    private int mVideoChannelCount = 0;
    /**
     * Created on first use and reused for every URL read on the io thread.
     */
    private MediaMetadataRetriever mRetriever;
    /**
     * These values serve as channel indexes, as thresholds against mVideoChannelCount, and, as 0
     * and 1, as indexes into each channel's two-entry duration list.
     */
    private final int VIDEO_CHANLE_0 = 0;
    private final int VIDEO_CHANLE_1 = 1;
    private final int VIDEO_CHANLE_2 = 2;
    private final int VIDEO_CHANLE_3 = 3;
    private boolean isPlay = false;
    private View mLayView;
    /**
     * One player per surface, all sharing mSkbProgress. They are rebuilt by initPlayer after
     * playback reaches its end.
     */
    private Player player1;
    private Player player2;
    private Player player3;
    private SeekBar mSkbProgress;

    private TextView mTvTimeDuration;
    //各通道视图(0-2为视频,3为地图)的原始宽高.
    private Map<Integer, Point> mPointMap = new ConcurrentHashMap<>();
    private boolean isTouchSeekBar = false;
    private Button mBtnPlay;
    /**
     * Channel to a list of durations in milliseconds: first clip, then second clip. An entry is 0
     * when the URL is empty or reading the metadata fails.
     */
    private Map<Integer, List<Integer>> mDurationMap;
    /**
     * Scratch list for the channel being measured. It is replaced per channel and then stored in
     * mDurationMap.
     */
    private List<Integer> mDurationArrs;
    /**
     * One value shared by all channels. Pausing stores the current channel's position, and
     * resuming seeks to the stored value.
     */
    private int mediaPlayerPosition;
    //GPS请求参数.
    private List<PathMap> mMapListLocation = new ArrayList<>();
    /**
     * Number of channels prepared so far in the current preparation chain. It returns to 0 once
     * every channel is ready.
     */
    private volatile int recordFinishNums = 0;
    //更新数据的视频Channel.
    private volatile Map<Integer, Integer> updateingNumMap = new ConcurrentHashMap<>();
    //有拖动事件时的进度值.
    private int lastProgress = 0;
    /**
     * Per-channel flag telling whether playUrl was already called. It is created on the main
     * thread once the channel count is known, and its length bounds which channels playChanel
     * accepts.
     */
    private boolean[] isPlayings;
    /**
     * Completions counted until every channel has finished, then reset.
     */
    private int mCountPlayFinishChannles = 0;
    /**
     * Channel with the longest total duration. getDuration sets it only for two or three channels,
     * otherwise it stays at 0.
     */
    private int mMaxChannel;
    /**
     * Computed once, lazily. A value of 0 means not yet computed.
     */
    private long mVideoMaxDuration;

    public EvidenceVideoAndMapView(Context context) {
        super(context);
        init(context);
    }

    public EvidenceVideoAndMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvidenceVideoAndMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The layout is inflated without a parent and then added as this LinearLayout's only child.
     */
    private void init(Context context) {
        this.mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_evidence_video_and_map, null);
        findViews();
        addView(mContentView);
    }

    private void findViews() {
        Button btnFullscreen = mContentView.findViewById(R.id.btn_fullscreen);
        mBtnPlay = mContentView.findViewById(R.id.btn_play);
        btnFullscreen.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);

        //视图和控件.
        mEvidenceMapView = mContentView.findViewById(R.id.evidenceMapView);
        mEvidenceSurfaceView1 = mContentView.findViewById(R.id.evidenceSurfaceView1);
        mEvidenceSurfaceView2 = mContentView.findViewById(R.id.evidenceSurfaceView2);
        mEvidenceSurfaceView3 = mContentView.findViewById(R.id.evidenceSurfaceView3);

        mLayView = mContentView.findViewById(R.id.relative_video_bottom);

        mSkbProgress = mContentView.findViewById(R.id.skbProgress);
        // Stays disabled until every channel has prepared and setEnable(true) runs.
        mSkbProgress.setEnabled(false);

        mTvTimeDuration = mContentView.findViewById(R.id.tv_time_duration);
        // With true, only the Player objects are built; their media players are initialized later.
        initPlayer(true);
    }

    /**
     * With false, called after playback ends, it also initializes media players for existing
     * channels only. For example, a count of 2 initializes player1 and player2.
     */
    private void initPlayer(boolean isCreate) {
        //初始化播放器.
        player1 = new Player(mEvidenceSurfaceView1, mSkbProgress);
        player2 = new Player(mEvidenceSurfaceView2, mSkbProgress);
        player3 = new Player(mEvidenceSurfaceView3, mSkbProgress);
        if (isCreate) return;
        player1.initMediaPlayer();
        if (mVideoChannelCount > VIDEO_CHANLE_1) {
            player2.initMediaPlayer();
        }
        if (mVideoChannelCount > VIDEO_CHANLE_2) {
            player3.initMediaPlayer();
        }
    }


    /**
     * gpsList must not be null because it is iterated directly. A null detail leaves the video
     * lists as they were. The GPS points are appended, so a repeated call adds to the earlier
     * list. Registering before doBuisness lets double-click and progress events arrive.
     */
    public void setData(Activity activity, PathMap pathMapDetail, List<PathMap> gpsList) {
        this.mActivity = activity;
        this.mPathMapDetail = pathMapDetail;

        if (pathMapDetail != null) {
            mFirstVideo = pathMapDetail.getList("videoArray/first", PathMap.class);
            mSecondVideo = pathMapDetail.getList("videoArray/second", PathMap.class);
        }
        for (int i = 0; i < gpsList.size(); i++) {
            mMapListLocation.add(new PathMap(gpsList.get(i)));
        }
        registerEventBus();
        doBuisness();

    }

    /**
     * Video setup runs asynchronously while the map is set up at once on the calling thread.
     */
    private void doBuisness() {
        setVideoInfor();
        getMapInfor();
        if (mSecondVideo != null)
            mSkbProgress.setEnabled(false);
    }

    /**
     * 作为测试数据
     */
    private void testData() {
        PathMap map = new PathMap();
        map.put("mediaPath", "http://203.0.113.10:6006/vehicleAlarmData/20180405/31dfb2360e804bad88d0b549ba98bc25/02_09_6403_0_31dfb2360e804bad88d0b549ba98bc25.mp4");

        PathMap secondMap = new PathMap();
        secondMap.put("mediaPath", "http://203.0.113.10:6006/vehicleAlarmData/20180405/bdfdd759cb7c440f9fe5982e64c62ce7/02_09_6403_0_bdfdd759cb7c440f9fe5982e64c62ce7.mp4");
        mFirstVideo.add(map);

    }

    /**
     * 判断是从服务器端得到的视频个数:
     * 获取视频的宽高以及计算显示视频的size,以及其它action的事件。
     */
    private void setVideoInfor() {

        // All three surfaces start hidden; initSurfaceViews makes visible only the channels that
        // have first-clip entries.
        mEvidenceSurfaceView1.setVisibility(GONE);
        mEvidenceSurfaceView2.setVisibility(GONE);
        mEvidenceSurfaceView3.setVisibility(GONE);
        mDurationMap = new ConcurrentHashMap<>();
        mDurationArrs = new ArrayList<>();
        // Metadata is read over the network off the main thread. The subscriber then sizes
        // isPlayings by the count found and starts channel 0, which begins the preparation chain.
        // With no entries the length is 0 and nothing plays.
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            initSurfaceViews();
            LogManager.d(TAG, "setVideoInfor before");
            emitter.onNext(0);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer integer) -> {
                    isPlayings = new boolean[mVideoChannelCount];
                    LogManager.d(TAG, "setVideoInfor after");
                    if (isPlayings.length == 0) return;
                    setVideoPlay(true);

                });
    }

    /**
     * 初始化SurfaceView:
     */
    private void initSurfaceViews() {
        // Channels come from the first list's size. For example, a size of 2 gives channels 0 and
        // 1 and a count of 2.
        if (mFirstVideo == null) return;
        if (!mFirstVideo.isEmpty()) {
            initSurfaceViews(VIDEO_CHANLE_0, mEvidenceSurfaceView1);
        }
        if (mFirstVideo.size() >= 2) {
            initSurfaceViews(VIDEO_CHANLE_1, mEvidenceSurfaceView2);
        }
        if (mFirstVideo.size() >= 3) {
            initSurfaceViews(VIDEO_CHANLE_2, mEvidenceSurfaceView3);
        }
    }

    /**
     * 初始化 SurfaceView
     *
     * @param channel 每个通道的信息.
     * @param sfv     SurfaceView
     */
    private void initSurfaceViews(int channel, EvidenceSurfaceView sfv) {
        // This runs on the io thread. It is the only place mVideoChannelCount is counted up, once
        // per channel that has a first-video entry.
        mVideoChannelCount++;
        // A fresh list lets the two setVideoViewSize calls below fill exactly this channel's
        // [first, second] durations.
        mDurationArrs = new ArrayList<>();
        // The visibility change is posted because this code runs on the io thread.
        sfv.post(() -> {
            sfv.setVisibility(VISIBLE);
        });

        // The tag holds the channel, which setVideoViewSmallSize reads back to find the recorded
        // size.
        sfv.setTag(channel);
        sfv.getSurfaceView().setChannel(channel);
        // When the first read records one entry, the second call returns right after adding its
        // duration, so the view's size comes from the first clip.
        setVideoViewSize(getMediaPath(mFirstVideo, channel), sfv, channel);
        setVideoViewSize(getMediaPath(mSecondVideo, channel), sfv, channel);
        mDurationMap.put(channel, mDurationArrs);
        mEvidenceSurfaceViews.add(sfv);
    }

    /**
     * 得到地图数据.
     */
    private void getMapInfor() {
        setMapInfor();
    }

    /**
     * 设置地图数据以及地图的双击监听.
     */
    private void setMapInfor() {
        mEvidenceMapView.setData(mMapListLocation, mPathMapDetail);
        mEvidenceMapView.setOnMapListener(() -> {
            if (mPointMap.get(VIDEO_CHANLE_3) == null) {
                mPointMap.put(VIDEO_CHANLE_3, new Point(mEvidenceMapView.getWidth(), mEvidenceMapView.getHeight()));
            }
            setVideoViewStatus(mEvidenceMapView, VIDEO_CHANLE_3);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void surfaceViewDoubleClick(MessageEvent.ActivesafeDoubleEvent event) {
        int channel = event.getChannel();
        setVideoViewStatus(mEvidenceSurfaceViews.get(channel), channel);
    }

    /**
     * 在放大单个视图和恢复所有视图的原始大小之间切换.
     *
     * @param view    被双击的视图
     * @param channel 视图对应的通道
     */
    private void setVideoViewStatus(View view, int channel) {
        // A view showing its recorded original width is in the normal layout, so it is enlarged;
        // otherwise every panel is restored. For example, a recorded width of 540 matching the
        // view's width leads to enlarging.
        if (mPointMap.get(channel) != null && view.getWidth() == mPointMap.get(channel).x) {
            setVideoViewSmallSize(mEvidenceSurfaceView1, false);
            setVideoViewSmallSize(mEvidenceSurfaceView2, false);
            setVideoViewSmallSize(mEvidenceSurfaceView3, false);
            setVideoViewSmallSize(mEvidenceMapView, false);
            // The views have not been laid out again yet, so getWidth still returns the map's size
            // from before the collapse.
            mPointMap.put(VIDEO_CHANLE_3, new Point(mEvidenceMapView.getWidth(), mEvidenceMapView.getHeight()));
            setVideoViewSmallSize(view, true);
        } else {
            //其它的图片大小,video使用相对大小,map 使用绝对大小
            if (mPointMap.get(VIDEO_CHANLE_0) != null) {
                setVideoViewSize(mEvidenceSurfaceView1, mPointMap.get(VIDEO_CHANLE_0).x, mPointMap.get(VIDEO_CHANLE_0).y);
            }
            if (mPointMap.get(VIDEO_CHANLE_1) != null) {
                setVideoViewSize(mEvidenceSurfaceView2, mPointMap.get(VIDEO_CHANLE_1).x, mPointMap.get(VIDEO_CHANLE_1).y);
            }
            if (mPointMap.get(VIDEO_CHANLE_2) != null) {
                setVideoViewSize(mEvidenceSurfaceView3, mPointMap.get(VIDEO_CHANLE_2).x, mPointMap.get(VIDEO_CHANLE_2).y);
            }
            // The map's size is stored once the map or a video was enlarged; until then the map
            // keeps its size.
            if (mPointMap.get(VIDEO_CHANLE_3) != null) {
                setVideoViewSize(mEvidenceMapView, mPointMap.get(VIDEO_CHANLE_3).x, mPointMap.get(VIDEO_CHANLE_3).y);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Play toggles every channel at once. Fullscreen flips the requested orientation and needs
        // mActivity from setData.
        switch (view.getId()) {
            case R.id.btn_play://播放和暂停
                isPlay = !isPlay;
                mBtnPlay.setBackgroundResource(isPlay ? R.drawable.icon_pause : R.drawable.icon_play);
                startPlayAll(isPlay);
                break;
            case R.id.btn_fullscreen:
                int orientation = getResources().getConfiguration().orientation;
                boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
                mActivity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }


    /**
     * 设置视频的SieView.
     *
     * @param url   播放视频URL.
     * @param sfv   SurfaceView
     * @param index 第几个Chanel
     */
    private void setVideoViewSize(String url, EvidenceSurfaceView sfv, int index) {
        // An empty URL still records a duration of 0, so the channel's list keeps its slot.
        if (StringUtil.isEmpty(url)) {
            mDurationArrs.add(0);
            return;
        }
        if (mRetriever == null) {
            mRetriever = new MediaMetadataRetriever();
        }

        try {
            HashMap<String, String> headers = new HashMap<String, String>();
            mRetriever.setDataSource(url, headers);
            String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            LogManager.e(TAG, "setVideoViewSize channel is " + index + ", duration is " + duration);
            // The duration string is parsed as milliseconds. A parse failure falls into the catch
            // block below.
            mDurationArrs.add(Integer.valueOf(duration));
            if (mDurationArrs.size() == 2) return;
            float aspectRatio = (Integer.valueOf(width) * 1.0f / Integer.valueOf(height));
            // The width is half the screen, and the height follows the aspect ratio. For example,
            // a 1280x720 video on a 1080-wide screen gives 540x303. The cast requires this view's
            // context to be an Activity.
            int realWidth = (int) (MangroveUtils.getScreenWidth((Activity) mContext) / 2.0f);
            int realHeight = (int) (realWidth / aspectRatio);
            ViewGroup.LayoutParams lp = sfv.getLayoutParams();
            lp.width = realWidth;
            lp.height = realHeight;
            // Only the first size recorded per channel is kept, as the original size used for
            // restoring.
            if (mPointMap.get(index) == null) mPointMap.put(index, new Point(realWidth, realHeight));
            // The params are changed here on the io thread but applied through a post on the
            // view's thread.
            sfv.post(() -> sfv.setLayoutParams(lp));
        } catch (Exception e) {
            // A failed read records 0, so getDuration still finds two entries when this is the
            // only failure.
            mDurationArrs.add(0);
            LogManager.e(TAG, e.getMessage());
        }
    }

    public void setVideoPlay(boolean isPlay) {
        // Only channel 0 is started directly; the others are started by setPlayBtnStatus as each
        // preparation finishes.
        startPlayVideo(isPlay, VIDEO_CHANLE_0, player1);
    }

    /**
     * 开始播放所有可以播放的video
     *
     * @param isPlay
     */
    private void startPlayAll(boolean isPlay) {
        startPlayVideo(isPlay, VIDEO_CHANLE_0, player1);
        // For example, a count of 2 passes the first check only, so player3 is never touched.
        if (mVideoChannelCount > VIDEO_CHANLE_1) {
            startPlayVideo(isPlay, VIDEO_CHANLE_1, player2);
        }

        if (mVideoChannelCount > VIDEO_CHANLE_2) {
            startPlayVideo(isPlay, VIDEO_CHANLE_2, player3);
        }
    }


    /**
     * 播放或者暂停指定通道的视频.
     *
     * @param isPlayed       视频播放或者暂停.
     * @param chanel         第几个video
     * @param player         播放的Video
     * @return 总是0
     */
    private int startPlayVideo(boolean isPlayed, int chanel, Player player) {
        // Missing clips arrive as empty strings from getMediaPath.
        playChanel(player, getMediaPath(mFirstVideo, chanel), getMediaPath(mSecondVideo, chanel), isPlayed, chanel);
        LogManager.d(TAG, "startPlayVideo");
        return 0;
    }


    private String getMediaPath(List<PathMap> mediaUrl, int index) {
        // Returns "" when the index is past the list's end, the entry is null, or it has no
        // mediaPath. For example, a one-entry second list asked for channel 2 gives "".
        if (index > mediaUrl.size() - 1) return "";
        return (mediaUrl.size() == 0 || mediaUrl.get(index) == null || mediaUrl.get(index).get("mediaPath") == null) ? "" : mediaUrl.get(index).getString("mediaPath");
    }

    /**
     * Restores an exact pixel size, relative for videos and absolute for the map, as recorded in
     * mPointMap.
     */
    private void setVideoViewSize(View sfv, int width, int height) {
        ViewGroup.LayoutParams lp = sfv.getLayoutParams();
        lp.width = width;
        lp.height = height;
        sfv.setLayoutParams(lp);
    }

    /**
     * With true, the view takes the full width of the bottom layout; with false it collapses to
     * 0x0.
     */
    private void setVideoViewSmallSize(View sfv, boolean isSmall) {
        ViewGroup.LayoutParams lp = sfv.getLayoutParams();
        if (isSmall) {
            lp.width = mLayView.getWidth();
            if (mPointMap.get(VIDEO_CHANLE_3) == null) {
                mPointMap.put(VIDEO_CHANLE_3, new Point(mEvidenceMapView.getWidth(), mEvidenceMapView.getHeight()));
            }
            if (sfv instanceof EvidenceSurfaceView) {
                int channel = (int) sfv.getTag();
                Point point = mPointMap.get(channel);
                // A video keeps its recorded aspect ratio. For example, 540x303 stretched to width
                // 1080 gives height 606.
                lp.height = (int) (mLayView.getWidth() * point.y * 1.0f / point.x);
            } else {
                int firstVideoHeight = mPointMap.get(VIDEO_CHANLE_0) != null ? mPointMap.get(VIDEO_CHANLE_0).y : 0;
                // The map grows by channel 0's recorded height, or by 0 when no video was
                // recorded.
                lp.height = mPointMap.get(VIDEO_CHANLE_3).y + firstVideoHeight;
            }
        } else {
            lp.width = 0;
            lp.height = 0;
        }

        sfv.setLayoutParams(lp);
    }

    private void refreshPlayTime(long allTime, long nowTime) {
        // Both times are in milliseconds and shown as "now/total" in mm:ss.
        String allTimeStr = DateUtils.longToString(allTime, "mm:ss");
        String nowTimeStr = DateUtils.longToString(nowTime, "mm:ss");
        mTvTimeDuration.setText(nowTimeStr + "/" + allTimeStr);
    }


    /**
     * 1.初始化或者播放结束后进行一个播放视频的选择工作.
     * 2.播放视频
     *
     * @param player
     * @param leftmediaPath
     * @param rightMediaPath
     * @param isPlay         播放或者暂停
     * @param channel
     */
    private void playChanel(Player player, String leftmediaPath, String rightMediaPath, boolean isPlay, int channel) {
        // Channels beyond the count found on the io thread are ignored. mVideoMaxDuration is still
        // 0 until the first preparation finishes.
        if (player == null || channel > isPlayings.length - 1) return;
        player.setChannel(channel);
        player.setDuration((int) mVideoMaxDuration);
        //已经开始播放的通道只做暂停或继续.
        if (isPlayings[channel]) {
            if (!isPlay) {
                mediaPlayerPosition = player.getCurrentPosition();
            } else {
                player.seekTo(mediaPlayerPosition);
            }
            player.play(isPlay);//播放或者暂停
            return;
        }
        // The flag is set before loading, so later calls for this channel only pause or resume
        // instead of reloading.
        isPlayings[channel] = true;
        player.playUrl(leftmediaPath, rightMediaPath);
        player.setPreparedListener(this);
    }

    @Override
    public void onPreParedFinish(EvidenceSurfaceView player, int delayTime, int validChannel, int channel) {
        // The longest duration is computed on the first preparation, and the label shows 00:00 of
        // that total.
        if (mVideoMaxDuration == 0) {
            mVideoMaxDuration = getDuration();
            refreshPlayTime(mVideoMaxDuration, 0);
        }

        setPlayBtnStatus();
    }

    @Override
    public void onLoadFinish(int channel) {
        // updateingNumMap holds the channels still loading: added on each loading update, removed
        // when loading finishes.
        updateingNumMap.remove(channel);
    }

    @Override
    public void onLoadingUpdate(int channel) {
        updateingNumMap.put(channel, channel);
    }

    @Override
    public void onCompletion(int channel) {
        mCountPlayFinishChannles++;
        // Once every channel has completed, the counter resets for the next playback.
        if (mCountPlayFinishChannles < mVideoChannelCount) return;
        mCountPlayFinishChannles = 0;
    }

    /**
     * @param enabled // Video 回调时的播放按钮属性
     *          改变播放按钮和进度条是否可用
     */
    private void setEnable(boolean enabled) {
        mBtnPlay.setEnabled(enabled);
        mSkbProgress.setEnabled(enabled);
    }

    /**
     * 一个通道准备完成后加载下一个通道,全部准备完成后启用播放按钮.
     */
    private void setPlayBtnStatus() {
        // Channels are prepared one after another. Each finished preparation starts the next
        // player, and the play button is enabled only once the count reaches mVideoChannelCount,
        // after which the count is reset.
        recordFinishNums++;

        // With three channels: the first preparation gives 1 and starts channel 1 on player2, and
        // the second gives 2 and starts channel 2 on player3. The third gives 3 and enables the
        // controls. With one channel, the first preparation enables them immediately.
        if (mVideoChannelCount != recordFinishNums) {
            if (recordFinishNums == 1) {//播放第二个.
                startPlayVideo(true, recordFinishNums, player2);
            } else {//播放第三个.
                startPlayVideo(true, recordFinishNums, player3);
            }
            return;
        }
        setEnable(true);
        mBtnPlay.setBackgroundResource(R.drawable.icon_play);
        recordFinishNums = 0;

    }

    /**
     * Releases the players and stops event delivery; the map is released separately through
     * recycleMap.
     */
    public void recycle() {
        isPlay = false;
        stopMediaPlayer();
        unRegisterEventBus();
    }

    public void recycleMap() {
        mEvidenceMapView.recycleMap();
    }

    /**
     * Runs when playback reaches its end. Clearing the flags makes the next start reload the URLs.
     */
    private void initialize() {
        mBtnPlay.setBackgroundResource(R.drawable.icon_play);
        isPlay = false;
        for (int i = 0; i < mVideoChannelCount; i++) {
            isPlayings[i] = false;
        }
        initPlayer(false);
        // With channel 0's flag cleared, this loads channel 0 again regardless of the false
        // argument, which restarts the preparation chain.
        setVideoPlay(false);
        mediaPlayerPosition = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeekBarChangeListener(MessageEvent.SeekerProMsg event) {
        //只处理时长最长的通道的进度.
        if (event.getChannel() != mMaxChannel) return;
        // The event gives a percentage, so the progress becomes a fraction. For example, 49 with a
        // seek bar max of 1000 sets the bar to 490, and a 60000 ms total shows 00:29/01:00.
        this.progress = event.getPro() / 100.0f;
        if (mVideoMaxDuration == 0) {
            mVideoMaxDuration = getDuration();
        }
        mSkbProgress.setProgress((int) (this.progress * mSkbProgress.getMax()));
        refreshPlayTime(mVideoMaxDuration, (int) (this.progress * mVideoMaxDuration));
        LogManager.d(TAG, "progress is " + this.progress);
        // At 98% or more, playback is treated as finished: the players reset, the bar and time
        // return to zero, and the players are rebuilt.
        if (this.progress >= 0.98) {
            //设置播放结束.
            resetMediaPlayer();
            mSkbProgress.setProgress(0);
            refreshPlayTime(mVideoMaxDuration, 0);
            initialize();
        }
    }

    private void resetMediaPlayer() {
        // All three players are reset whatever the channel count is.
        player1.resetMediaPlayer();
        player2.resetMediaPlayer();
        player3.resetMediaPlayer();
    }


    /**
     * 这里是获取最长的视频时间.
     *
     * @return 最长的视频时间
     */
    private int getDuration() {
        int maxTime = 0;
        switch (mVideoChannelCount) {
            case 1:
                maxTime = mDurationMap.get(VIDEO_CHANLE_0).get(VIDEO_CHANLE_0) + mDurationMap.get(VIDEO_CHANLE_0).get(VIDEO_CHANLE_1);
                break;
            case 2:
                int firstTime =
                        mDurationMap.get(VIDEO_CHANLE_0).get(VIDEO_CHANLE_0) + mDurationMap.get(VIDEO_CHANLE_0).get(VIDEO_CHANLE_1);
                int secondTime =
                        mDurationMap.get(VIDEO_CHANLE_1).get(VIDEO_CHANLE_0) + mDurationMap.get(VIDEO_CHANLE_1).get(VIDEO_CHANLE_1);
                maxTime = firstTime > secondTime ? firstTime : secondTime;
                // On a tie, channel 1 is chosen.
                mMaxChannel = firstTime > secondTime ? VIDEO_CHANLE_0 : VIDEO_CHANLE_1;
                break;
            case 3:
                int firstChannelTime =
                        mDurationMap.get(VIDEO_CHANLE_0).get(VIDEO_CHANLE_0) + mDurationMap.get(VIDEO_CHANLE_0).get(VIDEO_CHANLE_1);
                int secondChannelTime =
                        mDurationMap.get(VIDEO_CHANLE_1).get(VIDEO_CHANLE_0) + mDurationMap.get(VIDEO_CHANLE_1).get(VIDEO_CHANLE_1);
                int thirdChannelTime =
                        mDurationMap.get(VIDEO_CHANLE_2).get(VIDEO_CHANLE_0) + mDurationMap.get(VIDEO_CHANLE_2).get(VIDEO_CHANLE_1);
                int[] intArr = new int[]{firstChannelTime, secondChannelTime, thirdChannelTime};
                Arrays.sort(intArr);
                maxTime = intArr[2];
                mMaxChannel = maxChannel(firstChannelTime,secondChannelTime,thirdChannelTime);
                break;
        }

        return (int) Math.floor(maxTime / 1.024);
    }

    public void stopMediaPlayer() {
        player1.release();
        // Here the constants act as counts: a count of 2 also releases player2, and a count of 3
        // releases player2 and player3.
        switch (mVideoChannelCount) {
            case VIDEO_CHANLE_2:
                player2.release();
                break;
            case VIDEO_CHANLE_3:
                player2.release();
                player3.release();
                break;
        }
    }

    private void registerEventBus() {
        // The check avoids a second registration, which would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Last progress fraction, from 0 to 1, reported by the longest channel.
     */
    float progress;

    /**
     * Returns the index of the largest of the three. For example, (30, 45, 20) gives 1. When a
     * ties with the largest, it falls through to the b-versus-c check.
     */
    private int maxChannel(int a,int b,int c){
        return a>b&&a>c?0:b>c?1:2;
    }
}
