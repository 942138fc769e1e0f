/*
 * Draws recorded GPS tracks as Baidu map overlays, replays one of them by moving a vehicle marker
 * along its points on a timer, and draws live tracks point by point as they arrive. AddTrack turns
 * a track's points into marker and polyline options, and ShowTrack turns those options into
 * overlays kept per track ID, which RemoveTrack, zoomToSpan and ShowOrHidenTrack later act on.
 * Replay starts with Play, which builds the point list and marker once; then a Timer calls
 * nativePlay every speed milliseconds to draw one segment and advance index. Pause, SetpSpeed and
 * SetpTrackProcess change that loop, and Stop resets it. Live tracks share rmTrackMap with
 * recorded ones but keep their segments in a separate SparseArray and move one marker field.
 */
package com.symetia.rmmapdemo.api.impl;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.melbetra.forest.redforest.R;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMTrack;
import com.symetia.rmmapdemo.view.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：轨迹地图类
 */

public class TrackMapBDUtil extends TrackInfoMap {
    private BDMapView mBdMapView;
    private Context mContext;
    /**
     * Tracks by ID, both recorded and live; AddTrack and AddRealTimeTrack both refuse an ID
     * already present here.
     */
    public HashMap<Integer, RMTrack> rmTrackMap = new HashMap<>();
    /**
     * Overlays actually placed on the map per track, filled by ShowTrack; presence here is what
     * zoomToSpan, RemoveTrack and ShowOrHidenTrack check.
     */
    public HashMap<Integer, ArrayList<Overlay>> trackOverlayMap = new HashMap<>();
    /**
     * Options built by AddTrack, kept so that ShowTrack can create the overlays from them.
     */
    public HashMap<Integer, ArrayList<OverlayOptions>> trackOverlayOptionMap = new HashMap<>();
    /**
     * Visibility per track; ShowTrack skips a track marked true, and ShowOrHidenTrack writes the
     * new state here.
     */
    public HashMap<Integer, Boolean> trackIsShowMap = new HashMap<>();
    private BaiduMap mBaiduMap;
    //线显示中断时，index的值
    private int breakOffIndex = -1;
    /**
     * True until Play has built mLatLngList and the replay marker; Stop sets it back so the next
     * Play rebuilds them from the first point.
     */
    private boolean isFirstPlay = true;
    /**
     * Position in mLatLngList of the replay marker; each tick draws the segment from index to
     * index + 1.
     */
    private int index = 0;
    /**
     * Timer period in milliseconds, used by Play and SetpSpeed; Stop restores 1000.
     */
    private int speed = 1000;//默认速度为1秒

    private BitmapDescriptor icon = null;
    private Marker marker = null;

    /**
     * When true, each replay tick centres the map on the marker's new point; Stop clears it.
     */
    private boolean isCenter = false;

    private List<LatLng> mLatLngList = new ArrayList<LatLng>();// 存放所有point

    /**
     * Polylines drawn during replay, removed on Stop or when progress is set anywhere but the end.
     */
    private ArrayList<Overlay> callbackOverlayMap = new ArrayList<>();
    // starts in the stopped state
    private static int TRACK_STATE = TrackMapBDUtil.TRACK_STATE_STOP;
    /**
     * The three replay states. Because TRACK_STATE is static, every instance of this class reads
     * and writes the same state.
     */
    private static final int TRACK_STATE_PLAY = 1;
    private static final int TRACK_STATE_STOP = 3;
    private static final int TRACK_STATE_PAUSE = 2;
    /**
     * A cancelled Timer or an already scheduled TimerTask can't be scheduled again, so every
     * reschedule goes through resetTimer first.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Track being replayed, set by Play and read on each tick by nativePlay.
     */
    private int trackID = -1;

    /**
     * Vehicle marker for live data, held in one field for all live tracks.
     */
    private Marker realTimeMarker;
    //<trackid,<overlay>>
    private SparseArray<ArrayList<Overlay>> realTimeOverlayOptionListMap = new SparseArray<>();

    /**
     * Last vehicle view, passed back to ViewUtil.getVehicleView on each new live point.
     */
    private View vehicleView;
    private BitmapDescriptor realtimeIcon;

    /**
     * Keeps the map view and its BaiduMap; every overlay this class draws is added through that
     * BaiduMap.
     */
    public TrackMapBDUtil(Context context, BDMapView bdMapView) {
        this.mContext = context;
        this.mBdMapView = bdMapView;
        mBaiduMap = mBdMapView.getBaiduMap();
    }

