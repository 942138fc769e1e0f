package com.melbetra.forest.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.biz.LoginBizImpl;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.singleCenter.SingleCenterServerFragment;
import com.melbetra.forest.tab.view.MainTabActivity;
import com.melbetra.forest.video.base.view.VideoSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** The real-time video tab. */
@RunWith(RobolectricTestRunner.class)
public class RealVideoTabTest {
    private PlatformServer mServer;
    private ActivityController<MainTabActivity> mController;
    private SingleCenterServerFragment mTab;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(RealVideoActivityTest.DATA);
        mController = Robolectric.buildActivity(MainTabActivity.class).setup();
        mTab = new SingleCenterServerFragment();
        mController.get().getSupportFragmentManager().beginTransaction().add(R.id.tab_content, mTab).commitNow();
        AppDriver.settle(200);
    }

    @After
    public void tearDown() {
        mTab.recycle();
        mController.destroy();
        mServer.stop();
    }

    private void showCar(String id, String name, int channels, int selected) {
        LoginBizImpl.getInstance().loginServer(id, name, "127.0.0.1", mServer.getPort(), 0, 2, null);
        ConnectedCarInfoEntity car = new ConnectedCarInfoEntity();
        car.setVehicleId(id);
        car.setCarName(name);
        car.setChannelCount(channels);
        car.setSelectedChannel(selected);
        mTab.initVideoData(car);
        mTab.addVideoFragment();
    }

    private long count(String prefix) {
        return mServer.getLog().stream().filter(line -> line.startsWith(prefix)).count();
    }

    private <T extends View> T view(int id) {
        return mTab.requireView().findViewById(id);
    }

    @Test
    public void fourSplitShowsFourTilesAndPagingShowsTheNextChannels() {
        showCar("10003", "CAR-8", 8, 0xFF);
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10003") == 8, 5000));

        assertEquals(2, ((RadioGroup) view(R.id.rg_realvideo_tips)).getChildCount());
        ViewPager pager = view(R.id.pager);
        View page0 = pager.getChildAt(0);
        assertEquals("1", ((TextView) page0.findViewById(R.id.tv_group_channel1)).getText().toString());
        assertEquals("CAR-8 - 4", ((TextView) page0.findViewById(R.id.tv_group_devicename4)).getText().toString());

        pager.setCurrentItem(1, false);
        AppDriver.settle(300);

        View page1 = pager.getChildAt(1);
        assertEquals("5", ((TextView) page1.findViewById(R.id.tv_group_channel1)).getText().toString());
        assertEquals("CAR-8 - 8", ((TextView) page1.findViewById(R.id.tv_group_devicename4)).getText().toString());
        assertNotNull(((VideoSurfaceView) page1.findViewById(R.id.video_img_ch4)).getFrame());
        assertTrue(((RadioButton) ((RadioGroup) view(R.id.rg_realvideo_tips)).getChildAt(1)).isChecked());
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("sound on: 10003 channel 5"), 2000));
    }

    @Test
    public void muteClosesTheSound() {
        showCar("10001", "CAR-4", 4, 0xF);
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("sound on: 10001 channel 1"), 5000));

        view(R.id.btn_open_voice).performClick();

        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("sound off: 10001 channel 1"), 2000));
    }

    @Test
    public void openAllOpensEveryChannel() {
        showCar("10001", "CAR-4", 4, 1);
        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 1, 5000));

        view(R.id.btn_open_all).performClick();

        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 4, 5000));
    }

    @Test
    public void aChannelTheCarLacksDoesNotOpen() {
        showCar("10002", "CAR-2", 4, 0xF);

        assertTrue(AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("No video from CAR-2 channel 3, 4", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("stream open: 10002"));
        assertTrue(mServer.getLog().contains("stream refused: 10002 channel 3"));
    }
}
