// Plain stand-in for the device SDK's kinds of opening a recording: played back as it streams.
package com.symetia.common;

public enum STDownLoadType {
    PLAYBACK
}
