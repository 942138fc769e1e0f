/*
 * Tests the map tab through MonitorTestBase helpers. marker finds a car's marker, and
 * markerPixels, ringAt and count check the rendered screen, which is why graphics run in native
 * mode. The tests cover markers that follow a car's state, centring with a ring, tapping a car and
 * the map, handing over to playback, alarm markers expiring, ticked offline cars, and the map's
 * centre and zoom surviving a new activity.
 */
package com.melbetra.forest.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.monitor.view.MarkPopWindow;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.ConcurrentHashMap;

/** The map tab: car markers, the car popup and its address, playback hand-over, marker rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapMonitorTest extends MonitorTestBase {

    /**
     * Used as a wait condition, because the popup's address text arrives after the popup opens.
     */
    private boolean popupShows(String address) {
        PopupWindow popup = latestPopup();
        return popup instanceof MarkPopWindow && popup.isShowing()
                && address.equals(text(popup, R.id.pop_position_content));
    }

    @Test
    public void tickedCarsShowMarkersWithPlateThatFollowTheirState() throws Exception {
        // An unticked car has no marker.
        assertNull(marker("10001"));

        tick("10001");
        assertTrue(AppDriver.settleUntil(() -> markerPixels("10001", ONLINE_ARROW) > 0, 5000));
        assertEquals(node("10001").getPoint(), marker("10001").getPosition());
        // A second colour expected in the marker image, checked once the arrow is drawn.
        assertTrue(markerPixels("10001", 0xFF1B3A5C) > 0);
        // A full stop and restart of the activity must keep the marker drawn.
        mController.pause().stop().restart().start().resume();
        assertTrue(markerPixels("10001", ONLINE_ARROW) > 0);

        // Setting the car offline on the server, with a new GPS time, must redraw its marker with
        // the offline arrow.
        editVehicle("10001", "online", 0);
        editVehicle("10001", "gpsTime", 1765500500);
        assertTrue(AppDriver.settleUntil(() -> markerPixels("10001", OFFLINE_ARROW) > 0, 10000));
        assertEquals(0, markerPixels("10001", ONLINE_ARROW));
        // Car 20001 was never ticked and stays without a marker.
        assertNull(marker("20001"));
    }

    /** Ring pixels within 40 px of the car. */
    private int ringAt(String id) {
        // The 80×80 crop runs from 40 px left to 40 px right of the car and from 70 px above to 10
        // px below it, clamped at the screen's left and top. For example, a car at (30, 50) gives
        // a crop starting at (0, 0).
        Point p = mMapView.getMap().getProjection().toScreenLocation(node(id).getPoint());
        Bitmap screen = screen();
        return count(Bitmap.createBitmap(screen, Math.max(0, p.x - 40), Math.max(0, p.y - 70), 80, 80), ONLINE_RING);
    }

    @Test
    public void tickingACarCentresTheMapWithARingAndOpensItsPopupWithTheAddress() {
        tick("10003");
        assertTrue(AppDriver.settleUntil(() -> popupShows("Futian Checkpoint"), 5000));
        PopupWindow first = latestPopup();

        tick("10001");

        // Ticking a second car replaces the first popup with its own.
        assertTrue(AppDriver.settleUntil(() -> popupShows("Futian Civic Center"), 5000));
        assertEquals("粤B12345", text(latestPopup(), R.id.pop_title));
        assertFalse(first.isShowing());
        // The map is recentred on the newly ticked car.
        LatLng centre = mMapView.getMap().getMapStatus().target;
        assertEquals(22.5431, centre.latitude, 1e-6);
        assertEquals(114.0579, centre.longitude, 1e-6);
        assertTrue(ringAt("10001") > 0);
        // The ring moves to the new car and leaves the old one.
        assertEquals(0, ringAt("10003"));
    }

    @Test
    public void tappingACarShowsItsPopupAndTappingTheMapClosesIt() {
        tick("10003");
        assertTrue(AppDriver.settleUntil(() -> marker("10003") != null && latestPopup() != null, 5000));
        PopupWindow ticked = latestPopup();
        // A tap near the top-left corner hits no car, so it closes the popup and clears every
        // ring.
        tapMap(5, 5);
        assertFalse(ticked.isShowing());
        assertEquals(0, count(screen(), ONLINE_RING));

        tapCar("10003");
        assertTrue(AppDriver.settleUntil(() -> popupShows("Futian Checkpoint"), 5000));
        PopupWindow popup = latestPopup();
        assertEquals("粤B24680", text(popup, R.id.pop_title));
        assertEquals("30 KM/H", text(popup, R.id.pop_speed_content));
        assertTrue(text(popup, R.id.pop_time_content).startsWith("2025-12-"));
        // A car with no alarm hides the alarm-time row.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.alarmtime_layout).getVisibility());

        tapMap(5, 5);
        assertFalse(popup.isShowing());
    }

    @Test
    public void playbackFromThePopupSwitchesToThePlaybackTab() {
        tick("10001");
        assertTrue(AppDriver.settleUntil(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        PopupWindow popup = latestPopup();

        AppDriver.click(popup.getContentView().findViewById(R.id.lay_pop_playback));

        // Playback closes the popup, checks the playback tab button and hides the map fragment.
        assertFalse(popup.isShowing());
        assertTrue(mMain.mRealBackButton.isChecked());
        assertTrue(mMap.isHidden());
    }

    @Test
    public void anAlarmShowsARedMarkerUntilItIsOlderThan30Seconds() {
        Node car = node("20001");
        // Puts the car into an alarm state and posts it on EventBus as a vehicle update, without
        // involving the server.
        car.setOnline(Node.ONALARM);
        car.setAlarmType(1);
        car.setAlarmTime(System.currentTimeMillis());
        ConcurrentHashMap<String, Node> report = new ConcurrentHashMap<>();
        report.put(car.getId(), car);
        EventBus.getDefault().post(new MessageEvent.UpLoadVehicle(report));
        assertTrue(AppDriver.settleUntil(() -> markerPixels("20001", ALARM_ARROW) > 0, 5000));
        // After 1.5 s the alarm is still new, so the marker stays.
        AppDriver.settle(1500);
        assertNotNull(marker("20001"));

        // Moves the alarm 31 s into the past, beyond the 30 s limit. The marker must then go and
        // the alarm type reset to -1.
        car.setAlarmTime(System.currentTimeMillis() - 31000);

        assertTrue(AppDriver.settleUntil(() -> marker("20001") == null, 5000));
        assertEquals(-1, car.getAlarmType());
    }

    @Test
    public void aTickedOfflineCarKeepsItsMarkerUntilItIsUnticked() {
        tick("10002");
        assertTrue(AppDriver.settleUntil(() -> markerPixels("10002", OFFLINE_ARROW) > 0, 5000));
        AppDriver.settle(1500);
        assertNotNull(marker("10002"));

        // Ticking the same car again unticks it and removes its marker.
        tick("10002");

        assertTrue(AppDriver.settleUntil(() -> marker("10002") == null, 5000));
    }

    @Test
    public void theMapKeepsItsCentreAndZoomAcrossStarts() {
        // The first activity sets a centre and a zoom, then is destroyed so that the state can be
        // saved.
        ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
        BaiduMap map = ((MapView) first.get().findViewById(R.id.bmapView)).getMap();
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(23.13, 113.26)).zoom(15).build()));
        first.pause().stop().destroy();

        // A new activity must come back with the saved centre and zoom, within 1e-4.
        ActivityController<MainTabActivity> second = Robolectric.buildActivity(MainTabActivity.class).setup();

        MapStatus status = ((MapView) second.get().findViewById(R.id.bmapView)).getMap().getMapStatus();
        second.pause().stop().destroy();
        assertEquals(23.13, status.target.latitude, 1e-4);
        assertEquals(113.26, status.target.longitude, 1e-4);
        assertEquals(15f, status.zoom, 1e-4);
    }
}
