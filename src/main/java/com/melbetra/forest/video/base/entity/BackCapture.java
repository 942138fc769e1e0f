package com.melbetra.forest.video.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A captured video picture, as the device SDK answers it.
 */
public class BackCapture implements Serializable {
    /** The pictures of a playback capture (grabLocalPlaybackPicture's PARAM). */
    private List<PicInfo> PARAM;

    public List<PicInfo> getPicInfos() {
        // This never returns null. A missing PARAM gives a fresh empty list, so callers can loop
        // or call isEmpty without a null check.
        return PARAM == null ? new ArrayList<>() : PARAM;
    }

    /** One picture file, read from the SDK's PARAM: its channel (from 0) and path. */
    public static class PicInfo implements Serializable {
        private int CH;
        private String PATH;

        public String getPath() {
            return PATH;
        }
    }
}
