package com.symetia.rmmapdemo.api;

/**
 * Told the index of the track point the playback marker stands on.
 */
public interface TrackIndexCallBack {

	void callback(int index);
}
