/*
 * Calendar helpers for laying out a month: a leap-year test, the day count of a month and the
 * weekday of its first day.
 */
package com.melbetra.forest.video.base.utils;

import java.util.Calendar;

public class SpecialCalendar {

    private int daysOfMonth = 0;
    private int dayOfWeek = 0;

    /**
     * Gregorian rule: 2000 is a leap year, 1900 is not, and 2024 is.
     */
    public boolean isLeapYear(int year) {
        if (year % 100 == 0 && year % 400 == 0) {
            return true;
        }
        else if (year % 100 != 0 && year % 4 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Months run from 1 to 12; any other value leaves the field unchanged, so the previous result,
     * or 0 on first use, is returned.
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                if (isLeapyear) {
                    daysOfMonth = 29;
                } else {
                    daysOfMonth = 28;
                }
        }
        return daysOfMonth;
    }

    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so month - 1 is passed.
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 for Sunday
        // through 6 for Saturday.
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;
    }
}
