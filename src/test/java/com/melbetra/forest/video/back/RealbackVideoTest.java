/*
 * Opens day 3 in RealPlaybackActivity with video and finds the video fragment by "video_tag".
 * setUp waits until the moving label shows a time in the first seconds after 08:00, so every test
 * starts with playback already running. Tests check server log lines, the label's time and speed,
 * and the time bar, which spans the whole day in progress units. They drag the bar with synthetic
 * touches at an x computed from seconds of the day. tearDown taps the back button and waits for
 * the activity to finish, then closes the screens and stops the server, in that order.
 */
package com.melbetra.forest.video.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.ceiba.apis.BGPSTrans;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.video.back.view.RealPlaybackActivity;
import com.melbetra.forest.video.back.view.RealbackTrackFragment;
import com.melbetra.forest.video.back.view.RealbackVideoFragment;
import com.melbetra.forest.video.base.view.VideoSurfaceView;
import com.melbetra.forest.video.base.view.XSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import platform.PlatformServer;

/** Recorded video of a day: every channel plays, the time bar follows and seeks, speed, pause, capture. */
@RunWith(RobolectricTestRunner.class)
public class RealbackVideoTest {
    /**
     * The ISO "yyyy-MM-dd" without dashes gives "yyyyMMdd", which the server log writes directly
     * before an HHmmss time.
     */
    private static final String DAY = PlaybackData.MONTH.atDay(3).toString().replace("-", "");
    private final PlaybackData.Screens mScreens = new PlaybackData.Screens();
    private PlatformServer mServer;
    private RealPlaybackActivity mActivity;
    private RealbackVideoFragment mVideo;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(PlaybackData.json());
        mActivity = (RealPlaybackActivity) mScreens.playDay3(mServer, true);
        mVideo = (RealbackVideoFragment) mActivity.getSupportFragmentManager().findFragmentByTag("video_tag");
        assertTrue(AppDriver.settleUntil(() -> label().startsWith("08:00:0"), 10000));
    }

    @After
    public void tearDown() {
        AppDriver.click(mActivity.findViewById(com.melbetra.forest.redforest.R.id.header_left_iv));
        // Waiting for isFinishing lets the activity begin closing before the screens and server go
        // away.
        AppDriver.settleUntil(mActivity::isFinishing, 5000);
        mScreens.close();
        mServer.stop();
    }

    private String label() {
        return mVideo.mTextMoveLayout.getText().toString();
    }

    /** The playback time the label shows, in seconds of the day. */
    private int shown() {
        // Only the first eight characters, HH:mm:ss, are read, and the speed suffix is ignored.
        // "08:00:02" gives 8*3600 + 0*60 + 2 = 28802.
        String[] time = label().substring(0, 8).split(":");
        return Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
    }

    private boolean logged(String line) {
        return mServer.getLog().contains(line);
    }

    /** Drags the time bar to the given seconds of the day; answers the seconds it lands on. */
    private int drag(int seconds) {
        XSeekBar bar = mVideo.mXSeekBar;
        // Seconds map linearly onto the track between the two paddings, with 86399, the last
        // second of the day, at the right end. 13:05:00, which is 47100 s, lands about 54.5% of
        // the way along.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * seconds / 86399f;
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Progress runs from 0 to 10000 across the day. It is turned back into seconds and
        // truncated, so the result can differ a little from the request, and callers use the
        // returned value.
        return (int) (bar.getProgress() * 1.0f * 86399 / 10000);
    }

    private static String hms(int seconds) {
        // Two digits each for hours, minutes and seconds, with no separators. 47100 gives
        // "130500".
        return String.format("%02d%02d%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Test
    public void everyChannelPlaysFromTheDaysFirstRecordingAndTheBarFollows() {
        // The open request must ask for all four channels on MAIN, starting at midnight of the
        // day.
        assertTrue(logged("playback open: 10001 channels 1,2,3,4 MAIN from " + DAY + "000000"));
        int[] tiles = {com.melbetra.forest.redforest.R.id.video_img_ch1, com.melbetra.forest.redforest.R.id.video_img_ch2,
                com.melbetra.forest.redforest.R.id.video_img_ch3, com.melbetra.forest.redforest.R.id.video_img_ch4};
        for (int tile : tiles) {
            // Each of the four channel surfaces must have received a frame.
            assertNotNull(((VideoSurfaceView) mActivity.findViewById(tile)).getFrame());
        }
        assertTrue(AppDriver.settleUntil(() -> label().startsWith("08:00:02"), 5000));
        // 8 hours is 28800*10000/86399 = 3333 in integer division. At 08:00:02 the progress is
        // about 3333.6, so a tolerance of 1 covers both.
        assertEquals(8 * 3600 * 10000 / 86399, mVideo.mXSeekBar.getProgress(), 1);
        assertTrue(label().endsWith(" X1"));
    }

    @Test
    public void seeksLandAtTheDraggedTimeForwardBackAndPastTheLastRecording() {
        int later = drag(13 * 3600 + 5 * 60);
        assertTrue(AppDriver.settleUntil(() -> logged("playback seek: 10001 " + DAY + hms(later)), 5000));
        // Passing the landed second by more than one shows that playback resumed after the seek.
        assertTrue(AppDriver.settleUntil(() -> shown() > later + 1, 5000));

        int earlier = drag(8 * 3600 + 10 * 60);
        assertTrue(AppDriver.settleUntil(() -> logged("playback seek: 10001 " + DAY + hms(earlier)), 5000));
        // The played time must lie between the two seek targets, which proves the backward seek
        // took effect.
        assertTrue(AppDriver.settleUntil(() -> shown() > earlier + 1 && shown() < later, 5000));

        drag(86399);
        // Dragging to the day's last second must produce a seek logged for 13:19:55, not for the
        // dragged second.
        assertTrue(AppDriver.settleUntil(() -> logged("playback seek: 10001 " + DAY + "131955"), 5000));
    }

    @Test
    public void pauseHoldsTheClockAndSpeedStepsShowInTheLabel() {
        AppDriver.click(mActivity.findViewById(com.melbetra.forest.redforest.R.id.realback_puse));
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().stream().anyMatch(l -> l.startsWith("playback pause: 10001")), 5000));
        // 300 ms lets the pause settle before the held label is read. The label must then stay the
        // same for 1500 ms.
        AppDriver.settle(300);
        String held = label();
        AppDriver.settle(1500);
        assertEquals(held, label());
        AppDriver.click(mActivity.findViewById(com.melbetra.forest.redforest.R.id.realback_puse));
        assertTrue(AppDriver.settleUntil(() -> !label().equals(held), 5000));

        View faster = mActivity.findViewById(com.melbetra.forest.redforest.R.id.realback_fast_play);
        View slower = mActivity.findViewById(com.melbetra.forest.redforest.R.id.realback_slow_play);
        AppDriver.click(faster);
        // One step faster changes the label from X1 to X2.
        assertTrue(label().endsWith(" X2"));
        for (int i = 0; i < 5; i++) {
            AppDriver.click(faster);
        }
        // Six faster clicks in total end at X16.
        assertTrue(label().endsWith(" X16"));
        for (int i = 0; i < 5; i++) {
            AppDriver.click(slower);
        }
        // Five slower clicks from X16 end at X1/2, and the server must be told that speed.
        assertTrue(label().endsWith(" X1/2"));
        assertTrue(AppDriver.settleUntil(() -> logged("playback speed: 10001 X1/2"), 5000));
    }

    @Test
    public void captureAsksForStorageThenWritesEachChannelsPicture() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MVSP2.1/playback/snapshot/" + PlaybackData.CAR);
        AppDriver.click(mActivity.findViewById(com.melbetra.forest.redforest.R.id.realback_scale));
        // Without the storage permission, the first capture click must write nothing.
        assertFalse(folder.exists());

        shadowOf(mActivity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set on the shadow, and the result is then delivered by hand with request
        // code 2, which must be the code the activity handles.
        mActivity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Four files must exist, each longer than one byte, so that head[1] below can be read.
        assertTrue(AppDriver.settleUntil(() -> folder.list() != null && folder.list().length == 4
                && Arrays.stream(folder.listFiles()).allMatch(f -> f.length() > 1), 5000));
        for (File picture : folder.listFiles()) {
            // Each name holds the channel, the day and the hour 08, the hour at which the capture
            // was taken.
            assertTrue(picture.getName().matches("CH[1-4]_" + DAY + "08.*\\.png"));
            byte[] head = Files.readAllBytes(picture.toPath());
            // In the PNG file signature the second byte is 'P'.
            assertEquals('P', head[1]);
        }
        // After the pictures are written, a popup window must appear.
        assertTrue(AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 3000));
    }

    @Test
    public void theMapButtonSwitchesToTheSameDaysTrack() {
        AppDriver.click(mActivity.findViewById(com.melbetra.forest.redforest.R.id.realback_map));
        AppDriver.settle(200);
        RealbackTrackFragment track = (RealbackTrackFragment) mActivity.getSupportFragmentManager().findFragmentByTag("track_tag");
        assertTrue(track.isVisible());
        assertTrue(mVideo.isHidden());
        // The track must load the same day, with its first driver shown.
        assertTrue(AppDriver.settleUntil(() -> track.mDriverText.getText().toString().equals("Zhang Wei"), 5000));
        // Switching to the map must pause the video playback on the server.
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().stream().anyMatch(l -> l.startsWith("playback pause: 10001")), 5000));
    }

    @Test
    public void aTrackPausedBeforeItLoadsShowsItsStart() {
        // A plain performClick plus executePendingTransactions adds the track fragment without
        // settling, so play is clicked before the track's data arrive.
        mActivity.findViewById(com.melbetra.forest.redforest.R.id.realback_map).performClick();
        mActivity.getSupportFragmentManager().executePendingTransactions();
        RealbackTrackFragment track = (RealbackTrackFragment) mActivity.getSupportFragmentManager().findFragmentByTag("track_tag");
        AppDriver.click(track.mPlayImageView);

        assertTrue(AppDriver.settleUntil(() -> track.mStartTimeText.getText().toString().equals("08:00:00"), 5000));
        double[] lat = new double[1];
        double[] lng = new double[1];
        // The expected centre is the converted first fix (22.5, 114.0), together with the start
        // time 08:00:00.
        BGPSTrans.TransBDGPS(22.5, 114.0, lat, lng);
        LatLng centre = track.mMapView.getMap().getMapStatus().target;
        assertEquals(lat[0], centre.latitude, 1e-6);
        assertEquals(lng[0], centre.longitude, 1e-6);
    }
}
