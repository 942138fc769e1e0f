package com.melbetra.forest.activesafe.entity;

/**
 * How an alarm was dealt with; get() is the code sent to the platform.
 */
public enum HandleType {
    /**
     * These codes are what the platform receives, so a constant's number must stay the same even
     * when the constants are reordered.
     */
    TALK(1),
    SENDTEXT(2);

    private final int code;

    HandleType(int code) {
        this.code = code;
    }

    public int get() {
        return code;
    }
}
