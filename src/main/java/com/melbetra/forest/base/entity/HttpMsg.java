package com.melbetra.forest.base.entity;

/**
 * Result of a platform request: what 0 is success with the reply in msg, -1 a failure with the
 * error text in msg.
 */
public class HttpMsg {
    private int what;
    private Object msg;

    public HttpMsg(int what, Object msg) {
        this.what = what;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    public Object getMsg() {
        return msg;
    }

    /**
     * ServerUtils swaps a successful reply text for its parsed form before delivering it.
     */
    public void setMsg(Object msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "HttpMsg{what=" + what + ", msg=" + msg + "}";
    }
}
