/*
 * Exercises the real-time video tab of the main screen against a local PlatformServer fed from a
 * private copy of the sample data. setUp logs in, waits for the car tree, opens the tab and keeps
 * its fragment; pickCar then selects a car through the search box. Results are judged from the
 * server's log lines, the tab's views and toasts. Two tests edit the copy's JSON to give a car
 * fewer channels or none. tearDown recycles and removes the fragment before stopping the server
 * and deleting the copy.
 */
package com.melbetra.forest.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.singleCenter.SingleCenterServerFragment;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.video.base.view.VideoSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import platform.PlatformServer;

/** The real-time video tab of the main screen, playing the car picked in the car list. */
@RunWith(RobolectricTestRunner.class)
public class RealVideoTabTest {
    /**
     * A temp copy of the sample data. Tests rewrite it after the server has started and expect the
     * change in later answers, while the shared sample file stays untouched.
     */
    private Path mData;
    private PlatformServer mServer;
    private MainTabActivity mMain;
    private SingleCenterServerFragment mTab;

    @Before
    public void setUp() throws Exception {
        mData = Files.createTempFile("platform-data", ".json");
        Files.copy(AppDriver.SAMPLE_DATA, mData, StandardCopyOption.REPLACE_EXISTING);
        mServer = AppDriver.startServer(mData);
        mMain = (MainTabActivity) AppDriver.login(mServer, "admin", "123456");
        // Waits for more than four nodes in the car tree before opening the tab.
        assertTrue(AppDriver.settleUntil(() -> mMain.getTreeNodes().size() > 4, 10000));
        AppDriver.click(mMain.mRealVideoButton);
        // Found by type among the main screen's fragments; null if no such fragment is attached.
        mTab = (SingleCenterServerFragment) mMain.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SingleCenterServerFragment).findFirst().orElse(null);
    }

    @After
    public void tearDown() throws Exception {
        // The tab is recycled and removed with commitNow, which runs the removal at once, all
        // before the server it talks to is stopped.
        mTab.recycle();
        mMain.getSupportFragmentManager().beginTransaction().remove(mTab).commitNow();
        mServer.stop();
        Files.deleteIfExists(mData);
    }

    /** Picks the car in the car list, as a user does through its search. */
    private void pickCar(String plate) {
        mMain.mSearchEditText.setText(plate);
        AppDriver.click(mMain.mSearchImageView);
        // Clicks position 0 of the search results, the first match for the plate.
        mMain.mSearchListView.performItemClick(null, 0, 0);
    }

    private long count(String prefix) {
        return mServer.getLog().stream().filter(line -> line.startsWith(prefix)).count();
    }

    /**
     * The return type is inferred at each call site, so callers assign a ViewGroup, ViewPager or
     * RadioButton without a cast; a mismatch fails with ClassCastException there.
     */
    private <T extends View> T view(int id) {
        return mTab.requireView().findViewById(id);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void fourSplitShowsFourTilesAndPagingShowsTheNextChannels() {
        pickCar("粤B24680");
        // Car 10003 has eight channels, and all eight streams open, not only the four on show.
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10003") == 8, 10000));

        // One container child per channel, and one page-indicator button per page of four: 8 / 4 =
        // 2.
        assertEquals(8, ((ViewGroup) view(R.id.video_channelcount_contianer)).getChildCount());
        assertEquals(2, ((RadioGroup) view(R.id.rg_realvideo_tips)).getChildCount());
        ViewPager pager = view(R.id.pager);
        View page = pager.getChildAt(0);
        // Page p, tile t shows channel 4p + t: page 0 tile 1 is channel 1, and page 1 tile 4 is
        // channel 8.
        assertEquals("1", text(page, R.id.tv_group_channel1));
        assertEquals("粤B24680 - 4", text(page, R.id.tv_group_devicename4));

        pager.setCurrentItem(1, false);
        AppDriver.settle(300);

        page = pager.getChildAt(1);
        assertEquals("5", text(page, R.id.tv_group_channel1));
        assertEquals("粤B24680 - 8", text(page, R.id.tv_group_devicename4));
        assertNotNull(((VideoSurfaceView) page.findViewById(R.id.video_img_ch4)).getFrame());
        // The second indicator button follows the page, and sound moves to channel 5, the first
        // channel on that page.
        assertTrue(((RadioButton) ((RadioGroup) view(R.id.rg_realvideo_tips)).getChildAt(1)).isChecked());
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("sound on: 10003 channel 5"), 2000));
    }

    @Test
    public void muteClosesTheSound() {
        pickCar("粤B12345");
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("sound on: 10001 channel 1"), 10000));

        // The voice button turns off the sound of the channel that has it.
        AppDriver.click(view(R.id.btn_open_voice));

        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("sound off: 10001 channel 1"), 2000));
    }

    @Test
    public void openAllClosesAndOpensEveryChannel() {
        pickCar("粤B12345");
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 4, 10000));

        // The same button toggles. The first press closes all four streams and the second reopens
        // them, so opens total 4 + 4 = 8.
        AppDriver.click(view(R.id.btn_open_all));
        assertTrue(AppDriver.settleUntil(() -> count("stream close: 10001") == 4, 2000));

        AppDriver.click(view(R.id.btn_open_all));
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 8, 5000));
    }

    @Test
    public void anotherCarClosesThePreviousCarsStreams() {
        pickCar("粤B12345");
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 4, 10000));

        // Picking another car closes each of the previous car's four streams; car 20001 opens its
        // only one.
        pickCar("粤A13579");

        assertTrue(AppDriver.settleUntil(() -> count("stream open: 20001") == 1, 10000));
        assertTrue(AppDriver.settleUntil(() -> count("stream close: 10001") == 4, 2000));
    }

    @Test
    public void aCarWithFewerChannelsGetsOnlyItsOwnSingleViews() {
        pickCar("粤B12345");
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 4, 10000));
        pickCar("粤A13579");
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 20001") == 1, 10000));

        // After a four-channel car and then a one-channel car, single view must offer one page,
        // for car 20001's one channel, not four.
        RadioButton single = view(R.id.rb_segment1);
        single.setPressed(true);
        AppDriver.click(single);
        AppDriver.settle(300);

        assertEquals(1, ((ViewPager) view(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void aChannelTheCarLacksDoesNotOpen() throws Exception {
        // Lowers the first vehicle's channel count to 2 in the copy; the assertions below treat
        // that vehicle as car 10001.
        JsonObject data = JsonParser.parseString(Files.readString(mData)).getAsJsonObject();
        data.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("channels", 2);
        Files.writeString(mData, data.toString());

        // The car list was loaded in setUp before this edit, so the app still asks for the
        // channels it knew of, and the server refuses 3 and 4.
        pickCar("粤B12345");

        assertTrue(AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("No video from 粤B12345 channel 3, 4", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("stream open: 10001"));
        assertTrue(mServer.getLog().contains("stream refused: 10001 channel 3"));
    }

    @Test
    public void aCarWithNoChannelShowsNoVideoAndClosesThePreviousCarsStreams() throws Exception {
        // Unlike the previous test, the tree is refreshed after the edit, and the test waits until
        // the node reports zero channels, so the app itself knows the car has none.
        JsonObject data = JsonParser.parseString(Files.readString(mData)).getAsJsonObject();
        data.getAsJsonArray("vehicles").get(0).getAsJsonObject().addProperty("channels", 0);
        Files.writeString(mData, data.toString());
        AppDriver.click(mMain.mRefreshButton);
        assertTrue(AppDriver.settleUntil(() -> mMain.getTreeNodes().stream()
                .anyMatch(node -> node.getName().equals("粤B12345") && node.getChannelCount() == 0), 10000));
        // Car 10003 is played first, so there are eight streams for the switch to close.
        pickCar("粤B24680");
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10003") == 8, 10000));

        pickCar("粤B12345");

        assertTrue(AppDriver.settleUntil(() -> "This vehicle has no video channel".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppDriver.settleUntil(() -> count("stream close: 10003") == 8, 2000));
        assertEquals(0, count("stream open: 10001"));
        // With no channel, the pager is left with no pages at all.
        assertEquals(0, ((ViewPager) view(R.id.pager)).getAdapter().getCount());
    }
}