    @Override
    public void AddTrack(RMTrack rmTrack) {
        if (rmTrack == null) {
            return;
        }
        if (rmTrackMap.containsKey(rmTrack.getTrackID())) {
            return;
        }

        ArrayList<OverlayOptions> overlayOptionList = new ArrayList<>();

        if (rmTrack.getPointList() == null) {
            return;
        }
        for (int i = 0; i < rmTrack.getPointList().size(); i++) {
            RMGPSData rmGpsData = rmTrack.getPointList().get(i);
            LatLng latLngPoint = new LatLng(rmGpsData.getRmGPSPoint().getLatitude(), rmGpsData.getRmGPSPoint().getLongitude());

            // breakOffIndex takes the index of the latest alarm point, which calcIsBreakOff reads
            // for the segment starting here.
            if (rmGpsData.getAlarmType()!=0) {
                breakOffIndex = i;
                //在报警点上添加标注物
                OverlayOptions options = new MarkerOptions().position(latLngPoint).zIndex(10).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.rmmap_track_alarm));
                overlayOptionList.add(options);
            }
            // The last point has no following point, so it adds no segment; its alarm marker, if
            // any, was already added above.
            if (i == rmTrack.getPointList().size() - 1) {
                continue;
            }
            ArrayList<LatLng> latLngList = new ArrayList<>();
            latLngList.add(latLngPoint);
            latLngList.add(new LatLng(rmTrack.getPointList().get(i + 1).getRmGPSPoint().getLatitude(), rmTrack.getPointList().get(i + 1).getRmGPSPoint().getLongitude()));

