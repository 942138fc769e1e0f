/*
 * Tests sending texts and opening talk to a car from its map popup, using MonitorTestBase helpers
 * and the test server's log. popupAction ticks a car and taps an action, openText uses it to reach
 * the text window, and send types and submits. The saved-text tests swipe list rows with synthetic
 * touch events and step their scroll by hand. The talk tests cover the microphone permission,
 * starting and stopping, and logging out on close or on an outside touch.
 */
package com.melbetra.forest.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.monitor.view.MarkPopWindow;
import com.melbetra.forest.monitor.view.TalkPopView;
import com.melbetra.forest.monitor.view.TextPopWindow;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** Texts and talk to a car from its map popup, through the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarCommandTest extends MonitorTestBase {

    /** Ticks the car and taps one of its popup's actions; answers the popup. */
    private PopupWindow popupAction(String id, int action) {
        // Ticking the car opens its MarkPopWindow asynchronously, so the tap waits for it.
        tick(id);
        assertTrue(AppDriver.settleUntil(() -> latestPopup() instanceof MarkPopWindow, 5000));
        PopupWindow popup = latestPopup();
        AppDriver.click(popup.getContentView().findViewById(action));
        return popup;
    }

    private TextPopWindow openText(String id) {
        popupAction(id, R.id.lay_pop_issued);
        assertTrue(latestPopup() instanceof TextPopWindow);
        // The text window logs the device in first. Waiting for that log line ensures a later send
        // goes to an open session.
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("device login: " + id), 5000));
        return (TextPopWindow) latestPopup();
    }

    private void send(TextPopWindow window, String text) {
        ((EditText) window.getContentView().findViewById(R.id.et_issoued_message)).setText(text);
        // With text in the field, this button sends it.
        AppDriver.click(window.getContentView().findViewById(R.id.issoued_send_text));
    }

    @Test
    public void aTextSentToAnOnlineCarReachesTheServer() {
        TextPopWindow window = openText("10001");

        send(window, "Please call the office");

        // On success the window closes itself.
        assertTrue(AppDriver.settleUntil(() -> !window.isShowing(), 5000));
        assertTrue(mServer.getLog().contains("text to 10001: Please call the office"));
        assertEquals("Text sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextTheDeviceRefusesOrAnOfflineCarShowsWhyItWasNotSent() throws Exception {
        TextPopWindow window = openText("10001");
        // The car is set offline on the server after the window is open, so the send is refused
        // and the log records a failure code.
        editVehicle("10001", "online", 0);

        send(window, "Hello");

        assertTrue(AppDriver.settleUntil(() -> "Sending the text failed".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(window.isShowing());
        assertTrue(mServer.getLog().contains("text to 10001 failed: 6"));

        // For car 10002, which is offline, the text action opens no window. The map popup stays
        // latest and a toast explains why.
        PopupWindow popup = popupAction("10002", R.id.lay_pop_issued);
        assertSame(popup, latestPopup());
        assertEquals("The vehicle is offline", ShadowToast.getTextOfLatestToast());
    }

    /** Shows the text window's list of saved texts. */
    private static ListView showSavedTexts(TextPopWindow window) {
        // Raises the keyboard around the icon tap and lowers it afterwards, the order a user would
        // follow. Callers then check that the list is visible.
        window.keyBoardShow(300);
        AppDriver.click(window.getContentView().findViewById(R.id.iv_selectmessage));
        window.keyBoardHide(300);
        return window.getContentView().findViewById(R.id.listview_message);
    }

    @Test
    public void savedTextsAreAddedPickedAndSwipedAway() {
        TextPopWindow window = openText("10003");
        View root = window.getContentView();
        ListView list = showSavedTexts(window);
        assertEquals(View.VISIBLE, list.getVisibility());

        // With the message field empty, this button opens an editor for a new saved text instead
        // of sending.
        AppDriver.click(root.findViewById(R.id.issoued_send_text));
        PopupWindow editor = latestPopup();
        ((EditText) editor.getContentView().findViewById(R.id.text_edit_et)).setText("Stop at the next exit");
        AppDriver.click(editor.getContentView().findViewById(R.id.text_edit_ok_btn));
        // Lets the list pick up the new entry.
        AppDriver.settle(200);
        assertFalse(editor.isShowing());
        assertEquals(List.of("Stop at the next exit"), SharedPreferencesUtil.getInstance().getMessageList());
        assertEquals(1, list.getChildCount());

        // In each drag row, child 0 is the delete action behind the text and child 1 is the text
        // in front.
        ViewGroup row = list.getChildAt(0).findViewById(R.id.text_drag_view);
        AppDriver.click(row.getChildAt(1));
        EditText edit = root.findViewById(R.id.et_issoued_message);
        assertEquals("Stop at the next exit", edit.getText().toString());
        assertEquals(View.VISIBLE, edit.getVisibility());

        swipeLeft(list, row);
        // Fully opened means the front is shifted left by the delete action's width. For example,
        // a 180 px delete area puts the front at left -180.
        assertEquals(-row.getChildAt(0).getWidth(), row.getChildAt(1).getLeft());
        AppDriver.click(row.getChildAt(0));
        // Tapping the revealed delete removes the text from both the stored list and the adapter.
        assertEquals(new ArrayList<String>(), SharedPreferencesUtil.getInstance().getMessageList());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anOpenRowRecycledForAnotherTextShowsItClosed() {
        SharedPreferencesUtil.getInstance().putMessageList(new ArrayList<>(List.of("One", "Two")));
        ListView list = showSavedTexts(openText("10003"));
        // Lets the list lay out its two rows before the swipe.
        AppDriver.settle(200);
        ViewGroup row = list.getChildAt(0).findViewById(R.id.text_drag_view);
        swipeLeft(list, row);
        assertEquals(-row.getChildAt(0).getWidth(), row.getChildAt(1).getLeft());

        // Binds position 1 into the view that shows position 0 and is swiped open, as the list
        // does when it recycles a row.
        list.getAdapter().getView(1, list.getChildAt(0), list);
        // Robolectric draws no frames, so the row's scroll is computed here as each frame would
        // (the main looper stays still, so no list layout binds other rows meanwhile).
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 50 ms give 1 s of animation time, enough for the close to finish.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            row.computeScroll();
        }

        assertEquals(0, row.getChildAt(1).getLeft());
    }

    private static void swipeLeft(ListView list, View row) {
        // Every event shares down time t, so the list treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        // Touches at the row's vertical middle, so the gesture lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move goes 20 px further left every 10 ms. At i = 10 the touch is at x 100, 200
            // px left of the start.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, y, 0));
        }
        // Lifts at x 100 after 120 ms, ending the leftward drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y, 0));
        AppDriver.settle(500);
    }

    @Test
    public void talkNeedsTheMicrophoneThenStartsStopsAndLogsOut() {
        PopupWindow popup = popupAction("10001", R.id.lay_pop_intercom);
        View talkButton = popup.getContentView().findViewById(R.id.lay_pop_intercom);
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        // Answers request code 1 with a denial. The talk button stays enabled and no talk window
        // replaces the popup.
        mMain.onRequestPermissionsResult(1, mic, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(talkButton.isEnabled());
        assertSame(popup, latestPopup());

        // With the permission granted, tapping the same button opens talk.
        Shadows.shadowOf(mMain.getApplication()).grantPermissions(mic);
        AppDriver.click(talkButton);
        PopupWindow talk = latestPopup();
        assertTrue(talk instanceof TalkPopView && talk.isShowing());
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("device login: 10001"), 5000));
        Button start = talk.getContentView().findViewById(R.id.btn_start_record);
        GifDrawable gif = (GifDrawable) ((GifImageView) talk.getContentView()
                .findViewById(R.id.sound_imageview_gif)).getDrawable();

        AppDriver.click(start);
        assertTrue(AppDriver.settleUntil(() -> "Stop talking".equals(start.getText().toString()), 5000));
        assertTrue(mServer.getLog().contains("talk open: 10001"));
        assertTrue(gif.isPlaying());
        // 1.5 s of time lets the talk timer move off 00:00:00.
        AppDriver.settle(1500);
        assertNotEquals("00:00:00", text(talk, R.id.tv_intercom_time));

        AppDriver.click(start);
        assertTrue(AppDriver.settleUntil(() -> "Start talking".equals(start.getText().toString()), 5000));
        assertTrue(mServer.getLog().contains("talk close: 10001"));
        assertFalse(gif.isPlaying());

        // Closing the window must also log the device out.
        AppDriver.click(talk.getContentView().findViewById(R.id.tv_intercom_close));
        assertTrue(AppDriver.settleUntil(() -> !talk.isShowing(), 5000));
        assertTrue(mServer.getLog().contains("device logout: 10001"));
    }

    @Test
    public void touchingOutsideTheTalkWindowClosesTheTalkAndLogsOut() {
        Shadows.shadowOf(mMain.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        popupAction("10001", R.id.lay_pop_intercom);
        PopupWindow talk = latestPopup();
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("device login: 10001"), 5000));
        Button start = talk.getContentView().findViewById(R.id.btn_start_record);
        AppDriver.click(start);
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("talk open: 10001"), 5000));

        long t = SystemClock.uptimeMillis();
        // An outside touch on the popup's root view dismisses it at once. The talk session is
        // closed and logged out afterwards.
        talk.getContentView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));

        assertFalse(talk.isShowing());
        assertTrue(AppDriver.settleUntil(() -> mServer.getLog().contains("device logout: 10001"), 5000));
        assertTrue(mServer.getLog().contains("talk close: 10001"));
        // The timer text must not change after closing, which shows it has stopped.
        String time = text(talk, R.id.tv_intercom_time);
        AppDriver.settle(1500);
        assertEquals(time, text(talk, R.id.tv_intercom_time));
    }
}
