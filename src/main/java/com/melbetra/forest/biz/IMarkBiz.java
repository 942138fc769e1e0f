package com.melbetra.forest.biz;

import com.symetia.common.STResponseData;

/**
 * Commands to the logged-in device of the map popups: talk and text.
 */
public interface IMarkBiz extends IBaseBiz {

    /**
     * Opens the talk with the device.
     *
     * @param saveRecording also record the talk on the device
     * @return 0 when the talk is open, else the device's error code
     */
    int openTalk(boolean saveRecording);

    /**
     * Closes the talk; 0 when it was open and is closed now.
     */
    int closeTalk();

    /**
     * Sends a text to the device; the reply's error 0 or 5 means sent.
     */
    STResponseData sendSMSToDevice(String text);
}
