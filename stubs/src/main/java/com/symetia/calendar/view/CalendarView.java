// Small working replacement for the month calendar widget: a week header over a grid of the
// month's days (drawn by the app's CalendarAdapter), with marks for days with recordings and
// days with GPS. A swipe to the left or right is reported to the slide listener; a tap on a day
// selects it and reports the day and its marks to the item listener.
package com.symetia.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetra.forest.adapter.CalendarAdapter;
import com.melbetra.forest.video.base.entity.MonthData;
import com.melbetra.forest.video.base.utils.SpecialCalendar;
import com.symetia.calendar.listener.OnItemClickListener;
import com.symetia.calendar.listener.OnSlideListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private final LinearLayout mWeekRow;
    private final GridView mGrid;
    private final GestureDetector mGestures;
    private final SpecialCalendar mSpecialCalendar = new SpecialCalendar();
    private int mYear;
    private int mMonth;
    private int mDay;
    private boolean mDayPicked;
    private Map<Integer, Boolean> mVideoDays = new HashMap<>();
    private Map<Integer, Boolean> mGpsDays = new HashMap<>();
    private CalendarAdapter mAdapter;
    private OnSlideListener mSlideListener;
    private OnItemClickListener mItemListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH) + 1;
        mDay = today.get(Calendar.DAY_OF_MONTH);
        mWeekRow = new LinearLayout(context);
        addView(mWeekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGrid = new GridView(context);
        mGrid.setNumColumns(7);
        mGrid.setOnItemClickListener((parent, view, position, id) -> pick(position, false));
        mGrid.setOnItemLongClickListener((parent, view, position, id) -> pick(position, true));
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                float dx = up.getX() - down.getX();
                if (mSlideListener == null || Math.abs(dx) < getWidth() / 6f
                        || Math.abs(dx) < Math.abs(up.getY() - down.getY())) {
                    return false;
                }
                if (dx < 0) {
                    mSlideListener.onLeftSlideListener();
                } else {
                    mSlideListener.onRigthSlideListener();
                }
                return true;
            }
        });
        refresh();
    }

    /** Sunday first. */
    public void setWeekArr(String[] week) {
        mWeekRow.removeAllViews();
        for (String name : week) {
            TextView text = new TextView(getContext());
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            mWeekRow.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemListener = listener;
    }

    /** Shows the next month. */
    public void clickRightMonth() {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth % 12 + 1);
    }

    /** Shows the month before. */
    public void clickLeftMonth() {
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    /** Shows the month (1..12) with the day selected, kept within the month. */
    public void jumpDate(int year, int month, int day) {
        mDay = day;
        showMonth(year, month);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public int getDaysOfMonth(int year, int month) {
        return mSpecialCalendar.getDaysOfMonth(mSpecialCalendar.isLeapYear(year), month);
    }

    /** Marks the days (1..31) with GPS. */
    public void setGpsMarkerMap(Map<Integer, Boolean> days) {
        mGpsDays = new HashMap<>(days);
        refresh();
    }

    /** Marks the days (1..31) with recordings. */
    public void setVideoNormalRecordMap(Map<Integer, Boolean> days) {
        mVideoDays = new HashMap<>(days);
        refresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /** A new month starts without marks and with no day picked. */
    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        mDay = Math.min(mDay, getDaysOfMonth(year, month));
        mDayPicked = false;
        mVideoDays = new HashMap<>();
        mGpsDays = new HashMap<>();
        refresh();
    }

    private boolean pick(int position, boolean longPress) {
        int first = mAdapter.getStartPositon() - 7;
        if (position < first || position > mAdapter.getEndPosition() - 7) {
            return false;
        }
        mDay = position - first + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth - 1, mDay);
        Date date = calendar.getTime();
        if (longPress) {
            if (mItemListener != null) {
                mItemListener.OnLongPressClick(date);
            }
            return true;
        }
        mDayPicked = true;
        refresh();
        if (mItemListener != null) {
            mItemListener.OnItemClick(date);
            mItemListener.onClickData(Boolean.TRUE.equals(mVideoDays.get(mDay)), Boolean.TRUE.equals(mGpsDays.get(mDay)));
        }
        return true;
    }

    /** Draws the month again with a new adapter, so no cell keeps another day's look. */
    private void refresh() {
        List<MonthData> days = new ArrayList<>();
        for (int day = 1; day <= getDaysOfMonth(mYear, mMonth); day++) {
            MonthData data = new MonthData();
            data.year = mYear;
            data.month = mMonth;
            data.day = day;
            data.isHasVideo = Boolean.TRUE.equals(mVideoDays.get(day));
            data.property = data.isHasVideo ? 1 : 0;
            data.isHasGps = Boolean.TRUE.equals(mGpsDays.get(day));
            days.add(data);
        }
        mAdapter = new CalendarAdapter(getContext(), mYear, mMonth);
        mAdapter.setMonthDatas(days);
        if (mDayPicked) {
            mAdapter.setClickDate(mYear, mMonth, mDay);
        }
        mGrid.setAdapter(mAdapter);
    }
}
