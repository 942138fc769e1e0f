/*
 * Base for map-tab tests. Setup copies the sample data into a temp JSON file, starts a
 * PlatformServer on it and logs in as admin through LoginActivity. It then builds MainTabActivity
 * from the intent that login started, and keeps the activity, its MapFragment and its map view in
 * fields. Setup waits until node 10001 exists and both 10001 and 10002 have a position, so
 * subclasses start with the tree and GPS loaded. The helpers read tree nodes, tick cars in the
 * drawer, rewrite vehicle fields in the file the server was started on, count exact-colour pixels
 * on marker icons or on a drawing of the map view, tap the map and read popups. Teardown takes the
 * activity through pause, stop and destroy before the server stops and the file is deleted.
 */
package com.melbetra.forest.monitor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.login.view.LoginActivity;
import com.melbetra.forest.monitor.view.MapFragment;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.GlobalDataUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import platform.PlatformServer;

/** Logs in with the sample data and waits until the map tab has the cars' states and GPS. */
public abstract class MonitorTestBase {
    /**
     * ARGB values that the pixel counts compare with exact equality, so a pixel that is off by one
     * unit in any channel is not counted.
     */
    static final int ONLINE_ARROW = 0xFF2E9E44;
    static final int OFFLINE_ARROW = 0xFF8A8A8A;
    static final int ALARM_ARROW = 0xFFD93025;
    static final int ONLINE_RING = 0xFF7FE08E;

    /**
     * Per-test copy of the sample data. The server is started on it and editVehicle rewrites it,
     * so a test can change a car without touching the shared sample.
     */
    Path mData;
    PlatformServer mServer;
    ActivityController<MainTabActivity> mController;
    MainTabActivity mMain;
    MapFragment mMap;
    MapView mMapView;

    @Before
    public void setUp() throws Exception {
        mData = Files.createTempFile("platform-data", ".json");
        Files.copy(AppDriver.SAMPLE_DATA, mData, StandardCopyOption.REPLACE_EXISTING);
        mServer = AppDriver.startServer(mData);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mServerAddressEdit.setText("127.0.0.1:" + mServer.getPort());
        login.mUserNameEdit.setText("admin");
        login.mPasswordEdit.setText("123456");
        AppDriver.click(login.mLoginBtn);
        // A one-element array lets the lambda hand out the intent it polled, so the same call both
        // waits for the intent and captures it.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.settleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 10000));
        // The main screen is built from the intent that the login actually started, not from a
        // fresh one.
        mController = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup();
        mMain = mController.get();
        // Null if no MapFragment is attached after setup.
        mMap = (MapFragment) mMain.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MapFragment).findFirst().orElse(null);
        mMapView = mMain.findViewById(R.id.bmapView);
        // 10001 is checked for null first because node returns null until the tree holds it.
        assertTrue(AppDriver.settleUntil(() -> node("10001") != null && node("10001").getPoint() != null
                && node("10002").getPoint() != null, 10000));
    }

    /** The screen goes as Android ends it, so its map leaves no listener behind. */
    @After
    public void tearDown() throws Exception {
        mController.pause().stop().destroy();
        mServer.stop();
        Files.deleteIfExists(mData);
    }

    /**
     * Linear search over the tree nodes by id; returns null when no node matches.
     */
    Node node(String id) {
        for (Node node : mMain.getTreeNodes()) {
            if (node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }

    /** Ticks or unticks the car's box in the drawer's tree. */
    void tick(String id) {
        // Each row is built fresh from the adapter with no recycled view and is matched by its
        // shown label against the node's name, so the first row with that name is the one clicked.
        ListAdapter adapter = mMain.mTreeListView.getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, mMain.mTreeListView.getRefreshableView());
            TextView label = row.findViewById(R.id.id_treenode_label);
            if (label.getText().toString().equals(node(id).getName())) {
                AppDriver.click(row.findViewById(R.id.car_mark));
                return;
            }
        }
        throw new AssertionError("no row for " + id);
    }

    /**
     * Sets the key on each vehicle with this id, always as a JSON string through toString; for
     * example, a value of 0 is written as "0". Other vehicles and fields keep their values.
     */
    void editVehicle(String id, String key, Object value) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(mData)).getAsJsonObject();
        data.getAsJsonArray("vehicles").forEach(v -> {
            if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
                v.getAsJsonObject().addProperty(key, value.toString());
            }
        });
        Files.writeString(mData, data.toString());
    }

    Marker marker(String id) {
        return GlobalDataUtils.getInstance().getMarkerHashMap().get(id);
    }

    /** How many pixels of the bitmap have exactly this colour. */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    int markerPixels(String id, int color) {
        Marker marker = marker(id);
        // Returns 0 when no marker is stored for the id, so a missing marker reads the same as a
        // marker without that colour.
        return marker == null ? 0 : count(marker.getIcon().getBitmap(), color);
    }

    /** What the map view shows now. */
    Bitmap screen() {
        // Sized to the view's current layout; createBitmap throws on a zero width or height, so
        // the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(mMapView.getWidth(), mMapView.getHeight(), Bitmap.Config.ARGB_8888);
        mMapView.draw(new Canvas(bitmap));
        return bitmap;
    }

    void tapMap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, then 200 ms of settling so the tap's
        // handling and any popup can run.
        mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle(200);
    }

    /** Taps just above the car's position, on its arrow. */
    void tapCar(String id) {
        // Projects the car's geographic point to view pixels; 5 px up moves the tap off the point
        // and onto the arrow.
        Point p = mMapView.getMap().getProjection().toScreenLocation(node(id).getPoint());
        tapMap(p.x, p.y - 5);
    }

    static PopupWindow latestPopup() {
        // Returns the popup shown most recently anywhere in the application, not only on this
        // screen.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }
}
