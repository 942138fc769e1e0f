package com.melbetra.forest.video.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.baidu.mapapi.model.LatLng;
import com.ceiba.apis.BGPSTrans;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.back.view.RealPlaybackActivity;
import com.melbetra.forest.video.back.view.RealbackTrackFragment;
import com.melbetra.forest.video.base.view.XSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** Track replay of a day: the car moves fix by fix with the driver signed in at that time. */
@RunWith(RobolectricTestRunner.class)
public class RealbackTrackTest {
    private PlatformServer mServer;
    private RealPlaybackActivity mActivity;
    private RealbackTrackFragment mTrack;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(PlaybackData.json());
        mActivity = (RealPlaybackActivity) PlaybackData.playDay3(mServer, false);
        mTrack = (RealbackTrackFragment) mActivity.getSupportFragmentManager().findFragmentByTag("track_tag");
        RadioButton four = mTrack.getView().findViewById(R.id.rb_speed_four);
        four.setPressed(true);
        AppDriver.click(four);
    }

    @After
    public void tearDown() {
        mActivity.finish();
        mServer.stop();
    }

    private String text() {
        return mTrack.mTimeText.getText() + " " + mTrack.mDriverText.getText();
    }

    @Test
    public void theCarReachesTheLastFixWithTheDriverSignedInThen() {
        String day = PlaybackData.MONTH.atDay(3).toString().substring(5);
        assertEquals(PlaybackData.CAR, mTrack.mVehileText.getText().toString());
        assertTrue(AppDriver.settleUntil(() -> text().equals(day + " 08:01:00 Zhang Wei"), 5000));
        assertTrue(AppDriver.settleUntil(() -> text().equals(day + " 08:04:00 Li Na"), 5000));
        assertEquals("60KM/H", mTrack.mSpeedText.getText().toString());
        double[] lat = new double[1];
        double[] lng = new double[1];
        BGPSTrans.TransBDGPS(22.505, 114.0, lat, lng);
        assertTrue(AppDriver.settleUntil(() -> {
            LatLng centre = mTrack.mMapView.getMap().getMapStatus().target;
            return Math.abs(centre.latitude - lat[0]) < 1e-6 && Math.abs(centre.longitude - lng[0]) < 1e-6;
        }, 3000));
        assertEquals("08:00:00", mTrack.mStartTimeText.getText().toString());
        assertEquals("08:05:00", mTrack.mLastTimeText.getText().toString());
    }

    @Test
    public void pauseHoldsTheReplayAndASeekBackReplaysFromTheStart() {
        String day = PlaybackData.MONTH.atDay(3).toString().substring(5);
        assertTrue(AppDriver.settleUntil(() -> text().startsWith(day + " 08:01"), 5000));
        AppDriver.click(mTrack.mPlayImageView);
        String held = text();
        AppDriver.settle(1000);
        assertEquals(held, text());
        AppDriver.click(mTrack.mPlayImageView);
        assertTrue(AppDriver.settleUntil(() -> text().equals(day + " 08:04:00 Li Na"), 5000));

        XSeekBar bar = mTrack.mXSeekBar;
        long now = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertTrue(AppDriver.settleUntil(() -> text().startsWith(day + " 08:0") && text().endsWith("Zhang Wei"), 5000));
        assertTrue(AppDriver.settleUntil(() -> text().equals(day + " 08:04:00 Li Na"), 5000));
    }
}
