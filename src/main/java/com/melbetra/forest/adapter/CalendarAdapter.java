/*
 * Draws one month as a grid of day cells, padded with the previous month's last days and the next
 * month's first days, and marks days that have records or GPS data. The three-argument constructor
 * works out the layout once through getCalendar, which fills dayNumber with one text entry per
 * cell and picks a count of 35 or 42 cells. setMonthDatas loads each day's record kind and GPS
 * flag into maps, and setClickDate picks the highlighted day. getView combines these for every
 * cell. When the highlighted day is bound, the adapter reports its data and GPS state through
 * OnCalendarListener.
 */
package com.melbetra.forest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.video.base.entity.MonthData;
import com.melbetra.forest.video.base.utils.LunarCalendar;
import com.melbetra.forest.video.base.utils.SpecialCalendar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private static final String TAG = "CalendarAdapter";

    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;        //具体某一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    private Context context;
    private int maxWidth;
    private int currentYear;
    private int currentMonth;

    /**
     * Number of cells given to the grid, five or six weeks, as chosen by getCalendar.
     */
    private int items = 42;

    // 一个gridview中的日期存入此数组中
    private String[] dayNumber = new String[items];

    private SpecialCalendar mSpecialCalendar = null;
    private LunarCalendar mLunarCalendar = null;

    private int showYear;    //用于在头部显示的年份
    private int showMonth;  //用于在头部显示的月份
    private String animalsYear = ""; //属相
    private String leapMonth = "";    //闰哪一个月
    private String cyclical = "";    //天干地支

    /**
     * The record-kind maps are keyed by position in the MonthData list and hold the day number as
     * a string, so lookups must use containsValue. The GPS map is keyed by day number instead.
     */
    private Map<Integer,String> mNormalMap = new HashMap<>();
    private Map<Integer,String> mAlarmMap = new HashMap<>();
    private Map<Integer,String> mLockMap = new HashMap<>();
    private Map<Integer,Boolean> mGpsMap = new HashMap<>();

    /**
     * Clears the previous month's marks before loading, so days missing from the new list lose
     * their marks. It does not notify the grid, so callers refresh it themselves.
     */
    public void setMonthDatas(List<MonthData> customMonthDatas){
        clearMaps();
        getDayNormal(customMonthDatas);
        getGpsMap(customMonthDatas);
    }

    private void clearMaps(){
        mNormalMap.clear();
        mAlarmMap.clear();
        mLockMap.clear();
        mGpsMap.clear();
    }

    /**
     * Only a cell whose year, month and day all match is highlighted. While these fields are still
     * 0 no cell matches, because cell day numbers start at 1.
     */
    public void setClickDate(int clickYear,int clickMonth,int clickDay){
        this.clickYear = clickYear;
        this.clickMonth = clickMonth;
        this.clickDay = clickDay;
    }

    private int clickYear;
    private int clickMonth;
    private int clickDay;

    /**
     * Leaves context, both calendars and dayNumber unset, so getView and getCalendar need the
     * three-argument constructor.
     */
    public CalendarAdapter() {
        super();

    }

    public CalendarAdapter(Context context, int currentYear, int currentMonth) {
        this();
        this.context = context;
        mSpecialCalendar = new SpecialCalendar();
        mLunarCalendar = new LunarCalendar();
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        getCalendar(this.currentYear, this.currentMonth);
    }

    public void setGridMaxWidth(int maxWidth){
        this.maxWidth = maxWidth;
    }

    @Override
    public int getCount() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        @BindView(R.id.tv_day)
        public TextView mDayText;
        @BindView(R.id.iv_gps_marker)
        public ImageView mGpsMarkImageView;
        @BindView(R.id.lay_calendar)
        public View mCalendarView;

        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // maxWidth stays 0 until setGridMaxWidth is called, which means no minimum width.
        convertView.setMinimumWidth(maxWidth);

        // 日
        String[] day = dayNumber[position].split("\\.");
        // Each entry is a day number followed by a dot, such as "15.", so the part before the dot
        // is the day shown.
        int dayint = Integer.valueOf(day[0]);
        holder.mDayText.setText(String.valueOf(dayint));

        //当前月信息显示
        if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {
            // A recycled view may come from a dimmed cell of another month.
            holder.mDayText.setAlpha(1f);

            //判断数据
            if(mNormalMap.containsValue(String.valueOf(dayint))){
                // The record kinds are checked in a fixed order: normal first, then alarm, then
                // lock, so a day found in several maps shows the first match. A text colour of -1
                // is opaque white.
                setTextStatus(holder.mDayText,-1,R.drawable.playback_normal_record);
            }else if(mAlarmMap.containsValue(String.valueOf(dayint))){
                setTextStatus(holder.mDayText,-1,R.drawable.playback_alarm_record);
            }else if(mLockMap.containsValue(String.valueOf(dayint))){
                setTextStatus(holder.mDayText,-1,R.drawable.lock_day_bg);
            }else{
                setTextStatus(holder.mDayText,-1, R.color.transparent);
            }

            //gps信息
            if(mGpsMap.get(dayint) != null && mGpsMap.get(dayint)){
                // A day missing from the GPS map returns null and hides the marker, as a false
                // flag does.
                holder.mGpsMarkImageView.setVisibility(View.VISIBLE);
            }else{
                holder.mGpsMarkImageView.setVisibility(View.GONE);
            }

            // 数据和gps标记
            if(currentYear == clickYear && currentMonth == clickMonth && dayint == clickDay){
                // This runs each time the highlighted cell is bound, not once per tap, so the
                // listener can be called many times for one selection. It first reports whether
                // the day has a record or GPS data, then the selected date.
                holder.mCalendarView.setBackgroundResource(R.drawable.btn_mark_bg);
                boolean hasData = false;
                boolean hasGps = false;
                if(mNormalMap.containsValue(String.valueOf(dayint))
                        || mAlarmMap.containsValue(String.valueOf(dayint))
                        || mLockMap.containsValue(String.valueOf(dayint))){
                    hasData = true;
                }
                if(mGpsMap.get(dayint) != null && mGpsMap.get(dayint)){
                    hasGps = true;
                }
                if(onCalendarListener != null){
                    onCalendarListener.onClickData(hasData,hasGps);
                    onCalendarListener.onClickMonth(clickYear,clickMonth,clickDay);
                }
            }else{
                holder.mCalendarView.setBackgroundResource(R.color.transparent);
            }
        } else {
            // Days of the neighbouring months get no highlight, and their text is white at 0.4
            // alpha.
            holder.mCalendarView.setBackgroundResource(R.color.transparent);
            // Another month's day shows no marks, also in a view recycled from a marked day.
            holder.mDayText.setBackgroundResource(R.color.transparent);
            holder.mGpsMarkImageView.setVisibility(View.GONE);
            holder.mDayText.setTextColor(Color.WHITE);
            holder.mDayText.setAlpha(0.4f);
        }

        return convertView;

    }

    /**
     * A textColor of -1 equals 0xFFFFFFFF, opaque white. bgResId may be a drawable or a colour
     * resource.
     */
    public void setTextStatus(TextView textView,int textColor,int bgResId){
        textView.setTextColor(textColor);
        textView.setBackgroundResource(bgResId);
    }

    /**
     * Sorts each entry by its property code: 1 is a normal record, 2 to 63 an alarm record, 64 a
     * lock. Any other code, such as 0 or a value above 64, marks nothing. A null list adds
     * nothing.
     */
    public void getDayNormal(List<MonthData> monthDatas){
        if(monthDatas == null){
            return;
        }
        for (int i =0,l = monthDatas.size();i < l ;i++) {
            MonthData monthData = monthDatas.get(i);
            if(monthData.property == 1){
                mNormalMap.put(i,String.valueOf(monthData.day));
            }else if(monthData.property >= 2 && monthData.property < 64){
                mAlarmMap.put(i,String.valueOf(monthData.day));
            }else if(monthData.property == 64){
                mLockMap.put(i,String.valueOf(monthData.day));
            }
        }
    }

    /**
     * Keyed by day number, so when two entries share a day, the later entry's flag wins.
     */
    public void getGpsMap(List<MonthData> monthDatas){
        if(monthDatas == null){
            return;
        }
        for (int i =0,l = monthDatas.size();i < l ;i++) {
            MonthData monthData = monthDatas.get(i);
            mGpsMap.put(monthData.day,monthData.isHasGps);
        }
    }

    /**
     * Example: a 31-day month whose first day has dayOfWeek 5 fills 36 cells and gets six rows, 42
     * cells. A 30-day month starting at 0 fills 30 cells and gets 35.
     */
    public void getCalendar(int year, int month) {
        boolean isLeapyear = mSpecialCalendar.isLeapYear(year);              //是否为闰年
        daysOfMonth = mSpecialCalendar.getDaysOfMonth(isLeapyear, month); //某月的总天数
        dayOfWeek = mSpecialCalendar.getWeekdayOfMonth(year, month);      //某月第一天为星期几
        lastDaysOfMonth = mSpecialCalendar.getDaysOfMonth(isLeapyear, month - 1);//上个月的总天数
        // getweek fills dayOfWeek leading cells, so they count too
        int usedCells = daysOfMonth + dayOfWeek;
        if (usedCells > 35){
            items = 42;
        }else{
            items = 35;
        }

        // dayNumber keeps its length of 42 even when items drops to 35. getweek fills all 42
        // entries, but getCount hides the last seven.
        getweek(year, month);

    }

    // 将一个月中的每一天的值添加入数组daynumber中
    private void getweek(int year, int month) {
        // j counts the next month's days from 1 for the trailing cells.
        int j = 1;
        String lunarDay = "";

        for (int i = 0; i < dayNumber.length; i++) {

            if (i < dayOfWeek) {  //前一个月
                // The leading cells end on the previous month's last day. With 30 days in that
                // month and dayOfWeek 3, they read 28, 29 and 30.
                int firstLeadingDay = lastDaysOfMonth - dayOfWeek + 1;
                dayNumber[i] = (firstLeadingDay + i) + ".";
            } else if (i < daysOfMonth + dayOfWeek) {   //本月
                lunarDay = String.valueOf(i - dayOfWeek + 1);
                dayNumber[i] = i - dayOfWeek + 1 + ".";

                // These header values depend only on year and month, so setting them again on each
                // current-month cell gives the same result.
                setShowYear(year);
                setShowMonth(month);
                setAnimalsYear(mLunarCalendar.animalsYear(year)); //生肖
                setLeapMonth(mLunarCalendar.leapMonth == 0 ? "" : String.valueOf(mLunarCalendar.leapMonth)); //闰哪一个月
                setCyclical(mLunarCalendar.cyclical(year));  //天干地支
            } else {    //下一个月
                dayNumber[i] = j + ".";
                j++;
            }
        }

        // Joins every cell with colons for the debug log.
        String daysText = "";
        for (int i = 0; i < dayNumber.length; i++) {
            daysText = daysText + dayNumber[i] + ":";
        }
        Log.d("DAYNUMBER", daysText);
    }

    /**
     * 获取按中的日期值
     * @param position
     * @return
     */
    public String getDateByClickItem(int position) {
        // Returns the raw entry with its trailing dot, such as "15.", for any position from 0 to
        // 41.
        return dayNumber[position];
    }

    /**
     * 在点击gridView时,得到这个月中第一天的位置
     * @return
     */
    public int getStartPositon() {
        // These positions are seven higher than this adapter's own cell positions, where the first
        // day sits at dayOfWeek. With dayOfWeek 3 this returns 10.
        return dayOfWeek + 7;
    }

    /**
     * 在点击gridView时,得到这个月中最后一天的位置
     * @return
     */
    public int getEndPosition() {
        // With dayOfWeek 3 and 31 days this returns 40, the shifted position of day 31.
        return (dayOfWeek + daysOfMonth + 7) - 1;
    }

    public int getShowYear() {
        return showYear;
    }

    public void setShowYear(int showYear) {
        this.showYear = showYear;
    }

    public int getShowMonth() {
        return showMonth;
    }

    public void setShowMonth(int showMonth) {
        this.showMonth = showMonth;
    }

    public String getAnimalsYear() {
        return animalsYear;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    public String getLeapMonth() {
        return leapMonth;
    }

    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    public String getCyclical() {
        return cyclical;
    }

    public void setCyclical(String cyclical) {
        this.cyclical = cyclical;
    }

    private OnCalendarListener onCalendarListener;

    public void setOnCalendarListener(OnCalendarListener onCalendarListener) {
        this.onCalendarListener = onCalendarListener;
    }

    public interface OnCalendarListener{
        void onClickMonth(int clickYear, int clickMonth, int clickDay);

        void onClickData(boolean hasData,boolean hasGps);
    }

    /**
     * Set by getCalendar, and 0 until it has run.
     */
    public int getDaysOfMonth() {
        return daysOfMonth;
    }
}
