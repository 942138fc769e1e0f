/*
 * Starts EvidenceMapActivity from an Intent holding an alarm's detail and a three-point track,
 * then reads the Baidu MapView inside it. The map must centre on the alarm and every track point
 * must project inside the map's bounds. Tapping at the alarm shows an info text, and a double tap
 * finishes the screen. Each expected position is first passed through BGPSTrans.TransBDGPS, and
 * the map is compared with the converted values.
 */
package com.melbetra.forest.activesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ceiba.apis.BGPSTrans;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.activesafe.view.EvidenceMapActivity;
import com.melbetra.forest.utils.PathMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The stand-alone track map of an alarm. */
@RunWith(RobolectricTestRunner.class)
public class EvidenceMapActivityTest {

    /**
     * Builds a track point with its time under gpstime and its position under lat and lng.
     */
    private static PathMap point(String time, double lat, double lng) {
        PathMap point = new PathMap();
        point.put("gpstime", time);
        point.put("lat", lat);
        point.put("lng", lng);
        return point;
    }

    /** A tap starting at the given time after now. */
    private static void tap(View view, float x, float y, long after) {
        // Offsetting the down time lets two calls form a double tap whose second tap starts 150 ms
        // after the first.
        long down = SystemClock.uptimeMillis() + after;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheTrackCentredOnTheAlarmWhoseMarkerTellsTheAlarmAndADoubleTapCloses() {
        PathMap detail = new PathMap("{\"startTime\":\"2026-03-01 10:00:00\",\"lat\":22.5431,\"lng\":114.0579}");
        // alarmType and location are added after parsing. The marker text checked below combines
        // them with the start time.
        detail.put("alarmType", 6401.0);
        detail.put("location", "Shennan Blvd");
        ArrayList<PathMap> track = new ArrayList<>();
        track.add(point("2026-03-01 09:50:00", 22.5401, 114.0559));
        track.add(point("2026-03-01 09:58:00", 22.5421, 114.0572));
        track.add(point("2026-03-01 10:06:00", 22.5451, 114.0590));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvidenceMapActivity.class)
                .putExtra("pathMapDetail", detail).putExtra("mapListLocation", track);
        ActivityController<EvidenceMapActivity> controller = Robolectric.buildActivity(EvidenceMapActivity.class, intent).setup();
        EvidenceMapActivity activity = controller.get();
        AppDriver.settle(500);

        MapView map = (MapView) activity.mEvidenceMapView.getChildAt(0);
        // One-element arrays receive the converted latitude and longitude from TransBDGPS.
        double[] lat = new double[1];
        double[] lng = new double[1];
        // The alarm's own position, once converted, must be the map centre within 1e-6 degrees.
        BGPSTrans.TransBDGPS(22.5431f, 114.0579f, lat, lng);
        LatLng centre = map.getMap().getMapStatus().target;
        assertEquals(lat[0], centre.latitude, 1e-6);
        assertEquals(lng[0], centre.longitude, 1e-6);
        // The map takes the room it is offered, and the whole track lies on it.
        assertTrue(map.getWidth() > 0 && map.getHeight() > 0);
        for (PathMap point : track) {
            BGPSTrans.TransBDGPS(point.getFloat("lat"), point.getFloat("lng"), lat, lng);
            Point at = map.getMap().getProjection().toScreenLocation(new LatLng(lat[0], lng[0]));
            // Bounds are strict, so a point exactly on an edge fails.
            assertTrue(at.x > 0 && at.x < map.getWidth() && at.y > 0 && at.y < map.getHeight());
        }

        // Tapping 4 px above the centre, at the alarm's marker, adds the info text, which is then
        // read as the map's last child.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 4, 0);
        AppDriver.settle(500);
        TextView info = (TextView) ((ViewGroup) map).getChildAt(map.getChildCount() - 1);
        // Three lines: the alarm type text, the start time and the location.
        assertEquals("Forward collision warning\n2026-03-01 10:00:00\nShennan Blvd", info.getText().toString());

        // Two taps in the corner, away from the marker, 150 ms apart, form the double tap that
        // finishes the activity.
        tap(map, 10, 10, 0);
        tap(map, 10, 10, 150);
        AppDriver.settle(200);
        assertTrue(activity.isFinishing());
        // once the screen is gone its map is destroyed and takes no more touches
        controller.pause().stop().destroy();
        long now = SystemClock.uptimeMillis();
        assertFalse(map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}
