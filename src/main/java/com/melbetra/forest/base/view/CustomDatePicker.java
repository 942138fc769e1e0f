/*
 * Shows a dialog of five number pickers for a date and time and hands the chosen value to a
 * ResultHandler as "yyyy-MM-dd HH:mm" text. The constructor parses the first and last allowed
 * times, binds the pickers and buttons from the layout, and fixes the year, month, hour and minute
 * ranges. show fills the pickers from a time string, and any year or month change resets the day
 * range through updateDays. The right button builds the value in getTime, which clamps it to the
 * first and last times; it does not close the dialog itself.
 */
package com.melbetra.forest.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.melbetra.forest.redforest.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog that picks a date and time ("yyyy-MM-dd HH:mm") between a first and a last one. The
 * right button hands the value to the handler, the left one closes the dialog.
 */
public class CustomDatePicker {
    /**
     * Used both to parse the input strings and to format the result, always with Locale.US, so the
     * pattern is read the same way whatever the device locale.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Dialog mDialog;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final Button mLeftButton;
    private final Button mRightButton;
    private ResultHandler mHandler;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, String startDate, String endDate) {
        // A start or end string not in FORMAT throws IllegalArgumentException here, before any
        // view is created.
        mStart.setTime(parse(startDate));
        mEnd.setTime(parse(endDate));
        mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.custom_date_picker);
        mYear = mDialog.findViewById(R.id.picker_year);
        mMonth = mDialog.findViewById(R.id.picker_month);
        mDay = mDialog.findViewById(R.id.picker_day);
        mHour = mDialog.findViewById(R.id.picker_hour);
        mMinute = mDialog.findViewById(R.id.picker_minute);
        mLeftButton = mDialog.findViewById(R.id.picker_left);
        mRightButton = mDialog.findViewById(R.id.picker_right);
        // Years run from the first to the last allowed year, but months, days, hours and minutes
        // are not narrowed to those bounds, so getTime clamps the result instead.
        mYear.setMinValue(mStart.get(Calendar.YEAR));
        mYear.setMaxValue(mEnd.get(Calendar.YEAR));
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(59);
        // One listener serves year and month: changing either recomputes the number of days, e.g.
        // 2024-02 gives 29 and 2023-02 gives 28.
        NumberPicker.OnValueChangeListener dayRange = (picker, oldValue, newValue) -> updateDays();
        mYear.setOnValueChangedListener(dayRange);
        mMonth.setOnValueChangedListener(dayRange);
        mLeftButton.setOnClickListener(v -> dismiss());
        mRightButton.setOnClickListener(v -> {
            if (mHandler != null) {
                mHandler.handle(getTime());
            }
        });
    }

    public void setHandler(ResultHandler handler) {
        mHandler = handler;
    }

    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mHour.setVisibility(visibility);
        mMinute.setVisibility(visibility);
    }

    public void showSpecifiDay(boolean show) {
        mDay.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean loop) {
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    public void setLeftText(String text) {
        mLeftButton.setText(text);
    }

    public void setRigthText(String text) {
        mRightButton.setText(text);
    }

    /** Shows the dialog at the given time; a tap outside it closes it when asked. */
    public void show(String time, boolean closeOnTouchOutside) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time));
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day range must match the month before setValue, because the picker keeps values
        // inside its range, and the day picker has no range until updateDays sets it.
        updateDays();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(calendar.get(Calendar.MINUTE));
        mDialog.setCanceledOnTouchOutside(closeOnTouchOutside);
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** The picked time, kept between the first and the last one. */
    private String getTime() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        // Month pickers count from 1 and Calendar from 0. A hidden hour or minute counts as 0, so
        // a date-only pick is midnight.
        picked.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(),
                mHour.getVisibility() == View.VISIBLE ? mHour.getValue() : 0,
                mMinute.getVisibility() == View.VISIBLE ? mMinute.getValue() : 0);
        // Out-of-range picks snap to a bound. With a first time of 2020-01-01 08:00 and the hour
        // hidden, picking 2020-01-01 gives 00:00, which is before the start, so 2020-01-01 08:00
        // is returned.
        if (picked.before(mStart)) {
            picked = mStart;
        } else if (picked.after(mEnd)) {
            picked = mEnd;
        }
        return new SimpleDateFormat(FORMAT, Locale.US).format(picked.getTime());
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        // This is the first day of the chosen month; getActualMaximum then gives the month's
        // length, 28 to 31.
        month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMinValue(1);
        mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not " + FORMAT + ": " + time, e);
        }
    }
}
