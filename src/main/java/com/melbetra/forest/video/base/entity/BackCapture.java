package com.melbetra.forest.video.base.entity;

import java.io.Serializable;

/**
 * A captured video picture, as the device SDK answers it.
 */
public class BackCapture implements Serializable {

    /** One picture file, read from the SDK's PARAM: its channel (from 0) and path. */
    public static class PicInfo implements Serializable {
        private int CH;
        private String PATH;
    }
}
