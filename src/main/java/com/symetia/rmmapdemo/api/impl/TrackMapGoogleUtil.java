/*
 * Draws each added route as a polyline on a Google map and plays one route back by moving a marker
 * along its points, drawing one segment per timer tick. AddTrack fills rmTrackMap and
 * trackPolylineMap, which share track ids as keys, and Play needs the id to be there first. A
 * Timer thread posts each tick to a Handler, and nativePlay then advances index, draws the segment
 * and reports progress through callback. TRACK_STATE is static, so every instance shares it, and
 * it gates removal, visibility, pause, speed and seeking.
 */
package com.symetia.rmmapdemo.api.impl;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMTrack;
import com.symetia.rmmapdemo.view.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrackMapGoogleUtil extends TrackInfoMap {

    // starts in the stopped state
    private static int TRACK_STATE = TrackMapGoogleUtil.TRACK_STATE_STOP;

    /**
     * Playing lets ticks draw, pausing makes ticks do nothing, and stopping is the only state in
     * which RemoveTrack and ShowOrHidenTrack act.
     */
    private static final int TRACK_STATE_PLAY = 1;

    private static final int TRACK_STATE_PAUSE = 2;

    private static final int TRACK_STATE_STOP = 3;

    private Timer mTimer;

    private TimerTask mTimerTask;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler();

    /**
     * Keyed by track id, and AddTrack ignores an id already present, so the first track added
     * under an id stays.
     */
    public SparseArray<RMTrack> rmTrackMap = new SparseArray<>();

    public SparseArray<Polyline> trackPolylineMap = new SparseArray<>();

    private GoogleMapView mGoogleMapView;

    private Context mContext;

    /**
     * Set back to true by Stop, so the next Play rebuilds the point list and the marker.
     */
    private boolean isFirstPlay = true;

    /**
     * The point the marker sits on, and each tick draws the segment from index to index + 1.
     */
    private int index = 0;

    /**
     * Tick period in milliseconds, put back to 1000 by Stop.
     */
    private int speed = 1000;

    private BitmapDescriptor icon = null;

    private Marker marker = null;

    private boolean isCenter = false;

    /**
     * The played track's points in order, rebuilt only when Play runs with isFirstPlay set.
     */
    private List<LatLng> mLatLngList = new ArrayList<LatLng>();
    /**
     * The segments drawn so far during playback. Stop and a seek anywhere but the end remove them.
     */
    private ArrayList<Polyline> callbackOverlayMap = new ArrayList<Polyline>();

    /**
     * Set by Play and read by ticks and seeks for the line width and colour, and -1 until the
     * first Play.
     */
    private int trackID = -1;

    public TrackMapGoogleUtil(Context mContext, GoogleMapView mGoogleMapView) {
        this.mContext = mContext;
        this.mGoogleMapView = mGoogleMapView;
    }

    @Override
    public void AddTrack(RMTrack track) {

        if (track == null || track.getPointList().isEmpty())
            return;

        // A duplicate id leaves the existing polyline and track untouched.
        if (rmTrackMap.get(track.getTrackID(), null) != null) {
            return;
        }

        List<LatLng> list = toLatLngList(track.getPointList());

        if (list == null) {
            return;
        }

        PolylineOptions options = new PolylineOptions();

        options.addAll(list);

        // The whole route is drawn as a single polyline with default width and colour.
        Polyline polyline = mGoogleMapView.getGoogleMap().addPolyline(options);

        rmTrackMap.put(track.getTrackID(), track);

        trackPolylineMap.put(track.getTrackID(), polyline);
    }

    /**
     * Maps each point to a LatLng, keeping their order, and returns null only for a null list.
     */
    private List<LatLng> toLatLngList(List<RMGPSData> list) {

        if (list == null) {
            return null;
        }

        List<LatLng> latLngList = new ArrayList<LatLng>();

        for (RMGPSData data : list) {

            RMGPSPoint gpsPoint = data.getRmGPSPoint();

            latLngList.add(new LatLng(gpsPoint.getLatitude(), gpsPoint.getLongitude()));

        }

        return latLngList;

    }

    @Override
    public void AddRealTimeTrack(RMTrack track) {
    }

    @Override
    public void RemoveRealTimeTrack(int trackID) {
    }

    @Override
    public void RemoveTrack(int trackID) {

        // While playing or paused the call does nothing, so the track being played keeps its data.
        if (TRACK_STATE == TRACK_STATE_STOP) {

            if (trackPolylineMap.get(trackID, null) != null) {
                trackPolylineMap.get(trackID).remove();
                trackPolylineMap.remove(trackID);
            }

            if (rmTrackMap.get(trackID, null) != null) {
                rmTrackMap.remove(trackID);
            }
        }
    }

    @Override
    public void ShowOrHidenTrack(int trackID, boolean isVisible) {

        if (TRACK_STATE == TRACK_STATE_STOP) {

            if (trackPolylineMap.get(trackID, null) != null) {
                trackPolylineMap.get(trackID).setVisible(isVisible);
            }

        }

    }

    @Override
    public void Play(int trackID) {

        if (rmTrackMap.get(trackID, null) == null)
            return;

        this.trackID = trackID;

        // Later Play calls skip this and reuse mLatLngList, the marker and index, so playback goes
        // on from where it stood.
        if (isFirstPlay) {

            if (rmTrackMap.get(trackID, null) == null)
                return;

            if (rmTrackMap.get(trackID).getPointList() == null)
                return;

            mLatLngList.clear();

            for (RMGPSData rmGPSData : rmTrackMap.get(trackID).getPointList()) {
                mLatLngList.add(new LatLng(rmGPSData.getRmGPSPoint().getLatitude(), rmGPSData
                        .getRmGPSPoint().getLongitude()));
            }
            // The marker icon is drawn from the vehicle view of the track's first point.
            icon = BitmapDescriptorFactory.fromBitmap(new ViewUtil(mContext)
                    .createClusterDrawableFromView(ViewUtil.getVehicleView(mContext, rmTrackMap.get(trackID).getPointList().get(0), null)));

            MarkerOptions markerOptions = new MarkerOptions().position(mLatLngList.get(0)).icon(icon);
            marker = mGoogleMapView.getGoogleMap().addMarker(markerOptions);
            isFirstPlay = false;
        }

        // Cancels any running timer first, so only one timer ever feeds ticks.
        resetTimer();
        TRACK_STATE = TRACK_STATE_PLAY;
        if (callback != null) {
            // Reports the starting point before any tick, for example 0 on a fresh play.
            callback.callback(index);
        }
        // The first tick comes one period after Play, so with speed 1000 the first segment appears
        // after a second.
        mTimer.schedule(mTimerTask, speed, speed);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so this always builds a new timer and task and
     * leaves scheduling to the caller.
     */
    public void resetTimer() {

        if (mTimer != null) {
            mTimerTask.cancel();
            mTimer.cancel();

            mTimerTask = null;
            mTimer = null;
        }

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, and posting moves nativePlay onto the
                // Handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        nativePlay();
                    }
                });
            }
        };
    }

    /**
     * Runs on the main thread, posted by each timer tick, so index, the drawn segments and the
     * marker are only read and changed there, one tick after the other.
     */
    private void nativePlay() {

        if (TRACK_STATE == TRACK_STATE_PLAY) {

            final List<LatLng> latlngs = new ArrayList<LatLng>();

            // With 5 points, indexes 0 to 3 draw segments 0-1 through 3-4, and at index 4 the
            // check stops playback, as it does on the first tick of a one-point track.
            if (index + 1 >= mLatLngList.size()) {
                TRACK_STATE = TRACK_STATE_STOP;
                Stop(trackID);
                return;
            }

            latlngs.add(mLatLngList.get(index));
            latlngs.add(mLatLngList.get(index + 1));

            // Each segment takes the track's playback width and colour, not the style of the route
            // polyline.
            final PolylineOptions options = new PolylineOptions()
                    .width(rmTrackMap.get(trackID).getCallbackLineWidth())
                    .color(rmTrackMap.get(trackID).getCallbackLineColor()).addAll(latlngs);

            Polyline polyline = mGoogleMapView.getGoogleMap().addPolyline(options);
            callbackOverlayMap.add(polyline);
            if (isCenter) {
                mGoogleMapView.getBaseInfoMapUtil().SetMapCenter(latlngs.get(1).latitude,
                        latlngs.get(1).longitude);
            }
            marker.setPosition(latlngs.get(1));

            index++;

            // Reports the new point, for example 1 after the first segment.
            if (callback != null) {
                callback.callback(index);
            }
        }
    }

    /**
     * Pausing only changes the state flag. The timer keeps firing, and each tick does nothing
     * while paused. A stopped playback stays stopped.
     */
    @Override
    public void Pause(int trackID, boolean isPause) {
        if (TRACK_STATE == TRACK_STATE_STOP) {
            return;
        }
        if (isPause) {
            TRACK_STATE = TRACK_STATE_PAUSE;
        } else {
            TRACK_STATE = TRACK_STATE_PLAY;
        }
    }

    @Override
    public void SetpSpeed(int trackID, int speed) {

        // Ignored while stopped; otherwise a new timer starts at the new period with delay 0, so a
        // tick fires straight away.
        if (TRACK_STATE != TRACK_STATE_STOP) {
            resetTimer();
            this.speed = speed;
            mTimer.schedule(mTimerTask, 0, this.speed);
        }

    }

    /**
     * Map objects are removed on the Handler thread. The marker and the list of segments are
     * cleared straight away, after the removal posts have each captured their own map object, so
     * a Play right after this keeps its new marker.
     */
    @Override
    public void Stop(int trackID) {

        // Cancelling the timer first means no later tick draws onto what is being cleared.
        resetTimer();
        index = 0;
        speed = 1000;
        icon = null;
        if (marker != null) {
            // The local copy keeps the posted removal pointed at this marker after the field is
            // set to null below.
            final Marker stopped = marker;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopped.remove();
                }
            });
        }
        marker = null;

        if (!callbackOverlayMap.isEmpty()) {
            for (final Polyline polyline : callbackOverlayMap) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        polyline.remove();
                    }
                });
            }
        }
        isCenter = false;
        callbackOverlayMap.clear();
        isFirstPlay = true;
        TRACK_STATE = TRACK_STATE_STOP;
    }

    /**
     * Seeks to point nProcess. nProcess equal to the point count jumps to the end, 0 rewinds, and
     * any other value redraws points 0 to nProcess - 1 in place of the segments drawn so far. It
     * runs on the main thread like the ticks, and playback goes on from there.
     */
    @Override
    public void SetpTrackProcess(int trackID, final int nProcess) {

        // Ignored while stopped; posting to the Handler makes the seek run between ticks, never
        // during one.
        if (TRACK_STATE != TRACK_STATE_STOP) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Ends by setting the state to playing, so a seek made while paused starts
                    // playback again.
                    TRACK_STATE = TRACK_STATE_PAUSE;

                    if (nProcess == mLatLngList.size()) {
                        // Draws the rest of the route, from index to the last point, as one
                        // polyline.
                        List<LatLng> list = mLatLngList.subList(index, mLatLngList.size());
                        // With 10 points index becomes 8, so the next tick redraws segment 8-9,
                        // moves the marker to the end and the tick after that stops playback.
                        index = mLatLngList.size() - 2;
                        PolylineOptions options = new PolylineOptions()
                                .width(rmTrackMap.get(trackID).getCallbackLineWidth())
                                .color(rmTrackMap.get(trackID).getCallbackLineColor()).addAll(list);
                        Polyline polyline = mGoogleMapView.getGoogleMap().addPolyline(options);
                        callbackOverlayMap.add(polyline);
                    } else if (nProcess == 0) {
                        // The marker stays where it is until the next tick moves it along segment
                        // 0-1.
                        index = 0;
                        for (int i = 0; i < callbackOverlayMap.size(); i++) {
                            callbackOverlayMap.get(i).remove();
                        }
                        callbackOverlayMap.clear();
                    } else {
                        // The segments drawn so far give way to the prefix up to the new point.
                        for (int i = 0; i < callbackOverlayMap.size(); i++) {
                            callbackOverlayMap.get(i).remove();
                        }
                        callbackOverlayMap.clear();
                        // A nProcess below 0 or above the point count makes subList throw.
                        List<LatLng> list = mLatLngList.subList(0, nProcess);
                        // A prefix of a single point draws no line.
                        if (list != null && list.size() > 1) {
                            PolylineOptions options = new PolylineOptions()
                                    .width(rmTrackMap.get(trackID).getCallbackLineWidth())
                                    .color(rmTrackMap.get(trackID).getCallbackLineColor())
                                    .addAll(list);
                            Polyline polyline = mGoogleMapView.getGoogleMap().addPolyline(options);
                            callbackOverlayMap.add(polyline);
                        }
                        // The prefix ends at point nProcess - 1, so with nProcess 4 points 0 to 3
                        // are drawn and the next tick draws segment 3-4.
                        index = nProcess - 1;
                    }

                    TRACK_STATE = TRACK_STATE_PLAY;
                }
            });

        }

    }

    @Override
    public void AddRealTimeRMGPSData(int trackID, RMGPSData loc) {
    }

}
