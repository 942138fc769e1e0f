// Plain stand-in for the device SDK's live stream messages: a JSON text {"KEY":..,"PARAM":{..}}.
package com.symetia.netstream;

public interface STNetStreamCallback {
    void netStreamCallback(int msgType, String json, int channel);
}