            if (calcIsBreakOff(latLngList)) {
                //短间距间离
                OverlayOptions options = new PolylineOptions().points(latLngList).width(5).dottedLine(true).focus(true).color(RMTrack.COLOR_RED).points(latLngList);
                overlayOptionList.add(options);
                breakOffIndex = -1;
            } else {
                //正确的线段
                OverlayOptions options = new PolylineOptions().width(5).color(RMTrack.COLOR_RED).points(latLngList);
                overlayOptionList.add(options);
            }
        }
        rmTrackMap.put(rmTrack.getTrackID(), rmTrack);
        trackOverlayOptionMap.put(rmTrack.getTrackID(), overlayOptionList);
        ShowTrack(rmTrack.getTrackID());

    }

    /**
     * Decides from breakOffIndex alone; the passed points are not read. It is true only when the
     * latest alarm index is 5 or 9.
     */
    private boolean calcIsBreakOff(ArrayList<LatLng> latLngs) {
        return breakOffIndex == 5 || breakOffIndex == 9;
    }

    /**
     * Adds a stored track's options to the map, records the resulting overlays and centres on the
     * track's first point, so the track needs at least one point. Unknown IDs and tracks already
     * marked shown are skipped, so calling it twice adds no second set of overlays.
     */
    public void ShowTrack(int trackID) {
        if (!trackOverlayOptionMap.containsKey(trackID)) {
            return;
        }
        if (trackIsShowMap.containsKey(trackID) && trackIsShowMap.get(trackID)) {
            return;
        }
        ArrayList<OverlayOptions> overlayOptionArrayList = trackOverlayOptionMap.get(trackID);
        ArrayList<Overlay> overlayArrayList = new ArrayList<>();
        for (OverlayOptions optionItem : overlayOptionArrayList) {
            overlayArrayList.add(mBaiduMap.addOverlay(optionItem));
        }

        mBdMapView.getBaseInfoMapUtil().SetMapCenter(rmTrackMap.get(trackID).getPointList().get(0).getRmGPSPoint().getLatitude(),
                rmTrackMap.get(trackID).getPointList().get(0).getRmGPSPoint().getLongitude());

        trackOverlayMap.put(trackID, overlayArrayList);
        trackIsShowMap.put(trackID, true);
    }

    /**
     * Fits the map to the positions of the track's Marker overlays; polylines are not included, so
     * only alarm markers set the bounds. An unknown ID or an empty overlay list changes nothing.
     */
    public void zoomToSpan(int trackID) {
        if (!trackOverlayMap.containsKey(trackID)){
            return;
        }
        ArrayList<Overlay> overlays = trackOverlayMap.get(trackID);
        if (overlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay mOverlay : overlays) {
                // 如果要定位的是Marker,则传入Marker的位置.
                if (mOverlay instanceof Marker) {
                    builder.include(((Marker) mOverlay).getPosition());
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            return;
        }

    }

    /**
     * Removes the overlays of a shown track from the map and drops the track from all four maps.
     * It acts only on IDs in trackOverlayMap, and AddTrack puts every track it stores there
     * through ShowTrack.
     */
    @Override
    public void RemoveTrack(int trackID) {
        if (!trackOverlayMap.containsKey(trackID)){
            return;
        }
        ArrayList<Overlay> overlayArrayList = trackOverlayMap.get(trackID);
        if (overlayArrayList == null || overlayArrayList.isEmpty()) {
            //不处理
        } else {
            for (Overlay item : overlayArrayList) {
                item.remove();
            }
        }
        trackIsShowMap.remove(trackID);
        trackOverlayOptionMap.remove(trackID);
        for (Overlay overlayItem : trackOverlayMap.get(trackID)) {
            overlayItem.remove();
        }
        trackOverlayMap.remove(trackID);
        trackOverlayOptionMap.remove(trackID);

        rmTrackMap.remove(trackID);
        trackIsShowMap.remove(trackID);
    }

    /**
     * Toggles visibility of existing overlays without removing them and records the new state, so
     * ShowTrack then treats the track as shown or not.
     */
    @Override
    public void ShowOrHidenTrack(int trackID, boolean isShow) {
        if (!trackOverlayMap.containsKey(trackID)) {
            return;
        }
        ArrayList<Overlay> overlayArrayList = trackOverlayMap.get(trackID);
        if (overlayArrayList == null || overlayArrayList.isEmpty()) {
            //不处理
        } else {
            for (Overlay item : overlayArrayList) {
                item.setVisible(isShow);
            }
        }
        trackIsShowMap.put(trackID, isShow);
    }

    /**
     * 回放功能
     * @param trackID 轨迹id
     */
    @Override
    public void Play(int trackID) {
        this.trackID = trackID;
        // The point list and replay marker are built only on the first Play after Stop, so a later
        // Play keeps index and the segments already drawn.
        if (isFirstPlay) {
            // An unknown ID or a null point list returns before any timer starts, and isFirstPlay
            // stays true.
            if (!rmTrackMap.containsKey(trackID)) {
                return;
            }
            if (rmTrackMap.get(trackID).getPointList() == null) {
                return;
            }
            mLatLngList.clear();

            for (RMGPSData data : rmTrackMap.get(trackID).getPointList()) {
                mLatLngList.add(new LatLng(data.getRmGPSPoint().getLatitude(), data.getRmGPSPoint().getLongitude()));
            }

            // The marker starts at the first point with an icon drawn from the first GPS record;
            // ticks only move it and never redraw the icon.
            icon = BitmapDescriptorFactory.fromView(ViewUtil.getVehicleView(mContext, rmTrackMap.get(trackID).getPointList().get(0), null));
            OverlayOptions options = new MarkerOptions().position(mLatLngList.get(0)).icon(icon);
            marker = (Marker) mBaiduMap.addOverlay(options);

            isFirstPlay = false;
        }

        // A fresh Timer and task are needed because the old pair can't be scheduled again; the
        // callback reports the current index before the first tick, which comes one full period
        // later.
        resetTimer();

        TRACK_STATE = TRACK_STATE_PLAY;
        if (callback != null) {
            callback.callback(index);
        }
        mTimer.schedule(mTimerTask, speed, speed);

    }

    /**
     * 开始播放
     */
    private void nativePlay() {
        // Runs on the Timer's thread once per period. While paused, ticks keep arriving but do
        // nothing, which is how Pause works without touching the timer.
        if (TRACK_STATE == TRACK_STATE_PLAY) {
            ArrayList<LatLng> latLngList = new ArrayList<>();
            // Reaching the last point ends replay. With 4 points, index 2 draws 2–3 and becomes 3,
            // and the next tick sees 3 + 1 >= 4 and calls Stop, which clears the segments and
            // marker.
            if (index + 1 >= mLatLngList.size()) {
                TRACK_STATE = TRACK_STATE_STOP;

                Stop(trackID);
                return;
            }
            latLngList.add(mLatLngList.get(index));
            latLngList.add(mLatLngList.get(index + 1));

            //轨迹回放覆盖物
            OverlayOptions ooPolyline = new PolylineOptions()
                    .width(rmTrackMap.get(trackID).getCallbackLineWidth())
                    .color(rmTrackMap.get(trackID).getCallbackLineColor())
                    .points(latLngList);
            Overlay overlay = mBaiduMap.addOverlay(ooPolyline);

            callbackOverlayMap.add(overlay);
            if (isCenter) {
                //设置地图中心点
                mBdMapView.getBaseInfoMapUtil().SetMapCenter(latLngList.get(1).latitude, latLngList.get(1).longitude);
            }

            marker.setPosition(latLngList.get(1));
            // After the increment, the callback receives the index of the point the marker now
            // sits on.
            index++;
            if (callback != null) {
                callback.callback(index);
            }
        }

    }

    /**
     * Cancels any running timer and task and creates a new pair that isn't scheduled yet; callers
     * must schedule mTimerTask themselves.
     */
    public void resetTimer() {
        if (mTimer != null) {
            mTimerTask.cancel();
            mTimer.cancel();
            //将原任务从队列中移除
            mTimerTask = null;
            mTimer = null;
        }

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                nativePlay();
            }
        };
    }


    @Override
    public void Pause(int trackID, boolean paused) {
        // A stopped playback stays stopped.
        if (TRACK_STATE == TRACK_STATE_STOP) {
            return;
        }
        // Only the state changes; the timer keeps firing and nativePlay skips its work while
        // paused.
        if (paused) {
            TRACK_STATE = TRACK_STATE_PAUSE;
        } else {
            TRACK_STATE = TRACK_STATE_PLAY;
        }
    }

    /**
     * While playing or paused, restarts the timer with the new period and the first tick
     * immediately. While stopped the new value is not stored, and Stop sets speed back to 1000
     * anyway.
     */
    @Override
    public void SetpSpeed(int trackID, int speed) {
        if (TRACK_STATE == TRACK_STATE_STOP) {
            //不处理
        } else {
            resetTimer();
            this.speed = speed;
            mTimer.schedule(mTimerTask, 0, this.speed);
        }
    }

    /**
     * Ends replay by removing the marker and replay segments and resetting index, speed and
     * isCenter, so the next Play rebuilds from the first point. The recorded track's own overlays
     * stay, and the trackID argument is not read.
     */
    @Override
    public void Stop(int trackID) {

        resetTimer();
        index = 0;
        speed = 1000;
        icon = null;

        if (marker != null) {
            marker.remove();
        }
        marker = null;
        if (!callbackOverlayMap.isEmpty()) {
            for (Overlay overlay : callbackOverlayMap) {
                overlay.remove();
            }
        }
        isCenter = false;

        callbackOverlayMap.clear();
        isFirstPlay = true;
        TRACK_STATE = TRACK_STATE_STOP;
    }

    @Override
    public void SetpTrackProcess(int trackID, int index) {
        if (TRACK_STATE == TRACK_STATE_STOP) {
            return;
        } else {
            TRACK_STATE = TRACK_STATE_PAUSE;
            //设置进度条滚动
            if (index == mLatLngList.size()) {
                // Seeking to the end draws the rest as one polyline from the current index and
                // sets index to size-2. With 10 points at index 4, it draws points 4–9 and sets
                // index 8, so the next tick draws 8–9 and the one after stops.
                List<LatLng> usLatLngList = mLatLngList.subList(this.index, mLatLngList.size());
                this.index = mLatLngList.size() - 2;
                OverlayOptions ooPolyline = new PolylineOptions()
                        .width(rmTrackMap.get(trackID).getCallbackLineWidth())
                        .color(rmTrackMap.get(trackID).getCallbackLineColor())
                        .points(usLatLngList);
                Overlay overlay = mBaiduMap.addOverlay(ooPolyline);
                callbackOverlayMap.add(overlay);
            } else if (index == 0) {
                // Seeking to the start removes all replay segments; the marker keeps its place
                // until the next tick moves it to point 1.
                this.index = 0;
                for (int i = 0; i < callbackOverlayMap.size(); i++) {
                    callbackOverlayMap.get(i).remove();
                }
                callbackOverlayMap.clear();
            } else {
                // For a middle position, the segments drawn so far give way to one polyline through
                // the points before the target, when there are at least two of them. Index becomes
                // index-1 so the next tick draws the segment ending at the target point.
                for (int i = 0; i < callbackOverlayMap.size(); i++) {
                    callbackOverlayMap.get(i).remove();
                }
                callbackOverlayMap.clear();
                // Example: seeking to 5 draws points 0–4 as one line and sets index 4, so the next
                // tick draws 4–5 and puts the marker on point 5.
                List<LatLng> usLatLngList = mLatLngList.subList(0, index);
                if (usLatLngList != null && usLatLngList.size() > 1) {
                    OverlayOptions ooPolyline = new PolylineOptions()
                            .width(rmTrackMap.get(trackID).getCallbackLineWidth())
                            .color(rmTrackMap.get(trackID).getCallbackLineColor())
                            .points(usLatLngList);
                    Overlay overlay = mBaiduMap.addOverlay(ooPolyline);
                    callbackOverlayMap.add(overlay);
                }
                this.index = index - 1;
            }
            TRACK_STATE = TRACK_STATE_PLAY;
        }
    }

    @Override
    public void AddRealTimeTrack(RMTrack rmTrack) {
        if (rmTrack == null) {
            return;
        }
        int trackId = rmTrack.getTrackID();
        if (rmTrackMap.containsKey(trackId)) {
            return;
        }
        rmTrackMap.put(trackId, rmTrack);
        realTimeOverlayOptionListMap.put(trackId, new ArrayList<Overlay>());
    }

    @Override
    public void AddRealTimeRMGPSData(int trackId, RMGPSData rmGPSData) {
        if (rmGPSData == null || rmGPSData.getRmGPSPoint() == null) {
            return;
        }
        if (rmTrackMap.containsKey(trackId)) {

            RMTrack rmTrack = rmTrackMap.get(trackId);
            ArrayList<RMGPSData> rmGPSDataArrayList = rmTrack.getPointList();
            if (rmGPSDataArrayList == null) {
                rmGPSDataArrayList = new ArrayList<>();
                rmTrack.setPointList(rmGPSDataArrayList);
            }
            rmGPSDataArrayList.add(rmGPSData);

            // The first point, or the first one added while no vehicle marker exists (the track
            // came with points), creates the single vehicle marker at that point; each later
            // point adds a segment from the previous point and moves that marker.
            if (rmGPSDataArrayList.size() == 1 || realTimeMarker == null) {
                vehicleView = ViewUtil.getVehicleView(mContext, rmGPSData, vehicleView);
                realtimeIcon = BitmapDescriptorFactory.fromView(vehicleView);
                //最新点
                LatLng originalPoint = new LatLng(rmGPSData.getRmGPSPoint().getLatitude(), rmGPSData.getRmGPSPoint().getLongitude());
                OverlayOptions markerOptions = new MarkerOptions()
                        .position(originalPoint)
                        .icon(realtimeIcon)
                        .zIndex(9);
                realTimeMarker = (Marker) (mBaiduMap.addOverlay(markerOptions));
            } else {
                //新增轨迹覆盖物
                RMGPSData lastRMGPSData = rmGPSDataArrayList.get(rmGPSDataArrayList.size() - 2);
                List<LatLng> points = new ArrayList<LatLng>(2);
                LatLng lastPoint = new LatLng(lastRMGPSData.getRmGPSPoint().getLatitude(), lastRMGPSData.getRmGPSPoint().getLongitude());
                points.add(lastPoint);
                LatLng newPoint = new LatLng(rmGPSData.getRmGPSPoint().getLatitude(), rmGPSData.getRmGPSPoint().getLongitude());
                points.add(newPoint);
                OverlayOptions polylineOverlay = new PolylineOptions().width(5).color(RMTrack.COLOR_RED).points(points);
                Overlay overlay = mBaiduMap.addOverlay(polylineOverlay);
                if (realTimeOverlayOptionListMap.get(trackId, null) != null) {
                    ArrayList<Overlay> overlayArrayList = realTimeOverlayOptionListMap.get(trackId);
                    overlayArrayList.add(overlay);
                    realTimeOverlayOptionListMap.put(trackId, overlayArrayList);
                }

                // The icon is rebuilt from each new record before the marker moves to the new
                // point.
                vehicleView = ViewUtil.getVehicleView(mContext, rmGPSData, vehicleView);
                realtimeIcon = BitmapDescriptorFactory.fromView(vehicleView);
                realTimeMarker.setIcon(realtimeIcon);
                realTimeMarker.setPosition(newPoint);
            }
        }

    }

    @Override
    public void RemoveRealTimeTrack(int trackID) {
        if (rmTrackMap.containsKey(trackID)) {
            rmTrackMap.remove(trackID);

            if (realTimeOverlayOptionListMap.get(trackID, null) != null) {
                ArrayList<Overlay> overlayArrayList = realTimeOverlayOptionListMap.get(trackID);
                for (Overlay item : overlayArrayList) {
                    item.remove();
                }
            }
            realTimeOverlayOptionListMap.remove(trackID);
            if (realTimeMarker != null) {
                realTimeMarker.remove();
            }
            realTimeMarker = null;
            if (realtimeIcon != null) {
                realtimeIcon.recycle();
            }
        }
    }
}
