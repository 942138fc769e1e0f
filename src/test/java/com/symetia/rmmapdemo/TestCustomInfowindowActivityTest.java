/*
 * These tests tap the Google map view with made-up touch events and check where the activity's
 * info window container is placed. tap sends a down and an up at one point, and assertAbove works
 * out the margins expected for a window centred above the marker's screen point. The first test
 * taps the marker, zooms to check that the window follows it, then taps elsewhere to hide it. The
 * second test checks that the activity's positionUpdaterRunnable leaves mMapHandler on pause and
 * returns on resume.
 */
package com.symetia.rmmapdemo;

import static com.symetia.rmmapdemo.MapProbe.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.melbetra.forest.AppDriver;
import com.simple.spiderman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The custom info window screen: a tap on its marker shows the window above it, where it stays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestCustomInfowindowActivityTest {

    /**
     * The down and up events are sent at the same point 50 ms apart and are not recycled. The
     * settle afterwards lets the click handling run.
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle(100);
    }

    private static void assertAbove(View window, Point marker) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) window.getLayoutParams();
        // For a marker at x 540 and a window 200 wide, leftMargin must be 540 − 100 = 440. For y
        // 800 and a height of 100, topMargin must be 800 − 100 − 60 − 30 = 610.
        assertEquals(marker.x - window.getMeasuredWidth() / 2, params.leftMargin);
        assertEquals(marker.y - window.getMeasuredHeight() - 60 - 30, params.topMargin);
    }

    @Test
    public void tappedMarkerShowsTheCustomWindowWhichFollowsIt() {
        TestCustomInfowindowActivity activity =
                Robolectric.buildActivity(TestCustomInfowindowActivity.class).setup().get();
        AppDriver.settle(200);
        MapView mapView = activity.findViewById(R.id.googlemap);
        GoogleMap map = mapView.getMap();
        List<Marker> markers = shown(map, "markers");
        assertEquals(1, markers.size());
        Marker sydney = markers.get(0);
        View window = (View) MapProbe.field(activity, "mInfoWindowContainer");
        // the stand-in map has no drag gesture, so the camera is moved to the marker as a drag would
        map.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(sydney.getPosition()).zoom(10).build()));
        AppDriver.settle(100);
        // Taken after the camera has settled, so the tap below and the first margin check both use
        // the marker's current screen point.
        Point point = map.getProjection().toScreenLocation(sydney.getPosition());

        // The tap lands 20 px above the marker's screen point, not on the point itself.
        tap(mapView, point.x, point.y - 20);

        assertEquals(View.VISIBLE, window.getVisibility());
        assertAbove(window, point);

        map.animateCamera(CameraUpdateFactory.zoomTo(8));
        AppDriver.settle(100);
        // The point is worked out again after the zoom, because the window must track the marker's
        // new screen position.
        assertAbove(window, map.getProjection().toScreenLocation(sydney.getPosition()));

        // The tap lands 60 px above the bottom edge of the map, away from the marker. The window
        // is then expected to be INVISIBLE rather than GONE.
        tap(mapView, point.x, mapView.getHeight() - 60);
        assertEquals(View.INVISIBLE, window.getVisibility());
    }

    @Test
    public void thePopupLoopRestsWhileTheScreenIsPaused() {
        ActivityController<TestCustomInfowindowActivity> screen =
                Robolectric.buildActivity(TestCustomInfowindowActivity.class).setup();
        AppDriver.settle(100);
        Handler handler = (Handler) MapProbe.field(screen.get(), "mMapHandler");
        Runnable loop = (Runnable) MapProbe.field(screen.get(), "positionUpdaterRunnable");

        screen.pause();
        // While paused, the loop must not be waiting on the handler.
        assertFalse(handler.hasCallbacks(loop));
        screen.resume();
        // Resuming must post the loop again.
        assertTrue(handler.hasCallbacks(loop));
    }
}
