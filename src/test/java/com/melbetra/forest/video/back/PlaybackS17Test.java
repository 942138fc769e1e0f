/*
 * Starts a platform server from PlaybackData's JSON, logs in through the shared Screens helper and
 * opens the playback tab. It then checks that the calendar marks the recorded days of the current
 * month, and of the same month one year earlier once that month is picked in the date dialog.
 * tearDown closes the screens before stopping the server.
 */
package com.melbetra.forest.video.back;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.NumberPicker;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.back.view.PlaybackFragment_back;
import com.symetia.calendar.view.CalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;

import platform.PlatformServer;

/** On an S17 platform the calendar's recorded days come from the platform's own search. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackS17Test {
    private final PlaybackData.Screens mScreens = new PlaybackData.Screens();
    private PlatformServer mServer;

    @After
    public void tearDown() {
        mScreens.close();
        mServer.stop();
    }

    /**
     * True only when the calendar shows this year and month and the marks print exactly as given,
     * for example "{3=VG, 5=V, 9=G}". The check compares text, so order and spacing must match
     * too.
     */
    private static boolean shows(CalendarView calendar, YearMonth month, String marks) {
        return calendar.getYear() == month.getYear() && calendar.getMonth() == month.getMonthValue()
                && PlaybackData.marks(calendar).toString().equals(marks);
    }

    @Test
    public void theRecordedDaysOfAMonthInAnotherYearAreMarked() throws Exception {
        mServer = AppDriver.startServer(PlaybackData.json(true));
        PlaybackFragment_back tab = mScreens.playbackTab(mScreens.login(mServer));
        assertTrue(AppDriver.settleUntil(() -> shows(tab.mCalendarGridView, PlaybackData.MONTH, "{3=VG, 5=V, 9=G}"), 10000));
        // The server log proves that the login for device 10001 reached the server.
        assertTrue(mServer.getLog().contains("device login: 10001"));

        YearMonth yearAgo = PlaybackData.MONTH.minusYears(1);
        AppDriver.click(tab.mDateButton);
        // The date button opens the dialog, so the latest dialog is the year and month picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(yearAgo.getYear());
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(yearAgo.getMonthValue());
        // Confirming the picker must move the calendar to yearAgo, where only day 4 is marked.
        AppDriver.click(picker.findViewById(R.id.picker_right));
        assertTrue(AppDriver.settleUntil(() -> shows(tab.mCalendarGridView, yearAgo, "{4=V}"), 10000));
    }
}
