/*
 * Drives remote recording search and playback through STNetSearch and STNetPlayback objects built
 * on the shared NetDevice singleton. The search methods pick single values out of the JSON
 * replies, while the playback methods forward to STNetPlayback and keep two pieces of state.
 * isPlay is set by openPlayBack and cleared by stop, and it gates speed stepping, seek and pause.
 * mCurrentItem is an index into ITEM that fastForward and slowPlay move one step at a time.
 * openPlayBack is expected before those calls; until then they do nothing or return -1.
 */
package com.melbetra.forest.biz;

import android.util.Log;

import com.google.gson.Gson;
import com.melbetra.forest.base.entity.NetDevice;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.StringUtil;
import com.melbetra.forest.video.base.entity.BackCapture;
import com.symetia.common.STDownLoadType;
import com.symetia.common.STEnumType;
import com.symetia.common.STResponseData;
import com.symetia.common.STSearchDiskType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netplayback.STNetPlayback;
import com.symetia.netplayback.STNetPlaybackCallback;
import com.symetia.netsearch.STNetSearch;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.查询年月日的录像 2.打开和关闭回放 3.设置倍速 4.查看速度 5.查看速度 6.seek 7.注册播放回调 8.取消播放回调
 * 9.播放暂停
 */
public class PlaybackVideoImpl implements IPlaybackVideoBiz {

    /**
     * class name
     */
    private static final String TAG = "PlaybackVideoImpl";
    private static PlaybackVideoImpl instance;
    private static NetDevice mNetDevice = NetDevice.newSingletonInstance();
    /**
     * Static and built once at class load on the shared NetDevice, so all playback calls go to the
     * same STNetPlayback object.
     */
    private static STNetPlayback mStNetPlayback = new STNetPlayback(mNetDevice);
    // playback speed steps; index 4 is normal speed
    private static final int[] ITEM = {-16, -8, -4, -2, 1, 2, 4, 8, 16};
    /**
     * Only fastForward, slowPlay and stop change it, which keeps it within 0..8; setSpeed leaves
     * it alone, so a direct setSpeed call is not reflected by getPlaySpeed.
     */
    private int mCurrentItem = 4;
    private boolean isPlay;
    private Gson mGson = new Gson();
    private STNetSearch stNetSearch;


    private PlaybackVideoImpl() {
        stNetSearch = new STNetSearch(mNetDevice);
        LogManager.d(TAG, "mStNetPlayback PlaybackVideoImpl hashcode is " + mStNetPlayback.hashCode());
    }

