package com.melbetra.forest.monitor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.ConnectedCarInfoEntity;
import com.melbetra.forest.monitor.view.TextPopWindow;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class Explore2Test {
    @Test
    public void templates() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ConnectedCarInfoEntity e = new ConnectedCarInfoEntity();
        e.setCarName("A1"); e.setVehicleId("v1"); e.setRegisterIp("127.0.0.1"); e.setRegisterPort(1);
        TextPopWindow w = new TextPopWindow(a, e);
        w.showPopupWindow();
        AppDriver.settle(300);
        w.keyBoardShow(300);
        View root = w.getContentView();
        root.findViewById(R.id.iv_selectmessage).performClick();
        w.keyBoardHide(300);
        AppDriver.settle(300);
        ListView list = root.findViewById(R.id.listview_message);
        System.out.println("list vis " + list.getVisibility() + " h " + list.getHeight());
        root.findViewById(R.id.issoued_send_text).performClick();
        AppDriver.settle(300);
        PopupWindow edit = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("edit " + edit);
        ((android.widget.EditText) edit.getContentView().findViewById(R.id.text_edit_et)).setText("Come back");
        edit.getContentView().findViewById(R.id.text_edit_ok_btn).performClick();
        AppDriver.settle(300);
        System.out.println("prefs " + SharedPreferencesUtil.getInstance().getMessageList() + " list count " + list.getCount() + " children " + list.getChildCount());
        View row = list.getChildAt(0);
        View drag = row.findViewById(R.id.text_drag_view);
        System.out.println("row " + row.getWidth() + "x" + row.getHeight());
        // swipe left
        int[] loc = new int[2];
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, row.getTop() + y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, row.getTop() + y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, row.getTop() + y, 0));
        AppDriver.settle(500);
        View fg = ((android.view.ViewGroup) drag).getChildAt(1);
        System.out.println("fg left " + fg.getLeft());
        ((android.view.ViewGroup) drag).getChildAt(0).performClick();
        AppDriver.settle(300);
        System.out.println("prefs " + SharedPreferencesUtil.getInstance().getMessageList() + " list count " + list.getCount());
    }
}
