/*
 * Opens BDMapActivity, then drives its demo buttons and the BDMapView utilities behind them. For
 * vehicles, marks and tracks it inspects what reaches the Baidu map's overlay list. Vehicles come
 * from BaseMapBDUtil, whose cluster items either hold one badge marker for three or more vehicles,
 * or one marker per vehicle. checkDrawn checks that split and counts the drawn vehicles against
 * all data. Track tests read TrackInfoMap's private index and realTimeMarker by reflection, and
 * speed up playback so that waits stay short.
 */
package com.symetia.rmmapdemo;

import static com.symetia.rmmapdemo.MapProbe.click;
import static com.symetia.rmmapdemo.MapProbe.shown;
import static com.symetia.rmmapdemo.MapProbe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.melbetra.forest.AppDriver;
import com.simple.spiderman.R;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.api.impl.BDMapView;
import com.symetia.rmmapdemo.api.impl.BaseMapBDUtil;
import com.symetia.rmmapdemo.entity.RMBDClusterItem;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Baidu demo screen: its buttons drive the library's BDMapView on the map stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BDMapActivityTest {
    private static final String CAR = "粤 BW00111";

    private BDMapActivity activity;
    private BDMapView map;
    private BaiduMap baiduMap;
    private BaseMapBDUtil vehicles;

    @Before
    public void open() {
        // setup() runs the activity through create, start and resume, and the settle lets the map
        // finish its first layout.
        activity = Robolectric.buildActivity(BDMapActivity.class).setup().get();
        AppDriver.settle(200);
        map = activity.findViewById(R.id.mapView);
        baiduMap = map.getBaiduMap();
        // The cast exposes the cluster and vehicle lists that the assertions read.
        vehicles = (BaseMapBDUtil) map.getBaseInfoMapUtil();
    }

    private boolean onMap(Overlay overlay) {
        // An overlay counts as on the map only if it is not null and is in the map's overlays
        // list.
        return overlay != null && shown(baiduMap, "overlays").contains(overlay);
    }

    /** Each visible vehicle drawn once: in a badge when three or more are close, else at its fix. */
    private int checkDrawn() {
        int drawn = 0;
        for (RMBDClusterItem item : vehicles.getClusterList()) {
            drawn += item.getDataMap().size();
            // Groups of three or more vehicles are drawn only as the badge marker, with no
            // per-vehicle markers.
            if (item.getDataMap().size() >= 3) {
                assertTrue(onMap(item.getMarker()));
                assertEquals("2", item.getMarker().getTitle());
                assertTrue(item.getNoClusterMap().isEmpty());
            } else {
                for (String name : item.getDataMap().keySet()) {
                    assertTrue(onMap(item.getNoClusterMap().get(name)));
                    // Each vehicle outside a badge has its own marker at its own latitude.
                    assertEquals(item.getDataMap().get(name).getRmGPSPoint().getLatitude(),
                            item.getNoClusterMap().get(name).getPosition().latitude, 1e-9);
                }
            }
        }
        // Every vehicle in all data that is not in getVehicleMapOnPaint must be counted exactly
        // once across the cluster items.
        assertEquals(vehicles.getAllData().size() - vehicles.getVehicleMapOnPaint().size(), drawn);
        return drawn;
    }

    /**
     * The first cluster item holding three or more vehicles, or null when zooming has split every
     * group.
     */
    private RMBDClusterItem badge() {
        for (RMBDClusterItem item : vehicles.getClusterList()) {
            if (item.getDataMap().size() >= 3) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void addedVehiclesAreClusteredAndSplitByZoomingIn() {
        click(activity, R.id.addv);

        assertEquals(120, vehicles.getAllData().size());
        assertTrue(checkDrawn() > 3);
        RMBDClusterItem badge = badge();
        Marker badgeMarker = badge.getMarker();
        // the badge's background grows with the digits of the count
        assertEquals(badge.getDataMap().size() >= 10 ? 44 : 36, badgeMarker.getIcon().getBitmap().getWidth());

        vehicles.SetMapCenter(badge.mLatLng.latitude, badge.mLatLng.longitude);
        // Centring on the badge and zooming to 18 must remove its marker and leave no group of
        // three or more.
        vehicles.SetMapZoomLevel(18);
        AppDriver.settle(200);

        assertFalse(onMap(badgeMarker));
        assertNull(badge());
        assertTrue(checkDrawn() > 0);
    }

    @Test
    public void updateMovesTheVehiclesAndTheLockFollowsTheLockedOne() {
        click(activity, R.id.addv);
        click(activity, R.id.lockOrUnlockV);
        // The lock is set before the update, so the update must move the map centre to CAR's new
        // position.
        click(activity, R.id.updateV);

        RMGPSPoint moved = vehicles.QueryGPSDataByVehicleName(CAR).getRmGPSPoint();
        // 39.963175 is CAR's latitude before the update, the value the removal test sees.
        assertNotEquals(39.963175, moved.getLatitude(), 1e-9);
        RMGPSPoint centre = vehicles.GetMapCenter();
        assertEquals(moved.getLatitude(), centre.getLatitude(), 1e-9);
        assertEquals(moved.getLongitude(), centre.getLongitude(), 1e-9);
        checkDrawn();
        click(activity, R.id.queryV);
        assertTrue(text(activity, R.id.showTv).contains(moved.toString()));
    }

    @Test
    public void removeTakesTheVehicleOffTheMap() {
        click(activity, R.id.addv);
        // The loop keeps the first non-null marker drawn for CAR across all cluster items.
        click(activity, R.id.setVMapToCenter);
        Marker marker = null;
        for (RMBDClusterItem item : vehicles.getClusterList()) {
            marker = marker != null ? marker : item.getNoClusterMap().get(CAR);
        }
        assertTrue(onMap(marker));
        assertEquals(39.963175, marker.getPosition().latitude, 1e-9);

        click(activity, R.id.removeV);

        assertFalse(onMap(marker));
        assertNull(vehicles.QueryGPSDataByVehicleName(CAR));
        // Removing one of the 120 added vehicles leaves 119.
        assertEquals(119, vehicles.getAllData().size());
    }

    @Test
    public void centreZoomAndTheVisibleRangeWithItsFourCorners() {
        click(activity, R.id.center);
        click(activity, R.id.zoomlevel);
        // The centre and zoom buttons set fixed values, and the range is read afterwards.
        click(activity, R.id.getMapBound);

        RMGPSPoint centre = vehicles.GetMapCenter();
        assertEquals(27.320288, centre.getLatitude(), 1e-9);
        assertEquals(105.295431, centre.getLongitude(), 1e-9);
        assertEquals(19, vehicles.GetMapZoomLevel());
        List<RMGPSPoint> range = vehicles.GetMapRange();
        assertEquals(4, range.size());
        // The range lists the north-east corner, then the south-west corner, then the two corners
        // built from their coordinates.
        RMGPSPoint ne = range.get(0);
        RMGPSPoint sw = range.get(1);
        assertTrue(sw.getLatitude() < 27.320288 && 27.320288 < ne.getLatitude());
        assertTrue(sw.getLongitude() < 105.295431 && 105.295431 < ne.getLongitude());
        assertEquals(ne.getLatitude(), range.get(2).getLatitude(), 1e-9);
        // The third corner combines the north-east latitude with the south-west longitude.
        assertEquals(sw.getLongitude(), range.get(2).getLongitude(), 1e-9);
        assertEquals(sw.getLatitude(), range.get(3).getLatitude(), 1e-9);
        // The fourth corner combines the south-west latitude with the north-east longitude.
        assertEquals(ne.getLongitude(), range.get(3).getLongitude(), 1e-9);
        // The text view must list four points, counted by the occurrences of "RMGPSPoint".
        assertEquals(4, text(activity, R.id.showTv).split("RMGPSPoint").length - 1);
    }

    @Test
    public void marksAndMapType() {
        click(activity, R.id.addM);
        // The added mark is kept under key 1.
        Marker mark = vehicles.getMarkDataMap().get(1);
        assertTrue(onMap(mark));
        assertEquals("3", mark.getTitle());
        assertEquals(28, mark.getIcon().getBitmap().getWidth());

        click(activity, R.id.removeM);
        click(activity, R.id.mapMode);

        // removeM must take the mark off the map, and mapMode must change the map's private
        // mapType field to 2.
        assertFalse(onMap(mark));
        assertEquals(2, MapProbe.field(baiduMap, "mapType"));
    }

    @Test
    public void trackPlaysToItsEndWithTheIndexShown() {
        click(activity, R.id.addT);
        // The overlay count right after adding the track is kept, so that the count after playback
        // can be compared with it.
        int trackOverlays = shown(baiduMap, "overlays").size();
        assertEquals(21 + 2, trackOverlays);
        click(activity, R.id.playT);
        assertEquals("0", text(activity, R.id.showTv));
        // Speed 30 for track 1 lets the replay finish well inside the wait.
        map.getTrackInfoMapUtil().SetpSpeed(1, 30);

        assertTrue(AppDriver.settleUntil(() -> "21".equals(text(activity, R.id.showTv)), 5000));
        // Once playback reaches index 21, the overlays drawn during it must go away, leaving the
        // count from before play.
        assertTrue(AppDriver.settleUntil(() -> shown(baiduMap, "overlays").size() == trackOverlays, 2000));
    }

    @Test
    public void pauseAndJumpMoveThePlaybackIndex() {
        click(activity, R.id.addT);
        click(activity, R.id.playT);
        click(activity, R.id.setPlatProcess);
        click(activity, R.id.setPlaySpeedT);
        // After the seek and speed buttons, the shown index must reach 12.
        assertTrue(AppDriver.settleUntil(() -> "12".equals(text(activity, R.id.showTv)), 2000));

        click(activity, R.id.pauseOrConT);
        // Two 700 ms settles with the same index prove that the pause holds.
        AppDriver.settle(700);
        String paused = text(activity, R.id.showTv);
        AppDriver.settle(700);
        assertEquals(paused, text(activity, R.id.showTv));

        click(activity, R.id.pauseOrConT);
        assertTrue(AppDriver.settleUntil(() -> !paused.equals(text(activity, R.id.showTv)), 2000));
        click(activity, R.id.stopT);
    }

    @Test
    public void liveTrackDrawsEachFixAndMovesItsMarker() {
        TrackInfoMap tracks = map.getTrackInfoMapUtil();
        RMTrack live = new RMTrack();
        live.setTrackID(2);
        tracks.AddRealTimeTrack(live);
        for (LatLng point : activity.getTrackPoints().subList(0, 3)) {
            RMGPSData fix = new RMGPSData();
            fix.setRmGPSPoint(new RMGPSPoint(point.latitude, point.longitude));
            tracks.AddRealTimeRMGPSData(2, fix);
        }

        // Three fixes of a live track must give 1 + 2 overlays.
        assertEquals(1 + 2, shown(baiduMap, "overlays").size());
        Marker car = (Marker) MapProbe.field(tracks, "realTimeMarker");
        // The live marker sits on the third fix, the last one added.
        assertEquals(activity.getTrackPoints().get(2).latitude, car.getPosition().latitude, 1e-9);
        tracks.RemoveRealTimeTrack(2);
        // Removing the live track must clear every overlay.
        assertTrue(shown(baiduMap, "overlays").isEmpty());
    }

    @Test
    public void seekingBackRedrawsThePlayedPartUpToThePoint() throws InterruptedException {
        TrackInfoMap tracks = map.getTrackInfoMapUtil();
        click(activity, R.id.addT);
        click(activity, R.id.playT);
        tracks.SetpSpeed(1, 30);
        // Waiting until index 15 or later makes the seek below a backward one.
        assertTrue(AppDriver.settleUntil(() -> Integer.parseInt(text(activity, R.id.showTv)) >= 15, 3000));

        click(activity, R.id.setPlatProcess);
        tracks.Pause(1, true);
        // The track is paused before the overlays are counted, and the 100 ms sleep gives the
        // pause time to apply.
        Thread.sleep(100);

        // the track with its alarm marks, the car, the played part up to point 11, the segments since
        int index = (Integer) MapProbe.field(tracks, "index");
        // If the index after the seek is 13, the expected count is 23 + 2 + 13 - 11 = 27.
        assertEquals(23 + 2 + index - 11, shown(baiduMap, "overlays").size());
        click(activity, R.id.stopT);
    }

    @Test
    public void liveTrackThatCameWithFixesGetsItsMarkerOnTheNextFix() {
        TrackInfoMap tracks = map.getTrackInfoMapUtil();
        List<LatLng> route = activity.getTrackPoints();
        // Tracks 3 and 4 each arrive with fixes 0 to 2 already in their list, and then get fix 3
        // as a live fix.
        for (int id = 3; id <= 4; id++) {
            RMTrack live = new RMTrack();
            live.setTrackID(id);
            ArrayList<RMGPSData> fixes = new ArrayList<RMGPSData>();
            for (LatLng point : route.subList(0, 3)) {
                RMGPSData fix = new RMGPSData();
                fix.setRmGPSPoint(new RMGPSPoint(point.latitude, point.longitude));
                fixes.add(fix);
            }
            live.setPointList(fixes);
            tracks.AddRealTimeTrack(live);
            RMGPSData next = new RMGPSData();
            next.setRmGPSPoint(new RMGPSPoint(route.get(3).latitude, route.get(3).longitude));
            tracks.AddRealTimeRMGPSData(id, next);

            Marker car = (Marker) MapProbe.field(tracks, "realTimeMarker");
            assertTrue(onMap(car));
            // The live marker must be on the map and at fix 3, the first fix added after
            // registration.
            assertEquals(route.get(3).latitude, car.getPosition().latitude, 1e-9);
            // the second round registers its track after the first one is gone
            tracks.RemoveRealTimeTrack(id);
        }
    }

    @Test
    public void buttonsPressedBeforeTheirDataDoNotCrash() {
        click(activity, R.id.queryV);
        // A query before any vehicle is added prints "null" and must not crash.
        assertEquals("null", text(activity, R.id.showTv));

        // pause/continue before play leaves the playback stopped, so a seek does nothing
        click(activity, R.id.pauseOrConT);
        click(activity, R.id.setPlatProcess);
        assertEquals("null", text(activity, R.id.showTv));
    }

    @Test
    public void reverseGeocodeAnswersForTheGivenPoint() {
        // Opening the activity already shows a toast for an earlier reverse geocode.
        assertEquals("Beijing West Railway Station", ShadowToast.getTextOfLatestToast());

        map.getBDGeoCodeUtil().reverseGeoCode(new RMGPSPoint(22.54, 114.06));
        // The settle lets the geocode result come back and show its toast.
        AppDriver.settle(100);

        assertEquals("Futian Civic Center", ShadowToast.getTextOfLatestToast());
    }
}
