/*
 * Drives the playback tab's calendar against a local server loaded with PlaybackData: it logs in,
 * hands car 10001 to the tab, then swipes months, uses the date picker and taps days. shows()
 * reads the calendar's year, month and marked days through PlaybackData.marks and compares the
 * map's string form. Day cells are found by grid position, offset by the weekday the month starts
 * on. Screens owns every activity opened, and tearDown closes them before the server stops.
 */
package com.melbetra.forest.video.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.back.view.PlaybackFragment_back;
import com.melbetra.forest.video.back.view.RealPlaybackActivity;
import com.symetia.calendar.view.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;

import platform.PlatformServer;

/** The playback tab: a car's month of recordings and GPS, swipes, the date button, a day's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCalendarTest {
    private final PlaybackData.Screens mScreens = new PlaybackData.Screens();
    private PlatformServer mServer;
    private PlaybackFragment_back mTab;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(PlaybackData.json());
        // playbackTab waits for day 3 to show both marks before returning the tab.
        mTab = mScreens.playbackTab(mScreens.login(mServer));
    }

    @After
    public void tearDown() {
        mScreens.close();
        mServer.stop();
    }

    private GridView grid() {
        return PlaybackData.grid(mTab.mCalendarGridView);
    }

    private boolean shows(YearMonth month, String marks) {
        CalendarView calendar = mTab.mCalendarGridView;
        // True only when the month and the marks string both match, for example "{3=VG, 5=V, 9=G}"
        // for the current month.
        return calendar.getYear() == month.getYear() && calendar.getMonth() == month.getMonthValue()
                && PlaybackData.marks(calendar).toString().equals(marks);
    }

    /**
     * Sends a down at fromX, four moves at 1/5 to 4/5 of the way 10 ms apart, and an up at toX
     * after 50 ms, all at half the calendar's height.
     */
    private void swipe(float fromX, float toX) {
        CalendarView calendar = mTab.mCalendarGridView;
        long down = SystemClock.uptimeMillis();
        float y = calendar.getHeight() / 2f;
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, y, 0));
        }
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void theCarHandedOverShowsItsMonthOfRecordingAndGpsDays() {
        // Day 3 has recordings and GPS fixes, day 5 only a recording, and day 9 only a GPS fix.
        assertTrue(AppDriver.settleUntil(() -> shows(PlaybackData.MONTH, "{3=VG, 5=V, 9=G}"), 10000));
        assertEquals(PlaybackData.CAR, mTab.mDeviceNameText.getText().toString());
        // The month search is logged with the two-digit year and month as both ends of the range.
        String yyMM = String.format("%02d%02d", PlaybackData.MONTH.getYear() % 100, PlaybackData.MONTH.getMonthValue());
        assertTrue(mServer.getLog().contains("month search: 10001 " + yyMM + "-" + yyMM));
    }

    @Test
    public void swipesChangeTheMonthAndTheDateButtonJumpsBack() {
        assertTrue(AppDriver.settleUntil(() -> shows(PlaybackData.MONTH, "{3=VG, 5=V, 9=G}"), 10000));
        int width = mTab.mCalendarGridView.getWidth();

        // A left-to-right swipe goes back a month, where day 7 has both marks; the right-to-left
        // swipe returns.
        swipe(width * 0.2f, width * 0.8f);
        assertTrue(AppDriver.settleUntil(() -> shows(PlaybackData.LAST_MONTH, "{7=VG}"), 10000));
        swipe(width * 0.8f, width * 0.2f);
        assertTrue(AppDriver.settleUntil(() -> shows(PlaybackData.MONTH, "{3=VG, 5=V, 9=G}"), 10000));

        AppDriver.click(mTab.mDateButton);
        // The picker is the latest dialog. Setting year and month and then pressing picker_right
        // must load that month and dismiss the dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(PlaybackData.LAST_MONTH.getYear());
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(PlaybackData.LAST_MONTH.getMonthValue());
        AppDriver.click(picker.findViewById(R.id.picker_right));
        assertTrue(AppDriver.settleUntil(() -> shows(PlaybackData.LAST_MONTH, "{7=VG}"), 10000));
        assertFalse(picker.isShowing());
    }

    @Test
    public void aTappedDayEnablesItsButtonsAndVideoHandsItsSegmentsToPlayback() throws Exception {
        assertTrue(AppDriver.settleUntil(() -> shows(PlaybackData.MONTH, "{3=VG, 5=V, 9=G}"), 10000));
        // ISO weekdays run from Monday 1 to Sunday 7, so % 7 makes Sunday 0. The result is the
        // grid index of day 1, and day d sits at first + d - 1.
        int first = PlaybackData.MONTH.atDay(1).getDayOfWeek().getValue() % 7;

        // first + 8 is day 9, with GPS but no recording, so only the GPS button is enabled; first
        // + 2 is day 3, which has both.
        grid().performItemClick(null, first + 8, 0);
        assertFalse(mTab.mPlayButton.isEnabled());
        assertTrue(mTab.mGpsPlayButton.isEnabled());
        grid().performItemClick(null, first + 2, 0);
        assertTrue(mTab.mPlayButton.isEnabled());
        assertTrue(mTab.mGpsPlayButton.isEnabled());

        AppDriver.click(mTab.mPlayButton);
        Intent[] started = new Intent[1];
        assertTrue(AppDriver.settleUntil(() ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(RealPlaybackActivity.class.getName(), started[0].getComponent().getClassName());
        ConnectedCarInfoEntity car = (ConnectedCarInfoEntity) started[0].getSerializableExtra("ConnectedCarInfoEntity");
        // The date with its dashes removed; start and end cover the whole day, 000000 to 235959.
        String day = PlaybackData.MONTH.atDay(3).toString().replace("-", "");
        assertEquals(day + "000000", car.getStartTime());
        assertEquals(day + "235959", car.getEndTime());
        assertEquals(0, car.getPlaybackType());
        assertEquals(15, car.getSelectedChannel());
        assertTrue(car.isHasGps() && car.isHasVideo());
        // Day 3 has five recording segments: four channels at 08:00 plus channel 1 at 13:00.
        assertEquals(5, new org.json.JSONArray(car.getTimeSegStr()).length());
    }

    @Test
    public void aRecycledCellShowsOnlyTheLookOfItsOwnDay() {
        assertTrue(AppDriver.settleUntil(() -> shows(PlaybackData.MONTH, "{3=VG, 5=V, 9=G}"), 10000));
        ListAdapter adapter = grid().getAdapter();
        int first = PlaybackData.MONTH.atDay(1).getDayOfWeek().getValue() % 7;
        // A cell outside the month. Index 0 is a previous-month day when the month does not start
        // on Sunday; otherwise index lengthOfMonth is the first cell after the last day.
        int otherMonth = first > 0 ? 0 : PlaybackData.MONTH.lengthOfMonth();
        // Drawables loaded from one resource share a ConstantState, so a reference comparison
        // tells whether a background is the recording one.
        Object video = mTab.getContext().getDrawable(R.drawable.playback_normal_record).getConstantState();

        // Day 3's cell, which had the recording background and the GPS marker, is reused as the
        // convert view for the other-month cell; neither may carry over.
        View cell = adapter.getView(otherMonth, adapter.getView(first + 2, null, grid()), grid());
        TextView day = cell.findViewById(R.id.tv_day);
        assertTrue(day.getBackground() == null || day.getBackground().getConstantState() != video);
        assertEquals(View.GONE, cell.findViewById(R.id.iv_gps_marker).getVisibility());

        // Reversed: day 3 built from an other-month cell must be drawn at full alpha 1.
        cell = adapter.getView(first + 2, adapter.getView(otherMonth, null, grid()), grid());
        assertEquals(1f, cell.findViewById(R.id.tv_day).getAlpha(), 0f);
    }
}
