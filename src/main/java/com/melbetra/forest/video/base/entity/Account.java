/*
 * Carries one device's video-view settings (name, channel count, show, current and visible channel
 * values, frame type) between components as a Parcelable. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, must handle the same fields in the same order, or values
 * land in the wrong fields after unparcelling. recordingchannel is not parcelled, so it reads 0 on
 * a copy rebuilt from a Parcel.
 */
package com.melbetra.forest.video.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Account entity
 *
 */

public class Account implements Parcelable {
    private int recordingchannel;
    private String devName;
    private int channelCount;
    private int showChannel;
    private int curChannel;
    private int frameType;
    private int mVisibleChannel;

    /**
     * The argument order puts the visible value before frameType, the reverse of the parcel order.
     */
    public Account(String devName, int channelCount, int showChannel, int curChannel, int mVisibleChannel, int frameType) {
        this.devName = devName;
        this.channelCount = channelCount;
        this.showChannel = showChannel;
        this.curChannel = curChannel;
        this.mVisibleChannel = mVisibleChannel;
        this.frameType = frameType;
    }

    /**
     * Reads in writeToParcel's order: name, count, show, current, frame type, visible.
     */
    private Account(Parcel in) {
        devName = in.readString();
        channelCount = in.readInt();
        showChannel = in.readInt();
        curChannel = in.readInt();
        frameType = in.readInt();
        mVisibleChannel = in.readInt();
    }

    public static final Creator<Account> CREATOR =
            new Creator<Account>() {
                @Override
                public Account createFromParcel(Parcel source) {
                    return new Account(source);
                }

                @Override
                public Account[] newArray(int size) {
                    return new Account[size];
                }
            };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devName);
        dest.writeInt(channelCount);
        dest.writeInt(showChannel);
        dest.writeInt(curChannel);
        dest.writeInt(frameType);
        dest.writeInt(mVisibleChannel);
    }


    /**
     * No constructor sets this, so it stays 0 until setRecordingchannel is called on this object.
     */
    public int getRecordingchannel() {
        return recordingchannel;
    }

    public void setRecordingchannel(int recordingchannel) {
        this.recordingchannel = recordingchannel;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getShowChannel() {
        return showChannel;
    }

    public void setShowChannel(int showChannel) {
        this.showChannel = showChannel;
    }

    public int getCurChannel() {
        return curChannel;
    }

    public void setCurChannel(int curChannel) {
        this.curChannel = curChannel;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    /**
     * No setter: the visible value comes only from the constructor or a Parcel.
     */
    public int getVisibleChannel() {
        return mVisibleChannel;
    }
}
