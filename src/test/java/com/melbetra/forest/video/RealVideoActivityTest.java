/*
 * Drives the live video screen against a local PlatformServer started from the sample data.
 * Results are judged by the lines the server logs ("stream open", "sound on", "stream refused")
 * and by the frames on the tile views. One test reaches the screen the way a user does, from login
 * through the car list and map popup; the others build it directly with openVideo. Whichever
 * screen a test built is kept in mController, so tearDown can back out of it and destroy it before
 * the server stops. Single-view state is read from the GlobalDataUtils singleton.
 */
package com.melbetra.forest.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.biz.LoginBizImpl;
import com.melbetra.forest.monitor.view.MarkPopWindow;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.view.VideoSurfaceView;
import com.melbetra.forest.video.real.RealVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Live video of the car the map popup hands over. */
@RunWith(RobolectricTestRunner.class)
public class RealVideoActivityTest {
    /**
     * Started fresh for each test; its log is what every count and containment check reads.
     */
    private PlatformServer mServer;
    /**
     * JUnit makes a new instance per test, so this is null until a test builds a screen, and
     * tearDown skips the screen cleanup while it stays null.
     */
    private ActivityController<RealVideoActivity> mController;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // Back is pressed before destroy, so the screen ends the way a user leaves it while
            // the server is still running.
            mController.get().onBackPressed();
            mController.destroy();
        }
        mServer.stop();
    }

    /**
     * Counts log lines that start with the prefix, so "stream open: 10001" matches every channel
     * of that car; four opens, a close and four reopens would count 8.
     */
    private long count(String prefix) {
        return mServer.getLog().stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void theMapPopupsVideoOpensAStreamPerChannelOfTheCar() {
        MainTabActivity main = (MainTabActivity) AppDriver.login(mServer, "admin", "123456");
        // Waits until tree node 10001 has a point before looking for its row.
        assertTrue(AppDriver.settleUntil(() -> main.getTreeNodes().stream()
                .anyMatch(n -> "10001".equals(n.getId()) && n.getPoint() != null), 10000));
        ListView tree = main.mTreeListView.getRefreshableView();
        // Builds each row fresh from the adapter (null convert view) and clicks the car mark of
        // the row labelled with the car's plate.
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            if ("粤B12345".equals(((TextView) row.findViewById(R.id.id_treenode_label)).getText().toString())) {
                AppDriver.click(row.findViewById(R.id.car_mark));
            }
        }
        assertTrue(AppDriver.settleUntil(() -> latestPopup() instanceof MarkPopWindow, 5000));
        AppDriver.click(latestPopup().getContentView().findViewById(R.id.btn_map_pop_video));

        // A one-element array lets the lambda store the intent it finds; a plain local could not
        // be assigned, because lambdas only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.settleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 10000));
        assertEquals(RealVideoActivity.class.getName(), next[0].getComponent().getClassName());
        // The captured intent is replayed into a real RealVideoActivity, so the screen gets
        // exactly the extras the popup put in.
        mController = Robolectric.buildActivity(RealVideoActivity.class, next[0]).setup();
        RealVideoActivity activity = mController.get();
        // Four opens, one per channel of car 10001.
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 4, 10000));
        int[] tiles = {R.id.video_img_ch1, R.id.video_img_ch2, R.id.video_img_ch3, R.id.video_img_ch4};
        // Waiting on the last tile gives the frames time to arrive; the loop below then checks
        // every tile.
        AppDriver.settleUntil(() -> ((VideoSurfaceView) activity.findViewById(tiles[3])).getFrame() != null, 3000);
        for (int i = 0; i < 4; i++) {
            // Tile i + 1 maps to channel i + 1, each opened as a SUB stream.
            assertTrue(mServer.getLog().contains("stream open: 10001 channel " + (i + 1) + " SUB"));
            assertNotNull(((VideoSurfaceView) activity.findViewById(tiles[i])).getFrame());
        }
        // The first tile's caption is the plate, a dash and the one-based channel number.
        assertEquals("粤B12345 - 1", ((TextView) activity.findViewById(R.id.tv_group_devicename1)).getText().toString());
        // Sound starts on channel 1 without any tap.
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("sound on: 10001 channel 1"), 2000));
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Logs in to the car's recorder and opens its live video, as the map popup's Video does. */
    private RealVideoActivity openVideo(String id, String plate, int channels) {
        LoginBizImpl.getInstance().loginServer(id, plate, "127.0.0.1", mServer.getPort(), 0, 2, null);
        ConnectedCarInfoEntity car = new ConnectedCarInfoEntity();
        car.setVehicleId(id);
        car.setCarName(plate);
        car.setChannelCount(channels);
        // The car rides in the intent under the "ConnectedCarInfoEntity" key. Storing the
        // controller here hands its cleanup to tearDown.
        mController = Robolectric.buildActivity(RealVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RealVideoActivity.class).putExtra("ConnectedCarInfoEntity", car)).setup();
        return mController.get();
    }

    @Test
    public void aSecondCarAfterSingleViewPlaysAllItsChannels() {
        RealVideoActivity first = openVideo("10003", "粤B24680", 8);
        // At least four opens means the first page of the eight-channel car is playing.
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10003") >= 4, 10000));
        // Tile 4 on the first page holds channel index 3, which the SINGLE check expects as the
        // focus channel.
        doubleTap(first.findViewById(R.id.video_img_ch4));
        assertTrue(AppDriver.settleUntil(() -> GlobalDataUtils.getInstance().getVideoFrameType() == VideoFrameType.SINGLE
                && GlobalDataUtils.getInstance().getFocusChannel() == 3, 5000));
        // The first screen is ended here, because the next openVideo overwrites mController and
        // tearDown would only clean up the second.
        first.onBackPressed();
        mController.destroy();

        // Car 20001 has one channel, so a focus left at index 3 by the previous screen must not
        // stop its channel 1 from opening.
        openVideo("20001", "粤A13579", 1);

        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("stream open: 20001 channel 1 SUB"), 10000));
    }

    /**
     * Sends two down/up pairs, at 0/50 ms and 100/150 ms after one shared down time, all at (5, 5)
     * inside the tile.
     */
    private static void doubleTap(View tile) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * i, MotionEvent.ACTION_DOWN, 5, 5, 0));
            tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * i + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }

    @Test
    public void aDoubleTapOnTheSecondPageOpensThatTilesChannel() {
        RealVideoActivity activity = openVideo("10003", "粤B24680", 8);
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10003") >= 4, 10000));
        ViewPager pager = activity.findViewById(R.id.pager);
        // Jumps to the second page without smooth scrolling; the settle lets that page's views lay
        // out.
        pager.setCurrentItem(1, false);
        AppDriver.settle(300);

        // Child 1 of the pager is the second page; its tile 2 is channel index 4 + 1 = 5.
        doubleTap(pager.getChildAt(1).findViewById(R.id.video_img_ch2));

        assertTrue(AppDriver.settleUntil(() -> GlobalDataUtils.getInstance().getVideoFrameType() == VideoFrameType.SINGLE
                && GlobalDataUtils.getInstance().getFocusChannel() == 5, 5000));
        // In single view the pager's page follows the channel, so it now sits on page 5.
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void anOfflineCarSaysNoVideoAndShowsNoPicture() {
        RealVideoActivity activity = openVideo("10002", "粤B67890", 2);

        assertTrue(AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // The toast names both channels the car was opened with, comma-separated.
        assertEquals("No video from 粤B67890 channel 1, 2", ShadowToast.getTextOfLatestToast());
        // Settling first gives any late open a chance to appear; the count covers every car, not
        // only 10002.
        AppDriver.settle(500);
        assertEquals(0, count("stream open"));
        assertTrue(mServer.getLog().contains("stream refused: 10002 channel 1 (offline)"));
        assertNull(((VideoSurfaceView) activity.findViewById(R.id.video_img_ch1)).getFrame());
    }
}
