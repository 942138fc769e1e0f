/*
 * Drives the safety screen through handling one alarm. Tapping the first row's fast-deal icon
 * opens a FastDealWindow, and its text button replaces it with a TextPopWindow. Sending a typed
 * message must then reach the screen's server log as a handled record and hide that row's
 * fast-deal icon. tearDown closes whatever screen the test stored in mScreen.
 */
package com.melbetra.forest.activesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.activesafe.view.FastDealWindow;
import com.melbetra.forest.monitor.view.TextPopWindow;
import com.melbetra.forest.redforest.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Handling an alarm from the list's fast-deal icon. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHandlingTest {
    private SafetyScreen mScreen;

    @After
    public void tearDown() throws Exception {
        mScreen.close();
    }

    /**
     * Returns the most recent popup the application has shown, so a call made right after a click
     * sees the window that click opened.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void sendingATextMarksTheAlarmHandledByTheUserAndTheListShowsIt() throws Exception {
        mScreen = new SafetyScreen(null);
        AppDriver.click(mScreen.list().getChildAt(0).findViewById(R.id.rl_item_fast_deal));
        assertTrue(latestPopup() instanceof FastDealWindow);
        AppDriver.click(latestPopup().getContentView().findViewById(R.id.btn_fastdeal_text));
        // The pause comes before the next check because that assertion expects the text window to
        // have replaced the fast-deal window by then.
        AppDriver.settle(500);
        assertTrue(latestPopup() instanceof TextPopWindow);
        View text = latestPopup().getContentView();
        ((EditText) text.findViewById(R.id.et_issoued_message)).setText("Keep your distance");
        AppDriver.click(text.findViewById(R.id.issoued_send_text));
        mScreen.settle();

        // Only a prefix is matched: the line must name alarm a1001, handling type 2 and user 1,
        // and a time follows "at".
        assertTrue(AppDriver.settleUntil(() -> mScreen.server.getLog().stream()
                .anyMatch(l -> l.startsWith("alarm a1001 handled: type 2 by user 1 at ")), 5000));
        // Hiding the fast-deal icon is how the row shows the alarm as handled; its alarm type text
        // stays the same.
        assertTrue(AppDriver.settleUntil(() ->
                mScreen.row(0).findViewById(R.id.iv_fast_deal).getVisibility() == View.GONE, 5000));
        assertEquals("Forward collision warning", mScreen.column(R.id.tv_alarm_type).get(0));
    }
}
