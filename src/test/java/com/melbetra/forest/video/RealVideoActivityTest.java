package com.melbetra.forest.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.biz.LoginBizImpl;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.base.view.VideoSurfaceView;
import com.melbetra.forest.video.real.RealVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Live video of the car the map popup hands over. */
@RunWith(RobolectricTestRunner.class)
public class RealVideoActivityTest {
    static final String DATA = "{\"regKey\":\"K\",\"accounts\":[],\"vehicles\":["
            + "{\"id\":\"10001\",\"name\":\"CAR-4\",\"channels\":4},"
            + "{\"id\":\"10002\",\"name\":\"CAR-2\",\"channels\":2},"
            + "{\"id\":\"10003\",\"name\":\"CAR-8\",\"channels\":8}]}";

    private PlatformServer mServer;
    private ActivityController<RealVideoActivity> mController;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(DATA);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.get().onBackPressed();
            mController.destroy();
        }
        mServer.stop();
    }

    private RealVideoActivity open(String vehicleId, String name, int channels) {
        int login = LoginBizImpl.getInstance().loginServer(vehicleId, name, "127.0.0.1", mServer.getPort(), 0, 2, null);
        ConnectedCarInfoEntity car = new ConnectedCarInfoEntity();
        car.setVehicleId(vehicleId);
        car.setCarName(name);
        car.setChannelCount(channels);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealVideoActivity.class)
                .putExtra("ConnectedCarInfoEntity", car);
        mController = Robolectric.buildActivity(RealVideoActivity.class, intent).setup();
        System.out.println("device login " + login);
        return mController.get();
    }

    private long count(String prefix) {
        return mServer.getLog().stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    public void opensAStreamPerChannelOfTheCarAndShowsItsPictures() {
        RealVideoActivity activity = open("10001", "CAR-4", 4);

        assertTrue(AppDriver.settleUntil(() -> count("stream open: 10001") == 4, 5000));
        int[] tiles = {R.id.video_img_ch1, R.id.video_img_ch2, R.id.video_img_ch3, R.id.video_img_ch4};
        AppDriver.settleUntil(() -> ((VideoSurfaceView) activity.findViewById(tiles[3])).getFrame() != null, 3000);
        for (int i = 0; i < 4; i++) {
            assertTrue(mServer.getLog().contains("stream open: 10001 channel " + (i + 1) + " SUB"));
            assertNotNull(((VideoSurfaceView) activity.findViewById(tiles[i])).getFrame());
        }
        assertEquals("CAR-4 - 1", ((TextView) activity.findViewById(R.id.tv_group_devicename1)).getText().toString());
        assertTrue(mServer.getLog().contains("sound on: 10001 channel 1"));
    }

    @Test
    public void aFailedDeviceLoginSaysSoAndShowsNoPicture() {
        RealVideoActivity activity = open("99999", "GHOST", 4);

        assertTrue(AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("No video from GHOST channel 1, 2, 3, 4", ShadowToast.getTextOfLatestToast());
        AppDriver.settle(500);
        assertEquals(0, count("stream open"));
        assertNull(((VideoSurfaceView) activity.findViewById(R.id.video_img_ch1)).getFrame());
    }
}
