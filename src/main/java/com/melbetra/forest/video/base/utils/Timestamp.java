package com.melbetra.forest.video.base.utils;

/**
 * One recorded time range of a day, in seconds since midnight.
 */
public class Timestamp {
    private final int mStart;
    private final int mEnd;

    /** type is the kind of recording; the time bar draws every kind alike. */
    public Timestamp(int start, int end, int type) {
        // Nothing checks that start comes before end, or that either lies within the day.
        mStart = start;
        mEnd = end;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }
}
