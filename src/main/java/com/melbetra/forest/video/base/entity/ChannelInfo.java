/*
 * A plain serializable bean for one channel. The number, play flag and time are only stored and
 * read back, with no checks. toString prints all three fields for logs.
 */
package com.melbetra.forest.video.base.entity;

import java.io.Serializable;

/**
 * One video channel (numbered from 0): whether it plays and since when (ms, 0 = never).
 */
public class ChannelInfo implements Serializable {
    private int channel;
    private long time;
    private boolean play;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    @Override
    public String toString() {
        return "ChannelInfo{channel=" + channel + ", time=" + time + ", play=" + play + "}";
    }
}
