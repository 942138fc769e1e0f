package com.melbetra.forest.video.base.utils;

/**
 * Names of a year in the Chinese calendar: its animal and its stem-branch name.
 */
public class LunarCalendar {
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /** The leap month; lunar months are not worked out here, so it stays 0 (none). */
    public int leapMonth;

    /** The year's animal; 1900 is the year of the rat. */
    public String animalsYear(int year) {
        // floorMod keeps the index in 0..11 even for years before 4. For example, year 1 gives
        // index 9.
        return ANIMALS[Math.floorMod(year - 4, 12)];
    }

    /** The year's stem and branch; 1984 is 甲子. */
    public String cyclical(int year) {
        // Stems repeat every 10 years and branches every 12. For example, 1984 - 4 = 1980 gives
        // stem 0 and branch 0.
        return STEMS[Math.floorMod(year - 4, 10)] + BRANCHES[Math.floorMod(year - 4, 12)];
    }
}
