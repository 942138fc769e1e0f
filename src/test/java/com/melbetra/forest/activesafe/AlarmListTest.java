/*
 * Checks the alarm list against the alarms a SafetyScreen is built with. It covers the rows shown
 * for the default data, narrowing by the 7-day and 1-month buttons, the handled checkbox and the
 * search box, paging in steps of thirty, the empty view, and a custom range picked through two
 * date dialogs. Tests that pass null rely on the screen's default alarms, while others pass a
 * JsonArray built with alarm and alarms. After each action, settle is called before the rows are
 * read with count, column or row.
 */
package com.melbetra.forest.activesafe;

import static com.melbetra.forest.activesafe.SafetyScreen.alarm;
import static com.melbetra.forest.activesafe.SafetyScreen.alarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.redforest.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The alarm list: today's alarms, the filters, the search, paging and the empty view. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    private SafetyScreen mScreen;

    @After
    public void tearDown() throws Exception {
        mScreen.close();
    }

    @Test
    public void listsTodaysAlarmsNewestFirstWithTheirDetails() throws Exception {
        mScreen = new SafetyScreen(null);
        // This order is newest first, and the indexes used below refer to it.
        assertEquals(Arrays.asList("Forward collision warning", "Phone call while driving",
                "Lane departure warning", "Smoking while driving"), mScreen.column(R.id.tv_alarm_type));
        // The car column joins the plate with the driver name in parentheses, and a row without a
        // driver puts "No driver" in that place.
        assertEquals("粤B12345( Zhang Wei )", mScreen.column(R.id.tv_car_infor).get(0));
        assertEquals("粤B67890( No driver )", mScreen.column(R.id.tv_car_infor).get(2));
        assertEquals("Speed 62 KM/H", mScreen.column(R.id.tv_speed).get(0));
        assertEquals("Shennan Blvd, Futian, Shenzhen", mScreen.column(R.id.tv_address).get(0));
        // the handled alarm has no fast-deal icon
        assertEquals(View.VISIBLE, mScreen.row(0).findViewById(R.id.iv_fast_deal).getVisibility());
        assertEquals(View.GONE, mScreen.row(2).findViewById(R.id.iv_fast_deal).getVisibility());
    }

    @Test
    public void timeFiltersHandledFilterAndSearchNarrowTheList() throws Exception {
        mScreen = new SafetyScreen(null);
        AppDriver.click(mScreen.main.findViewById(R.id.rbtn_7days));
        mScreen.settle();
        // Each wider range adds alarms from the default data: 5 within seven days, then 7 within a
        // month.
        assertEquals(5, mScreen.count());
        AppDriver.click(mScreen.main.findViewById(R.id.rbtn_1month));
        mScreen.settle();
        assertEquals(7, mScreen.count());

        // Checking the box drops the count from 7 to 5, and the address assertion confirms that
        // one particular alarm left the list.
        mScreen.fragment.mFilterHandledBox.setChecked(true);
        mScreen.settle();
        assertEquals(5, mScreen.count());
        assertFalse(mScreen.column(R.id.tv_address).contains("Binhai Ave, Nanshan, Shenzhen"));

        // The lower-case term still matches the capitalised driver name in the expected rows. The
        // search runs here from the search icon and below from the keyboard's search action.
        mScreen.fragment.mSearchEdit.setText("li na");
        AppDriver.click(mScreen.main.findViewById(R.id.evidence_search_imageview));
        mScreen.settle();
        assertEquals(Arrays.asList("粤B24680( Li Na )", "粤B24680( Li Na )"), mScreen.column(R.id.tv_car_infor));

        // A plate fragment works as a search term too, giving 3 rows.
        mScreen.fragment.mSearchEdit.setText("B12345");
        mScreen.fragment.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mScreen.settle();
        assertEquals(3, mScreen.count());
    }

    /**
     * Builds 45 alarms with ids b00 to b44. The fourth argument of alarm is the age in minutes, so
     * each alarm is one minute older than the one before, and newest-first order is id order, b00
     * to b44. That is one full page of 30 plus 15.
     */
    private static JsonArray fortyFiveAlarms() {
        JsonArray many = new JsonArray();
        for (int i = 0; i < 45; i++) {
            many.add(alarm(String.format("b%02d", i), "10001", 6401, i, 0));
        }
        return many;
    }

    @Test
    public void pullUpLoadsTheNextPageOfThirtyAndPullDownStartsAgain() throws Exception {
        mScreen = new SafetyScreen(fortyFiveAlarms());
        // The first load stops at 30 rows. One pull-up adds the other 15, a second pull-up finds
        // nothing and keeps 45, and pull-down reloads only the first page.
        assertEquals(30, mScreen.count());
        mScreen.fragment.onPullUpToRefresh(mScreen.fragment.mRefreshListView);
        mScreen.settle();
        assertEquals(45, mScreen.count());
        assertEquals("Road b44", mScreen.column(R.id.tv_address).get(44));
        mScreen.fragment.onPullUpToRefresh(mScreen.fragment.mRefreshListView);
        mScreen.settle();
        assertEquals(45, mScreen.count());
        mScreen.fragment.onPullDownToRefresh(mScreen.fragment.mRefreshListView);
        mScreen.settle();
        assertEquals(30, mScreen.count());
    }

    @Test
    public void emptyFavouritesShowTheEmptyViewAndTheAlarmsComeBackWithEveryLoadedPage() throws Exception {
        mScreen = new SafetyScreen(fortyFiveAlarms());
        mScreen.fragment.onPullUpToRefresh(mScreen.fragment.mRefreshListView);
        mScreen.settle();
        assertEquals(45, mScreen.count());
        View empty = mScreen.main.findViewById(R.id.linear_empty);
        // With nothing starred, the favourites tab shows the empty view and hides the list.
        AppDriver.click(mScreen.main.findViewById(R.id.btn_favorite));
        AppDriver.settle(100);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(mScreen.fragment.mRefreshListView.isShown());

        // Going back to the evidence centre must restore all 45 rows loaded over two pages, not
        // only the first 30.
        AppDriver.click(mScreen.main.findViewById(R.id.btn_evidence_center));
        mScreen.settle();
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(mScreen.fragment.mRefreshListView.isShown());
        assertEquals(45, mScreen.count());
        // the next pull-up goes on after the restored rows
        mScreen.fragment.onPullUpToRefresh(mScreen.fragment.mRefreshListView);
        mScreen.settle();
        // Still 45 rows with b44 last, so the page fetched after the restored rows adds no
        // duplicates.
        assertEquals(45, mScreen.count());
        assertEquals("Road b44", mScreen.column(R.id.tv_address).get(44));
    }

    @Test
    public void anEmptyResultShowsTheEmptyViewWhoseTapLoadsAgain() throws Exception {
        // The only alarm is 3 * 1440 minutes old (three days), outside today's range, so the list
        // starts empty.
        mScreen = new SafetyScreen(alarms(alarm("c1", "10001", 6401, 3 * 1440, 0)));
        View empty = mScreen.main.findViewById(R.id.linear_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Rewriting the screen's data file makes the same alarm zero minutes old. The reload that
        // a tap on the empty view starts can then find it.
        String text = Files.readString(mScreen.data).replace("\"minutesAgo\":" + 3 * 1440, "\"minutesAgo\":0");
        Files.writeString(mScreen.data, text);
        AppDriver.click(empty);
        mScreen.settle();
        assertEquals(Arrays.asList("Road c1"), mScreen.column(R.id.tv_address));
        assertEquals(View.VISIBLE, mScreen.fragment.mRefreshListView.getVisibility());
    }

    /** Sets the shown date picker to the time and taps its right button. */
    private static void pick(Calendar time) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_year)).setValue(time.get(Calendar.YEAR));
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(time.get(Calendar.MONTH) + 1);
        NumberPicker day = dialog.findViewById(R.id.picker_day);
        // The day picker's maximum is raised to the month's real length first, because
        // NumberPicker.setValue does not keep a value above the current maximum.
        day.setMaxValue(time.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(time.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) dialog.findViewById(R.id.picker_hour)).setValue(time.get(Calendar.HOUR_OF_DAY));
        ((NumberPicker) dialog.findViewById(R.id.picker_minute)).setValue(time.get(Calendar.MINUTE));
        AppDriver.click(dialog.findViewById(R.id.picker_right));
    }

    /**
     * Midnight of the day that many days back; seconds and milliseconds keep their current values.
     */
    private static Calendar daysAgo(int days) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.add(Calendar.DAY_OF_MONTH, -days);
        return time;
    }

    @Test
    public void aCustomRangeStartsNoEarlierThanAMonthAgoAndEndsNoEarlierThanItStarts() throws Exception {
        mScreen = new SafetyScreen(null);
        // The custom button opens the start dialog. A start 31 days back is refused with a toast,
        // and the dialog stays open.
        AppDriver.click(mScreen.main.findViewById(R.id.rbtn_self));
        Dialog start = ShadowDialog.getLatestDialog();
        pick(daysAgo(31));
        assertEquals("The time range is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isShowing());

        // A valid start opens the end dialog. An end a day before the start leaves that dialog
        // open, and an end one day back closes both and loads the range.
        pick(daysAgo(12));
        Dialog end = ShadowDialog.getLatestDialog();
        pick(daysAgo(13));
        assertTrue(end.isShowing());
        ShadowToast.reset();
        pick(daysAgo(1));
        mScreen.settle();
        assertFalse(end.isShowing());
        assertFalse(start.isShowing());
        List<String> places = mScreen.column(R.id.tv_address);
        // Only the two alarms inside that range remain.
        assertEquals(Arrays.asList("Caitian Rd, Futian, Shenzhen", "Huanshi Rd, Yuexiu, Guangzhou"), places);
    }
}
