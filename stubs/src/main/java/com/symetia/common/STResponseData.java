// Plain stand-in for the device SDK's reply: an error code (0 = done) and the reply text (JSON).
package com.symetia.common;

public class STResponseData {
    private final int error;
    private final String responseStr;

    public STResponseData(int error, String responseStr) {
        this.error = error;
        this.responseStr = responseStr;
    }

    public int getError() {
        return error;
    }

    public String getResponseStr() {
        return responseStr;
    }
}
