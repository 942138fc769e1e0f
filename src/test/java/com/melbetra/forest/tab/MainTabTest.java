/*
 * Robolectric tests of the main tab screen after an admin login. Setup copies the sample data,
 * starts a PlatformServer on it and registers an EventBus recorder for vehicle status and upload
 * events. It then logs in and waits until the tree shows Shenzhen Fleet with 2 of 3 cars online.
 * Tests read the drawer tree by building each adapter row and reading its label. They change
 * vehicles by rewriting the data file, then wait for the tree, the nodes or the recorded events to
 * follow. The cases cover group counts and icons, TreeHelper's child order, tab switching, plate
 * search, refresh, status and GPS updates, logout and push registration.
 */
package com.melbetra.forest.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.MessageEvent;
import com.melbetra.forest.base.entity.Node;
import com.melbetra.forest.login.view.LoginActivity;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.setting.view.SettingsFragment;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.SharedPreferencesUtil;
import com.melbetra.forest.utils.TreeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    /** Records the events MapFragment listens to. */
    public static class Events {
        /**
         * The subscriber methods write these fields, and the tests read them in their wait
         * conditions.
         */
        final List<MessageEvent.UpLoadVehicle> uploads = new ArrayList<>();
        int statuses;

        @Subscribe
        public void onStatus(MessageEvent.VehicleStatus event) {
            statuses++;
        }

        @Subscribe
        public void onUpload(MessageEvent.UpLoadVehicle event) {
            uploads.add(event);
        }
    }

    /**
     * One recorder per test, registered in setUp and unregistered in tearDown so it stops
     * receiving events from later tests.
     */
    private final Events mEvents = new Events();
    private Path mData;
    private PlatformServer mServer;
    private MainTabActivity mMain;

    @Before
    public void setUp() throws Exception {
        mData = Files.createTempFile("platform-data", ".json");
        Files.copy(AppDriver.SAMPLE_DATA, mData, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        mServer = AppDriver.startServer(mData);
        EventBus.getDefault().register(mEvents);
        mMain = (MainTabActivity) AppDriver.login(mServer, "admin", "123456");
        // Group labels read as name [online/total]; here 2 of the 3 cars in Shenzhen Fleet are
        // online.
        assertTrue(AppDriver.settleUntil(() -> labels().contains("Shenzhen Fleet [2/3]"), 10000));
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(mEvents);
        mServer.stop();
        Files.deleteIfExists(mData);
    }

    private List<String> labels() {
        ListAdapter adapter = mMain.mTreeListView.getRefreshableView().getAdapter();
        List<String> labels = new ArrayList<>();
        // The null check on the adapter makes labels return an empty list before the tree has an
        // adapter, so setUp's wait simply polls again.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, mMain.mTreeListView.getRefreshableView());
            labels.add(((TextView) row.findViewById(R.id.id_treenode_label)).getText().toString());
        }
        return labels;
    }

    /**
     * Linear search over the tree nodes by id; returns null when no node matches.
     */
    private Node node(String id) {
        for (Node node : mMain.getTreeNodes()) {
            if (node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Sets the key on each vehicle with this id, always as a JSON string; for example, online 0 is
     * written as "0".
     */
    private void editVehicle(String id, String key, Object value) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(mData)).getAsJsonObject();
        data.getAsJsonArray("vehicles").forEach(v -> {
            if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
                v.getAsJsonObject().addProperty(key, value.toString());
            }
        });
        Files.writeString(mData, data.toString());
    }

    @Test
    public void treeShowsGroupsWithOnlineCountsAndNestedVehicles() {
        List<String> labels = labels();
        assertTrue(labels.contains("Guangzhou Fleet [1/1]"));
        assertTrue(labels.contains("Night Shift [1/1]"));
        assertTrue(labels.contains("粤B67890"));
        // The icons show that 10002 starts offline and 10001 online.
        assertEquals(R.mipmap.car_offline_icon, node("10002").getLogo());
        assertEquals(R.mipmap.car_icon, node("10001").getLogo());
    }

    @Test
    public void aFolderSortsItsSubFoldersFirstThenVehiclesByStateAndName() {
        Node fleet = new Node("g", "0", "Fleet", Node.CARGROUP);
        Node b = new Node("b", "g", "粤B2", Node.VHICLE);
        Node sub = new Node("s", "g", "Night Shift", Node.CARGROUP);
        Node a = new Node("a", "g", "粤B1", Node.VHICLE);
        Node c = new Node("c", "g", "粤B0", Node.VHICLE);
        a.setOnline(Node.ONLINE);
        b.setOnline(Node.ONLINE);
        fleet.getChildren().addAll(List.of(b, sub, a, c));

        // The whole flat list goes in, but only the fleet's children are checked. The subfolder
        // comes first, then the online cars by name (粤B1 before 粤B2), then offline c, even though
        // 粤B0 sorts first by name.
        TreeHelper.sortChildren(new CopyOnWriteArrayList<>(List.of(fleet, b, sub, a, c)));

        assertEquals(List.of(sub, a, b, c), fleet.getChildren());
    }

    @Test
    public void tabsSwitchTheirScreens() {
        AppDriver.click(mMain.mSettingButton);
        AppDriver.settle(200);
        // Picks the settings fragment from the attached fragments; the result is null if the tab
        // never added one.
        SettingsFragment settings = (SettingsFragment) mMain.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().orElse(null);
        assertNotNull(settings);
        assertTrue(settings.isVisible());
        assertEquals("admin", settings.mUserNameTextView.getText().toString());

        AppDriver.click(mMain.mRealTimeButton);
        AppDriver.settle(200);
        assertFalse(settings.isVisible());
    }

    @Test
    public void searchFindsAPlateAndPickingItTicksTheVehicle() {
        List<Node> subscribed = new ArrayList<>();
        // Records each node that the activity reports as subscribed.
        mMain.setSubscribeListener(subscribed::add);

        // The partial plate 4680 matches exactly one car, 粤B24680.
        mMain.mSearchEditText.setText("4680");
        AppDriver.click(mMain.mSearchImageView);
        assertEquals(View.VISIBLE, mMain.mSearchListView.getVisibility());
        assertEquals(1, mMain.mSearchListView.getAdapter().getCount());
        assertEquals("粤B24680", mMain.mSearchListView.getAdapter().getItem(0));

        // Picking row 0 ticks node 10003 and reports that node to the listener.
        mMain.mSearchListView.performItemClick(null, 0, 0);
        assertTrue(node("10003").isChecked());
        assertEquals("10003", subscribed.get(0).getId());

        // A text that matches no plate leaves the result list empty.
        mMain.mSearchEditText.setText("XYZ");
        AppDriver.click(mMain.mSearchImageView);
        assertEquals(0, mMain.mSearchListView.getAdapter().getCount());
    }

    @Test
    public void refreshReloadsTheCarList() throws Exception {
        // Renames a plate in the data file before refresh is pressed.
        String data = Files.readString(mData).replace("粤A13579", "粤A99999");
        Files.writeString(mData, data);

        AppDriver.click(mMain.mRefreshButton);

        assertTrue(AppDriver.settleUntil(() -> labels().contains("粤A99999"), 10000));
        // The new nodes get each car's online state and position again.
        assertTrue(AppDriver.settleUntil(() -> labels().contains("Shenzhen Fleet [2/3]")
                && node("10001").getPoint() != null, 10000));
    }

    @Test
    public void aVehicleGoingOfflineUpdatesItsNodeAndIsPosted() throws Exception {
        // online is written as "0", so Shenzhen Fleet's count should fall from 2/3 to 1/3.
        editVehicle("10001", "online", 0);

        assertTrue(AppDriver.settleUntil(() -> labels().contains("Shenzhen Fleet [1/3]"), 10000));
        assertEquals(Node.OFFLINE, node("10001").getOnline());
        assertEquals(R.mipmap.car_offline_icon, node("10001").getLogo());
        // At least one status event must have reached the recorder.
        assertTrue(mEvents.statuses > 0);
    }

    @Test
    public void aNewGpsFixMovesTheVehicleAndIsPosted() throws Exception {
        // The gpsTime changes too, and the wait matches on that new time, so an upload from before
        // the edit does not count.
        editVehicle("20001", "lat", 23.2);
        editVehicle("20001", "gpsTime", 1765509999);

        assertTrue(AppDriver.settleUntil(() -> mEvents.uploads.stream()
                .anyMatch(e -> e.getVehicleMap().containsKey("20001")
                        && e.getVehicleMap().get("20001").getTime() == 1765509999), 10000));
        assertEquals(23.2, node("20001").getPoint().latitude, 1e-6);
    }

    @Test
    public void logoutReturnsToTheLoginScreenWithTheLogoutFlag() {
        AppDriver.click(mMain.mSettingButton);
        AppDriver.settle(200);
        AppDriver.click(mMain.findViewById(R.id.btn_setting_logout));
        AppDriver.settle(200);
        // The confirm dialog is found by the SettingsFragment tag, and its view holds the OK
        // button.
        View dialog = mMain.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
        AppDriver.click(dialog.findViewById(R.id.btn_dialog_ok));

        assertEquals(LoginActivity.class, AppDriver.followNextActivity(10000).getClass());
        assertTrue(SharedPreferencesUtil.getInstance().isLogout());
        assertTrue(mServer.getLog().stream().anyMatch(line -> line.startsWith("uap logout")));
    }

    @Test
    public void pushIdIsRegisteredWithTheServer() {
        // Waits for a log line with a push id starting rid- and ending in v2.0 type 1.
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().stream()
                .anyMatch(line -> line.startsWith("push registered: rid-") && line.endsWith("v2.0 type 1")), 5000));
    }
}
