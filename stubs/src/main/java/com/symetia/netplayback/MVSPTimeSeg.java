// Plain stand-in for the device SDK's recorded time segment: start and end in epoch seconds,
// the channel and where the recording lies.
package com.symetia.netplayback;

public class MVSPTimeSeg {
    public int STARTTIME;
    public int ENDTIME;
    public int CHANNEL;
    public int LOCATION;
}
