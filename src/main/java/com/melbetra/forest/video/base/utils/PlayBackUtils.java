/*
 * Replays a recorded GPS track on a map. addTrack converts the fixes to map coordinates, draws the
 * whole track in blue, registers it and centres the map on its start; prepare rebuilds the point
 * list and puts a direction marker on the first point. Playback advances a shared index through
 * mGpsInfos and mLatLngList, and each step draws a red segment to the next point and moves the
 * marker, either from a Timer posting to the UI thread or from seekTrack. The static TRACK_STATE
 * gates the steps, so pause, setSpeed and stop steer playback by changing it; calls go addTrack,
 * prepare, then play or seekTrack.
 */
package com.melbetra.forest.video.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ceiba.apis.BGPSTrans;
import com.ceiba.common.GpsInfo;
import com.melbetra.forest.listener.OnUpdateTrackTimeListener;
import com.melbetra.forest.monitor.model.MapBaseUtils;
import com.melbetra.forest.utils.DateUtils;
import com.melbetra.forest.utils.LogManager;
import com.melbetra.forest.utils.MangroveUtils;
import com.symetia.netplayback.MVSPTimeSeg;
import com.symetia.rmmapdemo.entity.RMTrack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayBackUtils {
    private final static String TAG = PlayBackUtils.class.getSimpleName();

    private static PlayBackUtils instance;

    /**
     * Distance up to the current index, recomputed by each seek that passes the end check and read
     * through getCurrentMiles.
     */
    private double mCurrentMiles;

    private Map<Integer, RMTrack> rmTrackMap = new ConcurrentHashMap<>(); // 轨迹曲线集合
    private Map<Integer, ArrayList<Overlay>> trackOverlayMap = new ConcurrentHashMap<>(); // 轨迹曲线
    private Map<Integer, ArrayList<OverlayOptions>> trackOverlayOptionMap = new ConcurrentHashMap<>(); // 轨迹曲线选项
    private Map<Integer, Boolean> trackIsShowMap = new ConcurrentHashMap<>(); // 是否显示
    /**
     * Playback position in both mGpsInfos and mLatLngList; a step draws from index to index + 1
     * and then increments it, and stop resets it to 0.
     */
    private int index = 0;
    /**
     * Timer period in milliseconds, used by play as both the first delay and the repeat interval.
     */
    private int speed = 1000;
    private BitmapDescriptor icon = null;
    /**
     * The single moving marker; prepare replaces it and stop removes it.
     */
    private Marker marker = null;
    /**
     * When true, each step animates the map to the marker's new position; stop sets it to false.
     */
    private boolean isCenter = true;

    private static final int TRACK_STATE_PLAY = 1;
    private static final int TRACK_STATE_PAUSE = 2;
    private static final int TRACK_STATE_STOP = 3;
    /**
     * Static and volatile, so one state is shared by every instance and each write is visible to
     * all threads.
     */
    private static volatile int TRACK_STATE;
    /**
     * Shared by every instance; getGpsSeconds uses it to parse the strings produced by
     * DateUtils.timestamp2Date.
     */
    private static final SimpleDateFormat mDateTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Context mContext;

    private BaiduMap mBaiduMap; // 百度地图控制器

    private Timer mTimer;

    private TimerTask mTimerTask;

    private List<LatLng> mLatLngList = new ArrayList<>();

    private ArrayList<Overlay> callbackOverlayMap = new ArrayList<>(); // 轨迹导航点
    private int mTrackID = -1;
    private List<GpsInfo> mGpsInfos;

    /**
     * Selects timer-driven playback in play; prepare sets it from its second parameter.
     */
    private boolean isOnlyGps;
    private OnUpdateTrackTimeListener onUpdateTrackTimeListener;

    private SparseArray<ArrayList<Overlay>> realTimeOverlayOptionListMap = new SparseArray<>(); // 实时视频轨迹曲线选项
    private MapBaseUtils mMapBaseUtils;
    private MangroveUtils mangroveUtils;
    private String mRmTrackName;
    private static final int UNIT = 1000000; // GPS 坐标放大倍数

    private PlayBackUtils() {
        init();
    }

    /**
     * Lazily creates an instance through the private constructor, which leaves mContext and
     * mBaiduMap null; only the public constructor sets them.
     */
    public static PlayBackUtils getInstance() {
        if (instance == null) {
            instance = new PlayBackUtils();
        }
        return instance;
    }

    private void init() {
        if (null == mangroveUtils) {
            mangroveUtils = MangroveUtils.getInstance();
        }
        if (null == mMapBaseUtils) {
            mMapBaseUtils = MapBaseUtils.getInstance();
        }
    }

    public PlayBackUtils(Context mContext, TextureMapView mapView) {
        this.mContext = mContext;
        this.mBaiduMap = mapView.getMap();
        this.init();
        // Starts close in at level 20; setMapCenter later keeps whatever zoom is current.
        this.setMapZoomLevel(20);
    }

    /**
     * 设置地图的缩放等级
     *
     * @param level 比例尺等级，对应地图上的比例尺
     */
    private void setMapZoomLevel(int level) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(level);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    public void addTrack(RMTrack rmTrack, String channel, List<GpsInfo> infoList) {
        // A null track, or one whose id is already registered, is ignored, so each id is drawn
        // once.
        if (rmTrack == null || rmTrackMap.containsKey(rmTrack.getTrackID())) {
            return;
        }
        mRmTrackName = rmTrack.getTrackName();
        ArrayList<OverlayOptions> overlayOptions = new ArrayList<>(); // 轨迹曲线选项
        // Assigned before the null and size checks, so even a call that returns early replaces the
        // fixes that prepare and seeks read.
        mGpsInfos = infoList;
        if (mGpsInfos == null) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (int j = 0; j < mGpsInfos.size(); j++) {
            latLngs.add(calibrationLatlng(mGpsInfos.get(j)));
        }
        // Returns before registering, so a track with fewer than two fixes stays out of rmTrackMap
        // and prepare ignores it.
        if (latLngs.size() < 2) {// 至少要两个坐标才能画线
            return;
        }
        // gps轨迹曲线
        OverlayOptions overlayOptionGps = new PolylineOptions()
                .width(5)
                .color(Color.BLUE)
                .points(latLngs)
                .zIndex(8);
        Overlay overlay = mBaiduMap.addOverlay(overlayOptionGps);

        // Registered only after drawing, under the same id in both maps that prepare and showTrack
        // check.
        rmTrackMap.put(rmTrack.getTrackID(), rmTrack);
        trackOverlayOptionMap.put(rmTrack.getTrackID(), overlayOptions);
        this.showTrack(rmTrack.getTrackID());
    }

    public void showTrack(int trackID) {
        // Only registered tracks can be shown, and a track already marked as shown is left as it
        // is.
        if (trackOverlayOptionMap.containsKey(trackID) == false) {
            return;
        }

        if (trackIsShowMap.containsKey(trackID) && trackIsShowMap.get(trackID)) {
            return;
        }

        // Centres on the start of the track, where prepare puts the marker.
        LatLng start = calibrationLatlng(mGpsInfos.get(0));
        setMapCenter(start.latitude, start.longitude);
        trackIsShowMap.put(trackID, true);
    }

    // 转换坐标
    private LatLng calibrationLatlng(GpsInfo gpsInfo) {
        double[] calibratedLat = new double[1];
        double[] calibratedLng = new double[1];
        BGPSTrans.TransBDGPS(
                gpsInfo.getGpsLat() * 1.0f / UNIT,
                gpsInfo.getGpsLong() * 1.0f / UNIT,
                calibratedLat,
                calibratedLng
        );
        return new LatLng(calibratedLat[0], calibratedLng[0]);
    }

    public void prepare(final Object... params) {
        // params[0] is the track id and params[1] the GPS-only flag, both read through toString,
        // so a non-numeric id throws NumberFormatException.
        mTrackID = Integer.valueOf(params[0].toString());
        isOnlyGps = Boolean.valueOf(params[1].toString());
        // Nothing is drawn unless addTrack registered this id and left fixes in mGpsInfos.
        if (false == rmTrackMap.containsKey(mTrackID) || mGpsInfos == null) {
            return;
        }

        // Cleared first, so preparing again keeps one point per GPS fix.
        mLatLngList.clear();
        for (GpsInfo gpsInfo : mGpsInfos) {
            LatLng latLng = calibrationLatlng(gpsInfo);
            mLatLngList.add(latLng);
        }

        // 生成覆盖物图标
        createIcon(mGpsInfos.get(0).getAngle(), 1);

        // 设置起点标识
        LatLng latLng = new LatLng(mLatLngList.get(0).latitude, mLatLngList.get(0).longitude);
        // Anchored at the horizontal centre and three quarters down the icon, so that point of the
        // icon sits on the coordinate.
        OverlayOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(icon)
                .anchor(0.5f, 0.75f);
        if (marker != null) { // 首先清除已有的
            marker.remove();
        }
        marker = (Marker) mBaiduMap.addOverlay(markerOptions);
    }

    public void play(final int seconds) {
        // Set before either branch, so the first timer step or the seek finds the state playing.
        TRACK_STATE = TRACK_STATE_PLAY;
        if (isOnlyGps) {
            resetTimer();
            // First step after one period, then one step per period; at the default of 1000 the
            // marker moves once a second.
            mTimer.schedule(mTimerTask, speed, speed);
        } else {
            // Without the GPS-only flag there is no timer; the seek draws up to the nearest fix
            // and advances at most one step.
            seekTrack(seconds, false);
        }
    }

    public void seekTrack(int seconds, boolean isPause) {
        // Removes the red segments from earlier playback so the seek redraws progress from the
        // start.
        if (!callbackOverlayMap.isEmpty() && callbackOverlayMap.size() > 0) {
            for (int i = 0; i < callbackOverlayMap.size(); i++) {
                callbackOverlayMap.get(i).remove();
            }
        }
        callbackOverlayMap.clear();
        // 设置轨迹
        int currentIndex = minGpsIndex(seconds);
        // When the nearest fix is the last one there is no next point to step to, so the listener
        // is told the seek finished and the play state is left unchanged.
        if (currentIndex + 1 >= mLatLngList.size()) {
            if (onUpdateTrackTimeListener != null) {
                onUpdateTrackTimeListener.onSeekFinish();
            }
            return;
        }

        // Applied only after the end check, so a seek to the end does not resume playback.
        pause(isPause);

        List<LatLng> latLngList = new ArrayList<>();
        // Collects the points from the start through the nearest fix; for example, currentIndex 3
        // gives four points and one red polyline through them.
        for (int i = 0; i <= currentIndex; i++) {
            latLngList.add(mLatLngList.get(i));
        }
        if (latLngList.size() >= 2) {// 至少要两个坐标才能画线
            OverlayOptions overlayOptionObd = new PolylineOptions()
                    .width(5)
                    .color(RMTrack.COLOR_RED)
                    .points(latLngList)
                    .zIndex(8);
            Overlay overlay = mBaiduMap.addOverlay(overlayOptionObd);
            callbackOverlayMap.add(overlay);
        }
        // When the index moves, seconds becomes that fix's own time, so the equality test in
        // nativePlay passes and the next segment is drawn.
        if (index != currentIndex) {
            index = currentIndex;
            seconds = mGpsInfos.get(index).getGpsTime();
        }
        mCurrentMiles = MangroveUtils.getInstance().getTodaysMiles(mGpsInfos, index);
        nativePlay(seconds, isPause);
        if (onUpdateTrackTimeListener != null) {
            onUpdateTrackTimeListener.onSeekFinish();
        }
    }

    public double getCurrentMiles() {
        return mCurrentMiles;
    }

    /**
     * Returns the index whose time is nearest seconds: an exact match wins, a tie between
     * neighbours takes the later point, a time before the first point gives 0, and a time after
     * the last gives the last.
     */
    private int minGpsIndex(int seconds) {

        // With no registered track or no fixes, the search gives 0.
        if (rmTrackMap.get(mTrackID) == null) {
            return 0;
        }
        if (mGpsInfos == null || mGpsInfos.size() == 0) {
            return 0;
        }

        int index = -1;
        for (int i = 0; i < mGpsInfos.size(); i++) {
            // Each fix time goes through getGpsSeconds, so seconds is compared in the unit that
            // DateUtils.date2Seconds returns.
            int gpsSeconds = getGpsSeconds(mGpsInfos.get(i).getGpsTime());
            if (gpsSeconds > seconds) {//时间已经超过了
                index = i;
                break;
            } else if (gpsSeconds == seconds) {//时间相等
                return i;
            }
        }
        //所有点的时间都早于给定时间，取最后一个
        if (index == -1) {
            return mGpsInfos.size() - 1;
        }
        //时间已经超过了，且没有向前一个可以退了
        if (index == 0) {
            return 0;
        }
        //回退一个比较一下
        int beforeDiff = seconds - getGpsSeconds(mGpsInfos.get(index - 1).getGpsTime());
        int afterDiff = getGpsSeconds(mGpsInfos.get(index).getGpsTime()) - seconds;
        // Example: with fixes at 100, 110 and 130 and seconds 118, the loop stops at index 2;
        // beforeDiff 8 is smaller than afterDiff 12, so 1 is returned. With 120 both differences
        // are 10, so 2 is returned.
        return beforeDiff < afterDiff ? index - 1 : index;
    }

    private int getGpsSeconds(int gpsTime) {
        // Round-trips the fix time through a date string so DateUtils.date2Seconds can read it; a
        // parse failure is only logged and a null date is passed on.
        String timestamp = DateUtils.timestamp2Date(gpsTime, 0L);
        Date curDate = null;
        try {
            curDate = mDateTimestampFormat.parse(timestamp);
        } catch (ParseException e) {
            LogManager.d(TAG, e.getMessage());
        }
        return DateUtils.date2Seconds(curDate);
    }

    /**
     * One timer step, run on the UI thread from the task in resetTimer. It does nothing unless
     * playing, and it pauses at the last point because there is no next point to draw to.
     */
    private void nativePlay() {
        if (TRACK_STATE != TRACK_STATE_PLAY) {
            return;
        }
        if (index + 1 >= mLatLngList.size()) {
            pause(true);
            return;
        }
        ((Activity) mContext).runOnUiThread(() -> {
            addOverlayOptions();
        });
        if (onUpdateTrackTimeListener != null && mGpsInfos.size() > 0) {
            GpsInfo curGpsInfo = mGpsInfos.get(index);
            // The listener gets the previous fix, or null at the first point, together with the
            // fix being drawn from.
            GpsInfo lastGpsInfo = index > 0 ? mGpsInfos.get(index - 1) : null;
            onUpdateTrackTimeListener.onUpdateTime(lastGpsInfo, curGpsInfo);
        }
        index++;
    }

    public void setOnUpdateTrackTimeListener(OnUpdateTrackTimeListener onUpdateTrackTimeListener) {
        this.onUpdateTrackTimeListener = onUpdateTrackTimeListener;
    }

    /**
     * Draws one red segment from the fix at index to the next fix, or a zero-length segment at the
     * last fix. It then turns the marker to that fix's heading and moves it to the segment's end.
     */
    final void addOverlayOptions() {
        if (TRACK_STATE != TRACK_STATE_PLAY) {
            return;
        }
        ArrayList<LatLng> latLngs = new ArrayList<>();
        latLngs.add(mLatLngList.get(index));
        if (index == mGpsInfos.size() - 1) {
            latLngs.add(mLatLngList.get(index));
        } else {
            latLngs.add(mLatLngList.get(index + 1));
        }

        PolylineOptions option = new PolylineOptions()
                .width(rmTrackMap.get(mTrackID).getCallbackLineWidth())
                .color(RMTrack.COLOR_RED)
                .points(latLngs);
        Overlay callbackOverlay = mBaiduMap.addOverlay(option);
        callbackOverlayMap.add(callbackOverlay);
        if (mGpsInfos.size() == 0) {
            return;
        }
        GpsInfo gpsInfo = mGpsInfos.get(index);
        if (gpsInfo == null) {
            return;
        }
        createIcon(gpsInfo.getAngle(), 1);

        if (isCenter) {
            // The segment's end point; at the last fix it equals the start point.
            setMapCenter(latLngs.get(1).latitude, latLngs.get(1).longitude);
        }
        if (icon != null && marker != null) {
            marker.setIcon(icon);
            marker.setPosition(latLngs.get(1));
        }
    }

    /**
     * Keeps the current zoom and only moves the centre, with animation.
     */
    private void setMapCenter(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(mBaiduMap.getMapStatus().zoom);
        // 改变地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Seek-driven step: it pauses when there is no next point, no fixes or a pause was requested;
     * otherwise it may draw one segment and advance index.
     */
    private void nativePlay(int seconds, boolean bPause) {
        int currentSeconds;
        int gpsLastSeconds;
        if (index + 1 >= mLatLngList.size() ||
                mLatLngList.size() == 0 ||
                bPause ||
                mGpsInfos == null ||
                mGpsInfos.size() == 0) {
            pause(true);
            return;
        }
        currentSeconds = mGpsInfos.get(index).getGpsTime();
        gpsLastSeconds = mGpsInfos.get(mGpsInfos.size() - 1).getGpsTime();
        // A step runs when seconds equals the current fix's time or is earlier than the last fix's
        // time; with the last fix at 500, seconds 200 draws a step, while 600 against a current
        // fix at 300 does nothing.
        if (currentSeconds == seconds || seconds < gpsLastSeconds) {
            LogManager.d(TAG, "currentSeconds == seconds || seconds < gpsLastSeconds is " + bPause);
            addOverlayOptions();
            index++;
        }
    }

    /**
     * Cancels the old timer first, so steps are scheduled from a single task.
     */
    private void resetTimer() {
        freeTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Skips posting while there are no points, such as before prepare.
                if (mLatLngList != null && mLatLngList.size() > 0) {
                    // Each step runs on the UI thread, as seeks do, so its drawing reads the index
                    // before the step moves it on.
                    ((Activity) mContext).runOnUiThread(() -> nativePlay());
                }
            }
        };
    }

    private void freeTimer() {
        if (mTimer != null) {
            // The task and timer are cancelled and dropped together; the single check on mTimer
            // covers both because resetTimer creates them together.
            mTimerTask.cancel();
            mTimer.cancel();
            mTimerTask = null;
            mTimer = null;
        }
    }

    /**
     * Changes only the state: a running timer keeps firing, and its steps return early until
     * playback resumes.
     */
    public void pause(boolean bPause) {
        LogManager.d(TAG, "bPause TRACK_STATE is " + TRACK_STATE);
        if (bPause) {
            TRACK_STATE = TRACK_STATE_PAUSE;
        } else {
            TRACK_STATE = TRACK_STATE_PLAY;
        }
    }

    public void setSpeed(int trackId, int speed, boolean isPause) {
        Log.e(TAG, "nativePlay(seconds, isPause) setSpeed" + System.currentTimeMillis());

        // At or past the last point there is nothing left to step through, so playback is paused
        // and the speed is left unchanged.
        if (index + 1 >= mLatLngList.size()) {
            pause(true);
            return;
        }

        this.speed = speed;
        pause(isPause);
        // The timer restarts only when playing, with no initial delay so the new rate applies at
        // once; when paused, the new speed waits for the next play.
        if (TRACK_STATE == TRACK_STATE_PLAY) {
            resetTimer();
            this.speed = speed;
            mTimer.schedule(mTimerTask, 0, this.speed);
        }
    }

    public void stop(int trackId) {
        // Resets playback to its starting values but keeps the track registered, so prepare can
        // run again for it.
        TRACK_STATE = TRACK_STATE_STOP;
        freeTimer();
        index = 0;
        speed = 1000;
        isCenter = false;

        if (marker != null) {
            marker.remove();
        }

        // Removes the red segments; the blue track drawn by addTrack is not touched here.
        if (!callbackOverlayMap.isEmpty() && callbackOverlayMap.size() > 0) {
            for (int i = 0; i < callbackOverlayMap.size(); i++) {
                callbackOverlayMap.get(i).remove();
            }
        }

        callbackOverlayMap.clear();

        icon = null;
        marker = null;
    }

    /**
     * Builds the marker icon from the track name, heading and type, and recycles the bitmap once
     * the descriptor has been made from it.
     */
    private void createIcon(int angle, int type) {
        Bitmap bitmap = mMapBaseUtils.getMarkerBitmap(mContext, mRmTrackName, angle, type);
        icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Parses a JSON array of objects with integer STARTTIME, ENDTIME, CHANNEL and LOCATION keys.
     * On a JSON error it logs the error and returns the segments parsed before it, so input that
     * is not an array gives an empty list.
     */
    public List<MVSPTimeSeg> array2EntityList(String timeSegString) {
        List<MVSPTimeSeg> timeSegList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(timeSegString);
            for (int i = 0; i < jsonArray.length(); i++) {
                MVSPTimeSeg timeSeg = new MVSPTimeSeg();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                timeSeg.STARTTIME = jsonObject.getInt("STARTTIME");
                timeSeg.ENDTIME = jsonObject.getInt("ENDTIME");
                timeSeg.CHANNEL = jsonObject.getInt("CHANNEL");
                timeSeg.LOCATION = jsonObject.getInt("LOCATION");
                timeSegList.add(timeSeg);
            }
        } catch (JSONException e) {
            LogManager.e("array2EntityList", e.getMessage());
        }
        return timeSegList;
    }

}