    /**
     * 提供对象
     *
     * @return PlaybackVideoImpl
     */
    public static PlaybackVideoImpl getInstance() {
        if (instance == null) {
            synchronized (PlaybackVideoImpl.class) {
                if (instance == null) {
                    instance = new PlaybackVideoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public int queryByMonth(int channelId, int year, int month,
                            String proxyServerIP, String serialNum) {

        // Returns RESULT from the first entry of PARAM.CALENDARS. A null or empty reply, a missing
        // key, an empty CALENDARS array or unparsable JSON all yield 0.
        STResponseData responseData = stNetSearch.searchMVSPCalendarByMonth(channelId, year, month, proxyServerIP, serialNum);
        String response = responseData.getResponseStr();
        if (StringUtil.isEmpty(response)) {
            return 0;
        }

        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("PARAM")) {
                return 0;
            }
            JSONObject paramJson = jsonObject.getJSONObject("PARAM");
            if (!paramJson.has("CALENDARS")) {
                return 0;
            }
            JSONArray calendars = paramJson.getJSONArray("CALENDARS");
            JSONObject schListJSon = calendars.getJSONObject(0);
            if (!schListJSon.has("RESULT")) {
                return 0;
            }
            result = schListJSon.getInt("RESULT");
        } catch (JSONException e) {
            LogManager.e(TAG, "queryByMonth " + e.getMessage());
        }
        return result;
    }

    @Override
    public String searchFilelistByDay(int channelId, int year, int month, int day,
                                      String proxyServerIP, String serialNum) {
        STResponseData responseData = stNetSearch.searchMVSPCalendarByDay(channelId, year, month, day, proxyServerIP, serialNum);
        String response = responseData.getResponseStr();

        // Only null is screened here; an empty reply reaches the parser, fails, and yields an
        // empty string like any other parse error.
        if (response == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing PARAM or TIMESEGLIST gives null, whereas a parse failure gives an empty
            // string, so callers see two different empty results.
            if (!jsonObject.has("PARAM")) {
                return null;
            }
            JSONObject paramJson = jsonObject.getJSONObject("PARAM");

            if (!paramJson.has("TIMESEGLIST")) {
                return null;
            }

            return paramJson.getString("TIMESEGLIST");
        } catch (JSONException e) {
            LogManager.e(TAG, "searchFilelistByDay " + e.getMessage());
            return new String();
        }
    }

    @Override
    public int openPlayBack(int channelId, int audioChannelId, STEnumType.STStreamType streamType, NativeSurfaceView[] surfaceViews,
                            String proxyServerIP, Object searchNodeListTime) {
        // Set before the open call, whatever that call returns.
        isPlay = true;
        // A List of search nodes goes to MVSPOpenPlayback together with the audio channel. Any
        // other value must be a String or null, or the cast below throws ClassCastException, and
        // the String path does not use audioChannelId.
        if (searchNodeListTime instanceof List) {
            List list = (List) searchNodeListTime;
            return mStNetPlayback.MVSPOpenPlayback(channelId, audioChannelId,
                    streamType, STDownLoadType.PLAYBACK, surfaceViews,
                    proxyServerIP, STSearchDiskType.DISK, list);
        }
        String searchInfo = (String) searchNodeListTime;
        return mStNetPlayback.openPlayback(channelId, streamType,
                surfaceViews, proxyServerIP, searchInfo,
                STSearchDiskType.DISK);
    }

    @Override
    public void openVoice(int handle) {
        mStNetPlayback.openSound(handle);
    }

    @Override
    public void closeVoice() {
        mStNetPlayback.closeSound();
    }

    @Override
    public void stop() {
        // Resetting to index 4 makes getPlaySpeed report 1 after stopping.
        mCurrentItem = 4;
        isPlay = false;
        mStNetPlayback.stopRemotePlay();
    }

    @Override
    public void fastForward() {
        // At index 8 (speed 16) it stops; from the normal index 4, one step sends 2 to the device.
        if (!isPlay || mCurrentItem >= ITEM.length - 1) {
            return;
        }
        mCurrentItem++;
        setSpeed(ITEM[mCurrentItem]);
    }

    @Override
    public void slowPlay() {
        // At index 0 (speed -16) it stops; from index 4, one step sends -2.
        if (!isPlay || mCurrentItem == 0) {
            return;
        }
        mCurrentItem--;
        setSpeed(ITEM[mCurrentItem]);
    }

    @Override
    public void setSpeed(int speed) {
        mStNetPlayback.remotePlayHighSpeed(speed);
    }

    @Override
    public int getPlaySpeed() {
        return ITEM[mCurrentItem];
    }

    @Override
    public String getPlaySpeedStr() {
        // Negative steps are shown as a fraction of their magnitude, so -4 gives "1/4" while 8
        // gives "8".
        if (ITEM[mCurrentItem] < 0) {
            return "1/" + Math.abs(ITEM[mCurrentItem]);
        }
        return String.valueOf(ITEM[mCurrentItem]);
    }

    @Override
    public int seek(String position) {
        // Returns -1 without contacting the device when no playback is open.
        if (!isPlay) {
            return -1;
        }
        return mStNetPlayback.remotePlaySeek(position);
    }

    @Override
    public void registerPlaybackCallback(STNetPlaybackCallback iStNetPlaybackCallback) {
        mStNetPlayback.registerPlaybackMsgCallback(iStNetPlaybackCallback);

    }

    @Override
    public void unRegisterPlaybackCallback(STNetPlaybackCallback iStNetPlaybackCallback) {
        mStNetPlayback.unregisterPlaybackMsgCallback(iStNetPlaybackCallback);

    }

    @Override
    public void pause(boolean pauseOrResume) {
        // Ignored when no playback is open; the paused state itself is not recorded here.
        if (!isPlay) {
            return;
        }
        Log.d(TAG, "MultiPlayPause(" + pauseOrResume + ")");
        mStNetPlayback.remotePlayPause(pauseOrResume);

    }

    @Override
    public BackCapture captureImage(int handle, String fileName) {
        STResponseData stResponseData = mStNetPlayback.grabLocalPlaybackPicture(handle, fileName);
        // A null reply gives an empty BackCapture; otherwise Gson maps the reply string onto
        // BackCapture.
        if (stResponseData == null) {
            return new BackCapture();
        }
        return mGson.fromJson(stResponseData.getResponseStr(), BackCapture.class);
    }

    @Override
    public void switchSurface(int handle, NativeSurfaceView surfaceViewNew) {
        mStNetPlayback.switchSurface(handle, surfaceViewNew);
    }

}
