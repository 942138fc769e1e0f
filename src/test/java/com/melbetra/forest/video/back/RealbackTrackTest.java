/*
 * Opens the recorded day 3 in RealPlaybackActivity and finds the track fragment by its
 * "track_tag". setUp presses the 4x speed button and waits until the replay shows END, so each
 * test starts from a replay that has already reached its last fix. Tests read the time and driver
 * texts together through text(), move the time bar with synthetic touches, and read the map's
 * private overlay list by reflection to see the steps drawn in red. tearDown closes the screens
 * before stopping the server.
 */
package com.melbetra.forest.video.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Editable;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.baidu.mapapi.model.LatLng;
import com.ceiba.apis.BGPSTrans;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.listener.TextWatcherImpl;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.back.view.RealPlaybackActivity;
import com.melbetra.forest.video.back.view.RealbackTrackFragment;
import com.melbetra.forest.video.base.view.XSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import platform.PlatformServer;

/** Track replay of a day at 4x: the car moves fix by fix with the driver signed in at that time. */
@RunWith(RobolectricTestRunner.class)
public class RealbackTrackTest {
    /**
     * The ISO form "yyyy-MM-dd" without its first five characters leaves "MM-dd", the date prefix
     * the time text shows.
     */
    private static final String DAY = PlaybackData.MONTH.atDay(3).toString().substring(5);
    /**
     * The combined time and driver text at the last fix, in the form text() builds.
     */
    private static final String END = DAY + " 08:04:00 Li Na";
    private final PlaybackData.Screens mScreens = new PlaybackData.Screens();
    private PlatformServer mServer;
    private RealbackTrackFragment mTrack;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(PlaybackData.json());
        RealPlaybackActivity activity = (RealPlaybackActivity) mScreens.playDay3(mServer, false);
        mTrack = (RealbackTrackFragment) activity.getSupportFragmentManager().findFragmentByTag("track_tag");
        RadioButton four = mTrack.getView().findViewById(R.id.rb_speed_four);
        // The button is marked pressed before the click, as a real tap would leave it.
        four.setPressed(true);
        AppDriver.click(four);
        assertTrue(AppDriver.settleUntil(() -> text().equals(END), 8000));
    }

    @After
    public void tearDown() {
        mScreens.close();
        mServer.stop();
    }

    private String text() {
        // The time and driver texts joined by one space, so a whole state compares against a
        // single string such as END.
        return mTrack.mTimeText.getText() + " " + mTrack.mDriverText.getText();
    }

    /** Drags the time bar to its start. */
    private void seekToStart() {
        XSeekBar bar = mTrack.mXSeekBar;
        long now = SystemClock.uptimeMillis();
        // The left padding is where the bar's track begins, so a tap there means the very start of
        // the day.
        float x = bar.getPaddingLeft();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // A DOWN and an UP at the same point, 20 ms apart, at half the bar's height, act as a tap
        // with no drag.
        bar.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** The replay's red steps on the map stand-in, each as "from-to" in fixes 0 to 5 of the day. */
    private List<String> replaySteps() throws ReflectiveOperationException {
        List<String> steps = new ArrayList<>();
        for (Object line : (List<?>) field(mTrack.mMapView.getMap(), "overlays")) {
            // Only PolylineOverlay entries in this colour count as replay steps. Other overlays,
            // and polylines in other colours, are skipped.
            if (line.getClass().getSimpleName().equals("PolylineOverlay") && (int) field(line, "color") == 0xaaFF0000) {
                List<?> ends = (List<?>) field(line, "points");
                // Only the first and last points of each polyline are used. Each becomes a fix
                // index, so one step reads like "0-1".
                steps.add(fix((LatLng) ends.get(0)) + "-" + fix((LatLng) ends.get(ends.size() - 1)));
            }
        }
        return steps;
    }

    /** The fix (22.5 + fix / 1000, 114.0) at that map position. */
    private static long fix(LatLng position) {
        double[] lat = new double[1];
        // The base point goes through the same TransBDGPS conversion the map positions went
        // through, so the two latitudes are comparable.
        BGPSTrans.TransBDGPS(22.5, 114.0, lat, new double[1]);
        // Latitude above the base in thousandths, rounded. A position 0.003 above the converted
        // base gives fix 3.
        return Math.round((position.latitude - lat[0]) * 1000);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared by the owner's own class, not inherited ones.
        // A name not declared there throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theCarReachesTheLastFixAndEachFixShowsTheDriverSignedInThen() throws Exception {
        assertEquals(PlaybackData.CAR, mTrack.mVehileText.getText().toString());
        assertEquals("60KM/H", mTrack.mSpeedText.getText().toString());
        assertEquals("08:00:00", mTrack.mStartTimeText.getText().toString());
        assertEquals("08:05:00", mTrack.mLastTimeText.getText().toString());
        double[] lat = new double[1];
        double[] lng = new double[1];
        // 22.505 is 22.5 + 5/1000 in the fix formula, so the map must settle centred on fix 5.
        BGPSTrans.TransBDGPS(22.505, 114.0, lat, lng);
        assertTrue(AppDriver.settleUntil(() -> {
            LatLng centre = mTrack.mMapView.getMap().getMapStatus().target;
            return Math.abs(centre.latitude - lat[0]) < 1e-6 && Math.abs(centre.longitude - lng[0]) < 1e-6;
        }, 3000));

        // The list keeps every combined text in the order of the changes. Because it is a
        // CopyOnWriteArrayList, settleUntil can read it while the listener appends.
        List<String> shown = new CopyOnWriteArrayList<>();
        mTrack.mTimeText.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                // text() is read when the time text changes, so each entry pairs the new time with
                // whatever driver text is set at that moment.
                shown.add(text());
            }
        });
        seekToStart();
        assertTrue(AppDriver.settleUntil(() -> shown.contains(END), 5000));
        // The list must hold exactly these four entries in order, so any other change of the time
        // text after the seek fails it. The driver changes from Zhang Wei to Li Na only at the
        // last one.
        assertEquals(Arrays.asList(DAY + " 08:01:00 Zhang Wei", DAY + " 08:02:00 Zhang Wei",
                DAY + " 08:03:00 Zhang Wei", END), shown);
        // Five red steps, one for each pair of consecutive fixes, in the order they sit in the
        // overlay list.
        assertEquals(Arrays.asList("0-1", "1-2", "2-3", "3-4", "4-5"), replaySteps());
    }

    @Test
    public void aReplayFromTheFirstFixCountsTheTripFromThere() {
        String km = mTrack.getString(R.string.mark_action_milesunit);
        AppDriver.click(mTrack.mPlayImageView);
        // The seek to the start happens between two clicks of the play button. The replay must
        // then show 08:00:00 before it runs on to END.
        seekToStart();
        AppDriver.click(mTrack.mPlayImageView);

        assertTrue(AppDriver.settleUntil(() -> text().startsWith(DAY + " 08:00:00"), 5000));
        // At the first fix the distance shown is 0.0 of the 3.0 total.
        assertEquals("0.0" + km + "/3.0" + km, mTrack.mMilesText.getText().toString());
        assertTrue(AppDriver.settleUntil(() -> text().equals(END), 5000));
        // At the last fix the shown distance is 2.4 of the same 3.0 total.
        assertEquals("2.4" + km + "/3.0" + km, mTrack.mMilesText.getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsItsOneTrack() {
        // The helper keeps its activity controllers in creation order, and the last one drives
        // this playback screen.
        ActivityController<?> controller = mScreens.mControllers.get(mScreens.mControllers.size() - 1);
        // recreate destroys the activity and builds a new one, whose fragment manager brings back
        // the saved fragments. A second track fragment would therefore show up in the count below.
        controller.recreate();
        AppDriver.settle(300);

        List<RealbackTrackFragment> tracks = ((RealPlaybackActivity) controller.get()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof RealbackTrackFragment)
                .map(f -> (RealbackTrackFragment) f).collect(Collectors.toList());
        assertEquals(1, tracks.size());
        // text() reads mTrack, so it must point at the fragment in the new activity.
        mTrack = tracks.get(0);
        assertTrue(AppDriver.settleUntil(() -> text().equals(END), 10000));
    }

    @Test
    public void pauseHoldsTheReplayAndPlayGoesOn() {
        seekToStart();
        // The text must leave END first, which proves that the seek restarted the replay before
        // the pause.
        assertTrue(AppDriver.settleUntil(() -> !text().equals(END), 5000));
        AppDriver.click(mTrack.mPlayImageView);
        // 300 ms lets the pause take effect before the held state is read. After another 1000 ms
        // the text must be unchanged.
        AppDriver.settle(300);
        String held = text();
        AppDriver.settle(1000);
        assertEquals(held, text());
        assertNotEquals(END, held);
        AppDriver.click(mTrack.mPlayImageView);
        assertTrue(AppDriver.settleUntil(() -> text().equals(END), 5000));
    }
}
