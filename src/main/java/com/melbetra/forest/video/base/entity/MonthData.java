package com.melbetra.forest.video.base.entity;

/**
 * One day of the playback calendar: whether it has GPS and recordings, and the kind of recording
 * (property 1 normal, 2..63 alarm, 64 locked).
 */
public class MonthData {
    public int year;
    public int month;
    public int day;
    public int property;
    public boolean isHasGps;
    public boolean isHasVideo;

    @Override
    public String toString() {
        // Month and day are not zero-padded. The property appears only when the day has video.
        return year + "-" + month + "-" + day + (isHasVideo ? " video " + property : "") + (isHasGps ? " gps" : "");
    }

    /** The S17 platform's answer to a recording search: recorded days, or the recordings' times. */
    public static class Calender {
        /**
         * The getters return these arrays as they are, so an array the answer did not fill comes
         * back null.
         */
        private String[] CALENDERS;
        private String[] STARTTIMES;
        private String[] ENDTIMES;

        /** One entry per recording, its start: "yyyyMMddHHmmss". */
        public String[] getCalenders() {
            return CALENDERS;
        }

        /** The recordings' starts, "yyyyMMddHHmmss". */
        public String[] getStartTimes() {
            return STARTTIMES;
        }

        public String[] getEndTimes() {
            return ENDTIMES;
        }
    }
}
