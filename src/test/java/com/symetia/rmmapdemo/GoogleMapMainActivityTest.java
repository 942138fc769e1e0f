/*
 * These tests press the Google demo screen's buttons through MapProbe.click. They then check the
 * BaseMapGoogleUtil data and the GoogleMap's private "markers" and "polylines" lists. open()
 * builds the screen for each test and keeps the view, its GoogleMap and the util, which the
 * helpers read. badges() checks every cluster the way ClusterRuleTest does and also compares each
 * car marker's latitude with its data. markerOf finds a vehicle's own marker. The track tests
 * change playback with SetpSpeed and wait on the index that showTV displays.
 */
package com.symetia.rmmapdemo;

import static com.symetia.rmmapdemo.MapProbe.click;
import static com.symetia.rmmapdemo.MapProbe.shown;
import static com.symetia.rmmapdemo.MapProbe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melbetra.forest.AppDriver;
import com.simple.spiderman.R;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.api.impl.BaseMapGoogleUtil;
import com.symetia.rmmapdemo.api.impl.GoogleMapView;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMGoogleClusterItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Google demo screen: its buttons drive the library's GoogleMapView on the map stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleMapMainActivityTest {
    /**
     * This plate is expected among the vehicles that the addV button adds, since the query, update
     * and remove tests look it up by this name.
     */
    private static final String CAR = "粤 BW00111";

    /**
     * The controller is kept so that thePopupLoopEndsWithTheScreen can take the screen through
     * pause, stop and destroy.
     */
    private ActivityController<GoogleMapMainActivity> screen;
    private GoogleMapMainActivity activity;
    private GoogleMapView map;
    private GoogleMap googleMap;
    private BaseMapGoogleUtil vehicles;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(GoogleMapMainActivity.class).setup();
        activity = screen.get();
        AppDriver.settle(200);
        map = activity.findViewById(R.id.googlemap);
        googleMap = map.getGoogleMap();
        vehicles = (BaseMapGoogleUtil) map.getBaseInfoMapUtil();
    }

    /**
     * A null marker counts as not on the map.
     */
    private boolean onMap(Marker marker) {
        return marker != null && shown(googleMap, "markers").contains(marker);
    }

    /**
     * Only searches each cluster's own-marker map. It therefore returns null both for a vehicle
     * drawn inside a badge and for one that does not exist. The first cluster that holds the name
     * wins.
     */
    private Marker markerOf(String name) {
        for (RMGoogleClusterItem item : vehicles.getClusterList()) {
            if (item.getNoClusterMap().get(name) != null) {
                return item.getNoClusterMap().get(name);
            }
        }
        return null;
    }

    /** Visible vehicles drawn once each; returns the badges (items of three or more). */
    private int badges() {
        int drawn = 0;
        int badges = 0;
        for (RMGoogleClusterItem item : vehicles.getClusterList()) {
            drawn += item.getDataMap().size();
            if (item.getDataMap().size() >= 3) {
                assertTrue(onMap(item.getMarker()));
                badges++;
            } else {
                for (String name : item.getDataMap().keySet()) {
                    assertTrue(onMap(item.getNoClusterMap().get(name)));
                    // Only the latitude is compared, within 1e-9, so a car marker whose data moved
                    // but whose marker did not would fail here.
                    assertEquals(item.getDataMap().get(name).getRmGPSPoint().getLatitude(),
                            item.getNoClusterMap().get(name).getPosition().latitude, 1e-9);
                }
            }
        }
        assertEquals(vehicles.getAllData().size() - vehicles.getVehicleMapOnPaint().size(), drawn);
        return badges;
    }

    @Test
    public void vehiclesClusterAtCityZoomAndSplitWhenZoomedIn() {
        click(activity, R.id.addV);
        click(activity, R.id.setVMapToCenter);
        click(activity, R.id.zoomlevel);

        // addV adds 120 vehicles. After centring and zooming out, at least one cluster must reach
        // three and show a badge.
        assertEquals(120, vehicles.getAllData().size());
        assertTrue(badges() > 0);
        Marker badge = vehicles.getClusterList().stream().filter(i -> i.getDataMap().size() >= 3)
                .findFirst().get().getMarker();

        click(activity, R.id.setVMapToCenter);

        // After the second centring the test expects zoom 15. At that zoom no cluster reaches
        // three, so the old badge must be removed and CAR drawn on its own.
        assertEquals(15, vehicles.GetMapZoomLevel());
        assertEquals(0, badges());
        assertFalse(onMap(badge));
        assertTrue(onMap(markerOf(CAR)));
    }

    @Test
    public void updateMovesTheVehicleAndTheLockFollowsIt() {
        click(activity, R.id.addV);
        click(activity, R.id.lockOrUnlockV);
        click(activity, R.id.updateV);
        click(activity, R.id.queryV);

        RMGPSPoint moved = vehicles.QueryGPSDataByVehicleName(CAR).getRmGPSPoint();
        // updateV moves CAR to these coordinates. The map centre taking the same latitude is the
        // check that the lock set by lockOrUnlockV makes the camera follow the car.
        assertEquals(40.013175, moved.getLatitude(), 1e-9);
        assertEquals(116.450244, moved.getLongitude(), 1e-9);
        assertTrue(text(activity, R.id.showTV).contains(moved.toString()));
        assertEquals(40.013175, vehicles.GetMapCenter().getLatitude(), 1e-9);
        Marker car = markerOf(CAR);
        assertTrue(onMap(car));
        assertEquals(116.450244, car.getPosition().longitude, 1e-9);
        // Called only for its assertions. The badge count is not used.
        badges();
    }

    @Test
    public void removeTakesTheVehicleOffTheMap() {
        click(activity, R.id.addV);
        click(activity, R.id.setVMapToCenter);
        Marker car = markerOf(CAR);
        assertTrue(onMap(car));

        click(activity, R.id.removeV);

        assertFalse(onMap(car));
        assertNull(vehicles.QueryGPSDataByVehicleName(CAR));
        // One of the 120 vehicles is removed, which leaves 119.
        assertEquals(119, vehicles.getAllData().size());
    }

    @Test
    public void centreZoomAndTheVisibleRange() {
        click(activity, R.id.center);
        // The center button is expected to set zoom 14, and the zoomlevel button then sets 12.
        assertEquals(14, vehicles.GetMapZoomLevel());
        click(activity, R.id.zoomlevel);
        click(activity, R.id.getMapRange);

        assertEquals(24.306521, vehicles.GetMapCenter().getLatitude(), 1e-9);
        assertEquals(12, vehicles.GetMapZoomLevel());
        List<RMGPSPoint> range = vehicles.GetMapRange();
        RMGPSPoint sw = range.get(0);
        RMGPSPoint ne = range.get(1);
        assertTrue(sw.getLatitude() < 24.306521 && 24.306521 < ne.getLatitude());
        assertTrue(sw.getLongitude() < 116.895579 && 116.895579 < ne.getLongitude());
        // split yields one more piece than there are matches. For example, "RMGPSPoint{a}
        // RMGPSPoint{b}" splits into 3 pieces, giving 2, so both corners of the range are printed.
        assertEquals(2, text(activity, R.id.showTV).split("RMGPSPoint").length - 1);
    }

    @Test
    public void marksAndMapType() {
        click(activity, R.id.addM);
        // The mark added by addM is looked up under key 1 in getMarkDataMap.
        Marker mark = vehicles.getMarkDataMap().get(1);
        assertTrue(onMap(mark));
        assertEquals(27.320288, mark.getPosition().latitude, 1e-9);

        click(activity, R.id.removeM);
        click(activity, R.id.mapMode);

        assertFalse(onMap(mark));
        // The map type is read from the GoogleMap's private mapType field after the mapMode button
        // is pressed.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MapProbe.field(googleMap, "mapType"));
    }

    @Test
    public void trackPlaysToItsEndWithTheIndexShown() {
        click(activity, R.id.addT);
        assertEquals(1, shown(googleMap, "polylines").size());
        click(activity, R.id.playT);
        assertEquals("0", text(activity, R.id.showTV));
        // The moving car marker of the playback is read from the track util's private field
        // "marker".
        Marker car = (Marker) MapProbe.field(map.getTrackInfoMapUtil(), "marker");
        assertTrue(onMap(car));
        map.getTrackInfoMapUtil().SetpSpeed(1, 100);

        // The test expects settleUntil to report true once the displayed index reaches 21, the
        // last index this track shows.
        assertTrue(AppDriver.settleUntil(() -> "21".equals(text(activity, R.id.showTV)), 6000));
        // at the end the marker and the drawn segments go, the track stays
        assertTrue(AppDriver.settleUntil(() -> !onMap(car) && shown(googleMap, "polylines").size() == 1, 2000));
    }

    @Test
    public void ticksQueuedWhileTheScreenIsBusyPlayEachSegmentOnce() throws InterruptedException {
        click(activity, R.id.addT);
        click(activity, R.id.playT);
        Marker car = (Marker) MapProbe.field(map.getTrackInfoMapUtil(), "marker");
        map.getTrackInfoMapUtil().SetpSpeed(1, 10);
        // the main thread is busy: the ticks of the whole track and more wait in its queue
        Thread.sleep(400);

        // The queued ticks then all run back to back. Ending at index 21 with only the track's own
        // polyline left shows that the surplus ticks drew no extra segments.
        assertTrue(AppDriver.settleUntil(() -> !onMap(car), 2000));
        assertEquals("21", text(activity, R.id.showTV));
        assertEquals(1, shown(googleMap, "polylines").size());
    }

    @Test
    public void seekingBackRedrawsThePlayedPartUpToThePoint() {
        TrackInfoMap tracks = map.getTrackInfoMapUtil();
        click(activity, R.id.addT);
        click(activity, R.id.playT);
        tracks.SetpSpeed(1, 30);
        // Waits for playback to pass index 15, so that the seek in setPlatProcess goes backwards.
        assertTrue(AppDriver.settleUntil(() -> Integer.parseInt(text(activity, R.id.showTV)) >= 15, 3000));

        click(activity, R.id.setPlatProcess);

        // the track, the played part up to point 11 and the segments played since
        int index = (Integer) MapProbe.field(tracks, "index");
        // Two lines (the track plus the replayed part) plus one per segment after point 11. If
        // index is 15, that is 2 + 15 − 11 = 6 polylines.
        assertEquals(2 + index - 11, shown(googleMap, "polylines").size());
        click(activity, R.id.stopT);
    }

    @Test
    public void stopAndPlayAtOnceKeepTheNewMarker() {
        TrackInfoMap tracks = map.getTrackInfoMapUtil();
        click(activity, R.id.addT);
        click(activity, R.id.playT);

        // Stop and Play are called back to back with no settle between them. The marker stored in
        // the field afterwards must be the one on the map.
        tracks.Stop(1);
        tracks.Play(1);
        AppDriver.settle(100);

        assertTrue(onMap((Marker) MapProbe.field(tracks, "marker")));
        click(activity, R.id.stopT);
    }

    @Test
    public void buttonsPressedBeforeTheirDataDoNotCrash() {
        click(activity, R.id.queryV);
        // Querying before any vehicle exists shows the text "null" instead of throwing.
        assertEquals("null", text(activity, R.id.showTV));

        // pause/continue before play leaves the playback stopped, so a seek does nothing
        click(activity, R.id.pauseOrCont);
        click(activity, R.id.setPlatProcess);
        assertEquals("null", text(activity, R.id.showTV));
    }

    @Test
    public void thePopupLoopEndsWithTheScreen() {
        // The handler and the looping runnable are read from the view's private fields. The loop
        // is expected to be posted as soon as the screen is set up.
        Handler handler = (Handler) MapProbe.field(map, "mMapHandler");
        Runnable loop = (Runnable) MapProbe.field(map, "positionUpdaterRunnable");
        assertTrue(handler.hasCallbacks(loop));

        // Destroying the screen must take the runnable off the handler's queue.
        screen.pause().stop().destroy();

        assertFalse(handler.hasCallbacks(loop));
    }

    @Test
    public void reverseGeocodeAnswersForTheGivenPoint() {
        // Setup itself already shows a reverse geocode result as a toast, before this test asks
        // for one.
        assertEquals("result:Beijing West Railway Station", ShadowToast.getTextOfLatestToast());

        map.getGoogleGeoCodeUtil().reverseGeoCode(new RMGPSPoint(22.54, 114.06));

        assertEquals("result:Futian Civic Center", ShadowToast.getTextOfLatestToast());
    }
}
