// Plain stand-in for the device SDK's playback message callback: msgType, the message as JSON
// text ({"KEY":..., "PARAM":{...}}) and the channel it is about.
package com.symetia.netplayback;

public interface STNetPlaybackCallback {
    void netPlaybackCallback(int msgType, String json, int param);
}
